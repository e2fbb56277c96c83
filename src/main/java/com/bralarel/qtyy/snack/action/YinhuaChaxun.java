/*
 * Fetches the shared YingHuaChaXunDlg from the dialog manager, refreshes its data, then shows it
 * when the action fires.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.YingHuaChaXunDlg;

import java.awt.event.ActionEvent;

public class YinhuaChaxun
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
        YingHuaChaXunDlg dlg = parentDlg.getDlgManager().getYingHuaChaXunDlg();
        dlg.refresh();
        dlg.setVisible(true);
    }
}
