/*
 * A modal, undecorated popup that previews a report and lets the user confirm or cancel.
 * initComponents lays out a title row, a white report area and a column of buttons, then sizes the
 * window and clips it to a rounded shape. Enter and Escape trigger the two buttons. reflash
 * renders a ShiftLog print job off the event thread, using the action parameters plus the shift
 * number and station name from the matching SKZXJiaoBanXinXi row, and places the result in
 * reportPanel. Confirm runs JiaoBanAction after an OK answer and closes the dialog on success;
 * cancel closes it at once.
 */
package com.bralarel.qtyy.gui.msgc.skzc;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.SKZXJiaoBanXinXi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.msgc.SKZXPreJiaoBanAction;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.RoundRectangle2D;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class SKZXShouYinDlg extends PopDlgBase {
	public SKZXShouYinDlg() {
	}

	public SKZXShouYinDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		TransparentPanel contentPane = new TransparentPanel();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(createTitlePanel(), BorderLayout.NORTH);
		contentPane.add(createReportPanel(), BorderLayout.CENTER);
		contentPane.add(createBtnPanel(), BorderLayout.EAST);
		// The whole layout is wrapped by PanelWraper before it becomes the content pane.
		setContentPane(PanelWraper.wraper(contentPane));

		// Must run before the shape is set: setDlgProps packs the window, and only then do
		// getWidth and getHeight return the 560 by 700 size used for the rounded outline with
		// 20-pixel corner arcs.
		setDlgProps();
		AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0,
				getWidth(), getHeight(), 20D, 20D));
		AWTUtilities.setWindowOpaque(this, false);

		// Relies on createBtnPanel having already filled confirmBtn and cancelBtn above. Enter and
		// Escape go through doClick, so they take the same path as a mouse click, including the
		// confirmation prompt.
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					confirmBtn.doClick();
					break;
				case KeyEvent.VK_ESCAPE:
					cancelBtn.doClick();
					break;
				}
			}
		});
	}

	private void setDlgProps() {
		((JPanel) this.getContentPane()).setBorder(null);
		((JPanel) this.getContentPane()).setOpaque(false);
		this.setUndecorated(true);
		// Modal, so showing the dialog blocks its caller until either action calls
		// setVisible(false).
		this.setModal(true);
		this.setPreferredSize(new Dimension(560, 700));
		this.setResizable(false);
		pack();
		// A null argument centers the window on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Needs initComponents to have run first, because done() fills reportPanel, which
	 * createReportPanel creates.
	 */
	public void reflash() {
		new SwingWorker<Void, Void>() {
			// Set on the worker thread and read in done, which runs only after doInBackground
			// returns; stays null on any failure.
			private JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					SKZXPreJiaoBanAction action = getActionManager().getSKZXPreJiaoBanAction();
					action.execute();

					String stationID = "";
					String stationName = "";
					Prn_WorkStation ws = getQjcsManager().getWorkstation();
					if (ws != null) {
						stationID = ws.getID();
						stationName = ws.getName();
					}
					Map paras = new HashMap();
					paras.putAll(action.getComPara());
					Boolean tongYiJiaoBan = QJCSInMemManager.getInstance()
							.getBoolValue(
									QJCSManager.g_DuoShouYinDianTongYiJiaoBan,
									false);
					// The filter is limited to this workstation unless the
					// g_DuoShouYinDianTongYiJiaoBan setting is true; then any row with a nonzero
					// alive matches.
					String whereSql = String.format(
							"where stationID = '%s' and alive <> 0", stationID);
					if (tongYiJiaoBan) {
						whereSql = "where alive <> 0";
					}
					SKZXJiaoBanXinXi jbxx = (SKZXJiaoBanXinXi) loadBean("SKZXJiaoBanXinXi", whereSql);
					// Without a matching row, the shift and place keys are left out and only the
					// action's parameters reach the report.
					if (jbxx != null) {
						paras.put("{@ShiftID}", jbxx.getJiaoBanHao());
						paras.put("{@PrintPlace}", stationName);
					}
					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System
							.currentTimeMillis()));
					// Unlike JiaoBanPanel, which renders ShiftReport_MSGC, this dialog renders the
					// ShiftLog bill type.
					printJob.setType(PrintBillType.ShiftLog);
					printJob.setParas(HibernateFactorySupport
							.ObjectToBlob(paras));

					DriverHandler printHandler = new DriverHandler();
					printHandler.setSessionFactory(getSessionFactory());
					printHandler.setCurJob(printJob);
					jasperPrint = printHandler.genPanel();
					jasperPrint.setBackground(Color.white);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// Runs on the event dispatch thread after the background work; clearing first
				// keeps repeated refreshes from stacking panels.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				if (jasperPrint != null) {
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
			}

		}.execute();
	};

	/**
	 * Created by createReportPanel and refilled by each reflash.
	 */
	private JPanel reportPanel;

	private JPanel createTitlePanel() {
		JLabel l = new JLabel(getStr("ShouYinDlg.title"));
		l.setFont(this.getFontInTextBox());
		l.setForeground(Color.white);
		l.setHorizontalAlignment(SwingConstants.CENTER);
		l.setVerticalAlignment(SwingConstants.CENTER);
		l.setBorder(null);
		l.setOpaque(false);

		JPanel panel = new TransparentPanel(new BorderLayout());
		panel.add(l, BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(gapInBorder, 0,
				gapInBorder, 0));

		return panel;
	}

	private JComponent createReportPanel() {
		reportPanel = new JPanel();
		// White, to match the rendered report, whose background is also set to white.
		reportPanel.setBackground(Color.white);
		return PanelWraper.getEmptyBordPanel(reportPanel, 0, gapInBorder,
				gapInBorder, 0);
	}

	private ButtonWrapper confirmBtn;
	private ButtonWrapper cancelBtn;

	private JPanel createBtnPanel() {

		// Kept in fields, not locals, because the key listener in initComponents clicks them.
		confirmBtn = new ButtonWrapper(new CommitAction(), okBtnBg);
		cancelBtn = new ButtonWrapper(new CanceltAction(), noBtnBg);

		GridBagLayoutEx gx = new GridBagLayoutEx(16, 2, new Insets(0, 6, 6, 6));

		gx.addComponent(confirmBtn, 0, 12, 2, 2);
		gx.addComponent(cancelBtn, 0, 14, 2, 2);

		JPanel panel = new TransparentPanel();
		this.fixSize(panel, new Dimension(160, 0));
		gx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());
		return panel;
	}

	private class CommitAction extends AbstractAction {

		CommitAction() {
			super(getStr("QueDing"));
		}

		public void actionPerformed(ActionEvent arg0) {
			// Only OK goes on to the handover.
			if (JOptionPane.OK_OPTION != showConfirmDialog(getStr("ShouYinDlg.comfirm"))) {
				return;
			}
			// Runs JiaoBanAction, not the SKZXJiaoBanAction that JiaoBanPanel uses.
			JiaoBanAction jiaoBanAction = getActionManager()
					.getJiaoBanAction();
			String ret = jiaoBanAction.execute();
			// Any result other than the SUCCESS constant is shown to the user and the dialog stays
			// open.
			if (ret != ActionBase.SUCCESS) {
				showMessageDialog(ret);
				return;
			}
			showMessageDialog(getStr("Snack.JiaoBanPanel.jbcg"));
			// Hides and then releases the window; for a modal dialog, setVisible(false) also
			// returns control to the code that showed it.
			setVisible(false);
			dispose();
		}
	}

	private class CanceltAction extends AbstractAction {

		CanceltAction() {
			super(getStr("QuXiao"));
		}

		public void actionPerformed(ActionEvent arg0) {
			// Closes the dialog without running any action.
			setVisible(false);
			dispose();
		}
	}

	private class PrnPaymentsAction extends AbstractAction {
		public PrnPaymentsAction() {
			super(getStr("RePrnJiaoBanDlg.dyzffshz"));
		}

		public void actionPerformed(ActionEvent arg0) {
			// Each of these three actions only re-runs reflash, so all of them produce the same
			// ShiftLog preview.
			reflash();
		}
	}

	private class PrnDeparttypesAction extends AbstractAction {
		public PrnDeparttypesAction() {
			super(getStr("RePrnJiaoBanDlg.dycpbmhz"));
		}

		public void actionPerformed(ActionEvent arg0) {
			reflash();
		}
	}

	private class PrnBillsAction extends AbstractAction {
		public PrnBillsAction() {
			super(getStr("RePrnJiaoBanDlg.dyzdlb"));
		}

		public void actionPerformed(ActionEvent arg0) {
			reflash();
		}
	}

	/**
	 * Static, so getImgPath resolves both button backgrounds once, when the class loads.
	 */
	private static final String okBtnBg = getImgPath("button_backgroup/", "3r.png");

	private static final String noBtnBg = getImgPath("button_backgroup/", "1r.png");

}
