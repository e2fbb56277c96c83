/*
 * Shows a day's bills in a filterable table and, on double-click, renders one bill as a
 * JasperReports report on a second tab. reflashTablePanel builds SQL from the filter widgets and
 * fills xfdsInTable, which TableModel reads. A double-click stores the real bill ID in curXfdId
 * and calls reflashReportPanel. That method loads the bill with its dishes and payments into
 * shared lists, resets the row cursors to -1, and fills the report. This object is the main data
 * source, with inner sources for dishes, dish follow-ups and payments; the inner sources step
 * through those lists in step with the main cursor xfdIdx.
 */
package com.bralarel.client.BaoBiaoGuanLi.yingYeFenXi;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.FuKuanQingKuangEx;
import com.bralarel.framework.beans.XiaoFeiCaiPingEx;
import com.bralarel.framework.beans.XiaoFeiDanEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import com.bralarel.framework.guiUtil.JRViewer;

public class ZhangDanMingXi extends FunctionItemBase implements JRDataSource
{
	@Override
	public String getQXKey()
	{
		return "yingYeFenXi";
	}
	
	@Override
	protected Dimension getOwnerDialogSize()
	{
		return CommonFunc.getScreenMaxValidSize();
	}
	
	@Override
	public ImageIcon getIcon()
	{
		// Looks up the icon under the functionItemBtnBg/ folder and falls back to temp.png when
		// the named image cannot be loaded.
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", getIconName()));
		if (icon == null)
		{
			icon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", "temp.png"));
		}
		
		return icon;
	}
	
	@Override
	public String getIconName()
	{
		return "report_look.png";
	}
	
	/**
	 * Main report data source: maps each report field name to a property of the bill at xfdIdx.
	 * Dates use sdfDate, times use sdfTime, and BigDecimal amounts become formatted strings
	 * through getShuLiang. A null time gives null rather than a formatted string, and an unknown
	 * field name also gives null.
	 */
	public Object getFieldValue(JRField f) throws JRException
	{
		Object value = null;
		XiaoFeiDanEx xfd = xiaoFeiDans.get(xfdIdx);
		Date time = null;
		
		if (f.getName().equals("danHao"))
		{
			value = xfd.getXiaoFeiDanID();
		}
		else if (f.getName().equals("YingYeRiQi"))
		{
			time = xfd.getYingYeRiQi();
			value = time == null ? null : sdfDate.format(time);
		}
		else if (f.getName().equals("KaiTaiShiJian"))
		{
			time = xfd.getKaiTaiShiJian();
			value = time == null ? null : sdfTime.format(time);
		}
		else if (f.getName().equals("JieZhangShiJian"))
		{
			time = xfd.getJieZhangShiJian();
			value = time == null ? null : sdfTime.format(time);
		}
		else if (f.getName().equals("fanTai"))
		{
			value = xfd.getTaiMing();
		}
		else if (f.getName().equals("canDuan"))
		{
			value = xfd.getCanDuan();
		}
		else if (f.getName().equals("renShu"))
		{
			value = xfd.getRenShu();
		}
		else if (f.getName().equals("kaiTaiRen"))
		{
			value = xfd.getKaiTaiRen();
		}
		else if (f.getName().equals("maiDanRen"))
		{
			value = xfd.getMaiDanRen();
		}
		else if (f.getName().equals("shouYinYuan"))
		{
			value = xfd.getShouYinRen();
		}
		else if (f.getName().equals("xiaoFeiZongE"))
		{
			value = getShuLiang(xfd.getShiPingFei());
		}
		else if (f.getName().equals("fuWuFeiLv"))
		{
			value = getShuLiang(xfd.getFuWuFeiLv());
		}
		else if (f.getName().equals("fuWuFei"))
		{
			value = getShuLiang(xfd.getFuWuFei());
		}
		else if (f.getName().equals("daZheRen"))
		{
			value = xfd.getDaZheRen();
		}
		else if (f.getName().equals("daZheFangShi"))
		{
			value = xfd.getDaZheFangShi();
		}
		else if (f.getName().equals("zheKouLv"))
		{
			value = getShuLiang(xfd.getZheKouLv());
		}
		else if (f.getName().equals("zheKouE"))
		{
			value = getShuLiang(xfd.getZheKouE());
		}
		else if (f.getName().equals("yingShouJinE"))
		{
			value = getShuLiang(xfd.getYingShouJinE());
		}
		else if (f.getName().equals("ShouDaoJinE"))
		{
			value = getShuLiang(xfd.getShouDaoJinE());
		}
		else if (f.getName().equals("ZhaoHuiJinE"))
		{
			value = getShuLiang(xfd.getZhaoHuiJinE());
		}
		else if (f.getName().equals("shiShouJinE"))
		{
			value = getShuLiang(xfd.getShiShouJinE());
		}
		else if (f.getName().equals("FaPiaoJinE"))
		{
			value = getShuLiang(xfd.getFaPiaoJinE());
		}
		else if (f.getName().equals("MaiDanCiShu"))
		{
			value = xfd.getMaiDanCiShu();
		}
		else if (f.getName().equals("HuiYuanKaHao"))
		{
			value = xfd.getHuiYuanCaHao();
		}
		
		return value;
	}
	
