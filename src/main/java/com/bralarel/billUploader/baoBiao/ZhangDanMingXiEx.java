/*
 * Swing report screen that lists bills matching a filter in a table and, on a double-click, shows
 * one bill's detail as a JasperReports report in a second tab. reflashTablePanel builds a T-SQL
 * query from the chosen filter mode, shop and sort settings, stores the raw rows in xfdsInTable
 * and notifies the table model. A double-click stores the row's PID in curXfdPID, switches to the
 * report tab and calls reflashReportPanel, which loads that bill, its dishes and its payments into
 * shared lists. The class is itself the main report data source and walks xiaoFeiDans with xfdIdx,
 * while CaiSource and ZhiFuFangShiSource walk the dish and payment lists with their own cursors;
 * all three cursors are reset to -1 before each fill.
 */
package com.bralarel.billUploader.baoBiao;

import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.util.ActionForExport;
import com.bralarel.framework.beans.FuKuanQingKuangEx;
import com.bralarel.framework.beans.XiaoFeiCaiPingEx;
import com.bralarel.framework.beans.XiaoFeiDanEx;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import com.bralarel.framework.guiUtil.JRViewer;

/*
 销售单明细统计表
 */
public class ZhangDanMingXiEx extends FunctionItemBase implements JRDataSource {
	public String getQXKey() {
		return "yingYeFenXi";
	}

