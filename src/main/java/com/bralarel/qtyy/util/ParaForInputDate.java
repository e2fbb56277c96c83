/*
 * Wraps a DateChooser that createComponent creates, so createComponent must run before any other
 * method, since they all use that field; values go out as Timestamp.
 */
package com.bralarel.qtyy.util;

import com.bralarel.framework.iwd.Attr;

import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Input row for a date attribute: a DateChooser field (yyyy-MM-dd, a calendar on click).
 * A new row shows today.
 */
public class ParaForInputDate extends ParaForInputBase {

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
		// The chosen Date is returned as a java.sql.Timestamp of the same milliseconds.
		return new Timestamp(dateChooser.getDate().getTime());
	}

	@Override
	public void setValue(Object obj) {
		// Anything that is not a Date, null included, shows today.
		dateChooser.setDate(obj instanceof Date ? (Date) obj : new Date());
	}

	@Override
	public void cleanData() {
		dateChooser.setDate(new Date());
	}

	@Override
	public void setEnabled(Boolean enabled) {
		dateChooser.setEnabled(enabled);
	}

	private DateChooser dateChooser;
}
