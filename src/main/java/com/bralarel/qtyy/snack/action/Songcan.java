/*
 * Opens delivery for the current bill, creating a new bill first if none exists, after the same
 * two dish checks that Maidan uses; the Maidan helper is created once and kept. When the delivery
 * dialog reports a change, the current bill and food are cleared and the screen refreshed.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SongCanDlg;

import java.awt.event.ActionEvent;

/**
 * 送餐按钮
 *
 */
public class Songcan extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		if(maiDan == null) {
			maiDan = new Maidan();
			maiDan.setSnackModelDlg(getSnackModelDlg());
		}
		if (parentDlg.getCurrBillID() == null) {
			parentDlg.setCurrBillID(parentDlg.generatNewBill());
			parentDlg.setCurrPaiHao(null);
		}
		// 和买单做同样的验证
		if(!maiDan.validCaiPingBiXuanZuo()) {
			return;
		}
		if (!maiDan.validateZouFaLastAmount()) {
			return;
		}
		SongCanDlg dlg = getSnackModelDlg().getDlgManager().getSongCanDlg();
		dlg.getPhoneField().setText("");
		dlg.refresh(parentDlg.getCurrBillID());
		dlg.setVisible(true);
		if(!dlg.isDataChanged()) return;
		
		parentDlg.setCurrBillID(null);
		parentDlg.setCurrFoodPID(null);
		parentDlg.reflash();
	}
	
	private Maidan maiDan = null;
 
}
