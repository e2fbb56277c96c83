/*
 * Opens the cash drawer through the snack screen's cash box manager. The user must first pass the
 * drawer permission check; a null user ends the action.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/** 开钱箱 */
public class Kaiqianxiang extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		if(getSnackModelDlg()
				.getTYQXAuthUser("kaiQianXian","DspDanDlg.czsq.openCashBoxTips") == null)
			return;
		
		getSnackModelDlg().getCashBoxManager().open(null);
	}

}
