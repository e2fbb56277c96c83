/*
 * After the ckyjzzd permission check passes, refreshes the SnackBillPreviewDlg from the dialog
 * manager and shows it; a null authorized user ends the action.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackBillPreviewDlg;

import java.awt.event.ActionEvent;

public class Chadan extends DesignAction {

	public void performed(ActionEvent e) {
		if (getSnackModelDlg().getTYQXAuthUser("ckyjzzd", "FunctionDlg.ckzdAthenticator") == null)
			return;
		SnackBillPreviewDlg dlg = getSnackModelDlg().getDlgManager().getSnackBillPreviewDlg();
		dlg.reflash();
		dlg.setVisible(true);
	}
}
