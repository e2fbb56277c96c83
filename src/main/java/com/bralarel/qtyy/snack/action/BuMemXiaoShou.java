/*
 * After a permission check, shows the DeptYYBaoBiaoDlg that the dialog manager supplies, without
 * refreshing it first.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.com.DeptYYBaoBiaoDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class BuMemXiaoShou extends DesignAction{

	public void performed(ActionEvent e) {
		// A null user from getTYQXAuthUser means authorization failed, so the dialog is never
		// opened.
		if (parentDlg.getTYQXAuthUser("yingYeFenXi", "FunctionDlg.yyfxAthenticator") == null){
			return;
		}
		DeptYYBaoBiaoDlg dlg = getDlgManager().getDeptYYBaoBiaoDlg();
		dlg.setVisible(true);		
	}

}
