/*
 * Reuses HuaCaiDlg unchanged; both constructors pass straight through, and the one taking an owner
 * hands it to HuaCaiDlg.
 */
package com.bralarel.qtyy.huaCaiEx;

import com.bralarel.qtyy.huaCai.HuaCaiDlg;

import java.awt.Window;

/**
 * 划菜(结账后出菜)界面：与 HuaCaiDlg 相同，单内菜品在 DanOfCaiInfoDlgEx 中上菜(CaiToDanDlgEx)。
 */
public class HuaCaiDlgEx extends HuaCaiDlg {

	public HuaCaiDlgEx() {
	}

	public HuaCaiDlgEx(Window owner) {
		super(owner);
	}
}
