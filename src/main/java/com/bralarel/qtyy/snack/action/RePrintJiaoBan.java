/*
 * Refreshes and shows the reprint dialog from the dialog manager; the action reads nothing back
 * once it is shown.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.tai.RePrnJiaoBanDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class RePrintJiaoBan extends DesignAction{
	
	@Override
	public void performed(ActionEvent e) {
		RePrnJiaoBanDlg dlg = getDlgManager().getRePrnJiaoBanDlg();
		dlg.reflash();
		dlg.setVisible(true);
	}

}
