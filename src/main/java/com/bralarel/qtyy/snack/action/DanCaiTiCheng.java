/*
 * Opens SetTiChengRenDlg for the selected consumption item and writes the chosen name into that
 * row's TiChengRen column with an UPDATE, then refreshes the bill panel. Nothing happens when no
 * item is selected.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.com.SetTiChengRenDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 提成人设置
 */
public class DanCaiTiCheng extends DesignAction {

    public void performed(ActionEvent e) {
        XiaoFeiCaiPing caiPing = getSnackModelDlg().getCurXfcp();
        if (null == caiPing)
            return;
        updateTiChengRen(caiPing);
        getSnackModelDlg().reflashBillPanel();
    }

    private void updateTiChengRen(XiaoFeiCaiPing caiPing) {
        SetTiChengRenDlg dlg = getDlgManager().getSetTiChengRenDlg();
        dlg.reflash();
        dlg.setVisible(true);
        // The result is read after setVisible returns; an unchanged dialog leaves the row
        // untouched.
        if (!dlg.isDataChanged()) {
            return;
        }
        String tcr = dlg.getCurYongHuName();
        String sql = "UPDATE XiaoFeiCaiPing\n";
        // A null or empty name stores NULL. Otherwise each single quote is doubled so the name
        // stays inside the SQL literal; a name with one apostrophe is written with two.
        if (tcr != null && !"".equals(tcr)) {
            sql += String.format("SET TiChengRen = '%s'\n", tcr.replace("'", "''"));
        } else {
            sql += "SET TiChengRen = NULL\n";
        }
        sql += String.format("WHERE PID = %d\n", caiPing.getPID());
        getSnackModelDlg().executeUpdateSql(sql);
    }
}
