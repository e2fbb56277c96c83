/*
 * Opens DaZheDlg for the current bill when one is open and the daZhe authority check passes. The
 * whole snack dialog is refreshed afterwards.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.dan.DaZheDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 全单折
 */
public class Quandanzhe extends DesignAction
{
	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.DesignAction#performed(java.awt.event.ActionEvent)
	 */
	@Override
	public void performed(ActionEvent e)
	{
		String billID = getSnackModelDlg().getCurrBillID();
		if (null == billID || billID.equals(""))
		{
			return;
		}

		// A false result from authority ends the action before the dialog is shown.
		if(!authority("daZhe","DspDanDlg.czsq.dzTips"))
		{
			return;
		}
		DaZheDlg dlg = this.getDlgManager().getDaZheDlg();
		dlg.reflash(billID);
		dlg.setVisible(true);
		getSnackModelDlg().reflash();
	}

}
