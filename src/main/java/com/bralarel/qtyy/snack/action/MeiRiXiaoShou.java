/*
 * Opens the daily report dialog once getTYQXAuthUser yields a user for the yingYeFenXi permission.
 * A null result stops without showing anything.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.com.DayBaoBiaoDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 每日销售
 */
public class MeiRiXiaoShou extends DesignAction {

    public MeiRiXiaoShou() {
    }

    public void performed(ActionEvent akEvent) {
        if (parentDlg.getTYQXAuthUser("yingYeFenXi",
                "FunctionDlg.yyfxAthenticator") == null) {
            return;
        }
        DayBaoBiaoDlg dlg = getDlgManager().getDayBaoBiaoDlg();
        dlg.setVisible(true);
    }
}
