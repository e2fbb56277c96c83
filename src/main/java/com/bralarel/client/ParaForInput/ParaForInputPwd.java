/*
 * Swaps in a JPasswordField through createTextField. Reading, writing and conversion are inherited
 * from ParaForInputString unchanged.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 密码输入框, 不显示输入的字符
 */
public class ParaForInputPwd extends ParaForInputString {
	public ParaForInputPwd(Attr attr) {
		super(attr);
	}

	@Override
	protected JTextField createTextField() {
		return new JPasswordField();
	}
}
