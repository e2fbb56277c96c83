/*
 * Button action that gets the staff registration dialog from the snack screen's dialog manager,
 * reloads its contents, then shows it.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.FangTangYuanGongDengJiDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class FangTangDengJi extends DesignAction{
	@Override
	public void performed(ActionEvent e) {
		FangTangYuanGongDengJiDlg dlg = getSnackModelDlg().getDlgManager().getFangTangYuanGongDengJiDlg();
		dlg.reflash();
		dlg.setVisible(true);		
	}
}
