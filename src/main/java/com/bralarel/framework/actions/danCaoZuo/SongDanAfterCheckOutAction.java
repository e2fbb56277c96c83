/*
 * Runs the send steps against the history (Ex) tables of settled bills.
 */
package com.bralarel.framework.actions.danCaoZuo;

/**
 * 结账后送单：单已转入历史单(XiaoFeiDanEx)，把其中待送的菜品送到厨房。
 */
public class SongDanAfterCheckOutAction extends SongDanAction {
	@Override
	protected String ex() {
		return "Ex";
	}
}
