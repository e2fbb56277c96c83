/*
 * The same serving dialog as CaiToTaiDlg, except that isEx returns true, so proceOper writes to
 * XiaoFeiCaiPingEx.
 */
package com.bralarel.qtyy.huaCaiEx;

import com.bralarel.qtyy.huaCai.CaiToTaiDlg;

import java.awt.Window;

/**
 * 已结账单(XiaoFeiCaiPingEx)的上菜，其余同 CaiToTaiDlg。
 */
public class CaiToDanDlgEx extends CaiToTaiDlg {

	public CaiToDanDlgEx() {
	}

	public CaiToDanDlgEx(Window owner) {
		super(owner);
	}

	@Override
	protected boolean isEx() {
		return true;
	}
}
