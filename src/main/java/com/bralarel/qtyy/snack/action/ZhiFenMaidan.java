/*
 * Switches the snack dialog to a checkout pane for the current bill when both a bill and a dish
 * are selected. Before that it may ask for a number to store as the bill's TaiHao. Whether that
 * prompt appears, and the length it requires, come from global settings that are read once and
 * cached in fields. The checkout pane is created on first use, reused afterwards, and refreshed
 * for each bill.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.bill.SnackZhiWenJieZhangPane;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ZhiFenMaidan
    extends DesignAction
{
    /**
     * Cached global setting; it stays null until isNeedPaiHao first reads it.
     */
    private Boolean needPaiHao;
    /**
     * Cached required length; a value of 0 means any length is accepted.
     */
    private Integer ycdhLen;
    private SnackZhiWenJieZhangPane jieZhangpanel;

    public void performed(ActionEvent e)
    {
        String curBillID = getSnackModelDlg().getCurrBillID();
        Integer curFoodPID = getSnackModelDlg().getCurrFoodPID();
        if (curBillID != null &&
            curFoodPID != null)
        {
            // 选排号
            if (!inputPaiHao())
            {
                return;
            }

            if (jieZhangpanel == null)
            {
                jieZhangpanel = new SnackZhiWenJieZhangPane(parentDlg);
                jieZhangpanel.setOpaque(true);
                jieZhangpanel.setBackground(PopDlgBase.MAIN_COLOR);
                jieZhangpanel.setBorder(BorderFactory.
                                        createMatteBorder(0, 0, 3, 0,
                    Color.white));
            }
            jieZhangpanel.refresh(getSnackModelDlg().getCurrBillID());
            JPanel pane = PanelWraper.getExPanel(jieZhangpanel,
                "crystal_backgroup/crsytal.png", 0, 5, 7, 5);
            getSnackModelDlg().switchPane(pane);
            parentDlg.setFanJieZhang(false);
        }
    }

    private Boolean inputPaiHao()
    {
        // 选排号
        if (!isNeedPaiHao())
            return true;

        XiuGaiRenShuDlg dlg = parentDlg.getDlgManager().getXiuGaiRenShuDlg(); // 使用这个界面进行选择
        dlg.setTipsKeyInNorthPanel("XiuGaiPaiHaoDlg.tips");
        dlg.setTipsKeyInTextFieldPanel("XiuGaiPaiHaoDlg.paihao");
        dlg.setErrorTips("XiuGaiPaiHaoDlg.errorTips");
        // The shared dialog's empty check is switched off for this prompt and restored as soon as
        // it closes, so other users of the dialog keep their setting.
        Boolean oldFlag = dlg.isNeedEmptyCheck();
        dlg.setNeedEmptyCheck(false);  // 不进行空校验
        dlg.reflash("");
        dlg.setVisible(true);

        dlg.setNeedEmptyCheck(oldFlag);

        // Closing without changing the data keeps the current number and still lets checkout
        // proceed.
        if (!dlg.getDataChanged())
            return true;
        String paiHao = dlg.getTextField().getText();

        // With a length of 4, entering 123 shows the length error and returns false; with a length
        // of 0, any input is accepted, including an empty one.
        Integer len = getPaiHaoLen();
        // 如果制定了长度而与迎宾吗的长度不符合，报错
        if ((len != 0) && (len != paiHao.length()))
        {
            getSnackModelDlg().showMessageDialog(getSnackModelDlg().getMessageSource().
                                                 getMessage("KaiTaiDlg.ycdhcdbd",
                new String[]{ycdhLen.toString()}));
            return false;
        }
        // Stores the number in the database first, then in the dialog's current state.
        updatePaiHao(paiHao);
        //更新值
        parentDlg.setCurrPaiHao(paiHao);

        return true;
    }


    private boolean updatePaiHao(String paiHao)
    {
        // Input that PopDlgBase.isNull accepts is written as SQL NULL. Any other input is quoted
        // with its single quotes doubled, so A'1 becomes 'A''1'.
        if (!PopDlgBase.isNull(paiHao))
            paiHao = String.format("\'%s\'", paiHao.replace("'", "''"));
        else
            paiHao = "NULL";
        String sql = "\n";
        sql += "UPDATE XiaoFeiDan \n";
        sql += String.format("SET TaiHao = %s\n", paiHao);
        sql += String.format("WHERE XiaoFeiDanID = \'%s\'\n", parentDlg.getCurrBillID());

        return parentDlg.executeUpdateSql(sql);
    }

    private Boolean isNeedPaiHao()
    {
        if (needPaiHao == null)
        {
            needPaiHao = getSnackModelDlg().getQjcsManager().getBoolValue(QJCSManager.
                g_NeedFoodCardNum, false);
        }
        return needPaiHao;
    }

    private Integer getPaiHaoLen()
    {
        if (ycdhLen == null)
        {
            ycdhLen = getSnackModelDlg().getQjcsManager().getIntValue(QJCSManager.
                g_LenOfFoodCardNum, 0);
        }
        return ycdhLen;
    }
}
