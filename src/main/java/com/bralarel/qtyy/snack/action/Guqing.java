/*
 * Opens the sold-out management dialog only for a user who passes the permission check. The dish
 * category pane is redrawn after the dialog call returns.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.guQing.GuQingDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**  估清/活台 */
public class Guqing extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		// A null user from the permission check ends the action before any dialog opens.
		if(getSnackModelDlg()
				.getTYQXAuthUser("guQingGuanLi","FunctionDlg.gqglAthenticator") == null){
			return;
		}

		GuQingDlg dlg = getSnackModelDlg().getDlgManager().getGuQingDlg();
		dlg.reflash();
		dlg.setVisible(true);
		
		getSnackModelDlg().reflashCaiLeiPane();
	}

}
