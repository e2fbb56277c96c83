/*
 * Opens the member gift dialog only after getTYQXAuthUser returns a user for the liPingGuanLi
 * permission. A null result ends the handler without showing anything.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.tai.MemberGiftDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 礼品兑换
 */
public class LiPingDuiHuan extends DesignAction {

    public void performed(ActionEvent akEvent) {
        if (parentDlg.getTYQXAuthUser("liPingGuanLi",
                "FunctionDlg.lpdhAthenticator") == null) {
            return;
        }
        MemberGiftDlg dlg = getDlgManager().getMemberGiftDlg();
        dlg.setVisible(true);
        return;
    }
}
