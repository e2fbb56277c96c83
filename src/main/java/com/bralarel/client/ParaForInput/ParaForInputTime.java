/*
 * Edits the time of day of a stored date. setValue keeps the whole date in day and shows its
 * HH:mm:ss. getValue joins day's yyyy-MM-dd with the typed time and parses the result back into a
 * Timestamp.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 时间输入框: 文本框(表格以它作单元格编辑器)中编辑时:分:秒; 取值为所设值那天的该时刻(Timestamp), 不是时间的输入为null
 */
public class ParaForInputTime extends ParaForInputBase {
	private JTextField textField;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	private SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd ");
	private SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/* 所设值的日期部分保留, 只编辑时刻 */
	private Date day = new Date();

	public ParaForInputTime(Attr attr) {
		super(attr);
		// Only the full parser is strict, so typed times such as "25:00:00" or "12:60:00" fail and
		// give null instead of rolling into the next hour or day.
		sdfFull.setLenient(false);
	}

	@Override
	public JComponent createComponent() {
		// Before any setValue, the field shows the time at which the input was constructed.
		textField = new JTextField(sdf.format(day));
		return textField;
	}

	@Override
	public JComponent getComponent() {
		return textField;
	}

	@Override
	public void requestFocus() {
		textField.requestFocus();
	}

	@Override
	public Object getValue() {
		try {
			// sdfDay ends with a space, so the date and the typed time join into one "yyyy-MM-dd
			// HH:mm:ss" string for sdfFull.
			return new Timestamp(sdfFull.parse(sdfDay.format(day) + textField.getText().trim()).getTime());
		} catch (ParseException e) {
			logger.error(String.format("%s is not a time: %s", getName(), textField.getText()));
			return null;
		}
	}

	@Override
	public void setValue(Object value) {
		// Any value that is not a Date resets day to now, so cleanData shows the current time on
		// today's date.
		day = value instanceof Date ? (Date) value : new Date();
		textField.setText(sdf.format(day));
	}

	@Override
	public void cleanData() {
		setValue(null);
	}

	@Override
	public void setEnabled(Boolean bl) {
		textField.setEnabled(bl);
	}
}
