/*
 * Builds a Swing panel that lists the program's global parameters in a filterable table and writes
 * each edit straight back to storage. The constructor registers ParaInfo descriptors once, grouped
 * by module. reflash then reads the QuanJuCanShu table on a SwingWorker and merges the stored
 * values into one row per matching descriptor. For rows not kept in the database, it overlays
 * values from the QJCSInCfgFile store, sorts the rows and publishes them on the event thread. Each
 * row is an Object[10] holding module text, display name, int, boolean byte, decimal, string, type
 * text, key, in-db flag and encrypt flag. The table model, renderer and per-type setters all index
 * into that layout.
 */
package com.bralarel.client.XiTongSheZhi;

import com.telrenex.sap.ws.util.SapSecurityUtil;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.QuanJuCanShu;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A JPanel in BorderLayout, with the filter bar in the north and the scrolling parameter table in
 * the center. The descriptor list is fixed once construction ends; only the published row list
 * changes afterwards.
 */
public class CommonParaMgr extends JPanel
{
	/**
	 * The order of these steps matters. qiYeXinXi must be assigned before crtTablePanel, because
	 * the ParaInfo constructors and the column headers resolve their text through getMessage.
	 * crtTablePanel creates tableModel before crtBtnPanel attaches the listeners that call
	 * reflash. Nothing here loads rows, so the table starts with zero rows until reflash runs.
	 */
	public CommonParaMgr(QiYeXinXi qiYeXinXi)
	{
		this.qiYeXinXi = qiYeXinXi;
		// The adapter serves both the bulk read in the reload worker and the per-edit bean load
		// and save in the setters.
		this.spring = SpringContextAdapter.getInstance();
		this.setBorder(BorderFactory.createTitledBorder(getMessage("QiYeXinXi.qtcs")));
		this.setLayout(new BorderLayout());
		this.add(crtTablePanel(), BorderLayout.CENTER);
		this.add(crtBtnPanel(), BorderLayout.NORTH);
	}
	
	/**
	 * Reloads the table for the current module and name filters. Each call starts its own
	 * background worker. A rapid series of calls, such as one per keystroke, can leave several
	 * workers running at once, and the sequence check in done decides which of them may publish.
	 */
	public void reflash()
	{
		// Both filter values are read here on the calling thread and captured as finals, so the
		// background work never touches the Swing components. Typing after this point starts a new
		// reload instead of changing this one.
		final String mdlName = (String) cbxMdl.getSelectedItem();
		final String paraName = tfParaName.getText();
		// Each reload takes a sequence number; only the latest one may publish its rows.
		final int seq = ++reflashSeq;
		// doInBackground builds the new rows off the event thread, and done publishes them on it.
		// The shared data list is only ever replaced in done, so the table model never sees a
		// half-built list.
		new SwingWorker<Void, Void>()
		{
			// Stays null when getDateQJCS throws; done then publishes an empty list instead.
			List<Object[]> dataTmp;
			
			@Override
			protected Void doInBackground() throws Exception
			{
				// Any exception from the database read or from the overlay below is logged and
				// swallowed. If the overlay fails partway through, the partly overlaid rows are
				// still published.
				try
				{
					this.dataTmp = getDateQJCS();
					for (Object[] v : dataTmp)
					{
						// Rows flagged 1 already hold their database values. Only rows flagged 0
						// take their value from the QJCSInCfgFile store, looked up by the
						// parameter key in slot 7.
						Integer inDb = (Integer) v[8];
						if (inDb == 1)
						{
							continue;
						}
						
						String name = (String) v[7];
						QJCSInCfgFile fqjcs = QJCSInCfgFile.getInstance();
						String strVal = fqjcs.getStrVal(name);
						
						// The type text in slot 6 picks which value slot receives the parsed text.
						// The other slots keep whatever the database row with the same name held,
						// or null if there was none.
						if (v[6].equals("INT"))
						{
							try
							{
								// For example, a stored text of "15" gives 15. A null or
								// non-numeric text such as "abc" makes Integer.valueOf throw, and
								// the cell becomes null, which shows as blank.
								v[2] = Integer.valueOf(strVal);
							}
							catch (Exception e)
							{
								v[2] = null;
							}
						}
						else if (v[6].equals("BOOLEAN"))
						{
							Boolean b = null;
							try
							{
								// Boolean.valueOf returns true only for "true" in any letter case.
								// "yes", "1" and null all give false. The result is stored as byte
								// 1 or 0 to match the Byte form the database read produces and
								// getValueAt expects.
								b = Boolean.valueOf(strVal);
							}
							catch (Exception e)
							{
								b = false;
							}
							
							if (b)
							{
								v[3] = (byte) 1;
							}
							else
							{
								v[3] = (byte) 0;
							}
						}
						else if (v[6].equals("DOUBLE"))
						{
							try
							{
								// Parsing goes through a double: a stored "2.50" becomes 2.5, and
								// BigDecimal.valueOf turns that into 2.5. A null text makes
								// Double.valueOf throw, so the cell becomes null.
								v[4] = BigDecimal.valueOf(Double.valueOf(strVal));
							}
							catch (Exception e)
							{
								v[4] = null;
							}
						}
						else if (v[6].equals("STRING"))
						{
							// The text is taken exactly as stored, including null when the key is
							// absent. For a parameter with the encrypt flag set, the stored form
							// is shown and is not decrypted here.
							v[5] = strVal;
						}
					}
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			
			// Joins every stored QuanJuCanShu value with the descriptors that pass both filters
			// and returns the rows sorted. It runs on the worker thread. It reads paraInfos, which
			// no longer changes once construction has finished.
			private List<Object[]> getDateQJCS()
			{
				// 把当前的全局参数都读出来
				String sql = "";
				sql += "SELECT  qjcs.Name\n";
				sql += "       ,qjcs.IntVal\n";
				sql += "       ,qjcs.BoolVal\n";
				sql += "       ,qjcs.DoubleVal\n";
				sql += "       ,qjcs.StrVal\n";
				sql += "FROM QuanJuCanShu qjcs\n";
				
				// 参数列表
				List<Object[]> dataqjcs = spring.executeSqlRetList(sql);
				// Indexes the database rows by Name. If two rows share a name, the later one wins
				// because put replaces the earlier entry.
				HashMap<String, Object[]> qjcs = new HashMap<>();
				for (Object[] v : dataqjcs)
				{
					String name = (String) v[0];
					qjcs.put(name, v);
				}
				
				List<Object[]> dataTmp = new ArrayList<>();
				// The module filter compares full display text. This works because the combo items
				// and para.mdl are both resolved through the same message keys. The blank first
				// combo item turns the module filter off.
				for (ParaInfo para : paraInfos)
				{
					// 按所属模块和参数名过滤
					if (!mdlName.equals(""))
					{
						if (!para.mdl.equals(mdlName))
						{
							continue;
						}
					}
					// The name filter is a case-sensitive substring test on the display name. For
					// example, "ab" matches "xaby" but not "XABY". Blank text turns it off.
					if (!paraName.equals(""))
					{
						if (para.name.indexOf(paraName) < 0)
						{
							continue;
						}
					}
					
					Integer intVal = null;
					Byte boolVal = null;
					BigDecimal doubleVal = null;
					String strVal = null;
					// The lookup is by parameter key, not by display name. A key with no database
					// row gives four nulls, which show as blank number cells, an unchecked box and
					// blank text.
					Object[] qjcsV = qjcs.get(para.paraKey);
					if (qjcsV != null)
					{
						// These casts assume the database driver returns Integer, Byte, BigDecimal
						// and String for the four value columns. Any other mapping throws
						// ClassCastException, which doInBackground logs, leaving dataTmp null and
						// the published table empty.
						intVal = (Integer) qjcsV[1];
						boolVal = (Byte) qjcsV[2];
						doubleVal = (BigDecimal) qjcsV[3];
						strVal = (String) qjcsV[4];
					}
					// The model, the renderer, the overlay loop and all four setters address these
					// slots by position, so reordering them here means changing every one of those
					// places. The in-db and encrypt flags are boxed as Integer and later compared
					// against 0 and 1.
					Object[] v = new Object[] { para.mdl, para.name, intVal, boolVal, doubleVal, strVal, para.type.toString(),
							para.paraKey, para.inDb, para.encrypt };
					dataTmp.add(v);
				}
				// Sorts by module text first, then by display name, both with String.compareTo,
				// which is case-sensitive and compares UTF-16 code units. For example, "x10" sorts
				// before "x2" because '1' is less than '2'. Collections.sort is stable, so rows
				// that tie keep their registration order.
				Collections.sort(dataTmp, new Comparator<Object[]>()
				{
					@Override
					public int compare(Object[] o1, Object[] o2)
					{
						String strMdl0 = (String) o1[0];
						String strShowName0 = (String) o1[1];
						String strMdl1 = (String) o2[0];
						String strShowName1 = (String) o2[1];
						
						if (strMdl0.compareTo(strMdl1) != 0)
						{
							return strMdl0.compareTo(strMdl1);
						}
						else if (strShowName0.compareTo(strShowName1) != 0)
						{
							return strShowName0.compareTo(strShowName1);
						}
						else
						{
							return 0;
						}
					}
				});
				return dataTmp;
			}
			
			// Runs on the event thread after doInBackground. Suppose typing two characters starts
			// reloads 1 and 2. reflashSeq is then 2, so reload 1 is discarded whenever it
			// finishes, and only reload 2 may replace the rows.
			protected void done()
			{
				if (seq != reflashSeq)
				{
					return;
				}
				// If the read failed, the table is emptied rather than left showing the previous
				// rows.
				data = dataTmp != null ? dataTmp : new Vector<Object[]>();
				// A full data-changed event is needed because the row count can differ from the
				// last reload.
				tableModel.fireTableDataChanged();
			};
		}.execute();
	}
	
	/**
	 * Builds the filter bar. It also creates cbxMdl and tfParaName, which reflash reads, so it
	 * must run before any reload.
	 */
	private JPanel crtBtnPanel()
	{
		cbxMdl = new JComboBox<>();
		// The blank entry means all modules, and it is also the initial selection, because the
		// first item added to an empty combo box becomes selected. The remaining items resolve the
		// same module keys that the ParaInfo entries use, which lets the equality filter match.
		cbxMdl.addItem("");
		cbxMdl.addItem(getMessage("CommonParaMgr.ggmk"));
		cbxMdl.addItem(getMessage("CommonParaMgr.jlmk"));
		cbxMdl.addItem(getMessage("CommonParaMgr.kcmk"));
		cbxMdl.addItem(getMessage("CommonParaMgr.jbmk"));
		cbxMdl.addItem(getMessage("CommonParaMgr.msgc"));
		cbxMdl.addItem(getMessage("CommonParaMgr.dzcp"));
		cbxMdl.addItem(getMessage("CommonParaMgr.zzdc"));
		cbxMdl.addItem(getMessage("CommonParaMgr.msdd"));
		cbxMdl.addItem(getMessage("CommonParaMgr.wxmk"));
		cbxMdl.addItem(getMessage("CommonParaMgr.ckmk"));
		cbxMdl.addItem(getMessage("CommonParaMgr.lsmk"));
		cbxMdl.addItem(getMessage("CommonParaMgr.xtdj"));
		cbxMdl.addItem(getMessage("CommonParaMgr.tsdz"));
		// The listener is added only after all items are in, so filling the combo box triggers no
		// reload.
		cbxMdl.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A change of selection fires DESELECTED for the old item and SELECTED for the new
				// one. Ignoring the first event gives exactly one reload per change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				reflash();
			}
		});
		
