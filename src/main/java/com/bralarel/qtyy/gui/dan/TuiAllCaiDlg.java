/*
 * Reuses the whole-order gift dialog, but fills its reason list from TuiCaiYanYing and, on
 * confirm, returns the whole order under authUser's staff name.
 */
package com.bralarel.qtyy.gui.dan;

import java.awt.Window;

/**
 * 全单退菜：与全单赠送(ZengAllCaiDlg)同一界面，原因取退菜原因，确定时整单退菜。
 */
public class TuiAllCaiDlg extends ZengAllCaiDlg {

	public TuiAllCaiDlg() {
	}

	public TuiAllCaiDlg(Window owner) {
		super(owner);
	}

	@Override
	protected String getYuanYinSql() {
		String sql = "";
		sql += "SELECT TuiCaiYanYingName\n";
		sql += "FROM TuiCaiYanYing\n";
		sql += "ORDER BY TuiCaiYanYingID ASC\n";
		return sql;
	}

	@Override
	protected void commit() {
		tuiAllCai(xfdId, getCurTcyy(), authUser.getStaffName());
	}

	public String getCurTcyy() {
		return getCurZcyy();
	}
}
