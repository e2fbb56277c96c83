/*
 * Presents a panel of seven data-category checkboxes and, once the user passes a typed
 * confirmation dialog, turns the checked categories into a list of table names and hands it to a
 * DataCleaner to clear. The checkboxes are kept both in named fields and in the cbxs list, and
 * that list drives select-all, deselect-all and reflash. The confirmation dialog is built on the
 * first commit and reset before each showing. A borderless modal progress dialog, created lazily
 * by setTipsDlgVisiable, also creates the progressBar field that the commit step passes to the
 * cleaner.
 */
package com.bralarel.client.XiTongSheZhi;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class BaseDataClean extends FunctionItemBase {
	
	/**
	 * Stacks the option panel above the commit/cancel row, each filling the width with a 15px top
	 * inset, and the trailing vertical glue keeps both rows at the top of contentPanel.
	 */
	public void init() {
		logger.trace("enter");
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(15, 0, 0, 0), 0, 0));
		pb.addLn(createOptionPanel());
		pb.addLn(createBtnPanel());
		pb.addVerticalGlue();
		
		pb.doLayout(contentPanel);
	}

	/**
	 * Holds every checkbox in display order. It is filled by createOptionPanel, so until init
	 * runs, bulk selection and reflash have nothing to act on.
	 */
	private List<JCheckBox> cbxs = new Vector<JCheckBox>();
	private JCheckBox qiYeCbx;
	private JCheckBox caiPingCbx;
	private JCheckBox taiQuCbx;
	private JCheckBox danYinCbx;
	private JCheckBox kuCunCbx;
	private JCheckBox huiYuanCbx;
	private JCheckBox quanXianCbx;	
	
	public String getQXKey() {
		return "shuShanChu";
	}

	/**
	 * Resets the selection by unchecking every box in cbxs.
	 */
	public void reflash() {
		setStatusForAllCbx(false);
	}

	/**
	 * Uses one PanelBuilder for three layouts: the checkbox column, a column with the select-all
	 * and deselect-all buttons, and then the two columns side by side inside an etched border.
	 */
	private JPanel createOptionPanel() {
		logger.trace("enter");
		qiYeCbx = new JCheckBox(getMessage("BaseDataBackup.qiYe"));
		caiPingCbx = new JCheckBox(getMessage("BaseDataBackup.caiPing"));
		taiQuCbx = new JCheckBox(getMessage("BaseDataBackup.taiQu"));
		danYinCbx = new JCheckBox(getMessage("BaseDataBackup.daYin"));
		kuCunCbx = new JCheckBox(getMessage("BaseDataBackup.kuCun"));
		huiYuanCbx = new JCheckBox(getMessage("BaseDataBackup.huiYuan"));
		quanXianCbx = new JCheckBox(getMessage("BaseDataBackup.quanXian"));
		
		cbxs.add(qiYeCbx);
		cbxs.add(caiPingCbx);
		cbxs.add(taiQuCbx);
		cbxs.add(danYinCbx);
		cbxs.add(kuCunCbx);
		cbxs.add(huiYuanCbx);
		cbxs.add(quanXianCbx);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
		
		// Adding the boxes in cbxs order keeps the on-screen order the same as the list order.
		for (JCheckBox cbx : cbxs) {
			pb.addLn(cbx);
		}
		
		JPanel panelForCbx = new JPanel();
		pb.doLayout(panelForCbx);
		
		pb.addVerticalGlue();
		pb.addBlankLn();
		pb.addLn(new JButton(new SelectAllAction()));
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.addLn(new JButton(new DiselectAllAction()));
		pb.addVerticalGlue();
		
		JPanel panelForBtn = new JPanel();
		pb.doLayout(panelForBtn);
		
		
		// Zero horizontal weight plus the trailing glue keeps both columns at their natural width
		// against the left edge, and each column gets a 15px left gap.
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
		pb.add(panelForCbx);
		pb.add(panelForBtn);
		pb.addHorizontalGlue();
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		
		pb.doLayout(panel);
		return panel;
	}

	private JPanel createBtnPanel() {
		logger.trace("enter");
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		panel.add(new JButton(new CommitAction()));
		panel.add(Box.createHorizontalStrut(10));
		panel.add(new JButton(new CancleAction()));
		panel.add(Box.createHorizontalGlue());
		
		return panel;
	}	
	
	/**
	 * Builds an extension filter whose description also lists the extensions, for example "Backup
	 * (.bak)".
	 */
	private FileFilter createFileFilter(String description, 
			String... extensions) {
		logger.trace("enter");
		description = createFileNameFilterDescriptionFromExtensions(description, extensions);
		return new FileNameExtensionFilter(description, extensions);		
	}
	
	/**
	 * Appends the extensions in parentheses: description "Data" with {"sql", "txt"} gives "Data
	 * (.sql, .txt)", and a null description gives "(.sql, .txt)". At least one extension is
	 * required, because extensions[0] is read without a check.
	 */
	private String createFileNameFilterDescriptionFromExtensions(
			String description, String[] extensions) {
		logger.trace("enter");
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
	 * Maps each checked category to the fixed table names it covers, keeping the order listed, and
	 * returns an empty list when nothing is checked. The menu and printing categories both add
	 * TaiQuCaiPin, so when both are checked that name appears twice.
	 */
	private List<String> getTableNeedToExport() {
		logger.trace("enter");
		List<String> tables = new Vector<String>();
		
		if (qiYeCbx.isSelected()) {
			tables.add("ZhiFuFangShi");
			tables.add("TuiCaiYanYing");
			tables.add("QuanJuCanShu");
			tables.add("BaseStation");
			tables.add("Terminal");
		}
		
		if (caiPingCbx.isSelected()) {
			tables.add("CaiPing");
			tables.add("CaiPingDaiLei");
			tables.add("CaiPingXiaoLei");
			tables.add("CPDanWeiJiaGe");
			tables.add("CaiPYiWuP");
			
			tables.add("KouWeiLeiXing");
			tables.add("KouWei");
			
			tables.add("CaiPingXingZhuang");
			tables.add("ZuoFaLeiBie");
			tables.add("CaiPingZuoFa");
			
			tables.add("CanPai");
			tables.add("CaiDan");
			tables.add("CaiLei");
			tables.add("CaiDanCaiLei");
			
			tables.add("CPCaiPing");
			tables.add("CanDanInCanPai");
			tables.add("YongCanShiDuan");
			tables.add("TaiQuCanPai");

			tables.add("TeShuCaiShi");
			tables.add("TeShuCaiShiCaiPing");
			
			tables.add("TaiQuCaiPin");
			
			tables.add("ZheKouFangShi");
			tables.add("CpInZheKouFanShi");
		}
		
		if (taiQuCbx.isSelected()) {
			tables.add("ZuoTaiLeiXing");
			tables.add("ZiDongDianCai");
			tables.add("ZuoTaiQuYu");
			tables.add("ZuoTai");
		}
		
		if (danYinCbx.isSelected()) {
			tables.add("Prn_Printer");
			tables.add("Prn_PrinterQueue");
			tables.add("Prn_PrinterAndQueue");
			
			tables.add("Prn_Department");
			tables.add("Prn_DepartmentSet");
			tables.add("Prn_DepartmentAndSet");

			tables.add("Prn_QueueAndOthers");
			
			tables.add("TaiQuCaiPin");
			tables.add("DaYinDan");
		}
		
		if (kuCunCbx.isSelected()) {
			tables.add("Warehouse");
			tables.add("SupplierType");
			tables.add("Supplier");
			tables.add("CustomerType");
			tables.add("Customer");
			tables.add("Goods");
			tables.add("GoodsSuperType");
			tables.add("GoodsType");
		}
		
		if (huiYuanCbx.isSelected()) {
			
		}
		
		if (quanXianCbx.isSelected()) {
			tables.add("Department");
			tables.add("XiTongGuanLiBu");
			tables.add("RenShiBuMen");
			tables.add("XiTongYongHu");
			tables.add("XiTionGuanLiYuan");
			tables.add("Staff");
			tables.add("YongHuZu");
			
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
			
			tables.add("UserType_JieZhangQuanXian");
			tables.add("User_JieZhangQuanXian");
		}		
		return tables;
	}
	
	private void setStatusForAllCbx(Boolean selected) {
		for (JCheckBox cbx : cbxs) {
			cbx.setSelected(selected);
		}
	}
	
	private class CommitAction extends AbstractAction {
		
		CommitAction() {
			super(getMessage("QueDing"));
		}			
		
		/**
		 * The confirmation dialog is built and wired once and then reused, and reflash clears its
		 * earlier result and input before it is shown again.
		 */
		public void actionPerformed(ActionEvent event) {
			if (comfirmDlg == null) {
				comfirmDlg = new ComfirmDlg(owner);
				comfirmDlg.setMessageSource(getMessageSource());
				comfirmDlg.setAuthenticator(getAuthenticator());
				comfirmDlg.setSessionFactory(getSessionFactory());
				comfirmDlg.init();
			}
			
			comfirmDlg.reflash();
			// The dialog is modal, so this call returns only after the dialog is hidden by its
			// confirm or cancel button.
			comfirmDlg.setVisible(true);

			if (!comfirmDlg.isPassed()) {return;}
			
			List<String> tableNames = getTableNeedToExport();
			// With nothing checked there is no table to clean, so no cleaner is created.
			if (tableNames.isEmpty()) {return;}
			
			DataCleaner cleaner = new DataCleaner();
			cleaner.setIwd(getIwd());
			cleaner.setMessageSource(getMessageSource());
			cleaner.setSessionFactory(getSessionFactory());
			cleaner.setProgressBar(progressBar);
			cleaner.setCleanPanel(BaseDataClean.this);
			
			cleaner.clean(tableNames);
		}
	}	
	
	private class CancleAction extends AbstractAction {
		
		CancleAction() {
			super(getMessage("QuXiao"));
		}			
		
		public void actionPerformed(ActionEvent event) {
			close();
		}
	}	
	
	private class SelectAllAction extends AbstractAction {
		
		SelectAllAction() {
			super(getMessage("CangKuDanGuoZhangDlg.btnQuanXian"));
		}			
		
		public void actionPerformed(ActionEvent event) {
			setStatusForAllCbx(true);
		}
	}
	
	private class DiselectAllAction extends AbstractAction {
		
		DiselectAllAction() {
			super(getMessage("CangKuDanGuoZhangDlg.btnFanXian"));
		}			
		
		public void actionPerformed(ActionEvent event) {
			setStatusForAllCbx(false);
		}
	}		
	
	private ComfirmDlg comfirmDlg;

	private JDialog tipsDlg;
	private JProgressBar progressBar;
	/**
	 * Lazily builds a borderless, modal, non-resizable dialog centred on screen that holds a 0–100
	 * progress bar, then shows or hides it. The bar is 2/5 of the screen width by 40px, for
	 * example 768 by 40 on a screen 1920 pixels wide.
	 */
	public void setTipsDlgVisiable(final Boolean visiable) {
		logger.trace("enter:" + visiable);
		
		if (tipsDlg == null) {
			tipsDlg = new JDialog(owner);
			tipsDlg.setUndecorated(true);
			tipsDlg.setModal(true);
			tipsDlg.setResizable(false);
			
			progressBar = new JProgressBar(0, 100);
			
			PopDlgBase.fixSize(progressBar, new Dimension(
					Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5, 40));
			progressBar.setValue(0);
			
			tipsDlg.getContentPane().setLayout(new BorderLayout());
			tipsDlg.getContentPane().add(progressBar, BorderLayout.CENTER);
			tipsDlg.pack();
			tipsDlg.setLocationRelativeTo(null);
		}
		
		// Showing a modal dialog blocks the calling thread until it is hidden, so the change is
		// queued on the event dispatch thread and this method returns at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tipsDlg.setVisible(visiable);
			}
		});
	}	
}
