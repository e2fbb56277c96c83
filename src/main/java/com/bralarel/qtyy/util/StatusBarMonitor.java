/*
 * Refreshes status-bar labels for time, the current CanDuan value and the logged-in user once
 * every second. Once Spring has set the properties, a background thread builds the texts from
 * message keys and then hands them to the Swing event thread, which writes them into every
 * registered label. Labels are also registered through invokeLater, so the label lists are changed
 * and read on the event thread only. A subclass supplies the ActionManager that gives the current
 * CanDuan value, and messageSource must be set before the first update.
 */
package com.bralarel.qtyy.util;

import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public abstract class StatusBarMonitor implements InitializingBean {
	private SpringMessageSourceSupport messageSource;

	/**
	 * Each call starts a new thread, which loops for as long as the process runs.
	 */
	public void afterPropertiesSet() throws Exception {
		new Thread(new Task()).start();
	}
	
	private class Task implements Runnable{

		/**
		 * A failed update only logs a warning, and interrupts are ignored, so the loop never
		 * stops.
		 */
		public void run() {
			while(true){
				// Any exception is logged so the loop keeps running.
				try {
					updateStatusbars();
				} catch (Exception e1) {
					logger.warn("Status bar update failed", e1);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
				}
			}
		}
		
	}
	public void addTimeLable(JLabel l){
		// A null format means the label shows the time in the shared format from the message
		// source.
		addTimeLable(new Object[]{l,null});
	}
	/**
	 * Each entry is a pair {JLabel, SimpleDateFormat or null}; when a format is given, it is used
	 * for that label instead of the shared one.
	 */
	public void addTimeLable(final Object[] l){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				timeLabels.add(l);
			}
		});
	}
	public void addUserLable(final JLabel l){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				userLabels.add(l);
			}
		});
	}
	public void addCanDuanLable(final JLabel l){
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				canDuanLabels.add(l);
			}
		});
	}
	
	private void updateStatusbars() {
		final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		// The date pattern is read from the message source on every update.
		SimpleDateFormat formatter = new SimpleDateFormat(getMessageSource().getMessage("DspTaiDlg.dateFormat"));
		final String strTime = formatter.format(cal.getTime());
		
		// Element 1 of the getDanQianCanDuan array is the CanDuan text. When it is null an empty
		// argument is passed, so the label still shows the message's fixed text.
		String curYcsd = (String)getActionManager().getKaiTaiAction().getDanQianCanDuan()[1];
		String strCanDuanTmp = "";
		if(curYcsd != null){
			strCanDuanTmp = getMessageSource().getMessage("DspTaiDlg.banCi",new String[]{curYcsd});
		}else{
			strCanDuanTmp = getMessageSource().getMessage("DspTaiDlg.banCi",new String[]{""});
		}
		
		XiTongYongHu currUser = GlobalInfo.getInstance().getUser();
		String strUserTmp = "";
		// With no user logged in the text stays empty, which clears the user labels.
		if(currUser != null){
			strUserTmp = getMessageSource().getMessage("DspTaiDlg.caoZuoYan",new String[]{currUser.getStaffID(),currUser.getStaffName()});
		}
		
		final String strCanDuan = strCanDuanTmp;
		final String strUser = strUserTmp;
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// All labels take their time from the same captured Calendar, so labels with
					// their own format still show the same moment.
					for (Object[] v : timeLabels) {
						JLabel l = (JLabel)v[0];
						SimpleDateFormat sdf = (SimpleDateFormat)v[1];
						if (sdf != null) {
							l.setText(sdf.format(cal.getTime()));
						}else{
							l.setText(strTime);
						}
					}
					for (JLabel l : userLabels) {
						l.setText(strUser);
					}
					for (JLabel l : canDuanLabels) {
						l.setText(strCanDuan);
					}
				}
			}
		);
	}
	
	abstract public ActionManager getActionManager();
	
	public void setMessageSource(SpringMessageSourceSupport messageSource) { this.messageSource = messageSource; }
	public SpringMessageSourceSupport getMessageSource() { return messageSource; }

	private List<Object[]> timeLabels = new Vector<Object[]>();
	private List<JLabel> userLabels = new Vector<JLabel>();
	private List<JLabel> canDuanLabels = new Vector<JLabel>();
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
}
