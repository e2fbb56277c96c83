/*
 * After the ckyjzzd permission check, refreshes and shows the DspFanJieZhangDlg from the dialog
 * manager; a null authorized user ends the action.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.shouYin.DspFanJieZhangDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class DspFanJieZhang extends DesignAction {

	public void performed(ActionEvent e) {
		if (getSnackModelDlg().getTYQXAuthUser("ckyjzzd", "FunctionDlg.ckzdAthenticator") == null)
			return;
		DspFanJieZhangDlg dlg = getDlgManager().getDspFanJieZhangDlg();
		dlg.reflash();
		dlg.setVisible(true);
	}
}
