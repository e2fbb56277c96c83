/*
 * Toggles the extra function area by reading whether it is showing and setting the opposite.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class MoreFunction extends DesignAction {

    public MoreFunction() {
    }

    /**
     * Overrides the inherited actionPerformed so the Swing event goes straight to performed.
     */
    public void actionPerformed(ActionEvent e) {
        performed(e);
    }

    public void performed(ActionEvent arg0) {
        boolean visible = getSnackModelDlg().moreFunShwoing();
        getSnackModelDlg().setMoreFunVisible(!visible);
    }
}
