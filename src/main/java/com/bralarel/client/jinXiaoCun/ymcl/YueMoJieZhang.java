/*
 * Shows current stock for one warehouse or one department as a priced list, and closes or reopens
 * the shop's accounting period. The filter controls feed getSqlForDataSource: the radio pair picks
 * the stock table and the location combo, and the goods name, xiaoLei or daLei narrows the rows.
 * Closing first runs exsitWSHBill, then createPanDianDan writes one finished PanDianDan with
 * BeiPanWuPing items for each name in the warehouse and department combo lists, and the period is
 * marked Balanced. Reopening finds the last balanced period before the first open one and refuses
 * if the open one has bills. Otherwise it deletes the earlier period's YueMoPanDian bills (for a
 * branch shop only after an HTTP request succeeds), removes the open period and clears Balanced on
 * the earlier one.
 */
package com.bralarel.client.jinXiaoCun.ymcl;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.ref.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.hibernate.classic.Session;
import org.json.JSONObject;

/**
 * 月末结账
 * 
 */
public class YueMoJieZhang extends DynamicReportBase {

	/** 盘点单汇总类型 */
	public enum SumType {CK, BM};
	
	/**
	 * The two radio buttons share one ButtonGroup, and whichever is selected decides which stock
	 * table getSqlForDataSource reads, which location name it filters on and which combo is
	 * enabled.
	 */
	private JRadioButton rbtnCangKu;
	private JComboBox cbCangKu;
	private JRadioButton rbtnBuMen;
	private JComboBox cbBuMen;
	
	/**
	 * Selecting a daLei reloads cbXiaoLei through DaLeiItemListener; the report query applies just
	 * one of goods name, xiaoLei or daLei, in that order of priority.
	 */
	private JComboBox cbDaLei;
	private JComboBox cbXiaoLei;
	private JTextField tfWp;
	/**
	 * When ticked, getSqlForDataSource adds a ShuLiang <> 0 condition, so rows whose stock
	 * quantity is zero are left out.
	 */
	private JCheckBox cbxBxsslwl;
	
	/**
	 * Created in createBtnPanel; their labels come from the constructors of ZhuanJieAction and
	 * FanYueJieAction.
	 */
	private JButton btnYJ;
	private JButton btnFYJ;
	
	@Override
	protected Dimension getOwnerDialogSize() {
		return CommonFunc.getScreenMaxValidSize();
	}

	@Override
	public ImageIcon getIcon() {
		// Looks up an icon named after this class in the icon path and falls back to temp.png in
		// the same path when that lookup returns null.
		ImageIcon icon = ImageManager.getImgIcon(String.format("%s%s", getIconPath(), getIconName()));
		if (icon == null)
			icon = ImageManager.getImgIcon(String.format("%s%s", getIconPath(), "temp.png"));
		return icon;
	}
	
	@Override
	public String getIconName() {
		// The class simple name plus ".png", so this screen asks for YueMoJieZhang.png.
		return String.format("%s%s", getClass().getSimpleName(), ".png");
	}

	@Override
	public String getQXKey() {
		return "cangKuPanDian";			// 与仓库盘点同权限
	}
	
	@Override
	public void reflash() {
		
		// 重置大类
		String sql = "SELECT [NAME] FROM [GoodsSuperType] ORDER BY [ID] ASC ";
		List<String> dlNames = executeSqlRetList(sql);
		resetCombox(cbDaLei, dlNames, true);
		
		// 清除小类
		resetCombox(cbXiaoLei, new Vector<String>(), true);
		
		// 重置部门和仓库
		reflashBmAndCk();
		
		super.reflash();
	}
	
	/**
	 * Loads warehouse and department names that have no shop name or the current shop name, in ID
	 * order. These lists also decide which locations get a bill when the period is closed.
	 */
	private void reflashBmAndCk() {
		// 查询仓库
		String sql = "";
		sql += "SELECT WarehouseName \n";
		sql += "FROM Warehouse \n";
		String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		// The shop name is read from QJCSInMemManager with an empty default, and sqlText doubles
		// single quotes so a name such as O'Neil stays inside the SQL literal.
		sql += String.format("WHERE (ISNULL(ShopName, '') = '' OR ShopName = '%s')\n", sqlText(shopName));
		sql += "ORDER BY WarehouseID ASC\n";
		List<String> cangKuNames = executeSqlRetList(sql);
		
		// 查询部门
		sql = "SELECT DepartmentName \n";
		sql += "FROM Department \n";
		sql += String.format("WHERE (ISNULL(ShopName, '') = '' OR ShopName = '%s')\n", sqlText(shopName));
		sql += "ORDER BY DepartmentID ASC\n";
		List<String> bmName = executeSqlRetList(sql);
		
		// The selections are read before the combos are reset and passed to resetCombox together
		// with the new lists.
		Object curBm = cbBuMen.getSelectedItem();
		Object curCk = cbCangKu.getSelectedItem(); 
		// 重置仓库部门
		resetCombox(cbBuMen, bmName, false, curBm);
		resetCombox(cbCangKu, cangKuNames, false, curCk);
	}

