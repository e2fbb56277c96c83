/*
 * Opens a report dialog, owned by the snack dialog's owner window, for the MemberTuiKaMingXi print
 * bill type. Setup errors are only printed to the error stream.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.qtyy.gui.com.ReportDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class TuiKaMingXi extends DesignAction
{
	@Override
	public void performed(ActionEvent e)
	{
		 ReportDlg dlg = new ReportDlg(getSnackModelDlg().getOwner());
		 dlg.setBillType(PrintBillType.MemberTuiKaMingXi);
		 try
		{
		 	// Setup runs after the bill type is set and before the dialog is shown; if it throws,
		 	// the dialog never appears.
		 	dlg.afterPropertiesSet();
		 	dlg.setVisible(true);
		}
		catch (Exception e1)
		{
		 	e1.printStackTrace();
		}
	}
}
