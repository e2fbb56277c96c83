/*
 * Shows the MemberBirthdayDlg from the dialog manager, with no refresh and no permission check.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.MemberBirthdayDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class DspMemberBirthdayDlg extends DesignAction{

	public void performed(ActionEvent e) {
		MemberBirthdayDlg dlg = getDlgManager().getMemberBirthdayDlg();
		dlg.setVisible(true);
	}
}
