/*
 * Member registration action: it fetches the registration dialog from the dialog manager, reloads
 * it and shows it.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.HuiYuanDengJiDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class HuiYuanDengJi extends DesignAction{
	@Override
	public void performed(ActionEvent e) {
		HuiYuanDengJiDlg dlg = getSnackModelDlg().getDlgManager().getHuiYuanDengJiDlg();
		dlg.reflash();
		dlg.setVisible(true);		
	}
}