		tfParaName = new JTextField();
		// Every insert into or removal from the text starts a reload, so typing "abc" starts three
		// reloads. The sequence check in done lets only the last one publish. Replacing selected
		// text can fire a removal and then an insert.
		tfParaName.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				reflash();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				reflash();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				reflash();
			}
		});
		
		// Both filter controls get the same fixed size shared with the input dialogs.
		PopDlgBase.fixSize(cbxMdl, ParaForInputBase.fixSizeForComponent);
		PopDlgBase.fixSize(tfParaName, ParaForInputBase.fixSizeForComponent);
		
		PanelBuilder pb = new PanelBuilder();
		pb.add(new JLabel(getMessage("CommonParaMgr.ssmkPara")));
		pb.add(cbxMdl);
		pb.add(new JLabel(getMessage("CommonParaMgr.csmPara")));
		pb.add(tfParaName);
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		return panel;
	}
	
	/**
	 * The call order sets the order of paraInfos. After sorting, that order only matters for rows
	 * with the same module and display name. Each add appends, so calling this a second time would
	 * list every parameter twice.
	 */
	private void initParas()
	{
		initGGParas();
		initJLParas();
		initZZDCParas();
		initDZCPParas();
		initJBParas();
		initKCParas();
		initWXMKParas();
		initLianSuoParas();
		initXiTongDuiJieParas();
		initTeShuDingZhiParas();
	}
	
	/**
	 * Registers the general-module parameters. The mdl variable and the literal module key used
	 * further down are the same string. A few entries here are filed under other module keys, and
	 * they list under those modules.
	 */
	private void initGGParas()
	{
		String mdl = "CommonParaMgr.ggmk";
		{
			// The four-argument constructor stores the value in the database and leaves it
			// unencrypted.
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_useMaiCaiZongJiaFenTan", DataType.BOOLEAN, QJCSManager.g_useMaiCaiZongJiaFenTan));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_useMaiCaiZheKou", DataType.BOOLEAN, QJCSManager.g_useMaiCaiZheKou));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CacheImg", DataType.BOOLEAN, QJCSManager.g_CacheImg));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WirelessPrintPCDontPrint", DataType.BOOLEAN, QJCSManager.g_WirelessPrintPCDontPrint));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CaiJiangCaoShiTips", DataType.INT, QJCSManager.g_CaiJiangCaoShiTips));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiWeiPaiGongTips", DataType.INT, QJCSManager.g_WaiMaiWeiPaiGongTips));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiWeiJieDanTips", DataType.INT, QJCSManager.g_WaiMaiWeiJieDanTips));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.IDCardReaderNoIncludePrePost", DataType.BOOLEAN, QJCSManager.g_IDCardReaderNoIncludePrePost));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_FirstSongDanOver", DataType.STRING, QJCSManager.g_FirstSongDanOver));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_AllUseFirstSongDanOver", DataType.BOOLEAN, QJCSManager.g_AllUseFirstSongDanOver));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_ShowPayInZZDC", DataType.BOOLEAN, QJCSManager.g_ShowPayInZZDC));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.NeedJZInLastCanDuan", DataType.BOOLEAN, QJCSManager.g_NeedJZInLastCanDuan));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_NotNeedPrintInMobile", DataType.BOOLEAN, QJCSManager.g_NotNeedPrintInMobile));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_NotNeedPrintCheckOutInMobile", DataType.BOOLEAN, QJCSManager.g_NotNeedPrintCheckOutInMobile));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_UseKSJZPhoneKC", DataType.BOOLEAN, QJCSManager.g_UseKSJZPhoneKC));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_PhoneCloseSoundWX", DataType.BOOLEAN, QJCSManager.g_PhoneCloseSoundWX));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_BillJieZhangYingYeRi", DataType.BOOLEAN, QJCSManager.g_BillJieZhangYingYeRi));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HandWriteZuoFaShuFuWuFei", DataType.BOOLEAN, QJCSManager.g_HandWriteZuoFaShuFuWuFei));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_MemberCardNum", DataType.INT, QJCSManager.g_MemberCardNum));
			// Filed under the zzdc module key, so this row appears when that module is selected,
			// not under the general module.
			paraInfos.add(new ParaInfo("CommonParaMgr.zzdc", "QiYeXinXi.g_HandWriteCanYiDaZhe", DataType.BOOLEAN, QJCSManager.g_HandWriteCanYiDaZhe));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.sfqzsrph", DataType.BOOLEAN, QJCSManager.g_NeedFoodCardNum));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.phcd", DataType.INT, QJCSManager.g_LenOfFoodCardNum));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_WanQuanPiPeiChaXun", DataType.BOOLEAN, QJCSManager.g_WanQuanPiPeiChaXun));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.xysrrs", DataType.BOOLEAN, QJCSManager.g_NeedNumberOfPeople));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CaiPingShuLiangNengShuFuShu", DataType.BOOLEAN, QJCSManager.g_CaiPingShuLiangNengShuFuShu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.ASYRJB", DataType.BOOLEAN, QJCSManager.g_AnShouYingRenJinXingJiaoBan));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.rxsgsrhykh", DataType.BOOLEAN, QJCSManager.g_AllowManualInputMemberCard));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.cpgqhbndc", DataType.BOOLEAN, QJCSManager.g_NotAllowOrderWhenSaleOut));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.cpgqhzdhw", DataType.BOOLEAN, QJCSManager.g_AutoResetSaleOut));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.huaCaiZhiJieShangCai", DataType.BOOLEAN, QJCSManager.g_SaoMiaoZhiJieShangCai));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.XianShiLiRunBu", DataType.BOOLEAN, QJCSManager.g_ShowLiRunBuMen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.KuCunGuQing", DataType.BOOLEAN, QJCSManager.g_KuCunGuQing));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_PanDianGuoZhangSJisKuaiJiSJ", DataType.BOOLEAN, QJCSManager.g_PanDianGuoZhangSJisKuaiJiSJ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_ST_Point_Num", DataType.INT, QJCSManager.g_ST_Point_Num));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CaiGouLuDanShuLiangKeYuWeiFu", DataType.BOOLEAN, QJCSManager.g_CaiGouLuDanShuLiangKeYuWeiFu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CangKuDanXianShiWuPingBeiZhuLie", DataType.BOOLEAN, QJCSManager.g_CangKuDanXianShiWuPingBeiZhuLie));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_PeiSongShengQingYuanLiaoXuBeiZhu", DataType.BOOLEAN, QJCSManager.g_PeiSongShengQingYuanLiaoXuBeiZhu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.syjbxysrssje", DataType.BOOLEAN, QJCSManager.g_ShouYinJiaoBanYaoJinE));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.axfdjfjf", DataType.BOOLEAN, QJCSManager.g_AnXiaoFeiDanJiFen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.zdxfcyjf", DataType.BOOLEAN, QJCSManager.g_ZuiDiXiaoFeiCanYuJiFen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.IsDuiHuanCaiPinJiFen", DataType.BOOLEAN, QJCSManager.g_IsDuiHuanCaiPinJiFen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.IsZengSongCaiPinBuJiFen", DataType.BOOLEAN, QJCSManager.g_IsZengSongCaiPinBuJiFen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.TuiCaiYongHuQueRenDaYin", DataType.BOOLEAN, QJCSManager.g_TuiCaiYongHuQueRenDaYin));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.IsXianJinJuanNoId", DataType.BOOLEAN, QJCSManager.g_IsXianJinJuanNoId));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.QiYongBeiYongJin", DataType.BOOLEAN, QJCSManager.g_IsQiYongBeiYongJin));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.IsJiaoBanOther", DataType.BOOLEAN, QJCSManager.g_IsJiaoBanOther));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.ZiXianshiDangQianZhanDianJiaoBan", DataType.BOOLEAN, QJCSManager.g_ZiXianshiDangQianZhanDianJiaoBan));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.ShuiSouAnFaPiaoJiSuan", DataType.BOOLEAN, QJCSManager.g_ShuiSouAnFaPiaoJiSuan));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.DuoShouYinDianTongYiJiaoBan", DataType.BOOLEAN, QJCSManager.g_DuoShouYinDianTongYiJiaoBan));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.DaYingDanXiaoShuWeiShu", DataType.INT, QJCSManager.g_DaYingDanXiaoShuWeiShu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_KeShiKaWeiXinPianKa", DataType.BOOLEAN, QJCSManager.g_KeShiKaWeiXinPianKa));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_DaYinRenWuBaoCunDaoWenJian", DataType.BOOLEAN, QJCSManager.g_DaYinRenWuBaoCunDaoWenJian));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_QuanTaiYuDingKeYiBuXuanZeFangTai", DataType.BOOLEAN, QJCSManager.g_QuanTaiYuDingKeYiBuXuanZeFangTai));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_BookTablePreviousTimeTipsGap", DataType.DOUBLE, QJCSManager.g_BookTablePreviousTimeTipsGap));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_BookTableKaiTaiTimeGap", DataType.DOUBLE, QJCSManager.g_BookTableKaiTaiTimeGap));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CanDuanJiaGeCaiYongDianCaiShiJian", DataType.BOOLEAN, QJCSManager.g_CanDuanJiaGeCaiYongDianCaiShiJian));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HouTaiBaoBiaoJiaXuHao", DataType.BOOLEAN, QJCSManager.g_HouTaiBaoBiaoJiaXuHao));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_Report_TOP_MARGIN", DataType.INT, QJCSManager.g_Report_TOP_MARGIN));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_Report_RIGHT_MARGIN", DataType.INT, QJCSManager.g_Report_RIGHT_MARGIN));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_Report_BOTTOM_MARGIN", DataType.INT, QJCSManager.g_Report_BOTTOM_MARGIN));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_Report_LEFT_MARGIN", DataType.INT, QJCSManager.g_Report_LEFT_MARGIN));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_zhiDanRen", DataType.STRING, QJCSManager.g_zhiDanRen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_shouHouRen", DataType.STRING, QJCSManager.g_shouHouRen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_cangGuanYuan", DataType.STRING, QJCSManager.g_cangGuanYuan));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_caiGuoYuan", DataType.STRING, QJCSManager.g_caiGuoYuan));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_piZhunRen", DataType.STRING, QJCSManager.g_piZhunRen));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_beizhu", DataType.STRING, QJCSManager.g_beizhu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.ckbbhjfyw", DataType.BOOLEAN, QJCSManager.g_ckbbhjfyw));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_CKDBIAOTIZITIDAXIAOSHEZHI", DataType.INT, QJCSManager.g_ckdbtztdxsz));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_CKDXINXIZITIDAXIAOSHEZHI", DataType.INT, QJCSManager.g_ckdxxztdxsz));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_CKDBNWPMCZITIDAXIAOSHEZHI", DataType.INT, QJCSManager.g_ckdbnwpmcztdxsz));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "St_BillBase.RF_CKDBGNRXSGG", DataType.BOOLEAN, QJCSManager.g_CKDBGNRXSGG));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_YYSJYJZSJQD", DataType.BOOLEAN, QJCSManager.g_YYSJYJZSJQD));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HYKJZSSR", DataType.BOOLEAN, QJCSManager.g_HYKJZSSR));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_IsShuRuHyPhoneNo", DataType.BOOLEAN, QJCSManager.g_IsShuRuHyPhoneNo));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HYDJSKHSFZDBC", DataType.BOOLEAN, QJCSManager.g_HYDJSKHSFZDBC));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SmsTiQianDays", DataType.INT, QJCSManager.g_SmsTiQianDays));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SmsHowManyMResend", DataType.INT, QJCSManager.g_SmsHowManyMResend));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SmsNeedAutomaticResend", DataType.BOOLEAN, QJCSManager.g_SmsNeedAutomaticResend));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_QuanXianBuTongBu", DataType.BOOLEAN, QJCSManager.g_QuanXianBuTongBu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.WCAppUrl", DataType.STRING, QJCSManager.WCAppUrl));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.WCLocalServerIp", DataType.STRING, QJCSManager.WCLocalServerIp));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_ItemOfStBillOrderByType", DataType.BOOLEAN, QJCSManager.g_ItemOfStBillOrderByType));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_NotPrintHeader", DataType.BOOLEAN, QJCSManager.g_NotPrintHeader));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_LastYiYeDaYingYeWei", DataType.BOOLEAN, QJCSManager.g_LastYiYeDaYingYeWei));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_MeiYiYeDaYingYeWei", DataType.BOOLEAN, QJCSManager.g_MeiYiYeDaYingYeWei));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HuiYuanJieZheDaYinFenShu", DataType.INT, QJCSManager.g_HuiYuanJieZheDaYinFenShu));
			// The explicit true and false mean database storage without encryption, which is the
			// same as the four-argument default.
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_alipay_pid", DataType.STRING, QJCSManager.g_alipay_pid, true, false));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_alipay_key", DataType.STRING, QJCSManager.g_alipay_key, true, false));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_alipay_agent_id", DataType.STRING, QJCSManager.g_alipay_agent_id, true, false));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_iboxpay_ApiKey", DataType.STRING, QJCSManager.g_iboxpay_ApiKey, true, false));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_TiChengAnJiLiangDanWei", DataType.BOOLEAN, QJCSManager.g_TiChengAnJiLiangDanWei));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_TeJiaCaiPingBuCanYuQuanDanDaZhe", DataType.BOOLEAN, QJCSManager.g_TeJiaCaiPingBuCanYuQuanDanDaZhe));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_PDXTSYTYBH", DataType.BOOLEAN, QJCSManager.g_PDXTSYTYBH));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_DspCallingTopFontSize", DataType.INT, QJCSManager.g_DspCallingTopFontSize));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_DspCallingCenterFontSize", DataType.INT, QJCSManager.g_DspCallingCenterFontSize));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_DspCallingPlayAd", DataType.BOOLEAN, QJCSManager.g_DspCallingPlayAd));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_DspCallingAudioHashTable", DataType.STRING, QJCSManager.g_DspCallingAudioHashTable));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_DspCallingAudioNoTable", DataType.STRING, QJCSManager.g_DspCallingAudioNoTable));
			// Filed under the jlmk module key, although it is registered with the general entries.
			paraInfos.add(new ParaInfo("CommonParaMgr.jlmk", "QiYeXinXi.g_PaiDuiXianShiHuJiaoCiShu", DataType.BOOLEAN, QJCSManager.g_PaiDuiXianShiHuJiaoCiShu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CPZDZKAnDCSJQD", DataType.BOOLEAN, QJCSManager.g_CPZDZKAnDCSJQD));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_MTXFDJQSBH", DataType.INT, QJCSManager.g_MTXFDJQSBH));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_QueueNeedPhone", DataType.BOOLEAN, QJCSManager.g_QueueNeedPhone));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_QueueSmsTips", DataType.INT, QJCSManager.g_QueueSmsTips));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HYKJZSXYDYHYXFD", DataType.BOOLEAN, QJCSManager.g_HYKJZSXYDYHYXFD));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_YDZFSYSMQ", DataType.BOOLEAN, QJCSManager.g_YDZFSYSMQ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CompanyPhonePre", DataType.STRING, QJCSManager.g_CompanyPhonePre));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CompanyAddrPre", DataType.STRING, QJCSManager.g_CompanyAddrPre));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_YDDBSYYADYJ", DataType.BOOLEAN, QJCSManager.g_YDDBSYYADYJ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_TCZDZXBDY", DataType.BOOLEAN, QJCSManager.g_TCZDZXBDY));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_PCXYDY", DataType.BOOLEAN, QJCSManager.g_PCXYDY));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_ZPCCPBBT", DataType.BOOLEAN, QJCSManager.g_ZPCCPBBT));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_LYDYJBDYDCZD", DataType.BOOLEAN, QJCSManager.g_LYDYJBDYDCZD));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HCJMDCSCADCSXPX", DataType.BOOLEAN, QJCSManager.g_HCJMDCSCADCSXPX));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_BBXSCPXLHCP", DataType.BOOLEAN, QJCSManager.g_BBXSCPXLHCP));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_JSXMCYDZ", DataType.BOOLEAN, QJCSManager.g_JSXMCYDZ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HideZhangDanHuiZongInLouMian", DataType.BOOLEAN, QJCSManager.g_HideZhangDanHuiZongInLouMian));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HideDianCaiJieMianDaoRuCaiAnNiu", DataType.BOOLEAN, QJCSManager.g_HideDianCaiJieMianDaoRuCaiAnNiu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_ShiDuanZheKouYouXianJiGao", DataType.BOOLEAN, QJCSManager.g_ShiDuanZheKouYouXianJiGao));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SMDCSTMZBBHSLXX", DataType.BOOLEAN, QJCSManager.g_SMDCSTMZBBHSLXX));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_JSFYBCYZDXF", DataType.BOOLEAN, QJCSManager.g_JSFYBCYZDXF));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_PrintFaullTime", DataType.INT, QJCSManager.g_PrintFaullTime));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CangKuBuTongBu", DataType.BOOLEAN, QJCSManager.g_CangKuBuTongBu));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_MTQJYCMKFPZD", DataType.BOOLEAN, QJCSManager.g_MTQJYCMKFPZD));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_QYLBT", DataType.BOOLEAN, QJCSManager.g_QYLBT));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_KYDTDNTSCZYGZD", DataType.BOOLEAN, QJCSManager.g_KYDTDNTSCZYGZD));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_ZTSFXYTSDZTD", DataType.BOOLEAN, QJCSManager.g_ZTSFXYTSDZTD));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CHFQYBDJZ", DataType.BOOLEAN, QJCSManager.g_CHFQYBDJZ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_WXZFBZFCYXSPTJK", DataType.BOOLEAN, QJCSManager.g_WXZFBZFCYXSPTJK));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CPBDZZFYBDZ", DataType.BOOLEAN, QJCSManager.g_CPBDZZFYBDZ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CPWWFCYDZ", DataType.BOOLEAN, QJCSManager.g_CPWWFCYDZ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CKBBYWTYSYBZ", DataType.STRING, QJCSManager.g_CKBBYWTYSYBZ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SMDCSCPXXWES", DataType.STRING, QJCSManager.g_SMDCSCPXXWES));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SMDCSSLXXWS", DataType.STRING, QJCSManager.g_SMDCSSLXXWS));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SMDCSJEXXWS", DataType.STRING, QJCSManager.g_SMDCSJEXXWS));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_YZWJDZXZDJ", DataType.STRING, QJCSManager.g_YZWJDZXZDJ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HYXTYYLCRJDJ", DataType.STRING, QJCSManager.g_HYXTYYLCRJDJ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_KYSYHYKGZ", DataType.BOOLEAN, QJCSManager.g_KYSYHYKGZ));
			// The false flag keeps this value in the QJCSInCfgFile store under its key instead of
			// in QuanJuCanShu. Both reads and edits of this row go through that store.
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_YLCDJLX", DataType.INT, QJCSManager.g_YLCDJLX, false));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_HYJFZCZRGCL", DataType.BOOLEAN, QJCSManager.g_HYJFZCZRGCL));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.jfwsclfs_dydy", DataType.DOUBLE, QJCSManager.g_JFCarrySetting));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CYSGRJ", DataType.BOOLEAN, QJCSManager.g_CYSGRJ));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_GZHKSDYZD", DataType.BOOLEAN, QJCSManager.g_GZHKSDYZD));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_JBSZDXZJBDH", DataType.BOOLEAN, QJCSManager.g_JBSZDXZJBDH));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CPXSBBXSFZBH", DataType.BOOLEAN, QJCSManager.g_CPXSBBXSFZBH));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CPXSBBXSFZBHCol", DataType.BOOLEAN, QJCSManager.g_CPXSBBXSFZBHCol));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_SYYKYSYXGJG", DataType.BOOLEAN, QJCSManager.g_SYYKYSYXGJG));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_NeedNotRestratServer", DataType.BOOLEAN, QJCSManager.g_NeedNotRestratServer));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_QYTCZHGG", DataType.BOOLEAN, QJCSManager.g_QYTCZHGG));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CangKuJinHuoCaiYongWuPingMoRenJia", DataType.BOOLEAN, QJCSManager.g_CangKuJinHuoCaiYongWuPingMoRenJia));
			
			// 以下参数只对8888账号显示
			if (!GlobalInfo.getInstance().getUser().getStaffID().equals("8888"))
			{
				// The return leaves only this method, so initParas still goes on to register the
				// next modules. The five entries below are registered only when the staff ID
				// equals the literal tested above.
				return;
			}
			
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_DisplayAutosale", DataType.BOOLEAN, QJCSManager.g_DisplayAutosale));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_XianShiWuPingJinChuHuiZong", DataType.BOOLEAN, QJCSManager.g_XianShiWuPingJinChuHuiZong));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_JiSuanDanActionNotBi_Lock", DataType.BOOLEAN, QJCSManager.g_JiSuanDanActionNotBi_Lock));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CheckTimeEPSON_TM_220B", DataType.INT, QJCSManager.g_CheckTimeEPSON_TM_220B));
			paraInfos.add(new ParaInfo("CommonParaMgr.ggmk", "QiYeXinXi.g_CheckTimeCutEPSON_TM_220B", DataType.INT, QJCSManager.g_CheckTimeCutEPSON_TM_220B));
		}
	}
	
	/**
	 * Registers the jlmk module parameters. Entries passing false as the fifth argument are read
	 * from and written to the QJCSInCfgFile store rather than the database.
	 */
	private void initJLParas()
	{
		{
			String mdl = "CommonParaMgr.jlmk";
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ShouYingXianShiLaiDian", DataType.BOOLEAN, QJCSManager.g_ShouYingXianShiLaiDian));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_FanTaiLvBuHanLinJieZhang", DataType.BOOLEAN, QJCSManager.g_FanTaiLvBuHanLinJieZhang));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CaiPingXianShiBianMa", DataType.BOOLEAN, QJCSManager.g_CaiPingXianShiBianMa));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_YaoQiuPanelDspJiaKuaiBtn", DataType.BOOLEAN, QJCSManager.g_YaoQiuPanelDspJiaKuaiBtn));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_GQJEBXSYCDCP", DataType.BOOLEAN, QJCSManager.g_GQJEBXSYCDCP));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_DianCaiOfDianChengZiTiaoMaWidthShuLiang", DataType.BOOLEAN, QJCSManager.g_DianCaiOfDianChengZiTiaoMaWidthShuLiang));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.KaiTaiXuShuRuDingJin", DataType.BOOLEAN, QJCSManager.g_NeedDingJin));
			// This and the other false-flagged entries in this module are stored by key in
			// QJCSInCfgFile, so their edits never reach QuanJuCanShu.
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ktxydl", DataType.BOOLEAN, QJCSManager.g_NeedLoginWhenCheckIn, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.KaiTaiXuShuRuDaiDinRen", DataType.BOOLEAN, QJCSManager.g_NeedDaiDinRen));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ShiPingKaHaoBuChongFu", DataType.BOOLEAN, QJCSManager.g_ShiPingKaHaoBuChongFu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.syjzqbyjsd", DataType.BOOLEAN, QJCSManager.g_NeedNotCheckOutBeforePayTheBill));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ShowMianDanJieZhang", DataType.BOOLEAN, QJCSManager.g_ShowMianDanJieZhang));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ldhfhdjjm", DataType.BOOLEAN, QJCSManager.g_BackToStanbayAfterSendMenu, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ldhfhztjm", DataType.BOOLEAN, QJCSManager.g_BackToTblAfterSendMenu, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.xsje", DataType.BOOLEAN, QJCSManager.g_ShowMoneyOfBillInTable, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ShowMoneyOfInTable", DataType.BOOLEAN, QJCSManager.g_ShowMoneyOfInTable, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ShowMoneyOfTable", DataType.BOOLEAN, QJCSManager.g_ShowMoneyOfTable, false));
			// An integer kept in the QJCSInCfgFile store. An edit that clears it writes the text
			// "null", which the next reload parses back to a blank cell.
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_DBConnectionTimeout", DataType.INT, QJCSManager.g_DBConnectionTimeout, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.notShowQuanDanTuiCai", DataType.BOOLEAN, QJCSManager.g_NotShowQuanDanTuiCai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.NotShowQuanDanZengCai", DataType.BOOLEAN, QJCSManager.g_NotShowQuanDanZengCai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.NotShowDuoXiKaiTai", DataType.BOOLEAN, QJCSManager.g_NotShowDuoXiKaiTai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.NotShowHaiXianGuoBang", DataType.BOOLEAN, QJCSManager.g_NotShowHaiXianGuoBang));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.NotShowKuaiCanWaiMai", DataType.BOOLEAN, QJCSManager.g_NotShowKuaiCanWaiMai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.jieSuanHouFanHuiDaiJiJieMian", DataType.BOOLEAN, QJCSManager.g_JieSuanHouFanHuiDaiJiJieMian));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.QiYongJiuXiFenTan", DataType.BOOLEAN, QJCSManager.g_QiYongJiuXiFenTan));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.JiuXiDianCaiGeTaiFenDan", DataType.BOOLEAN, QJCSManager.g_JiuXiDianCaiGeTaiFenDan));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.DianTaoCanCaiTuiHuanYiDainCai", DataType.BOOLEAN, QJCSManager.g_DianTaoCanCaiTuiHuanYiDainCai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing", DataType.BOOLEAN, QJCSManager.g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.wxdczdkt", DataType.BOOLEAN, QJCSManager.g_AutoKaiTaiInWireless));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.wxdczdjz", DataType.BOOLEAN, QJCSManager.g_AutoJieZhangInWireless));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_MaiDanAsJieZhangInWireless", DataType.BOOLEAN, QJCSManager.g_MaiDanAsJieZhangInWireless));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.qdtcxydd", DataType.BOOLEAN, QJCSManager.g_QDTCYaoDaYing));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_AutoKaiTaiInSelf", DataType.BOOLEAN, QJCSManager.g_AutoKaiTaiInSelf));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.fkhbqt", DataType.BOOLEAN, QJCSManager.g_NotClearTblAuto));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.qtxsftcs", DataType.BOOLEAN, QJCSManager.g_ShowFangTaiShu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.qtsdbxyqr", DataType.BOOLEAN, QJCSManager.g_SongDanBuQueRen));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.IsTaiXianShiRenShu", DataType.BOOLEAN, QJCSManager.g_IsTaiXianShiRenShu));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.MoRenBianMaDianCai", DataType.BOOLEAN, QJCSManager.g_MoRenBianMaDianCai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ChunShuZiChaXun", DataType.BOOLEAN, QJCSManager.g_ChunShuZiChaXun));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CaiPingLuRuJiaGeKeYuWeiFuShu", DataType.BOOLEAN, QJCSManager.g_CaiPingLuRuJiaGeKeYuWeiFuShu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiDongDaZheZhiYouHuiYuanYong", DataType.BOOLEAN, QJCSManager.g_ZiDongDaZheZhiYouHuiYuanYong));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuJiaoXiTongYongYanSeQuFen", DataType.BOOLEAN, QJCSManager.g_HuJiaoXiTongYongYanSeQuFen));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuJiaoXiTongTaiZiTiDaXiao", DataType.INT, QJCSManager.g_HuJiaoXiTongTaiZiTiDaXiao));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_QuanTaiDianCaiChongFuTiShi", DataType.BOOLEAN, QJCSManager.g_QuanTaiDianCaiChongFuTiShi));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ShiYongDefBuDayin", DataType.BOOLEAN, QJCSManager.g_ShiYongDefBuDayin));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_OneTotalBill", DataType.BOOLEAN, QJCSManager.g_OneTotalBill));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CDZJZSSGZD", DataType.BOOLEAN, QJCSManager.g_CDZJZSSGZD));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CheDanXuYaoDaYing", DataType.BOOLEAN, QJCSManager.g_CheDanXuYaoDaYing));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_JXTYARSZDDC", DataType.BOOLEAN, QJCSManager.g_JXTYARSZDDC));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CheXiaoDaZheTongShiCheXiaoDanPin", DataType.BOOLEAN, QJCSManager.g_CheXiaoDaZheTongShiCheXiaoDanPin));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiCaiPingAnChuPingXianShi", DataType.BOOLEAN, QJCSManager.g_HuaCaiCaiPingAnChuPingXianShi));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_UseHuaCaiXiaDaModel", DataType.BOOLEAN, QJCSManager.g_UseHuaCaiXiaDaModel));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiFeiDanFontSize", DataType.INT, QJCSManager.g_HuaCaiFeiDanFontSize));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiFeiDanViceScreenFontSize", DataType.INT, QJCSManager.g_HuaCaiFeiDanViceScreenFontSize));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiFeiDanCaiDspRow", DataType.INT, QJCSManager.g_HuaCaiFeiDanCaiDspRow));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiFeiDanCaiDspCol", DataType.INT, QJCSManager.g_HuaCaiFeiDanCaiDspCol));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiFeiDanViceScreenCaiDspRow", DataType.INT, QJCSManager.g_HuaCaiFeiDanViceScreenCaiDspRow));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiFeiDanViceScreenCaiDspCol", DataType.INT, QJCSManager.g_HuaCaiFeiDanViceScreenCaiDspCol));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HotelHuaCaiViceScreenWeiShangCaoShi", DataType.BOOLEAN, QJCSManager.g_HotelHuaCaiViceScreenWeiShangCaoShi));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HotelHuaCaiFontSize", DataType.INT, QJCSManager.g_HotelHuaCaiFontSize));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HotelHuaCaiViceScreenFontSize", DataType.INT, QJCSManager.g_HotelHuaCaiViceScreenFontSize));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HotelHuaCaiCaiDspRow", DataType.INT, QJCSManager.g_HotelHuaCaiCaiDspRow));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HotelHuaCaiCaiDspCol", DataType.INT, QJCSManager.g_HotelHuaCaiCaiDspCol));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HotelHuaCaiViceScreenCaiDspRow", DataType.INT, QJCSManager.g_HotelHuaCaiViceScreenCaiDspRow));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HotelHuaCaiViceScreenCaiDspCol", DataType.INT, QJCSManager.g_HotelHuaCaiViceScreenCaiDspCol));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_KaiTaiZiDongDianCaiBuSongDan", DataType.BOOLEAN, QJCSManager.g_KaiTaiZiDongDianCaiBuSongDan));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_JLBBHCXTJZHCXS", DataType.BOOLEAN, QJCSManager.g_JLBBHCXTJZHCXS));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_DCJMKYCKYDCP", DataType.BOOLEAN, QJCSManager.g_DCJMKYCKYDCP));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZFKYXZDC", DataType.BOOLEAN, QJCSManager.g_ZFKYXZDC));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_GJDQSZLSXFCPCXGSLRBM", DataType.BOOLEAN, QJCSManager.g_GJDQSZLSXFCPCXGSLRBM));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_LMDZ", DataType.INT, QJCSManager.g_LMDZ));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi", DataType.BOOLEAN, QJCSManager.g_ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZhuCaiTuiCaiPeiCaiQuanBuTuiCai", DataType.BOOLEAN, QJCSManager.g_ZhuCaiTuiCaiPeiCaiQuanBuTuiCai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CanDuanYingCangCaiZaiLouMianYouXiao", DataType.BOOLEAN, QJCSManager.g_CanDuanYingCangCaiZaiLouMianYouXiao));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZTJMXSWMSC", DataType.BOOLEAN, QJCSManager.g_ZTJMXSWMSC));
		}
		
	}
	
	/**
	 * Registers the three jbmk module parameters, all stored in the database.
	 */
	private void initJBParas()
	{
		{
			String mdl = "CommonParaMgr.jbmk";
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.jiuBaSongDanDaYin", DataType.BOOLEAN, QJCSManager.g_JiuBaSongDanDaYin));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.JiuBaSongDanDaYinZengSongCai", DataType.BOOLEAN, QJCSManager.g_JiuBaSongDanDaYinZengSongCai));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.KeYiZiXinSheZhiMoShi", DataType.BOOLEAN, QJCSManager.g_KeYiZiXinSheZhiMoShi));
			
		}
		
	}
	
	/**
	 * Registers the kcmk module parameters, all stored in the database. The two DOUBLE entries are
	 * edited in the decimal column.
	 */
	private void initKCParas()
	{
		{
			String mdl = "CommonParaMgr.kcmk";
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.KuaiCanXianShiDaLei", DataType.BOOLEAN, QJCSManager.g_KuaiCanXianShiDaLei));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.JiuLouXianShiXiaoLei", DataType.BOOLEAN, QJCSManager.g_JiuLouXianShiXiaoLei));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.AnDanHuaCai", DataType.BOOLEAN, QJCSManager.g_AnDanHuaCai));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiSongCanYaoShuRuPaiHao", DataType.BOOLEAN, QJCSManager.g_WaiMaiSongCanYaoShuRuPaiHao));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiSongCanYaoShuRuCommAddr", DataType.BOOLEAN, QJCSManager.g_WaiMaiSongCanYaoShuRuCommAddr));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_SongCanXuShuRuJiFen", DataType.BOOLEAN, QJCSManager.g_SongCanXuShuRuJiFen));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiSongCanYaoShuRuDianHua", DataType.BOOLEAN, QJCSManager.g_WaiMaiSongCanYaoShuRuDianHua));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiSongCanYaoShuRuDiZhi", DataType.BOOLEAN, QJCSManager.g_WaiMaiSongCanYaoShuRuDiZhi));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiSongCanMeiDanTiCheng", DataType.DOUBLE, QJCSManager.g_WaiMaiSongCanMeiDanTiCheng));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WaiMaiSongCanTiChengLv", DataType.DOUBLE, QJCSManager.g_WaiMaiSongCanTiChengLv));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_SongCanJieDanXuYaoDaYing", DataType.BOOLEAN, QJCSManager.g_SongCanJieDanXuYaoDaYing));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_KuaiCanCheDanYaoYuanYin", DataType.BOOLEAN, QJCSManager.g_KuaiCanCheDanYaoYuanYin));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.AnCaiHuaCai", DataType.BOOLEAN, QJCSManager.g_AnCaiHuaCai));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.BuXuanChuShi", DataType.BOOLEAN, QJCSManager.g_BuXuanChuShi));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_HuaCaiZhiXianShiWaiMai", DataType.BOOLEAN, QJCSManager.g_HuaCaiZhiXianShiWaiMai));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_IsSnackHyStop", DataType.BOOLEAN, QJCSManager.g_IsSnackHyStop));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_KCDCSSLZJCDZCDQ", DataType.BOOLEAN, QJCSManager.g_KCDCSSLZJCDZCDQ));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_CQCKZYYG", DataType.BOOLEAN, QJCSManager.g_CQCKZYYG));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_KCQYSSJZ", DataType.BOOLEAN, QJCSManager.g_KCQYSSJZ));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_KCSCSBDYYJD", DataType.BOOLEAN, QJCSManager.g_KCSCSBDYYJD));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_DCSLWFSSBCD", DataType.BOOLEAN, QJCSManager.g_DCSLWFSSBCD));
		}
	}
	
	/**
	 * Registers the zzdc module parameters. The STRING entries here are free text edited in the
	 * last column.
	 */
	private void initZZDCParas()
	{
		{
			String mdl = "CommonParaMgr.zzdc";
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_AutoMainFontColorRGB", DataType.STRING, QJCSManager.g_AutoMainFontColorRGB));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_AutoMainHideAd", DataType.BOOLEAN, QJCSManager.g_AutoMainHideAd));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_AutoMainHideJE", DataType.BOOLEAN, QJCSManager.g_AutoMainHideJE));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_SefNoOperCloseToMainView", DataType.BOOLEAN, QJCSManager.g_SefNoOperCloseToMainView));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.zzdcbskjqd", DataType.BOOLEAN, QJCSManager.g_AutoOrderNoStartWithOS));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_AutoOrderHideTimeout", DataType.BOOLEAN, QJCSManager.g_AutoOrderHideTimeout));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin", DataType.BOOLEAN, QJCSManager.g_ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCaiHuJiaoMaiDanLiJiDaYin", DataType.BOOLEAN, QJCSManager.g_ZiZhuDianCaiHuJiaoMaiDanLiJiDaYin));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ZiZhuDianCaiBuNengGaiShuLiang", DataType.BOOLEAN, QJCSManager.g_ZiZhuDianCaiBuNengGaiShuLiang));
			// The same key is also registered under the dzcp module, so it appears as two rows
			// backed by one database value. Editing one row leaves the other showing the old value
			// until the next reload.
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_BuYunQuShouXieZuoFa", DataType.BOOLEAN, QJCSManager.g_BuYunQuShouXieZuoFa));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCYinCanBianMa", DataType.BOOLEAN, QJCSManager.g_ZZDCYinCanBianMa));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCYinCanTuPian", DataType.BOOLEAN, QJCSManager.g_ZZDCYinCanTuPian));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCYinCanKuaiSu", DataType.BOOLEAN, QJCSManager.g_ZZDCYinCanKuaiSu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCYinCanFuWu", DataType.BOOLEAN, QJCSManager.g_ZZDCYinCanFuWu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCYinCanMainDan", DataType.BOOLEAN, QJCSManager.g_ZZDCYinCanMainDan));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCDianWanXiaoShi", DataType.BOOLEAN, QJCSManager.g_ZZDCDianWanXiaoShi));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCBuNengXiuGaiShuLiang", DataType.BOOLEAN, QJCSManager.g_ZZDCBuNengXiuGaiShuLiang));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCaiYanShiChuDanShiJian", DataType.DOUBLE, QJCSManager.g_ZiZhuDianCaiYanShiChuDanShiJian));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ZiZhuDianCanXuanJinLeiBie", DataType.BOOLEAN, QJCSManager.g_ZiZhuDianCanXuanJinLeiBie));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.ZiZhuDianCanLeiBieJieMianXianShiDaLei", DataType.BOOLEAN, QJCSManager.g_ZiZhuDianCanLeiBieJieMianXianShiDaLei));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_DianCaiTongYiXiaDan", DataType.BOOLEAN, QJCSManager.g_DianCaiTongYiXiaDan));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_SongDanXuFuKuan", DataType.BOOLEAN, QJCSManager.g_SongDanXuFuKuan));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_TaoCanShowSingle", DataType.BOOLEAN, QJCSManager.g_TaoCanShowSingle));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_TaoCanShowSingleRow", DataType.INT, QJCSManager.g_TaoCanShowSingleRow));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_TaoCanShowSingleCol", DataType.INT, QJCSManager.g_TaoCanShowSingleCol));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_SelfBillComment", DataType.STRING, QJCSManager.g_SelfBillComment));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanQueDingFanHui", DataType.BOOLEAN, QJCSManager.g_ZiZhuDianCanQueDingFanHui));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanZuoFaLieShu", DataType.INT, QJCSManager.g_ZiZhuDianCanZuoFaLieShu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanZuoFaHangShu", DataType.INT, QJCSManager.g_ZiZhuDianCanZuoFaHangShu));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanZuoFaZiTiDaXiao", DataType.INT, QJCSManager.g_ZiZhuDianCanZuoFaZiTiDaXiao));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanQueRenMianBanXianShiTuPian", DataType.BOOLEAN, QJCSManager.g_ZiZhuDianCanQueRenMianBanXianShiTuPian));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanWeiKaiTaiTiShiYu", DataType.STRING, QJCSManager.g_ZiZhuDianCanWeiKaiTaiTiShiYu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanKaiTaiTiShiYu", DataType.STRING, QJCSManager.g_ZiZhuDianCanKaiTaiTiShiYu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanJieZhangTiShiYu", DataType.STRING, QJCSManager.g_ZiZhuDianCanJieZhangTiShiYu));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZiZhuDianCanHuJiaoTiYu", DataType.STRING, QJCSManager.g_ZiZhuDianCanHuJiaoTiYu));
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDCCPSCSJ", DataType.INT, QJCSManager.g_ZZDCCPSCSJ));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZZDBuChuDianCaiZongDan", DataType.BOOLEAN, QJCSManager.g_ZZDBuChuDianCaiZongDan));
			
		}
	}
	
	/**
	 * Registers the wxmk module parameters. Three display switches pass false and are kept in the
	 * QJCSInCfgFile store.
	 */
	private void initWXMKParas()
	{
		{
			String mdl = "CommonParaMgr.wxmk";
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.bst_msid", DataType.STRING, QJCSManager.bst_msid));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.bst_ApiKey", DataType.STRING, QJCSManager.bst_ApiKey));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZuoTaiXianShiWeiXinWaiMai", DataType.BOOLEAN, QJCSManager.g_ZuoTaiXianShiWeiXinWaiMai, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_TipsSoundWX", DataType.BOOLEAN, QJCSManager.g_TipsSoundWX, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ZuoTaiXianShiWeiXinYuDing", DataType.BOOLEAN, QJCSManager.g_ZuoTaiXianShiWeiXinYuDing, false));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WXDCXYFWYQR", DataType.BOOLEAN, QJCSManager.g_WXDCXYFWYQR));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.bst_ServerUrl", DataType.STRING, QJCSManager.bst_ServerUrl));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.bst_ConsumTips", DataType.STRING, QJCSManager.bst_ConsumTips));
			
		}
		
	}
	
	/**
	 * Registers the dzcp module parameters, all stored in the database.
	 */
	private void initDZCPParas()
	{
		{
			String mdl = "CommonParaMgr.dzcp";
			
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLAdminPwd", DataType.STRING, QJCSManager.g_WLAdminPwd));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLQuitNeedLogin", DataType.BOOLEAN, QJCSManager.g_WLQuitNeedLogin));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLLogoutAfterSend", DataType.BOOLEAN, QJCSManager.g_WLLogoutAfterSend));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLSuperTypeUseSameColor", DataType.BOOLEAN, QJCSManager.g_WLSuperTypeUseSameColor));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_UseMemberFunction", DataType.BOOLEAN, QJCSManager.g_UseMemberFunction));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_UseDianCaiSelected", DataType.BOOLEAN, QJCSManager.g_UseDianCaiSelected));
			// This key is also registered under the zzdc module, so both rows read and write the
			// same database entry.
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_BuYunQuShouXieZuoFa", DataType.BOOLEAN, QJCSManager.g_BuYunQuShouXieZuoFa));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_ShouXieZuoFaMoRenJiaGe", DataType.DOUBLE, QJCSManager.g_ShouXieZuoFaMoRenJiaGe));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLCleanTblAfterSend", DataType.BOOLEAN, QJCSManager.g_WLCleanTblAfterSend));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLShowXiaoLeiYeMa", DataType.BOOLEAN, QJCSManager.g_WLShowXiaoLeiYeMa));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLYiZhiTangChuZuoFa", DataType.BOOLEAN, QJCSManager.g_WLYiZhiTangChuZuoFa));
			paraInfos.add(new ParaInfo(mdl, "QiYeXinXi.g_WLBuXianShiBenLeiZuoFa", DataType.BOOLEAN, QJCSManager.g_WLBuXianShiBenLeiZuoFa));
			
		}
		
	}
	
	/**
	 * Registers the lsmk module parameters. Each group is added only if its condition holds, so
	 * for other users or shops this module can list fewer rows or none.
	 */
	private void initLianSuoParas()
	{
		{
			
			// 只有总部才可以
			if (GlobalFunctions.isZongBu(GlobalFunctions.localShopID()))
			{
				// Added only when GlobalFunctions.isZongBu accepts the local shop ID.
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_IsFDSetQuanXian", DataType.BOOLEAN, QJCSManager.g_IsFDSetQuanXian));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_fdAddID", DataType.BOOLEAN, QJCSManager.g_fdAddID));
				
			}
			
			// Added only when the logged-in user's staff ID equals the same literal that gates
			// entries in the general and tsdz modules.
			if (GlobalInfo.getInstance().getUser().getStaffID().equals("8888"))
			{
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_NotHuiYuanLianSuo", DataType.BOOLEAN, QJCSManager.g_NotHuiYuanLianSuo));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_NotCangKuPeiSong", DataType.BOOLEAN, QJCSManager.g_NotCangKuPeiSong));
				
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_HuiZongShangChuanTime", DataType.INT, QJCSManager.g_HuiZongShangChuanTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_HuiYuanInfoTongBuTime", DataType.INT, QJCSManager.g_HuiYuanInfoTongBuTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_CaiPinInfoTongBuTime", DataType.INT, QJCSManager.g_CaiPinInfoTongBuTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_FangTaiInfoTongBuTime", DataType.INT, QJCSManager.g_FangTaiInfoTongBuTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_QiYeInfoTongBuTime", DataType.INT, QJCSManager.g_QiYeInfoTongBuTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_QuanXianInfoTongBuTime", DataType.INT, QJCSManager.g_QuanXianInfoTongBuTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_YangShiInfoTongBuTime", DataType.INT, QJCSManager.g_YangShiInfoTongBuTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_KuCunInfoTongBuTime", DataType.INT, QJCSManager.g_KuCunInfoTongBuTime));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_PeiSongInfoTongBuTime", DataType.INT, QJCSManager.g_PeiSongInfoTongBuTime));
				
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_CaiPinBuZiDongTongBu", DataType.BOOLEAN, QJCSManager.g_CaiPinBuZiDongTongBu));
				paraInfos.add(new ParaInfo("CommonParaMgr.lsmk", "QiYeXinXi.g_WangLuoChuanShuZhuanFa", DataType.BOOLEAN, QJCSManager.g_WangLuoChuanShuZhuanFa));
				
			}
			
		}
		
	}
	
	/**
	 * Registers the xtdj parameters, plus two kcmk parameters whose rows appear under that module.
	 */
	private void initXiTongDuiJieParas()
	{
		{
			// The same key is registered twice: once stored in the database and once stored in
			// QJCSInCfgFile. It therefore shows as two rows holding independent values, and
			// editing one does not change the other.
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_USE_Platemwrf32", DataType.BOOLEAN, QJCSManager.g_USE_Platemwrf32));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.USE_Platemwrf32", DataType.BOOLEAN, QJCSManager.g_USE_Platemwrf32, false));
			// As above, one key is given a database row and a QJCSInCfgFile row, both filed under
			// the kcmk module.
			paraInfos.add(new ParaInfo("CommonParaMgr.kcmk", "QiYeXinXi.g_PlateFuPing", DataType.BOOLEAN, QJCSManager.g_PlateFuPing));
			paraInfos.add(new ParaInfo("CommonParaMgr.kcmk", "QiYeXinXi.PlateFuPing", DataType.BOOLEAN, QJCSManager.g_PlateFuPing, false));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.IsGangWeiSheBeiDuiJie", DataType.BOOLEAN, QJCSManager.g_IsGangWeiSheBeiDuiJie));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_HuiYuanXiTongYuYiKaYiDuiJie", DataType.BOOLEAN, QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_XJTDuiJie", DataType.BOOLEAN, QJCSManager.g_XJTDuiJie));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.GW_EID", DataType.STRING, QJCSManager.GW_EID));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.GW_Userid", DataType.STRING, QJCSManager.GW_Userid));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.GW_Password", DataType.STRING, QJCSManager.GW_Password));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.GW_Userport", DataType.STRING, QJCSManager.GW_Userport));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_GW_HX_userid", DataType.STRING, QJCSManager.g_GW_HX_userid));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_GW_HX_account", DataType.STRING, QJCSManager.g_GW_HX_account));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_GW_HX_password", DataType.STRING, QJCSManager.g_GW_HX_password));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_GW_HX_sign", DataType.STRING, QJCSManager.g_GW_HX_sign));
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_GW_HX_url", DataType.STRING, QJCSManager.g_GW_HX_url));
			
			// The display text key differs from the parameter key; storage and lookup use only the
			// parameter key.
			paraInfos.add(new ParaInfo("CommonParaMgr.xtdj", "QiYeXinXi.g_LightControlComIndex", DataType.BOOLEAN, QJCSManager.g_UseLightControl));
		}
		
	}
	
	/**
	 * Registers the tsdz module parameters. The first four are listed for every user, and the rest
	 * only when the staff ID matches.
	 */
	private void initTeShuDingZhiParas()
	{
		{
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.QiCheDingZhiXiangMu", DataType.BOOLEAN, QJCSManager.g_IsQiCheDingZhiXiangMu));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_XYYSDYCSJS", DataType.INT, QJCSManager.g_XYYSDYCSJS));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.QiCheDingZhiXiangMu", DataType.BOOLEAN, QJCSManager.g_IsQiCheDingZhiXiangMu));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_ShowTaiQuYingYeFenXi", DataType.BOOLEAN, QJCSManager.g_ShowTaiQuYingYeFenXi));
			
			// The return only ends this method; it is the last one initParas calls.
			if (!GlobalInfo.getInstance().getUser().getStaffID().equals("8888"))
			{
				return;
			}
			
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_BoZiDingZhi", DataType.BOOLEAN, QJCSManager.g_BoZiDingZhi));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_ShuangZiXingDingZhi", DataType.BOOLEAN, QJCSManager.g_ShuangZiXingDingZhi));
			
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransUpload", DataType.BOOLEAN, QJCSManager.g_TechTransUpload));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransApiKey", DataType.STRING, QJCSManager.g_TechTransApiKey));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransStoreCode", DataType.STRING, QJCSManager.g_TechTransStoreCode));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransTillId", DataType.STRING, QJCSManager.g_TechTransTillId));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransCashier", DataType.STRING, QJCSManager.g_TechTransCashier));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransItemCode", DataType.STRING, QJCSManager.g_TechTransItemCode));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransItemOrgId", DataType.STRING, QJCSManager.g_TechTransItemOrgId));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransTenderCode", DataType.STRING, QJCSManager.g_TechTransTenderCode));
			paraInfos.add(new ParaInfo("CommonParaMgr.tsdz", "QiYeXinXi.g_TechTransBaseCurrencyCode", DataType.STRING, QJCSManager.g_TechTransBaseCurrencyCode));
		}
		
	}
	
	/**
	 * Registers the descriptors and fills colNames before the model is built, because
	 * getColumnCount reads colNames. The six headers line up with the six column types in
	 * getColumnClass and the first six slots of each row.
	 */
	private JScrollPane crtTablePanel()
	{
		// 初始化参数
		{
			// 初始化各型参数
			initParas();
			// 设置表头
			colNames.add(getMessage("CommonParaMgr.ssmk"));
			colNames.add(getMessage("CommonParaMgr.csm"));
			colNames.add(getMessage("CommonParaMgr.zxz"));
			colNames.add(getMessage("CommonParaMgr.bez"));
			colNames.add(getMessage("CommonParaMgr.fdz"));
			colNames.add(getMessage("CommonParaMgr.zfz"));
		}
		
		// tableModel is assigned before the table is created, because the renderer override below
		// calls tableModel.isCellEditable.
		tableModel = new TableModel();
		table = new CommonTable(tableModel)
		{
			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// The Boolean column uses JTable's checkbox renderer, which is not a
				// DefaultTableCellRenderer. It is returned untouched, so checkbox cells are never
				// greyed.
				TableCellRenderer superRenderer = super.getCellRenderer(row, column);
				if (!(superRenderer instanceof DefaultTableCellRenderer))
				{
					return superRenderer;
				}
				
				// JTable reuses one default renderer per column class across all cells, so
				// alignment and background must be set on every call. Otherwise the grey
				// background of a read-only cell would carry over to the next cell painted.
				DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) superRenderer;
				if (column == 1 || column == 2)
				{
					renderer.setHorizontalAlignment(SwingConstants.LEFT);
				}
				else
				{
					renderer.setHorizontalAlignment(SwingConstants.CENTER);
				}
				// Grey marks the slots that do not match the row's type. For example, an INT row
				// greys its decimal and text cells and leaves only the integer cell white.
				if (!tableModel.isCellEditable(row, column))
				{
					renderer.setBackground(Color.LIGHT_GRAY);
				}
				else
				{
					renderer.setBackground(Color.white);
				}
				
				return renderer;
			}
		};
		// 基础设置
		{
			// With AUTO_RESIZE_OFF, the set widths hold and the scroll pane scrolls sideways
			// instead of squeezing the columns. The column indexes here follow the same six-column
			// layout as the model.
			table.setColWidth(0, 100);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.getColumnModel().getColumn(1).setPreferredWidth(350);
			table.setColWidth(2, 80);
			table.setColWidth(3, 80);
			table.setColWidth(4, 80);
			table.getColumnModel().getColumn(5).setPreferredWidth(705);
		}
		
		JScrollPane scrollPane = new JScrollPane(table);
		
		return scrollPane;
	}
	
	/**
	 * Resolves a message key through the enterprise-info screen that owns this panel. ParaInfo and
	 * the headers call it during construction, so qiYeXinXi must already be set.
	 */
	private String getMessage(String key)
	{
		return qiYeXinXi.getMessage(key);
	}
	
	/**
	 * A raw combo box holding only Strings; reflash casts its selection to String.
	 */
	private JComboBox cbxMdl;
	private JTextField tfParaName;
	
	private TableModel tableModel;
	private CommonTable table;
	/**
	 * Incremented in reflash and compared in done. SwingWorker runs done on the event thread, and
	 * the filter listeners that call reflash also run there.
	 */
	private int reflashSeq;
	
	/**
	 * Reads the outer data list on every call, so replacing data and firing a change is all a
	 * reload needs.
	 */
	private class TableModel extends AbstractTableModel
	{
		
		@Override
		public int getColumnCount()
		{
			return colNames.size();
		}
		
		/**
		 * These classes drive JTable's choice of editor and renderer. Integer and BigDecimal get
		 * number editors built from the typed text, and Boolean gets a checkbox. They must match
		 * what getValueAt returns for each column.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
				case 1:
					return String.class;
				case 2:
					return Integer.class;
				case 3:
					return Boolean.class;
				case 4:
					return BigDecimal.class;
				case 5:
					return String.class;
				default:
					return String.class;
			}
		}
		
		/**
		 * Header text comes from colNames, filled in crtTablePanel.
		 */
		public String getColumnName(int column)
		{
			return colNames.get(column);
		}
		
		@Override
		public int getRowCount()
		{
			return data.size();
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// The decimal column returns null for rows of any other type, so those cells stay
			// blank even if slot 4 holds a database value. The other value columns show their raw
			// slot for every row.
			if (columnIndex == 4)
			{
				if (!isCellEditable(rowIndex, columnIndex))
				{
					return null;
				}
			}
			
			Object val = data.get(rowIndex)[columnIndex];
			// Turns the stored Byte into the Boolean the checkbox needs. For example, byte 1 or 2
			// gives true, and byte 0 or null gives false.
			if (columnIndex == 3)
			{
				Byte bVal = (Byte) val;
				if (bVal == null || bVal == 0)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				return val;
			}
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// A value column is editable only when its type matches the type text in slot 6, for
			// example column 2 only for "INT". Columns 0 and 1 are never editable. This also
			// drives the grey background and the blanking of the decimal column.
			Object v[] = data.get(rowIndex);
			
			switch (columnIndex)
			{
				case 0:
				case 1:
					return false;
				case 2:
					return v[6].equals("INT");
				case 3:
					return v[6].equals("BOOLEAN");
				case 4:
					return v[6].equals("DOUBLE");
				case 5:
					return v[6].equals("STRING");
				default:
					return false;
			}
		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// Only columns 2 to 5 can be edited, and each goes to its own setter; anything else is
			// ignored.
			switch (columnIndex)
			{
				case 2:
					setValutAtInt(aValue, rowIndex, columnIndex);
					break;
				case 3:
					setValutAtBoolean(aValue, rowIndex, columnIndex);
					break;
				case 4:
					setValutAtDouble(aValue, rowIndex, columnIndex);
					break;
				case 5:
					setValutAtString(aValue, rowIndex, columnIndex);
					break;
				default:
					;
			}
			
		}
		
		/**
		 * Stores an edited integer. The row is updated and redrawn first, and the value is saved
		 * afterwards, so if the save fails the new value stays on screen.
		 */
		private void setValutAtInt(Object aValue, int rowIndex, int columnIndex)
		{
			Object v[] = data.get(rowIndex);
			
			Integer val = (Integer) aValue;
			data.get(rowIndex)[columnIndex] = val;
			tableModel.fireTableDataChanged();
			
			Integer inDb = (Integer) v[8];
			// For rows kept outside the database, the value is written to QJCSInCfgFile as text,
			// for example 30 becomes "30". A null Integer becomes the text "null", which the next
			// reload parses back to a blank cell.
			if (inDb == 0)
			{
				QJCSInCfgFile fqjcs = QJCSInCfgFile.getInstance();
				fqjcs.setStrVal((String) v[7], String.valueOf(val));
				return;
			}
			
			// Database path: asks spring.loadBean for the QuanJuCanShu bean matching a WHERE
			// clause on the key. A null result means there is none yet, so a new bean named after
			// the key is made. Only IntVal is changed, and the other value fields of an existing
			// bean are kept.
			String sql = String.format("WHERE Name = '%s'\n", v[7]);
			QuanJuCanShu qjcs = (QuanJuCanShu) spring.loadBean("QuanJuCanShu", sql);
			if (qjcs == null)
			{
				qjcs = new QuanJuCanShu();
				qjcs.setName((String) v[7]);
			}
			
			if (val == null)
			{
				qjcs.setIntVal(null);
			}
			else
			{
				qjcs.setIntVal(val);
			}
			
			// Inserts the new bean or updates the existing one.
			spring.saveOrUpdate(qjcs);
		}
		
		/**
		 * Stores an edited checkbox. A null value counts as false. The row always gets byte 1 or 0
		 * so that it keeps the Byte form that getValueAt casts.
		 */
		private void setValutAtBoolean(Object aValue, int rowIndex, int columnIndex)
		{
			Object v[] = data.get(rowIndex);
			
			Boolean val = (Boolean) aValue;
			if (val == null)
			{
				val = false;
			}
			
			Integer inDb = (Integer) v[8];
			if (inDb == 0)
			{
				QJCSInCfgFile fqjcs = QJCSInCfgFile.getInstance();
				// Writes the text "true" or "false", which the reload overlay reads back with
				// Boolean.valueOf.
				fqjcs.setStrVal((String) v[7], String.valueOf(val));
				if (val)
				{
					data.get(rowIndex)[columnIndex] = (byte) 1;
				}
				else
				{
					data.get(rowIndex)[columnIndex] = (byte) 0;
				}
				tableModel.fireTableDataChanged();
				return;
			}
			
			String sql = String.format("WHERE Name = '%s'\n", v[7]);
			QuanJuCanShu qjcs = (QuanJuCanShu) spring.loadBean("QuanJuCanShu", sql);
			if (qjcs == null)
			{
				qjcs = new QuanJuCanShu();
				qjcs.setName((String) v[7]);
			}
			
			if (val)
			{
				sql += "SET BoolVal = 1\n";
				
				// The bean takes a Boolean while the row keeps a byte. On this path the save
				// happens before the redraw.
				qjcs.setBoolVal(true);
				data.get(rowIndex)[columnIndex] = (byte) 1;
			}
			else
			{
				qjcs.setBoolVal(false);
				data.get(rowIndex)[columnIndex] = (byte) 0;
			}
			
			spring.saveOrUpdate(qjcs);
			tableModel.fireTableDataChanged();
		}
		
		/**
		 * Stores an edited decimal. A cleared cell arrives as null and is stored as zero, so the
		 * cell shows 0 instead of blank.
		 */
		private void setValutAtDouble(Object aValue, int rowIndex, int columnIndex)
		{
			Object v[] = data.get(rowIndex);
			
			BigDecimal val = (BigDecimal) aValue;
			if (val == null)
			{
				val = BigDecimal.ZERO;
			}
			data.get(rowIndex)[columnIndex] = val;
			tableModel.fireTableDataChanged();
			
			Integer inDb = (Integer) v[8];
			// Written as BigDecimal text. For example, 2.50 is stored as "2.50", and the next
			// reload shows it as 2.5 because it is parsed through a double.
			if (inDb == 0)
			{
				QJCSInCfgFile fqjcs = QJCSInCfgFile.getInstance();
				fqjcs.setStrVal((String) v[7], String.valueOf(val));
				return;
			}
			
			String sql = String.format("WHERE Name = '%s'\n", v[7]);
			QuanJuCanShu qjcs = (QuanJuCanShu) spring.loadBean("QuanJuCanShu", sql);
			if (qjcs == null)
			{
				qjcs = new QuanJuCanShu();
				qjcs.setName((String) v[7]);
			}
			
			// Only DoubleVal changes, and the other fields of an existing bean are kept.
			qjcs.setDoubleVal(val);
			spring.saveOrUpdate(qjcs);
		}
		
		/**
		 * Stores edited text. A null value becomes the empty string.
		 */
		private void setValutAtString(Object aValue, int rowIndex, int columnIndex)
		{
			Object v[] = data.get(rowIndex);
			
			String val = (String) aValue;
			if (val == null)
			{
				val = "";
			}
			
			// If the database already holds a row with this key and exactly this text, the method
			// returns without touching the cell or either store. The comparison uses the plain
			// text before any encryption. For example, the value O'Neil is queried as O''Neil.
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM QuanJuCanShu\n";
			sql += String.format("WHERE Name = '%s'\n", v[7]);
			// 单引号转义，防止输入内容破坏SQL
			sql += String.format("      AND StrVal = '%s'\n", val.replace("'", "''"));
			// The count comes back as an Object and is cast to Integer. Any count of 1 or more
			// ends the edit here.
			Integer count = (Integer) spring.executeSqlRetObj(sql);
			if (count > 0)
			{
				return;
			}
			
			// With the encrypt flag set, the text is replaced by its encrypted form before it is
			// shown and stored. If encryption throws, the error is logged and the plain text is
			// kept.
			Integer encrypt = (Integer) v[9];
			if (encrypt == 1)
			{
				try
				{
					val = SapSecurityUtil.encrypt(val);
				}
				catch (Exception e)
				{
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			
			// The cell shows the stored form, which is the encrypted text when the encrypt flag is
			// 1.
			data.get(rowIndex)[columnIndex] = val;
			tableModel.fireTableDataChanged();
			
			Integer inDb = (Integer) v[8];
			// Rows kept outside the database write the text to QJCSInCfgFile under their key and
			// stop here.
			if (inDb == 0)
			{
				QJCSInCfgFile fqjcs = QJCSInCfgFile.getInstance();
				fqjcs.setStrVal((String) v[7], val);
				return;
			}
			
			// Database path, as in the other setters: load or create the bean by key, change only
			// StrVal, and save.
			sql = String.format("WHERE Name = '%s'\n", v[7]);
			QuanJuCanShu qjcs = (QuanJuCanShu) spring.loadBean("QuanJuCanShu", sql);
			if (qjcs == null)
			{
				qjcs = new QuanJuCanShu();
				qjcs.setName((String) v[7]);
			}
			
			qjcs.setStrVal(val);
			spring.saveOrUpdate(qjcs);
		}
	}
	
	// 表格中数据内容 V<Obj[]>
	private List<String> colNames = new Vector<>();
	/**
	 * The currently shown rows, in the slot layout built by getDateQJCS. The list is replaced as a
	 * whole in done and read by the table model. The initial empty list gives zero rows.
	 */
	private List<Object[]> data = new Vector<>();
	/**
	 * Filled once by initParas during construction and read afterwards by every reload worker.
	 */
	private List<ParaInfo> paraInfos = new Vector<>();
	
	/**
	 * 全局参数的私有类
	 */
	private class ParaInfo
	{
		/**
		 * mdl and name hold resolved display text, not message keys. The module filter and the
		 * sort compare this text.
		 */
		String mdl;
		String name;
		DataType type;
		/**
		 * The key used both as the Name column in QuanJuCanShu and as the lookup key in
		 * QJCSInCfgFile.
		 */
		String paraKey;
		/**
		 * 1 means the value lives in the database and 0 means it lives in QJCSInCfgFile. It is
		 * copied into row slot 8.
		 */
		int inDb;
		/**
		 * 1 means string edits are encrypted before they are stored. It is copied into row slot 9.
		 */
		int encrypt;
		
		/**
		 * Display text is resolved here, once per descriptor, when the panel is built. The Boolean
		 * arguments are unboxed, so passing null would throw NullPointerException.
		 */
		public ParaInfo(String mdl, String name, DataType type, String paraKey, Boolean inDb, Boolean encrypt)
		{
			// getMessage and qiYeXinXi.getMessage go through the same screen, so both fields are
			// resolved the same way.
			this.mdl = getMessage(mdl);
			this.name = qiYeXinXi.getMessage(name);
			this.type = type;
			this.paraKey = paraKey;
			if (inDb)
			{
				this.inDb = 1;
			}
			else
			{
				this.inDb = 0;
			}
			if (encrypt)
			{
				this.encrypt = 1;
			}
			else
			{
				this.encrypt = 0;
			}
		}
		
		/**
		 * Defaults to no encryption.
		 */
		public ParaInfo(String mdl, String name, DataType type, String paraKey, Boolean inDb)
		{
			this(mdl, name, type, paraKey, inDb, false);
			
		}
		
		/**
		 * Defaults to database storage with no encryption; most registrations use this form.
		 */
		public ParaInfo(String mdl, String name, DataType type, String paraKey)
		{
			this(mdl, name, type, paraKey, true);
			
		}
	}
	
	private SpringContextAdapter spring;
	private QiYeXinXi qiYeXinXi;
	/**
	 * Created with getClass(), so a subclass logs under its own name. It records the errors that
	 * the reload worker and the encryption step swallow.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
}
