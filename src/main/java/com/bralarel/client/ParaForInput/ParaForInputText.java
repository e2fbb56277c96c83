/*
 * Holds the shared text-field logic. createComponent builds the field through the overridable
 * createTextField. getValue trims the text and passes only non-blank text to toValue, and setValue
 * writes the value's toString. createComponent must run before any other method, since each of
 * them uses textField.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 以文本框输入的参数的共同部分; 子类只负责文本与值之间的转换
 */
abstract class ParaForInputText extends ParaForInputBase {

	protected JTextField textField;

	ParaForInputText(Attr attr) {
		super(attr);
	}

	/* 文本框, 密码等子类可换成其它文本框 */
	protected JTextField createTextField() {
		return new JTextField();
	}

	/* 文本转为值; 空文本为null */
	protected abstract Object toValue(String text);

	@Override
	public JComponent createComponent() {
		textField = createTextField();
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
		String text = textField.getText();
		// Whitespace-only text counts as empty, so toValue never receives blank text.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		return toValue(text.trim());
	}

	@Override
	public void setValue(Object value) {
		// Null shows as an empty field.
		textField.setText(value == null ? "" : value.toString());
	}

	@Override
	public void cleanData() {
		textField.setText("");
	}

	@Override
	public void setEnabled(Boolean bl) {
		textField.setEnabled(bl);
	}
}
