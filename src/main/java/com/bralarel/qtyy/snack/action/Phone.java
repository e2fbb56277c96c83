/*
 * Refreshes the phone-record dialog from the dialog manager, then shows it.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.book.PhoneRecodeDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 电话订餐
 */
public class Phone extends DesignAction
{

	/* (non-Javadoc)
	 * @see com.bralarel.framework.actions.ActionBase#performed(java.awt.event.ActionEvent)
	 */
	@Override
	public void performed(ActionEvent e)
	{
		PhoneRecodeDlg dlg = this.getSnackModelDlg().getDlgManager().getPhoneRecodeDlg();
		dlg.reflash();
		dlg.setVisible(true);
	}
}
