/*
 * Opens the daily settlement dialog after three gates pass in order. The in-memory g_CYSGRJ flag
 * must be true, with false as the default. Then getTYQXAuthUser must return a user for yingYeFenXi
 * and again for bnckqtyylbb.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.qtyy.gui.com.RiJieDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 每日结算
 */
public class MeiRiJieSuan extends DesignAction {

    public MeiRiJieSuan() {
    }

    public void performed(ActionEvent akEvent) {
		if(!QJCSInMemManager.getInstance().getBoolValue(
		        QJCSManager.g_CYSGRJ, false)){
		    return;
		}
        if (getSnackModelDlg().getTYQXAuthUser("yingYeFenXi",
                "FunctionDlg.yyfxAthenticator") == null) {
            return;
        }
        // This overload takes an extra true argument; a null result stops the handler like the
        // first check.
        if (getSnackModelDlg().getTYQXAuthUser("bnckqtyylbb",
                "FunctionDlg.yyfxAthenticator",true) == null) {
            return;
        }
        RiJieDlg dlg = getDlgManager().getRiJieDlg();
        dlg.setVisible(true);
    }
}
