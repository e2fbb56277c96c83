/*
 * Refreshes the PrnMonitorDlg from the dialog manager and shows it, with no permission check.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.prnMonitor.PrnMonitorDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class DspPrnMonitorDlg extends DesignAction{

	public void performed(ActionEvent e) {
		PrnMonitorDlg dlg = getDlgManager().getPrnMonitorDlg();
		dlg.reflash();
		dlg.setVisible(true);		
	}
}
