/*
 * Runs a one-step checkout of the current bill. With no bill selected it shows a tip and stops.
 * Otherwise it passes the bill ID and the KSJZ mode to the shared SnackJieZhangAction and shows
 * the returned text if that fails. On success it clears the current bill and pai hao, refreshes
 * the dialog and opens the cash box.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class KuaisuJiezhang extends DesignAction {

    public KuaisuJiezhang() {
    }

    public void performed(ActionEvent akEvent) {
        if (parentDlg.getCurrBillID() == null) {
            parentDlg.showMessageDialog(parentDlg
                    .getStr("SnackModelDlg.billOperationTips"));
            return;
        }
        // The action object comes from the action manager, so its bill ID and mode are set again
        // on every call before execute.
        SnackJieZhangAction jzAction = parentDlg.getActionManager()
                .getSnackJieZhangAction();
        jzAction.setXfdID(parentDlg.getCurrBillID());
        jzAction.setJzfs(JieZhangFangShi.KSJZ);
        String ret = jzAction.execute();
        if (ret != ActionBase.SUCCESS) {
            // 出错了
            parentDlg.showMessageDialog(ret);
            return;
        }
        parentDlg.setCurrBillID(null);
        parentDlg.setCurrPaiHao(null);
        parentDlg.reflash();
        parentDlg.getCashBoxManager().open(parentDlg.getCurrBillID());
    }
}
