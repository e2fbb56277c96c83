/*
 * Keeps one open bill per warehouse or department scope: a TiaoJiaDan row with Finished = 0 and
 * its BeiTiaoJiaWuPing goods rows, each holding stock quantity, stock price, an entered price and
 * their difference. Two tabs share the class; the entry tab edits the open bill and the query tab
 * (TiaoJiaSerachPane) lists bills. The scope combo's selected name feeds the WHERE clause of
 * nearly every SQL statement, and reflashTbl reloads the rows into allItems, itemsInTbl and
 * itemIdToIdx, which the table model, the save batches and the keyboard entry all read. Edits
 * change only memory until saveTblData writes them back. The lifecycle buttons start a bill,
 * cancel it, or finish it through updateItemInfo, proTJD and updateBillInfo, strictly in that
 * order.
 */
package com.bralarel.client.jinXiaoCun.tiaoJia;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ComCompent.SelectBeanDlgBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.jinXiaoCun.ymcl.QiJianManager;
import com.bralarel.framework.beans.Goods;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.ref.ImageManager;
import com.bralarel.xcomponent.XFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.WhenNoDataTypeEnum;
import net.sf.jasperreports.swing.JRViewer;

import org.hibernate.classic.Session;

/**
 * Subclasses only pick the scope kind through getTiaoJiaType; as a SelectResultReceiver, the goods
 * selection dialog opened by AddGoodsAction hands its chosen goods back through pushSelectResult.
 */
public abstract class GoodsTiaoJiaBase extends DynamicReportBase implements SelectBeanDlgBase.SelectResultReceiver {
	/**
	 * Query tab, created in createChaXunPanel and reloaded every time the user switches to it.
	 */
	private TiaoJiaSerachPane chaXunPanel;

	/**
	 * CAN_KU makes every query join Warehouse and ShangPingKuCunQingKuang by warehouse name;
	 * BU_MEM joins Department and ShangPingBuMenQingKuang by department name.
	 */
	protected enum TiaoJiaType {
		CAN_KU, BU_MEM
	};

	protected Dimension getOwnerDialogSize() {
		return XFrame.MIN_SIZE;
	}

	public ImageIcon getIcon() {
		// If no image exists for this class's own icon name, the shared temp.png under the same
		// path is returned instead.
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", getIconPath(), getIconName()));
		if (icon == null) {
			icon = ImageManager.getImgIcon(String.format("%s%s", getIconPath(), "temp.png"));
		}
		return icon;
	}

	public String getIconName() {
		// The icon file is named after the concrete subclass, so a subclass named Foo looks for
		// Foo.png.
		return String.format("%s%s", this.getClass().getSimpleName(), ".png");
	}