	/**
	 * Pre-increments, so xfdIdx must be -1 before a fill. With one loaded bill the first call
	 * moves to 0 and returns true, and the second moves to 1 and returns false.
	 */
	public boolean next() throws JRException
	{
		xfdIdx++;
		return xfdIdx < xiaoFeiDans.size();
	}
	
	/**
	 * The framework calls this to build the UI; the table starts empty until reflash or the
	 * refresh button runs the query.
	 */
	public void init()
	{
		logger.trace("enter");
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTabP(), BorderLayout.CENTER);
	}
	
	@Override
	public void reflash()
	{
		reflashTablePanel();
	}
	
	/**
	 * Delegates BigDecimal formatting to CommonFunc.formate so every amount in the main report
	 * uses one format.
	 */
	protected String getShuLiang(BigDecimal shuLiang)
	{
		return CommonFunc.formate(shuLiang);
	}
	
	/**
	 * Tab 0 holds the filters and bill list; tab 1 holds the report. The double-click handler
	 * selects index 1, so this order must be kept.
	 */
	private JTabbedPane createTabP()
	{
		JPanel panelTemp = new JPanel(new BorderLayout());
		panelTemp.add(createGuoLvPanel(), BorderLayout.NORTH);
		panelTemp.add(createTablePanel(), BorderLayout.CENTER);

        tabP = new JTabbedPane();
        tabP.add(String.format(tabFormat, getMessage("ZhangDanMingXi.zd")), panelTemp);
        tabP.add(String.format(tabFormat, getMessage("ZhangDanMingXi.zdmx")), createJReportPanel());
        
        return tabP;		
	}
	
	private JPanel createGuoLvPanel()
	{
		logger.trace("enter");
		labChainStore = new JLabel(getMessage("YingYeMingXiBaoBiao.fdmc"));
		fixSize(labChainStore, ParaForInputBase.fixSizeForLable);
		labChainStore.setHorizontalAlignment(SwingConstants.RIGHT);
		// Index 0 means all shops and index 1 means this shop; reflashTablePanel and
		// reflashReportPanel compare the selected text against those two messages. The shop names
		// found in the bills follow them.
		cbChainStore = new JComboBox<>();
		fixSize(cbChainStore, ParaForInputBase.fixSizeForComponent);
		cbChainStore.addItem(getMessage("YingYeMingXiBaoBiao.qbfd"));
		cbChainStore.addItem(getMessage("YingYeMingXiBaoBiao.fdbd"));

		String sql = "SELECT DISTINCT ShopName FROM XiaoFeiDanEx";
		List<String> datas = spring.executeSqlRetList(sql);
		for (String shopName : datas)
		{
			// Empty and null shop names are skipped, so the list holds only selectable names.
			if ("".equals(shopName) || shopName == null) continue;

			cbChainStore.addItem(shopName);
		}

		rbtnYYRQ = new JLabel(getMessage("ZhangDanMingXi.yyrqcx"));
		fixSize(rbtnYYRQ, ParaForInputBase.fixSizeForLable);
		
		Attr attr = new Attr();// 创建一个属性对象
		attr.setType(Attr.AttrType.commomAttr);
		attr.setDataType(Attr.DataType.DATE);
		
		// The date input supplies the business day that reflashTablePanel matches with DATEDIFF.
		paraYYRQ = createParaForInput(attr);

		rbtnZDH = new JLabel(getMessage("ZhangDanMingXi.yyzdbhcx"));
		fixSize(rbtnZDH, ParaForInputBase.fixSizeForLable);
		
		tfZDH = new JTextField();
		fixSize(tfZDH, ParaForInputBase.fixSizeForComponent);
		
		rbtnSPKH = new JLabel(getMessage("ZhangDanMingXi.spkhcx"));
		fixSize(rbtnSPKH, ParaForInputBase.fixSizeForLable);
		
		tfSPKH = new JTextField();
		fixSize(tfSPKH, ParaForInputBase.fixSizeForComponent);
		
		lblTMorTH = new JLabel(getMessage("ZhangDanMingXi.ftcx"));
		lblTMorTH.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(lblTMorTH, ParaForInputBase.fixSizeForLable);
		
		tfTMorTH = new JTextField();
		fixSize(tfTMorTH, ParaForInputBase.fixSizeForComponent);
		
		JLabel labOrderField = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxzd"));
		labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
		cbOrderField = new JComboBox<>();
		cbOrderField.addItem(getMessage("ZhangDanMingXi.zdbh"));
		cbOrderField.addItem(getMessage("ZhangDanMingXi.ysdh"));
		cbOrderField.addItem(getMessage("ZhangDanMingXi.xfje"));
		cbOrderField.addItem(getMessage("ZhangDanMingXi.ktsj"));
		cbOrderField.addItem(getMessage("ZhangDanMingXi.jzsj"));
		fixSize(labOrderField, ParaForInputBase.fixSizeForLable);
		fixSize(cbOrderField, ParaForInputBase.fixSizeForComponent);
		
		JLabel labOrderType = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
		cbOrderType = new JComboBox<>();
		cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strShengXi"));
		cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strJiangXi"));
		fixSize(labOrderType, ParaForInputBase.fixSizeForLable);
		fixSize(cbOrderType, ParaForInputBase.fixSizeForComponent);

		JLabel labBillType = new JLabel(getMessage("YingYeMingXiBaoBiao.billType"));
		labBillType.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labBillType, ParaForInputBase.fixSizeForLable);

		// reflashTablePanel filters on the selected index of this combo (0 to 3), not its text, so
		// the order of these items matters.
		cbBillType = new JComboBox<>();
		fixSize(cbBillType, ParaForInputBase.fixSizeForComponent);
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type1"));
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type2"));
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type3"));
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type4"));

		btnShaXin = new JButton(new ShaXinAction());
		fixSize(btnShaXin, ParaForInputBase.fixSizeForComponent);
		
		// Controls are laid out in two rows; addBlankLn starts the second row.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		pb.add(rbtnYYRQ);
		pb.add(paraYYRQ.getComponent());
		pb.add(rbtnZDH);
		pb.add(tfZDH);
		pb.add(labOrderField);
		pb.add(cbOrderField);
		pb.add(labBillType);
		pb.add(cbBillType);
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.add(rbtnSPKH);
		pb.add(tfSPKH);
		pb.add(lblTMorTH);
		pb.add(tfTMorTH);
		pb.add(labOrderType);
		pb.add(cbOrderType);
		pb.add(labChainStore);
		pb.add(cbChainStore);
		
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		return panel;
	}
	
	private JPanel createTablePanel()
	{
		logger.trace("enter");
		tableModel = new TableModel();
		JTable table = new CommonTable(tableModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Double-click on a row switches to the report tab and renders that bill; a single release
		// does nothing.
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (e.getClickCount() <= 1)
				{
					return;
				}
				
				int row = table.getSelectedRow();
				if (row == -1)
				{
					return;
				}
				
				// Column 8 holds the real XiaoFeiDanID. Column 1 may show a FalseID instead, so
				// the report must be loaded by this column.
				curXfdId = (String) xfdsInTable.get(row)[8];
				tabP.setSelectedIndex(1);
				reflashReportPanel();
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		// The zero width lets the table shrink within the BorderLayout, while the scroll pane
		// handles overflow.
		fixSize(panel, new Dimension(0, 100));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		return panel;
	}
	
	private JPanel createJReportPanel()
	{
		jreportPanel = new JPanel();
		jreportPanel.setBorder(BorderFactory.createEtchedBorder());
		
		return jreportPanel;
	}
	
	/**
	 * Builds the list query and resets the report. The WHERE clause is assembled in a fixed order:
	 * the shop filter, then the Hide filter, then the date and text filters. The shop and Hide
	 * fragments each end in AND, so whereSql must start with a bare condition. Example with shop X
	 * outside real-bill mode: WHERE ShopName = 'X' AND ISNULL(Hide, 0) = 0 AND DATEDIFF(...) = 0.
	 */
	private void reflashTablePanel()
	{
		logger.trace("enter");
		String whereSql = "\n";
		whereSql += String.format(" DATEDIFF(DAY, '%s', YingYeRiQi) = 0 \n", paraYYRQ.getValue());
		
		String zdh = tfZDH.getText();
		if ( !isNull(zdh))
		{
			// Quotes are doubled before embedding, and the %% pairs become literal % signs, so any
			// bill number containing the typed text matches.
			whereSql += String.format(" AND xiaoFeiDanID LIKE '%%%s%%'\n", zdh.replace("'", "''"));
		}
		
		String spkh = tfSPKH.getText();
		if ( !isNull(spkh))
		{
			whereSql += String.format(" AND yanChiDanHao LIKE '%%%s%%'\n", spkh.replace("'", "''"));
		}

		String thORtm = tfTMorTH.getText();
		if (thORtm != null && !thORtm.equals(""))
		{
			String thORtmEscaped = thORtm.replace("'", "''");
			// The same escaped text is matched against both the table name and the table number.
			whereSql += String.format("AND (TaiMing LIKE '%%%s%%' OR  TaiHao LIKE '%%%s%%')\n", thORtmEscaped, thORtmEscaped);
		}
		
		String sql = "";

		// In real-bill mode the displayed number is the real ID. Otherwise it is FalseID when
		// non-null.
		if (isShowRealBill())
		{
			sql += "SELECT ShopName, xiaoFeiDanID\n";
		}
		else
		{
			sql += "SELECT ShopName, ISNULL(FalseID, XiaoFeiDanID) AS xiaoFeiDanID \n";
		}

		sql += "     , yanChiDanHao\n";
		sql += "     , CONVERT(varchar(100), KaiTaiShiJian, 20) ktsj\n";
		sql += "     , CONVERT(varchar(100), JieZhangShiJian, 20) jzsj\n";
		sql += "     , TaiMing\n";
		sql += "     , CONVERT(varchar(100), YingYeRiQi, 23) yyrq\n";
		sql += "     , ShiShouJinE\n";
		// The ninth column repeats the real ID so the double-click handler can find it at index 8
		// whatever column 1 shows.
		sql += "     , XiaoFeiDanID\n";
		sql += "FROM XiaoFeiDanEx WHERE \n";
		
		String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
		String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");

		String shopName = (String) cbChainStore.getSelectedItem();
		// The "this shop" choice matches the configured g_ShopID as well as bills with an empty or
		// null ShopID.
		if (shopName.equals(fdbd))
		{
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			sql += String.format(" ((ShopID = '%s')", shopID.replace("'", "''"));
			sql += " OR (ShopID = '') OR (ShopID IS NULL))\n AND";
		}
		else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd))
		{
			sql += String.format(" ShopName = '%s' \n AND", shopName.replace("'", "''"));
		}
		if (!isShowRealBill())
		{
			sql += " ISNULL(Hide, 0) = 0\n AND ";
		}
		sql += whereSql;

		// Index 0 adds no filter. Index 1 takes IsOrder 0 and index 2 takes IsOrder 1, both
		// without an OrderBillID. Index 3 takes bills that have an OrderBillID.
		switch (cbBillType.getSelectedIndex())
		{
			case 1:
				sql += " AND ISNULL(IsOrder, 0) = 0\n";
				sql += " AND OrderBillID IS NULL\n";
				break;
			case 2:
				sql += " AND ISNULL(IsOrder, 0) = 1\n";
				sql += " AND OrderBillID IS NULL\n";
				break;
			case 3:
				sql += " AND OrderBillID IS NOT NULL\n";
				break;
		}

		sql += getOrderClause();
		
		xfdsInTable = executeSqlRetList(sql);
		// The model reads xfdsInTable directly, so the list must be replaced before firing the
		// change event.
		tableModel.fireTableDataChanged();
		
		// Clearing the selection makes reflashReportPanel empty the report tab, so a report never
		// shows a bill from the old result set.
		curXfdId = null;
		reflashReportPanel();
	}
	
	/**
	 * Maps the sort-field index to a column and the sort-type index to ASC (index 0) or DESC.
	 */
	private String getOrderClause()
	{
		String sql = "ORDER BY ";
		switch (cbOrderField.getSelectedIndex())
		{
			case 0:
				sql += "xiaoFeiDanID ";
				break;
			case 1:
				sql += "yanChiDanHao ";
				break;
			case 2:
				sql += "ShiShouJinE ";
				break;
			case 3:
				sql += "KaiTaiShiJian ";
				break;
			case 4:
				sql += "JieZhangShiJian ";
				break;
			default:
				break;
		}
		
		if (cbOrderType.getSelectedIndex() == 0)
		{
			sql += "ASC\n";
		}
		else
		{
			sql += "DESC\n";
		}
		
		return sql;
	}
	
	/**
	 * Renders the report for curXfdId, or empties the panel when it is null. The three cursors are
	 * reset and the dish and payment lists are cleared before loading; the data sources rely on
	 * both, so a second render cannot start mid-list.
	 */
	private void reflashReportPanel()
	{
		logger.trace("enter");
		if (curXfdId == null)
		{
			jreportPanel.removeAll();
			jreportPanel.updateUI();
			return;
		}
		
		xfdIdx = -1;
		caiIdx = -1;
		zhiFuFangShiIdx = -1;
		
		cais.clear();
		zhiFuFangShis.clear();
		
		// The lookup uses the real ID. The shop and Hide filters repeat those of the list query,
		// so the bill is loaded under the same rules.
		String whereSql = String.format(" where xiaoFeiDanID = '%s'", curXfdId.replace("'", "''"));

		String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
		String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");

		String shopName = (String) cbChainStore.getSelectedItem();
		if (shopName.equals(fdbd))
		{
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			whereSql += String.format("\t\tAND ((ShopID = '%s')", shopID.replace("'", "''"));
			whereSql += " OR (ShopID = '') OR (ShopID IS NULL))\n";
		}
		else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd))
		{
			whereSql += String.format("\t\tAND ShopName = '%s'\n", shopName.replace("'", "''"));
		}
		if (!isShowRealBill())
		{
			whereSql += " AND ISNULL(Hide, 0) = 0\n";
		}
		
		xiaoFeiDans = loadBeans("XiaoFeiDanEx", whereSql);
		
		// The dishes for each bill are appended as one contiguous block, and so are its payments.
		// CaiSource and ZhiFuFangShiSource depend on this grouping when they search for a bill's
		// run of rows.
		for (XiaoFeiDanEx xfd : xiaoFeiDans)
		{
			// Outside real-bill mode, visible bills print their FalseID as the bill number when one
			// is set. Hidden bills keep the real ID.
			if ( !isShowRealBill() && !xfd.getHide() && !isNull(xfd.getFalseID()))
			{
				xfd.setXiaoFeiDanID(xfd.getFalseID());
			}

			// Dishes are ordered by order time so the report lists them chronologically.
			whereSql = String.format(" where xiaoFeiD = %d order by dianCaiShiJian", xfd.getPID());
			List<XiaoFeiCaiPingEx> caisTemp = loadBeans("XiaoFeiCaiPingEx", whereSql);
			cais.addAll(caisTemp);
			
			whereSql = String.format("WHERE XiaoFeiD = %d", xfd.getPID());
			List<FuKuanQingKuangEx> fuKuanQingKuangs = loadBeans("FuKuanQingKuangEx", whereSql);
			zhiFuFangShis.addAll(fuKuanQingKuangs);
		}
		
		// The report reads these parameter names to get its sub-data sources; each render creates
		// new instances, so their internal state starts fresh.
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("cais", new CaiSource());
		paras.put("zhiFuFangShis", new ZhiFuFangShiSource());
		paras.put("suiCais", new SuiCaisSource());
		
		String filePre = "./conf/report/yingYeFengxi/ZhangDanMingXi";
		File file = new File(String.format("%s.jasper", filePre));
		// The .jrxml is compiled only when no .jasper file exists, so an existing .jasper is used
		// as it is. If compiling fails, the error is logged and the method returns, leaving the
		// panel as it was.
		if ( !file.exists() || !file.isFile())
		{
			try
			{
				JasperCompileManager.compileReportToFile(String.format("%s.jrxml", filePre),
						String.format("%s.jasper", filePre));
			}
			catch (JRException e)
			{
				logger.error(StackTraceToString.getExceptionTrace(e));
				return;
			}
		}

		JasperPrint jasperPrint = null;
		
		try
		{
			// The report is filled with this object as the main data source, driving getFieldValue
			// and next above.
			jasperPrint = JasperFillManager.fillReport(String.format("%s.jasper", filePre), paras, this);
		}
		catch (JRException e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
			return;
		}
		
		// The old viewer is removed only after a successful fill, so a failed fill keeps the
		// previous report visible.
		jreportPanel.removeAll();
		jreportPanel.setLayout(new BorderLayout());
		
		// Any hyphens in the configured save name are stripped before it is passed to the viewer.
		String saveFileName = String.format(getMessage("ZhangDanMingXi.saveName")).replace("-", "");
		jreportPanel.add(new JScrollPane(new JRViewer(saveFileName, jasperPrint)), BorderLayout.CENTER);
		jreportPanel.updateUI();
	}
	
	private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	private JTabbedPane tabP;
	private JLabel rbtnYYRQ;
	private ParaForInputBase paraYYRQ;
	private JLabel rbtnZDH;
	private JTextField tfZDH;
	private JLabel rbtnSPKH;
	private JTextField tfSPKH;
	private JLabel lblTMorTH;
	private JTextField tfTMorTH;
	private JComboBox cbOrderField;
	private JComboBox cbOrderType;
	private JComboBox cbBillType;
	private JButton btnShaXin;
	protected JLabel labChainStore;
	protected JComboBox cbChainStore;
	private JPanel jreportPanel;
	
	/**
	 * Each row holds the query columns in SELECT order: shop, displayed number, yanChiDanHao, open
	 * time, checkout time, table name, business date, ShiShouJinE, real ID.
	 */
	private List<Object[]> xfdsInTable = new Vector<Object[]>();
	/**
	 * Read-only view over xfdsInTable; each cell is taken straight from the row array at the
	 * column index.
	 */
	private class TableModel extends AbstractTableModel
	{
		@Override
		public Class<?> getColumnClass(int col)
		{
			if (col == 7)
				return BigDecimal.class;
			else
				return String.class;
		}
		
		@Override
		public String getColumnName(int col)
		{
			switch (col)
			{
				case 0:
					return getMessage("ZhangDanMingXi.fdmc");
				case 1:
					return getMessage("ZhangDanMingXi.zdbh");
				case 2:
					return getMessage("ZhangDanMingXi.ysdh");
				case 3:
					return getMessage("ZhangDanMingXi.ktsj");
				case 4:
					return getMessage("ZhangDanMingXi.jzsj");
				case 5:
					return getMessage("ZhangDanMingXi.tm");
				case 6:
					return getMessage("ZhangDanMingXi.yyrq");
				case 7:
					return getMessage("ZhangDanMingXi.xfje");
			}
			
			return null;
		}
		
		@Override
		public int getColumnCount()
		{
			return 7;
		}
		
		@Override
		public int getRowCount()
		{
			return xfdsInTable.size();
		}
		
		@Override
		public Object getValueAt(int row, int col)
		{
			Object[] xfd = xfdsInTable.get(row);
			if (xfd != null)
				return xfd[col];
			
			return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
	}
	
	/**
	 * Rebuilds the table, and through it clears the report, each time the button is pressed.
	 */
	private class ShaXinAction extends AbstractAction
	{
		ShaXinAction()
		{
			super(getMessage("Reflash"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			reflashTablePanel();
		}
	}
	
	private TableModel tableModel;
	/**
	 * Real ID of the bill chosen by double-click; it is null when no report should be shown.
	 */
	private String curXfdId;
	private List<XiaoFeiDanEx> xiaoFeiDans = new Vector<XiaoFeiDanEx>();
	/**
	 * Main data source cursor. It starts at -1 and is advanced by next(); the inner sources read
	 * it to find the current bill.
	 */
	private int xfdIdx = -1;
	private List<XiaoFeiCaiPingEx> cais = new Vector<XiaoFeiCaiPingEx>();
	/**
	 * Cursor into cais. It is -1 when no bill's dish run is active, and CaiSource.next sets it
	 * back to -1 at the end of each run.
	 */
	private int caiIdx = -1;
	private List<FuKuanQingKuangEx> zhiFuFangShis = new Vector<FuKuanQingKuangEx>();
	/**
	 * Cursor into zhiFuFangShis, following the same -1 protocol as caiIdx.
	 */
	private int zhiFuFangShiIdx = -1;
	/**
	 * HTML tab title that gives every tab a fixed 100-pixel text width.
	 */
	private String tabFormat = "<html><body align=\"center\" ><p width='100'>%s</p></body></html>";
	
	// 主报表中订单明细部分的数据
	private class CaiSource implements JRDataSource
	{
		/**
		 * Gift dishes (getZengSong true) report zero for every money field; a null getZengSong
		 * counts as not a gift.
		 */
		public Object getFieldValue(JRField f) throws JRException
		{
			logger.trace("enter");
			
			XiaoFeiCaiPingEx cai = cais.get(caiIdx);
			if (f.getName().equals("caiHao"))
			{
				return cai.getXiaFeiCaiPingID();
			}
			else if (f.getName().equals("caiMing"))
			{
				return cai.getXiaFeiCaiPingName();
			}
			else if (f.getName().equals("zuoFa"))
			{
				return cai.getZuoFa();
			}
			else if (f.getName().equals("dianCaiRen"))
			{
				return cai.getDianCaiRen();
			}
			else if (f.getName().equals("dianCaiShiJian"))
			{
				return sdfTime.format(cai.getDianCaiShiJian());
			}
			else if (f.getName().equals("zengSong"))
			{
				return cai.getZengSong() != null && cai.getZengSong() ? getMessage("YES") : getMessage("NO");
			}
			else if (f.getName().equals("zengSongRen"))
			{
				return cai.getZengSongRen();
			}
			else if (f.getName().equals("dianCaiShuLiang"))
			{
				return cai.getDianCaiShuLiang();
			}
			else if (f.getName().equals("tuiCaiShuLiang"))
			{
				return cai.getTuiCaiShuLiang();
			}
			else if (f.getName().equals("xiaoFeiShuLiang"))
			{
				return cai.getXiaoFeiShuLiang();
			}
			else if (f.getName().equals("danWei"))
			{
				return cai.getDanWei();
			}
			else if (f.getName().equals("danJia"))
			{
				return cai.getJiaGe();
			}
			else if (f.getName().equals("yuanShiJiaGe"))
			{
				return cai.getYuanShiJiaGe();
			}
			else if (f.getName().equals("xiaoFeiE"))
			{
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getShiPinFei();
			}
			else if (f.getName().equals("zuoFaFuJiaFei"))
			{
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getJiaGongFei();
			}
			else if (f.getName().equals("fuWuFei"))
			{
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getShiPinFuWuFei().add(cai.getJiaGongFuWuFei());
			}
			else if (f.getName().equals("zheKouE"))
			{
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getShiPinZheKuoE().add(cai.getJiaGongZheKuoE());
			}
			else if (f.getName().equals("xiaoJi"))
			{
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
				{
					BigDecimal xfe = cai.getShiPinFei();
					BigDecimal fwf = cai.getShiPinFuWuFei().add(cai.getJiaGongFuWuFei());
					BigDecimal zffjf = cai.getJiaGongFei();
					BigDecimal zke = cai.getShiPinZheKuoE().add(cai.getJiaGongZheKuoE());
					
					return xfe.add(zffjf).add(fwf).subtract(zke);
				}
			}
			
			return null;
		}
		
		/**
		 * Walks the dish run of the bill at xfdIdx. A linear scan finds the contiguous range [min,
		 * max). The first call jumps to min and later calls step forward. Example: dishes of bill
		 * B at indices 3 and 4 give max 5, and calls return true at 3 and 4. The third call resets
		 * caiIdx to -1 and returns false, ready for the next bill.
		 */
		public boolean next() throws JRException
		{
			logger.trace("enter");
			
			XiaoFeiDanEx xfd = xiaoFeiDans.get(xfdIdx);
			
			int min = -1, max = -1;
			for (int i = 0; i < cais.size(); i++)
			{
				XiaoFeiCaiPingEx cp = cais.get(i);
				if (cp.getXiaoFeiD().equals(xfd))
				{
					if (min == -1)
					{
						min = i;
					}
					max = i + 1;
				}
				else
				{
					if (min != -1)
					{
						// Stops at the first non-matching row after the run, relying on each
						// bill's dishes being contiguous.
						break;
					}
				}
			}
			
			if (min != -1)
			{
				if (caiIdx == -1)
				{
					caiIdx = min;
				}
				else
				{
					caiIdx++;
				}
				
				if (caiIdx < max)
				{
					return true;
				}
			}
			
			caiIdx = -1;
			return false;
		}
	}
	
	// 随菜和催菜
	private class SuiCaisSource extends CaiSource
	{
		/**
		 * Dish being reported; it stays fixed while its follow-up entries are emitted.
		 */
		XiaoFeiCaiPingEx cai = null;

		/**
		 * Follow-up entries of the current dish, split on | from getCuiCaiRenShiJian. Each entry
		 * is read as name,time.
		 */
		String[] subRow = null;
		int subRowIndex = -1;
		
		@Override
		public Object getFieldValue(JRField f) throws JRException
		{
			// The current entry is split on a comma, with index 0 read as the person and index 1
			// as the time.
			String str = subRow[subRowIndex];
			String[] cuiCaiRenShiJian = str.split(",");

			// CiShu is the 1-based position of the entry within the dish.
			if (f.getName().equals("CiShu"))
			{
				return String.valueOf(subRowIndex + 1);
			}

			// Only the first entry of a dish carries the dish columns; later entries fill just the
			// person and time, so the dish appears once.
			if (subRowIndex > 0)
			{
				if (f.getName().equals("SuiCaiRen"))
				{
					return cuiCaiRenShiJian[0];
				}
				else if (f.getName().equals("SuiCaiShiJian"))
				{
					return cuiCaiRenShiJian[1];
				}

				return null;
			}

			logger.trace("enter");

			if (f.getName().equals("caiMing"))
			{
				return cai.getXiaFeiCaiPingName();
			}
			else if (f.getName().equals("SongDanIdx"))
			{
				return cai.getSongDanIdx();
			}
			else if (f.getName().equals("xiaDanShiJian"))
			{
				// The order time falls back to the dish-entry time when no xiaDanShiJian is set.
				Timestamp time = cai.getXiaDanShiJian() != null ? cai.getXiaDanShiJian() : cai.getDianCaiShiJian();
				return sdfTime.format(time);
			}
			else if (f.getName().equals("ChuPinChuShi"))
			{
				return cai.getChuShi();
			}
			else if (f.getName().equals("ChuPinShiJian"))
			{
				Timestamp time = cai.getShangCaiShiJian();
				if (time == null) return null;
				return sdfTime.format(time);
			}
			else if (f.getName().equals("SuiCaiRen"))
			{
				return cuiCaiRenShiJian[0];
			}
			else if (f.getName().equals("SuiCaiShiJian"))
			{
				return cuiCaiRenShiJian[1];
			}

			return null;
		}

		/**
		 * Emits one row per follow-up entry of each dish that has any. It is active only when
		 * g_FirstSongDanOver is configured.
		 */
		@Override
		public boolean next() throws JRException
		{
			// 如果未配置 把大单号作为随菜次数进行显示则什么也不显示
			if (getQjcsManager().getStrValue(QJCSManager.g_FirstSongDanOver, null) == null) return false;

			if ( !super.next()) return false;
			
			cai = cais.get(caiIdx);
			String cuiCaiRenShiJian = cai.getCuiCaiRenShiJian();
			// Dishes without follow-up text are skipped by advancing the inherited cursor.
			while (cuiCaiRenShiJian == null && super.next())
			{
				cai = cais.get(caiIdx);
				cuiCaiRenShiJian = cai.getCuiCaiRenShiJian();
			}
			
			if (cuiCaiRenShiJian == null)
			{
				cuiCaiRenShiJian = " , | , ";
				return false;
			}

			// A new split happens only after the previous dish's last entry was emitted. Example:
			// "a,1|b,2|c,3" splits into three entries, and successive calls emit indices 0, 1 and
			// 2.
			if (subRow == null || subRowIndex >= subRow.length - 1)
			{
				subRow = cuiCaiRenShiJian.split("\\|");
				subRowIndex = -1;
			}
			
			subRowIndex++;
			
			// On the last entry the cursor is kept, so the next call's super.next moves to the
			// following dish. Otherwise caiIdx is stepped back so super.next returns to this same
			// dish.
			if (subRowIndex >= subRow.length - 1)
			{
				return true;
			}

			// 同一道菜还有后续随菜记录，回退索引以便下次仍取该菜
			caiIdx--;

			return true;
		}
	}
	
	// 主报表中支付方式部分的数据
	private class ZhiFuFangShiSource implements JRDataSource
	{
		/**
		 * Maps report field names to the properties of the payment at zhiFuFangShiIdx; unknown
		 * names give null.
		 */
		public Object getFieldValue(JRField f) throws JRException
		{
			logger.trace("enter");
			
			FuKuanQingKuangEx zhiFuFangShi = zhiFuFangShis.get(zhiFuFangShiIdx);
			if (f.getName().equals("biaoHao"))
			{
				return zhiFuFangShi.getFuKuanQingKuangID();
			}
			else if (f.getName().equals("zhiFuFangShi"))
			{
				return zhiFuFangShi.getFuKuanQingKuangName();
			}
			else if (f.getName().equals("zhiFuJinE"))
			{
				return zhiFuFangShi.getZhiFuJinE();
			}
			else if (f.getName().equals("huiLv"))
			{
				return zhiFuFangShi.getHuiLv();
			}
			else if (f.getName().equals("jinE"))
			{
				return zhiFuFangShi.getHSJinE();
			}
			else if (f.getName().equals("zhaoHuiJinE"))
			{
				return zhiFuFangShi.getZhaoHuiJinE();
			}
			else if (f.getName().equals("shiShouJinE"))
			{
				return zhiFuFangShi.getShiShouJinE();
			}
			
			return null;
		}
		
		/**
		 * Finds the contiguous run of payments for the bill at xfdIdx - 1 and steps through it
		 * like CaiSource.next. It returns false at once while xfdIdx is 0.
		 */
		public boolean next() throws JRException
		{
			logger.trace("enter");
			
			if (xfdIdx == 0)
			{
				return false;
			}
			
			XiaoFeiDanEx xfd = xiaoFeiDans.get(xfdIdx - 1);
			
			int min = -1, max = -1;
			for (int i = 0; i < zhiFuFangShis.size(); i++)
			{
				FuKuanQingKuangEx zffs = zhiFuFangShis.get(i);
				if (zffs.getXiaoFeiD().equals(xfd))
				{
					if (min == -1)
					{
						min = i;
					}
					max = i + 1;
				}
				else
				{
					if (min != -1)
					{
						break;
					}
				}
			}
			
			// The first call jumps to the start of the run and later calls step forward. Example:
			// payments at indices 0 and 1 give max 2, returning true twice and then false.
			if (min != -1)
			{
				if (zhiFuFangShiIdx == -1)
				{
					zhiFuFangShiIdx = min;
				}
				else
				{
					zhiFuFangShiIdx++;
				}
				
				if (zhiFuFangShiIdx < max)
				{
					return true;
				}
			}
			
			// Resetting to -1 lets the next bill's run start from its own min.
			zhiFuFangShiIdx = -1;
			return false;
		}
	}
}
