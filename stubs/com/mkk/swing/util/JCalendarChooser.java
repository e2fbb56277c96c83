/*
 * Stand-in for com.mkk.swing.util.JCalendarChooser, a date-picking dialog from an outside library
 * that no registry serves. A small modal dialog shows one month; the arrows step by month and year,
 * and a click on a day returns that day (with the time of day of the calendar it was given).
 * Closing the dialog returns the given date unchanged, so the result is never null.
 */
package com.mkk.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JCalendarChooser {

	/** Owner of the dialog; the programs set their main frame here at start. */
	public static Window parent;

	private final Calendar initial;
	private final Font font;
	private final Calendar month;
	private Calendar result;

	private JDialog dialog;
	private JLabel title;
	private JPanel days;

	public JCalendarChooser(Calendar calendar, Font font) {
		this.initial = (Calendar) calendar.clone();
		this.font = font;
		this.month = (Calendar) calendar.clone();
	}

	public Calendar showCalendarDialog() {
		result = (Calendar) initial.clone();
		dialog = new JDialog(parent, "", ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel head = new JPanel(new BorderLayout());
		JPanel back = new JPanel(new GridLayout(1, 2));
		back.add(button("<<", Calendar.YEAR, -1));
		back.add(button("<", Calendar.MONTH, -1));
		JPanel forward = new JPanel(new GridLayout(1, 2));
		forward.add(button(">", Calendar.MONTH, 1));
		forward.add(button(">>", Calendar.YEAR, 1));
		title = new JLabel("", SwingConstants.CENTER);
		setFont(title);
		head.add(back, BorderLayout.WEST);
		head.add(title, BorderLayout.CENTER);
		head.add(forward, BorderLayout.EAST);

		days = new JPanel(new GridLayout(7, 7, 2, 2));
		fillMonth();

		dialog.getContentPane().add(head, BorderLayout.NORTH);
		dialog.getContentPane().add(days, BorderLayout.CENTER);
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		return result;
	}

	private JButton button(String text, final int field, final int amount) {
		JButton b = new JButton(text);
		b.setMargin(new Insets(2, 4, 2, 4));
		setFont(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(field, amount);
				fillMonth();
			}
		});
		return b;
	}

	/** Weekday names, then the days of the shown month under their weekday; the given day stands out. */
	private void fillMonth() {
		days.removeAll();
		title.setText(new SimpleDateFormat("yyyy-MM").format(month.getTime()));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			JLabel name = new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER);
			setFont(name);
			days.add(name);
		}
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int blanks = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			days.add(new JLabel());
		}
		int last = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= last; d++) {
			days.add(dayButton(d));
		}
		for (int i = 7 + blanks + last; i < 49; i++) {
			days.add(new JLabel());
		}
		days.revalidate();
		days.repaint();
	}

	private JButton dayButton(final int dayOfMonth) {
		JButton b = new JButton(String.valueOf(dayOfMonth));
		b.setMargin(new Insets(2, 2, 2, 2));
		setFont(b);
		if (month.get(Calendar.YEAR) == initial.get(Calendar.YEAR)
				&& month.get(Calendar.MONTH) == initial.get(Calendar.MONTH)
				&& dayOfMonth == initial.get(Calendar.DAY_OF_MONTH)) {
			b.setForeground(Color.RED);
		}
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = (Calendar) initial.clone();
				result.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), dayOfMonth);
				dialog.dispose();
			}
		});
		return b;
	}

	private void setFont(Component c) {
		if (font != null) {
			c.setFont(font);
		}
	}
}
