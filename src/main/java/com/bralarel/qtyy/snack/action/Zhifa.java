/*
 * Passes the current bill ID and dish PID to the snack dialog's zuoFaPane, switches to that pane,
 * then refreshes it so it loads for that dish. Nothing happens unless both values are set.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Zhifa
    extends DesignAction
{

    public void performed(ActionEvent e)
    {
        if (getSnackModelDlg().getCurrBillID() != null &&
            getSnackModelDlg().getCurrFoodPID() != null)
        {
            getSnackModelDlg().zuoFaPane.setCurBillID(
                getSnackModelDlg().getCurrBillID());
            getSnackModelDlg().zuoFaPane.setCurFoodPID(
                getSnackModelDlg().getCurrFoodPID());
            getSnackModelDlg().switchPane(getSnackModelDlg().zuoFaPane);
            getSnackModelDlg().zuoFaPane.refresh();
        }
    }
}
