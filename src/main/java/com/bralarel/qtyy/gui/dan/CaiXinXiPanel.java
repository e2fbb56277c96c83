/*
 * Builds a rendered view of one bill item and shows it inside the owning DspDanDlg. reflash runs
 * the rendering off the event thread. It puts the item PID into the parameter map of the bing-tai
 * action, packs that map into a Prn_PrintJob, and has DriverHandler turn the job into a panel. A
 * mouse press on that panel asks the dialog to refresh its item panel.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaiXinXiPanel extends JPanel {
	private DspDanDlg dspDanDlg;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public CaiXinXiPanel(SpringMessageSourceSupport messageSource, DspDanDlg dspDanDlg) {
		this.dspDanDlg = dspDanDlg;
		setBackground(PopDlgBase.STATUS_BAR_COLOR);
	}

	/**
	 * The panel is rebuilt on the event thread in done. A rendering failure leaves the panel
	 * empty.
	 */
	public void reflash(final Integer xfcpPID) {
		new SwingWorker<Void, Void>() {
			private JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					ActionBase action = dspDanDlg.getActionManager().getBingTaiAction();
					Map paras = action.getComPara();
					paras.put("{@BillItemPID}", xfcpPID);
					// 生成一个打印说明
					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
					// The bar dialog subclass gets the XfcpInfoBill_JB layout; every other
					// DspDanDlg gets XfcpInfoBill.
					if (dspDanDlg instanceof DspDanJiuBaDlg) {
						printJob.setType(PrintBillType.XfcpInfoBill_JB);
					} else {
						printJob.setType(PrintBillType.XfcpInfoBill);
					}

					printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
					DriverHandler printHandler = new DriverHandler();
					printHandler.addMouseListener(new MouseProcess());
					printHandler.setSessionFactory(dspDanDlg.getSessionFactory());
					printHandler.setCurJob(printJob);
					printHandler.setBgColr(PopDlgBase.STATUS_BAR_COLOR);
					printHandler.setScale(2.4);
					printHandler.setLeftMargin(3);
					printHandler.setvGap(3);
					jasperPrint = printHandler.genPanel();
					jasperPrint.setBackground(Color.WHITE);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}

			@Override
			protected void done() {
				// Old content is removed first, so repeated reflash calls replace the view rather
				// than stacking views.
				removeAll();
				setLayout(new BorderLayout());
				if (jasperPrint != null) {
					add(jasperPrint, BorderLayout.CENTER);
				}
				updateUI();
			}
		}.execute();
	}

	/**
	 * Attached to the rendering handler. Any press calls reflashCaiPingPanel on the owning dialog.
	 */
	private class MouseProcess extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			dspDanDlg.reflashCaiPingPanel();
		}
	}
}
