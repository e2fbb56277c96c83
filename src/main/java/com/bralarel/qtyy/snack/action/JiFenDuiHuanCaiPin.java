/*
 * Toggles the parent screen's points-redemption mode; each press flips the flag between on and
 * off.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/** 积分兑换 */
public class JiFenDuiHuanCaiPin extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		if(parentDlg.isJiFenDuiHuanCaiPin()){
			parentDlg.setJiFenDuiHuanCaiPin(false);
		}else{
			parentDlg.setJiFenDuiHuanCaiPin(true);
		}
	}

}
