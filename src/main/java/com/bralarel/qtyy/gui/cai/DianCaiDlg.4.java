package com.bralarel.qtyy.gui.cai;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.caiShiFa.ShiFaPanel;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DianCaiDlg extends PopDlgBase {

    public enum DianCaiModel {
        JIU_XI, SAN_DIAN
    }

    private SnackSecondScreenlDlg secondScreendlg = getDlgManager().getSnackSecondScreenlDlg();
    private List<Object[]> secondScrCaiInfoList = new Vector();
    
    private DianCaiModel dianCaiModel;
    private Integer xfdPID;
    private String xfdID;
    private String xfdName;
    private ShiFaPanel shiFaPanel;
    
    private Integer curXfcpPid;
 
    private JPanel keXuaPanel;

    private JLabel danXingXi;


    public void reflashDanXinXi() {
        new SwingWorker<Void, Void>() {
            BigDecimal ydJinE, curJinE;

            @Override
            protected Void doInBackground() throws Exception {
                String sql = "";
                sql = "SELECT YingShouJinE\n";
                sql += "FROM XiaoFeiDan\n";
                sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdID);
                ydJinE = (BigDecimal) executeSqlRetObj(sql);

                sql = "SELECT ISNULL(SUM(xfcp.JiaGe * xfcp.DianCaiShuLiang),0)\n";
                sql += "FROM XiaoFeiCaiPing xfcp\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", xfdID);
                sql += "      AND xfcp.SCZhuangTai = 'DSD' \n";
                sql += "      AND xfcp.ZengSong <> 1\n";
                // With g_KYDTDNTSCZYGZD on, only rows with no OrderWSId or this workstation's ID
                // count. The same filter appears in updateCaiStationYSD and getCaiMap, and all
                // copies must stay alike.
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                    Prn_WorkStation ws = getQjcsManager().getWorkstation();
                    sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
                }

                curJinE = (BigDecimal) executeSqlRetObj(sql);

                // Method surcharges. When YaoChengYuShuLiang = 1 the price scales with quantity
                // and DanWeiBiLv, for example 2 × 3 × 1 = 6. Otherwise it is added once, for
                // example 2.
                sql = "SELECT ISNULL(SUM(CASE WHEN zf.YaoChengYuShuLiang = 1 THEN zf.JiaGe * xfcp.DianCaiShuLiang * DanWeiBiLv\n";
                sql += "            ELSE zf.JiaGe END),0)\n";
                sql += "FROM ZuoFaInShiFa zf\n";
                sql += "INNER JOIN CaiShiFa csf ON zf.ShiFa = csf.PID\n";
                sql += "INNER JOIN XiaoFeiCaiPing xfcp on csf.Cai = xfcp.PID\n";
                sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
                sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", xfdID);
                sql += "      AND xfcp.SCZhuangTai = 'DSD' \n";
                sql += "      AND xfcp.ZengSong <> 1\n";
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
                    Prn_WorkStation ws = getQjcsManager().getWorkstation();
                    sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
                }
                BigDecimal bTemp = (BigDecimal) executeSqlRetObj(sql);

                curJinE = curJinE.add(bTemp);
                return null;
            }

            @Override
            protected void done() {
                // The first query can yield null, for example when no bill matches xfdID. In that
                // case the label and screens are left unchanged.
                if (ydJinE == null || curJinE == null) {
                    return;
                }
                danXingXi.setText(getMessageSource().getMessage("DianCaiDlg.danXingXi",
                        new String[]{xfdName, CommonFunc.formate(ydJinE), CommonFunc.formate(curJinE)}));

                getClientScreenManager().showBill(xfdName, curJinE);
                refreshSecondScreen();
            }
            
            private void refreshSecondScreen(){
                if(secondScreendlg == null){
                    return;
                }
                // The second screen shows the receivable amount as both subtotal and total, with
                // the discount left blank.
                String xiaoji = CommonFunc.formate2Dot(ydJinE);
                String zhekou = "";
                String heji = CommonFunc.formate2Dot(ydJinE);
                secondScreendlg.refresh(secondScrCaiInfoList, xfdID, getCurXfcpPid(), xfdName, xiaoji, zhekou, heji);
            }
        }.execute();

    }

    /**
     * A null panel clears the up and down button actions, so they no longer act on the old panel.
     */
    private void showSubPanel(PanelCanBeTurnedForBtn subPanel) {
        keXuaPanel.removeAll();
        keXuaPanel.setLayout(new BorderLayout());
        if (subPanel != null) {
            keXuaPanel.add(subPanel.getContentPane(), BorderLayout.CENTER);

            getBtnKeXuanUp().setAction(subPanel.getUpAction());
            getBtnKeXuanDown().setAction(subPanel.getDownAction());
        } else {
            getBtnKeXuanUp().setAction(null);
            getBtnKeXuanDown().setAction(null);
        }

        keXuaPanel.updateUI();
    }

    private XiaoFeiCaiPing getCurXfcp() {
        return getXfcpByID(curXfcpPid);
    }

    /**
     * Returns null when pid is null or the item is no longer pending. A null status counts as DSD.
     */
    private XiaoFeiCaiPing getXfcpByID(Integer pid) {
        if (pid == null) {
            return null;
        }

        String where = String.format("WHERE PID = %d", pid);
        where += "\tAND ISNULL(SCZhuangTai, 'DSD') = 'DSD'\n";
        return (XiaoFeiCaiPing) loadBean("XiaoFeiCaiPing", where);
    }

    /**
     * Returns false without touching the panel when no dish is selected.
     */
    private Boolean showShiFaPanel() {
        
        if (curXfcpPid == null) {
            return false;
        }
        
        shiFaPanel.setXfcpPID(curXfcpPid);
        
        shiFaPanel.setShowType(ShiFaPanel.g_ShowZuoFa);
        
        shiFaPanel.reflash();

        keXuaPanel.removeAll();
        keXuaPanel.setLayout(new BorderLayout());
        keXuaPanel.add(shiFaPanel, BorderLayout.CENTER);
        keXuaPanel.updateUI();
        
        return true;
    }

    /**
     * Order matters: both validations run first, then offsetting, so the send only sees dishes
     * left in DSD after offsets.
     */
    private Boolean songDan() {


        if (!validCaiPingBiXuanZuo()) {
            return false;
        }
        
        if (!validateZouFaLastAmount()) {
            return false;
        }
        
        proCombineExistFood();

        if (dianCaiModel == DianCaiModel.JIU_XI) {

            String tips = getStr("DianCaiDlg.jiuXiSongDanTips");
            // Any answer other than the first option marks the pending dishes YSD without running
            // SongDanAction, and still counts as success.
            if (0 != showConfirmDialog(tips)) {
                updateCaiStationYSD();
                return true;
            }
        }
       
        shiFaPanel.reflashInfoPanel(true);
        
        SongDanAction sdAction = new SongDanAction() {
            @Override
            public Boolean createNewPrintJob(PrintBillType jobType, Map paras, String queueID) {
                // In HuaCai mode the print job is skipped but reported as created, so sending
                // continues.
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_UseHuaCaiXiaDaModel, false)) {
                    return true;
                }
                return super.createNewPrintJob(jobType, paras, queueID);
            }
        };
        sdAction.setActionManager(getActionManager());
        sdAction.setXfdName(xfdName);
        String ret = sdAction.execute();

        
        if (ret != ActionBase.SUCCESS) {
            showMessageDialog(ret);
            return false;
        }
        
        return true;
    }

    private Boolean huaCaiFenDan() {
        // Pending dishes are marked YSD before the bill is computed, so the computation includes
        // them.
        updateCaiStationYSD();

        JiSuanDanAction jsAction = getActionManager().getJiSuanDanAction(xfdID);
        jsAction.setUser(getUser());
        jsAction.setXfdID(xfdID);
        String ret = jsAction.executeInner();
        if (ret != ActionBase.SUCCESS) {
            showMessageDialog(ret);
            return false;
        }

        return true;
    }

    /**
     * 将本单待送单(DSD)的菜品状态改为已送单(YSD)
     */
    private void updateCaiStationYSD() {
        String sql = "";
        sql += "UPDATE XiaoFeiCaiPing\n";
        sql += "SET SCZhuangTai = 'YSD'\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
        sql += "      AND xfcp.SCZhuangTai = 'DSD'\n";
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }
        executeUpdateSql(sql);
    }

    /**
     * Returns rows grouped by the key "XiaFeiCaiPingID_DanWei". Array layout: 0 id, 1 unit, 2
     * remaining quantity (ordered minus refunded), 3 status, 4 PID, 5 MainCai, 6 package name, 7
     * name. Refunded rows, gifts, rows with nothing left and package main rows are excluded. true
     * gives standalone YSD rows and false gives package sub-rows still in DSD.
     */
    private Map<String, ArrayList<Object[]>> getCaiMap(boolean isNoramlCai) {
        String sql = "";
        sql += "SELECT xfcp.XiaFeiCaiPingID\n";
        sql += "     , xfcp.DanWei\n";
        sql += "     , xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang xfsl\n";
        sql += "     , xfcp.SCZhuangTai\n";
        sql += "     , xfcp.PID\n";
        sql += "     , xfcp.MainCai\n";
        sql += "     , Mainxfd.XiaFeiCaiPingName taoCanName\n";
        sql += "     , xfcp.XiaFeiCaiPingName\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "LEFT JOIN XiaoFeiCaiPing Mainxfd ON Mainxfd.PID = xfcp.MainCai\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.XiaoFeiD\n";
        sql += "WHERE ISNULL(xfcp.SCZhuangTai, 'DSD') <> 'YTC'\n";
        sql += "AND xfcp.ZengSong <> 1\n";
        sql += "AND xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang > 0\n";
        sql += "AND xfcp.PID NOT IN(\n";
        sql += "                    SELECT DISTINCT main.PID FROM XiaoFeiCaiPing main\n";
        sql += "                    INNER JOIN XiaoFeiCaiPing sub ON sub.MainCai = main.PID)\n";
        sql += String.format("AND xfd.XiaoFeiDanID = '%s'\n", xfdID);
        String where = "";
        if (isNoramlCai) {
            where += "AND xfcp.MainCai IS NULL\n";
            where += "AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'YSD'\n";
        } else {
            where += "AND xfcp.MainCai IS NOT NULL\n";
            where += "AND ISNULL(xfcp.SCZhuangTai, 'DSD') = 'DSD'\n";
        }
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KYDTDNTSCZYGZD, false)) {
            Prn_WorkStation ws = getQjcsManager().getWorkstation();
            sql += String.format("      AND ISNULL(xfcp.OrderWSId,'') IN ('','%s')\n", ws.getID());
        }
        where += "ORDER BY xfsl ASC\n";
        List<Object[]> resultSet = executeSqlRetList(sql + where);
        Map<String, ArrayList<Object[]>> normalCaiMap = new HashMap(resultSet.size());
        for (Object[] v : resultSet) {
            String key = String.format("%s_%s", v[0], v[1]);
            ArrayList<Object[]> value = normalCaiMap.get(key);
            if (value == null) {
                value = new ArrayList();
                normalCaiMap.put(key, value);
            }

            value.add(v);
        }
        return normalCaiMap;
    }

    /**
     * 用已送单的单菜抵充套餐中相同(菜品、单位)的待送单菜品
     */
    private void proCombineExistFood() {
        if (!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DianTaoCanCaiTuiHuanYiDainCai, false)) {
            return;
        }

        Map<String, ArrayList<Object[]>> normalCaiMap = getCaiMap(true);
        Map<String, ArrayList<Object[]>> taoCanCaiMap = getCaiMap(false);

        String sqlToTaoCan = "";
        sqlToTaoCan += "UPDATE XiaoFeiCaiPing \n";
        sqlToTaoCan += "SET \n";
        String strDianCaiShuLiang = ""; // DianCaiShuLiang
        String strTuiCaiShuLiang = ""; // TuiCaiShuLiang
        String strSCZhuangTai = ""; // SCZhuangTai
        String strTuiCaiYuanYing = ""; // TuiCaiYuanYin
        String strYuanYing = "";

        Map<Integer, BigDecimal> subTaoCanCaiYSCMap = new HashMap(taoCanCaiMap.size());

        StringBuilder pidStr = new StringBuilder(); // Where Margin
        StringBuilder noramlCaiPIDStr = new StringBuilder(); // TuiCaiRen Margin
        for (String taoCanCaiKey : taoCanCaiMap.keySet()) {
            ArrayList<Object[]> normalCaiVal = normalCaiMap.get(taoCanCaiKey);
            if (normalCaiVal == null) {
                continue;
            }

            ArrayList<Object[]> taoCanCaiVal = taoCanCaiMap.get(taoCanCaiKey);
            for (Object[] taoCanCaiObj : taoCanCaiVal) {
                Integer taoCanCaiPID = (Integer) taoCanCaiObj[4];
                Integer taoCanCaiMaiPID = (Integer) taoCanCaiObj[5]; // 非Null
                String taoCanName = (String) taoCanCaiObj[6];
                BigDecimal taoCanCaiSL = (BigDecimal) taoCanCaiObj[2];

                for (Object[] normalCaiObj : normalCaiVal) {
                    Integer noramlCaiPID = (Integer) normalCaiObj[4];
                    String noramlCaiName = (String) taoCanCaiObj[7];
                    BigDecimal noramlCaiSL = (BigDecimal) normalCaiObj[2];
                    String noramlCaiDW = (String) normalCaiObj[1];

                    // compareTo(...) != 1 means the value is zero or less. Once this package row
                    // is fully offset, no further standalone rows are taken for it.
                    if (taoCanCaiSL.compareTo(BigDecimal.ZERO) != 1) {
                        break;
                    }

                    // normalCaiObj[2] is overwritten below, and the same list is reused for every
                    // package row with this key. Rows already used up by an earlier package row
                    // are skipped here.
                    if (noramlCaiSL.compareTo(BigDecimal.ZERO) != 1) {
                        continue;
                    }

                    BigDecimal curSubSL = BigDecimal.ZERO;
                    if (taoCanCaiSL.compareTo(noramlCaiSL) != -1) { // taoCanCaiSL >= noramlCaiSL
                        curSubSL = noramlCaiSL;
                        strSCZhuangTai += String.format("WHEN PID = %d THEN '%s'\n", noramlCaiPID, "YTC");
                        normalCaiObj[2] = BigDecimal.ZERO;
                        taoCanCaiSL = taoCanCaiSL.subtract(noramlCaiSL);
                    } else { // taoCanCaiSL < noramlCaiSL)
                        curSubSL = taoCanCaiSL;
                        normalCaiObj[2] = noramlCaiSL.subtract(taoCanCaiSL);
                        taoCanCaiSL = BigDecimal.ZERO;
                    }

                    String strWhen = String.format("WHEN PID = %d THEN TuiCaiShuLiang +(DianCaiShuLiang - TuiCaiShuLiang - %s)\n", noramlCaiPID, normalCaiObj[2]);
                    // Prepended because CASE takes the first matching WHEN. If one standalone row
                    // offsets several package rows, its newest entry wins. That entry is built
                    // from the remaining amount after all earlier offsets, so the refund is the
                    // cumulative total.
                    strTuiCaiShuLiang = strWhen + strTuiCaiShuLiang;

                    if (!isNull(strTuiCaiYuanYing)) {
                        strYuanYing += "";
                    }
                    strYuanYing += String.format("【%s[抵充]%s %s%s】", taoCanName, noramlCaiName, CommonFunc.subZeroAndDot(curSubSL.toString()), noramlCaiDW); //【套餐名称[抵充]单菜名称 数量单位】
                    strWhen = String.format("WHEN PID = %d THEN TuiCaiYuanYin + '%s'\n", noramlCaiPID, escapeSqlLiteral(strYuanYing));
                    strTuiCaiYuanYing = strWhen + strTuiCaiYuanYing;
                    if (pidStr.length() > 0) {
                        pidStr.append(", ");
                    }
                    pidStr.append(noramlCaiPID);

                    if (noramlCaiPIDStr.length() > 0) {
                        noramlCaiPIDStr.append(", ");
                    }
                    noramlCaiPIDStr.append(noramlCaiPID);
                }

                if (taoCanCaiSL.compareTo(BigDecimal.ZERO) != 1) {
                    strSCZhuangTai += String.format("WHEN PID = %d THEN '%s'\n", taoCanCaiPID, "YSD"); // 已抵充完的套餐菜直接设置为已送单状态
                } else {
                    BigDecimal curSL = (BigDecimal) taoCanCaiObj[2];
                    curSL = curSL.subtract(taoCanCaiSL);
                    strDianCaiShuLiang += String.format("WHEN PID = %d THEN %s\n", taoCanCaiPID, curSL); // 原有数据的数量改为已抵充的数量
                    subTaoCanCaiYSCMap.put(taoCanCaiPID, taoCanCaiSL);
                }
                if (pidStr.length() > 0) {
                    pidStr.append(", ");
                }
                pidStr.append(taoCanCaiPID);
            }

        }

        // strTuiCaiShuLiang is non-empty only if at least one pair was offset. With nothing
        // offset, no UPDATE is run.
        if (isNull(strTuiCaiShuLiang)) {
            return;
        }

        sqlToTaoCan += String.format("TuiCaiShuLiang = CASE %s ELSE TuiCaiShuLiang END\n", strTuiCaiShuLiang);

        if (!isNull(strSCZhuangTai)) {
            sqlToTaoCan += String.format(", SCZhuangTai = CASE %s ELSE SCZhuangTai END\n", strSCZhuangTai);
        }

        if (!isNull(strDianCaiShuLiang)) {
            sqlToTaoCan += String.format(", DianCaiShuLiang = CASE %s ELSE DianCaiShuLiang END\n", strDianCaiShuLiang);
        }

        if (!isNull(strTuiCaiYuanYing)) {
            sqlToTaoCan += String.format(", TuiCaiYuanYin = CASE %s ELSE TuiCaiYuanYin END\n", strTuiCaiYuanYing);
            sqlToTaoCan += String.format(", TuiCaiRen = CASE WHEN PID IN(%s) THEN '%s' ELSE TuiCaiRen END\n", noramlCaiPIDStr, "系统自动");
        }

        // pidStr can list the same PID more than once. IN accepts duplicates.
        sqlToTaoCan += String.format("WHERE PID IN(%s)\n", pidStr);
        executeUpdateSql(sqlToTaoCan);

        // 未抵充完的数量另存为一条已送单的记录
        for (Integer taoCanCaiPID : subTaoCanCaiYSCMap.keySet()) {
            String whereSql = String.format("WHERE PID = %s", taoCanCaiPID);
            XiaoFeiCaiPing xfcp = (XiaoFeiCaiPing) spring.loadBean("XiaoFeiCaiPing", whereSql);
            xfcp.setPID(null);
            xfcp.setDianCaiShuLiang(subTaoCanCaiYSCMap.get(taoCanCaiPID));
            xfcp.setSCZhuangTai(CaiZhuangTai.YSD);
            spring.saveOrUpdate(xfcp);
        }
    }

    /**
     * Doubles single quotes so the text can sit inside a SQL literal, for example O'x becomes
     * O''x. Null stays null.
     */
    private static String escapeSqlLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * 检查必选做法是否已选够，未选够时提示并返回false
     */
    public boolean validCaiPingBiXuanZuo() {
        List<Object[]> data = findCaiPingBiXuanZuoDetail(xfdID);

        if (data != null && !data.isEmpty()) {
            String formatStr = getStr("DianCaiDlg.BiXuanZuoFaGeShuTips");
            String tips = "";
            for (Object[] v : data) {
                String tip = String.format(formatStr, v[0], v[1], v[2]);
                if (tips.equals("")) {
                    tips = tip;
                } else {
                    tips += "，" + tip;
                }
            }
            showMessageDialog(tips);
            return false;
        }
        return true;
    }

    /**
     * 检查必填做法的数量，不符合时提示并返回false
     */
    public boolean validateZouFaLastAmount() {
        List<Object[]> data = findCaiPingZouFaLastAmountDetail(xfdID);

        if (data != null && !data.isEmpty()) {
            String formatStr = getStr("DianCaiDlg.BiXuanZuoFaInTypeGeShuTips");
            String tips = "";
            for (Object[] v : data) {
                String tip = String.format(formatStr, v[0], v[1], v[2], v[3]);
                if (tips.equals("")) {
                    tips = tip;
                } else {
                    tips += "，" + tip;
                }
            }
            showMessageDialog(tips);
            return false;
        }
        return true;
    }
}
