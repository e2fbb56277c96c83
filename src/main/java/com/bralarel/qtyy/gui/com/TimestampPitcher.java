/*
 * Builds a panel for choosing a date range and a time-of-day range, and copies the choice into
 * text fields and labels that the caller registers. Day-type buttons set curDayType, and
 * getBeginDate and getEndDate turn it into the dates shown in the two date inputs. Period buttons,
 * one per row read from the YongCanShiDuan table, fill the begin and end time fields. One
 * DocumentListener on all four inputs reformats the range on every edit and pushes it to the
 * registered outputs, skipping any that are null. Build it with the PopDlgBase constructor, and
 * call setCurDayType before reflash.
 */
package com.bralarel.qtyy.gui.com;

import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.book.BookDlg;
import com.bralarel.qtyy.gui.book.PhoneRecodeDlg;
import com.bralarel.qtyy.gui.orderMang.TimePanel;
import com.bralarel.qtyy.util.ParaForInputDate;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimestampPitcher extends TransparentPanel {

	private TimePanel timePanel;

	/**
	 * Output targets such as curTf and the label fields below are optional; the update methods
	 * skip any that are still null.
	 */
	private JTextField curTf;

	private JTextField curBeginTimeTf;

	private JTextField curEndTimeTf;

	private JLabel curLbl;

	private JLabel curBeginTimeLbl;

	private JLabel curEndTimeLbl;

	/**
	 * Written only by setBeginDate, setEndDate and Clear; the date computations here read the
	 * calendar and the date inputs instead.
	 */
	private Date beginDate;

	private Date endDate;

	private List<ButtonWrapper> dtBtns;

	private ParaForInputDate tfBeginDate;

	private JTextField tfBeginTime;

	private ParaForInputDate tfEndDate;

	private JTextField tfEndTime;

	private List<ButtonWrapper> cdBtns;

	private ButtonWrapper allCdBtn;

	private ButtonWrapper sefDefTimeBtn;

	/**
	 * Null means no single period is chosen, which is the all-day or self-defined state. Otherwise
	 * it holds the name of the selected period button.
	 */
	private String curCangDuanName;

	private PopDlgBase dlgBase;

	/**
	 * Leaves dlgBase null and builds no components, so the panel stays empty.
	 */
	public TimestampPitcher() {
		super();
	}

	public TimestampPitcher(PopDlgBase dlgBase) {
		this.dlgBase = dlgBase;
		initComponents();
		// Listeners are attached only after initComponents, because that method creates the four
		// fields. One listener serves all four, so any edit recomputes the whole range.
		DatePitcherListener listener = new DatePitcherListener();
		((JTextField) tfBeginDate.getComponent()).getDocument().addDocumentListener(listener);
		((JTextField) tfEndDate.getComponent()).getDocument().addDocumentListener(listener);
		tfBeginTime.getDocument().addDocumentListener(listener);
		tfEndTime.getDocument().addDocumentListener(listener);
	}

	public void initComponents() {
		crtDtBtns();
		crtCdBtns();
		// The wrapper pane is not kept. Adding timePanel to this panel further down moves it out
		// of pane, since a Swing component has only one parent.
		if (timePanel == null) {
			timePanel = new TimePanel(this.dlgBase);
			TransparentPanel pane = new TransparentPanel();
			GridBagLayoutEx gEx = new GridBagLayoutEx(6, 20, new Insets(0, 0, 0, 0));
			gEx.addComponent(timePanel, 3, 1, 14, 2);
			gEx.doLayout(pane);
		}
		GridBagLayoutEx gx = new GridBagLayoutEx(8, 6, new Insets(3, 3, 3, 3));
		// The six day-type buttons go one per column in row 0, in the order crtDtBtns added them.
		for (int i = 0; i < dtBtns.size(); i++) {
			ButtonWrapper btn = dtBtns.get(i);
			gx.addComponent(btn, i, 0, 1, 1);
		}
		// Each input's label text comes from the dialog's message source under the given key.
		tfBeginDate = getDate(dlgBase.getStr("DeptYYBaoBiaoDlg.beginDate"));
		tfBeginTime = new JTextField("00:00");
		tfEndDate = getDate(dlgBase.getStr("DeptYYBaoBiaoDlg.endDate"));
		tfEndTime = new JTextField("23:59");
		gx.addComponent(createDateChoseP(tfBeginDate, tfBeginTime), 1, 1, 4, 1);
		gx.addComponent(createDateChoseP(tfEndDate, tfEndTime), 1, 2, 4, 1);
		gx.addComponent(allCdBtn, 0, 3, 1, 1);
		gx.addComponent(sefDefTimeBtn, 1, 3, 1, 1);
		// Periods 0–3 follow the two fixed buttons on row 3. Periods 4–9 go on row 4 starting at
		// column 0. From the eleventh period on, no button is laid out.
		for (int i = 0; i < cdBtns.size(); i++) {
			ButtonWrapper btn = cdBtns.get(i);
			if (i < 4) {
				gx.addComponent(btn, i + 2, 3, 1, 1);
			}
			if (i >= 4 && i < 10) {
				gx.addComponent(btn, i - 4, 4, 1, 1);
			}
		}
		ButtonWrapper btnClear = new ButtonWrapper(new Clear(), BookDlg.funcBtnBg);
		btnClear.setFont(dlgBase.getFontInBtn());
		ButtonWrapper btnCancel = new ButtonWrapper(new Cancel(), BookDlg.funcBtnBg);
		btnCancel.setFont(dlgBase.getFontInBtn());
		// At first timePanel targets the begin time field. Focusing either time field later
		// retargets it, in createDateChoseP.
		timePanel.setTfs(new JTextField[] { tfBeginTime });
		timePanel.refresh();
		gx.addComponent(timePanel, 0, 5, 6, 2);
		gx.addComponent(btnClear, 0, 7, 1, 1);
		gx.addComponent(btnCancel, 5, 7, 1, 1);
		gx.doLayout(this);
	}

	private void setDateTypeBtnBg() {
		for (ButtonWrapper btn : dtBtns) {
			TimestampPitcher.DayTypeAction dtAc = (TimestampPitcher.DayTypeAction) btn.getAction();
			if (curDayType == dtAc.dayType) {
				btn.setBackgroundImage(zaiyongBtnBg);
			} else {
				btn.setBackgroundImage(kongtaiBtnBg);
			}
		}
	}

	private void reflashDayTypeBtn() {
		setDateTypeBtnBg();
		// Only USE_DEFINED lets the user change the dates; every other day type computes them.
		if (curDayType == DayType.USE_DEFINED) {
			tfBeginDate.setEnabled(true);
			tfEndDate.setEnabled(true);
		} else {
			tfBeginDate.setEnabled(false);
			tfEndDate.setEnabled(false);
		}
		// For USE_DEFINED, getBeginDate returns the field's own value, so this writes back what is
		// already there.
		tfBeginDate.setValue(getBeginDate());
		tfEndDate.setValue(getEndDate());
	}

	private void reflashTimeBtn() {
		for (ButtonWrapper btn : cdBtns) {
			TimestampPitcher.CangDuanAction cdAc = (TimestampPitcher.CangDuanAction) btn.getAction();
			// A null curCangDuanName matches no period button, so none is lit.
			if (cdAc.cangDuanName.equals(this.curCangDuanName)) {
				btn.setBackgroundImage(zaiyongBtnBg);
			} else {
				btn.setBackgroundImage(kongtaiBtnBg);
			}
		}
		// Both fixed buttons are reset to idle first. allCdBtn is lit again only when no period is
		// chosen, so SefDefTimeAction must relight its own button after calling this.
		allCdBtn.setBackgroundImage(kongtaiBtnBg);
		sefDefTimeBtn.setBackgroundImage(kongtaiBtnBg);
		if (curCangDuanName == null) {
			allCdBtn.setBackgroundImage(zaiyongBtnBg);
		}
		// Every refresh locks timePanel and the time fields; only SefDefTimeAction unlocks them,
		// and it does so after this call.
		timePanel.setSelEnable(false);
		setTimeFieldEnable(false);
	}

	/**
	 * curDayType must be set first, because switching on a null enum throws NullPointerException
	 * in getBeginDate.
	 */
	public void reflash() {
		reflashDayTypeBtn();
		reflashTimeBtn();
		setVisible(true);
	}

	public String getStr(String key) {
		return this.dlgBase.getStr(key);
	}

	public void setCangDuanName(String cangDuanName) {
		this.curCangDuanName = cangDuanName;
	}

	public String getCangDuanName() {
		return this.curCangDuanName;
	}

	public void setCurDayType(DayType curDayType) {
		this.curDayType = curDayType;
	}

	public DayType getCurDayType() {
		return this.curDayType;
	}

	/**
	 * The Calendar keeps the current time of day, so only the date part is meaningful. For
	 * LAST_7_DAY on the 15th, the begin date is the 8th and getEndDate gives the 15th, covering
	 * eight calendar days.
	 */
	private Date getBeginDate() {
		Calendar c = Calendar.getInstance();
		switch (curDayType) {
		case YESTERDAY:
			c.add(Calendar.DAY_OF_YEAR, -1);
			return c.getTime();
		case TODAY:
			return c.getTime();
		case TOMORROW:
			c.add(Calendar.DAY_OF_YEAR, 1);
			return c.getTime();
		case LAST_7_DAY:
			c.add(Calendar.DAY_OF_YEAR, -7);
			return c.getTime();
		case WITHIN_A_MONTH:
			// WITHIN_A_MONTH covers the whole current month. It pairs with getEndDate's
			// getActualMaximum, which gives 30, 31, 28 or 29 as the month requires.
			c.set(Calendar.DAY_OF_MONTH, 1);
			return c.getTime();
		default:
			// USE_DEFINED falls through to what the user picked, which may be null if the input
			// holds no date yet.
			return (Date) tfBeginDate.getValue();
		}
	}

	private Date getEndDate() {
		Calendar c = Calendar.getInstance();
		switch (curDayType) {
		case YESTERDAY:
			c.add(Calendar.DAY_OF_YEAR, -1);
			return c.getTime();
		case TODAY:
			return c.getTime();
		case TOMORROW:
			c.add(Calendar.DAY_OF_YEAR, 1);
			return c.getTime();
		case LAST_7_DAY:
			return c.getTime();
		case WITHIN_A_MONTH:
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			return c.getTime();
		default:
			return (Date) tfEndDate.getValue();
		}
	}

	/**
	 * The order of the adds sets the left-to-right order of the buttons in row 0.
	 */
	private void crtDtBtns() {
		dtBtns = new Vector<ButtonWrapper>();
		dtBtns.add(new ButtonWrapper(new TimestampPitcher.DayTypeAction(DayType.YESTERDAY)));
		dtBtns.add(new ButtonWrapper(new TimestampPitcher.DayTypeAction(DayType.TODAY)));
		dtBtns.add(new ButtonWrapper(new TimestampPitcher.DayTypeAction(DayType.TOMORROW)));
		dtBtns.add(new ButtonWrapper(new TimestampPitcher.DayTypeAction(DayType.LAST_7_DAY)));
		dtBtns.add(new ButtonWrapper(new TimestampPitcher.DayTypeAction(DayType.WITHIN_A_MONTH)));
		dtBtns.add(new ButtonWrapper(new TimestampPitcher.DayTypeAction(DayType.USE_DEFINED)));
		for (ButtonWrapper btn : dtBtns) {
			btn.setFont(dlgBase.getFontInBtn());
			btn.setInteration(false);
		}
	}

	private void crtCdBtns() {
		allCdBtn = new ButtonWrapper(new AllCangDuan());
		allCdBtn.setFont(dlgBase.getFontInBtn());
		allCdBtn.setInteration(false);
		sefDefTimeBtn = new ButtonWrapper(new SefDefTimeAction());
		sefDefTimeBtn.setFont(dlgBase.getFontInBtn());
		sefDefTimeBtn.setInteration(false);
		// Rows are sorted by KuaiChiShiJian, so each period ends where the next one begins and the
		// last ends at 23:59. Starts of 06:00, 11:00 and 17:00 give 06:00–11:00, 11:00–17:00 and
		// 17:00–23:59. An empty result gives no period buttons.
		String sql = "";
		sql += "SELECT YongCanShiDuanName, KuaiChiShiJian\n";
		sql += "FROM YongCanShiDuan\n";
		sql += "ORDER BY KuaiChiShiJian ASC\n";
		List<Object[]> cdNames = dlgBase.executeSqlRetList(sql);
		cdBtns = new Vector<ButtonWrapper>();
		// HH is the 24-hour clock, so these times compare with the 00:00 and 23:59 defaults.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		for (int i = 0; i < cdNames.size(); i++) {
			Object[] cdInfo = cdNames.get(i);
			String cdName = (String) cdInfo[0];
			// SimpleDateFormat.format accepts only a Date or a Number, so cdInfo[1] must be one of
			// these.
			String beginTime = format.format(cdInfo[1]);
			String endTime = "23:59";
			if (i != cdNames.size() - 1) {
				endTime = format.format(cdNames.get(i + 1)[1]);
			}
			ButtonWrapper btn = new ButtonWrapper(new CangDuanAction(cdName, beginTime, endTime));
			btn.setFont(dlgBase.getFontInBtn());
			btn.setInteration(false);
			cdBtns.add(btn);
		}
	}

	/**
	 * Builds a DATE-typed input whose label shows lblTxt; the IWD instance and the message source
	 * are set on it before init().
	 */
	private ParaForInputDate getDate(String lblTxt) {
		Attr attrDate = new Attr();
		attrDate.setDspName(lblTxt);
		attrDate.setType(Attr.AttrType.commomAttr);
		attrDate.setDataType(Attr.DataType.DATE);
		ParaForInputDate date = new ParaForInputDate(attrDate);
		date.setIwd(IWD.getInstance());
		date.setMessageSource(this.dlgBase.getMessageSource());
		date.init();
		return date;
	}

	private JPanel createDateChoseP(ParaForInputDate date, final JTextField timeField) {
		JLabel dateLbl = date.getLabel();
		dateLbl.setFont(dlgBase.getFontInTextBox());
		dateLbl.setForeground(PopDlgBase.FONT_COLOR);
		dateLbl.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, PopDlgBase.gapInBorder));
		dateLbl.setOpaque(false);
		JTextField dateField = (JTextField) date.getComponent();
		// The date text cannot be typed into. The time field beside it stays editable unless
		// setTimeFieldEnable(false) has run.
		dateField.setEditable(false);
		dateField.setBorder(null);
		dateField.setFont(dlgBase.getFontInTextBox());
		dateField.setHorizontalAlignment(JTextField.LEFT);
		dateField.setOpaque(false);
		timeField.setBorder(null);
		timeField.setFont(dlgBase.getFontInTextBox());
		timeField.setHorizontalAlignment(JTextField.LEFT);
		timeField.setOpaque(false);
		// Focusing a time field retargets timePanel to that field and refreshes it, so the panel
		// follows whichever of begin or end was focused last.
		timeField.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {

			}

			@Override
			public void focusGained(FocusEvent e) {
				timePanel.setTfs(new JTextField[] { timeField });
				timePanel.refresh();
			}
		});
		GridBagLayoutEx gx = new GridBagLayoutEx(1, 5, new Insets(0, 0, 0, 0));
		gx.addComponent(dateLbl, 0, 0, 2, 1);
		gx.addComponent(dateField, 2, 0, 2, 1);
		gx.addComponent(timeField, 4, 0, 1, 1);
		JPanel tfImgPanel = new JPanel();
		tfImgPanel.setBackground(Color.white);
		gx.doLayout(tfImgPanel);
		return tfImgPanel;
	}

	private class DatePitcherListener implements DocumentListener {

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateOut();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateOut();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			updateOut();
		}

		/**
		 * Dates are formatted as yy-MM-dd, and a missing date becomes null. The times are passed
		 * on as raw text.
		 */
		private void updateOut() {
			String beginDate = tfBeginDate.getValue() == null ? null : format.format(tfBeginDate.getValue());
			String endDate = tfEndDate.getValue() == null ? null : format.format(tfEndDate.getValue());
			updateCurOutTf(beginDate, tfBeginTime.getText(), endDate, tfEndTime.getText());
			updateCurOutLbl(beginDate, tfBeginTime.getText(), endDate, tfEndTime.getText());
			String.format("%s %s", beginDate, tfBeginTime.getText());
			String.format("%s %s", endDate, tfEndTime.getText());
		}
	}
	
	/**
	 * The combined text is built only when both dates exist. It spans three lines: begin date and
	 * time, then ～, then end date and time. If either date is missing, null is set and the field
	 * is cleared.
	 */
	private void updateCurOutTf(String beginDate, String beginTime, String endDate, String endTime) {
		String time = null;
		if (beginDate != null && endDate != null) {
			time = String.format("%s %s\n～\n%s %s",
					beginDate,
					beginTime,
					endDate,
					endTime);
		}
		if (this.getCurTf() != null) {
			this.getCurTf().setText(time);
		}
		if (this.getCurBeginTimeTf() != null) {
			// The separate begin and end fields get only the date part, without the time.
			this.getCurBeginTimeTf().setText(beginDate);
		}
		if (this.getCurEndTimeTf() != null) {
			this.getCurEndTimeTf().setText(endDate);
		}
	}

	private void updateCurOutLbl(String beginDate, String beginTime, String endDate, String endTime) {
		String time = null;
		if (beginDate != null && endDate != null) {
			// A JLabel does not break lines on \n, so the label version uses HTML with <br/> for
			// the same three lines.
			String html = "<html><center>%s %s<br/>～<br/>%s %s</center></html>";
			time = String.format(html,
					beginDate,
					beginTime,
					endDate,
					endTime);
		}
		if (this.getCurLbl() != null) {
			this.getCurLbl().setText(time);;
		}
		if (this.getCurBeginTimeLbl() != null) {
			this.getCurBeginTimeLbl().setText(beginDate);
		}
		if (this.getCurEndTimeLbl() != null) {
			this.getCurEndTimeLbl().setText(endDate);
		}
	}

	public void setCurTf(JTextField curTf) {
		this.curTf = curTf;
	}

	public JTextField getCurTf() {
		return curTf;
	}

	public void setCurBeginTimeTf(JTextField curBeginTimeTf) {
		this.curBeginTimeTf = curBeginTimeTf;
	}

	public JTextField getCurBeginTimeTf() {
		return curBeginTimeTf;
	}

	public void setCurEndTimeTf(JTextField curEndTimeTf) {
		this.curEndTimeTf = curEndTimeTf;
	}

	public JTextField getCurEndTimeTf() {
		return curEndTimeTf;
	}

	public void setCurLbl(JLabel curLbl) {
		this.curLbl = curLbl;
	}

	public JLabel getCurLbl() {
		return curLbl;
	}

	public void setCurBeginTimeLbl(JLabel curBeginTimeLbl) {
		this.curBeginTimeLbl = curBeginTimeLbl;
	}

	public JLabel getCurBeginTimeLbl() {
		return curBeginTimeLbl;
	}

	public void setCurEndTimeLbl(JLabel curEndTimeLbl) {
		this.curEndTimeLbl = curEndTimeLbl;
	}

	public JLabel getCurEndTimeLbl() {
		return curEndTimeLbl;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public enum DayType {
		YESTERDAY,
		TODAY,
		TOMORROW,
		LAST_7_DAY, 
		WITHIN_A_MONTH,
		USE_DEFINED,
	}

	private class DayTypeAction extends AbstractAction {
		private DayType dayType;

		public DayTypeAction(DayType dayType) {
			// The label key is built from the constant's name, as in BookDlg.TODAY, so renaming a
			// DayType constant changes which resource string is looked up.
			super(getStr(String.format("BookDlg.%s", dayType)));
			this.dayType = dayType;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setCurDayType(this.dayType);
			reflashDayTypeBtn();
		}
	}

	private class CangDuanAction extends AbstractAction {
		/**
		 * Read directly by reflashTimeBtn to match the selected period.
		 */
		String cangDuanName;
		String beginTime;
		String endTime;

		public CangDuanAction(String cangDuanName, String beginTime,
				String endTime) {
			super(cangDuanName);
			this.cangDuanName = cangDuanName;
			this.beginTime = beginTime;
			this.endTime = endTime;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each setText fires the shared document listener, so the outputs refresh with the new
			// times straight away.
			tfBeginTime.setText(beginTime);
			tfEndTime.setText(endTime);
			setCangDuanName(cangDuanName);
			reflashTimeBtn();
			timePanel.setSelEnable(false);
			setTimeFieldEnable(false);
		}
	}

	/**
	 * Selects the whole day: it clears the period, sets the times to 00:00 and 23:59, and keeps
	 * the time fields locked.
	 */
	private class AllCangDuan extends AbstractAction {
		public AllCangDuan() {
			super(getStr("BookDlg.allday"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setCangDuanName(null);
			reflashTimeBtn();
			allCdBtn.setBackgroundImage(zaiyongBtnBg);
			tfBeginTime.setText("00:00");
			tfEndTime.setText("23:59");
			timePanel.setSelEnable(false);
			setTimeFieldEnable(false);
		}
	}

	private void setTimeFieldEnable(boolean enable) {
		tfBeginTime.setEnabled(enable);
		tfEndTime.setEnabled(enable);
	}

	/**
	 * This is the only action that unlocks timePanel selection and the time fields. It must run
	 * reflashTimeBtn first, because that call locks them again.
	 */
	private class SefDefTimeAction extends AbstractAction {
		public SefDefTimeAction() {
			super(getStr("BookDlg.USE_DEFINED"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			setCangDuanName(null);
			reflashTimeBtn();
			sefDefTimeBtn.setBackgroundImage(zaiyongBtnBg);
			allCdBtn.setBackgroundImage(kongtaiBtnBg);
			timePanel.setSelEnable(true);
			setTimeFieldEnable(true);
		}
	}

	private class Clear extends AbstractAction {
		public Clear() {
			super(getStr("QingKongEx"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			clearVal();
		}

		/**
		 * Empties the outputs and forgets beginDate and endDate, but leaves the inputs and the
		 * button selections as they are. The next edit to any input rewrites the outputs.
		 */
		private void clearVal() {
			updateCurOutTf(null, null, null, null);
			updateCurOutLbl(null, null, null, null);
			setBeginDate(null);
			setEndDate(null);
		}
	}

	private class Cancel extends AbstractAction {
		public Cancel() {
			super(getStr("PhoneRecodeDlg.cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// dlgBase must be a PhoneRecodeDlg here, or the cast throws ClassCastException. The
			// dialog then switches back to its customer info pane.
			setVisible(false);
			((PhoneRecodeDlg) dlgBase).switchPane(((PhoneRecodeDlg) dlgBase).customerInfoPane);
		}
	}

	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * The kongtai image marks buttons that are not selected and the zaiyong image marks the
	 * current choice, in both the day-type and period groups.
	 */
	private static final String kongtaiBtnBg = String.format("%s/%s",
			"button_backgroup/",
			"2r.png");
	private static final String zaiyongBtnBg = String.format("%s/%s",
			"button_backgroup/",
			"1r.png");
	/**
	 * Null until setCurDayType runs; reflash and the date getters depend on it being set.
	 */
	private DayType curDayType;
	/**
	 * Two-digit year; this pattern decides the date text written to every output field and label.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
}
