package com.bralarel.qtyy.gui.dan;

import java.awt.Window;

/**
 * 会员卡密码输入框(卡务管理用)，与 GetPwdDlg 相同，由 DlgManager 单独缓存。
 */
public class GetMiMaDlg extends GetPwdDlg {

	public GetMiMaDlg() {
	}

	public GetMiMaDlg(Window owner) {
		super(owner);
	}
}
