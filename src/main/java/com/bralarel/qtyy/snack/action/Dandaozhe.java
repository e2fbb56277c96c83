/*
 * Behind the daZhe authority check, opens CaiPingDaZheDlg for the selected consumption item and
 * refreshes the snack dialog afterwards. With no item selected, it shows a choose-item message
 * instead.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.dan.CaiPingDaZheDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 单菜打折
 */
public class Dandaozhe extends DesignAction {

    public void performed(ActionEvent e) {
        if (!authority("daZhe", "DspDanDlg.czsq.dzTips"))
            return;
        XiaoFeiCaiPing cp = getSnackModelDlg().getCurXfcp();
        if (cp == null) {
            getSnackModelDlg().showMessageDialog(getSnackModelDlg().getStr("DspDanDlg.xuanZeCaiPing"));
            return;
        }
        CaiPingDaZheDlg dlg = getDlgManager().getCaiPingDaZheDlg();
        dlg.reflash(cp);
        dlg.setVisible(true);
        // Runs after the setVisible call returns, so the view is redrawn once the dialog is done.
        getSnackModelDlg().reflash();
    }
}
