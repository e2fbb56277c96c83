package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.beans.CPDanWeiJiaGe;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import java.util.List;
import java.util.Vector;

public class DianCaiDlg extends PopDlgBase {

    public static List<Object[]> findCaiPingZouFaLastAmountDetail(
            String xfdID) {
        String sql = "";

        sql += "SELECT xfcp.XiaFeiCaiPingName\n";
        sql += "     , lx.Name\n";
        // Returns dish name, category name, required count, chosen count and dish PID for each
        // unsent dish and method category that still lacks choices. A null Amount becomes 0 and
        // can never be lacking.
        sql += "     , ISNULL(mn.Amount, 0) Amount\n";
        sql += "     ,(SELECT COUNT(1) \n";
        sql += "       FROM CaiShiFa csf\n";
        sql += "       INNER JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n";
        sql += "       INNER JOIN CaiPingZuoFa zf ON zf.CaiPingZuoFaName = zfsf.Name\n";
        sql += "       INNER JOIN ZuoFaLeiBie sub_lx ON sub_lx.PID = zf.LeiBie\n";
        sql += "       WHERE csf.Cai = xfcp.PID\n";
        sql += "             AND sub_lx.PID = lx.PID) selCount\n";
        sql += "     , xfcp.PID\n";
        sql += "FROM ZuoFaLeiBie lx\n";
        sql += "INNER JOIN MN_CaiAndZuoFaLeiBie mn ON mn.ZuoFaLeiBie = lx.PID\n";
        sql += "INNER JOIN CaiPing cp ON cp.PID = mn.CaiP\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // A null Hide counts as visible.
        sql += "WHERE ISNULL(mn.Hide, 0) <> 1\n";
        sql += "    AND (SELECT COUNT(1) \n";
        sql += "         FROM CaiShiFa csf\n";
        sql += "         INNER JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa = csf.PID\n";
        sql += "         INNER JOIN CaiPingZuoFa zf ON zf.CaiPingZuoFaName = zfsf.Name\n";
        sql += "         INNER JOIN ZuoFaLeiBie sub_lx ON sub_lx.PID = zf.LeiBie\n";
        sql += "         WHERE csf.Cai = xfcp.PID\n";
        // This repeats the selCount subquery, so both must change together. E.g. Amount 2 with 1
        // chosen returns a row.
        sql += "               AND sub_lx.PID = lx.PID) < Amount\n";
        sql += "    AND xfcp.SCZhuangTai = 'DSD'\n";
        sql += String.format("  AND xfd.XiaoFeiDanID = '%s'\n",
                xfdID == null ? null : xfdID.replace("'", "''"));

        // With this flag on, only dishes with no OrderWSId or with this workstation's ID are
        // included.
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }

