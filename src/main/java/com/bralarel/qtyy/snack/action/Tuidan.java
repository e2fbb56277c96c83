/*
 * Settles the current bill through the shared SnackJieZhangAction using the CGJZ settlement
 * method. It first checks that a bill is open, and shows any non-success result string to the
 * user.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Tuidan
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
        // With no current bill there is nothing to settle, so a localized tip is shown instead.
        if (parentDlg.getCurrBillID() == null)
        {
            parentDlg.
                showMessageDialog(parentDlg.getStr(
                "SnackModelDlg.billOperationTips"));
            return;
        }

        SnackJieZhangAction jzAction = parentDlg.getActionManager().getSnackJieZhangAction();
        jzAction.setXfdID(parentDlg.getCurrBillID());
        jzAction.setJzfs(JieZhangFangShi.CGJZ);
        String ret = jzAction.execute();
        // Any returned string other than the SUCCESS constant itself is shown as the error
        // message.
        if (ret != ActionBase.SUCCESS)
        {
            parentDlg.
                  showMessageDialog(ret);
            return ;
        }
    }
}
