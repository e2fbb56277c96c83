/*
 * After the huiYuanKa permission check, refreshes KaWuGuanLiDlg in its FOR_GUASHI display mode and
 * shows it; a null authorized user ends the action.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.KaWuGuanLiDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 卡物挂失
 */
public class DspKaWuGuanLiDlg extends DesignAction {

	public void performed(ActionEvent e) {
		if (getSnackModelDlg().getTYQXAuthUser("huiYuanKa", "FunctionDlg.kykglAthenticator") == null){
			return;
		}
		
		KaWuGuanLiDlg dlg = getDlgManager().getKaWuGuanLiDlg();
		dlg.reflash(KaWuGuanLiDlg.DspModel.FOR_GUASHI);
		dlg.setVisible(true);		
	}
}