        // CONVERT needs every lx.ID to be numeric text, otherwise the query fails.
        sql += "ORDER BY xfcp.PID, CONVERT(INT, lx.ID) DESC\n";
        List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(sql);
        return data;
    }

    public static List<Object[]> findCaiPingBiXuanZuoDetail(
            String xfdID) {
        String sql = "";
        sql += "SELECT xfcp.XiaFeiCaiPingName\n";
        sql += "     , cp.BiXuanZuoFaGeShu\n";
        sql += "     , COUNT(zfsf.PID) yxzfgs\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // LEFT JOINs keep dishes with no chosen methods. COUNT skips the nulls, so they count 0.
        // E.g. 3 required and 1 chosen returns a row with yxzfgs 1.
        sql += "LEFT JOIN CaiShiFa csf ON csf.Cai = xfcp.PID\n";
        sql += "LEFT JOIN ZuoFaInShiFa zfsf ON zfsf.ShiFa=csf.PID\n";
        sql += "WHERE ISNULL(cp.BiXuanZuoFaGeShu, 0) > 0\n";
        sql += String.format("  AND xfd.XiaoFeiDanID = '%s'\n",
                xfdID == null ? null : xfdID.replace("'", "''"));
        sql += "  AND xfcp.SCZhuangTai = 'DSD'\n";

        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = SpringContextAdapter.getInstance().getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }

        // Grouping is by dish name, so same-named unsent dishes in one order share one count.
        sql += "GROUP BY xfcp.XiaFeiCaiPingName\n";
        sql += "       , cp.BiXuanZuoFaGeShu\n";
        sql += "HAVING COUNT(zfsf.PID) < cp.BiXuanZuoFaGeShu\n";

        List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(sql);

        return data;
    }

    /**
     * JIU_XI makes dianNormalCai rescale quantities by the order factor. SAN_DIAN leaves them as
     * entered.
     */
    public enum DianCaiModel {
        JIU_XI,
        SAN_DIAN
    }

    private DianCaiModel dianCaiModel;

    private Integer xfdPID;
    private String xfdID;

    /**
     * An empty list selects the whole-order branch, scoped by xfdPID.
     */
    private void deleteAllXfcp(){
        List<Integer> pids = new Vector<Integer>();
        deleteXfcps(pids);
    }

    // An empty list deletes every unsent dish of the current order.
    private void deleteXfcps(List<Integer> xfcpPids) {
        String strPids = "";
        // Builds a comma list for IN, e.g. pids 3, 7, 12 give "3,7,12".
        for (Integer pid : xfcpPids) {
            if (strPids.equals("")) {
                strPids = pid.toString();
            } else {
                strPids = String.format("%s,%d", strPids, pid);
            }
        }
        List<String> sqls = new Vector<String>();

        // Child rows are deleted before CaiShiFa, and CaiShiFa before XiaoFeiCaiPing, because each
        // child delete finds its rows by joining through those two tables. Deleting a parent first
        // would leave its children unreachable by these statements.
        String sql = "";
        sql = "DELETE BuWeiInShiFa\n";
        sql += "FROM BuWeiInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        // The whole-order branch matches only status 'DSD' and applies the workstation filter. The
        // PID branch also treats a null status as 'DSD' and ignores the workstation.
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE ZuoFaInShiFa\n";
        sql += "FROM ZuoFaInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE KuoWeiInShiFa\n";
        sql += "FROM KuoWeiInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE YaoQiuInShiFa\n";
        sql += "FROM YaoQiuInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE CaiShiFa\n";
        sql += "FROM CaiShiFa csf\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        sql = "DELETE XiaoFeiCaiPing\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        if (strPids.equals("")) {
            sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
            sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'", xfdPID);

            if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                Prn_WorkStation ws = getQjcsManager().getWorkstation();
                sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
            }
        } else {
            sql += String.format("WHERE xfcp.PID IN (%s)", strPids);
            sql += "	AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        sqls.add(sql);

        // Each statement runs on its own, in list order.
        for (String s : sqls) {
            executeUpdateSql(s);
        }
    }

    private String dianNormalCai(String cpID
            , String xfdName, Integer PeiCaiMainCai, Boolean renDian, Boolean showZuoFa) {
        DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();

        dcAction.setXfdName(xfdName);
        dcAction.setXfdId(xfdID);
        dcAction.setPeiCaiMainCai(PeiCaiMainCai);
        // The FoodInfo is registered before its fields are filled. The action holds the same
        // object, so later assignments still reach it.
        DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
        dcAction.addFood(foodInfo);
        foodInfo.caiPingID = cpID;
        // A null renDian keeps the FoodInfo default.
        if (renDian != null) {
            foodInfo.renDian = renDian;
        }

        // An empty return means nothing was ordered. The limit was reached or the unit choice was
        // cancelled.
        if (isLimitAmount(cpID)) {
            showMessageDialog(getStr("SetUnitDlg.OverAmount"));
            return "";
        }

        if (isMoreUnitCai(cpID) || showNumUnit(cpID)) {
            if (!selectUnit(cpID, foodInfo)) {
                return "";
            }
        }

        String ret = dcAction.execute();
        if (ret != ActionBase.SUCCESS) {
            return ret;
        }
        // Only the first new PID is kept for the method pane.
        curXfcpPid = (Integer) dcAction.getNewCaiPids().get(0);

        // JIU_XI mode rescales every unsent dish of the order, not only the new one.
        if (dianCaiModel == DianCaiModel.JIU_XI) {
            updateCPXiShu();
        }

        ifNeedDspZuoFaPane(cpID, curXfcpPid);
        return ret;
    }

    private Integer curXfcpPid;

    private static List<String> curXianDianShuLiang = null;

    private boolean isLimitAmount(String cpID) {
        String sql = "";

        // The cache is static and loaded once, then shared by every instance. Later limit changes
        // in CaiPing are not seen while it is set.
        if (curXianDianShuLiang == null) {
            sql += "SELECT CaiPingID\n";
            sql += "FROM CaiPing\n";
            sql += "WHERE ISNULL(XianDianShuLiang, 0) <> 0\n";

            curXianDianShuLiang = executeSqlRetList(sql);
        }

        if (curXianDianShuLiang.isEmpty()
                || !curXianDianShuLiang.contains(cpID)) {
            return false;
        }

        String curXfdID = getXfdID();
        sql = "";
        sql += "SELECT cp.CaiPingID\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
        sql += String.format("WHERE xfcp.XiaFeiCaiPingID = '%s'\n",
                cpID == null ? null : cpID.replace("'", "''"));
        sql += String.format("      AND XiaoFeiDanID = '%s'",
                curXfdID == null ? null : curXfdID.replace("'", "''"));
        sql += "      AND ISNULL(XianDianShuLiang,0) <> 0\n";
        sql += "GROUP BY cp.CaiPingID\n";
        // The +1 counts the portion about to be ordered. With a limit of 5, ordering 6 and
        // returning 2 gives 4 + 1 = 5, so the order is still allowed. At 5 + 1 = 6 it is blocked.
        sql += "HAVING SUM(DianCaiShuLiang - TuiCaiShuLiang) + 1 > MAX(cp.XianDianShuLiang)\n";
        String xdsl = (String) executeSqlRetObj(sql);
        // Any returned row means the dish has reached its limit for this order.
        if (xdsl != null) {
            return true;
        }
        return false;
    }

    private static List<String> showShuliang = null;

    private Boolean showNumUnit(String cpID) {
        String sql = "\n";

        // Like the other caches, this is loaded once and kept for the life of the process.
        if (showShuliang == null) {
            sql += "SELECT CaiPingID\n";
            sql += "FROM CaiPing\n";
            sql += "WHERE ISNULL(showNumUnit,0) <> 0\n";

            showShuliang = executeSqlRetList(sql);
        }

        if (!showShuliang.isEmpty() && showShuliang.contains(cpID)) {
            return true;
        }
        return false;
    }

    private static List<String> curMoreUnitCai = null;

    private boolean isMoreUnitCai(String cpID) {
        String sql = "\n";
        // A dish appears once per unit-price row. Duplicates do not affect contains.
        if (curMoreUnitCai == null) {
            sql += "SELECT cp.CaiPingID\n";
            sql += "FROM CPDanWeiJiaGe cpdwjg\n";
            sql += "INNER JOIN CaiPing cp ON cpdwjg.CaiP = cp.PID\n";
            sql += "WHERE ISNULL(cp.AutoShowMulUnit,0) <> 1\n";

            curMoreUnitCai = executeSqlRetList(sql);
        }
        if (!curMoreUnitCai.isEmpty() && curMoreUnitCai.contains(cpID)) {
            return true;
        }
        return false;
    }

    private boolean selectUnit(String cpID
            , DianCaiActionEx.FoodInfo foodInfo) {
        SetUnitDlg dlg = showMoreUnitDlg(cpID);
        // Closing the dialog without a change cancels ordering.
        if (!dlg.getDataChanged()) {
            return false;
        }
        CPDanWeiJiaGe dwjg = dlg.getCurDwjg();
        foodInfo.dianCaiShuLiang = dlg.getCurShuLiang();
        foodInfo.danWei = dwjg.getDanWeiMing();
        foodInfo.jiaGe = dwjg.getJiaGe();
        foodInfo.danGeTiCheng = dwjg.getXiaoShouTiCheng();
        // Units marked NoBilling also set the statistics unit and quantity to the chosen ones.
        if (dwjg.getNoBilling()) {
            foodInfo.tongJiDanWei = dwjg.getDanWeiMing();
            foodInfo.tongJiShuLiang = dlg.getCurShuLiang();
        }
        return true;
    }

    private SetUnitDlg showMoreUnitDlg(String cpID) {
        SetUnitDlg dlg = getDlgManager().getSetUnitDlg();
        // All settings must be applied before setVisible, which shows the dialog with them.
        dlg.setNeedToAuthority(false);
        dlg.setXfdID(xfdID);
        dlg.setCaiPingID(cpID);
        dlg.setDspModel(SetUnitDlg.DspModel.TONT_JI);
        dlg.setDuiHuanFlg(false);
        dlg.setVisible(true);
        return dlg;
    }

    private void updateCPXiShu() {
        String sql = "UPDATE XiaoFeiCaiPing\n";
        // Divides out the dish's old factor, then applies the order's factor, where 0 or null
        // counts as 1. E.g. quantity 2 at factor 1 with an order factor of 3 becomes 6. Running it
        // again gives 6 / 3 * 3 = 6, so it is repeatable.
        sql += "SET DianCaiShuLiang = DianCaiShuLiang / ISNULL(xfcp.XiShu,1) * (CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END)\n";
        sql += "    ,XiShu = CASE WHEN ISNULL(xfd.XiShu,1) = 0 THEN 1 ELSE ISNULL(xfd.XiShu,1) END \n";
        sql += "    ,IsJiuXi = 1\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.PID = %d AND xfcp.SCZhuangTai = 'DSD'\n", xfdPID);

        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }

        executeUpdateSql(sql);
    }

    private Integer getPeiCaiMainCai(Integer xfcpPid) {
        String sql = "";

        sql += "SELECT PeiCaiMainCai\n";
        sql += "FROM XiaoFeiCaiPing\n";
        sql += String.format("WHERE PID = %d\n", xfcpPid);

        return (Integer) executeSqlRetObj(sql);
    }

    private static List<String> curNeedShowZFCai = null;

}
