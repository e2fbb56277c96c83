/*
 * Adapts JIpAddressField to the parameter input: values go in as their toString text and come out
 * from getIp as the dotted string, or as null when any of the four fields is empty.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import javax.swing.JComponent;

/**
 * IP地址输入框, 取值为 a.b.c.d 字符串
 */
public class ParaForInputIp extends ParaForInputBase {
	private JIpAddressField ipField;

	public ParaForInputIp(Attr attr) {
		super(attr);
	}

	@Override
	public JComponent createComponent() {
		ipField = new JIpAddressField();
		return ipField;
	}

	@Override
	public JComponent getComponent() {
		return ipField;
	}

	@Override
	public void requestFocus() {
		// Focus goes to the first field.
		ipField.getTxts()[0].requestFocus();
	}

	@Override
	public Object getValue() {
		return ipField.getIp();
	}

	@Override
	public void setValue(Object value) {
		ipField.setIp(value == null ? null : value.toString());
	}

	@Override
	public void cleanData() {
		// A null address clears all four fields.
		ipField.setIp(null);
	}

	@Override
	public void setEnabled(Boolean bl) {
		ipField.setEnabled(bl);
	}
}
