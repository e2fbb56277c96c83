/*
 * Shows the member consumption detail dialog from the dialog manager as it is, with no reload
 * before showing it.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.tai.HuiYuanXiaoFeiMingXiDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class HuiyuanChaXun extends DesignAction{

	@Override
	public void performed(ActionEvent e) {
		HuiYuanXiaoFeiMingXiDlg dlg = getSnackModelDlg().getDlgManager().getHuiYuanXiaoFeiMingXiDlg();
		dlg.setVisible(true);		
	}

}
