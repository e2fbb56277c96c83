/*
 * Refreshes the GuaZhangHuiKuanDlg from the dialog manager and shows it, with no permission check.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.dan.GuaZhangHuiKuanDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 显示挂帐回款
 */
public class DspGuaZhangHuiKuanDlg extends DesignAction {

    public void performed(ActionEvent e) {
        GuaZhangHuiKuanDlg gzhkDlg = getDlgManager().getGuaZhangHuiKuanDlg();
        gzhkDlg.reflash();
        gzhkDlg.setVisible(true);
    }
}
