package com.bralarel.qtyy.gui.cai;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.dan.DspDanDlg;
import com.bralarel.qtyy.gui.jiuBa.DspDanJiuBaDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase
{

    private boolean yuDingDianCai = false;

    private Integer curCaiXiaoLeiPID = null;

    /**
     * Only JIU_XI triggers the coefficient rescaling after a dish is added.
     */
    public enum DianCaiModel
    {
        JIU_XI,
        SAN_DIAN,
    }

    private class FHDHDLAction extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // The category panel is rebuilt before it is shown, so it reflects current data.
            reflasDuiHuanDaLeiPanelForDL();
            showSubPanel(duiHuanDaLeiPanel);
        }

    }

    private class FHDHXLAction extends AbstractAction
    {

        @Override
        public void actionPerformed(ActionEvent arg0) {
            // This reloads the subcategories of the category last stored in dlPid.
            reflasDuiHuanXiaoLeiPanelByXL(dlPid);
            showSubPanel(duiHuanXiaoLeiPanel);
        }

    }

    private DianCaiModel dianCaiModel;

    private Integer xfdPID;
    private String xfdID;
    private String fuZhuTaiHao;
    private String fuZhuTaiMing;
    private Integer dlPid;
    private PanelCanBeTurnedForBtn duiHuanDaLeiPanel;
    private PanelCanBeTurnedForBtn duiHuanXiaoLeiPanel;
    private Integer curXfcpPid;
    private ButtonWrapper btnZuoFa;

    /**
     * 转义SQL字符串字面量中的单引号，null原样返回
     */
    private static String escapeSqlQuote(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * In bar mode, unless the batch is in JLMS mode, the card number is read from the order batch
     * by ID; otherwise it comes from the order by XiaoFeiDanID. On error the result is an empty
     * string.
     */
    private String getHYCardID(String xfdID) {
        String hyCardID = "";
        try
        {
            String sql = "";
            sql += "SELECT xfd.HuiYuanCaHao \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += "\tFROM Bi_DianCaiPiCi xfd \n";
                sql += String.format("\tWHERE xfd.ID = '%s' \n", escapeSqlQuote(xfdID));
            } else {
                sql += "\tFROM XiaoFeiDan xfd \n";
                sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", escapeSqlQuote(xfdID));
            }
            hyCardID = (String) executeSqlRetObj(sql);
        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return hyCardID;
    }

    /**
     * The member type is returned as text. It is empty when the order has no member, the type is
     * NULL, or the query fails.
     */
    private String getHYCardType(String xfdID) {
        String hyCardType = "";

        try
        {
            String sql = "";
            sql += "SELECT cm.MemberType  \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += "\tFROM Bi_DianCaiPiCi xfd \n";
            } else {
                sql += "\tFROM XiaoFeiDan xfd \n";
            }
            sql += "\tLEFT JOIN Crm_member cm ON xfd.MemberID = cm.ID \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += String.format("\tWHERE xfd.ID = '%s' \n", escapeSqlQuote(xfdID));
            } else {
                sql += String.format("\tWHERE xfd.XiaoFeiDanID = '%s' \n", escapeSqlQuote(xfdID));
            }

            Integer hyType = (Integer) executeSqlRetObj(sql);
            if (hyType != null) hyCardType = hyType.toString();

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return hyCardType;
    }

    /**
     * 获取会员已用于兑换的积分
     */
    private BigDecimal getXfJiFen(String xfdID) {
        String hyCardId = getHYCardID(xfdID);

        // 酒吧单据按点菜批次取会员卡号
        Integer pcPid = null;
        // For a bar order dialog the card is taken from its current batch. The 'DMD' filter below
        // applies only in that case, when a batch PID exists.
        DspDanDlg dlg = this.getDlgManager().getDspDanDlg(xfdID);
        if (dlg instanceof DspDanJiuBaDlg) {
            pcPid = ((DspDanJiuBaDlg) dlg).getPiCiPID();
            hyCardId = getHYCardID(getPiCiID(pcPid));
        }

        if (hyCardId == null || "".equals(hyCardId)) {
            return new BigDecimal(0);
        }

        BigDecimal xfJiFen = new BigDecimal(0);
        try
        {
            String sql = "";
            sql += "SELECT SUM(ISNULL(cp.XiaoHaoJiFen,0.00)*(ISNULL(cp.DianCaiShuLiang,0.00)"
                    + "-ISNULL(cp.TuiCaiShuLiang,0.00))) AS xfJiFen \n";
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)) {
                sql += "\tFROM Bi_DianCaiPiCi xfd \n";
                sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.DianCaiPiCi \n";
            } else {
                sql += "\tFROM XiaoFeiDan xfd \n";
                sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            }
            sql += "\tWHERE cp.JiFenDuiHuan = 1 \n";
            sql += String.format("\tAND xfd.HuiYuanCaHao = '%s' \n", escapeSqlQuote(hyCardId));
            if (getAppMode() == AppModel.BAR && !getActionManager().getKaiTaiAction().isJlmsINJiuBar(xfdID)
                    && pcPid != null) {
                sql += "\tAND xfd.MaiDanZhuangTai = 'DMD' \n";
            }
            xfJiFen = (BigDecimal) executeSqlRetObj(sql);
            if (xfJiFen == null) {
                xfJiFen = new BigDecimal(0);
            }

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return xfJiFen;
    }

    /**
     * This gives the net quantity (ordered − returned) of one dish already exchanged with this
     * card. For example, 3 ordered and 1 returned gives 2. Only XiaoFeiDan orders are counted, not
     * bar batches. A NULL sum or an error yields 0.
     */
    private BigDecimal getYdhShuL(String xfdID, String caiPingID) {
        String hyCardId = getHYCardID(xfdID);

        BigDecimal ydhShuL = new BigDecimal(0);
        try
        {
            String sql = "";
            sql += "SELECT SUM(ISNULL(cp.DianCaiShuLiang,0.00)-ISNULL(cp.TuiCaiShuLiang,0.00)) AS ydhShuLiang \n";
            sql += "\tFROM XiaoFeiDan xfd \n";
            sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON xfd.PID=cp.XiaoFeiD \n";
            sql += "\tWHERE cp.JiFenDuiHuan = 1 \n";
            sql += String.format("\tAND xfd.HuiYuanCaHao = '%s' \n", escapeSqlQuote(hyCardId));
            sql += String.format("\tAND cp.XiaFeiCaiPingID = '%s' \n", escapeSqlQuote(caiPingID));

            ydhShuL = (BigDecimal) executeSqlRetObj(sql);
            if (ydhShuL == null) {
                ydhShuL = new BigDecimal(0);
            }

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return ydhShuL;
    }

    /**
     * This is the member's available points, found through the card ID. It is 0 when no card
     * matches or the query fails.
     */
    private BigDecimal getHyJiFen(String xfdID) {
        String hyCardId = getHYCardID(xfdID);

        BigDecimal hyJiFen = new BigDecimal(0);
        try
        {
            String sql = "";
            sql += "SELECT cm.AvailableIntegral \n";
            sql += "\tFROM Crm_member cm \n";
            sql += "\tLEFT JOIN Crm_member_card cc ON cc.Member=cm.PID \n";
            sql += String.format("\tWHERE cc.ID='%s' \n", escapeSqlQuote(hyCardId));

            hyJiFen = (BigDecimal) executeSqlRetObj(sql);
            if (hyJiFen == null) {
                hyJiFen = new BigDecimal(0);
            }

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        return hyJiFen;
    }

    private String dianDuiHuanNormalCai(String cpID, String xfdName, Integer PeiCaiMainCai, Boolean renDian,
                                        Boolean showZuoFa, BigDecimal vipIntegral, BigDecimal vipMaxNumOfExc) {
        /*
         * 在把菜品加进去之前，先判断有没有单位价格，有多单位的，先弹出商品单位档案窗体
         */
        String sql = "\n";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM CPDanWeiJiaGe cpdwjg\n";
        sql += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
        sql += String.format("WHERE ISNULL(cp.AutoShowMulUnit,0) <> 1 AND cp.CaiPingID = '%s'\n", escapeSqlQuote(cpID));

        Integer unitNum = (Integer) executeSqlRetObj(sql);

        if (unitNum == null) {
            unitNum = 0;
        }

        DianCaiAction dcAction = getActionManager().getDianCaiAction();

        dcAction.setXfdName(xfdName);
        dcAction.setCaiPingID(cpID);
        dcAction.setPeiCaiMainCai(PeiCaiMainCai);
        if (renDian != null) {
            dcAction.setRenDian(renDian);
        }

        // unitNum counts unit-price rows for this dish, skipping dishes whose AutoShowMulUnit is
        // 1. The unit dialog opens only when at least one row exists; otherwise the action keeps
        // its current unit, price and quantity.
        if (unitNum + 1 > 1) {
            SetUnitDlg dlg = this.getDlgManager().getSetUnitDlg();
            dlg.setNeedToAuthority(false);
            dlg.setCaiPingID(cpID);
            dlg.setDspModel(SetUnitDlg.DspModel.TONT_JI);
            dlg.setDuiHuanFlg(true);
            dlg.setXfdID_dh(this.xfdID);
            dlg.setXiaoHaoJiFen(vipIntegral);

            dlg.setVisible(true);
            // Closing the unit dialog without a change returns an empty string before anything is
            // added, so no points are spent.
            if (!dlg.getDataChanged()) {
                return "";
            }
            // The points cost chosen in the unit dialog replaces the one passed in, and it is what
            // gets written to XiaoHaoJiFen below.
            vipIntegral = dlg.getXiaoHaoJiFen();
            CPDanWeiJiaGe dwjg = dlg.getCurDwjg();
            dcAction.setDianCaiShuLiang(dlg.getCurShuLiang());
            dcAction.setDanWei(dwjg.getDanWeiMing());
            dcAction.setJiaGe(dwjg.getJiaGe());
            dcAction.setDanGeTiCheng(BigDecimal.ZERO);
            if (dwjg.getNoBilling()) {
                // 赠送的情况
                dcAction.setTongJiDanWei(dwjg.getDanWeiMing());
                dcAction.setTongJiShuLiang(dlg.getCurShuLiang());
            }
        }

        // The dish is added first, and getNewCaiPid is read right after, because the points UPDATE
        // below targets that new row by PID.
        String ret = dcAction.execute();
        curXfcpPid = dcAction.getNewCaiPid();

        // In JIU_XI mode every 'DSD' row on the order is rescaled, not just the new one. The
        // quantity is divided by the row's old coefficient and multiplied by the order's
        // coefficient, and 0 or NULL counts as 1. For example, 2 at XiShu 1 on an order with XiShu
        // 10 becomes 20 at XiShu 10.
        if (dianCaiModel == DianCaiModel.JIU_XI) {
            sql = "UPDATE XiaoFeiCaiPing\n";
            sql += "SET DianCaiShuLiang = DianCaiShuLiang / ISNULL(xfcp.XiShu,1) * (CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END)\n";
            sql += "    ,XiShu = CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END \n";
            sql += "    ,IsJiuXi = 1\n";
            sql += "FROM XiaoFeiCaiPing xfcp\n";
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'\n", xfdPID);
            // With this global switch on, only rows with no workstation or this workstation's ID
            // are rescaled.
            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = this.getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", escapeSqlQuote(ws.getID()));
            }

            executeUpdateSql(sql);
        }

        // This marks the new dish as a points exchange and a gift, and records the staff name and
        // the points cost. A failure here is only logged, and the dish added above stays on the
        // order.
        try
        {
            // 需要更新的字段名称
            XiTongYongHu usrTmp = getUser();
            String sqlDH = "";
            sqlDH += "UPDATE XiaoFeiCaiPing \n";
            sqlDH += "\tSET JiFenDuiHuan = 1 \n";
            sqlDH += "\t,ZengSong = 1 \n";
            sqlDH += String.format(",ZengSongRen = '%s' \n", escapeSqlQuote(usrTmp.getStaffName()));
            // %f writes six decimals, so 12.5 is written as 12.500000.
            sqlDH += String.format(",XiaoHaoJiFen = %f \n", vipIntegral);

            // 添加的where条件
            sqlDH += String.format("WHERE PID = %d \n", curXfcpPid);
            executeUpdateSql(sqlDH);

        } catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }

        // The cooking-method lookup runs off the Swing event thread. done() runs back on that
        // thread, so the button click happens there. The showZuoFa field inside shadows the
        // parameter of the same name.
        new SwingWorker<Void, Void>()
        {

            @Override
            protected Void doInBackground() throws Exception {
                showZuoFa = needShowZFPanel();
                return null;
            }

            @Override
            protected void done() {
                if (showZuoFa) {
                    btnZuoFa.doClick();
                }
            }

            // Methods come from the dish, its subcategory unless the dish opts out, and its
            // category unless the dish or the subcategory opts out. The result is true only if at
            // least one method matches and no row carries NoShowZuoFa = 1.
            private Boolean needShowZFPanel() {
                String sql = "";
                sql += "SELECT zf.PID\n";
                sql += "       ,zf.CaiPingZuoFaName\n";
                sql += "       ,zf.JiaGe\n";
                sql += "       ,CAST(CASE WHEN ISNULL(t.cpNoShowZuoFa,0) = 1 THEN 1\n";
                sql += "             WHEN ISNULL(t.xlNoShowZuoFa ,0) = 1 THEN 1\n";
                sql += "             ELSE ISNULL(t.dlNoShowZuoFa,0) END AS TINYINT) NoShowZuoFa\n";
                sql += "FROM CaiPingZuofa zf\n";
                sql += "INNER JOIN (SELECT cp.PID cpPid\n";
                sql += "                  ,xl.PID xlPid\n";
                sql += "                  ,dl.PID dlPid\n";
                sql += "                  ,ISNULL(cp.BuJiChengXLZF,0) cpBuJiChengXLZF\n";
                sql += "                  ,ISNULL(cp.BuJiChengDLZF,0) cpBuJiChengDLZF\n";
                sql += "                  ,ISNULL(xl.BuJiChengDLZF,0) xlBuJiChengDLZF\n";
                sql += "                  ,ISNULL(cp.NoShowZuoFa,0) cpNoShowZuoFa\n";
                sql += "                  ,ISNULL(xl.NoShowZuoFa,0) xlNoShowZuoFa\n";
                sql += "                  ,ISNULL(dl.NoShowZuoFa,0) dlNoShowZuoFa\n";
                sql += "           FROM CaiPing cp \n";
                sql += "           INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
                sql += "           INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
                sql += String.format("           WHERE cp.CaiPingID = '%s') t ON (t.cpPid = zf.CaiP \n", escapeSqlQuote(cpID));
                sql += "                                       OR (t.xlPID = zf.CaiLei AND t.cpBuJiChengXLZF = 0)\n";
                sql += "                                       OR (t.dlPid = zf.CaiDaLei AND t.cpBuJiChengDLZF = 0 \n";
                sql += "                                                                  AND t.xlBuJiChengDLZF = 0))\n";
                sql += "ORDER BY zf.CaiP DESC\n";
                sql += "         ,zf.CaiLei DESC\n";
                sql += "         ,zf.CaiDaLei DESC\n";

                List<Object[]> data = executeSqlRetList(sql);

                // With no matching method the panel is never opened.
                if (data.isEmpty()) return false;
                else
                {
                    for (Object[] v : data)
                    {
                        // Column 3 is read as Byte, matching the TINYINT cast in the query.
                        Byte b = (Byte) v[3];
                        if (b == 1) return false;
                    }

                    return true;
                }

            }

            private Boolean showZuoFa = false;

        }.execute();

        return ret;
    }

    /**
     * This rebuilds the dish pane for the last selected subcategory.
     */
    public void refreshCaiPane() {
        rebuildCaiPingPane(curCaiXiaoLeiPID);
    }

    public void setYuDingDianCai(boolean yuDingDianCai) {
        this.yuDingDianCai = yuDingDianCai;
    }

    public boolean isYuDingDianCai() {
        return yuDingDianCai;
    }

    public void setFuZhuTaiMing(String fuZhuTaiMing) {
        this.fuZhuTaiMing = fuZhuTaiMing;
    }

    public String getFuZhuTaiMing() {
        return fuZhuTaiMing;
    }

    public void setFuZhuTaiHao(String fuZhuTaiHao) {
        this.fuZhuTaiHao = fuZhuTaiHao;
    }

    public String getFuZhuTaiHao() {
        return fuZhuTaiHao;
    }

}
