/*
 * Multiplies the remaining quantity of the selected consumption item by a factor typed into
 * XiuGaiRenShuDlg, then stores the result. After the authority check and the selected-item check,
 * the dialog is relabelled with Duofen text keys, filled with the remaining quantity, and read
 * once it returns. A product that is not positive is rejected with a message.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

/**
 * 按输入的倍数修改当前菜品的数量
 */
public class Duofen extends DesignAction {

    public void performed(ActionEvent e) {
        if (!authority("jianShaoCaiPingShuLiang", "DspDanDlg.czsq.xgslTips"))
            return;
        XiaoFeiCaiPing cp = getSnackModelDlg().getCurXfcp();
        if (cp == null) {
            getSnackModelDlg().showMessageDialog(getSnackModelDlg().getStr("DspDanDlg.xuanZeCaiPing"));
            return;
        }
        // The remaining quantity is the ordered amount minus the returned amount; 5 ordered and 1
        // returned gives 4.
        BigDecimal shuLiang = cp.getDianCaiShuLiang().subtract(cp.getTuiCaiShuLiang());
        XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
        dlg.setTipsKeyInNorthPanel("Duofen.XiuGaiShuLiang");
        dlg.setTipsKeyInTextFieldPanel("Duofen.BeiShu");
        dlg.setErrorTips("Duofen.alter");
        Integer renShu = 1;
        if (renShu != null)
            dlg.reflash(shuLiang);
        else
            dlg.reflash(0);
        dlg.setVisible(true);
        // If the dialog reports no change, the item is left as it was.
        if (!dlg.getDataChanged())
            return;
        // The text is parsed as a double, and text that is not a number throws
        // NumberFormatException here. With 4 remaining and 2 entered, the new remaining quantity
        // is 8.
        shuLiang = shuLiang.multiply(BigDecimal.valueOf(Double.valueOf(dlg.getTextField().getText())));
        // compareTo returns 1 only for a positive value, so a zero or negative result is refused,
        // as with a factor of 0 or -1.
        if (shuLiang.compareTo(BigDecimal.ZERO) != 1) {
            getSnackModelDlg().showMessageDialog(getSnackModelDlg().getStr("Duofen.error"));
            return;
        }
        // Continuing the example, DianCaiShuLiang becomes 8 + 1 = 9, so the returned 1 is kept and
        // 8 remain.
        String sql = "";
        sql += "UPDATE XiaoFeiCaiPing\n";
        // The scaled value plus the returned quantity replaces DianCaiShuLiang.
        sql += String.format("SET DianCaiShuLiang = %s\n", shuLiang.add(cp.getTuiCaiShuLiang()));
        sql += String.format("WHERE PID = %d", cp.getPID());
        getSnackModelDlg().executeUpdateSql(sql);
        getSnackModelDlg().reflashBillPanel();
    }
}
