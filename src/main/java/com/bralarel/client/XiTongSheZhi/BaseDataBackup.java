/*
 * Backs up configuration data from a settings dialog with two tabs. The first tab holds checkbox
 * groups that map to database tables; the second holds one checkbox per print style type read from
 * Prn_PrintStyle. The confirm button acts on whichever tab is showing. On the first tab, the
 * checked groups become an ordered table list that is passed with a chosen .pkg file to
 * DataBackuper. On the second, a SQL script that deletes and re-inserts each checked style and its
 * content rows is built from entity metadata and written to the file as UTF-8. init must run
 * before any button action, because the actions read tabbedPane and the checkbox lists it fills; a
 * lazily built modal progress dialog is exposed through setTipsDlgVisiable and the progress bar
 * accessors.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintStyle;
import com.bralarel.framework.beans.Prn_StyleContent;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class BaseDataBackup extends FunctionItemBase{

	
	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey() {
		return "shuJuBeiFen";
	}
	
	/**
	 * Resets both tabs to their default choices: every box in cbxs checked, every print type
	 * unchecked. Boxes left out of cbxs for HOTEL_EASY are not touched here.
	 */
	@Override
	public void reflash() {
		setStatusForAllCbx(cbxs, true);
		setStatusForAllCbx(printTypeCbxs, false);
	}

	/**
	 * Builds the tabs in the centre and the button row below. The tab order set here is what the
	 * actions test with getSelectedIndex() == 0.
	 */
	public void init() {
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.add(createTabbledPane(), BorderLayout.CENTER);
		this.contentPanel.add(createBtnPanel(), BorderLayout.SOUTH);
	}
	
	private JTabbedPane createTabbledPane(){
		tabbedPane = new JTabbedPane();
		// Index 0 must stay the base-data tab, because SelectAll, DiselectAll and Commit treat
		// index 0 as base data and any other index as print styles.
		tabbedPane.add(getMessage("BaseDataBackup.backUpFile"), createOptionPanel());
		tabbedPane.add(getMessage("BaseDataBackup.printTypeBackup"), createStypeOptionPanel());
		return tabbedPane;
	}

	private JPanel createOptionPanel() {
		qiYeCbx = new JCheckBox(getMessage("BaseDataBackup.qiYe"));
		caiPingCbx = new JCheckBox(getMessage("BaseDataBackup.caiPing"));
		taiQuCbx = new JCheckBox(getMessage("BaseDataBackup.taiQu"));
		danYinCbx = new JCheckBox(getMessage("BaseDataBackup.daYin"));
		danYinYSCbx = new JCheckBox(getMessage("BaseDataBackup.daYinYS"));
		kuCunCbx = new JCheckBox(getMessage("BaseDataBackup.kuCun"));
		huiYuanCbx = new JCheckBox(getMessage("BaseDataBackup.huiYuan"));
		quanXianCbx = new JCheckBox(getMessage("BaseDataBackup.quanXian"));
		duanXinYSCbx = new JCheckBox(getMessage("BaseDataBackup.duanXinYS"));

		cbxs.add(qiYeCbx);
		cbxs.add(caiPingCbx);
		cbxs.add(taiQuCbx);
		cbxs.add(danYinCbx);
		cbxs.add(danYinYSCbx);
		// For HOTEL_EASY the stock, member and SMS-template boxes are still created but left out
		// of cbxs, so they are not laid out and reflash or select-all never checks them. They keep
		// the JCheckBox default of unselected, so getTableNeedToExport adds none of their tables.
		if(appModel != AppModel.HOTEL_EASY){
			cbxs.add(kuCunCbx);
			cbxs.add(huiYuanCbx);
			cbxs.add(duanXinYSCbx);
		}
		cbxs.add(quanXianCbx);
		
		PanelBuilder pb = new PanelBuilder();

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		
		// Two boxes per row: odd positions (1st, 3rd, ...) start a row after glue, and even
		// positions end it with addLn. With nine boxes, the ninth starts a row that gets no second
		// box.
		for(int i = 0; i < cbxs.size(); i++){
			JCheckBox cbx = cbxs.get(i);
			if((i + 1) % 2 == 0){
				pb.addLn(cbx);
			}else{
				pb.addHorizontalGlue();
				pb.add(cbx);
			}
		}
		
		JPanel pane = new JPanel();
		pb.doLayout(pane);
		PopDlgBase.setComponentsBackground(pane, Color.WHITE);
		pane.setBackground(Color.WHITE);
		return pane;
	}
	
	private JComponent createStypeOptionPanel(){
		
		// One checkbox per Type value in Prn_PrintStyle; for HOTEL_EASY, six types are left out of
		// the query.
		String sql = "SELECT [Type] FROM Prn_PrintStyle\n";
		if(appModel == AppModel.HOTEL_EASY){
			sql += "WHERE [Type] NOT IN('ScheduleOrder', 'MemberCard', 'MemberSavingBill', 'OrderBill', 'QueueBill', 'FeastOrder')\n";
		}
		List<Object> printType = executeSqlRetList(sql);
		PanelBuilder pb = new PanelBuilder();

		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		
		for(int i = 0; i < printType.size(); i++){
			Object type = printType.get(i);
			// The label is the localized name from PrintBillType, while the action command keeps
			// the raw Type string that generatSql later puts into its WHERE clauses.
			JCheckBox check = new JCheckBox(PrintBillType.convertToString(
					PrintBillType.valueOf((String) type), getIwd()));
			check.setActionCommand((String) type);
			printTypeCbxs.add(check);
			// Three boxes per row: position 1 of each triple adds glue first, position 2 is added
			// plainly, and position 3 closes the row. For example, five types give rows 1-2-3 and
			// 4-5.
			if((i + 1) % 3 == 0){
				pb.addLn(check);
			}else if((i + 1) % 3 == 1){
				pb.addHorizontalGlue();
				pb.add(check);
			}else {
				pb.add(check);
			}
		}
		
		JPanel pane = new JPanel();
		pb.doLayout(pane);
		PopDlgBase.setComponentsBackground(pane, Color.WHITE);
		pane.setBackground(Color.WHITE);
		// Only vertical scrolling is allowed, since the number of rows depends on how many types
		// the query returns.
		JScrollPane scrollPane =new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		return scrollPane;
	}

	private JPanel createBtnPanel(){
		PanelBuilder pb = new PanelBuilder();
	
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		// Select-all and deselect-all sit on the left; the glue pushes confirm and cancel to the
		// right.
		pb.add(new JButton(new SelectAllAction()));
		pb.add(new JButton(new DiselectAllAction()));
		pb.addHorizontalGlue();
		pb.add(new JButton(new CommitAction()));
		pb.add(new JButton(new CancleAction()));
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;		
	}
	
	private FileFilter createFileFilter(String description, String... extensions) {
		description = createFileNameFilterDescriptionFromExtensions(description, extensions);
		return new FileNameExtensionFilter(description, extensions);
	}
	
	/**
	 * Appends the extensions in parentheses to the description. For example, "Package" with
	 * {"pkg","zip"} gives "Package (.pkg, .zip)", and a null description gives "(.pkg, .zip)". At
	 * least one extension is needed, since extensions[0] is read unconditionally.
	 */
	private String createFileNameFilterDescriptionFromExtensions(String description, String[] extensions) {
		String fullDescription = (description == null) ? "(" : description + " (";

		fullDescription += "." + extensions[0];
		
		for (int i = 1; i < extensions.length; i++) {
			fullDescription += ", .";
			fullDescription += extensions[i];
		}
		fullDescription += ")";		
        return fullDescription;
	}
	
	/**
	 * 获取可以备份的表
	 */
	private List<String> getTableCanExport(){
		// Master list in a fixed order. getTableNeedToExport returns tables in this order, and a
		// table is exported only if it appears here.
		List<String> tables = new Vector<String>();
		tables.add("Warehouse");
		tables.add("Prn_WorkStation");
		tables.add("ZhiFuFangShi");
		tables.add("QuanJuCanShu");
		tables.add("BaseStation");
		tables.add("Terminal");
		tables.add("Crm_BookType");
		tables.add("Snack_Btn_Position");
		
		tables.add("WL_StrResource");
		
		tables.add("YongHuZu");
		tables.add("RenShiBuMen");
		
		tables.add("ZuoTaiLeiXing");
		tables.add("ZuoTaiQuYu");
		tables.add("ZuoTai");

		tables.add("TblType_Discount");
		tables.add("CaiPingDaiLei");
		tables.add("CaiPingXiaoLei");
		tables.add("CaiPing");
		tables.add("Bi_UnitType");
		tables.add("Bi_UnitItem");
		tables.add("MN_CaiAndSubCai");
		tables.add("CPDanWeiJiaGe");
		tables.add("KouWeiLeiXing");
		tables.add("KouWei");
		tables.add("CaiPingXingZhuang");
		tables.add("ZuoFaLeiBie");
		tables.add("CaiPingZuoFa");
		tables.add("CaiLei");
		tables.add("CaiDan");
		tables.add("CanPai");
		tables.add("CaiDanCaiLei");
		tables.add("CPCaiPing");
		tables.add("CanDanInCanPai");
		tables.add("YongCanShiDuan");
		tables.add("Bi_FoodAndWS");
		tables.add("TaiQuCanPai");
		tables.add("TeShuCaiShi");
		tables.add("TeShuCaiShiCaiPing");
		tables.add("ZheKouFangShi");
		tables.add("CpInZheKouFanShi");
		tables.add("TuiCaiYanYing");
		tables.add("MN_CaiAndSubCai");
		tables.add("MN_CaiGuQingSheZhi");
		tables.add("ZiDongDianCai");
		
		tables.add("WL_Appraise");
		tables.add("WL_AppraiseItem");
		tables.add("WL_FoodSuperType");
		tables.add("WL_FoodType");
		tables.add("WL_FoodPage");
		tables.add("WL_Food");
		
		tables.add("XiTongYongHu");
		tables.add("QuanXianZiYuanLei");
		tables.add("QuanXianZiYuan");
		tables.add("UserType_TongYongQuanXian");
		tables.add("User_TongYongQuanXian");
		tables.add("UserType_DaZheQuanXian");
		tables.add("User_DaZheQuanXian");
		tables.add("UserType_DianCaiQuanXian");
		tables.add("User_DianCaiQuanXian");
		tables.add("UserType_TuiCaiQuanXian");
		tables.add("User_TuiCaiQuanXian");
		tables.add("UserType_ZengSongQuanXian");
		tables.add("User_ZengSongQuanXian");
		tables.add("UserType_DanGeDaZheQuanXian");
		tables.add("User_DanGeDaZheQuanXian");
		tables.add("UserType_JieZhangQuanXian");
		tables.add("User_JieZhangQuanXian");
		
		tables.add("Prn_Printer");
		tables.add("Prn_PrinterQueue");
		tables.add("Prn_ShiDuanInPrnQueue");
		tables.add("Prn_PrinterAndQueue");
		tables.add("Prn_Department");
		tables.add("Prn_DepartmentSet");
		tables.add("Prn_DepartmentAndSet");
		tables.add("Prn_QueueAndOthers");
		tables.add("Prn_WsAndDet");
		tables.add("TaiQuCaiPin");
		tables.add("DaYinDan");
		
		tables.add("Prn_PrintStyle");
		tables.add("Prn_StyleContent");
		
		tables.add("Sms_MsgStyle");
		tables.add("Sms_MsgContent");
		
		tables.add("SupplierType");
		tables.add("Supplier");
		tables.add("CustomerType");
		tables.add("Customer");
		tables.add("GoodsSuperType");
		tables.add("GoodsType");
		tables.add("Goods");
		tables.add("CaiPYiWuP");
		
		tables.add("Crm_member_type");
		tables.add("Crm_member");
		tables.add("Crm_member_card");
		tables.add("Crm_consume_recode");
		tables.add("Crm_MsgTemplateType");
		tables.add("Crm_MsgTemplate");
		tables.add("Crm_customer_group");
		tables.add("Crm_customer_group_member");
		tables.add("Crm_MsgBill");
		tables.add("Crm_MsgBillItem");
		tables.add("Crm_AutoMsgBill");
		tables.add("Crm_AutoMsgBillItem");
		tables.add("Crm_GiftType");
		tables.add("Crm_Gift");
		tables.add("Crm_GiftExchangeMode");
		
		tables.add("MN_CaiPinAndMember");
		tables.add("MN_CaiPinAndTableType");
		tables.add("MN_CaiPinAndCanDuan");

		tables.add("Crm_member_discount");

		
		return tables;
	}
	
	/**
	 * 获取需要备份的表
	 */
	private List<String> getTableNeedToExport(){
		
		// One set per checkbox group. The selected groups are merged into a HashSet below, so a
		// table reached by two chosen groups still counts once there.
		Set<String> qyTablesNeedToExport = new HashSet<String>();
		qyTablesNeedToExport.add("ZhiFuFangShi");
		qyTablesNeedToExport.add("QuanJuCanShu");
		qyTablesNeedToExport.add("BaseStation");
		qyTablesNeedToExport.add("Terminal");
		qyTablesNeedToExport.add("Crm_BookType");
		qyTablesNeedToExport.add("Snack_Btn_Position");
		qyTablesNeedToExport.add("WL_StrResource");
		
		Set<String> tqTablesNeedToExport = new HashSet<String>();
		tqTablesNeedToExport.add("ZuoTaiLeiXing");
		tqTablesNeedToExport.add("ZuoTaiQuYu");
		tqTablesNeedToExport.add("ZuoTai");
		tqTablesNeedToExport.add("TblType_Discount");
		
		Set<String> dyTablesNeedToExport = new HashSet<String>();
		dyTablesNeedToExport.add("Prn_WorkStation");
		dyTablesNeedToExport.add("Prn_Printer");
		dyTablesNeedToExport.add("Prn_PrinterQueue");
		dyTablesNeedToExport.add("Prn_ShiDuanInPrnQueue");
		dyTablesNeedToExport.add("Prn_PrinterAndQueue");
		dyTablesNeedToExport.add("Prn_Department");
		dyTablesNeedToExport.add("Prn_DepartmentSet");
		dyTablesNeedToExport.add("Prn_DepartmentAndSet");
		dyTablesNeedToExport.add("DaYinDan");
		dyTablesNeedToExport.add("Prn_QueueAndOthers");
		dyTablesNeedToExport.add("Prn_WsAndDet");
		
		
		Set<String> cpTablesNeedToExport = new HashSet<String>();
		cpTablesNeedToExport.add("CaiPingDaiLei");
		cpTablesNeedToExport.add("CaiPingXiaoLei");
		cpTablesNeedToExport.add("CaiPing");
		cpTablesNeedToExport.add("Bi_UnitType");
		cpTablesNeedToExport.add("Bi_UnitItem");
		cpTablesNeedToExport.add("MN_CaiAndSubCai");
		cpTablesNeedToExport.add("CPDanWeiJiaGe");
		cpTablesNeedToExport.add("CaiPYiWuP");
		cpTablesNeedToExport.add("KouWeiLeiXing");
		cpTablesNeedToExport.add("KouWei");
		cpTablesNeedToExport.add("CaiPingXingZhuang");
		cpTablesNeedToExport.add("ZuoFaLeiBie");
		cpTablesNeedToExport.add("CaiPingZuoFa");
		cpTablesNeedToExport.add("CaiLei");
		cpTablesNeedToExport.add("CaiDan");
		cpTablesNeedToExport.add("CanPai");
		cpTablesNeedToExport.add("CaiDanCaiLei");
		cpTablesNeedToExport.add("CPCaiPing");
		cpTablesNeedToExport.add("CanDanInCanPai");
		cpTablesNeedToExport.add("YongCanShiDuan");
		cpTablesNeedToExport.add("Bi_FoodAndWS");
		cpTablesNeedToExport.add("TaiQuCanPai");
		cpTablesNeedToExport.add("TeShuCaiShi");
		cpTablesNeedToExport.add("TeShuCaiShiCaiPing");
		cpTablesNeedToExport.add("TaiQuCaiPin");
		cpTablesNeedToExport.add("ZheKouFangShi");
		cpTablesNeedToExport.add("CpInZheKouFanShi");
		cpTablesNeedToExport.add("TuiCaiYanYing");
		cpTablesNeedToExport.add("MN_CaiGuQingSheZhi");
		cpTablesNeedToExport.add("MN_CaiPinAndCanDuan");
		
		cpTablesNeedToExport.add("WL_Appraise");
		cpTablesNeedToExport.add("WL_AppraiseItem");
		cpTablesNeedToExport.add("WL_FoodSuperType");
		cpTablesNeedToExport.add("WL_FoodType");
		cpTablesNeedToExport.add("WL_FoodPage");
		cpTablesNeedToExport.add("WL_Food");

		Set<String> qxTablesNeedToExport = new HashSet<String>();
		qxTablesNeedToExport.add("YongHuZu");
		qxTablesNeedToExport.add("RenShiBuMen");
		qxTablesNeedToExport.add("XiTongYongHu");
		qxTablesNeedToExport.add("QuanXianZiYuanLei");
		qxTablesNeedToExport.add("QuanXianZiYuan");
		qxTablesNeedToExport.add("UserType_TongYongQuanXian");
		qxTablesNeedToExport.add("User_TongYongQuanXian");
		qxTablesNeedToExport.add("UserType_DaZheQuanXian");
		qxTablesNeedToExport.add("User_DaZheQuanXian");
		qxTablesNeedToExport.add("UserType_DianCaiQuanXian");
		qxTablesNeedToExport.add("User_DianCaiQuanXian");
		qxTablesNeedToExport.add("UserType_TuiCaiQuanXian");
		qxTablesNeedToExport.add("User_TuiCaiQuanXian");
		qxTablesNeedToExport.add("UserType_ZengSongQuanXian");
		qxTablesNeedToExport.add("User_ZengSongQuanXian");
		qxTablesNeedToExport.add("UserType_DanGeDaZheQuanXians");
		qxTablesNeedToExport.add("User_DanGeDaZheQuanXian");
		qxTablesNeedToExport.add("UserType_JieZhangQuanXian");
		qxTablesNeedToExport.add("User_JieZhangQuanXian");
		qxTablesNeedToExport.add("UserType_DanGeDaZheQuanXian");

		Set<String> kcTablesNeedToExport = new HashSet<String>();
		kcTablesNeedToExport.add("Warehouse");
		kcTablesNeedToExport.add("SupplierType");
		kcTablesNeedToExport.add("Supplier");
		kcTablesNeedToExport.add("CustomerType");
		kcTablesNeedToExport.add("Customer");
		kcTablesNeedToExport.add("GoodsSuperType");
		kcTablesNeedToExport.add("GoodsType");
		kcTablesNeedToExport.add("Goods");
		
		Set<String> dyysTablesNeedToExport = new HashSet<String>();
		dyysTablesNeedToExport.add("Prn_PrintStyle");
		dyysTablesNeedToExport.add("Prn_StyleContent");
		
		Set<String> hyTablesNeedToExport = new HashSet<String>();
		hyTablesNeedToExport.add("Crm_member_type");
		hyTablesNeedToExport.add("Crm_member");
		hyTablesNeedToExport.add("Crm_member_card");
		hyTablesNeedToExport.add("Crm_MsgTemplateType");
		hyTablesNeedToExport.add("Crm_MsgTemplate");
		hyTablesNeedToExport.add("Crm_customer_group");
		hyTablesNeedToExport.add("Crm_customer_group_member");
		hyTablesNeedToExport.add("Crm_GiftType");
		hyTablesNeedToExport.add("Crm_Gift");
		hyTablesNeedToExport.add("Crm_GiftExchangeMode");
		hyTablesNeedToExport.add("Crm_member_discount");
		
		Set<String> duanXinYSNeedToExport = new HashSet<String>();
		duanXinYSNeedToExport.add("Sms_MsgStyle");
		duanXinYSNeedToExport.add("Sms_MsgContent");
		
		Set<String> tablesNeedToExport = new HashSet<String>();
		
		if(qiYeCbx.isSelected()){
			tablesNeedToExport.addAll(qyTablesNeedToExport);
		}
		
		if(taiQuCbx.isSelected()){
			// This check runs before the print box forces dishes on, so the print box counts as
			// dishes here too.
			if(caiPingCbx.isSelected() || danYinCbx.isSelected()){
				// These mapping tables are added only when the table box and the dish (or print)
				// box are both checked.
				tablesNeedToExport.add("MN_CaiPinAndTableType");
				tablesNeedToExport.add("ZiDongDianCai");
			}
			tablesNeedToExport.addAll(tqTablesNeedToExport);
		}
		
		if(danYinCbx.isSelected()){
			// This checks the dish box on screen, not just for this run, so the box stays checked
			// after the backup and the dish tables follow below.
			caiPingCbx.setSelected(true);//依赖于菜品
			tablesNeedToExport.addAll(dyTablesNeedToExport);
		}
		
		if(caiPingCbx.isSelected()){
			tablesNeedToExport.addAll(cpTablesNeedToExport);
		}
		
		if(quanXianCbx.isSelected()){
			tablesNeedToExport.addAll(qxTablesNeedToExport);
		}
		
		if(kuCunCbx.isSelected()){
			tablesNeedToExport.addAll(kcTablesNeedToExport);
		}
		
		if(danYinYSCbx.isSelected()){
			tablesNeedToExport.addAll(dyysTablesNeedToExport);
		}
		
		if(huiYuanCbx.isSelected()){
			tablesNeedToExport.addAll(hyTablesNeedToExport);
			//未包含积分互换关联数据，积分互换中有菜品，有菜品的情况下备份菜品与会员关联数据。
			if(caiPingCbx.isSelected()){
				tablesNeedToExport.add("MN_CaiPinAndMember");
			}
		}
		
		if(duanXinYSCbx.isSelected()){
			tablesNeedToExport.addAll(duanXinYSNeedToExport);
		}
		
		
		// Filtering the master list, rather than iterating the set, gives an order that doesn't
		// depend on hashing. For example, with only the print box checked the dish box is forced
		// on, and the result starts Prn_WorkStation, CaiPingDaiLei, CaiPingXiaoLei, following the
		// master list.
		List<String> tableCanExport = getTableCanExport();
		List<String> tablesTmp = new Vector<String>();
		for(String table : tableCanExport){
			if(tablesNeedToExport.contains(table)){
				tablesTmp.add(table);
			}
		}
		
		return tablesTmp;
	}
	
	/**
	 * 获取文件名字
	 * @param defaultName 默认文件名
	 * @return 选择的文件名，取消时为null
	 */
	private String getBackupFileName(String defaultName){
		logger.trace("enter");
		
		// The last directory is stored in user preferences under a node named after this class. It
		// is saved whether the chooser is approved or cancelled.
		Preferences preferences = Preferences.userRoot().node(getClass().getName());
		String lastPath = preferences.get("lastPath", "");
		
		JFileChooser fc = new JFileChooser();
		if(!"".equals(lastPath)){
			fc.setCurrentDirectory(new File(lastPath));
		}
		FileFilter filter = createFileFilter(getMessage("PkgFileFilterDesc"), "pkg");
		fc.addChoosableFileFilter(filter);
		fc.setFileFilter(filter);
		// The suggested name is the given default, an underscore, and today's date formatted by
		// sdfDate; the extension is added after approval.
		fc.setSelectedFile(new File(String.format("%s_%s", defaultName, sdfDate.format(new Date()))));
		if (JFileChooser.APPROVE_OPTION != fc.showSaveDialog(owner)){
			preferences.put("lastPath", fc.getCurrentDirectory().getPath());
			return null;
		}
			
		preferences.put("lastPath", fc.getCurrentDirectory().getPath());

		// ".pkg" is added unless the name already ends with it in any letter case.
		String fileName = fc.getSelectedFile().getAbsolutePath();
		if (!fileName.toLowerCase().endsWith(".pkg"))
			fileName += ".pkg";
		
		// An existing file needs explicit confirmation. showOptionDialog returns 0 only for the
		// YES option, so choosing NO or closing the prompt (-1) returns null, just like cancelling
		// the chooser.
		if (new File(fileName).isFile()) {
			Object[] options = { getMessage("YES"), getMessage("NO") };  
			
			if (0 != JOptionPane.showOptionDialog(owner, 
					getMessageSource().getMessage("OverWriteTips", new String[]{fileName}),
					getMessage("Tips"), 
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.QUESTION_MESSAGE, 
					null, 
					options, 
					options[1]))
				return null;				
		}
		
		return fileName;
	}

	private class SelectAllAction extends AbstractAction {
		SelectAllAction() {
			super(getMessage("CangKuDanGuoZhangDlg.btnQuanXian"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the boxes of the visible tab are changed.
			if(tabbedPane.getSelectedIndex() == 0){
				setStatusForAllCbx(cbxs, true);
			}else{
				setStatusForAllCbx(printTypeCbxs, true);
			}
		}
	}

	private class DiselectAllAction extends AbstractAction {
		DiselectAllAction() {
			super(getMessage("CangKuDanGuoZhangDlg.btnFanXian"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(tabbedPane.getSelectedIndex() == 0){
				setStatusForAllCbx(cbxs, false);
			}else{
				setStatusForAllCbx(printTypeCbxs, false);
			}
		}
	}
	
	/**
	 * The Boolean argument is unboxed for setSelected, so it must not be null.
	 */
	private void setStatusForAllCbx(List<JCheckBox> cbxs, Boolean selected){
		for(JCheckBox cbx : cbxs){
			cbx.setSelected(selected);
		}
	}
	
	private class CommitAction extends AbstractAction {
		CommitAction() {
			super(getMessage("QueDing"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(tabbedPane.getSelectedIndex() == 0){
				backupBaseData();
			}else{
				backupPrintStyle();
			}
		}
	}
	
	private class CancleAction extends AbstractAction {
		CancleAction() {
			super(getMessage("QuXiao"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// owner is cast to JDialog, so this panel has to be hosted in a JDialog; the dialog is
			// hidden and then disposed.
			JDialog dlg = (JDialog)owner;
			dlg.setVisible(false);
			dlg.dispose();
		}
	}
	
	/**
	 * Base-data boxes in display order. This list decides the row pairs in the layout and what
	 * reflash and the select buttons touch.
	 */
	private List<JCheckBox> cbxs = new Vector<JCheckBox>();
	/**
	 * Filled with one box per print type while the second tab is built; each box's action command
	 * is the raw Type value.
	 */
	private List<JCheckBox> printTypeCbxs = new Vector<JCheckBox>();
	private JTabbedPane tabbedPane;
	/**
	 * Created on the first setTipsDlgVisiable call and reused after that.
	 */
	private JDialog tipsDlg;
	private JProgressBar progressBar;
	private JCheckBox qiYeCbx;
	private JCheckBox caiPingCbx;
	private JCheckBox taiQuCbx;
	private JCheckBox danYinCbx;
	private JCheckBox danYinYSCbx;
	private JCheckBox kuCunCbx;
	private JCheckBox huiYuanCbx;
	private JCheckBox quanXianCbx;
	private JCheckBox duanXinYSCbx;
	
	/**
	 * 备份基础数据
	 */
	private void backupBaseData() {
		// The file is chosen before the selection is checked. With no box checked, the user still
		// goes through the chooser, and the method then returns without exporting.
		String fileName = getBackupFileName(getMessage("BaseDataBackup.backUpFile"));
		if(fileName == null){
			return;
		}
		
		List<String> tableNames = getTableNeedToExport();
		if(tableNames.isEmpty()){
			return;
		}
		
		// The panel itself is handed to DataBackuper along with data access and messages; the
		// export of the listed tables into the file runs there.
		DataBackuper backuper = new DataBackuper();
	  	backuper.setIwd(getIwd());
	  	backuper.setMessageSource(getMessageSource());
	  	backuper.setBackupPanel(this);
		backuper.exportToFile(tableNames, fileName);
	}
	
	/**
	 * 备份打印模板
	 */
	private void backupPrintStyle(){
		String fileName = getBackupFileName(getMessage("BaseDataBackup.printTypeBackup"));
		if(fileName == null){
			return;
		}
		
		// The script for the checked types is built first, and isNull decides whether anything is
		// written.
		String backup = getPrintTypeBackup(printTypeCbxs);
		if(isNull(backup)){
			return;
		}
		
		writeSqlToFile(backup, fileName);
	}
	
	/**
	 * 表的值信息
	 * @param fields 字段值
	 * @return 逗号分隔的SQL值列表，无值时为null
	 */
	private String getValueStr(Object[] fields){
		
		// A null row or a row with no fields yields null, which generatSql treats as "no style
		// row".
		if(fields == null || fields.length == 0){
			return null;
		}
		
		//拼接成a,b,c格式
		String valueDscrip = "";
		// Strings, dates and enums are quoted with single quotes doubled inside; dates and enums
		// use their toString text. Booleans become 1 or 0, null becomes the keyword null, and
		// other objects such as numbers go in unquoted.
		for(Object v : fields){
			if(v == null){
				v = "null";
			}else if(v instanceof Boolean){
				if((Boolean)v){
					v = "1";
				}else{
					v = "0";
				}
			}else if(v instanceof String || v instanceof Date || v instanceof Enum){
				v = String.format("'%s'", String.valueOf(v).replace("'", "''"));
			}else{
				v = String.valueOf(v).replace("'", "''");
			}
			valueDscrip += String.format(", %s", v);
		}
		
		// Every value was prefixed with ", ", so dropping the first character leaves a leading
		// space. For example, {null, true, "O'Neil", 5} gives " null, 1, 'O''Neil', 5".
		valueDscrip = valueDscrip.substring(1, valueDscrip.length());
		return valueDscrip;
	}
	
	/**
	 * 获取sql语句
	 * @param printType 打印类别
	 * @return 重建该打印样式的sql
	 */
	private String generatSql(String printType){
		
		//设置打印类别的id变量名
		String billPID = String.format("@%s_type_var", printType);
		
		//生成sql信息
		String sql = "";
		// The script is one BEGIN ... END block per type. It declares a T-SQL variable named after
		// the type, so type OrderBill gives @OrderBill_type_var, which later holds the new style's
		// PID.
		sql += "BEGIN\n";
		sql += String.format("    DECLARE %s INT\n", billPID);
		sql += "\n";
		// Content rows are deleted first because they are found by joining to their style rows;
		// deleting the styles first would leave nothing to join.
		sql += "    DELETE Prn_StyleContent\n ";
		sql += "    FROM Prn_StyleContent item\n ";
		sql += "    INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID\n";
		sql += String.format("    WHERE bill.Type = '%s'\n", printType);
		sql += "\n";
		sql += "    DELETE FROM Prn_PrintStyle\n";
		sql += String.format("    WHERE Type = '%s'\n", printType);
		sql += "\n";
		
		//表Prn_PrintStyle
		String styleFields = getFieldsString(Prn_PrintStyle.class.getSimpleName(), null, null);
		String styleValueStr = getValueStr(getStyleValue(styleFields, printType));
		
		// When the style query gives no values, both the INSERT and the variable assignment are
		// left out of the block.
		if(styleValueStr != null && !"".equals(styleValueStr)){
			sql += String.format("    INSERT INTO Prn_PrintStyle( %s ) VALUES( %s )\n", 
				 styleFields, styleValueStr);
		sql += String.format("    SELECT %s = PID FROM Prn_PrintStyle WHERE Type = '%s'\n", 
					billPID, printType);
			sql += "\n";
			sql += "\n";
		}
		
		//表Prn_StyleContent
		Map<String, Object> constantRepl = new HashMap<String, Object>();
		// The Style column is replaced in the SELECT list by the quoted variable name. Each
		// content row then comes back with the text @X_type_var as its Style value instead of the
		// old PID.
		constantRepl.put("Style", billPID);
		String contentFields = getFieldsString(Prn_StyleContent.class.getSimpleName(), "item", constantRepl);
    	List<Object[]> contentValue = getContentValue(contentFields, printType);
    	
    	String contentValuesStr = "";
    	// Rows are chained as SELECT ... UNION ALL SELECT ..., so a single INSERT adds all content
    	// rows of the type.
    	for(Object[] v : contentValue){
    		if(contentValuesStr.equals("")){
    			contentValuesStr = String.format(
    				"SELECT %s\n", getValueStr(v));
    		}else{
    			contentValuesStr = String.format(
    				"%s UNION ALL \n SELECT %s\n", contentValuesStr, getValueStr(v));
    		}
    	}
    	// getValueStr quoted the variable name like any string, giving '@X_type_var', and the
    	// replace turns that back into a bare variable reference. The column list here has no
    	// alias or replacement, but it comes from the same attributes in the same order with the
    	// same skips, so it lines up one-to-one with the SELECT list.
    	if(!"".equals(contentValuesStr)){
    		sql += String.format("    INSERT INTO Prn_StyleContent (%s) \n %s\n", 
    				getFieldsString(Prn_StyleContent.class.getSimpleName(), null, null), contentValuesStr.replace("'" + billPID + "'", billPID));
    	}
    	
    	sql += "END;\n";
    	sql += "\n";
    	sql += "\n";
    	sql += "\n";
    	
    	return sql;
	}

	/**
	 * 获取打印样式的一个表值信息
	 * @param fieldsStr 样式字段
	 * @param printType 样式类别
	 * @return 样式的字段值
	 */
	private Object[] getStyleValue(String fieldsStr, String printType){
		
		String sql = "";
		sql += String.format("SELECT %s\n", fieldsStr);
		sql += "FROM Prn_PrintStyle\n ";
		sql += String.format("     WHERE Type = '%s';\n", printType);
		// The single result row is taken as an Object[] of column values in the order of
		// fieldsStr.
		Object[] style = (Object[]) executeSqlRetObj(sql);
		
		return style;
	}
	
	/**
	 * 获取打印样式的内容值
	 * @param fieldsStr 内容字段
	 * @param printType 样式类别
	 * @return 内容各行的字段值
	 */
    private List<Object[]> getContentValue(String fieldsStr, String printType){
    	
    	String sql = "";
    	sql += String.format("SELECT %s\n", fieldsStr);
    	sql += "    FROM Prn_StyleContent item\n ";
    	sql += "    INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID\n";
    	sql += String.format("     WHERE bill.Type = '%s';\n ", printType);
    	// One Object[] per content row, with columns in the order of fieldsStr; with the Style
    	// replacement, that column holds the variable name.
    	List<Object[]> content = executeSqlRetList(sql);
    	
    	return content;
    }
	
    /**
	 * 获取类的属性信息
	 * @param entityName 实体名
	 * @return 逗号分隔的字段名，无字段时为null
	 */
	private String getFieldsString(String entityName, String asiaName, Map<String, Object> constantReplace) {
		// Column names come from entity metadata in attribute order. The result is null if the
		// entity is unknown, has no attributes, or has only skipped attributes.
		Obj obj = getIwd().getObjByName(entityName);
		if (obj == null){
			return null;
		}
		List<Attr> attrs = obj.getAllAttrs();
		if(attrs.isEmpty()){
			return null;
		}

		String fieldStr = null;
		for(Attr attr : attrs){
			if(attr.getType() == Attr.AttrType.idAttr){
				//去掉id
				continue;
			}

			String name = attr.getName();
			if("Content".equals(name) || "PrnNum".equals(name) || "PIDTmp".equals(name)){
				//去掉Content、PrnNum与PIDTmp字段
				continue;
			}
			
			// The alias prefix makes the names usable in the joined content query, for example
			// item.Name.
			if(asiaName != null && !"".equals(asiaName)){
				name = String.format("%s.%s", asiaName, name);
			}
			
			//常量替换成新的变量
			if(constantReplace != null 
					&& constantReplace.containsKey(attr.getName())){
				name = String.format("'%s'", constantReplace.get(attr.getName()));
			}
			
			if(fieldStr == null){
				fieldStr = name;
			}else{
				fieldStr += String.format(", %s", name);
			}
		}
		
		return fieldStr;
	}

	/**
	 * 生成打印Sql
	 * @param ckbs 打印类别选项
	 * @return 选中类别的sql
	 */
	private String getPrintTypeBackup(List<JCheckBox> ckbs ) {
		String sql = "";
		 
		// Scripts for the checked types are concatenated in box order; with no box checked, the
		// result stays the empty string it started as.
		for(JCheckBox ckb : ckbs){
			if(!ckb.isSelected()){
				continue;
			}
			
			sql += generatSql(ckb.getActionCommand());
		}
		return sql;
	}

	/**
	 * 写到文件
	 * @param sqlStype sql内容
	 * @param fileName 文件名
	 */
	private void writeSqlToFile(String sqlStype, String fileName){
		
		try {
			// The script is written as UTF-8. A failure is logged and reported, and no success
			// message is shown.
			BufferedWriter fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
			// The whole script goes out in one write, and the success message is shown only after
			// flush and close return.
			fileWriter.write(sqlStype);
			fileWriter.flush();
			fileWriter.close();
			JOptionPane.showMessageDialog(owner, getMessageSource().getMessage("BaseDataBackup.backOk"));
		  
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			JOptionPane.showMessageDialog(owner, String.valueOf(e.getMessage()), getMessage("Tips"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Builds the dialog once, on the first call. It is undecorated, modal and fixed in size, and
	 * holds only the progress bar with the range 0 to 100.
	 */
	public void setTipsDlgVisiable(final Boolean visiable){
		if(tipsDlg == null){
			tipsDlg = new JDialog(owner);
			tipsDlg.setUndecorated(true);
			tipsDlg.setModal(true);
			tipsDlg.setResizable(false);
			
			progressBar = new JProgressBar(0,100);
			// The bar is two fifths of the screen width and 40 pixels high, so a 1920-pixel-wide
			// screen gives 768.
			PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
			progressBar.setValue(0);
			tipsDlg.getContentPane().setLayout(new BorderLayout());
			tipsDlg.getContentPane().add(progressBar, BorderLayout.CENTER);
			tipsDlg.pack();
			tipsDlg.setLocationRelativeTo(null);
		}
		
		// invokeLater queues the change on the event thread and returns at once. Because the
		// dialog is modal, the caller does not wait for it to be hidden.
		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				tipsDlg.setVisible(visiable);
			}});
	}

	/**
	 * Replaces only the field; an already built tipsDlg keeps showing the bar it was created with.
	 */
	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}
}
