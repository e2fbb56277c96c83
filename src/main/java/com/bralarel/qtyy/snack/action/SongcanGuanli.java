/*
 * Refreshes and shows the delivery management dialog from the dialog manager; nothing is read back
 * from it afterwards.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SongCanGuanLiDlg;

import java.awt.event.ActionEvent;

/**
 * 送餐按钮后面的管理工作
 *
 */
public class SongcanGuanli extends DesignAction {
	
	@Override
	public void performed(ActionEvent e) {
		SongCanGuanLiDlg dlg = getSnackModelDlg().getDlgManager().getSongCanGuanLiDlg();
		dlg.refresh();
		dlg.setVisible(true);
	}
	
}
