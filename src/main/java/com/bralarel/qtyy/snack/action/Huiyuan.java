/*
 * Opens the member discount dialog loaded with the current bill's ID. The bill panel is redrawn
 * afterward so that the panel reflects any change made in the dialog.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.dan.MemberDiscountDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 会员
 */
public class Huiyuan extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		MemberDiscountDlg dlg = getSnackModelDlg().getDlgManager().getMemberDiscountDlg();
		dlg.reflash(getSnackModelDlg().getCurrBillID());
		dlg.setVisible(true);
		getSnackModelDlg().reflashBillPanel();
	}

}
