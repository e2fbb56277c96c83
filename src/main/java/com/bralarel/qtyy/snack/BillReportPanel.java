/*
 * Shows a printable rendering of one bill inside a white panel. refresh fills a print job with the
 * bill ID on a SwingWorker background thread, has a DriverHandler build the rendered panel from
 * it, and swaps that panel in from done(). A request counter and the current bill ID are shared
 * between calls, so only the result of the latest request is ever displayed.
 */
package com.bralarel.qtyy.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.print.jobHandlers.DriverHandler;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.sql.Timestamp;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @ClassName: BillReportPanel
 * @Description: TODO(打印订单)
 */
public class BillReportPanel extends TransparentPanel {

	/**
	 * 
	 * @Title: BillReportPanel
	 * @Description: TODO(构造函数)
	 */
	public BillReportPanel(PopDlgBase dlg) {
		// The dialog supplies the action manager and the session factory that every later refresh
		// relies on.
		parentDlg = dlg;
		setLayout(new BorderLayout());
		add(createReportPanel(), BorderLayout.CENTER);
	}

	/**
	 * 
	 * @Title: createReportPanel
	 * @Description: TODO(创建打印面板)
	 * @return JPanel
	 */
	private JPanel createReportPanel() {
		reportPanel = new JPanel();
		reportPanel.setBackground(Color.white);
		return reportPanel;
	}

	/**
	 * 
	 * @Title: refresh
	 * @Description: TODO(刷新面板内容)
	 * @param billID
	 *            订单ID
	 * @param type
	 *            打印类型
	 * @param scale
	 *            打印模板的缩放比例
	 * @return void
	 */
	public void refresh(final String billID, final PrintBillType type,
			final Double scale) {
		curBillID = billID;
		// Every call takes a new sequence number, including calls that only clear the panel, so a
		// worker still running from an earlier call is ignored when it finishes.
		final int seq = ++requestSeq;
		// A null bill or type clears the panel at once and starts no worker.
		if (billID == null || type == null) {
			reportPanel.removeAll();
			reportPanel.updateUI();
			return;
		}
		new SwingWorker<Void, Void>() {
			private JPanel jasperPrint;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					ActionBase action = parentDlg.getActionManager()
							.getBingTaiAction();
					Map paras = action.getComPara();
					// The common parameter map gets the bill ID under the {@BillID} key and is
					// then serialized into the job as a blob.
					paras.put("{@BillID}", billID);
					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System
							.currentTimeMillis()));
					printJob.setType(type);
					printJob.setParas(HibernateFactorySupport
							.ObjectToBlob(paras));
					DriverHandler printHandler = new DriverHandler();
					// With a null scale the handler keeps its own default scale.
					if (scale != null)
						printHandler.setScale(scale);
					printHandler.setSessionFactory(parentDlg
							.getSessionFactory());
					printHandler.setCurJob(printJob);
					jasperPrint = printHandler.genPanel();
					jasperPrint.setBackground(Color.white);
				} catch (Exception ex) {
					// A failure is only logged; jasperPrint stays null and done() then leaves the
					// panel empty.
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
				return null;
			}

			@Override
			protected void done() {
				// 只显示最近一次请求的订单
				if (seq != requestSeq || !billID.equals(curBillID))
					return;
				reportPanel.removeAll();
				reportPanel.setLayout(new BorderLayout());
				if (jasperPrint != null)
					reportPanel.add(jasperPrint, BorderLayout.CENTER);
				reportPanel.updateUI();
			}

		}.execute();
	}

	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private PopDlgBase parentDlg;
	private String curBillID;
	private int requestSeq;
	private JPanel reportPanel;
}