	@Override
	protected Dimension getOwnerDialogSize() {
		// The owning dialog takes the full usable screen size that CommonFunc reports.
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	public ImageIcon getIcon() {
		// Looks up the named icon under functionItemBtnBg/ and falls back to temp.png in the same
		// folder when that lookup returns null.
		ImageIcon imgIcon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", getIconName()));
		if (imgIcon == null)
			imgIcon = ImageManager.getImgIcon(String.format("%s%s", "functionItemBtnBg/", "temp.png"));
		return imgIcon;
	}

	@Override
	public String getIconName() {
		return "report_look.png";
	}

	public Object getFieldValue(JRField field) throws JRException {
		Object value = null;
		// JasperReports calls next() before reading fields, so xfdIdx has already moved from -1 to
		// a valid index here.
		XiaoFeiDanEx xfd = xiaoFeiDans.get(xfdIdx);
		Date time = null;
		// Maps each report field name to a bean getter. Amounts pass through getShuLiang and
		// arrive as formatted strings, null dates stay null, and an unknown field name yields
		// null. fanTai returns TaiMing, which reflashReportPanel overwrites with the shop key.
		if (field.getName().equals("danHao"))
			value = xfd.getXiaoFeiDanID();
		else if (field.getName().equals("YingYeRiQi")) {
			time = xfd.getYingYeRiQi();
			value = time == null ? null : sdfDate.format(time);
		} else if (field.getName().equals("KaiTaiShiJian")) {
			time = xfd.getKaiTaiShiJian();
			value = time == null ? null : sdfTime.format(time);
		} else if (field.getName().equals("JieZhangShiJian")) {
			time = xfd.getJieZhangShiJian();
			value = time == null ? null : sdfTime.format(time);
		} else if (field.getName().equals("fanTai"))
			value = xfd.getTaiMing();
		else if (field.getName().equals("canDuan"))
			value = xfd.getCanDuan();
		else if (field.getName().equals("renShu"))
			value = xfd.getRenShu();
		else if (field.getName().equals("kaiTaiRen"))
			value = xfd.getKaiTaiRen();
		else if (field.getName().equals("maiDanRen"))
			value = xfd.getMaiDanRen();
		else if (field.getName().equals("shouYinYuan"))
			value = xfd.getShouYinRen();
		else if (field.getName().equals("xiaoFeiZongE"))
			value = getShuLiang(xfd.getShiPingFei());
		else if (field.getName().equals("fuWuFeiLv"))
			value = getShuLiang(xfd.getFuWuFeiLv());
		else if (field.getName().equals("fuWuFei"))
			value = getShuLiang(xfd.getFuWuFei());
		else if (field.getName().equals("daZheRen"))
			value = xfd.getDaZheRen();
		else if (field.getName().equals("daZheFangShi"))
			value = xfd.getDaZheFangShi();
		else if (field.getName().equals("zheKouLv"))
			value = getShuLiang(xfd.getZheKouLv());
		else if (field.getName().equals("zheKouE"))
			value = getShuLiang(xfd.getZheKouE());
		else if (field.getName().equals("yingShouJinE"))
			value = getShuLiang(xfd.getYingShouJinE());
		else if (field.getName().equals("ShouDaoJinE"))
			value = getShuLiang(xfd.getShouDaoJinE());
		else if (field.getName().equals("ZhaoHuiJinE"))
			value = getShuLiang(xfd.getZhaoHuiJinE());
		else if (field.getName().equals("shiShouJinE"))
			value = getShuLiang(xfd.getShiShouJinE());
		else if (field.getName().equals("FaPiaoJinE"))
			value = getShuLiang(xfd.getFaPiaoJinE());
		else if (field.getName().equals("MaiDanCiShu"))
			value = xfd.getMaiDanCiShu();
		return value;
	}

	/**
	 * Advances the bill cursor. With one loaded bill, the first call gives 0 < 1 and returns true;
	 * the second gives 1 < 1 and returns false, which ends the main report.
	 */
	public boolean next() throws JRException {
		xfdIdx++;
		return xfdIdx < xiaoFeiDans.size();
	}

	public void init() {
		logger.trace("enter");
		contentPanel.setLayout(new BorderLayout());
		// The whole UI is built once here: a tab pane whose first tab holds the filter and table
		// and whose second holds the report.
		contentPanel.add(createTabP(), BorderLayout.CENTER);
	}

	public void reflash() {
		// A framework refresh reruns the table query with the current filter settings.
		reflashTablePanel();
	}

	protected String getShuLiang(BigDecimal shuLiang) {
		// Amounts reach the report as strings produced by CommonFunc.formate, not as BigDecimal.
		return CommonFunc.formate(shuLiang);
	}

	private JTabbedPane createTabP() {
		// The filter panel must be built before the table panel, because createTablePanel sets the
		// action on btnExport, which createGuoLvPanel creates.
		JPanel panelTemp = new JPanel(new BorderLayout());
		panelTemp.add(createGuoLvPanel(), BorderLayout.NORTH);
		panelTemp.add(createTablePanel(), BorderLayout.CENTER);
		tabP = new JTabbedPane();
		tabP.add(String.format(tabFormat, getMessage("ZhangDanMingXi.zd")), panelTemp);
		// Index 1 is the report tab; the table's double-click handler selects it by that index.
		tabP.add(String.format(tabFormat, getMessage("ZhangDanMingXi.zdmx")), createJReportPanel());
		return tabP;
	}

	private JPanel createGuoLvPanel() {
		logger.trace("enter");

		// 营业日期查询
		rbtnYYRQ = new JRadioButton(getMessage("ZhangDanMingXi.yyrqcx"));
		// Date-typed input for the business-date filter; its getValue() result is placed inside
		// the DATEDIFF condition.
		Attr attr = new Attr();
		attr.setType(Attr.AttrType.commomAttr);
		attr.setDataType(Attr.DataType.DATE);
		paraYYRQ = createParaForInput(attr);

		// 账单号模糊查询
		rbtnZDH = new JRadioButton(getMessage("ZhangDanMingXi.yyzdbhcx"));
		tfZDH = new JTextField();
		fixSize(tfZDH, ParaForInputBase.fixSizeForComponent);
		// Focusing the bill-number field clicks its radio button, so typing in a field also
		// switches the filter mode.
		tfZDH.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent arg0) {
			}

			public void focusGained(FocusEvent arg0) {
				rbtnZDH.doClick();
			}
		});

		// 按 yanChiDanHao 模糊查询
		rbtnSPKH = new JRadioButton(getMessage("ZhangDanMingXi.spkhcx"));
		tfSPKH = new JTextField();
		fixSize(tfSPKH, ParaForInputBase.fixSizeForComponent);
		// Same behaviour for the yanChiDanHao field.
		tfSPKH.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent arg0) {
			}

			public void focusGained(FocusEvent arg0) {
				rbtnSPKH.doClick();
			}
		});

		// 餐厅
		labShops = new JLabel(getMessage("ZhangDanMingXi.byDangkou"));
		labShops.setHorizontalAlignment(JLabel.RIGHT);
		cbxShops = new JComboBox<String>();
						{
							// Fills the shop list once, at panel creation, from the distinct
							// ShopID_ShopName keys in XiaoFeiDanEx. A leading null item stands for
							// no shop filter, and the selection held before clearing is set again
							// afterwards.
							String sql = "";
							sql += "SELECT DISTINCT(ShopID + '_' + ShopName)\n";
							sql += "FROM XiaoFeiDanEx\n";
							sql += "ORDER BY ShopID + '_' + ShopName ASC\n";
							List<String> shopNames = executeSqlRetList(sql);

							String curShop = (String) cbxShops.getSelectedItem();
							cbxShops.removeAllItems();
							cbxShops.addItem(null);
							for (String shop : shopNames)
								cbxShops.addItem(shop);
							cbxShops.setSelectedItem(curShop);
						}

		// The group makes the three filter modes mutually exclusive; clicking rbtnYYRQ makes the
		// date filter the starting mode.
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(rbtnYYRQ);
		btnGroup.add(rbtnZDH);
		btnGroup.add(rbtnSPKH);
		rbtnYYRQ.doClick();

		JLabel labOrderField = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxzd"));
		labOrderField.setHorizontalAlignment(JLabel.RIGHT);
		// Item order matters: getOrderClause maps index 0, 1 and 2 to xiaoFeiDanID, yanChiDanHao
		// and ShiShouJinE.
		cbOrderField = new JComboBox<String>();
		cbOrderField.addItem(getMessage("ZhangDanMingXi.zdbh"));
		cbOrderField.addItem(getMessage("ZhangDanMingXi.ysdh"));
		cbOrderField.addItem(getMessage("ZhangDanMingXi.xfje"));
		fixSize(labOrderField, ParaForInputBase.fixSizeForLable);
		fixSize(cbOrderField, ParaForInputBase.fixSizeForComponent);

		JLabel labOrderType = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxfs"));
		labOrderType.setHorizontalAlignment(JLabel.RIGHT);
		// getOrderClause reads index 0 as ascending and any other index as descending.
		cbOrderType = new JComboBox<String>();
		cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strShengXi"));
		cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strJiangXi"));
		fixSize(labOrderType, ParaForInputBase.fixSizeForLable);
		fixSize(cbOrderType, ParaForInputBase.fixSizeForComponent);

		btnShaXin = new JButton(new ShaXinAction());
		fixSize(btnShaXin, ParaForInputBase.fixSizeForComponent);
		// Created without an action; createTablePanel assigns the export action once the table
		// model exists.
		btnExport = new JButton();
		fixSize(btnExport, ParaForInputBase.fixSizeForComponent);

		// Lays out two rows split by addBlankLn. The first row holds the date and bill-number
		// filters, the sort field and refresh; the second holds the yanChiDanHao filter, the shop,
		// the sort direction and export.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(rbtnYYRQ);
		pb.add(paraYYRQ.getComponent());
		pb.add(rbtnZDH);
		pb.add(tfZDH);
		pb.add(labOrderField);
		pb.add(cbOrderField);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(rbtnSPKH);
		pb.add(tfSPKH);
		pb.add(labShops);
		pb.add(cbxShops);
		pb.add(labOrderType);
		pb.add(cbOrderType);
		pb.add(btnExport);
		JPanel panel = new JPanel();
		pb.doLayout(panel);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	private JPanel createTablePanel() {
		logger.trace("enter");
		tableModel = new TableModel();
		// Export works on the same model that displays the query rows.
		btnExport.setAction(new ActionForExport(owner, tableModel, getMessage("ZhangDanMingXi.zd")));
		final CommonTable table = new CommonTable(tableModel);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Only a release with a click count above 1 opens the report; a single click does
				// nothing.
				if (e.getClickCount() <= 1)
					return;
				int row = table.getSelectedRow();
				if (row == -1)
					return;

				// 第10列为 XFD.PID
				curXfdPID = (Integer) xfdsInTable.get(row)[10];
				// Element 10 of the query row is XFD.PID; once it is stored, the handler switches
				// to the report tab and renders that bill.
				tabP.setSelectedIndex(1);
				reflashReportPanel();
			}
		});
		// Hides model column 1 (yanChiDanHao) from the view.
		table.hideCol(1);
		JPanel panel = new JPanel(new BorderLayout());
		fixSize(panel, new Dimension(0, 100));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		return panel;
	}

	private JPanel createJReportPanel() {
		jreportPanel = new JPanel();
		jreportPanel.setBorder(BorderFactory.createEtchedBorder());
		return jreportPanel;
	}

	/**
	 * Action for the refresh button; it reruns the table query.
	 */
	private class ShaXinAction extends AbstractAction {
		ShaXinAction() {
			super(getMessage("Reflash"));
		}

		public void actionPerformed(ActionEvent e) {
			reflashTablePanel();
		}
	}

	private void reflashTablePanel() {
		logger.trace("enter");

		// Builds the filter condition from the selected radio button. Date mode appends to the
		// leading newline, while the two text modes replace it. Single quotes are doubled so typed
		// text stays inside the string literal, and %% in the format yields a literal %, so input
		// 12 becomes xiaoFeiDanID LIKE '%12%'.
		String whereSql = "\n";
		if (rbtnYYRQ.isSelected()) {
			whereSql += String.format(" DATEDIFF(DAY, '%s', YingYeRiQi) = 0 ", paraYYRQ.getValue());
		} else if (rbtnZDH.isSelected()) {
			String zdh = tfZDH.getText();
			// Empty search text shows a prompt, moves focus to the field and returns without
			// querying, so the table keeps its previous rows.
			if (zdh == null || zdh.equals("")) {
				JOptionPane.showMessageDialog(owner, getMessage("ZhangDanMingXi.txzdh"));
				tfZDH.requestFocusInWindow();
				return;
			}

			whereSql = String.format(" xiaoFeiDanID LIKE '%%%s%%'", zdh.replace("'", "''"));
		} else if (rbtnSPKH.isSelected()) {
			String spkh = tfSPKH.getText();
			if (spkh == null || spkh.equals("")) {
				JOptionPane.showMessageDialog(owner, getMessage("ZhangDanMingXi.txysdh"));
				tfSPKH.requestFocusInWindow();
				return;
			}

			whereSql = String.format(" yanChiDanHao LIKE '%%%s%%'", spkh.replace("'", "''"));
		}

		// A null shop (the blank first item) adds no condition; otherwise the combined
		// ShopID_ShopName key must match exactly.
		String curShop = (String) cbxShops.getSelectedItem();
		if (curShop != null) {
			whereSql += String.format("AND (XFD.ShopID + '_' + XFD.ShopName) = '%s'\n", curShop.replace("'", "''"));
		}

		String sql = "";
		// Outside real-bill mode, column 0 shows FalseID when it is present and falls back to
		// XiaoFeiDanID, and hidden bills are filtered out below. Column 9 always carries the real
		// XiaoFeiDanID.
		if (isShowRealBill())
			sql += "SELECT xiaoFeiDanID\n";
		else
			sql += "SELECT ISNULL(FalseID, XiaoFeiDanID) AS xiaoFeiDanID \n";
		// Row layout by index: 0 bill number, 1 yanChiDanHao, 2 open time, 3 shop key, 4 business
		// date, 5 member card, 6 member name, 7 member type, 8 ShiShouJinE, 9 real bill ID, 10
		// PID. TableModel shows indices 0 to 8, and the double-click handler reads index 10.
		sql += "     , yanChiDanHao\n";
		sql += "     , CONVERT(varchar(100), KaiTaiShiJian, 20) ktsj\n";
		sql += "     , XFD.ShopID + '_' + XFD.ShopName shop\n";
		sql += "     , CONVERT(varchar(100), YingYeRiQi, 23) yyrq\n";
		sql += "     , FKQK.HuiYuanKaID\n";
		sql += "     , HY.Name HYname\n";
		sql += "     , HYLX.Name HYLXname\n";
		sql += "     , XFD.ShiShouJinE\n";
		sql += "     , XiaoFeiDanID\n";
		sql += "     , XFD.PID\n";
		sql += "FROM XiaoFeiDanEx XFD \n";
		// The inner join keeps only bills that have payment rows and produces one row per payment
		// row, so a bill paid in several ways appears several times. The member joins are left
		// joins, so payments without a card keep null member columns.
		sql += "INNER JOIN FuKuanQingKuangEx FKQK ON FKQK.XiaoFeiD = XFD.PID\n";
		sql += "LEFT JOIN Crm_member_card HYK ON HYK.ID = FKQK.HuiYuanKaID\n";
		sql += "LEFT JOIN Crm_Member HY ON HY.PID = HYK.Member\n";
		sql += "LEFT JOIN Crm_member_type  HYLX ON HYLX.PID = HY.MemberType\n";
		sql += "WHERE \n";

		// The Hide condition ends with AND so that the filter condition appended next completes
		// the clause.
		if (!isShowRealBill()) {
			sql += " ISNULL(Hide, 0) = 0\n AND ";
		}
		sql += whereSql;
		sql += getOrderClause();

		// Replaces the row list, then clears curXfdPID so that reflashReportPanel empties the
		// report tab rather than showing a bill from the earlier result.
		xfdsInTable = executeSqlRetList(sql);
		tableModel.fireTableDataChanged();
		curXfdPID = null;
		reflashReportPanel();
	}

	/**
	 * Always sorts by shop key first, then by the chosen field in the chosen direction; for
	 * example, index 2 with descending gives ORDER BY shop ASC, XFD.ShiShouJinE DESC.
	 */
	private String getOrderClause() {
		String sql = "ORDER BY ";
		sql += "XFD.ShopID + '_' + XFD.ShopName ASC, ";
		switch (cbOrderField.getSelectedIndex()) {
			case 0:
				sql += "XFD.xiaoFeiDanID ";
				break;
			case 1:
				sql += "XFD.yanChiDanHao ";
				break;
			case 2:
				sql += "XFD.ShiShouJinE ";
				break;
		}
		if (cbOrderType.getSelectedIndex() == 0)
			sql += "ASC\n";
		else
			sql += "DESC\n";
		return sql;
	}

	private void reflashReportPanel() {
		logger.trace("enter");
		// With no bill chosen, the report tab is simply emptied.
		if (curXfdPID == null) {
			jreportPanel.removeAll();
			jreportPanel.updateUI();
			return;
		}

		// Resets all three cursors and clears the dish and payment lists so the coming fill starts
		// from the beginning.
		xfdIdx = -1;
		caiIdx = -1;
		zhiFuFangShiIdx = -1;
		cais.clear();
		zhiFuFangShis.clear();

		// PID is inserted as a number via %d; outside real-bill mode, hidden bills are excluded
		// here as well.
		String whereSql = String.format(" where PID = %d", curXfdPID);
		if (!isShowRealBill())
			whereSql += " AND ISNULL(Hide, 0) = 0\n";
		{
			xiaoFeiDans = loadBeans("XiaoFeiDanEx", whereSql);
			for (XiaoFeiDanEx xfd : xiaoFeiDans) {
				// Outside real-bill mode and unless the bill is hidden, a non-empty FalseID
				// replaces the displayed bill number.
				if (!isShowRealBill() && !xfd.getHide())
					if (!isNull(xfd.getFalseID()))
						xfd.setXiaoFeiDanID(xfd.getFalseID());
				String shop = xfd.getShopID() + '_' + xfd.getShopName();
				// TaiMing is overwritten with the shop key so the report's fanTai field shows the
				// shop.
				xfd.setTaiMing(shop);

				// Dishes are loaded per bill in ordering-time order and appended bill by bill,
				// which keeps each bill's dishes contiguous in cais, as CaiSource.next requires.
				whereSql = String.format(" where xiaoFeiD = %d order by dianCaiShiJian", xfd.getPID());
				List<XiaoFeiCaiPingEx> caisTemp = loadBeans("XiaoFeiCaiPingEx", whereSql);
				cais.addAll(caisTemp);

				// Payments come from the bill bean itself and are appended in the same
				// bill-by-bill order.
				zhiFuFangShis.addAll(xfd.getFuKuanQingKuangs());
			}
		}

		// The two sub data sources go to the report as parameters named cais and zhiFuFangShis;
		// they read this instance's shared lists and cursors.
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("cais", new CaiSource());
		paras.put("zhiFuFangShis", new ZhiFuFangShiSource());

		String filePre = "./conf/report/yingYeFengxi/ZhangDanMingXi";

		// An existing .jasper file is reused as it is; the .jrxml is compiled only when that file
		// is missing.
		File file = new File(String.format("%s.jasper", filePre));
		if (!file.exists() || !file.isFile()) {
			try {
				JasperCompileManager.compileReportToFile(String.format("%s.jrxml", filePre), String.format("%s.jasper", filePre));
			} catch (JRException e) {
				// On a compile failure, the error is logged and the report tab keeps whatever it
				// showed before.
				logger.error(StackTraceToString.getExceptionTrace(e));
				return;
			}
		}

		JasperPrint jasperPrint = null;
		try {
			// This object is the main data source, so JasperReports drives the next() and
			// getFieldValue() above.
			jasperPrint = JasperFillManager.fillReport(String.format("%s.jasper", filePre), paras, this);
		} catch (JRException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return;
		}

		jreportPanel.removeAll();
		jreportPanel.setLayout(new BorderLayout());
		// Default name for saving from the viewer: the localized text with every hyphen removed.
		String saveFileName =
				String.format(getMessage("ZhangDanMingXi.saveName")).replace("-", "");
		jreportPanel.add(new JScrollPane(new JRViewer(saveFileName, jasperPrint)), BorderLayout.CENTER);
		jreportPanel.updateUI();
	}

	private class CaiSource implements JRDataSource {
		public Object getFieldValue(JRField field) throws JRException {
			logger.trace("enter");
			XiaoFeiCaiPingEx cai = cais.get(caiIdx);
			// A gifted dish (ZengSong true) gives zero for every amount field, and a null ZengSong
			// counts as not gifted.
			if (field.getName().equals("caiHao"))
				return cai.getXiaFeiCaiPingID();
			else if (field.getName().equals("caiMing"))
				return cai.getXiaFeiCaiPingName();
			else if (field.getName().equals("zuoFa"))
				return cai.getZuoFa();
			else if (field.getName().equals("dianCaiRen"))
				return cai.getDianCaiRen();
			else if (field.getName().equals("zengSong"))
				return cai.getZengSong() != null && cai.getZengSong() ? getMessage("YES") : getMessage("NO");
			else if (field.getName().equals("zengSongRen"))
				return cai.getZengSongRen();
			else if (field.getName().equals("dianCaiShuLiang"))
				return cai.getDianCaiShuLiang();
			else if (field.getName().equals("tuiCaiShuLiang"))
				return cai.getTuiCaiShuLiang();
			else if (field.getName().equals("xiaoFeiShuLiang"))
				return cai.getXiaoFeiShuLiang();
			else if (field.getName().equals("danWei"))
				return cai.getDanWei();
			else if (field.getName().equals("danJia"))
				return cai.getJiaGe();
			else if (field.getName().equals("yuanShiJiaGe"))
				return cai.getYuanShiJiaGe();
			else if (field.getName().equals("xiaoFeiE"))
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getShiPinFei();
			else if (field.getName().equals("zuoFaFuJiaFei"))
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getJiaGongFei();
			else if (field.getName().equals("fuWuFei"))
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getShiPinFuWuFei().add(cai.getJiaGongFuWuFei());
			else if (field.getName().equals("zheKouE"))
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else
					return cai.getShiPinZheKuoE().add(cai.getJiaGongZheKuoE());
			else if (field.getName().equals("xiaoJi")) {
				if (cai.getZengSong() != null && cai.getZengSong())
					return BigDecimal.ZERO;
				else {
					// The subtotal is the food fee plus the processing fee plus both service fees
					// minus both discounts; for example, 30 + 5 + (3 + 0.5) - (2 + 0) = 36.5.
					BigDecimal xfe = cai.getShiPinFei();
					BigDecimal fwf = cai.getShiPinFuWuFei().add(cai.getJiaGongFuWuFei());
					BigDecimal zffjf = cai.getJiaGongFei();
					BigDecimal zke = cai.getShiPinZheKuoE().add(cai.getJiaGongZheKuoE());
					return xfe.add(zffjf).add(fwf).subtract(zke);
				}
			}
			return null;
		}

		public boolean next() throws JRException {
			logger.trace("enter");
			// Finds the index range [min, max) of dishes for the current bill. The scan stops at
			// the first non-matching dish after a match, so it depends on cais being grouped by
			// bill.
			XiaoFeiDanEx xfd = xiaoFeiDans.get(xfdIdx);
			int min = -1;
			int max = -1;
			for (int i = 0; i < cais.size(); i++) {
				XiaoFeiCaiPingEx cp = cais.get(i);
				if (cp.getXiaoFeiD().equals(xfd)) {
					if (min == -1)
						min = i;
					max = i + 1;
				} else if (min != -1)
					break;
			}

			// The first call for a bill jumps to min and later calls step by one. With dishes for
			// bills A, A, B and current bill B, min is 2 and max is 3: the first call sets caiIdx
			// to 2 and returns true; the next sets 3, which is not below 3, so it returns false.
			if (min != -1) {
				if (caiIdx == -1)
					caiIdx = min;
				else
					caiIdx++;
				if (caiIdx < max)
					return true;
			}

			// Resetting to -1 lets the next bill begin its own range at min.
			caiIdx = -1;
			return false;
		}
	}

	private class ZhiFuFangShiSource implements JRDataSource {
		public Object getFieldValue(JRField field) throws JRException {
			logger.trace("enter");
			FuKuanQingKuangEx zhiFuFangShi = zhiFuFangShis.get(zhiFuFangShiIdx);
			if (field.getName().equals("biaoHao"))
				return zhiFuFangShi.getFuKuanQingKuangID();
			else if (field.getName().equals("zhiFuFangShi"))
				return zhiFuFangShi.getFuKuanQingKuangName();
			else if (field.getName().equals("zhiFuJinE"))
				return zhiFuFangShi.getZhiFuJinE();
			else if (field.getName().equals("huiLv"))
				return zhiFuFangShi.getHuiLv();
			else if (field.getName().equals("jinE"))
				return zhiFuFangShi.getHSJinE();
			else if (field.getName().equals("zhaoHuiJinE"))
				return zhiFuFangShi.getZhaoHuiJinE();
			else if (field.getName().equals("shiShouJinE"))
				return zhiFuFangShi.getShiShouJinE();
			return null;
		}

		public boolean next() throws JRException {
			logger.trace("enter");

			if (xfdIdx == 0)
				return false;
			XiaoFeiDanEx xfd = xiaoFeiDans.get(xfdIdx - 1);
			// Uses the same contiguous-range scan as CaiSource.next, over the payment list grouped
			// by bill.
			int min = -1;
			int max = -1;
			for (int i = 0; i < zhiFuFangShis.size(); i++) {
				FuKuanQingKuangEx zffs = zhiFuFangShis.get(i);
				if (zffs.getXiaoFeiD().equals(xfd)) {
					if (min == -1)
						min = i;
					max = i + 1;
				} else if (min != -1)
					break;
			}

			if (min != -1) {
				if (zhiFuFangShiIdx == -1)
					zhiFuFangShiIdx = min;
				else
					zhiFuFangShiIdx++;
				if (zhiFuFangShiIdx < max)
					return true;
			}

			// Reset to -1 so that the following bill starts at its own min.
			zhiFuFangShiIdx = -1;
			return false;
		}
	}

	private class TableModel extends AbstractTableModel {
		@Override
		public Class<?> getColumnClass(int col) {
			// Column 8 (ShiShouJinE) is declared as BigDecimal; every other column is a string.
			if (col == 8)
				return BigDecimal.class;
			else
				return String.class;
		}

		@Override
		public String getColumnName(int col) {
			switch (col) {
				case 0:
					return getMessage("ZhangDanMingXi.zdbh");
				case 1:
					return getMessage("ZhangDanMingXi.ysdh");
				case 2:
					return getMessage("ZhangDanMingXi.kaidanShijian");
				case 3:
					return getMessage("ZhangDanMingXi.dangKou");
				case 4:
					return getMessage("ZhangDanMingXi.yyrq");
				case 5:
					return getMessage("ZhangDanMingXi.hykh");
				case 6:
					return getMessage("ZhangDanMingXi.skr");
				case 7:
					return getMessage("ZhangDanMingXi.hyklx");
				case 8:
					return getMessage("ZhangDanMingXi.xfje");
			}
			return null;
		}

		@Override
		public int getColumnCount() {
			// The nine visible columns are query row indices 0 to 8; indices 9 and 10 are never
			// displayed.
			return 9;
		}

		@Override
		public int getRowCount() {
			// Reads the shared row list, so after fireTableDataChanged it reflects the latest
			// query.
			return xfdsInTable.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Object[] xfd = xfdsInTable.get(row);
			if (xfd != null)
				return xfd[col];
			else
				return null;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	private JComboBox cbOrderField;        // 排序字段
	private JComboBox cbOrderType;        // 排序方式
	private JButton btnExport;        // 导出
	private JLabel labShops;                // 餐厅标签
	private JComboBox cbxShops;            // 哪些餐厅

	private JTabbedPane tabP;
	private JRadioButton rbtnYYRQ;            // 营业日期查询
	private ParaForInputBase paraYYRQ;
	private JRadioButton rbtnZDH;                // 账单号查询
	private JTextField tfZDH;
	private JRadioButton rbtnSPKH;            // 按 yanChiDanHao 查询
	private JTextField tfSPKH;
	private JButton btnShaXin;

	private JPanel jreportPanel;

	/**
	 * Raw query rows from reflashTablePanel; the list starts empty, so the model reports zero rows
	 * before the first query.
	 */
	private List<Object[]> xfdsInTable = new Vector<Object[]>();
	private TableModel tableModel;

	/**
	 * PID of the bill shown in the report tab; null means the tab is empty.
	 */
	private Integer curXfdPID;
	/**
	 * Bills for the report; next() advances xfdIdx, and CaiSource reads the bill at that cursor.
	 */
	private List<XiaoFeiDanEx> xiaoFeiDans = new Vector<XiaoFeiDanEx>();
	private int xfdIdx = -1;
	/**
	 * Dishes of all loaded bills, grouped by bill, with the CaiSource cursor.
	 */
	private List<XiaoFeiCaiPingEx> cais = new Vector<XiaoFeiCaiPingEx>();
	private int caiIdx = -1;
	/**
	 * Payments of all loaded bills, grouped by bill, with the ZhiFuFangShiSource cursor.
	 */
	private List<FuKuanQingKuangEx> zhiFuFangShis = new Vector<FuKuanQingKuangEx>();
	private int zhiFuFangShiIdx = -1;

	/**
	 * Wraps each tab title in HTML so the label is centred in a paragraph 100 wide.
	 */
	private String tabFormat = "<html><body align=\"center\" ><p width='100'>%s</p></body></html>";
}
