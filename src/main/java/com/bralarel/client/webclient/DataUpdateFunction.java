/*
 * Builds a two-tab dialog for choosing what to sync. The first tab holds checkboxes for groups of
 * base data tables, and the second holds one checkbox per print style type read from
 * Prn_PrintStyle. On confirm, the selected tab decides where the list of names comes from. Base
 * data names are expanded from the checked groups, then filtered and ordered by getTableCanUpdate;
 * print style names are the checked type strings. After a yes/no prompt, the list goes to
 * UpdateWorker or UpdateStyleWorker, which get a reference back to this object. Public methods
 * expose the commit button, a modal progress dialog and its bar.
 */
package com.bralarel.client.webclient;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.xcomponent.XDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DataUpdateFunction extends FunctionItemBase {
	/**
	 * Index 0 is the base data tab and index 1 is the print style tab, because createTabbledPane
	 * adds them in that order; commit, select-all and deselect-all all branch on this index.
	 */
	private JTabbedPane tabbedPane;
	// 同步提示框
	private JDialog tipsDlg;
	// 同步进度提示
	private JProgressBar progressBar;
	/**
	 * Assigned only in createBtnPanel, so setCommitBtnEnable needs init to have run first.
	 */
	private JButton commitBtn;

	// 基础数据同步部分
	private JCheckBox cbxQiYeTbl;
	/**
	 * This box is always created, but it joins baseDataCbxs only when the global flag is off. When
	 * the flag is on, the box is never shown and select-all does not touch it, so its isSelected
	 * stays false and no dish tables are collected.
	 */
	private JCheckBox cbxCaiPingTbl;
	private JCheckBox cbxQuanXianTbl;
	private JCheckBox cbxCangKuTbl;
	private JCheckBox cbxPrintTbl;
	private JCheckBox cbxMemberTbl;
	private JCheckBox cbxMsgTbl;

	public enum UpdateType {
		BASE_DATA, PRINT_STYLE
	};

	@Override
	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}

	@Override
	public String getQXKey() {
		return "TongBuZongDianShuJu";
	}

	@Override
	public void reflash() {
		// Only the print style checkboxes are cleared; base data selections keep their state.
		setStatusForAllCbx(printTypeCbxs, false);
	}

	/**
	 * Building the tabs fills baseDataCbxs and printTypeCbxs and sets every checkbox field. The
	 * actions and reflash therefore see no checkboxes until init has run.
	 */
	public void init() {
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(createTabbledPane(), BorderLayout.CENTER);
		contentPanel.add(createBtnPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Tab order matters: code elsewhere treats index 0 as base data and every other index as print
	 * styles.
	 */
	private JTabbedPane createTabbledPane() {
		tabbedPane = new JTabbedPane();
		// 添加基础数据同步功能页面
		tabbedPane.add(getMessage("DataSyncFunction.JiChuShuJuTongBu"), createOptionPanel());
		// 添加打印样式选择界面
		tabbedPane.add(getMessage("DataSyncFunction.DaYinYangShiTongBu"), createStypeOptionPanel());
		return tabbedPane;
	}

	private JComponent createOptionPanel() {
		cbxQiYeTbl = new JCheckBox(getMessage("BaseDataBackup.qiYe"));
		baseDataCbxs.add(cbxQiYeTbl);
		cbxCaiPingTbl = new JCheckBox(getMessage("BaseDataBackup.caiPing"));
		// 未开启"菜品不自动同步"时才显示菜品选项
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		if (!cpBzdtb) {
			baseDataCbxs.add(cbxCaiPingTbl);
		}
		cbxQuanXianTbl = new JCheckBox(getMessage("BaseDataBackup.quanXian"));
		baseDataCbxs.add(cbxQuanXianTbl);
		cbxCangKuTbl = new JCheckBox(getMessage("BaseDataBackup.kuCun"));
		baseDataCbxs.add(cbxCangKuTbl);
		cbxPrintTbl = new JCheckBox(getMessage("BaseDataBackup.daYinYS"));
		baseDataCbxs.add(cbxPrintTbl);
		cbxMemberTbl = new JCheckBox(getMessage("BaseDataBackup.huiYuan"));
		baseDataCbxs.add(cbxMemberTbl);
		cbxMsgTbl = new JCheckBox(getMessage("BaseDataBackup.duanXinYS"));
		baseDataCbxs.add(cbxMsgTbl);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));
		// Position i goes to column (i+1) % 3. A value of 1 starts a row after leading glue, 2
		// adds to the row, and 0 closes the row with addLn. With all seven boxes, the rows hold 3,
		// 3 and 1; with the dish box hidden, six boxes make two full rows.
		for (int i = 0; i < baseDataCbxs.size(); i++) {
			JCheckBox check = baseDataCbxs.get(i);
			if ((i + 1) % 3 == 0)
				pb.addLn(check);
			else if ((i + 1) % 3 == 1) {
				pb.addHorizontalGlue();
				pb.add(check);
			} else
				pb.add(check);
		}
		JPanel pane = new JPanel();
		pb.doLayout(pane);
		// Children get a white background first, then the panel itself, so the scroll area shows
		// no grey gaps.
		PopDlgBase.setComponentsBackground(pane, Color.white);
		pane.setBackground(Color.white);
		// The vertical bar appears only when the rows outgrow the dialog; horizontal scrolling is
		// turned off.
		JScrollPane scrollPane = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		return scrollPane;
	}

	private JComponent createStypeOptionPanel() {
		// The trailing newline lets the optional WHERE clause be appended directly. Without it,
		// the query returns every type row in the style table.
		String sql = "SELECT [Type] FROM Prn_PrintStyle\n";
		// 云餐饮版不同步以下打印样式
		if (appModel == AppModel.HOTEL_EASY) {
			// For AppModel.HOTEL_EASY, these six types are left out of the query, so no checkbox
			// exists for them.
			sql += "WHERE [Type] NOT IN('ScheduleOrder', 'MemberCard', 'MemberSavingBill', 'OrderBill', 'QueueBill', 'FeastOrder')\n";
		}
		// Each element is expected to be a String type name, because the loop below casts it.
		List<Object> printType = executeSqlRetList(sql);

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));
		for (int i = 0; i < printType.size(); i++) {
			Object type = printType.get(i);
			// PrintBillType.valueOf throws IllegalArgumentException for any type string that is
			// not a constant name, which would abort building the tab.
			JCheckBox check = new JCheckBox(PrintBillType.convertToString(PrintBillType.valueOf((String) type), getIwd()));
			// The raw type string, not the label, is kept as the action command;
			// getNeedUpdatePTTbls later reads it back as the value to sync.
			check.setActionCommand((String) type);
			printTypeCbxs.add(check);
			// Same three-per-row placement as the base data tab.
			if ((i + 1) % 3 == 0)
				pb.addLn(check);
			else if ((i + 1) % 3 == 1) {
				pb.addHorizontalGlue();
				pb.add(check);
			} else
				pb.add(check);
		}
		JPanel pane = new JPanel();
		pb.doLayout(pane);
		PopDlgBase.setComponentsBackground(pane, Color.white);
		pane.setBackground(Color.white);
		JScrollPane scrollPane = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		return scrollPane;
	}

	private JPanel createBtnPanel() {
		commitBtn = new JButton(new CommitAction());

		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pb.add(new JButton(new SelectAllAction()));
		pb.add(new JButton(new DiselectAllAction()));
		// The glue pushes the confirm and cancel buttons to the right edge, away from the select
		// buttons.
		pb.addHorizontalGlue();
		pb.add(commitBtn);
		pb.add(new JButton(new CancleAction()));
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		pb.doLayout(panel);
		return panel;
	}

	public void setCommitBtnEnable(boolean b) {
		commitBtn.setEnabled(b);
	}

	/**
	 * Applies one state to every box in the given list; an empty list changes nothing.
	 */
	private void setStatusForAllCbx(List<JCheckBox> cbxs, Boolean selected) {
		for (JCheckBox cbx : cbxs) {
			cbx.setSelected(selected);
		}
	}

	private class CommitAction extends AbstractAction {
		CommitAction() {
			super(getMessage("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			List<String> tables = getTableNeedToExport();
			// With nothing checked, the method returns silently without showing the prompt.
			if (tables == null || tables.isEmpty()) {
				return;
			} else {
				String tips = getMessageSource().getMessage("DataUpdateFunction.setTips");

				// No, or closing the dialog, cancels the update.
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(owner, tips, getMessage("Tips"), JOptionPane.YES_NO_OPTION)) {
					return;
				}

				// The same index test as getTableNeedToExport, so the list built from the base
				// data tab always goes to UpdateWorker.
				if (tabbedPane.getSelectedIndex() == 0) {
					UpdateWorker backuper = new UpdateWorker();
					backuper.setDataUpdateFunction(DataUpdateFunction.this);
					backuper.executeUpdate(tables);
				} else {
					UpdateStyleWorker backuper = new UpdateStyleWorker();
					backuper.setDataUpdateFunction(DataUpdateFunction.this);
					backuper.executeUpdate(tables);
				}
			}
		}

		/**
		 * Base data gives table names; the print style tab gives type strings. The workers receive
		 * whichever list matches the active tab.
		 */
		private List<String> getTableNeedToExport() {
			List<String> tables = null;
			if (tabbedPane.getSelectedIndex() == 0) {
				tables = getNeedUpdateBasicDataTables();
			} else {
				tables = getNeedUpdatePTTbls(printTypeCbxs);
			}
			return tables;
		}

		private List<String> getQuanXianTbl() {
			List<String> qxTablesNeedToExport = new ArrayList<>();

			qxTablesNeedToExport.add("YongHuZu");
			qxTablesNeedToExport.add("XiTongYongHu");
			qxTablesNeedToExport.add("QuanXianZiYuanLei");
			qxTablesNeedToExport.add("QuanXianZiYuan");
			qxTablesNeedToExport.add("UserType_TongYongQuanXian");
			qxTablesNeedToExport.add("User_TongYongQuanXian");
			qxTablesNeedToExport.add("UserType_JieZhangQuanXian");
			qxTablesNeedToExport.add("User_JieZhangQuanXian");

			// The flag is read again at commit time rather than taken from init. The ten discount,
			// order, return and gift permission tables join only when the flag is off.
			Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
			if (!cpBzdtb) { // 未开启"菜品不自动同步"时才同步菜品相关权限
				qxTablesNeedToExport.add("UserType_DaZheQuanXian");
				qxTablesNeedToExport.add("User_DaZheQuanXian");
				qxTablesNeedToExport.add("UserType_DianCaiQuanXian");
				qxTablesNeedToExport.add("User_DianCaiQuanXian");
				qxTablesNeedToExport.add("UserType_TuiCaiQuanXian");
				qxTablesNeedToExport.add("User_TuiCaiQuanXian");
				qxTablesNeedToExport.add("UserType_ZengSongQuanXian");
				qxTablesNeedToExport.add("User_ZengSongQuanXian");
				qxTablesNeedToExport.add("User_DanGeDaZheQuanXian");
				qxTablesNeedToExport.add("UserType_DanGeDaZheQuanXian");
			}

			return qxTablesNeedToExport;
		}

		/**
		 * Reached only when cbxCaiPingTbl is checked, which requires the dish box to have been
		 * added to the panel.
		 */
		private List<String> getCaiPingTbl() {
			List<String> cpTablesNeedToExport = new ArrayList<>();
			cpTablesNeedToExport.add("CaiPingDaiLei");
			cpTablesNeedToExport.add("CaiPingXiaoLei");
			cpTablesNeedToExport.add("CaiPing");
			cpTablesNeedToExport.add("Bi_UnitType");
			cpTablesNeedToExport.add("Bi_UnitItem");
			// 辅助菜
			cpTablesNeedToExport.add("MN_CaiAndSubCai");
			// 菜品价格
			cpTablesNeedToExport.add("CPDanWeiJiaGe");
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
			cpTablesNeedToExport.add("YongCanShiDuan"); // 用餐时段
			cpTablesNeedToExport.add("TaiQuCanPai");
			cpTablesNeedToExport.add("TeShuCaiShi"); // 特殊菜式
			cpTablesNeedToExport.add("TeShuCaiShiCaiPing");
			cpTablesNeedToExport.add("TaiQuCaiPin");
			// 折扣方式以及折扣方式与菜品的关系表
			cpTablesNeedToExport.add("ZheKouFangShi");
			cpTablesNeedToExport.add("CpInZheKouFanShi");
			// 退菜原因
			cpTablesNeedToExport.add("TuiCaiYanYing");

			cpTablesNeedToExport.add("MN_CaiGuQingSheZhi");

			cpTablesNeedToExport.add("MN_CaiPinAndCanDuan");
			cpTablesNeedToExport.add("WL_Appraise");
			cpTablesNeedToExport.add("WL_AppraiseItem");
			cpTablesNeedToExport.add("WL_FoodSuperType");
			cpTablesNeedToExport.add("WL_FoodType");
			cpTablesNeedToExport.add("WL_FoodPage");
			cpTablesNeedToExport.add("WL_Food");
			return cpTablesNeedToExport;
		}

		private List<String> getCangKuTbl() {
			List<String> kcTablesNeedToExport = new ArrayList<>();
			kcTablesNeedToExport.add("SupplierType");
			kcTablesNeedToExport.add("Supplier");
			kcTablesNeedToExport.add("CustomerType");
			kcTablesNeedToExport.add("Customer");
			kcTablesNeedToExport.add("GoodsSuperType");
			kcTablesNeedToExport.add("GoodsType");
			kcTablesNeedToExport.add("Goods");
			kcTablesNeedToExport.add("MN_GoodsAndPeiLiao");
			return kcTablesNeedToExport;
		}

		private List<String> getPrintTbl() {
			List<String> dyysTablesNeedToExport = new ArrayList<>();
			dyysTablesNeedToExport.add("Prn_PrintStyle");
			dyysTablesNeedToExport.add("Prn_StyleContent");
			return dyysTablesNeedToExport;
		}

		private List<String> getMemberTbl() {
			List<String> hyTablesNeedToExport = new ArrayList<>();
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
			hyTablesNeedToExport.add("RC_JiFenFangShi");
			hyTablesNeedToExport.add("RC_JFGZ_HYLX");
			hyTablesNeedToExport.add("Crm_SaveRule");
			hyTablesNeedToExport.add("RC_ChuZhi");
			hyTablesNeedToExport.add("RC_ChuZhiExchangeMode");
			hyTablesNeedToExport.add("RC_XianJinJuanType");
			hyTablesNeedToExport.add("RC_XianJinJuanRule");
			return hyTablesNeedToExport;
		}

		private List<String> getMsgTbl() {
			List<String> duanXinYSNeedToExport = new ArrayList<>();
			duanXinYSNeedToExport.add("Sms_MsgStyle");
			duanXinYSNeedToExport.add("Sms_MsgContent");
			duanXinYSNeedToExport.add("Crm_AutoMsgBill");
			duanXinYSNeedToExport.add("Crm_AutoMsgBillItem");
			return duanXinYSNeedToExport;
		}

		private List<String> getQiYeTbl() {
			List<String> qyTablesNeedToExport = new ArrayList<>();
			// 基础部分数据
			qyTablesNeedToExport.add("RC_ZuZhiJiGou");
			qyTablesNeedToExport.add("ZhiFuFangShi");
			qyTablesNeedToExport.add("QuanJuCanShu");
			qyTablesNeedToExport.add("WL_StrResource");
			return qyTablesNeedToExport;
		}

		/**
		 * Checked groups may add names in any order. The result is rebuilt by walking the master
		 * list from getTableCanUpdate and keeping only the names that were collected. For example,
		 * checking the company group and then the permission group still yields YongHuZu and the
		 * other permission tables before RC_ZuZhiJiGou. Any collected name missing from the master
		 * list is dropped. Master list names that no group produces, such as Crm_BookType, are
		 * never sent.
		 */
		private List<String> getNeedUpdateBasicDataTables() {

			List<String> tablesNeedToExport = new ArrayList<>();

			if (cbxQiYeTbl.isSelected()) {
				tablesNeedToExport.addAll(getQiYeTbl());
			}

			if (cbxCaiPingTbl.isSelected()) {
				tablesNeedToExport.addAll(getCaiPingTbl());
			}

			if (cbxQuanXianTbl.isSelected()) {
				tablesNeedToExport.addAll(getQuanXianTbl());
			}

			if (cbxCangKuTbl.isSelected()) {
				tablesNeedToExport.addAll(getCangKuTbl());
			}

			if (cbxPrintTbl.isSelected()) {
				tablesNeedToExport.addAll(getPrintTbl());
			}

			if (cbxMemberTbl.isSelected()) {
				tablesNeedToExport.addAll(getMemberTbl());
			}

			if (cbxMsgTbl.isSelected()) {
				tablesNeedToExport.addAll(getMsgTbl());
			}

			// 菜品和仓库都选中时加入菜品意外报损表
			if (cbxCaiPingTbl.isSelected() && cbxCangKuTbl.isSelected()) {
				tablesNeedToExport.add("CaiPYiWuP");
			}
			// 按可同步表的顺序筛选出选中的表
			List<String> tableCanExport = getTableCanUpdate();
			// Each master name is tested once, so every table shows up in the result at most once.
			List<String> tablesTmp = new Vector<>();
			for (String table : tableCanExport) {
				if (tablesNeedToExport.contains(table)) {
					tablesTmp.add(table);
				}
			}
			return tablesTmp;
		}

		/**
		 * Returns the action commands of the checked boxes in the order they were created; an
		 * empty list results when nothing is checked.
		 */
		private List<String> getNeedUpdatePTTbls(List<JCheckBox> ckbs) {
			List<String> needTable = new ArrayList<>();
			for (JCheckBox ckb : ckbs) {
				if (!ckb.isSelected()) {
					continue;
				}
				String type = ckb.getActionCommand();
				needTable.add(type);
			}
			return needTable;
		}
	}

	private class CancleAction extends AbstractAction {
		CancleAction() {
			super(getMessage("QuXiao"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The cast assumes owner is a JDialog; the dialog is hidden and then disposed to
			// release its resources.
			JDialog dlg = (JDialog) owner;
			dlg.setVisible(false);
			dlg.dispose();
		}
	}

	private class SelectAllAction extends AbstractAction {
		SelectAllAction() {
			super(getMessage("CangKuDanGuoZhangDlg.btnQuanXian"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Acts only on the visible tab's list; the hidden dish checkbox is not in baseDataCbxs
			// and stays unchecked.
			if (tabbedPane.getSelectedIndex() == 0) {
				setStatusForAllCbx(baseDataCbxs, true);
			} else {
				setStatusForAllCbx(printTypeCbxs, true);
			}
		}

	}

	private class DiselectAllAction extends AbstractAction {
		DiselectAllAction() {
			super(getMessage("CangKuDanGuoZhangDlg.btnFanXian"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Clears only the visible tab's boxes; the other tab keeps its selections.
			if (tabbedPane.getSelectedIndex() == 0) {
				setStatusForAllCbx(baseDataCbxs, false);
			} else {
				setStatusForAllCbx(printTypeCbxs, false);
			}
		}
	}

	/**
	 * The dialog is built on the first call only and reused after that. Its progress bar runs from
	 * 0 to 100 and is fixed at two fifths of the screen width by 40 pixels; on a 1920-pixel-wide
	 * screen, that is 768 by 40. The dialog is centred on the screen.
	 */
	public void setTipsDlgVisiable(Boolean visiable) {
		if (tipsDlg == null) {
			tipsDlg = new JDialog(owner);
			tipsDlg.setUndecorated(true);
			// Modal, so while it is shown, input to the owner window is blocked during the update.
			tipsDlg.setModal(true);
			tipsDlg.setResizable(false);
			progressBar = new JProgressBar(0, 100);
			PopDlgBase.fixSize(progressBar,
					new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
			progressBar.setValue(0);
			tipsDlg.getContentPane().setLayout(new BorderLayout());
			tipsDlg.getContentPane().add(progressBar, BorderLayout.CENTER);
			tipsDlg.pack();
			tipsDlg.setLocationRelativeTo(null);
		}

		// A modal setVisible(true) does not return until the dialog is hidden. Posting the change
		// to the event queue keeps the caller from blocking, and queued show and hide requests run
		// in the order they were posted.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tipsDlg.setVisible(visiable);
			}
		});

	}

	/**
	 * Replaces only the field; the tips dialog still shows the bar that was added to it when it
	 * was built.
	 */
	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * The master list of names the base data tab may send. Its order decides the order of the
	 * result from getNeedUpdateBasicDataTables: permissions first, then company data, dishes,
	 * stock, print, SMS and member tables. A new group table must also be added here, or it will
	 * be filtered out.
	 */
	private List<String> getTableCanUpdate() {
		List<String> tables = new Vector<>();
		// 权限同步
		tables.add("YongHuZu");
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
		// 单个菜品折扣权限
		tables.add("UserType_DanGeDaZheQuanXian");
		tables.add("User_DanGeDaZheQuanXian");
		// 结账权限
		tables.add("UserType_JieZhangQuanXian");
		tables.add("User_JieZhangQuanXian");

		// 基础部分数据
		tables.add("RC_ZuZhiJiGou");
		tables.add("ZhiFuFangShi");
		tables.add("QuanJuCanShu");
		tables.add("Crm_BookType");
		tables.add("Snack_Btn_Position");
		tables.add("WL_StrResource");

		// 菜品
		tables.add("CaiPingDaiLei");
		tables.add("CaiPingXiaoLei");
		tables.add("CaiPing");
		tables.add("Bi_UnitType");
		tables.add("Bi_UnitItem");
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
		tables.add("TaiQuCanPai");
		tables.add("TaiQuCaiPin");
		tables.add("TeShuCaiShi");
		tables.add("TeShuCaiShiCaiPing");
		// 折扣相关
		tables.add("ZheKouFangShi");
		tables.add("CpInZheKouFanShi");

		// 退菜原因
		tables.add("TuiCaiYanYing");

		// 辅助菜
		tables.add("MN_CaiAndSubCai");
		tables.add("MN_CaiGuQingSheZhi");
		// 自动点餐
		tables.add("ZiDongDianCai");

		tables.add("WL_Appraise");
		tables.add("WL_AppraiseItem");
		tables.add("WL_FoodSuperType");
		tables.add("WL_FoodType");
		tables.add("WL_FoodPage");
		tables.add("WL_Food");

		// 仓库
		tables.add("SupplierType");
		tables.add("Supplier");
		tables.add("CustomerType");
		tables.add("Customer");
		tables.add("GoodsSuperType");
		tables.add("GoodsType");
		tables.add("Goods");
		tables.add("MN_GoodsAndPeiLiao");
		// 菜品意外报损
		tables.add("CaiPYiWuP");

		// 打印
		tables.add("Prn_PrintStyle");
		tables.add("Prn_StyleContent");

		tables.add("Sms_MsgStyle");
		tables.add("Sms_MsgContent");

		// 会员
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
		// 礼品表
		tables.add("Crm_GiftType");
		tables.add("Crm_Gift");
		// 礼品兑换方式表
		tables.add("Crm_GiftExchangeMode");
		tables.add("MN_CaiPinAndMember");
		tables.add("MN_CaiPinAndTableType");
		tables.add("MN_CaiPinAndCanDuan");
		tables.add("Crm_member_discount");

		tables.add("RC_JiFenFangShi");
		tables.add("RC_JFGZ_HYLX");

		tables.add("Crm_SaveRule");
		tables.add("RC_ChuZhi");
		tables.add("RC_ChuZhiExchangeMode");
		tables.add("RC_CaiPinExchangeMode");
		tables.add("RC_CpInJiFenFangShi");

		tables.add("RC_XianJinJuanType");
		tables.add("RC_XianJinJuanRule");

		return tables;
	}

	/**
	 * Created at declaration, so the lists exist before init; only init appends to them, and
	 * calling it twice would repeat every checkbox.
	 */
	private List<JCheckBox> printTypeCbxs = new Vector<JCheckBox>();
	/**
	 * Filled by createOptionPanel. It holds six or seven boxes, depending on the dish flag.
	 */
	private Vector<JCheckBox> baseDataCbxs = new Vector<JCheckBox>();

}
