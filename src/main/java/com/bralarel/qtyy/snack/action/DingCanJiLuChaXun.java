/*
 * Refreshes the DingCanJiLuChaXunDlg from the dialog manager and shows it, with no permission
 * check.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.DingCanJiLuChaXunDlg;

import java.awt.event.ActionEvent;

public class DingCanJiLuChaXun extends DesignAction {

    public void performed(ActionEvent e) {
        DingCanJiLuChaXunDlg dlg = getDlgManager().getDingCanJiLuChaXunDlg();
        dlg.reflash();
        dlg.setVisible(true);
    }
}
