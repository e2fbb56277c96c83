/*
 * Hides the snack dialog and then disposes it, releasing its window resources, when the action
 * fires.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Tuichu
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
        getSnackModelDlg().setVisible(false);
        getSnackModelDlg().dispose();
    }
}