	public void init() {
		// The tabs are added in a fixed order, entry first and query second; the change listener
		// below depends on the query tab sitting at index 1.
		tabPanel = new JTabbedPane();

		String tip = null;
		// The same scope word goes into both tab titles, so each subclass shows its own kind of
		// scope.
		if (getTiaoJiaType() == TiaoJiaType.BU_MEM) {
			tip = getMessage("DptLiRun.bm");
		} else {
			tip = getMessage("SPLSJHDJCXDlg.colCangKu");
		}

		String tabName = getMessage("GoodsTiaoJiaBase.TiaoJiaLuRu", new String[] { tip });
		tabPanel.addTab(tabName, createLuRuPanel());

		tabName = getMessage("GoodsTiaoJiaBase.TiaoJiaChaXun", new String[] { tip });
		tabPanel.addTab(tabName, createChaXunPanel());

		tabPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Reloading on every switch to the query tab lets it show bills that were just
				// finished or cancelled on the entry tab.
				if (tabPanel.getSelectedIndex() == 1) {
					chaXunPanel.reflash();
				}
			}
		});

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(tabPanel, BorderLayout.CENTER);
	}

	private JPanel createLuRuPanel() {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(createNorthPanel(), BorderLayout.NORTH);
		pane.add(createCenterPanel(), BorderLayout.CENTER);

		return pane;
	}

	private JPanel createChaXunPanel() {
		// The pane gets this object before init, so whatever init sets up can already reach back
		// to this class.
		chaXunPanel = new TiaoJiaSerachPane();
		chaXunPanel.setBillBase(this);
		chaXunPanel.init();

		return chaXunPanel;
	}

	public void setTabPanel(JTabbedPane tabPanel) {
		this.tabPanel = tabPanel;
	}

	public JTabbedPane getTabPanel() {
		return tabPanel;
	}

	public void reflash() {
		// Both lookups run off the event thread; the combos are only touched in done, which Swing
		// runs back on the event thread.
		new SwingWorker<Void, Void>() {
			List<String> scopes;
			List<String> goodSuperTypes;

			protected Void doInBackground() throws Exception {
				String sql = "";
				if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
					sql = "SELECT WarehouseName FROM Warehouse ORDER BY WarehouseID ASC";
				} else {
					sql = "SELECT DepartMentName FROM DepartMent ORDER BY DepartMentID ASC";
				}
				// Sorted by ID, so after a fresh load the first scope in the list is the one with
				// the lowest ID.
				scopes = executeSqlRetList(sql);

				sql = "SELECT [Name] FROM GoodsSuperType ORDER BY [ID] ASC";
				goodSuperTypes = executeSqlRetList(sql);

				return null;
			}

			protected void done() {
				// If either query returned null, both combos keep their old contents.
				if (scopes == null || goodSuperTypes == null) {
					return;
				}

				// The old selection is restored after the refill; adding the first item to an
				// empty combo box selects it, which fires ItemListenerForScope and reloads the
				// table.
				Object curValue = cbScope.getSelectedItem();
				cbScope.removeAllItems();
				for (String scope : scopes) {
					cbScope.addItem(scope);
				}
				if (curValue == null) {
					cbScope.setSelectedIndex(0);
				} else {
					cbScope.setSelectedItem(curValue);
				}

				curValue = cbGst.getSelectedItem();
				cbGst.removeAllItems();
				// The blank entry at index 0 means no super type filter; initTitleInfo and
				// reflashTbl both treat index 0 or an empty name that way.
				cbGst.addItem("");
				for (String gst : goodSuperTypes) {
					cbGst.addItem(gst);
				}
				if (curValue == null) {
					cbGst.setSelectedItem("");
				} else {
					cbGst.setSelectedItem(curValue);
				}
			}
		}.execute();
	}

	protected abstract TiaoJiaType getTiaoJiaType();

	public void pushSelectResult(List<Object> selectedBeans) {
		// Saving first matters because reflashTbl rebuilds every row from the database, so unsaved
		// price edits would otherwise be lost.
		saveTblData();

		String goodsIds = "";
		for (int i = 0; i < selectedBeans.size(); ++i) {
			Goods goods = (Goods) selectedBeans.get(i);

			// Builds a quoted, comma-separated SQL list with quotes doubled, e.g. IDs A1 and B'2
			// give 'A1','B''2'.
			if (goodsIds.equals("")) {
				goodsIds = String.format("'%s'", escapeQuotes(goods.getGoodsID()));
			} else {
				goodsIds = String.format("%s,'%s'", goodsIds, escapeQuotes(goods.getGoodsID()));
			}
		}

		// An empty selection inserts nothing, but the table is still reloaded.
		if (!goodsIds.equals("")) {
			addGoods(goodsIds);
		}

		reflashTbl();
	}

	protected void initTitleInfo() {
		// Each entry pairs a title line with its font size: the scope title at 14, then the type
		// filter and print time lines at 9.
		titleInfo.clear();

		String str = getMessageSource().getMessage("GoodsTiaoJiaBase.pddTitle", new String[] { (String) cbScope.getSelectedItem() });
		titleInfo.add(new Object[] { str, 14 });

		String dl = getMessage("QianBu");
		// Index 0 is the blank entry added by reflash or ItemListenerForGst, shown as the "all"
		// text.
		if (cbGst.getSelectedIndex() != 0) {
			dl = (String) cbGst.getSelectedItem();
		}

		String xl = getMessage("QianBu");
		if (cbGt.getSelectedIndex() != 0) {
			xl = (String) cbGt.getSelectedItem();
		}

		str = getMessageSource().getMessage("GoodsTiaoJiaBase.pddTips1", new String[] { dl, xl });
		titleInfo.add(new Object[] { str, 9 });

		str = getMessageSource().getMessage("GoodsTiaoJiaBase.pddTips2", new String[] { sdfTime.format(new Date()) });
		titleInfo.add(new Object[] { str, 9 });
	}

	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Four columns get a fifth of the usable page width and the last takes the rest; a usable
		// width of 523, for example, gives four columns of 104 and a last of 107.
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		int width = sumWidth / 5;
		colsTmp.add(new ColInfo("wpbh", "", width, String.class));
		colsTmp.add(new ColInfo("wpmc", "", width, String.class));
		colsTmp.add(new ColInfo("dw", "", width, String.class));
		colsTmp.add(new ColInfo("ydj", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("tzhdj", "", sumWidth - width * 4, BigDecimal.class));

		for (ColInfo c : colsTmp) {
			// Each column's display name comes from a message key built from its short name, such
			// as GoodsTiaoJiaBase.wpbh.
			c.dspName = getMessage(String.format("GoodsTiaoJiaBase.%s", c.name));
		}

		return colsTmp;
	}

	protected void initParaInfo() {
		paraInfos.clear();
	}

	protected String getReportSaveName() {
		return getMessageSource().getMessage("GoodsTiaoJiaBase.pddTitle", new String[] { (String) cbScope.getSelectedItem() });
	}

	/**
	 * Only rows visible after the type filter are reported, with ID, name, unit and both prices.
	 */
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		// The five values are matched by position to the five ColInfo entries built in
		// initColInfo.
		List<Object[]> data = new Vector<Object[]>();
		for (Object[] v : itemsInTbl) {
			data.add(new Object[] { v[0], v[1], v[2], v[4], v[5] });
		}

		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	protected Map<String, Object> getParaInReoprt() {
		return new HashMap<String, Object>();
	}

	/**
	 * Left empty, so the printed report has no summary band.
	 */
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {
	}

	private void reflashTbl() {
		// The three filter values are read once up front and used for the whole reload.
		final String scopeName = (String) cbScope.getSelectedItem();
		final String gstName = (String) cbGst.getSelectedItem();
		final String gtName = (String) cbGt.getSelectedItem();

		String sql = "";
		// The selected columns fix the row layout used everywhere: 0 ID, 1 name, 2 unit, 3
		// quantity, 4 stock price, 5 entered price, 6 difference, 7 and 8 amounts, 9 to 12 type
		// IDs and names, 13 row PID.
		sql += "SELECT item.BeiTiaoJiaWuPingID\n";
		sql += "       ,item.BeiTiaoJiaWuPingName\n";
		sql += "       ,item.DanWei\n";
		// The WHERE clause keeps only open bills, so these CASE branches always take the live
		// stock figures; the LEFT JOIN gives null quantity and price when the goods has no stock
		// row in this scope.
		sql += "       ,CASE WHEN Finished = 0 THEN kcqk.Shuliang ELSE item.KuCunShuLiang END KuCunShuLiang\n";
		sql += "       ,CASE WHEN Finished = 0 THEN kcqk.JiaGe ELSE item.KuCunDanJia END KuCunDanJia\n";
		sql += "       ,item.TiaoJiaDanJia\n";
		sql += "       ,CASE WHEN Finished = 0 THEN item.TiaoJiaDanJia - kcqk.JiaGe ELSE item.ChaJia END ChaJia \n";
		sql += "       ,item.KuCunJinE\n";
		sql += "       ,item.TiaoZhengJinE\n";
		sql += "       ,item.DaLeiID\n";
		sql += "       ,item.DaLeiName\n";
		sql += "       ,item.XiaoLeiID\n";
		sql += "       ,item.XiaoLeiName\n";
		sql += "       ,item.PID\n";
		sql += "FROM BeiTiaoJiaWuPing item\n";
		sql += "INNER JOIN Goods g ON item.BeiTiaoJiaWuPingID = g.GoodsID\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		sql += "INNER JOIN TiaoJiaDan bill ON item.TiaoJiaD = bill.PID\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			sql += "LEFT JOIN ShangPingKuCunQingKuang kcqk ON kcqk.ShangPing = g.PID AND ck.PID = kcqk.CangKu\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			sql += "LEFT JOIN ShangPingBuMenQingKuang kcqk ON kcqk.ShangPing = g.PID AND bm.PID = kcqk.BuMen\n";
		}
		sql += "WHERE Finished = 0 \n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(scopeName));
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(scopeName));
		}

		// The query runs on the calling thread, which for the combo listeners and buttons is the
		// event thread.
		List<Object[]> itemsTmp = executeSqlRetList(sql);

		// All three collections are cleared before the null check, so a failed query leaves an
		// empty table rather than stale rows.
		allItems.clear();
		itemsInTbl.clear();
		itemIdToIdx.clear();

		try {
			if (itemsTmp == null) {
				logger.error("itemsTmp is null");
				return;
			}

			// Index 10 holds the super type name and index 12 the sub type name; these are what
			// the combo filters compare against.
			for (Object[] item : itemsTmp) {
				String gCode = (String) item[0];
				String dlName = (String) item[10];
				String xlName = (String) item[12];

				allItems.add(item);

				// filter by sub type if chosen, otherwise by super type
				if (gtName == null || gtName.equals("")) {
					if (gstName != null && !gstName.equals("")) {
						if (!dlName.equals(gstName)) {
							continue;
						}
					}
				} else {
					if (!xlName.equals(gtName)) {
						continue;
					}
				}

				// Rows reach here when no filter is set or when they match it; itemIdToIdx stores
				// each row's position in itemsInTbl, so a lookup gives the table row directly.
				itemsInTbl.add(item);
				itemIdToIdx.put(gCode, itemsInTbl.size() - 1);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		} finally {
			// The finally block also runs after the early return on null, so the table repaints
			// and the controls reset to the not-editing state on every path.
			tableModel.fireTableDataChanged();
			setCompontentStatus(false);
		}
	}

	private void saveTblData() {
		// Writes columns 5 and 6 of every loaded row, including rows hidden by the type filter, by
		// joining the open bill's items to a derived table of SELECT ... UNION ALL rows keyed by
		// goods ID.
		String sql = "";
		sql += "UPDATE BeiTiaoJiaWuPing\n";
		sql += "SET TiaoJiaDanJia = t.tj\n";
		sql += "    ,ChaJia = t.cj\n";
		sql += "FROM BeiTiaoJiaWuPing item\n";
		sql += "INNER JOIN TiaoJiaDan bill ON item.TiaoJiaD = bill.PID\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		// The %s is filled later by each batch of UNION ALL selects; the scope name is already
		// formatted into the string before that happens.
		sql += "INNER JOIN (%s) t ON t.BeiTiaoJiaWuPingID = item.BeiTiaoJiaWuPingID\n";
		sql += "WHERE bill.Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}

		String strItem = "";
		for (int i = 0; i < allItems.size(); ++i) {
			Object[] item = allItems.get(i);
			String id = (String) item[0];
			// String.valueOf turns a null price or difference into the text null, which the SQL
			// reads as NULL.
			BigDecimal tj = (BigDecimal) item[5];
			BigDecimal cj = (BigDecimal) item[6];

			if (strItem.equals("")) {
				strItem = String.format("SELECT '%s' BeiTiaoJiaWuPingID, %s tj,%s cj", escapeQuotes(id), String.valueOf(tj), String.valueOf(cj));
			} else {
				strItem = String.format("%s\n UNION ALL \nSELECT '%s' BeiTiaoJiaWuPingID, %s tj,%s cj", strItem, escapeQuotes(id), String.valueOf(tj),
						String.valueOf(cj));
			}

			// A batch is flushed at every multiple of 50 after the first row; with 120 rows the
			// statements carry rows 0–50 (51), 51–100 (50) and, after the loop, 101–119 (19).
			if (i != 0 && i % 50 == 0) {
				executeUpdateSql(String.format(sql, strItem));
				strItem = "";
			}
		}

		// Sends the leftover batch; with no loaded rows no statement runs at all.
		if (!strItem.equals("")) {
			executeUpdateSql(String.format(sql, strItem));
		}
	}

	// ***生成页面部件***//

	private JTabbedPane tabPanel;
	/**
	 * The scope whose name drives every statement; changing it reloads the table.
	 */
	private JComboBox cbScope;
	/**
	 * Super type filter; selecting a value refills cbGt with that super type's sub types.
	 */
	private JComboBox cbGst;
	/**
	 * Sub type filter; when set it overrides the super type filter in reflashTbl.
	 */
	private JComboBox cbGt;
	private JButton saveBtn;
	private JButton addGoodsBtn;
	private JButton addAllGoodsBtn;
	private JButton rmvGoodsBtn;
	private JButton rmvAllGoodsBtn;
	private JButton beginPanDianBtn;
	private JButton cancelPanDianBtn;
	private JButton endPanDianBtn;
	private JButton exportBtn;// 导出报表
	private JButton importBtn;// 导入产品
	private JButton printBtn;

	private JPanel createNorthPanel() {
		// One shared fixed size keeps the three combo boxes the same width.
		Dimension fixSize = ParaForInputBase.fixSizeForComponent;

		JLabel lScope = new JLabel();
		if (getTiaoJiaType() == TiaoJiaType.BU_MEM) {
			lScope.setText(getMessage("GoodsTiaoJiaBase.bmmc"));
		} else {
			lScope.setText(getMessage("GoodsTiaoJiaBase.ckmc"));
		}
		cbScope = new JComboBox();
		cbScope.addItemListener(new ItemListenerForScope());
		fixSize(cbScope, fixSize);

		JLabel lGst = new JLabel(getMessage("GoodsTiaoJiaBase.gst"));
		cbGst = new JComboBox();
		fixSize(cbGst, fixSize);
		cbGst.addItemListener(new ItemListenerForGst());

		JLabel lGt = new JLabel(getMessage("GoodsTiaoJiaBase.gt"));
		cbGt = new JComboBox();
		cbGt.addItemListener(new ItemListenerForGt());
		fixSize(cbGt, fixSize);

		PanelBuilder pb = new PanelBuilder();
		// Zero weights keep the labels and combos at their preferred size, and the trailing glue
		// pushes them to the left.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));
		pb.add(lScope);
		pb.add(cbScope);
		pb.add(lGst);
		pb.add(cbGst);
		pb.add(lGt);
		pb.add(cbGt);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());

		pb.doLayout(panel);

		return panel;
	}

	private class ItemListenerForGst implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// A selection change fires a DESELECTED event for the old item as well as a SELECTED
			// event for the new one; only the SELECTED event is acted on.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}

			// An empty name, the blank entry, loads every sub type.
			final String gstName = (String) e.getItem();

			new SwingWorker<Void, Void>() {
				List<String> gts;

				protected Void doInBackground() throws Exception {
					String sql = "";
					sql += "SELECT gt.[GoodsTypeName] \n";
					sql += "FROM GoodsType gt\n";
					sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
					// With no WHERE, sub types from all super types are listed.
					if (!"".equals(gstName)) {
						sql += String.format("WHERE gst.[Name] = '%s'\n", escapeQuotes(gstName));
					}
					sql += "ORDER BY gt.[GoodsTypeID] ASC\n";
					gts = executeSqlRetList(sql);

					return null;
				}

				protected void done() {
					if (gts == null) {
						return;
					}

					// Refilling selects the blank entry first, which fires ItemListenerForGt and
					// reloads the table; the old sub type is then re-selected only if it is still
					// in the list.
					Object curValue = cbGt.getSelectedItem();
					cbGt.removeAllItems();
					cbGt.addItem("");
					for (String gt : gts) {
						cbGt.addItem(gt);
					}
					if (curValue == null) {
						cbGt.setSelectedItem("");
					} else {
						cbGt.setSelectedItem(curValue);
					}
				}
			}.execute();
		}
	}

	private class ItemListenerForGt implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Any newly selected sub type, including the blank one, reloads the table with the new
			// filter.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}

			reflashTbl();
		}
	}

	private class ItemListenerForScope implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// A new scope means a different open bill, so the rows are reloaded from the database.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}

			reflashTbl();
		}
	}

	/**
	 * The same object feeds the Swing table and, through JRDataSource, the export report; beanIdx
	 * is the report's row cursor over itemsInTbl.
	 */
	private class TableModel extends AbstractTableModel implements JRDataSource {

		public int getColumnCount() {
			// Seven headers are loaded in createTablePanel, so only row indexes 0–6 are shown; the
			// hidden trailing values stay in each row array.
			return colInfos.size();
		}

		public Class<?> getColumnClass(int columnIndex) {
			// Columns 3 and up hold quantity, stock price, entered price and difference, all
			// numeric.
			if (columnIndex >= 3)
				return BigDecimal.class;
			return String.class;
		}

		public String getColumnName(int column) {
			return colInfos.get(column);
		}

		public int getRowCount() {
			return itemsInTbl.size();
		}

		public Object getValueAt(int row, int col) {
			// Rows are read straight from itemsInTbl, so table row numbers and itemsInTbl indexes
			// must stay the same.
			return itemsInTbl.get(row)[col];
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// A null value, such as from an emptied numeric cell, is dropped and the row stays
			// unchanged.
			if (aValue == null) {
				return;
			}

			BigDecimal bValue = (BigDecimal) aValue;
			Object[] item = itemsInTbl.get(rowIndex);

			// Only the entered price is stored, and the difference is recomputed from it: entering
			// 12.50 over a stock price of 10.00 gives 2.50; with no stock price the difference
			// becomes null.
			if (columnIndex == 5) {
				item[5] = bValue;
				item[6] = item[4] == null ? null : bValue.subtract((BigDecimal) item[4]);
			}

			fireTableDataChanged();
			// Passing true marks unsaved edits: the scope and type filters lock and Save is
			// enabled until the next reload.
			setCompontentStatus(true);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the entered price can be edited in the table; every other column comes from the
			// database.
			return columnIndex == 5;
		}

		public Object getFieldValue(JRField field) throws JRException {
			// A report field is matched to the first column whose header ends with the field's
			// name; the export names its fields after the full header text, so they match exactly.
			for (int i = 0; i < colInfos.size(); ++i) {
				if (colInfos.get(i).endsWith(field.getName())) {
					return getValueAt(getBeanIdx(), i);
				}
			}

			return null;
		}

		public boolean next() throws JRException {
			// The cursor starts at -1, so the first next call moves to row 0; it has to be reset
			// to -1 before each fill.
			setBeanIdx(getBeanIdx() + 1);

			return getBeanIdx() < itemsInTbl.size();
		}

		public void setBeanIdx(Integer beanIdx) {
			this.beanIdx = beanIdx;
		}

		public Integer getBeanIdx() {
			return beanIdx;
		}

		/**
		 * Shared by every fill; the cursor only moves forward through next.
		 */
		private Integer beanIdx = -1;

	}

	private class KeyLstForItemId extends KeyAdapter {
		public void keyTyped(KeyEvent e) {
			// Only the Enter key triggers the lookup; other keys just type into the field.
			if (e.getKeyChar() != KeyEvent.VK_ENTER) {
				return;
			}

			if ("".equals(tfItemID.getText())) {
				String tips = getMessage("GoodsTiaoJiaBase.qntxwpbh");
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}

			String sql = "\n";
			sql += "SELECT GoodsName\n";
			sql += "FROM Goods\n";
			// The typed text is matched against both GoodsID and TiaoMa, with quotes doubled.
			sql += String.format("WHERE GoodsID = '%s'\n", tfItemID.getText().replace("'", "''"));
			sql += String.format("      OR TiaoMa = '%s'\n", tfItemID.getText().replace("'", "''"));

			String itemName = (String) executeSqlRetObj(sql);
			// An unknown entry shows a message and clears the field for another try.
			if (itemName == null || itemName.equals("")) {
				String tips = getMessageSource().getMessage("GoodsTiaoJiaBase.bczwpbh", new String[] { tfItemID.getText() });
				JOptionPane.showMessageDialog(owner, tips);

				tfItemID.setText("");
				tfItemID.requestFocusInWindow();
			} else {
				// On a match the name is shown and focus moves to the price field, ready for the
				// next Enter.
				tfItemName.setText(itemName);
				tfSpsl.setText("");
				tfSpsl.requestFocusInWindow();
			}
		}
	}

	private class KeyLstForSpsl extends KeyAdapter {
		public void keyTyped(KeyEvent e) {
			if (e.getKeyChar() != KeyEvent.VK_ENTER) {
				return;
			}

			// Pressing Enter in the price field with no goods ID resets all three fields and
			// refocuses the ID field.
			if ("".equals(tfItemID.getText())) {
				String tips = getMessage("GoodsTiaoJiaBase.qntxwpbh");
				JOptionPane.showMessageDialog(owner, tips);

				tfItemID.setText("");
				tfItemName.setText("");
				tfSpsl.setText("");
				tfItemID.requestFocusInWindow();

				return;
			}

			String sql = "\n";
			sql += "SELECT GoodsName\n";
			sql += "       ,GoodsID\n";
			sql += "FROM Goods\n";
			sql += String.format("WHERE GoodsID = '%s'\n", tfItemID.getText().replace("'", "''"));
			sql += String.format("      OR TiaoMa = '%s'\n", tfItemID.getText().replace("'", "''"));

			// Selecting two columns makes the lookup return an array, name first and ID second.
			Object[] v = (Object[]) executeSqlRetObj(sql);
			if (v == null) {
				String tips = getMessageSource().getMessage("GoodsTiaoJiaBase.bczwpbh", new String[] { tfItemID.getText() });
				JOptionPane.showMessageDialog(owner, tips);

				tfItemID.setText("");
				tfItemName.setText("");
				tfSpsl.setText("");
				tfItemID.requestFocusInWindow();

				return;
			}

			String itemName = (String) v[0];
			// The GoodsID is taken from the database because the typed text may be a TiaoMa rather
			// than the ID.
			String itemID = (String) v[1];

			// itemIdToIdx holds only rows visible under the current filter, so goods that were
			// never added or are filtered out get a message instead of an update.
			Integer row = itemIdToIdx.get(itemID);
			if (row == null) {
				String tips = getMessageSource().getMessage("GoodsTiaoJiaBase.qnxtjwp", new String[] { itemName });
				JOptionPane.showMessageDialog(owner, tips);

				return;
			}

			BigDecimal sl = null;
			try {
				// Text that isn't a number throws here; the field is cleared and refocused, e.g.
				// 12.5 parses to 12.5 but 12,5 is rejected.
				sl = BigDecimal.valueOf(Double.valueOf(tfSpsl.getText()));
			} catch (Exception ex) {
				tfSpsl.setText("");
				tfSpsl.requestFocusInWindow();

				return;
			}

			if (sl == null) {
				tfSpsl.setText("");
				tfSpsl.requestFocusInWindow();

				return;
			}

			// Going through the model recomputes the difference and switches the screen into the
			// editing state.
			tableModel.setValueAt(sl, row, 5);

			// On success all three fields clear and focus returns to the ID field for the next
			// goods.
			tfItemID.setText("");
			tfItemName.setText("");
			tfSpsl.setText("");
			tfItemID.requestFocusInWindow();
		}
	}

	private JPanel createCenterPanel() {
		// Table in the middle with the quick-entry row underneath, and the button column on the
		// right.
		JPanel panelTmp = new JPanel(new BorderLayout());
		panelTmp.add(createTablePanel(), BorderLayout.CENTER);
		panelTmp.add(createSumPanel(), BorderLayout.SOUTH);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(panelTmp, BorderLayout.CENTER);
		panel.add(createBtnPanel(), BorderLayout.EAST);

		return panel;
	}

	/**
	 * Header display names in row-column order; their count sets the table's column count.
	 */
	private List<String> colInfos = new Vector<String>();
	/**
	 * Rows of the open bill that pass the type filter, in table order.
	 */
	private List<Object[]> itemsInTbl = new Vector<Object[]>();
	/**
	 * Every row of the open bill for the scope, whatever the filter; this is the list saveTblData
	 * writes back.
	 */
	private List<Object[]> allItems = new Vector<Object[]>();
	/**
	 * Goods ID to row index in itemsInTbl, rebuilt on every reload.
	 */
	private Map<String, Integer> itemIdToIdx = new HashMap<String, Integer>();
	private TableModel tableModel;
	private CommonTable table;

	private JPanel createTablePanel() {
		// Headers come from attribute display names and must follow the same order as the first
		// seven columns of the reload query.
		Obj obj = IWD.getInstance().getObjByName("BeiTiaoJiaWuPing");
		colInfos.add(obj.getAttrByName("BeiTiaoJiaWuPingID").getDspName());
		colInfos.add(obj.getAttrByName("BeiTiaoJiaWuPingName").getDspName());
		colInfos.add(obj.getAttrByName("DanWei").getDspName());
		colInfos.add(obj.getAttrByName("KuCunShuLiang").getDspName());
		colInfos.add(obj.getAttrByName("KuCunDanJia").getDspName());
		colInfos.add(obj.getAttrByName("TiaoJiaDanJia").getDspName());
		colInfos.add(obj.getAttrByName("ChaJia").getDspName());

		tableModel = new TableModel();
		table = new CommonTable(tableModel) {

			// The renderer instance is shared between cells, so both branches set a colour;
			// otherwise the grey set for one column would carry over to the editable one.
			public TableCellRenderer getCellRenderer(int row, int column) {
				TableCellRenderer renderer = super.getCellRenderer(row, column);
				if (renderer instanceof DefaultTableCellRenderer) {
					DefaultTableCellRenderer defRenderer = (DefaultTableCellRenderer) renderer;
					if (column == 5) {
						defRenderer.setBackground(Color.white);
					} else {
						defRenderer.setBackground(Color.LIGHT_GRAY);
					}
				}

				return renderer;
			}
		};
		// Row selection is turned off in the table.
		table.setRowSelectionAllowed(false);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEtchedBorder());

		return panel;
	}

	private JPanel createBtnPanel() {
		// Builds the date input at the top of the button column; its value is the date that
		// BeginPanDian checks, and that proTJD and updateBillInfo write when a bill is finished.
		Attr attrKaiShiShiJian = new Attr();
		attrKaiShiShiJian.setDspName(getMessage("YingYeMingXiBaoBiao.kaiShiRiQi"));
		attrKaiShiShiJian.setType(Attr.AttrType.commomAttr);
		attrKaiShiShiJian.setDataType(Attr.DataType.DATE);
		paraKaiShiShiJian = createParaForInput(attrKaiShiShiJian);

		saveBtn = new JButton(new SaveAction());
		addGoodsBtn = new JButton(new AddGoodsAction());
		addAllGoodsBtn = new JButton(new AddAllGoodsAction());
		rmvGoodsBtn = new JButton(new RmvGoodsAction());
		rmvAllGoodsBtn = new JButton(new RmvAllGoodsAction());
		beginPanDianBtn = new JButton(new BeginPanDian());
		cancelPanDianBtn = new JButton(new CancelPanDian());
		endPanDianBtn = new JButton(new EndPanDian());
		printBtn = new JButton(new PrnAction());

		exportBtn = new JButton(new Export());// 导出
		importBtn = new JButton(new Import());// 导入

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
		// Adding and removing goods sit above the vertical glue; the file and bill lifecycle
		// buttons sit below it.
		pb.addLn(paraKaiShiShiJian.getComponent());
		pb.addLn(addGoodsBtn);
		pb.addLn(addAllGoodsBtn);
		pb.addLn(rmvGoodsBtn);
		pb.addLn(rmvAllGoodsBtn);
		pb.addVerticalGlue();
		pb.addBlankLn();

		pb.addLn(exportBtn);
		pb.addLn(importBtn);

		pb.addLn(beginPanDianBtn);
		pb.addLn(saveBtn);
		pb.addLn(cancelPanDianBtn);
		pb.addLn(endPanDianBtn);
		pb.addLn(printBtn);

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	private class RmvAllGoodsAction extends AbstractAction {
		public RmvAllGoodsAction() {
			super(getMessage("GoodsTiaoJiaBase.rmvAllGoods"));
		}

		public void actionPerformed(ActionEvent event) {
			String tips = getMessage("GoodsTiaoJiaBase.rmvAllGoods");
			// Anything other than Yes leaves the bill's rows unchanged.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				return;
			}

			rmvAllItems();
		}
	}

	/**
	 * Deletes every goods row of the scope's open bill but keeps the bill, then reloads the table.
	 */
	private void rmvAllItems() {
		String sql = "";
		sql += "\nDELETE BeiTiaoJiaWuPing\n";
		sql += "FROM BeiTiaoJiaWuPing item\n";
		sql += "INNER JOIN TiaoJiaDan bill ON item.TiaoJiaD = bill.PID\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		sql += "WHERE bill.Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
		}

		executeUpdateSql(sql);
		reflashTbl();
	}

	private class AddAllGoodsAction extends AbstractAction {
		public AddAllGoodsAction() {
			super(getMessage("GoodsTiaoJiaBase.addAllGoods"));
		}

		public void actionPerformed(ActionEvent event) {
			String tips = getMessage("GoodsTiaoJiaBase.addAllGoods");
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				return;
			}

			// Edits are saved before the bulk insert because the reload that follows rebuilds
			// every row from the database.
			saveTblData();
			addGoods(null);
			reflashTbl();
		}
	}

	private class AddGoodsAction extends AbstractAction {
		public AddGoodsAction() {
			super(getMessage("GoodsTiaoJiaBase.addGoods"));
		}

		public void actionPerformed(ActionEvent event) {
			// The dialog allows multiple selection and passes the chosen Goods beans to
			// pushSelectResult.
			SelectBeanDlgBase dlg = new SelectBeanDlgBase();
			dlg.setIwd(getIwd());
			dlg.setObj(getIwd().getObjByName("Goods"));
			dlg.setMessageSource(getMessageSource());
			dlg.setSessionFactory(getSessionFactory());
			dlg.setSelectResultReceiver(GoodsTiaoJiaBase.this);
			dlg.init();
			dlg.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			dlg.setVisible(true);
		}
	}

	private Boolean checkData() {
		for (int i = 0; i < allItems.size(); ++i) {
			Object[] item = allItems.get(i);
			String itemName = (String) item[1];
			BigDecimal sl = (BigDecimal) item[4];

			if (sl == null || sl.compareTo(BigDecimal.ZERO) == -1) {
				String tips = getMessageSource().getMessage("GoodsTiaoJiaBase.slwt", new String[] { itemName });
				JOptionPane.showMessageDialog(owner, tips);

				return false;
			}
		}

		return true;
	}

	/**
	 * Derives every control's state from whether the scope has an open bill and whether there are
	 * unsaved edits; the lookup returns 0 when an open bill exists and null otherwise.
	 */
	private void setCompontentStatus(Boolean editing) {
		String sql = "";
		sql += "\nSELECT bill.Finished\n";
		sql += "FROM TiaoJiaDan bill\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		sql += "WHERE bill.Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}

		// null when there is no open bill for the selected scope
		Byte billFinished = (Byte) executeSqlRetObj(sql);

		// While editing, the filters and scope are locked so the rows being edited can't be
		// swapped out before saving.
		cbGst.setEnabled(!editing);
		cbGt.setEnabled(!editing);
		cbScope.setEnabled(!editing);
		// Adding, removing, quick entry and table editing all need an open bill.
		addGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		addAllGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		rmvGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		rmvAllGoodsBtn.setEnabled(billFinished != null && billFinished == 0);
		tfItemID.setEnabled(billFinished != null && billFinished == 0);
		tfSpsl.setEnabled(billFinished != null && billFinished == 0);
		table.setEnabled(billFinished != null && billFinished == 0);
		// A new bill can only be started when the scope has no open bill.
		beginPanDianBtn.setEnabled(billFinished == null);
		// Save is enabled only with unsaved edits, while cancel and finish are only enabled
		// without them, so edits must be saved before a bill is finished.
		saveBtn.setEnabled(billFinished != null && billFinished == 0 && editing);
		cancelPanDianBtn.setEnabled(billFinished != null && billFinished == 0 && !editing);
		endPanDianBtn.setEnabled(billFinished != null && billFinished == 0 && !editing);
		// Printing is enabled whenever an open bill exists, whether or not there are unsaved
		// edits.
		printBtn.setEnabled(billFinished != null);
		importBtn.setEnabled(billFinished != null && billFinished == 0);
	}

	private class SaveAction extends AbstractAction {
		public SaveAction() {
			super(getMessage("InitSysBase.save"));
		}

		public void actionPerformed(ActionEvent event) {
			// Writes the edits and reloads, which returns the screen to the not-editing state.
			saveTblData();
			reflashTbl();
		}
	}

	private class RmvGoodsAction extends AbstractAction {
		public RmvGoodsAction() {
			super(getMessage("GoodsTiaoJiaBase.rmvGoods"));
		}

		public void actionPerformed(ActionEvent event) {
			int row = table.getSelectedRow();
			// Does nothing when no row is selected.
			if (row == -1) {
				return;
			}
			Object[] item = itemsInTbl.get(row);
			String itemName = (String) item[1];
			// Index 13 holds the row's own PID, so the delete removes exactly one row.
			Integer itemPid = (Integer) item[13];

			String tips = getMessageSource().getMessage("GoodsTiaoJiaBase.rmvTips", new String[] { itemName });
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				return;
			}

			String sql = "DELETE FROM BeiTiaoJiaWuPing\n";
			sql += String.format("WHERE PID = %d", itemPid);
			executeUpdateSql(sql);

			reflashTbl();
		}

	}

	private class CancelPanDian extends AbstractAction {
		public CancelPanDian() {
			super(getMessage("GoodsTiaoJiaBase.cxtj"));
		}

		/**
		 * On confirmation, deletes the whole open bill for the scope, its rows and then its
		 * header.
		 */
		public void actionPerformed(ActionEvent event) {
			String tips = getMessageSource().getMessage("GoodsTiaoJiaBase.cxtjTips", new String[] { (String) getCbScope().getSelectedItem() });
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				return;
			}

			deleteCurrPandianBill();
			reflashTbl();
		}

		/**
		 * Both deletes find their rows through the open bill of the selected scope.
		 */
		private void deleteCurrPandianBill() {
			String sqlDelItem = "";
			sqlDelItem += "DELETE FROM BeiTiaoJiaWuPing\n";
			sqlDelItem += "FROM BeiTiaoJiaWuPing item\n";
			sqlDelItem += "INNER JOIN TiaoJiaDan bill ON item.TiaoJiaD = bill.PID\n";
			if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
				sqlDelItem += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			} else {
				sqlDelItem += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			}
			sqlDelItem += "WHERE bill.Finished = 0\n";
			if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
				sqlDelItem += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
			} else {
				sqlDelItem += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
			}

			String sqlDelBill = "";
			sqlDelBill += "DELETE FROM TiaoJiaDan\n";
			sqlDelBill += "FROM TiaoJiaDan bill\n";
			if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
				sqlDelBill += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			} else {
				sqlDelBill += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			}
			sqlDelBill += "WHERE bill.Finished = 0\n";
			if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
				sqlDelBill += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
			} else {
				sqlDelBill += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
			}

			// Rows go first because their delete finds them through a join to the open bill; once
			// the bill is deleted that join would match nothing.
			executeUpdateSql(sqlDelItem);
			executeUpdateSql(sqlDelBill);
		}
	}

	private class BeginPanDian extends AbstractAction {
		public BeginPanDian() {
			super(getMessage("GoodsTiaoJiaBase.kstj"));
		}

		public void actionPerformed(ActionEvent e) {
			// 判断是否正在使用
			if (isIniting()) {
				// An open bill already exists, and the message has already been shown.
				return;
			}

			// 查看日期是否合法
			QiJianManager jianManager = new QiJianManager();
			jianManager.setMessageSource(getMessageSource());
			jianManager.setSessionFactory(getSessionFactory());
			// checkTimeVai returns the SUCCESS constant for a valid date; any other text is shown
			// after the current date label.
			String tips = jianManager.checkTimeVai((Date) paraKaiShiShiJian.getValue());
			if (tips != QiJianManager.SUCCESS) {
				tips = getMessage("currSysDate") + tips;
				JOptionPane.showMessageDialog(owner, tips);

				return;
			}

			St_AccountPeriod curPeriod = jianManager.getCurPeriod();
			// Without a current accounting period no bill is created.
			if (curPeriod == null) {
				tips = getMessage("GoodsTiaoJiaBase.szkjqj");
				JOptionPane.showMessageDialog(owner, tips);

				return;
			}

			// The reload shows the new empty bill and enables the buttons that need an open bill.
			genNewBillByPeriod(curPeriod.getPID());

			reflashTbl();
		}

		/**
		 * Inserts one open bill header for the selected scope, looking up its PID in SQL by name;
		 * if no scope has that name, nothing is inserted.
		 */
		private boolean genNewBillByPeriod(Integer periodPID) {
			String sql = "";
			sql += "INSERT INTO TiaoJiaDan\n";
			sql += "               (KaiShiShiJian\n";
			sql += "               ,TiaoJiaDanID\n";
			if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
				sql += "               ,CangKu\n";
			} else {
				sql += "               ,BuMen\n";
			}
			sql += "               ,JinBanRen\n";
			sql += "               ,ZhiDanRen\n";
			sql += "               ,Finished\n";
			sql += "               ,AccountPeriod)\n";
			// Start time comes from the database clock, the same staff name fills both person
			// columns, and Finished starts at 0.
			sql += "SELECT GETDATE()\n";
			// createID runs a query of its own to get the next sequence number for the day.
			sql += String.format("       ,'%s' pddID\n", createID());
			sql += "       ,PID\n";
			sql += String.format("       ,'%s'\n", escapeQuotes(getUser().getStaffName()));
			sql += String.format("       ,'%s'\n", escapeQuotes(getUser().getStaffName()));
			sql += "       ,0\n";
			sql += String.format("       ,%d\n", periodPID);
			if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
				sql += "FROM Warehouse\n";
				sql += String.format("WHERE WarehouseName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
			} else {
				sql += "FROM Department\n";
				sql += String.format("WHERE DepartmentName = '%s'\n", escapeQuotes(getCbScope().getSelectedItem()));
			}

			Boolean success = executeUpdateSql(sql);
			if (!success) {
				return false;
			}

			return true;
		}
	}

	private class EndPanDian extends AbstractAction {
		public EndPanDian() {
			super(getMessage("GoodsTiaoJiaBase.wctj"));
		}

		public void actionPerformed(ActionEvent event) {
			// The three steps below have to run in this order.
			String tips = getMessage("GoodsTiaoJiaBase.CommitTips");
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
				return;
			}

			// 1、更新item
			updateItemInfo();

			// 2、同步表单
			if (!proTJD()) {
				// A failed transfer leaves the bill open with its recomputed rows, so it can be
				// finished again later.
				return;
			}

			// 3、更新单据状态
			updateBillInfo();

			reflashTbl();
		}
	}

	/**
	 * Copies the open bill into a CangKuYeWuDan header of type KCTJD plus one ShangPingBianDongDan
	 * line per goods, all in one transaction; then passes the new header's PID to the bill handler
	 * and, if the chosen date isn't today, rewrites the header's dates and period.
	 */
	private boolean proTJD() {
		String sqlCrtYKD = "\n";
		sqlCrtYKD += "INSERT INTO CangKuYeWuDan\n";
		sqlCrtYKD += "       (CangKuYeWuDanID\n";
		sqlCrtYKD += "       ,CangKuYeWuDanLeiXing\n";
		if (getTiaoJiaType() == TiaoJiaType.BU_MEM) {
			sqlCrtYKD += "       ,BuMen\n";
		} else {
			sqlCrtYKD += "       ,CangKu\n";
		}
		sqlCrtYKD += "       ,ZhiDanRen\n";
		sqlCrtYKD += "       ,JinBanRen\n";
		sqlCrtYKD += "       ,KuaiPiaoShiJian\n";
		sqlCrtYKD += "       ,ShiFouGuoZhang\n";
		sqlCrtYKD += "       ,RefFlag\n";
		sqlCrtYKD += "       ,FaHuoFang\n";
		sqlCrtYKD += "       ,ShouHuoFang\n";
		sqlCrtYKD += "       ,CkInOutFlag\n";
		sqlCrtYKD += "       ,BmInOutFlag\n";
		sqlCrtYKD += "       ,AutoCreate)\n";
		// The header takes the bill's TiaoJiaDanID as its own ID, which is how sqlGetBillPid finds
		// it again below.
		sqlCrtYKD += "SELECT bill.TiaoJiaDanID\n";
		sqlCrtYKD += "       ,'KCTJD' type\n";
		if (getTiaoJiaType() == TiaoJiaType.BU_MEM) {
			sqlCrtYKD += "       ,bm.PID\n";
		} else {
			sqlCrtYKD += "       ,ck.PID\n";
		}
		sqlCrtYKD += String.format("       ,'%s' zdr\n", escapeQuotes(getUser().getStaffName()));
		sqlCrtYKD += String.format("       ,'%s' jbr\n", escapeQuotes(getUser().getStaffName()));
		sqlCrtYKD += "       ,GETDATE() kpsj\n";
		sqlCrtYKD += "       ,'WGZ' sjgz\n";
		sqlCrtYKD += "       ,'ZC' flag\n";
		sqlCrtYKD += "       ,'' fhf\n";
		sqlCrtYKD += "       ,'' shf\n";
		// Only the flag for the matching scope kind is set to 1.
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlCrtYKD += "       ,1 CkInOutFlag\n";
			sqlCrtYKD += "       ,0 BmInOutFlag\n";
		} else {
			sqlCrtYKD += "       ,0 CkInOutFlag\n";
			sqlCrtYKD += "       ,1 BmInOutFlag\n";
		}
		sqlCrtYKD += "       ,0 AutoCreate\n";
		sqlCrtYKD += "FROM TiaoJiaDan bill\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlCrtYKD += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlCrtYKD += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		sqlCrtYKD += "WHERE Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlCrtYKD += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sqlCrtYKD += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}

		String sqlCrtItem = "";
		sqlCrtItem += "INSERT INTO ShangPingBianDongDan\n";
		sqlCrtItem += "       ([ID]\n";
		sqlCrtItem += "       ,[Name]\n";
		sqlCrtItem += "       ,CangKuYeWuDan\n";
		sqlCrtItem += "       ,DaLeiID\n";
		sqlCrtItem += "       ,DaLeiName\n";
		sqlCrtItem += "       ,XiaoLeiID\n";
		sqlCrtItem += "       ,XiaoLeiName\n";
		sqlCrtItem += "       ,ShangPingHao\n";
		sqlCrtItem += "       ,ShangPingMing\n";
		sqlCrtItem += "       ,GuiGe\n";
		sqlCrtItem += "       ,DanWei\n";
		sqlCrtItem += "       ,ShuLiangHe\n";
		sqlCrtItem += "       ,DanJia\n";
		sqlCrtItem += "       ,JinE)\n";
		sqlCrtItem += "SELECT item.BeiTiaoJiaWuPingID\n";
		sqlCrtItem += "       ,item.BeiTiaoJiaWuPingName\n";
		// Each line is tied to an unposted KCTJD header for the scope, found by the same scope
		// name as the header inserted just before in the same transaction.
		sqlCrtItem += "       ,(SELECT TOP 1 ywd.pid\n";
		sqlCrtItem += "         FROM CangKuYeWuDan ywd\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlCrtItem += "         INNER JOIN Warehouse ck ON ywd.CangKu = ck.PID\n";
		} else {
			sqlCrtItem += "         INNER JOIN Department bm ON ywd.BuMen = bm.PID\n";
		}
		sqlCrtItem += "         WHERE ywd.CangKuYeWuDanLeiXing = 'KCTJD' AND ShiFouGuoZhang = 'WGZ' AND RefFlag = 'ZC'\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlCrtItem += String.format("               AND ck.WarehouseName = '%s')\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sqlCrtItem += String.format("               AND bm.DepartmentName = '%s')\n", escapeQuotes(cbScope.getSelectedItem()));
		}
		sqlCrtItem += "       ,item.DaLeiID\n";
		sqlCrtItem += "       ,item.DaLeiName\n";
		sqlCrtItem += "       ,item.XiaoLeiID\n";
		sqlCrtItem += "       ,item.XiaoLeiName\n";
		sqlCrtItem += "       ,item.BeiTiaoJiaWuPingID\n";
		sqlCrtItem += "       ,item.BeiTiaoJiaWuPingName\n";
		sqlCrtItem += "       ,item.GuiGe\n";
		sqlCrtItem += "       ,item.DanWei\n";
		// Lines carry quantity 0 and an amount equal to the value change: 10 units at a stock
		// price of 8 re-priced to 9 give 90 - 80 = 10.
		sqlCrtItem += "       ,0\n";
		sqlCrtItem += "       ,item.TiaoJiaDanJia\n";
		sqlCrtItem += "       ,item.TiaoZhengJinE - item.KuCunJinE\n";
		sqlCrtItem += "FROM BeiTiaoJiaWuPing item\n";
		sqlCrtItem += "INNER JOIN TiaoJiaDan bill ON item.TiaoJiaD = bill.PID\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlCrtItem += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlCrtItem += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		sqlCrtItem += "WHERE bill.Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlCrtItem += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sqlCrtItem += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}

		// Finds the new header through the ID it copied from the open bill.
		String sqlGetBillPid = "";
		sqlGetBillPid += "SELECT PID\n";
		sqlGetBillPid += "FROM CangKuYeWuDan \n";
		sqlGetBillPid += "WHERE CangKuYeWuDanID IN (SELECT TiaoJiaDanID\n";
		sqlGetBillPid += "                          FROM TiaoJiaDan bill\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlGetBillPid += "                          INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sqlGetBillPid += "                          INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		sqlGetBillPid += "                          WHERE bill.Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sqlGetBillPid += String.format("                                AND ck.WarehouseName = '%s')\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sqlGetBillPid += String.format("                                AND bm.DepartmentName = '%s') \n", escapeQuotes(cbScope.getSelectedItem()));
		}

		Integer billPID = null;

		// All three statements share one session, so the header, its lines and the PID lookup see
		// the same uncommitted data.
		Session session = getSessionFactory().openSession();
		session.beginTransaction();
		try {
			session.createSQLQuery(sqlCrtYKD).executeUpdate();
			session.createSQLQuery(sqlCrtItem).executeUpdate();

			billPID = (Integer) session.createSQLQuery(sqlGetBillPid).setMaxResults(1).uniqueResult();
			session.getTransaction().commit();
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			// On any failure nothing is kept and false tells EndPanDian to stop before the bill is
			// closed.
			session.getTransaction().rollback();
			return false;
		} finally {
			session.close();
		}

		// The handler gets the PID only after the commit, outside the transaction.
		getBillHandler().handle(billPID);

		// 日期修改
		if (QiJianManager.compareDate((Date) paraKaiShiShiJian.getValue(), new Date()) != 0) {
			// A chosen date other than today sets the header's KuaiPiaoShiJian to that date,
			// GuoZhuanShiJian to the current period's end date, and its period to the current
			// period.
			QiJianManager jianManager = new QiJianManager();
			jianManager.setMessageSource(getMessageSource());
			jianManager.setSessionFactory(getSessionFactory());
			St_AccountPeriod curPeriod = jianManager.getCurPeriod();

			String sql = "";
			sql += "UPDATE CangKuYeWuDan\n";
			sql += String.format("SET GuoZhuanShiJian = '%s'\n", sdfDate.format(curPeriod.getEndDate()));
			sql += String.format("    ,KuaiPiaoShiJian = '%s'\n", sdfDate.format(paraKaiShiShiJian.getValue()));
			sql += String.format("    ,AccountPeriod = %d\n", curPeriod.getPID());
			sql += String.format("WHERE PID = '%s'\n", billPID);
			executeUpdateSql(sql);
		}
		return true;
	}

	/**
	 * Closes the scope's open bill and stamps both of its dates with the chosen date, not the
	 * current time.
	 */
	private void updateBillInfo() {
		String sql = "";
		sql += "UPDATE TiaoJiaDan\n";
		sql += "SET Finished = 1\n";
		sql += String.format("    ,KaiShiShiJian = '%s'\n", sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("    ,WanChengShiJian = '%s'\n", sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += "FROM TiaoJiaDan bill\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		sql += "WHERE Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}

		executeUpdateSql(sql);
	}

	/**
	 * Recomputes every row from current stock just before closing the bill; missing values fall
	 * back as shown, e.g. no stock row gives quantity 0 and the price from Goods.KuCunJiaGe.
	 */
	private void updateItemInfo() {
		String sql = "";
		sql += "UPDATE BeiTiaoJiaWuPing\n";
		sql += "SET KuCunDanJia = ISNULL(spkcqk.JiaGe,g.KuCunJiaGe) \n";
		sql += "    ,ChaJia = ISNULL(item.TiaoJiaDanJia,0) - ISNULL(spkcqk.JiaGe,g.KuCunJiaGe) \n";
		sql += "    ,KuCunShuLiang = ISNULL(spkcqk.Shuliang,0)\n";
		// Both amounts use the same quantity, so their difference in proTJD is quantity times
		// (entered price - stock price).
		sql += "    ,KuCunJinE = ISNULL(spkcqk.Shuliang,0) * ISNULL(spkcqk.JiaGe,g.KuCunJiaGe) \n";
		sql += "    ,TiaoZhengJinE = ISNULL(spkcqk.Shuliang,0) * ISNULL(item.TiaoJiaDanJia,0)\n";
		sql += "FROM BeiTiaoJiaWuPing item\n";
		sql += "INNER JOIN Goods g ON item.BeiTiaoJiaWuPingID = g.GoodsID\n";
		sql += "INNER JOIN TiaoJiaDan bill ON item.TiaoJiaD = bill.PID\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			sql += "LEFT JOIN ShangPingKuCunQingKuang spkcqk ON spkcqk.CangKu = ck.PID AND spkcqk.ShangPing = g.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			sql += "LEFT JOIN ShangPingBuMenQingKuang spkcqk ON spkcqk.BuMen = bm.PID AND spkcqk.ShangPing = g.PID\n";
		}
		sql += "WHERE bill.Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}

		executeUpdateSql(sql);
	}

	/**
	 * Returns true, after showing a message, when the selected scope already has an open bill.
	 */
	private Boolean isIniting() {
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM TiaoJiaDan bill\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
			sql += String.format("WHERE ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
			sql += String.format("WHERE bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}
		sql += "      AND bill.Finished = 0\n";

		// COUNT returns a single number: 0 means no open bill, anything higher means one is in
		// use.
		Integer ydwNum = (Integer) executeSqlRetObj(sql);
		if (ydwNum > 0) {
			String tips = getMessageSource().getMessage("GoodsTiaoJiaBase.ckbmUsed", new String[] { (String) cbScope.getSelectedItem() });
			JOptionPane.showMessageDialog(owner, tips);

			return true;
		}

		return false;
	}

	/**
	 * Quick-entry row: type a goods ID or TiaoMa and press Enter, then type a price and press
	 * Enter.
	 */
	private JPanel createSumPanel() {
		JLabel lItemId = new JLabel(getMessage("GoodsTiaoJiaBase.wpbh"));
		tfItemID = new JTextField();
		fixSize(tfItemID, ParaForInputBase.fixSizeForComponent);
		tfItemID.addKeyListener(new KeyLstForItemId());

		JLabel lItemName = new JLabel(getMessage("GoodsTiaoJiaBase.wpmc"));
		tfItemName = new JTextField();
		// Filled only by the ID lookup, never typed into.
		tfItemName.setEditable(false);
		fixSize(tfItemName, ParaForInputBase.fixSizeForComponent);

		JLabel lSpsl = new JLabel(getMessage("GoodsTiaoJiaBase.tzhdj"));
		tfSpsl = new JTextField();
		fixSize(tfSpsl, ParaForInputBase.fixSizeForComponent);
		tfSpsl.addKeyListener(new KeyLstForSpsl());

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 1), 0, 0));
		pb.add(lItemId);
		pb.add(tfItemID);
		pb.add(lItemName);
		pb.add(tfItemName);
		pb.add(lSpsl);
		pb.add(tfSpsl);
		pb.addHorizontalGlue();

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);

		return panel;
	}

	public void setCbScope(JComboBox cbScope) {
		this.cbScope = cbScope;
	}

	public JComboBox getCbScope() {
		return cbScope;
	}

	/**
	 * Doubles single quotes for use inside SQL string literals, e.g. a'b becomes a''b; null stays
	 * null and String.format then prints it as null.
	 */
	private static String escapeQuotes(Object value) {
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

	/**
	 * Quick-entry fields; setCompontentStatus enables the ID and price fields only when an open
	 * bill exists.
	 */
	private JTextField tfItemID;
	private JTextField tfItemName;
	private JTextField tfSpsl;

	// 编号
	private String createID() {
		// IDs have the form TJ-yyMMdd-NNNN, numbered within each day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(new Date());

		String sql = "";
		sql += "\nSELECT TiaoJiaDanID\n";
		sql += "FROM TiaoJiaDan\n";
		// %% prints a literal %, so the LIKE matches any ID containing today's date text.
		sql += String.format("WHERE TiaoJiaDanID LIKE '%%%s%%'\n", strDate);
		sql += "ORDER BY TiaoJiaDanID DESC";

		// Sorted descending as text, the first row holds the highest number, since the numbers are
		// zero-padded to four digits.
		String maxID = (String) executeSqlRetObj(sql);
		Integer idx = null;
		if (maxID == null) {
			idx = 1;
		} else {
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");
			Matcher m = pt.matcher(maxID);
			if (m.find()) {
				// The captured group is the sequence number, so a latest ID ending in -0007 gives
				// -0008.
				idx = Integer.valueOf(m.group(1)) + 1;
				// After 9999 the sequence wraps back to 1.
				idx = idx >= 10000 ? 1 : idx;
			}
		}

		return String.format("TJ-%s-%04d", strDate, idx);
	}

	/**
	 * Adds goods rows to the scope's open bill: the goods listed in goodsIDs, a pre-quoted SQL
	 * list, or with null every goods that has a stock row in the scope.
	 */
	private void addGoods(String goodsIDs) {
		String sql = "";
		sql += "SELECT bill.PID\n";
		sql += "FROM TiaoJiaDan bill\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		} else {
			sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		}
		sql += "WHERE Finished = 0\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeQuotes(cbScope.getSelectedItem()));
		}

		Integer billPID = (Integer) executeSqlRetObj(sql);
		// Without an open bill nothing is inserted.
		if (billPID == null) {
			logger.error("billPID is null");
			return;
		}

		sql = "INSERT INTO BeiTiaoJiaWuPing\n";
		sql += "               (BeiTiaoJiaWuPingID, BeiTiaoJiaWuPingName\n";
		sql += "                ,XiaoLeiID, XiaoLeiName\n";
		sql += "                ,DaLeiID, DaLeiName\n";
		sql += "                ,DanWei, GuiGe\n";
		sql += "                ,KuCunDanJia, KuCunJinE, KuCunShuLiang\n";
		sql += "                ,TiaoJiaDanJia, ChaJia, TiaoZhengJinE\n";
		sql += "                ,TiaoJiaD)\n";
		sql += "SELECT g.GoodsID, g.GoodsName\n";
		sql += "       ,gt.GoodsTypeID, gt.GoodsTypeName\n";
		sql += "       ,gst.[ID], gst.[Name]\n";
		sql += "       ,g.JiBenDanWei, g.Sdandard\n";
		// New rows start with the basic price as both stock and entered price, a difference of 0,
		// and the scope's stock quantity or 0.
		sql += "       ,g.JiBenJiaGe,0,CASE WHEN kcqk.ShuLiang IS NULL THEN 0 ELSE kcqk.ShuLiang END\n";
		sql += "       ,g.JiBenJiaGe,0,NULL\n";
		sql += String.format("       ,%d\n", billPID);
		sql += "FROM Goods g\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		if (getTiaoJiaType() == TiaoJiaType.CAN_KU) {
			sql += "LEFT JOIN ShangPingKuCunQingKuang kcqk ON kcqk.ShangPing = g.PID\n";
			// Join conditions limit stock rows to the selected scope; goods with no matching stock
			// row still appear, with null stock columns.
			sql += String.format("      AND (kcqk.CangKu IS NULL OR kcqk.CangKu IN (SELECT PID FROM Warehouse WHERE WarehouseName = '%s' \n))",
					escapeQuotes(cbScope.getSelectedItem()));
		} else {
			sql += "LEFT JOIN ShangPingBuMenQingKuang kcqk ON kcqk.ShangPing = g.PID\n";
			sql += String.format("      AND (kcqk.BuMen IS NULL OR kcqk.BuMen IN (SELECT PID FROM Department WHERE DepartmentName = '%s' \n))",
					escapeQuotes(cbScope.getSelectedItem()));
		}
		// Goods already on the bill are skipped, so adding the same goods twice does nothing.
		sql += "WHERE g.GoodsID NOT IN (SELECT BeiTiaoJiaWuPingID \n";
		sql += "                            FROM BeiTiaoJiaWuPing\n";
		sql += String.format("                            WHERE TiaoJiaD = %d)\n", billPID);
		if (goodsIDs != null) {
			sql += String.format("      AND g.GoodsID IN (%s)", goodsIDs);
		} else {
			// For add-all, goods without a stock row in the scope and goods with TingYong = 1 are
			// left out.
			sql += "      AND kcqk.PID IS NOT NULL AND g.TingYong <> 1";
		}

		executeUpdateSql(sql);
	}

	private class Export extends AbstractAction {
		public Export() {
			super(getMessage("Export"));
		}

		public void actionPerformed(ActionEvent e) {
			// The last used folder is stored per concrete class, so each subclass remembers its
			// own.
			Preferences preferences = Preferences.userRoot().node(GoodsTiaoJiaBase.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");

			JFileChooser fc = new JFileChooser();
			if (!lastPath.equals("")) {
				fc.setCurrentDirectory(new File(lastPath));
			}

			FileFilter filter = createFileFilter(getMessage("ExcelFileFilterDesc"), "xls");
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			fc.setSelectedFile(new File(getMessage("GoodsTiaoJiaBase.title")));

			if (fc.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
				String fileName = fc.getSelectedFile().getAbsolutePath();
				// The .xls extension is added when the chosen name lacks it.
				if (!fileName.toLowerCase().endsWith(".xls")) {
					fileName = fileName + ".xls";

				}

				if (new File(fileName).isFile()) {
					Object[] options = { getMessage("YES"), getMessage("NO") };
					// The Yes option sits at index 0, the value of OK_OPTION, so any other choice
					// or closing the dialog cancels the export.
					if (JOptionPane.OK_OPTION != JOptionPane.showOptionDialog(owner,
							getMessageSource().getMessage("OverWriteTips", new String[] { fileName }), getMessage("Tips"),
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1])) {
						return;
					}
				}

				try {
					int X = 80;
					int columnHeaderfontSize = 9;
					int detailfontSize = 9;
					int textHeight = 20;

					int textWidth = 80;
					// Each column is 80 units wide and placed at 80 × its index, so seven headers
					// give a 560-unit row and a 580-unit page.
					int colsWidth = colInfos.size() * textWidth;
					// 初始化JasperDesign并设置相关属性
					JasperDesign jasperDesign = new JasperDesign();
					jasperDesign.setName("Sheet");
					jasperDesign.setLanguage("groovy");
					jasperDesign.setPageWidth(colsWidth + 20);
					jasperDesign.setPageHeight(595);// A4纸宽
					// With no rows the headers are still exported.
					jasperDesign.setWhenNoDataType(WhenNoDataTypeEnum.ALL_SECTIONS_NO_DETAIL);
					jasperDesign.setColumnWidth(colsWidth);
					jasperDesign.setColumnSpacing(0);
					jasperDesign.setLeftMargin(0);
					jasperDesign.setRightMargin(0);
					jasperDesign.setTopMargin(0);
					jasperDesign.setBottomMargin(0);
					jasperDesign.setProperty("ireport.zoom", "1.0");
					jasperDesign.setProperty("ireport.x", "0");
					jasperDesign.setProperty("ireport.y", "0");

					// 设置列头
					JRDesignBand columnHeaderBand = new JRDesignBand();
					columnHeaderBand.setHeight(20);
					columnHeaderBand.setSplitType(SplitTypeEnum.STRETCH);
					jasperDesign.setColumnHeader(columnHeaderBand);

					// 设置列头字体
					JRDesignFont fontForColHeader = new JRDesignFont();
					fontForColHeader.setFontName("宋体");
					fontForColHeader.setBold(true);
					fontForColHeader.setFontSize(columnHeaderfontSize);
					fontForColHeader.setStrikeThrough(false);

					// 设置详细
					JRDesignBand detailBand = new JRDesignBand();
					detailBand.setHeight(20);
					detailBand.setSplitType(SplitTypeEnum.STRETCH);
					((JRDesignSection) jasperDesign.getDetailSection()).addBand(detailBand);

					// 设置详细字体
					JRDesignFont fontForDetail = new JRDesignFont();
					fontForDetail.setFontName("宋体");
					fontForDetail.setBold(true);
					fontForDetail.setFontSize(detailfontSize);
					fontForDetail.setStrikeThrough(false);

					for (int i = 0; i < colInfos.size(); i++) {
						// 标题头
						JRDesignStaticText colName = new JRDesignStaticText();
						colName.setText(colInfos.get(i));
						colName.setFont(fontForColHeader);
						colName.setX(X * i);
						colName.setFontSize(columnHeaderfontSize);
						colName.setHeight(textHeight);
						colName.setWidth(textWidth);
						setBorderForText(colName);
						colName.setMode(ModeEnum.OPAQUE);
						colName.setBackcolor(new Color(192, 192, 192));
						columnHeaderBand.addElement(colName);

						// 数据域
						JRDesignField field = new JRDesignField();
						// Fields are named after the full header text; TableModel.getFieldValue
						// resolves them back to column indexes by name.
						field.setName(colInfos.get(i));
						field.setValueClass(tableModel.getColumnClass(i));
						jasperDesign.addField(field);

						// 详细值
						JRDesignTextField textField = new JRDesignTextField();
						JRDesignExpression expression = new JRDesignExpression();
						expression.setText("$F{" + colInfos.get(i) + "}");
						expression.setValueClass(tableModel.getColumnClass(i));
						textField.setExpression(expression);
						textField.setFontSize(detailfontSize);
						textField.setHeight(textHeight);
						textField.setWidth(textWidth);
						textField.setX(X * i);
						textField.setBlankWhenNull(true);
						setBorderForText(textField);
						detailBand.addElement(textField);
					}

					// 编译JasperDesign
					JasperReport jasperReport = JasperCompileManager.compileReport(jasperDesign);

					// 填充JasperReport
					tableModel.setBeanIdx(-1);
					// tableModel is the data source, so it is iterated from the cursor just reset
					// to -1, over the rows currently visible in the table.
					JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, null, tableModel);

					// 导出excel
					FileOutputStream output = new FileOutputStream(fileName);
					// One sheet holds all pages; the header texts and the sheet name Sheet are
					// what Import reads back.
					JRAbstractExporter exporter = new JExcelApiExporter();
					exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
					exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, output);
					exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
					exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
					exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
					exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
					// The file stream is closed even if the export throws.
					try {
						exporter.exportReport();
					} finally {
						output.close();
					}
					JOptionPane.showMessageDialog(owner, getMessage("DspBeanBaseDlg.exportOk"), getMessage("Tips"), JOptionPane.INFORMATION_MESSAGE);
					return;
				} catch (Exception exception) {
					logger.error(StackTraceToString.getExceptionTrace(exception));
				}
			}

			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
		}
	}

	private class Import extends AbstractAction {
		public Import() {
			super(getMessage("Import"));
		}

		/**
		 * Import replaces the bill's contents. Once the file reads as a workbook, it clears all
		 * items, reads goods IDs from column 0 of the sheet named Sheet (row 0 is the header), adds
		 * them, then writes column 5 of each sheet row to the matching table row by position.
		 */
		public void actionPerformed(ActionEvent e) {
			// 选择文件
			File inputFile = chooseFile(JFileChooser.FILES_ONLY);
			// Cancelling the chooser leaves the bill untouched.
			if (inputFile == null) {
				return;
			}

			// 读取数据
			Workbook excelWorkbook = getExcelWorkbook(inputFile.getPath());
			// If the file can't be read as a workbook, the bill is not cleared.
			if (excelWorkbook == null) {
				return;
			}

			// Existing rows are deleted before reading, so rows missing from the file are dropped
			// from the bill.
			rmvAllItems();
			for (Sheet sheet : excelWorkbook.getSheets()) {
				String name = sheet.getName().trim();
				// Only a sheet named Sheet, the name Export gives, is read.
				if (!name.equals("Sheet")) {
					continue;
				}

				String goodsIds = "";
				for (int rowIdx = 1; rowIdx < sheet.getRows(); rowIdx++) {
					Cell[] row = sheet.getRow(rowIdx);
					// Rows with fewer than six cells are skipped but don't end the scan.
					if (row == null || row.length < 6) {
						continue;
					}
					String id = row[0].getContents();
					// The first empty goods ID ends the scan of this sheet.
					if (FunctionItemBase.isNull(id)) {
						break;
					}

					if (goodsIds.equals("")) {
						goodsIds = String.format("'%s'", id.replace("'", "''"));
					} else {
						goodsIds = String.format("%s,'%s'", goodsIds, id.replace("'", "''"));
					}

					// IDs are inserted in batches; row indexes start at 1, so the first batch
					// holds rows 1–200 and the next rows 201–400.
					if (rowIdx % 200 == 0) {
						addGoods(goodsIds);
						goodsIds = "";
					}
				}
				if (!goodsIds.equals("")) {
					addGoods(goodsIds);
				}
				// The reload fills itemsInTbl with the inserted goods before prices are applied to
				// them.
				reflashTbl();

				for (int rowIdx = 0; rowIdx < itemsInTbl.size(); rowIdx++) {
					// The +1 skips the header row, so table row 0 gets the price from sheet row 1,
					// and so on.
					Cell[] row = sheet.getRow(rowIdx + 1);
					if (row == null || row.length < 6) {
						continue;
					}

					String strSpsl = row[5].getContents();
					if (FunctionItemBase.isNull(strSpsl)) {
						continue;
					}

					BigDecimal spsl = null;
					try {
						spsl = BigDecimal.valueOf(Double.valueOf(strSpsl));
					} catch (Exception e2) {
						// A price that can't be parsed becomes zero rather than skipping the row.
						spsl = BigDecimal.ZERO;
					}

					tableModel.setValueAt(spsl, rowIdx, 5);
				}

				// The imported prices are saved and the reload clears the editing state.
				saveTblData();
				reflashTbl();
			}
			excelWorkbook.close();

			JOptionPane.showMessageDialog(owner, getMessage("CaiPinIOToolkit.DRCG"));
		}

		protected Workbook getExcelWorkbook(String excelPath) {
			File excelFile = new File(excelPath);

			try {
				// Any read error is logged and null tells the caller to stop.
				return Workbook.getWorkbook(excelFile);
			} catch (Exception e) {
				logger.error(StackTraceToString.getExceptionTrace(e));
				return null;
			}
		}

		/**
		 * Returns the chosen file, or null on cancel; the chooser is a save dialog, so a file name
		 * can be typed.
		 */
		private File chooseFile(int selectionMode) {
			Preferences preferences = Preferences.userRoot().node(GoodsTiaoJiaBase.this.getClass().getName());
			String lastPath = preferences.get("lastPath", "");
			String defaultName = getMessage("GoodsTiaoJiaBase.title") + ".xls";

			JFileChooser chooser = crtFileChooser(lastPath, defaultName);
			chooser.setFileSelectionMode(selectionMode);
			int result = chooser.showSaveDialog(owner);

			// The folder is remembered even when the dialog is cancelled.
			preferences.put("lastPath", chooser.getCurrentDirectory().getPath());

			if (result != JFileChooser.APPROVE_OPTION) {
				return null;
			}

			return chooser.getSelectedFile();
		}

		private JFileChooser crtFileChooser(String curDir, String defaultName) {
			// Opens in the last used folder with the default file name filled in.
			JFileChooser fc = new JFileChooser(curDir);

			FileFilter filter = createFileFilter(getMessage("ExcelFileFilterDesc"), "xls");
			fc.addChoosableFileFilter(filter);
			fc.setFileFilter(filter);
			fc.setSelectedFile(new File(defaultName));

			return fc;
		}
	}

	// 文件过滤器
	private FileFilter createFileFilter(String description, String... extensions) {
		// The description shown to the user lists the extensions, e.g. Sheets with xls gives
		// Sheets (.xls).
		description = createFileNameFilterDescriptionFromExtensions(description, extensions);
		return new FileNameExtensionFilter(description, extensions);
	}

	private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
		// With a null description the text starts straight with the parenthesis.
		String fullDescription = (description == null) ? "(" : description + " (";

		// build the description from the extension list
		fullDescription += ("." + extensions[0]);
		// At least one extension is required; more are joined with commas, e.g. xls and xlsx give
		// (.xls, .xlsx).
		for (int i = 1; i < extensions.length; i++) {
			fullDescription += ", .";
			fullDescription += extensions[i];
		}
		fullDescription += ")";

		return fullDescription;
	}

	private class PrnAction extends AbstractAction {

		public PrnAction() {
			super(getMessage("GoodsTiaoJiaBase.print"));
		}

		public void actionPerformed(ActionEvent event) {
			// Disabled while the report builds, which stops a second click from starting another
			// build.
			printBtn.setEnabled(false);

			new SwingWorker<Void, Void>() {
				JasperPrint jasperPrint;

				protected Void doInBackground() throws Exception {
					// The report is built off the event thread; done re-enables the button and
					// shows the result.
					jasperPrint = getJasperPrint();

					return null;
				}

				protected void done() {
					printBtn.setEnabled(true);

					if (jasperPrint == null) {
						logger.error("jasperPrint is null");
						return;
					}

					// The preview opens in a modal 850 × 700 dialog that is disposed when closed.
					JRViewer jr = new JRViewer(jasperPrint);
					JDialog jf = new JDialog(owner);
					jf.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					jf.setModal(true);
					jf.add(jr);
					jf.setPreferredSize(new Dimension(850, 700));
					jf.pack();
					jf.setLocationRelativeTo(null);
					jf.setVisible(true);
				}
			}.execute();
		}
	}
}
