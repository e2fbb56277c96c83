/*
 * Wraps a JCheckBox as a parameter input. createComponent must run first, because every other
 * method uses the check box it creates.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * 是/否选择框; 数据库中的tinyint 1 也视为是
 */
public class ParaForInputBoolean extends ParaForInputBase {
	private JCheckBox checkBox;

	public ParaForInputBoolean(Attr attr) {
		super(attr);
	}

	@Override
	public JComponent createComponent() {
		checkBox = new JCheckBox();
		return checkBox;
	}

	@Override
	public JComponent getComponent() {
		return checkBox;
	}

	@Override
	public void requestFocus() {
		checkBox.requestFocus();
	}

	@Override
	public Object getValue() {
		return checkBox.isSelected();
	}

	@Override
	public void setValue(Object value) {
		boolean b = Boolean.TRUE.equals(value)
				|| (value instanceof Number && ((Number) value).intValue() == 1);
		checkBox.setSelected(b);
	}

	@Override
	public void cleanData() {
		checkBox.setSelected(false);
	}

	@Override
	public void setEnabled(Boolean bl) {
		checkBox.setEnabled(bl);
	}
}
