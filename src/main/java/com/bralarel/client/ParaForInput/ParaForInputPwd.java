package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 密码输入框, 不显示输入的字符
 */
public class ParaForInputPwd extends ParaForInputText {
	public ParaForInputPwd(Attr attr) {
		super(attr);
	}

	@Override
	protected JTextField createTextField() {
		return new JPasswordField();
	}

	@Override
	protected Object toValue(String text) {
		return text;
	}

	@Override
	public String getValue() {
		// 空文本为"" (调用者以 "".equals 判断未输入)
		String value = (String) super.getValue();
		return value == null ? "" : value;
	}
}
