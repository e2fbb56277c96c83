/*
 * After a permission check, opens the manager's ChongZhiDlg with its setCheXiao flag switched on,
 * refreshing it before showing it; a null authorized user ends the action.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.ChongZhiDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class CheXiaoChongzhi extends DesignAction{

	public void performed(ActionEvent e) {
		if(getSnackModelDlg().getTYQXAuthUser("CheXiaoChongZhi", "FunctionDlg.gzhkAthenticator") == null){
			return;
		}
		
		ChongZhiDlg dlg = getDlgManager().getChongZhiDlg();
		dlg.setCheXiao(true);
		dlg.reflash();
		dlg.setVisible(true);		
	}
}
