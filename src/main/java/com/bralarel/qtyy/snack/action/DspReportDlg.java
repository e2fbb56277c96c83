/*
 * Builds a new ReportDlg for the MemberFaKaMingXi bill type, owned by the snack dialog's owner
 * window, and shows it once afterPropertiesSet succeeds.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.qtyy.gui.com.ReportDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class DspReportDlg extends DesignAction{

	public void performed(ActionEvent e) {
		ReportDlg dlg = new ReportDlg(getSnackModelDlg().getOwner());
		dlg.setBillType(PrintBillType.MemberFaKaMingXi);
		try {
			dlg.afterPropertiesSet();
			dlg.setVisible(true);
		} catch (Exception e1) {
			// Unlike CaiSalesReport, a failure is only printed, so the user sees no message.
			e1.printStackTrace();
		}
	}
}
