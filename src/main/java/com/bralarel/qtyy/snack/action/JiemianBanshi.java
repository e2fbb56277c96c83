/*
 * Toggles whether dish images are shown. The new value is saved to the global settings, applied to
 * the screen, and the category pane is redrawn to match.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**  界面办事 */
public class JiemianBanshi extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		// Both calls negate the current isShowFoodImg value. The setting must be written before
		// setShowFoodImg flips it; otherwise the saved value would be the old one.
		parentDlg.getQjcsManager().setBoolValue(QJCSManager.g_IsShowFoodImg, !this.parentDlg.isShowFoodImg());
		this.parentDlg.setShowFoodImg(!this.parentDlg.isShowFoodImg());
		this.parentDlg.reflashCaiLeiPane();
	}

}
