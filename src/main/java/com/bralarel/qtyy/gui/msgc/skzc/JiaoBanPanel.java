/*
 * Shows a report preview inside the ShouKaZhongXinDlg, with a confirm button and a cancel button.
 * refalsh builds the report off the event thread and done() swaps it into reportPanel. The
 * background step runs SKZXPreJiaoBanAction and copies its parameters. It adds the shift number
 * and station name from the matching SKZXJiaoBanXinXi row, wraps all of it in a ShiftReport_MSGC
 * print job and lets DriverHandler render a panel. Confirm asks the user, runs SKZXJiaoBanAction
 * and calls showSubPanel(null) on success; cancel makes that call at once.
 */
package com.bralarel.qtyy.gui.msgc.skzc;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.SKZXJiaoBanXinXi;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.msgc.SKZXJiaoBanAction;
import com.bralarel.framework.msgc.SKZXPreJiaoBanAction;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiaoBanPanel extends TransparentPanel {
	/**
	 * Holds the rendered report; each refalsh clears and refills it, and it is left empty when
	 * rendering fails.
	 */
	private JPanel reportPanel;
	private ShouKaZhongXinDlg parentDlg;
	public JiaoBanPanel(ShouKaZhongXinDlg parentDlg) {
		// Must be assigned before init, because the button actions read their labels through
		// getStr, which goes through parentDlg.
		this.parentDlg = parentDlg;
		init();
	}

	public void refalsh() {
		new SwingWorker<Void, Void>() {
			// Written on the worker thread and read in done, which SwingWorker runs after
			// doInBackground has returned; stays null if anything below throws.
			private JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					SKZXPreJiaoBanAction action = parentDlg
							.getActionManager().getSKZXPreJiaoBanAction();
					action.execute();

					// Both stay empty when no workstation is set, so the filter then looks for
					// stationID = ''.
					String stationID = "";
					String stationName = "";
					Prn_WorkStation ws = parentDlg.getQjcsManager()
							.getWorkstation();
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
					// For station "S1" this gives "where stationID = 'S1' and alive <> 0"; when
					// the g_DuoShouYinDianTongYiJiaoBan setting is true the station test is
					// dropped and any row with a nonzero alive matches.
					String whereSql = String.format(
							"where stationID = '%s' and alive <> 0", stationID);
					if (tongYiJiaoBan) {
						whereSql = "where alive <> 0";
					}
					SKZXJiaoBanXinXi jbxx = (SKZXJiaoBanXinXi) parentDlg
							.loadBean("SKZXJiaoBanXinXi", whereSql);
					// With no matching row, {@ShiftID} and {@PrintPlace} are not added and the
					// report gets only the action's parameters.
					if (jbxx != null) {
						paras.put("{@ShiftID}", jbxx.getJiaoBanHao());
						paras.put("{@PrintPlace}", stationName);
					}
					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System
							.currentTimeMillis()));
					printJob.setType(PrintBillType.ShiftReport_MSGC);
					// The parameter map travels inside the job as a blob, which DriverHandler
					// reads back when it renders.
					printJob.setParas(HibernateFactorySupport
							.ObjectToBlob(paras));

					DriverHandler printHandler = new DriverHandler();
					printHandler.setSessionFactory(parentDlg.getSessionFactory());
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
				// Runs on the event dispatch thread; removing the old content first means repeated
				// refreshes never stack report panels.
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				if (jasperPrint != null) {
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				}
				reportPanel.updateUI();
			}

		}.execute();
	}
	private void init() {
		reportPanel = new JPanel();
		
		
		ButtonWrapper btnOk = new ButtonWrapper(new ActionQd(),
				DspTaiDlg.funcBtnBg);
		btnOk.setFont(parentDlg.getFontInBtn());
		ButtonWrapper btnCancel = new ButtonWrapper(new ActionQx(),
				DspTaiDlg.funcBtnBg);
		btnCancel.setFont(parentDlg.getFontInBtn());
		GridBagLayoutEx gx = new GridBagLayoutEx(9,6, new Insets(3, 3, 3, 3));
		gx.addComponent(reportPanel, 2, 0, 3, 8);
		gx.addComponent(btnOk, 2, 8, 1, 1);
		gx.addComponent(btnCancel, 3, 8, 1, 1);

		gx.doLayout(this);
	}

	private String getStr(String key) {
		return parentDlg.getStr(key);
	}

	class ActionQd extends AbstractAction {
		ActionQd() {
			super(getStr("AuthorizeDlg.qd"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (JOptionPane.OK_OPTION != parentDlg
					.showConfirmDialog(getStr("ShouYinDlg.comfirm"))) {
				return;
			}
			SKZXJiaoBanAction jiaoBanAction = parentDlg
					.getActionManager().getSKZXJiaoBanAction();
			String ret = jiaoBanAction.execute();
			// Any returned text other than the SUCCESS constant is shown to the user and the
			// sub-panel stays as it is.
			if (ret != ActionBase.SUCCESS) {
				parentDlg.showMessageDialog(ret);
				return;
			}
			parentDlg.showMessageDialog(getStr("Snack.JiaoBanPanel.jbcg"));
			// The same call the cancel action makes, so success and cancel end in the same state.
			parentDlg.showSubPanel(null);
		}
	}

	class ActionQx extends AbstractAction {
		ActionQx() {
			super(getStr("AuthorizeDlg.qx"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			parentDlg.showSubPanel(null);
		}
}
	/**
	 * Instance logger used by the background worker; getClass() names it after the runtime class.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

}
