/*
 * Starts checkout of the current bill and switches the main dialog to the checkout panel.
 * performed first runs checkValidate, then stops on workstations flagged NoCheckout, recalculates
 * the bill with SnackJiSuanDanAction and writes billBeiZhu into its BeiZhu column. It then shows
 * the refreshed checkout panel with the operation buttons disabled. MutiMaidan reuses this class
 * for its final step, so the validation chain also guards merged bills. Config values are read
 * lazily and cached in fields for the life of the instance.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.PanelWraper;
import com.bralarel.qtyy.gui.tai.PaiHaoDlg;
import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackJieZhangPane;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 买单
 */
public class Maidan extends DesignAction {

    private SnackJieZhangPane jieZhangpanel;

    public Maidan() {
    }

    public void performed(ActionEvent akEvent) {
        // On a failed check the operation buttons are turned back on so work on the bill can
        // continue.
        if (!checkValidate()) {
            parentDlg.setAllOperBtnsAble(true);
            return;
        }
        Prn_WorkStation ws = SpringContextAdapter.getInstance()
                .getQjcsManager().getWorkstation();
        if (ws.getNoCheckout()) {
            this.getSnackModelDlg().showMessageDialog(
                    getSnackModelDlg().getStr("DspDanDlg.NoCheckout"));
            return;
        }

        // The bill is recalculated before it is displayed; if that does not report SUCCESS, the
        // buttons are restored and the panel is not switched.
        SnackJiSuanDanAction jiSuanDanAction = getActionManager()
                .getSnackJiSuanDanAction();
        jiSuanDanAction.setXfdID(getSnackModelDlg().getCurrBillID());
        if (jiSuanDanAction.execute() != ActionBase.SUCCESS) {
            parentDlg.setAllOperBtnsAble(true);
            return;
        }
        // Runs only after a successful calculation and overwrites BeiZhu with billBeiZhu on every
        // checkout.
        updateBillInof(getSnackModelDlg().getCurrBillID());
        // The panel is fetched from the dialog once and cached, while styling and refresh(billID)
        // repeat on each call.
        if (jieZhangpanel == null) {
            jieZhangpanel = parentDlg.getJieZhangpanel();
        }
        jieZhangpanel.setOpaque(true);
        jieZhangpanel.setBackground(PopDlgBase.MAIN_COLOR);
        jieZhangpanel.setBorder(BorderFactory.createMatteBorder(0, 0, 3, 0,
                Color.white));
        jieZhangpanel.refresh(getSnackModelDlg().getCurrBillID());
        JPanel pane = PanelWraper.getExPanel(jieZhangpanel,
                "crystal_backgroup/crsytal.png", 0, 5, 7, 5);
        getSnackModelDlg().switchPane(pane);
        parentDlg.setFanJieZhang(false);
        parentDlg.setAllOperBtnsAble(false);
    }

    /**
     * Checks run in order and stop at the first failure, so the pai hao prompt, which writes to
     * the database, only runs when every earlier check passed. A null bill fails with no message
     * of its own.
     */
    private boolean checkValidate() {
        String curBillID = getSnackModelDlg().getCurrBillID();
        getSnackModelDlg().getCurrFoodPID();
        if (curBillID == null) {
            return false;
        }
        if (!validCaiPingBiXuanZuo()) {
            return false;
        }
        if (!validateZouFaLastAmount()) {
            return false;
        }
        if (!getDlgManager().getDspDanDlg(null).authority("jieZhang",
                "DspDanDlg.czsq.jzTips")) {
            return false;
        }
        if (!inputPaiHao()) {
            return false;
        }
        return true;
    }

    private void updateBillInof(String billID) {
        // Both values pass through escapeSqlLiteral; a note of A'B becomes BeiZhu = 'A''B'.
        String sql = String.format("UPDATE XiaoFeiDan SET "
                + "BeiZhu = '%s' " + "WHERE XiaoFeiDanID = '%s'",
                escapeSqlLiteral(getBillBeiZhu()), escapeSqlLiteral(billID));
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }

    /**
     * Doubles every single quote so the text stays inside a quoted SQL literal, e.g. it's becomes
     * it''s. A null comes back as null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Default note written to the bill by updateBillInof; callers can replace it through
     * setBillBeiZhu before performed runs.
     */
    private String billBeiZhu = "堂食";

    /**
     * Null means the config has not been read yet; see isNeedPaiHao.
     */
    private Boolean needPaiHao;

    private Integer ycdhLen;

