package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * 时间输入框(时:分:秒)
 */
public class ParaForInputTime extends ParaForInputBase {
	private JSpinner spinner;

	public ParaForInputTime(Attr attr) {
		super(attr);
	}

	@Override
	public JComponent createComponent() {
		spinner = new JSpinner(new SpinnerDateModel());
		spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm:ss"));
		return spinner;
	}

	@Override
	public JComponent getComponent() {
		return spinner;
	}

	@Override
	public void requestFocus() {
		((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().requestFocus();
	}

	@Override
	public Object getValue() {
		return spinner.getValue();
	}

	@Override
	public void setValue(Object value) {
		spinner.setValue(value instanceof Date ? new Date(((Date) value).getTime()) : new Date());
	}

	@Override
	public void cleanData() {
		spinner.setValue(new Date());
	}

	@Override
	public void setEnabled(Boolean bl) {
		spinner.setEnabled(bl);
	}
}