	@Override
	public void init() {
		// Filter panel on top, report in the centre and the two period buttons in a column on the
		// right.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createFilterPanel(), BorderLayout.NORTH);
		contentPanel.add(createReportPanel(), BorderLayout.CENTER);
		contentPanel.add(createBtnPanel(), BorderLayout.EAST);
	}
	
	private JPanel createBtnPanel() {
		PanelBuilder pb = new PanelBuilder();
		btnYJ = new JButton(new ZhuanJieAction());
		btnFYJ = new JButton(new FanYueJieAction());
		
		// One column with weightx 1 and BOTH fill makes the buttons share a width; the vertical
		// glue added after them pushes them to the top of the etched panel.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1, 0,
														GridBagConstraints.CENTER, GridBagConstraints.BOTH,
														new Insets(3, 3, 3, 3), 0, 0));
		pb.addLn(btnYJ);
		pb.addLn(btnFYJ);
		pb.addVerticalGlue();
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	@Override
	protected void createInnerPara() {
		// 查询范围
		rbtnCangKu = new JRadioButton(new SelCkOrBmAction());
		rbtnCangKu.setText(getMessage("ShiShiWuPing.CangKu"));
		rbtnCangKu.setHorizontalAlignment(SwingConstants.RIGHT);
		cbCangKu = new JComboBox();
		fixSize(cbCangKu, ParaForInputBase.fixSizeForComponent);
		
		rbtnBuMen = new JRadioButton(new SelCkOrBmAction());
		rbtnBuMen.setText(getMessage("ShiShiWuPing.BuMen"));
		rbtnBuMen.setHorizontalAlignment(SwingConstants.RIGHT);
		cbBuMen = new JComboBox();
		fixSize(cbBuMen, ParaForInputBase.fixSizeForComponent);
		
		cbxBxsslwl = new JCheckBox(getMessage("ShiShiWuPing.bxsslwl"));
		
		// The group keeps the two buttons mutually exclusive, and the warehouse button starts
		// selected, so the warehouse stock table is the default source.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnCangKu);
		bg.add(rbtnBuMen);
		rbtnCangKu.setSelected(true);
		
		// 虚拟出来货物分类
		cbDaLei = new JComboBox();
		fixSize(cbDaLei, ParaForInputBase.fixSizeForComponent);
		cbDaLei.addItemListener(new DaLeiItemListener());
		
		cbXiaoLei = new JComboBox();
		fixSize(cbXiaoLei, ParaForInputBase.fixSizeForComponent);
		cbXiaoLei.addItemListener(new XiaoLeiItemListener());
		
		tfWp = new JTextField();
		fixSize(tfWp, ParaForInputBase.fixSizeForComponent);
	}

	@Override
	protected void layoutPara(final JPanel panel) {
		JLabel labQiJian = new JLabel(getMessage("WuPingHuiZong.kjqj"));
		labQiJian.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labQiJian, ParaForInputBase.fixSizeForLable);
		
		JLabel labDL = new JLabel(getMessage("KuCunChaXun.ycldl"));
		labDL.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labDL, ParaForInputBase.fixSizeForLable);

		JLabel labXL = new JLabel(getMessage("KuCunChaXun.yclxl"));
		labXL.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labXL, ParaForInputBase.fixSizeForLable);

		JLabel labWP = new JLabel(getMessage("ShiShiWuPing.wpmc"));
		labWP.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labWP, ParaForInputBase.fixSizeForLable);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(rbtnCangKu);
		pb.add(cbCangKu);
		pb.add(rbtnBuMen);
		pb.add(cbBuMen);
		pb.addBlank();
		
		pb.add(btnShaXin);
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(cbxBxsslwl);
		
		pb.doLayout(panel);
		
		// Syncs the enabled state of the two combos with the radio button that createInnerPara
		// selected.
		reflashCkOrBm();
	}
	
	@Override
	protected void initTitleInfo() {
		// The title line uses font size 14 and the subtitle size 9; the subtitle message gets the
		// selected warehouse or department name and the current time formatted by sdfTime.
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("ShiShiWuPing.title"), 14});
		String tips = sdfTime.format(new Date());
		
		if (rbtnCangKu.isSelected()) {
			tips = getMessageSource().getMessage("ShiShiWuPing.cxsj_ck", 
					new String[]{(String)cbCangKu.getSelectedItem(), tips});
		} else {
			tips = getMessageSource().getMessage("ShiShiWuPing.cxsj_bm", 
					new String[]{(String)cbBuMen.getSelectedItem(), tips});
		}
		titleInfo.add(new Object[]{tips, 9});
	}
	
	@Override
	protected void initParaInfo() {
		// Clearing paraInfos leaves the report with no parameter lines.
		paraInfos.clear();
	}
	
	@Override
	protected String getReportSaveName() {
		return getMessage("ShiShiWuPing.title");
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// 列宽--9等分
		int width = A4_PAR_COL_WIDTH / 9;
		colsTmp.clear();
		colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
		colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), width * 2, String.class));
		colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width, String.class));
		colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width, String.class));
		colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width, String.class));
		colsTmp.add(new ColInfo("dj", getMessage("InitSysBase.dj"), width, BigDecimal.class));	
		colsTmp.add(new ColInfo("sl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("je", getMessage("InitSysBase.je"), A4_PAR_COL_WIDTH - width * 8, BigDecimal.class));
		
		return colsTmp;
	}
		
	@Override
	protected String getSqlForDataSource() {
		
		// 获取当前店铺ID
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		
		String sql = "\n";
		sql += "SELECT g.GoodsID\n";
		sql += "       ,g.GoodsName\n";
		sql += "       ,gt.GoodsTypeName\n";
		sql += "       ,gst.[Name] gstName\n";
		sql += "       ,g.JiBenDanWei\n";
		sql += "       ,kcqk.JiaGe\n";
		sql += "       ,kcqk.ShuLiang\n";
		sql += "       ,kcqk.JiaGe * kcqk.ShuLiang je\n";
		// The radio selection switches between the warehouse and department stock tables, both
		// joined by ShangPing to Goods and up through GoodsType to GoodsSuperType.
		if (rbtnCangKu.isSelected()) {
			sql += "FROM ShangPingKuCunQingKuang kcqk\n";
		} else {
			sql += "FROM ShangPingBuMenQingKuang kcqk\n";
		}
		
		sql += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		if (rbtnCangKu.isSelected()) {
			sql += "INNER JOIN Warehouse ck ON kcqk.CangKu = ck.PID\n";
			// The location is matched by its name from the enabled combo and must belong to no
			// shop or to the current shop ID.
			sql += String.format("WHERE ck.WarehouseName = '%s'\n", sqlText(cbCangKu.getSelectedItem()));
			sql += String.format("                   AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", sqlText(shopId));
		} else {
			sql += "INNER JOIN Department bm ON kcqk.BuMen = bm.PID\n";
			sql += String.format("WHERE bm.DepartmentName = '%s'\n", sqlText(cbBuMen.getSelectedItem()));
			sql += String.format("                   AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')\n", sqlText(shopId));
		}
		
		String wpmc = tfWp.getText();
		String xlmc = (String) cbXiaoLei.getSelectedItem();
		String dlmc = (String) cbDaLei.getSelectedItem();
		
		// Only the first non-empty filter applies: with goods name empty, daLei A and xiaoLei B
		// selected, the query keeps rows whose GoodsTypeName is B and does not test the daLei.
		if (!wpmc.equals("")) {
			// 转义单引号，防止输入破坏SQL
			sql += String.format("      AND g.GoodsName = '%s' \n", wpmc.replace("'", "''"));	// 货物名称为条件
		} else if (xlmc != null && !xlmc.equals("")) {
			sql += String.format("      AND gt.GoodsTypeName = '%s' \n", sqlText(xlmc));	// 小类为条件
		} else if (dlmc != null && !dlmc.equals("")) {
			sql += String.format("      AND gst.[Name] = '%s' \n", sqlText(dlmc));	// 大类为条件
		}
		
		if (cbxBxsslwl.isSelected()) {
			sql += "      AND kcqk.ShuLiang <> 0 \n";	// 不显示数量为0的物料
		}
		
		return sql;
	}
	
	/**
	 * Fills cbXiaoLei with the GoodsType names under the chosen daLei, in GoodsTypeID order. A
	 * null entry goes first so that no xiaoLei can be picked, which the report query treats as no
	 * filter. JComboBox fires SELECTED only for a non-null item, so moving to an empty daLei just
	 * clears the list.
	 */
	private class DaLeiItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				cbXiaoLei.removeAllItems();
				return;
			}
			
			String sql = "";
			sql += "\nSELECT GoodsTypeName\n";
			sql += "FROM GoodsType xl\n";
			sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
			sql += String.format("WHERE dl.[NAME] = '%s'\n", sqlText(e.getItem()));
			sql += "ORDER BY GoodsTypeID ASC\n";
			List<String> xlNames = executeSqlRetList(sql);
			cbXiaoLei.removeAllItems();
			cbXiaoLei.addItem(null);
			for (String xl : xlNames) {
				cbXiaoLei.addItem(xl);
			}
		}
	}
	
	/**
	 * Picking a xiaoLei clears the goods name, since a goods name would otherwise take priority
	 * over the xiaoLei in getSqlForDataSource.
	 */
	private class XiaoLeiItemListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			tfWp.setText("");
		}
	}
	
	private class SelCkOrBmAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			reflashCkOrBm();
		}
	}
	
	private void reflashCkOrBm() {
		// Exactly one combo stays enabled, matching the selected radio button.
		cbCangKu.setEnabled(rbtnCangKu.isSelected());
		cbBuMen.setEnabled(rbtnBuMen.isSelected());
	}
	
	/**
	 * String.valueOf turns null into the text "null"; every single quote is doubled, so a'b
	 * becomes a''b inside a SQL literal.
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Returns true after showing a message when closing must stop, and false when it may go on.
	 */
	private Boolean exsitWSHBill() {
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sqlPdd = "\n";
		// The shop conditions sit in the LEFT JOINs, so they decide which location names appear;
		// the WHERE clause keeps every PanDianDan with Finished = 0.
		sqlPdd += "SELECT ISNULL(ck.WarehouseName, bm.DepartmentName) pdPosition\n";
		sqlPdd += "FROM PanDianDan pdd\n";
		sqlPdd += "LEFT JOIN Warehouse ck ON ck.PID = pdd.CangKu\n";
		sqlPdd += String.format("                   AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", sqlText(shopId));
		sqlPdd += "LEFT JOIN Department bm ON bm.PID = pdd.BuMen\n";
		sqlPdd += String.format("                   AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')\n", sqlText(shopId));
		sqlPdd += "WHERE pdd.Finished = 0\n";
		List<String> unfinished = executeSqlRetList(sqlPdd);
		if (!unfinished.isEmpty()) {
			// Arrays.toString gives "[A, B]", the commas become " |" and substring drops the
			// brackets, so the message shows "A | B".
			String mess = Arrays.toString(unfinished.toArray()).replace(",", " |");
			String tips = getMessage("YueMoJieZhang.czwshpdd",
					new String[]{mess.substring(1, mess.length() - 1)});
			JOptionPane.showMessageDialog(owner, tips);
			return true;
		}
		
		QiJianManager jianManager = new QiJianManager();
		jianManager.setMessageSource(getMessageSource());
		jianManager.setSessionFactory(getSessionFactory());
		St_AccountPeriod curPeriod = jianManager.getCurPeriod();
		// With no current period this check passes; ZhuanJieAction then reads the period itself
		// and reports that none is set.
		if (curPeriod == null) {
			return false;
		}
		String sqlYwd = "\n";
		sqlYwd += "SELECT ISNULL(bm.DepartmentName, ck.WarehouseName) pdPosition\n";
		sqlYwd += "     , ckywd.CangKuYeWuDanLeiXing\n";
		sqlYwd += "     , ckywd.CangKuYeWuDanID\n";
		sqlYwd += "FROM CangKuYeWuDan ckywd\n";
		sqlYwd += "LEFT JOIN Warehouse ck ON ck.PID = ckywd.CangKu\n";
		sqlYwd += String.format("                   AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", sqlText(shopId));
		sqlYwd += "LEFT JOIN Department bm ON bm.PID = ckywd.BuMen\n";
		sqlYwd += String.format("                   AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')\n", sqlText(shopId));
		sqlYwd += "WHERE ckywd.ShiFouGuoZhang <> 'YGZ'\n";
		// DATEDIFF in days is zero or negative when KuaiPiaoShiJian falls on or before the period
		// end: a bill dated the last day gives 0 and counts, one dated a day later gives 1 and
		// does not.
		sqlYwd += String.format("      AND DATEDIFF(Day, '%s', ckywd.KuaiPiaoShiJian) <= 0\n", sdfDate.format(curPeriod.getEndDate()));
		List<Object[]> unGuozhang = executeSqlRetList(sqlYwd);
		if (!unGuozhang.isEmpty()) {
			String mess = "";
			// The message names at most the first two bills, however many the query returns.
			int maxCount = Math.min(unGuozhang.size(), 2);
			for (int i = 0; i < maxCount; i++) {
				Object[] v = unGuozhang.get(i);
				// Column 1 holds the bill type name, turned into display text with the
				// YueMoJieZhang.bill text removed, and the bill ID from column 2 appended; each
				// entry reads as location name followed by the bill in full-width parentheses.
				String bill = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf((String)v[1]), getIwd());
				bill = bill.replace(getMessage("YueMoJieZhang.bill"), "");
				bill += v[2];
				mess = String.format("%s%s（%s）", mess, v[0], bill);
			}
			String tips = getMessage("YueMoJieZhang.czwshywd", new String[]{mess});
			JOptionPane.showMessageDialog(owner, tips);
			return true;
		}
		
		return false;
	}
	
	private class ZhuanJieAction extends AbstractAction {
		
		public ZhuanJieAction() {
			super(getMessage("YueMoJieZhang.ymzj"));
		}
		
		/**
		 * Runs the blocking checks, the current period lookup, the start-date check and a yes/no
		 * confirmation in that order, and writes nothing until all of them pass.
		 */
		@Override
		public void actionPerformed(ActionEvent arg0) {
			
			// 判断没有审核的单据和没有过账的业务单
			if (exsitWSHBill()) {
				return;
			}
			
			QiJianManager qiJianManager = new QiJianManager();
			qiJianManager.setMessageSource(getMessageSource());
			qiJianManager.setSessionFactory(getSessionFactory());
			
			St_AccountPeriod curPeriod = qiJianManager.getCurPeriod();
			if (curPeriod == null) {
				JOptionPane.showMessageDialog(owner, getMessage("InitSysBase.szkjqj"));
				return;
			}
			
			// 判断是否到了会计期间开始
			if (QiJianManager.compareDate(new Date(), curPeriod.getStartDate()) < 0) {
				String tips = getMessageSource().getMessage("YueMoJieZhang.qjwqy", 
							new String[]{curPeriod.getName()});
				JOptionPane.showMessageDialog(owner, tips);
				return;			
			}
			
			// 最终确认
			String tips = getMessage("YueMoJieZhang.zjTips");
			int ret = JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION);
			// Any answer other than yes, including closing the dialog,
			// cancels.
			if (JOptionPane.YES_OPTION != ret) {
				return;
			}
			
			// A bill is created for every warehouse and department in the combo lists, not just
			// the selected one. The lists hold only locations with no shop or the current shop.
			// These bills carry the period PID that delFjzPdd later uses to remove them. If one
			// fails, the bills made before it are removed and the period stays open.
			boolean created = true;
			for (int i = 0; created && i< cbCangKu.getItemCount(); i++) {
				created = createPanDianDan(SumType.CK, (String)cbCangKu.getItemAt(i), curPeriod.getPID());
			}
			// The && in both loop conditions stops at the first failed bill, so after a warehouse
			// failure the department loop does not run at all.
			for (int i = 0; created && i< cbBuMen.getItemCount(); i++) {
				created = createPanDianDan(SumType.BM, (String)cbBuMen.getItemAt(i), curPeriod.getPID());
			}
			if (!created) {
				delFjzPdd(curPeriod.getPID());
				JOptionPane.showMessageDialog(owner, getMessage("save.fail"));
				return;
			}
			
			// 月末结账
			String sql = "\n";
			sql += "UPDATE St_AccountPeriod\n";
			sql += "SET BalanceDate = GETDATE()\n";
			sql += "    ,Balanced = 1\n";
			sql += String.format("WHERE PID = %d\n", curPeriod.getPID());
			
			executeUpdateSql(sql);
			
			// 加载当前期间
			curPeriod = qiJianManager.getCurPeriod();			
			
			// 更新报表
			reflashReport();
			
			tips = getMessageSource().getMessage("YueMoJieZhang.yjcg", new String[]{curPeriod.getName()});
			JOptionPane.showMessageDialog(owner, tips);
		}
	}
	
	private class FanYueJieAction extends AbstractAction {
		
		public FanYueJieAction() {
			super(getMessage("YueMoJieZhang.ymfzj"));
		}
		@Override
		public void actionPerformed(ActionEvent arg0) {

			// Periods for no shop or the current shop are read in startDate order; the loop stops
			// at the first unbalanced one, and prePeriod is the balanced period read just before
			// it.
			List<St_AccountPeriod> periods = null;
			String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			String whereSql = String.format("WHERE ISNULL(ShopID,'') = '' OR ShopID = '%s'\n", sqlText(shopId));
			whereSql += " order by startDate";
			periods = loadBeans("St_AccountPeriod", whereSql);
			St_AccountPeriod curPeriod = null;
			St_AccountPeriod prePeriod = null;
			for (St_AccountPeriod period : periods) {
				if (!period.getBalanced()) {
					curPeriod = period;
					break;
				} else {
					prePeriod = period;
				}
			}
			// No balanced period comes before an open one when the list is empty or the first
			// period is still open, so there is nothing to reopen.
			if (prePeriod == null) {
				JOptionPane.showMessageDialog(owner, getMessage("YueMoJieZhang.cwzy"));
				return;
			}
			
			String sqlPdd = "\n";
			sqlPdd += "SELECT COUNT(1)\n";
			sqlPdd += "FROM PanDianDan\n";
			sqlPdd += String.format("WHERE AccountPeriod = %d\n", curPeriod.getPID());
			Integer pddNum = null;
			
			String sqlYwd = "\n";
			sqlYwd += "SELECT COUNT(1)\n";
			sqlYwd += "FROM CangKuYeWuDan\n";
			sqlYwd += String.format("WHERE AccountPeriod = %d\n", curPeriod.getPID());
			Integer ywdNum = null;
			
			pddNum = (Integer) executeSqlRetObj(sqlPdd);
			ywdNum = (Integer) executeSqlRetObj(sqlYwd);
			// Bills of either kind already tied to the open period block the undo; for example 0
			// PanDianDan and 3 CangKuYeWuDan give 3 and the message names both periods.
			if (pddNum + ywdNum > 0) {				
				String tips = getMessageSource().getMessage("YueMoJieZhang.yyywd", 
						new String[]{curPeriod.getName(), prePeriod.getName()});
				JOptionPane.showMessageDialog(owner, tips);
				return;
			}

			// Built now but run only at the end, after the month-end bills are gone and the open
			// period row has been deleted.
			String sql = "UPDATE St_AccountPeriod\n";
			sql += "SET Balanced = 0 , BalanceDate = NULL, Upload = 1\n";
			sql += String.format(" WHERE PID = %d\n", prePeriod.getPID());
			
			// An empty shop ID, or a head-office shop, deletes the month-end bills directly; a
			// branch shop asks the remote service first.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			if (shopID != null && !"".equals(shopID)) {
				if (!GlobalFunctions.isZongBu(shopID)) { // true：总部，false：分店
					CardHttpClient client = new CardHttpClient();
					// The request body carries the fixed Cmd value, the PID of the period being
					// reopened and the shop ID.
					JSONObject json = new JSONObject();
					try {
						json.put("Cmd", "FDQQYMFZJ");
						json.put("KjqjPid", prePeriod.getPID());
						json.put("ShopId", shopID);
						String entityBody =json.toString();
						String rpCode = "";
						JSONObject resposeJson = null;
						// http请求
						HttpResponse response = client.makeRequest(entityBody);
						StatusLine status = response.getStatusLine();
						if (status.getStatusCode() != HttpStatus.SC_OK) {
							// Returning here skips the bill deletion, the period changes, report
							// refresh and success message.
							JOptionPane.showMessageDialog(owner, getMessage("WebConnFailTips"));
							return;
						}
						HttpEntity responseEntity = response.getEntity();
						// Code "1" deletes the month-end bills and "0" shows the server's Detail
						// text and stops. Any other code, or an empty entity, goes on to the
						// period changes without deleting those bills.
						if (responseEntity != null) {
							BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
							String responseBody = EntityUtils.toString(entity);
							resposeJson = new JSONObject(responseBody);
							// getString throws a JSONException when Code is missing, which the
							// catch below reports as a connection failure.
							rpCode = resposeJson.getString("Code");
							if (resposeJson != null) {
								if ("1".equals(rpCode)) {
									delFjzPdd(prePeriod.getPID());
								} else if ("0".equals(rpCode)) {
									JOptionPane.showMessageDialog(owner, resposeJson.getString("Detail"));
									return;
								}
							}
						}
					} catch (Exception e) {
						// Any exception in the request or its parsing is logged and stops the undo
						// with no database change.
						logger.error(StackTraceToString.getExceptionTrace(e));
						String strMsg = getMessage("WebConnFailTips");
						JOptionPane.showMessageDialog(owner, strMsg);
						return;
					}
					
				} else { // 直连数据库
					delFjzPdd(prePeriod.getPID());
				}
			} else {
				// 直连数据库
				delFjzPdd(prePeriod.getPID());
			}
			
			// The empty current period row is removed, and the previous period is reopened with
			// Upload = 1, once the undo is accepted.
			deleteBean("St_AccountPeriod", curPeriod.getPID());
			executeUpdateSql(sql);
				
			// The report is reloaded so the list reflects the database after the period change.
			reflashReport();
			String tips = getMessageSource().getMessage("YueMoJieZhang.fyjcg", new String[]{prePeriod.getName()});
			JOptionPane.showMessageDialog(owner, tips);
		}
		
	}

	/**
	 * Removes the bills flagged YueMoPanDian for the given period one by one through deleteBean.
	 * It is used when closing fails partway and when a close is undone; no matching rows means
	 * nothing is deleted.
	 */
	private void delFjzPdd(Integer kjqjPid) {
		String sql = "SELECT PID FROM PanDianDan\n";
		sql += String.format("WHERE YueMoPanDian = 1 AND AccountPeriod = %d\n", kjqjPid);
		List<Integer> pids = executeSqlRetList(sql);
		for (Integer pid : pids) {
			deleteBean("PanDianDan", pid);
		} 
	}
	
	/**
	 * Makes the next ID as "PD-" plus today's yyMMdd plus a four-digit counter, counting on from
	 * the highest existing ID that contains today's date text.
	 */
	private String createID() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		String strDate = sdf.format(new Date());
		
		String maxID = null;
		String sql = "";
		sql += "\nSELECT PanDianDanID\n";
		sql += "FROM PanDianDan\n";
		// The doubled percent signs make format emit literal % wildcards, so LIKE matches the date
		// text anywhere in the ID; the descending sort puts the largest match first.
		sql += String.format("WHERE PanDianDanID LIKE '%%%s%%'\n", strDate);
		sql += "ORDER BY PanDianDanID DESC";
		
		maxID = (String) executeSqlRetObj(sql);		// 获取最大ID编号字符串
		
		Integer idx = null;
		if (maxID == null) {
			idx = 1;
		} else {
			// The group captures the digits after the second dash. A highest counter of 0007 gives
			// 8, and 9999 gives 10000, which wraps back to 1.
			Pattern pt = Pattern.compile("\\w+-\\d+-(\\d+)");
			Matcher m = pt.matcher(maxID);
			if (m.find()) {
				idx = Integer.valueOf(m.group(1));		// 将从数据库获取的最大ID编号转化成Integer类型
				idx = ++idx;
				idx = idx >= 10000 ? 1 : idx;
			}
		}
		
		// %04d pads the counter, so 8 is written as 0008. The counter query runs outside the
		// transaction in createPanDianDan, and each bill commits before the next one is made, so
		// later bills in one close see the earlier IDs.
		return String.format("PD-%s-%04d", strDate, idx);
	}
	
	/**
	 * Writes one finished month-end stocktake bill for one warehouse or department. The header and
	 * its items go in one transaction. On failure it logs, rolls back and returns false without a
	 * message, and the caller stops there. Each item copies current stock
	 * as both counted and book figures. For example, JiaGe 2.5 and ShuLiang 4 give ShiPanJinE =
	 * KuCunJinE = 10 and a zero YinKui difference.
	 */
	private boolean createPanDianDan(SumType st, String name, Integer curPeriodPid) {
		
		// 获取当前店铺ID
		String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		
		// INSERT ... SELECT takes the location PID from the warehouse or department row matched by
		// name and shop. The bill is stored as finished and month-end, not an opening stocktake,
		// tied to the given period, with the current staff name as both JinBanRen and ZhiDanRen.
		String sqlCrtBill = "";
		sqlCrtBill += "INSERT INTO PanDianDan\n";
		sqlCrtBill += "               (KaiShiShiJian\n";
		sqlCrtBill += "               ,PanDianDanID\n";
		if (st == SumType.CK) {
			sqlCrtBill += "               ,CangKu\n";
		} else {
			sqlCrtBill += "               ,BuMen\n";
		}
		sqlCrtBill += "               ,JinBanRen\n";
		sqlCrtBill += "               ,ZhiDanRen\n";
		sqlCrtBill += "               ,Finished\n";
		sqlCrtBill += "               ,AccountPeriod\n";
		sqlCrtBill += "               ,YueMoPanDian\n";
		sqlCrtBill += "               ,QiChuPanDian)\n";
		sqlCrtBill += "SELECT GETDATE()\n";
		sqlCrtBill += String.format("       ,'%s' pddID\n",createID());
		sqlCrtBill += "       ,PID\n";
		sqlCrtBill += String.format("       ,'%s'\n", sqlText(getUser().getStaffName()));
		sqlCrtBill += String.format("       ,'%s'\n", sqlText(getUser().getStaffName()));
		sqlCrtBill += "       ,1\n";
		sqlCrtBill += String.format("       ,%d\n", curPeriodPid);
		sqlCrtBill += "       ,1\n";
		sqlCrtBill += "       ,0\n";
		if (st == SumType.CK) {
			sqlCrtBill += "FROM Warehouse\n";
			sqlCrtBill += String.format("WHERE WarehouseName = '%s'\n", sqlText(name));
			sqlCrtBill += String.format("                   AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", sqlText(shopId));
		} else {
			sqlCrtBill += "FROM Department\n";
			sqlCrtBill += String.format("WHERE DepartmentName = '%s'\n", sqlText(name));
			sqlCrtBill += String.format("                   AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", sqlText(shopId));
		}
		
		// 获取生成的盘点单PID
		String sqlGetBillPid = "SELECT @@IDENTITY AS ID";
		
		// The leading %d is filled with the new bill PID by a second String.format call just
		// before execution, so the name in the WHERE clause has its % signs doubled: a location
		// named A%B becomes A%%B here and is A%B again after that call.
		String sqlCrtItem = "\n";
		sqlCrtItem += "INSERT INTO BeiPanWuPing\n";
		sqlCrtItem += "            (PanDianD\n";
		sqlCrtItem += "            ,DaLeiID\n";
		sqlCrtItem += "            ,DaLeiName\n";
		sqlCrtItem += "            ,XiaoLeiID\n";
		sqlCrtItem += "            ,XiaoLeiName\n";
		sqlCrtItem += "            ,BeiPanWuPingID\n";
		sqlCrtItem += "            ,BeiPanWuPingName\n";
		sqlCrtItem += "            ,GuiGe\n";
		sqlCrtItem += "            ,DanWei\n";
		sqlCrtItem += "            ,PanDianDanJia\n";
		sqlCrtItem += "            ,KuCunDanJia\n";
		sqlCrtItem += "            ,ShiPanShuLiang\n";
		sqlCrtItem += "            ,ShiPanJinE\n";
		sqlCrtItem += "            ,KuCunShuLiang\n";
		sqlCrtItem += "            ,KuCunJinE\n";
		sqlCrtItem += "            ,YinKuiShuLiang\n";
		sqlCrtItem += "            ,YinKuiJinE)\n";
		sqlCrtItem += "SELECT %d\n";
		sqlCrtItem += "       ,gst.[ID]\n";
		sqlCrtItem += "       ,gst.[Name]\n";
		sqlCrtItem += "       ,gt.[GoodsTypeID]\n";
		sqlCrtItem += "       ,gt.[GoodsTypeName]\n";
		sqlCrtItem += "       ,g.GoodsID\n";
		sqlCrtItem += "       ,g.GoodsName\n";
		sqlCrtItem += "       ,g.Sdandard\n";
		sqlCrtItem += "       ,g.JiBenDanWei\n";
		sqlCrtItem += "       ,item.JiaGe\n";
		sqlCrtItem += "       ,item.JiaGe\n";
		sqlCrtItem += "       ,item.ShuLiang\n";
		sqlCrtItem += "       ,item.JiaGe * item.ShuLiang\n";
		sqlCrtItem += "       ,item.ShuLiang\n";
		sqlCrtItem += "       ,item.JiaGe * item.ShuLiang\n";
		sqlCrtItem += "       ,0\n";
		sqlCrtItem += "       ,0\n";
		
		if (st == SumType.CK) {
			sqlCrtItem += "FROM ShangPingKuCunQingKuang item\n";
			sqlCrtItem += "INNER JOIN Warehouse ck ON item.CangKu = ck.PID\n";
			sqlCrtItem += String.format("                   AND (ISNULL(ck.ShopID,'') = '' OR ck.ShopID = '%s')\n", sqlText(shopId));
		} else {
			sqlCrtItem += "FROM ShangPingBuMenQingKuang item\n";
			sqlCrtItem += "INNER JOIN Department bm ON item.BuMen = bm.PID\n";
			sqlCrtItem += String.format("                   AND (ISNULL(bm.ShopID,'') = '' OR bm.ShopID = '%s')\n", sqlText(shopId));
		}
		
		sqlCrtItem += "INNER JOIN Goods g ON item.ShangPing = g.PID\n";
		sqlCrtItem += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sqlCrtItem += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		if (st == SumType.CK) {
			sqlCrtItem += String.format("WHERE ck.WarehouseName = '%s'\n", sqlText(name).replace("%", "%%"));
		} else {
			sqlCrtItem += String.format("WHERE bm.DepartmentName = '%s'\n", sqlText(name).replace("%", "%%"));
		}
		
		// Both inserts and the @@IDENTITY read run on one session inside one transaction, so the
		// header and its items are committed together or rolled back together.
		Session session = getSessionFactory().openSession();
		session.beginTransaction();
		
		try {
			session.createSQLQuery(sqlCrtBill).executeUpdate();
			
			// @@IDENTITY is read on the same session right after the header insert, so it gives
			// the identity that insert produced; SQL Server types it as numeric, which arrives
			// here as BigDecimal.
			BigDecimal billPid = (BigDecimal)
					session.createSQLQuery(sqlGetBillPid).setMaxResults(1)
					.uniqueResult();
			if (billPid == null) {
				logger.error("billPid is null,please check it");
			}
			
			session.createSQLQuery(String.format(sqlCrtItem, billPid.intValue())).executeUpdate();
			
			session.getTransaction().commit();
		} catch (Exception ex) {
			logger.error(StackTraceToString.getExceptionTrace(ex));
			session.getTransaction().rollback();
			return false;
		} finally {
			// The session is closed in every case, after commit or after rollback.
			session.close();
		}
		return true;
	}

}
