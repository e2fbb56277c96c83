/*
 * Opens the adjustment dialog for the current bill and does nothing when no bill is selected. Once
 * setVisible returns, it refreshes the main screen so any change shows.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.com.TiaozhengLingTouDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class TiaoZhengLingTao extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		String billID = getSnackModelDlg().getCurrBillID();
		if(billID == null || billID.equals(""))
			return;
		
		TiaozhengLingTouDlg dlg = getSnackModelDlg().getDlgManager().getTiaozhengLingTouDlg();
		dlg.setXfdID(billID);
		dlg.reflash();
		dlg.setVisible(true);
		// 刷新主界面显示
		getSnackModelDlg().reflash();
	}

}
