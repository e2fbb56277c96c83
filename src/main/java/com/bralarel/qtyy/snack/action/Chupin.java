/*
 * Switches the snack dialog to its food pane, then refreshes the category pane.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Chupin extends DesignAction {

	public void performed(ActionEvent e) {
		getSnackModelDlg().switchPane(getSnackModelDlg().foodPane);
		getSnackModelDlg().reflashCaiLeiPane();		
	}
}