    /**
     * Any row returned for the current bill blocks checkout. Each row's first four values fill the
     * format text, and the tips are joined with a full-width comma, so two rows give tip1，tip2.
     * Null or empty data passes.
     */
    public boolean validateZouFaLastAmount() {
        List<Object[]> data = DianCaiDlg
                .findCaiPingZouFaLastAmountDetail(getSnackModelDlg()
                        .getCurrBillID());
        if (data != null && !data.isEmpty()) {
            String formatStr = getSnackModelDlg().getStr(
                    "DianCaiDlg.BiXuanZuoFaInTypeGeShuTips");
            String tips = "";
            for (Iterator i = data.iterator(); i.hasNext();) {
                Object[] v = (Object[]) i.next();
                String tip = String.format(formatStr, v[0], v[1], v[2], v[3]);
                if (tips.equals("")) {
                    tips = tip;
                } else
                    tips = tips + "，" + tip;
            }
            getSnackModelDlg().showMessageDialog(tips);
            return false;
        }
        return true;
    }

    /**
     * Same pattern as validateZouFaLastAmount but with three values per row and a different
     * message key; any row blocks checkout.
     */
    public boolean validCaiPingBiXuanZuo() {
        List<Object[]> data = DianCaiDlg
                .findCaiPingBiXuanZuoDetail(getSnackModelDlg().getCurrBillID());
        if (data != null && !data.isEmpty()) {
            String formatStr = getSnackModelDlg().getStr(
                    "DianCaiDlg.BiXuanZuoFaGeShuTips");
            String tips = "";
            for (Object[] v : data) {
                String tip = String.format(formatStr, v[0], v[1], v[2]);
                if (tips.equals("")) {
                    tips = tip;
                } else
                    tips = tips + "，" + tip;
            }
            getSnackModelDlg().showMessageDialog(tips);
            return false;
        }
        return true;
    }

    /**
     * When the config does not ask for a pai hao this passes at once. Otherwise the dialog is
     * refreshed and shown, and a dialog that reports no change aborts checkout.
     */
    private Boolean inputPaiHao() {
        if (!isNeedPaiHao()) {
            return true;
        }
        PaiHaoDlg dlg = parentDlg.getDlgManager().getPaiHaoDlg();
        dlg.reflash();
        dlg.setVisible(true);
        if (!dlg.getDataChanged()) {
            return false;
        }
        // The database row and the dialog's current pai hao both take the same text field value.
        updatePaiHao(dlg.getTfYCDH().getText(), dlg.getTfRenShu().getText());
        parentDlg.setCurrPaiHao(dlg.getTfYCDH().getText());
        return true;
    }

    /**
     * An empty pai hao is written as SQL NULL and an empty head count as '0'. Other input has its
     * quotes doubled, so A'1 becomes TaiHao = 'A''1'. Returns the dialog's update result, which
     * inputPaiHao ignores.
     */
    private boolean updatePaiHao(String paiHao, String renShu) {
        if (!PopDlgBase.isNull(paiHao)) {
            // 用户输入，转义单引号
            paiHao = String.format("'%s'", paiHao.replace("'", "''"));
        } else
            paiHao = "NULL";
        if (PopDlgBase.isNull(renShu)) {
            renShu = "0";
        }
        String sql = "\n";
        sql += "UPDATE XiaoFeiDan \n";
        sql += String.format("SET TaiHao = %s\n", paiHao);
        sql += String.format("    ,RenShu = '%s'\n", renShu.replace("'", "''"));
        sql += String.format("WHERE XiaoFeiDanID = '%s'\n",
                escapeSqlLiteral(parentDlg.getCurrBillID()));
        return parentDlg.executeUpdateSql(sql);
    }

    /**
     * Reads g_NeedFoodCardNum once, with false as the default, and caches it; later config changes
     * are not seen by this instance.
     */
    private Boolean isNeedPaiHao() {
        if (needPaiHao == null) {
            needPaiHao = getSnackModelDlg().getQjcsManager().getBoolValue(
                    QJCSManager.g_NeedFoodCardNum, false);
        }
        return needPaiHao;
    }

    /**
     * Same caching for g_LenOfFoodCardNum, with 0 as the default.
     */
    private Integer getPaiHaoLen() {
        if (ycdhLen == null) {
            ycdhLen = getSnackModelDlg().getQjcsManager().getIntValue(
                    QJCSManager.g_LenOfFoodCardNum, 0);
        }
        return ycdhLen;
    }

    public void setBillBeiZhu(String billBeiZhu) {
        this.billBeiZhu = billBeiZhu;
    }

    public String getBillBeiZhu() {
        return billBeiZhu;
    }

}
