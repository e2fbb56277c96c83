/*
 * Renders a bill's information panel off the event thread and shows it in this panel, which has
 * the status-bar background. reflash adds the bill ID to the action's common parameters and puts
 * them into a print job. It picks the bill type by whether the owning dialog is a DspDanJiuBaDlg,
 * and lets DriverHandler build a JPanel from the job. done() then swaps that panel in on the event
 * thread. A counter shared by all workers lets only the newest refresh change the display.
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
import java.sql.Timestamp;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DanXinXiPanel extends JPanel
{
	public DanXinXiPanel(SpringMessageSourceSupport messageSource, final DspDanDlg dspDanDlg)
	{
		// Every refresh reads the action manager and the session factory through this dialog, so
		// it must not be null when reflash runs.
		this.dspDanDlg = dspDanDlg;
		setBackground(PopDlgBase.STATUS_BAR_COLOR);
	}
	
	/**
	 * Each call starts a new worker and none is cancelled; only the worker from the latest call
	 * updates what is shown.
	 */
	public void reflash(final String xiaoFeiDanID)
	{
		// The number taken here tags this worker. done() compares it with the field to see whether
		// a later call has started since this one.
		final int seq = ++reflashSeq;
		new SwingWorker<Void, Void>()
		{
			// Written in doInBackground and read in done(). It stays null when building the job or
			// rendering throws, which leaves the panel empty.
			private JPanel jasperPrint;
			@SuppressWarnings(
			{ "unchecked", "rawtypes" })
			@Override
			protected Void doInBackground() throws Exception
			{
				try
				{
					ActionBase action = dspDanDlg.getActionManager().getBingTaiAction();
					Map paras = action.getComPara();
					// The bill ID goes into the parameter map under the {@BillID} key before the
					// map is stored on the job.
					paras.put("{@BillID}", xiaoFeiDanID);

					Prn_PrintJob printJob = new Prn_PrintJob();
					printJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
					
					// Bills opened from a DspDanJiuBaDlg use the XfdInfoBill_JB layout; any other
					// dialog uses XfdInfoBill.
					if ( dspDanDlg instanceof DspDanJiuBaDlg)
					{
						printJob.setType(PrintBillType.XfdInfoBill_JB);
					}else
					{
						printJob.setType(PrintBillType.XfdInfoBill);
					}

					printJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));

					DriverHandler printHandler = new DriverHandler();
					printHandler.setSessionFactory(dspDanDlg.getSessionFactory());
					printHandler.setCurJob(printJob);

					printHandler.setBgColr(PopDlgBase.STATUS_BAR_COLOR);
					printHandler.setScale(2.05);
					printHandler.setLeftMargin(3);
					printHandler.setvGap(2);

					jasperPrint = printHandler.genPanel();
					// The rendered bill gets a white background, while this container keeps the
					// status-bar colour around it.
					jasperPrint.setBackground(Color.white);
				}
				catch (Exception e)
				{
					// Any failure is logged and swallowed, so done() still runs and shows whatever
					// jasperPrint holds.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
			@Override
			protected void done()
			{
				// A worker that finishes after a newer reflash call has started changes nothing,
				// even if it finishes last.
				if (seq != reflashSeq)
				{
					return;
				}
				// Old content is removed even when rendering failed, so a failed refresh clears
				// the previous bill and does not leave it on screen.
				removeAll();
				setLayout(new BorderLayout());
				if (jasperPrint != null)
				{
					add(jasperPrint, BorderLayout.CENTER);
				}
				// updateUI re-applies the look and feel and triggers a relayout and repaint for
				// the swapped content.
				updateUI();
			}
		}.execute();
	}
	
	
	
	//--------------------------------------------------------------------------------
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private DspDanDlg dspDanDlg;
	private int reflashSeq;
}
