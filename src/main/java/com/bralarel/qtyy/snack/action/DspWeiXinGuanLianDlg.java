/*
 * Refreshes the WeiXinGuanLianDlg from the dialog manager and shows it, with no permission check.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.member.WeiXinGuanLianDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 微信关联
 */
public class DspWeiXinGuanLianDlg extends DesignAction {

    public void performed(ActionEvent e) {
        WeiXinGuanLianDlg dlg = getDlgManager().getWeiXinGuanLianDlg();
        dlg.reflash();
        dlg.setVisible(true);
    }
}
