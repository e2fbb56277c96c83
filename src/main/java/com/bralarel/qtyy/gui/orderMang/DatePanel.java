/*
 * Month-view date picker: a header with previous and next month buttons, a caption button and
 * Sunday-first weekday labels sits above a grid of day buttons that is rebuilt for whichever month
 * curMonth holds. refresh must run first, because it creates curMonth and curDate, which
 * rebulidPanel, reflashPanel and the month actions all read. curMonth is the shown month and the
 * month buttons move it in place, while curDate is the selected day and only refresh or a day
 * click changes it. Clicking a day stores its Calendar as curDate, repaints the grid and writes
 * the day as yy-MM-dd into the field given to setCurField.
 */
package com.bralarel.qtyy.gui.orderMang;

import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.ComponentWrapper;
import com.bralarel.qtyy.gui.com.TransparentPanel;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DatePanel extends TransparentPanel {

	public DatePanel(PopDlgBase popDlgBase) {
		this.popDlgBase = popDlgBase;
		// Both patterns come from the dialog's message strings: dateFormat captions a chosen day,
		// and yearMonthFormat captions a month reached with the arrow buttons.
		dateFormat = new SimpleDateFormat(getStr("YMDWpattern"));
		yearMonthFormat = new SimpleDateFormat(getStr("YMpattern"));
		initPanel();
	}

	public void initPanel() {
		// 日期选择组件
		GridBagLayoutEx gEx = new GridBagLayoutEx(7, 20, new Insets(0, 0, 0, 0));
		// The header and the day grid are built once here; later calls only change their contents.
		gEx.addComponent(createWeekAndMonthOptionPanel(), 0, 0, 20, 2);
		gEx.addComponent(createDatePanel(), 0, 2, 20, 5);
		gEx.doLayout(this);
	}

	public void refresh(Date d) {
		// Two separate Calendar objects are used, so moving curMonth with the month buttons never
		// shifts the selected day; every day button later copies the time of day of d.
		curMonth = Calendar.getInstance();
		curMonth.setTime(d);
		curDate = Calendar.getInstance();
		curDate.setTime(d);
		reflashYMDdspBtn(curMonth, dateFormat);
		rebulidPanel();
		reflashPanel();
	}

	public void setCurField(JTextField field) {
		dateField = field;
	}

	private JPanel createWeekAndMonthOptionPanel() {
		// 当前月
		btnForCurDate = new ButtonWrapper();
		btnForCurDate.setBackgroundImage("button_backgroup/2.png");
		btnForCurDate.setFont(popDlgBase.getFontInBtn());

		// 前一个月
		ButtonWrapper previousMonthBtn = new ButtonWrapper(new PreMonth());
		previousMonthBtn.setText(getStr("YuDingDlg.previousMonth"));
		previousMonthBtn.setBackgroundImage("button_backgroup/9.png");
		previousMonthBtn.setFont(popDlgBase.getFontInBtn());

		// 后一个月
		ButtonWrapper nextMonthBtn = new ButtonWrapper(new NextMonth());
		nextMonthBtn.setText(getStr("YuDingDlg.nextMonth"));
		nextMonthBtn.setBackgroundImage("button_backgroup/9.png");
		nextMonthBtn.setFont(popDlgBase.getFontInBtn());

		// 星期一
		JLabel week1Lbl = new JLabel(getStr("YuDingDlg.week1"));
		week1Lbl.setFont(popDlgBase.getFontInStatusBar());
		week1Lbl.setHorizontalAlignment(JLabel.CENTER);
		week1Lbl.setForeground(PopDlgBase.FONT_COLOR);

		// 星期二
		JLabel week2Lbl = new JLabel(getStr("YuDingDlg.week2"));
		week2Lbl.setFont(popDlgBase.getFontInStatusBar());
		week2Lbl.setHorizontalAlignment(JLabel.CENTER);
		week2Lbl.setForeground(PopDlgBase.FONT_COLOR);

		// 星期三
		JLabel week3Lbl = new JLabel(getStr("YuDingDlg.week3"));
		week3Lbl.setFont(popDlgBase.getFontInStatusBar());
		week3Lbl.setHorizontalAlignment(JLabel.CENTER);
		week3Lbl.setForeground(PopDlgBase.FONT_COLOR);

		// 星期四
		JLabel week4Lbl = new JLabel(getStr("YuDingDlg.week4"));
		week4Lbl.setFont(popDlgBase.getFontInStatusBar());
		week4Lbl.setHorizontalAlignment(JLabel.CENTER);
		week4Lbl.setForeground(PopDlgBase.FONT_COLOR);

		// 星期五
		JLabel week5Lbl = new JLabel(getStr("YuDingDlg.week5"));
		week5Lbl.setFont(popDlgBase.getFontInStatusBar());
		week5Lbl.setHorizontalAlignment(JLabel.CENTER);
		week5Lbl.setForeground(PopDlgBase.FONT_COLOR);

		// 星期六
		JLabel week6Lbl = new JLabel(getStr("YuDingDlg.week6"));
		week6Lbl.setFont(popDlgBase.getFontInStatusBar());
		week6Lbl.setHorizontalAlignment(JLabel.CENTER);
		week6Lbl.setForeground(PopDlgBase.FONT_COLOR);

		// 星期日
		JLabel week0Lbl = new JLabel(getStr("YuDingDlg.week0"));
		week0Lbl.setFont(popDlgBase.getFontInStatusBar());
		week0Lbl.setHorizontalAlignment(JLabel.CENTER);
		week0Lbl.setForeground(PopDlgBase.FONT_COLOR);

		GridBagLayoutEx gEx = new GridBagLayoutEx(3, 7, new Insets(0, 1, 3, 1));
		gEx.addComponent(previousMonthBtn, 0, 0, 1, 2);
		gEx.addComponent(btnForCurDate, 1, 0, 5, 2);
		gEx.addComponent(nextMonthBtn, 6, 0, 1, 2);
		String bg = "button_backgroup/6.png";
		// Columns must run from week0 at column 0, because byWeekGetBtns pads the grid with one
		// blank for each label that comes before the first day's label.
		gEx.addComponent(new ComponentWrapper(week0Lbl, bg), 0, 2, 1, 1);
		gEx.addComponent(new ComponentWrapper(week1Lbl, bg), 1, 2, 1, 1);
		gEx.addComponent(new ComponentWrapper(week2Lbl, bg), 2, 2, 1, 1);
		gEx.addComponent(new ComponentWrapper(week3Lbl, bg), 3, 2, 1, 1);
		gEx.addComponent(new ComponentWrapper(week4Lbl, bg), 4, 2, 1, 1);
		gEx.addComponent(new ComponentWrapper(week5Lbl, bg), 5, 2, 1, 1);
		gEx.addComponent(new ComponentWrapper(week6Lbl, bg), 6, 2, 1, 1);
		JPanel panel = new TransparentPanel();
		gEx.doLayout(panel);

		return panel;
	}

	private JPanel createDatePanel() {
		// The field is kept because rebulidPanel refills this same panel on every month change.
		datePanel = new PanelCanBeTurnedForBtn(6, 7);
		datePanel.reflash();
		return datePanel.getBtnPanel();
	}

	private void rebulidPanel() {
		SimpleDateFormat simpleFormate = new SimpleDateFormat("d");
		// Formatting day 1 with "d" always yields 1, so the loop below starts at the first of the
		// month.
		curMonth.set(Calendar.DAY_OF_MONTH, 1);
		String firstDay = simpleFormate.format(curMonth.getTime());// 返回当月的第一天

		int first = Integer.valueOf(firstDay);

		// EEE gives the short weekday name in the default locale, and byWeekGetBtns compares it
		// with the week0 to week6 message strings; if none of them equal that name, no padding is
		// added and day 1 lands in the Sunday column.
		simpleFormate.applyPattern("EEE");
		String firstDayOfWeek = simpleFormate.format(curMonth.getTime()); // 返回月第一天是星期几

		curMonth.set(Calendar.DAY_OF_MONTH, 1);
		// The result is 30 in a 30-day month. curMonth stays on that last day; PreMonth and
		// NextMonth add a month from there, and rebulidPanel resets it to day 1.
		curMonth.roll(Calendar.DATE, -1); // 设为本月第一天后在本月内回滚一天，即本月最后一天
		simpleFormate.applyPattern("d");
		String lastDay = simpleFormate.format(curMonth.getTime()); // 返回这个月的最后一天

		int last = Integer.valueOf(lastDay);
		datePanel.removeAllBtn();

		List<ButtonWrapper> emptyBtns = byWeekGetBtns(firstDayOfWeek);
		for (ButtonWrapper emptyBtn : emptyBtns) {
			datePanel.addBtn(emptyBtn);
		}
		for (int i = first; i <= last; i++) {
			// Each day gets its own Calendar copy because curMonth keeps changing; the copy keeps
			// curMonth's year, month and time of day.
			Calendar c = Calendar.getInstance();
			c.setTime(curMonth.getTime());
			c.set(Calendar.DATE, i);
			ButtonWrapper btn = new ButtonWrapper(new DateAction(c));
			btn.setFont(popDlgBase.getFontInBtn());
			btn.setText(String.valueOf(i));
			datePanel.addBtn(btn);
		}
		// Rounds the button count up to whole weeks: 5 blanks plus 31 days gives (36 + 6) / 7 = 6
		// rows.
		datePanel.setRowNum((datePanel.getBtnNum() + 6) / 7);
		datePanel.reflash();
		reflashPanel();
	}

	private void reflashPanel() {
		// Only the first button that compares equal to now is painted red. compareDay ignores the
		// time of day.
		boolean isTheDay = true;
		Calendar now = Calendar.getInstance();
		for (int i = 0; i < datePanel.getBtnNum(); i++) {
			ButtonWrapper btn = datePanel.getBtnAt(i);
			DateAction ac = (DateAction) btn.getAction();
			// Buttons without an action are skipped; the cast above requires every button that has
			// one to hold a DateAction.
			if (ac != null) {
				// The past-day check comes first, so while history is off a past selected day
				// shows as disabled rather than highlighted.
				if (!isHistoryAble() && (compareDay(ac.date, now) < 0)) {
					btn.setBackgroundImage("button_backgroup/7r.png");
					btn.setEnabled(false);
				} else if (compareDay(ac.date, curDate) == 0) {
					btn.setBackgroundImage("button_backgroup/3r.png");
				} else {
					btn.setBackgroundImage("button_backgroup/2r.png");
				}
				if ((compareDay(ac.date, now) == 0) && isTheDay) {
					btn.setForeground(Color.red);
					isTheDay = false;
				}
			}
		}

	}

	/**
	 * Refresh and day clicks pass dateFormat; month navigation passes yearMonthFormat, since
	 * curMonth's day has no meaning then.
	 */
	private void reflashYMDdspBtn(Calendar calendar, SimpleDateFormat format) {
		btnForCurDate.setText(format.format(calendar.getTime()));
	}

	private class PreMonth extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			// Changes only the shown month; curDate keeps its value and is highlighted again if it
			// falls in the new month.
			curMonth.add(Calendar.MONTH, -1);
			reflashYMDdspBtn(curMonth, yearMonthFormat);
			rebulidPanel();
		}
	}

	private class NextMonth extends AbstractAction {

		public void actionPerformed(ActionEvent e) {
			curMonth.add(Calendar.MONTH, 1);
			reflashYMDdspBtn(curMonth, yearMonthFormat);
			rebulidPanel();
		}
	}

	private class DateAction extends AbstractAction {

		private Calendar date;

		public DateAction(Calendar date) {
			this.date = date;
		}

		public void actionPerformed(ActionEvent e) {
			// 不可以预定历史日期
			Calendar now = Calendar.getInstance();
			// Repeats reflashPanel's rule at click time, so a past day is ignored while
			// historyAble is false even if the grid was painted while it was true.
			if (!isHistoryAble() && (compareDay(date, now) < 0)) {
				return;
			}
			// The action's own Calendar becomes curDate; it is the same object, not a copy.
			setCurDate(date);
			reflashPanel();
			reflashYMDdspBtn(date, dateFormat);
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			if (dateField != null) {
				String result = sdf.format(date.getTime());
				String fieldValue = dateField.getText();
				int firstIndex = 0;
				// firstIndex is assigned inside the condition and reused by the replacement below.
				if (fieldValue == null || (firstIndex = fieldValue.indexOf("-")) == -1) {
					// 表示没有文本框中没有日期格式的字符串
					dateField.setText(result);
				} else {
					// Takes the 8 characters that start two before the first '-' and end five
					// after it, the span of a yy-MM-dd value, and replaces every copy of them with
					// the new day, keeping any other text in the field. The first '-' needs at
					// least two characters before it and five after it, or substring throws.
					fieldValue = fieldValue.replace(fieldValue.substring(firstIndex - 2, firstIndex + 6), result);
					dateField.setText(fieldValue);
				}
			}
		}
	}

	private List<ButtonWrapper> byWeekGetBtns(String week) {
		List<ButtonWrapper> btns = new ArrayList<ButtonWrapper>();
		for (int i = 0; i < 7; i++) {
			String weeks = getStr(String.format("YuDingDlg.week%s", i));
			// Label i sits i columns from Sunday, so a first day that matches week3 gets 3 blank
			// buttons, and a first day that matches no label gets none.
			if (weeks.equals(week)) {
				for (int j = 0; j < i; j++) {
					btns.add(new ButtonWrapper());
				}
				break;
			}
		}
		return btns;
	}

	/**
	 * Calendar days between the two dates; the time of day is ignored. Day buttons carry the time
	 * of day of the Date given to refresh.
	 */
	private long compareDay(Calendar c1, Calendar c2) {
		return CommonFunc.daysBetween(c2.getTime(), c1.getTime());
	}

	private String getStr(String key) {
		return popDlgBase.getStr(key);
	}

	/**
	 * Takes effect on the next refresh, month change or day click, the points where reflashPanel
	 * runs.
	 */
	public void setHistoryAble(boolean historyAble) {
		this.historyAble = historyAble;
	}

	public boolean isHistoryAble() {
		return historyAble;
	}

	public void setCurDate(Calendar curDate) {
		this.curDate = curDate;
	}

	public Calendar getCurDate() {
		return curDate;
	}

	// 是否可以预定历史日期 默认不可以
	private boolean historyAble = false;

	/**
	 * Target of the yy-MM-dd text; while it is null, day clicks update only the panel and the
	 * caption.
	 */
	private JTextField dateField;

	private SimpleDateFormat dateFormat;

	private SimpleDateFormat yearMonthFormat;

	private ButtonWrapper btnForCurDate;

	private PanelCanBeTurnedForBtn datePanel;

	private PopDlgBase popDlgBase;

	/**
	 * curMonth is the shown month and is changed in place by set, roll and add; curDate is the
	 * selected day. Both stay null until refresh runs.
	 */
	private Calendar curMonth, curDate;
}
