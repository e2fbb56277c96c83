/*
 * Wraps a DateChooser as a parameter input. createComponent must run first, because every other
 * method uses the chooser it creates.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;
import com.bralarel.qtyy.util.DateChooser;

import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JComponent;

/**
 * 日期输入框: 前台的日期框(yyyy-MM-dd, 点击弹出日历); 新建时为今天. 取值为当日零时的Timestamp
 */
public class ParaForInputDate extends ParaForInputBase {
	private DateChooser dateChooser;

	public ParaForInputDate(Attr attr) {
		super(attr);
	}

	@Override
	public JComponent createComponent() {
		dateChooser = new DateChooser();
		return dateChooser;
	}

	@Override
	public JComponent getComponent() {
		return dateChooser;
	}

	@Override
	public void requestFocus() {
		dateChooser.requestFocus();
	}

	@Override
	public Object getValue() {
		// The Timestamp keeps the chooser's millisecond value unchanged.
		return new Timestamp(dateChooser.getDate().getTime());
	}

	@Override
	public void setValue(Object value) {
		// java.sql dates are Date subclasses and are shown as given. Null or any other type shows
		// today.
		dateChooser.setDate(value instanceof Date ? (Date) value : new Date());
	}

	@Override
	public void cleanData() {
		// Clearing resets to today; the field is never left empty.
		dateChooser.setDate(new Date());
	}

	@Override
	public void setEnabled(Boolean bl) {
		dateChooser.setEnabled(bl);
	}
}
