/*
 * Shows a modal picker for a begin and an end time. Two toggle buttons choose which text field the
 * shared date and time panels write into, and highlight that button. reflash fills both fields as
 * "yy-MM-dd HH:mm" and makes the begin field active. Empty clears both fields and closes; Confirm
 * only closes. getBeginTime and getEndTime then parse the field text back into a Date, or return
 * null.
 */
package com.bralarel.qtyy.prnMonitor;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.gui.orderMang.DatePanel;
import com.bralarel.qtyy.gui.orderMang.TimePanel;
import com.bralarel.qtyy.gui.tai.DspTaiDlg;
import com.sun.awt.AWTUtilities;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 时间过滤窗口
 * 
 */
@SuppressWarnings("serial")
public class TimeOptionDlg extends PopDlgBase {

	public TimeOptionDlg() {}

	public TimeOptionDlg(Window owner) {
		super(owner);
	}

	@Override
	public synchronized void initComponents() {
		// The fields and buttons are built first because crtDatePane and crtTimePane bind to
		// tfBeginTime. The begin button starts with the highlighted background.
		tfBeginTime = new JTextField();
		btnBeginTime = new ButtonWrapper(new TimeAction(getStr("TimeOptionDlg.beginTime"), tfBeginTime), DspTaiDlg.funcBtnBg);
		tfEndTime = new JTextField();
		btnEndTime = new ButtonWrapper(new TimeAction(getStr("TimeOptionDlg.endTime"), tfEndTime), DspTaiDlg.kongtaiBtnBg);
		
		// Row 8 holds the begin button in column 0 and its field in columns 1–2, then the end
		// button in 3 and its field in 4–5. Empty and Confirm take columns 6 and 7.
		GridBagLayoutEx gEx = new GridBagLayoutEx(9, 8, new Insets(0, 0, 0, 0));
		
		// row 0-5
		gEx.addComponent(crtDatePane(), 0, 0, 8, 6);

		// row 6-7
		gEx.addComponent(crtTimePane(), 0, 6, 8, 2);

		// row 8
		gEx.addComponent(btnBeginTime, 0, 8, 1, 1);
		gEx.addComponent(wapTf(tfBeginTime), 1, 8, 2, 1);

		gEx.addComponent(btnEndTime, 3, 8, 1, 1);
		gEx.addComponent(wapTf(tfEndTime), 4, 8, 2, 1);

		gEx.addComponent(new ButtonWrapper(new EmptyAction(), DspTaiDlg.kongtaiBtnBg), 6, 8, 1, 1);
		gEx.addComponent(new ButtonWrapper(new ComfirmAction(), DspTaiDlg.kongtaiBtnBg), 7, 8, 1, 1);

		TransparentPanel panel = new TransparentPanel();
		gEx.doLayout(panel);
		setComponentsFont(panel, getFontInBtn());
		// Set after the panel-wide button font, so the fields end with the text-box font.
		tfBeginTime.setFont(getFontInTextBox());
		tfEndTime.setFont(getFontInTextBox());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		setContentPane(PanelWraper.wraper(panel));

		setDlgProps();
		
		//设置窗口--始--
        AWTUtilities.setWindowShape(this, new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 20, 20));
        AWTUtilities.setWindowOpaque(this, false);
        //设置窗口--末--
	}

	/**
	 * @param begin 起始时间，可以为空
	 * @param end 结束时间，可以为空
	 */
	public void reflash(Date begin, Date end){
		// A null begin replaces both bounds, even a given end, with today 00:00 through today
		// 23:55.
		if(begin == null){////时间为空，赋默认值
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			begin = c.getTime();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 55);
			c.set(Calendar.SECOND, 0);
			end = c.getTime();
		}
		timePanel.setCurrTime("00:00");
	    timePanel.refresh();
	    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
	    tfBeginTime.setText(sdf.format(begin));
	    // An end is left blank only when a begin was given without one.
	    tfEndTime.setText(end == null ? "" : sdf.format(end));
	    // Clicking the begin button highlights it and rebinds both panels to the begin field. Its
	    // action also resets the date panel to now, so the next line then moves it to begin.
	    btnBeginTime.doClick();
	    datePanel.refresh(begin);
	}

	/**
	 * 设定对话框属性
	 */
	private void setDlgProps() {
		// The dialog takes 90% of the screen in each direction.
		Dimension screenSiz = Toolkit.getDefaultToolkit().getScreenSize();
		double dlgWidth = screenSiz.getWidth() / 10.d * 9;
		double dlgHeigh = screenSiz.getHeight() / 10.d * 9;
		((JPanel) getContentPane()).setBorder(null);
		((JPanel) getContentPane()).setOpaque(false);
		setUndecorated(true);
		setModal(true);
		setPreferredSize(new Dimension((int) dlgWidth, (int) dlgHeigh));
		setResizable(false);
		pack();

		setLocationRelativeTo(null);
	}

	/**
	 * 生成日期面板
	 * 
	 * @return
	 */
	private JPanel crtDatePane() {
	    datePanel = new DatePanel(this);
	    datePanel.setHistoryAble(true);//设置选择历史时间
	    // The date panel starts bound to the begin field and shows today.
	    datePanel.setCurField(tfBeginTime);
	    datePanel.refresh(new Date());
		return datePanel;
	}

	/**
	 * 生成时间面板
	 * 
	 * @return
	 */
	private JPanel crtTimePane() {
	    timePanel = new TimePanel(this);
	    timePanel.setAddToEnd(true);
	    // The time panel likewise starts writing into the begin field only.
	    timePanel.setTfs(new JTextField[]{tfBeginTime});
	    timePanel.refresh();
	    timePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		return PanelWraper.getBordPanel(timePanel, null, null, BORDER_BUTTOM, null);
	}

	/**
	 * 选择开始/结束时间按钮
	 */
	private class TimeAction extends AbstractAction {

		private JTextField field;
		
		private String btnText;

		/**
		 * @param btnTxt 按钮名字
		 * @param field 要填充的文本框
		 */
		public TimeAction(String btnTxt, JTextField field) {
			super(btnTxt);
			this.field = field;
			btnText = btnTxt;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Tells begin from end by comparing the stored label with the begin label's resource
			// text.
			if(getStr("TimeOptionDlg.beginTime").equals(btnText)){
				btnBeginTime.setBackgroundImage(DspTaiDlg.funcBtnBg);
				btnEndTime.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
			}else{
				btnBeginTime.setBackgroundImage(DspTaiDlg.kongtaiBtnBg);
				btnEndTime.setBackgroundImage(DspTaiDlg.funcBtnBg);
			}
			// After rebinding, both panels are refreshed, and the date panel jumps to the current
			// date.
			setField(field);
		    datePanel.refresh(new Date());
		    timePanel.refresh();
		}
	}

	/**
	 * 改变当前正在编辑的文本框
	 */
	private void setField(JTextField field) {
		// Focusing and selecting all lets typed input replace the old text.
		field.requestFocusInWindow();
	    field.selectAll();
	    datePanel.setCurField(field);
	    timePanel.setTfs(new JTextField[]{field});
	}

	/**
	 * 空按钮
	 */
	private class EmptyAction extends AbstractAction {

		public EmptyAction() {
			super(getStr("empty"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Blank fields make both getters return null.
			tfBeginTime.setText("");
			tfEndTime.setText("");
			setVisible(false);
			dispose();
		}
	}

	/**
	 * 确定按钮
	 */
	private class ComfirmAction extends AbstractAction {

		public ComfirmAction() {
			super(getStr("QueDing"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Closes without checking the fields; callers read whatever text is left through the
			// getters.
			setVisible(false);
			dispose();
		}
	}

	private JPanel wapTf(JTextField tf) {
		JPanel ret = new ComponentWrapper(tf, AuthorizeDlg.inputFieldBg);
		tf.setFont(getFontInTextBox());
		tf.setHorizontalAlignment(SwingConstants.CENTER);
		return ret;
	}

	private DatePanel datePanel;
	private TimePanel timePanel;
	private JTextField tfBeginTime, tfEndTime;
	
	/**
	 * A four-digit-year pattern. The getters reach it by prefixing "20" and appending ":00"
	 * seconds to the two-digit-year field text.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * @return the beginTime
	 */
	public Date getBeginTime() {
		// Blank text, as judged by isNull, gives null.
		if(isNull(tfBeginTime.getText()))
			return null;
		try{
			// A field ending in "08:30" becomes "20…08:30:00", which sdfTime can parse.
			String strTime = String.format("20%s:00", tfBeginTime.getText());
			return sdfTime.parse(strTime);
		}catch (ParseException e) {
			// A parse failure is logged and gives null, the same result a blank field gives.
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		// Same conversion as getBeginTime, applied to the end field.
		if(isNull(tfEndTime.getText()))
			return null;
		try{
			String strTime = String.format("20%s:00", tfEndTime.getText());
			return sdfTime.parse(strTime);
		}catch (ParseException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}

	private ButtonWrapper btnBeginTime, btnEndTime;
}
