/*
 * Calls reflash(false) on the label-print dialog from the dialog manager, then shows it.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.comm.LabelPrnDlg;

import java.awt.event.ActionEvent;

/**
 * PrnLabel
 */
public class PrnLabel extends DesignAction
{
	/* (non-Javadoc)
	 * @see com.bralarel.framework.actions.ActionBase#performed(java.awt.event.ActionEvent)
	 */
	@Override
	public void performed(ActionEvent e)
	{
		final LabelPrnDlg dlg = this.getSnackModelDlg().getDlgManager().getLabelPrnDlg();
		dlg.reflash(false);
		dlg.setVisible(true);
	}

}
