/*
 * After a permission check, opens the member management dialog in the cash-withdrawal operation
 * type. When the check returns a null user, the action ends without opening anything.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.MemberManageDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/** 会员/取现 */
public class HuiYuanQuXian extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		if(getSnackModelDlg()
				.getTYQXAuthUser("huiYuanCaiWu","FunctionDlg.gzhkAthenticator") == null){
			return;
		}

		MemberManageDlg dlg = getDlgManager().getMemberManageDlg();
		// The operation type is passed as a localized string looked up by key.
		dlg.setMemberOperationType(getSnackModelDlg().getStr("MemberOperationType.quXian"));
		dlg.setVisible(true);		
	}
	
}
