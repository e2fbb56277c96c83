/*
 * Reuses the parent single-value dialog unchanged, except that its field is a JPasswordField, so
 * typed characters are masked.
 */
package com.bralarel.qtyy.gui.dan;

import java.awt.Window;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 密码输入框：与 XiuGaiRenShuDlg 相同的用法，输入以掩码显示。
 */
public class GetPwdDlg extends XiuGaiRenShuDlg {

	public GetPwdDlg() {
	}

	public GetPwdDlg(Window owner) {
		super(owner);
	}

	@Override
	protected JTextField genTf() {
		return new JPasswordField();
	}
}
