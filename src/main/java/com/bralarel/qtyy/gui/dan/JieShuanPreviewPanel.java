/*
 * Shows a print preview of the current bill next to settlement buttons, and runs settlement either
 * as a plain checkout or as a WeChat or Alipay payment. refresh() builds the preview and counts
 * the configured mobile payment methods on a SwingWorker background thread. Its done() step then
 * swaps in the preview and rebuilds the button row to match. Every action and refresh cast
 * parentDlg to DspDanDlg, so the owning dialog must be one. A zero-size text field holds focus so
 * that Enter triggers OK and Escape or the keypad decimal key triggers Cancel.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.AlipayAction;
import com.bralarel.framework.actions.danCaoZuo.MaiDanAction;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JieShuanPreviewPanel extends TransparentPanel {
	/* 组件定义 */
	private ButtonWrapper okBtn, okWeChatBtn, okAlipayBtn;

	/**
	 * Clicking it only reloads the dish panel; no settlement runs.
	 */
	private ButtonWrapper cancelBtn;

	/**
	 * Empty until the first refresh() finishes, because its buttons are added only in
	 * layoutBtnPane.
	 */
	private TransparentPanel btnPanel;

	/**
	 * Created once and refilled on each refresh with the generated preview, or left blank when
	 * generation fails.
	 */
	private JPanel reportPanel;

	// 父统一窗口
	private PopDlgBase parentDlg;

	/**
	 * 标准构造函数
	 * 
	 */
	public JieShuanPreviewPanel(PopDlgBase dspDanDlg) {
		this.parentDlg = dspDanDlg;
		initComponents();
	}

	/**
	 * 生成界面上的组件
	 */
	private void initComponents() {
		// The preview is added with a span of 7 and the operation bar sits at position 7, which
		// together fill the 8 slots given to the layout.
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 1, new Insets(0, 0, 0, 0));

		// 创建报表预览区
		gx.addComponent(createReportPanel(), 0, 0, 1, 7);

		// 底部的操作区
		gx.addComponent(this.createOperationPanel(), 0, 7, 1, 1);

		JPanel panel = new TransparentPanel(new BorderLayout());

		gx.doLayout(panel);
		// The panel sits in the WEST slot of a BorderLayout, so it keeps the fixed 360-pixel width
		// instead of stretching.
		PopDlgBase.fixSize(panel, new Dimension(360, 0));

		// 环境布局
		setLayout(new BorderLayout());
		add(panel, BorderLayout.WEST);
	}

	private JPanel createReportPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);

		return reportPanel;
	}

	/**
	 * 生成底部的操作按钮
	 * 
	 * @return 操作区面板
	 */
	private JPanel createOperationPanel() {
		// 确定按钮
		okBtn = new ButtonWrapper(new OKAction(), okBtnBg);
		okBtn.setFont(parentDlg.getFontInBtn());

		okWeChatBtn = new ButtonWrapper(new OKWeChatAction(), okBtnBg);
		okWeChatBtn.setFont(parentDlg.getFontInBtn());

		okAlipayBtn = new ButtonWrapper(new OKAliplayAction(), okBtnBg);
		okAlipayBtn.setFont(parentDlg.getFontInBtn());

		// 取消按钮
		cancelBtn = new ButtonWrapper(new CancelAction(), cancelBtnBg);
		cancelBtn.setFont(parentDlg.getFontInBtn());

		// This grid is only a placeholder; layoutBtnPane replaces it with one column per visible
		// button.
		btnPanel = new TransparentPanel(new GridLayout(1, 4, 0, 0));

		tfInput = new JTextField();
		// At zero size the field takes no space but can still hold focus and receive the key
		// presses handled below.
		PopDlgBase.fixSize(tfInput, new Dimension(0, 0));
		tfInput.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					okBtn.doClick();
					break;
				// The keypad decimal key falls through to the Escape case and also cancels.
				case KeyEvent.VK_DECIMAL:
				case KeyEvent.VK_ESCAPE:
					cancelBtn.doClick();
					break;
				}
			}
		});

		// 将所有的按钮进行布局
		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(btnPanel, BorderLayout.CENTER);
		panel.add(tfInput, BorderLayout.NORTH);

		return panel;
	}

	public void refresh() {
		DspDanDlg danDlg = (DspDanDlg) parentDlg;

		// With no bill id there is nothing to preview, so the panel and buttons keep their
		// previous state.
		if (danDlg.getXfdID() == null) {
			return;
		}

		// The database work and preview generation run off the event thread, and all Swing changes
		// wait for done().
		new SwingWorker<Void, Void>() {

			// Both flags default to false, so a failed lookup hides that payment button.
			boolean isHasAlipay = false;
			boolean isHasWx = false;

			private JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					ActionBase action = parentDlg.getActionManager()
							.getBingTaiAction();
					Map paras = action.getComPara();
					// The bill id fills the {@BillID} placeholder before the parameter map is
					// serialized into the job.
					paras.put("{@BillID}",
							((DspDanDlg) parentDlg).getXfdID());

					// 重设参数
					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System
							.currentTimeMillis()));
					printJob.setType(PrintBillType.Nodiscount);
					printJob.setParas(HibernateFactorySupport
							.ObjectToBlob(paras));

					DriverHandler printHandler = new DriverHandler();
					printHandler.setSessionFactory(parentDlg
							.getSessionFactory());
					printHandler.setCurJob(printJob);

					// If any step up to here throws, jasperPrint stays null and done() shows an
					// empty white preview.
					jasperPrint = printHandler.genPanel();
					jasperPrint.setBackground(Color.white);

					String sql = "";
					sql += "SELECT COUNT(1) \n";
					sql += "FROM ZhiFuFangShi \n";
					sql += "WHERE [TYPE] = 'ZFB'\n";

					// A null or non-Integer result throws, and the catch below logs it; a failure
					// in the Alipay query also skips the WeChat query.
					Integer count = (Integer) parentDlg
							.executeSqlRetObj(sql);
					isHasAlipay = count > 0;

					sql = "SELECT COUNT(1) \n";
					sql += "FROM ZhiFuFangShi \n";
					sql += "WHERE [TYPE] = 'WXZF'\n";

					count = (Integer) parentDlg.executeSqlRetObj(sql);
					isHasWx = count > 0;

				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// Runs on the event thread once doInBackground returns, even if it only logged an
				// error.
				layoutBtnPane();
				// 去掉所有组件
				reportPanel.removeAll();

				// 更新panel
				reportPanel.setLayout(new BorderLayout());
				if (jasperPrint != null) {
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
				// 为了按键输入响应
				tfInput.requestFocusInWindow();
			}

			// Order is OK, then Alipay, then WeChat, then Cancel; with both methods present there
			// are 4 columns, with neither there are 2.
			private void layoutBtnPane() {
				List<ButtonWrapper> btns = new Vector<ButtonWrapper>();
				btns.add(okBtn);
				if (isHasAlipay){
					// When any mobile method exists, the OK button is relabelled as the
					// other-payment option.
					okBtn.setText(parentDlg.getStr("DspDanDlg.AtherPlay"));
					btns.add(okAlipayBtn);
				}
				if (isHasWx){
					okBtn.setText(parentDlg.getStr("DspDanDlg.AtherPlay"));
					btns.add(okWeChatBtn);
				}
				btns.add(cancelBtn);

				// 去掉所有组件
				btnPanel.removeAll();
				btnPanel.setLayout(new GridLayout(1,btns.size() , 0, 0));

				for (ButtonWrapper btn : btns) {
					btnPanel.add(btn);
				}

				// 更新panel
				btnPanel.invalidate();
				// updateUI refreshes the look, and invalidate marks the layout so the new column
				// count takes effect.
				btnPanel.updateUI();
			}
		}.execute();
	}

	// ------------------------- nested class---------------------
	private class OKAction extends AbstractAction {
		public OKAction() {
			super(parentDlg.getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent evt) {
			// Stops here if the parent dialog does not confirm the account for the current bill.
			if (!doMaiDanEnable()){
				return;
			}
			if (!needJieShuanOnHashDelayJob()) {
				return;
			}

			logger.info("click btn begin");

			MaiDanAction maiDanAction = parentDlg.getActionManager()
					.getMaiDanAction();
			String ret = null;

			// The bill name must be set on the shared action before execute() uses it.
			maiDanAction.setXfdName(((DspDanDlg) parentDlg).getXfdName());
			ret = maiDanAction.execute();

			// The operation record and the return below run only when execute succeeded.
			if (ret != ActionBase.SUCCESS) {
				// The returned string is shown to the user as the error text.
				parentDlg.showMessageDialog(ret);
				return;
			}
			((DspDanDlg) parentDlg).addBillOperRc(
					parentDlg.getStr("DspDanDlg.JieSuanTips"),
					parentDlg.getUser().getStaffName());

			fanHui();
		}

		/**
		 * 如果分两次打印的第二份，在规定时间之内，则出现确认框以提示
		 * 
		 * @return 是否继续结算
		 */
		private boolean needJieShuanOnHashDelayJob() {
			// -1 is the default when the parameter is absent, and it turns this check off.
			Integer overTime = QJCSInMemManager.getInstance().getIntValue(
					QJCSManager.g_XYYSDYCSJS, -1);

			if (overTime == -1) {
				return true;
			}

			String sql = "";
			sql = "SELECT XfcpName\n";
			sql += "FROM Prn_PrintJob\n";
			// Single quotes in the id are doubled so it stays inside the SQL literal.
			sql += String.format("WHERE xfdID = '%s' AND Inited = 0",
					String.valueOf(((DspDanDlg) parentDlg).getXfdID()).replace("'", "''"));
			// This selects unprinted jobs (Inited = 0) whose DelayPrintTime is more than one
			// second after CreateTime, that is, delayed second copies still waiting.
			sql += "      AND DATEDIFF(SECOND,CreateTime, DelayPrintTime) > 1\n";
			List<Object> xfcpNames = parentDlg.executeSqlRetList(sql);

			// With no waiting delayed jobs, settlement goes ahead without asking.
			if (xfcpNames.isEmpty()) {
				return true;
			}

			// The dish names become the message arguments, so the prompt lists what has not been
			// printed yet.
			String tips = parentDlg.getMessageSource().getMessage(
					"DspDanDlg.yscdcpwcd", xfcpNames.toArray(new String[0]));

			int option = parentDlg.showConfirmDialog(tips);

			// Any answer other than OK, including closing the dialog, cancels settlement.
			if (option != JOptionPane.OK_OPTION) {
				return false;
			}

			return true;
		}
	}

	/**
	 * A global parameter decides the next screen: true returns to the standby screen, false
	 * reloads the same bill.
	 */
	private void fanHui() {
		Boolean retToStandBy = parentDlg.getQjcsManager().getBoolValue(
				QJCSManager.g_JieSuanHouFanHuiDaiJiJieMian);
		if (retToStandBy){
			((DspDanDlg) parentDlg).fanHui(true);
		}else{
			((DspDanDlg) parentDlg).reflash(((DspDanDlg) parentDlg).getXfdID(), false);
		}
	}

	private class OKWeChatAction extends AbstractAction {
		public OKWeChatAction() {
			super(parentDlg.getStr("DspDanDlg.WechatPlay"));
		}

		public void actionPerformed(ActionEvent evt) {
			if (!doMaiDanEnable()){
				return;
			}
			
			// If the parameter is set, the customer's payment code is scanned in a dialog;
			// otherwise AlipayAction runs the QR-code flow.
			boolean hasMQ = QJCSInMemManager.getInstance().getBoolValue(
					QJCSManager.g_YDZFSYSMQ, false);

			if (hasMQ){
				payByAuth_code();
			}else{
				payByQrCode();
			}
		}

		/**
		 * fanHui runs as soon as setVisible returns, whatever the dialog's outcome.
		 */
		private void payByAuth_code() {
			QRGetAuth_codeDlg dlg = parentDlg.getDlgManager()
					.getQRGetAuth_codeDlg();
			dlg.setDspDanDlg((DspDanDlg) parentDlg);
			dlg.setPayType("WXZF");
			dlg.reflash(((DspDanDlg) parentDlg).getXfdID());
			dlg.setVisible(true);

			fanHui();
		}

		private void payByQrCode() {
			AlipayAction ac = parentDlg.getActionManager()
					.getAlipayAction();
			ac.setBillId(((DspDanDlg) parentDlg).getXfdID());
			// WXZF matches the type code queried in refresh() for WeChat.
			ac.setPayType("WXZF");
			
			String ret = ac.execute();
			if (ActionBase.SUCCESS != ret){
				parentDlg.showMessageDialog(ret);
				return;
			}
			
			fanHui();
		}
	}

	private class OKAliplayAction extends AbstractAction {
		public OKAliplayAction() {
			super(parentDlg.getStr("DspDanDlg.AliplayPlay"));
		}

		public void actionPerformed(ActionEvent evt) {
			if (!doMaiDanEnable()){
				return;
			}
			boolean hasMQ = QJCSInMemManager.getInstance().getBoolValue(
					QJCSManager.g_YDZFSYSMQ, false);

			if (hasMQ){
				payByAuth_code();
			}else{
				payByQrCode();
			}
		}

		/**
		 * Same flow as the WeChat version but with pay type ZFB, the code refresh() queries for
		 * Alipay.
		 */
		private void payByAuth_code() {
			QRGetAuth_codeDlg dlg = parentDlg.getDlgManager()
					.getQRGetAuth_codeDlg();
			dlg.setDspDanDlg((DspDanDlg) parentDlg);
			dlg.reflash(((DspDanDlg) parentDlg).getXfdID());
			dlg.setPayType("ZFB");
			dlg.setVisible(true);

			fanHui();
		}

		private void payByQrCode() {
			AlipayAction ac = parentDlg.getActionManager()
					.getAlipayAction();
			ac.setBillId(((DspDanDlg) parentDlg).getXfdID());
			
			String ret = ac.execute();

			// On failure the message is shown and the screen stays on this bill.
			if (ActionBase.SUCCESS != ret){
				parentDlg.showMessageDialog(ret);
				return;
			}
			
			fanHui();
		}
	}

	/**
	 * Shared gate for all three payment actions; the bill's account confirmation is delegated to
	 * DspDanDlg.
	 */
	private boolean doMaiDanEnable() {
		if (!((DspDanDlg) parentDlg)
				.confirmAcount(((DspDanDlg) parentDlg).getXfdID())) {
			return false;
		}
		return true;
	}

	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(parentDlg.getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent evt) {
			((DspDanDlg) parentDlg).reflashCaiPingPanel();
		}
	}

	// ------------------------ attribute------------------------------
	protected Logger logger = LoggerFactory.getLogger(getClass());

	// 图片地址
	private static final String okBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "1r.png");

	/**
	 * Image path resolved once when the class loads and shared by all instances.
	 */
	private static final String cancelBtnBg = PopDlgBase.getImgPath(
			"button_backgroup/", "2r.png");
	/**
	 * Created in createOperationPanel and refocused after each refresh so keyboard shortcuts keep
	 * working.
	 */
	private JTextField tfInput;
}
