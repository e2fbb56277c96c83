/*
 * Shows the day statistics dialog from the dialog manager without refreshing it first or reading
 * anything back.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackDayStatisticDlg;

import java.awt.event.ActionEvent;

/**
 * 日结按钮动作类
 *
 */
public class Rijie extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		SnackDayStatisticDlg dlg = getSnackModelDlg().getDlgManager().getSnackDayStatisticDlg();
		dlg.setVisible(true);
	}

}
