/*
 * Shows HourBaoBiaoDlg only after two authorization checks pass, yingYeFenXi first and then
 * bnckqtyylbb; a null result from either stops the action.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.com.HourBaoBiaoDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class DspHourBaoBiao extends DesignAction{

	public void performed(ActionEvent e) {
		if (getSnackModelDlg().getTYQXAuthUser("yingYeFenXi", "FunctionDlg.yyfxAthenticator") == null){
			return;
		}
		// Unlike the first check, this call passes an extra true argument.
		if (getSnackModelDlg().getTYQXAuthUser("bnckqtyylbb", "FunctionDlg.yyfxAthenticator", true) == null){
			return;
		}
		HourBaoBiaoDlg dlg = getDlgManager().getHourBaoBiaoDlg();
		dlg.setVisible(true);		
	}
}
