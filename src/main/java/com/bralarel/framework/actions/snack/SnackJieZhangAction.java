/*
 * Settles a snack-mode bill and applies its payment, member and print side effects. executeInner
 * first runs the shared bill calculation and loads the bill's numeric key, plus the table area
 * when g_BoZiDingZhi is on. It then dispatches on jzfs to LJZ, CGJZ (plain or SSJZ) or KSJZ. Each
 * handler rewrites the FuKuanQingKuang payment rows and the XiaoFeiDan totals, marks the bill YJZ,
 * runs the member balance, points and cash-back steps, and calls movBillToBillEx; most of them may
 * also queue print tasks. State passes between methods through fields: xfdID must be set before
 * executeInner, which fills xfdPID and tblAreaPid for every later step. SQL is built as text, and
 * quoted values go through escSql.
 */
package com.bralarel.framework.actions.snack;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.cangKu.AutoSale;
import com.bralarel.framework.actions.crm.AutoUpgMB;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.BillOperator;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.sms.SmsMsgMaker;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.hibernate.classic.Session;
import org.json.JSONObject;

/**
 * 小吃结账
 * 
 */
public class SnackJieZhangAction extends ActionBase {

    /**
     * Returns SUCCESS or a message to show. The calculation action runs first so the totals are
     * current before anything is settled. xfdPID is loaded before any statement that filters by
     * it. The workstation check comes before the first write. setJiaoBanHao runs only when the
     * chosen handler returns SUCCESS; for LJZ, CGJZ, SSJZ and KSJZ that is after their
     * movBillToBillEx step.
     */
    @Override
    public String executeInner() {
        // Snack mode is set on this action before the shared calculation action is fetched and
        // run.
        setAppModel(AppModel.SNACK);
        // The shared calculation action is pointed at this bill and run inline. Any result other
        // than SUCCESS is handed back unchanged, and no settlement step runs.
        SnackJiSuanDanAction jsAction = getActionManager().getSnackJiSuanDanAction();
        jsAction.setXfdID(xfdID);
        String ret = jsAction.executeInner();
        if (ret != SUCCESS) {
            return ret;
        }

        String sql = "";
        // With g_BoZiDingZhi on, one query returns both the bill key and the table's TaiQu through
        // a left join. The area is kept in tblAreaPid, which the createLMLDaYinRenWu override
        // passes to every print task it forwards. A bill whose TaiHao matches no ZuoTai row gives
        // a null area. With the setting off, tblAreaPid keeps whatever value it already held.
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BoZiDingZhi, false)) {
            sql += "SELECT xfd.PID\n";
            sql += "\t, zt.TaiQu\n";
            sql += "FROM XiaoFeiDan xfd \n";
            sql += "LEFT JOIN ZuoTai zt ON zt.ZuoTaiID = xfd.TaiHao \n";
            sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escSql(xfdID));
            // The two-column result is read as an Object[] with PID at index 0 and TaiQu at index
            // 1.
            Object[] pids = (Object[]) executeSqlRetObj(sql);
            xfdPID = (Integer) pids[0];
            tblAreaPid = (Integer) pids[1];
        } else {
            sql += "SELECT PID\n";
            sql += "FROM XiaoFeiDan \n";
            sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escSql(xfdID));
            // With only one column selected, the value is read directly as the bill's Integer PID.
            xfdPID = (Integer) executeSqlRetObj(sql);
        }
        // A missing workstation returns the NoCfgWS message. At that point only reads have
        // happened, so the bill is left exactly as the calculation step left it.
        Prn_WorkStation ws = getQjcsManager().getWorkstation();
        if (ws == null) {
            return getMessage("NoCfgWS");
        }

        // Copies each dish row's own PID into OrgPid where OrgPid is still null. A row that
        // already has an OrgPid keeps it, so settling the same bill again does not overwrite the
        // value.
        sql = "UPDATE XiaoFeiCaiPing\n";
        sql += "SET OrgPid = xfcp.PID\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += String.format("WHERE xfcp.XiaoFeiD = %d\n", xfdPID);
        sql += "      AND xfcp.OrgPid IS NULL\n";
        executeUpdateSql(sql);

        // Removes RC_JiTuanShangChuanRecode rows whose YingYeRiQi falls on the same calendar day
        // as this bill's YingYeRiQi; DATEDIFF in days equal to zero is the match.
        sql += "DELETE r\n";
        sql += "FROM RC_JiTuanShangChuanRecode r\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON DATEDIFF(DAY,r.YingYeRiQi,xfd.YingYeRiQi) = 0\n";
        sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
        executeUpdateSql(sql);

        // 结算后不打印帐单(零结账的撤单打印另按"撤单需要打印")
        if (jzfs != JieZhangFangShi.LJZ && QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NoPrintPayBill, false)) {
            // needPrnJZBill is only ever cleared here, never set back to true. The
            // createLMLDaYinRenWu override checks it to drop JZ, KSJZ and SSJZ print tasks.
            needPrnJZBill = false;
        }
        // SSJZ reuses CGJZ with the flag set to true. The two variants share the payment sync,
        // member and points handling. They differ in how change is spread over payment rows and in
        // the mode text written on the bill.
        switch (jzfs) {
          case LJZ:
            ret = LJZ();
            break;

          case CGJZ:
            ret = CGJZ(false);
            break;

          case SSJZ:
            ret = CGJZ(true);
            break;

          case KSJZ:
            ret = KSJZ();
            break;
          // Any other mode writes no payment rows and no status, yet it still counts as SUCCESS
          // and still reaches setJiaoBanHao.
          default:
            ret = SUCCESS;
            break;
        }

        if (ret == SUCCESS) {
            // Station and shift stamping happens only after a successful handler. A failed CGJZ
            // sync or deduction therefore leaves XiaoFeiDanEx unstamped.
            setJiaoBanHao(ws);
        }

        return ret;
    }

    /**
     * Updates the bill's XiaoFeiDanEx row by XiaoFeiDanID. StationID, StationName and JiaoBanHao
     * are overwritten on every call. ShopID and ShopName are written only when their settings are
     * non-empty, so an empty setting keeps the existing values. YingYeRiQi is written only under
     * g_BillJieZhangYingYeRi. FirstStationID and FirstJieZhangShiJian are filled only while they
     * are still empty, so a bill settled twice keeps its first station and first settlement time.
     */
    private void setJiaoBanHao(Prn_WorkStation ws) {
        String stationID = ws.getID();
        String stationName = ws.getName();
        String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
        String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
        String jiaoBanHao = "";
        // LJZ bills skip getJiaoBanHao and store an empty JiaoBanHao; every other mode asks for
        // the current shift number of this station.
        if (jzfs != JieZhangFangShi.LJZ) {
            jiaoBanHao = getJiaoBanHao(stationID);
        }
        Boolean isJieZhangYingYeRi = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_BillJieZhangYingYeRi, false);
        String sql = "";
        sql += "UPDATE XiaoFeiDanEx\n";
        sql += String.format("SET StationID = '%s'\n", escSql(stationID));
        sql += String.format("    ,StationName = '%s'\n", escSql(stationName));
        if (!isNullStr(shopID)) {
            sql += String.format("    ,ShopID = '%s'\n", escSql(shopID));
        }
        if (!isNullStr(shopName)) {
            sql += String.format("    ,ShopName = '%s'\n", escSql(shopName));
        }

        if (isJieZhangYingYeRi) {
            Date yyri = getYingYeRiQi();
            // getYingYeRiQi supplies the business date, and the base class's sdfTime formats it
            // into the quoted literal.
            sql += String.format("    ,YingYeRiQi = '%s'\n", sdfTime.format(yyri));
        }
        sql += String.format("    ,FirstStationID = CASE WHEN ISNULL(FirstStationID,'') = '' THEN '%s' ELSE FirstStationID END\n",
                escSql(stationID));
        // The CASE copies the row's existing JieZhangShiJian only when FirstJieZhangShiJian is
        // null. Once set, the first time is never replaced.
        sql += "    ,FirstJieZhangShiJian = CASE WHEN FirstJieZhangShiJian IS NULL THEN JieZhangShiJian ELSE FirstJieZhangShiJian END\n";
        sql += String.format("    ,JiaoBanHao = '%s'\n", escSql(jiaoBanHao));
        sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escSql(xfdID));
        executeUpdateSql(sql);
    }

    /**
     * Doubles each single quote so the value can sit inside a single-quoted SQL literal. For
     * example, O'Neil becomes O''Neil. A null passes through as null, which String.format then
     * writes as the text null.
     */
    private static String escSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void setXfdID(String xfdID) {
        this.xfdID = xfdID;
    }

    public String getXfdID() {
        return xfdID;
    }

    /**
     * executeInner reloads xfdPID from the database before any step uses it, so a value set here
     * is replaced when executeInner runs.
     */
    public void setXfdPID(Integer xfdPID) {
        this.xfdPID = xfdPID;
    }

    /**
     * jzfs picks the handler in executeInner. It also decides whether a shift number is fetched
     * and whether g_NoPrintPayBill can clear needPrnJZBill.
     */
    public void setJzfs(JieZhangFangShi jzfs) {
        this.jzfs = jzfs;
    }

    public JieZhangFangShi getJzfs() {
        return jzfs;
    }

    /**
     * needPrn affects only CGJZ and KSJZ. When it is false they return SUCCESS before queuing the
     * settlement print task and before songDan. LJZ ignores it and uses g_CheDanXuYaoDaYing
     * instead.
     */
    public void setNeedPrn(Boolean needPrn) {
        this.needPrn = needPrn;
    }

    public Boolean getNeedPrn() {
        return needPrn;
    }

    /**
     * When no user is logged in, this returns a Staff with empty ID and name instead of null. The
     * many getStaffName() calls that fill ShouYinRen, Operator and ShouYinYuan then write an empty
     * string rather than failing on null. A new fallback object is built on each call; it is not
     * kept.
     */
    @Override
    public XiTongYongHu getUser() {
        XiTongYongHu usr = super.getUser();
        if (usr != null) {
            return usr;
        }

        // 没有登录用户时使用空员工
        usr = new Staff();
        usr.setStaffID("");
        usr.setStaffName("");

        return usr;
    }

    /**
     * Zero settlement. It deletes every payment row, zeroes the received, change and actual
     * amounts, and marks the bill YJZ with mode LJZ and Upload 0. It then writes the upload row
     * and moves the bill to history. No member balance, points or cash-back step runs for this
     * mode. Printing depends only on g_CheDanXuYaoDaYing and queues a JZ task with an empty dish
     * PID list.
     */
    private String LJZ() {
        String sql = "";
        // 删除有所有付款情况
        sql = "DELETE FuKuanQingKuang\n";
        sql += String.format("WHERE XiaoFeiD = %d\n", xfdPID);
        executeUpdateSql(sql);

        // 结账更新参数
        sql = "UPDATE XiaoFeiDan\n";
        sql += "SET ShouDaoJinE = 0\n";
        sql += "    ,ZhaoHuiJinE = 0\n";
        sql += "    ,ShiShouJinE = 0\n";
        sql += "    ,MaiDanZhuangTai = 'YJZ'\n";
        sql += "    ,JieZhangShiJian = GETDATE()\n";
        sql += "    ,JieZhangFangShi = 'LJZ'\n";
        sql += "    ,Upload = 0\n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escSql(xfdID));
        // The bill is matched by its text XiaoFeiDanID here. The other handlers update XiaoFeiDan
        // by the numeric PID.
        executeUpdateSql(sql);

        // LJZ calls the upload step directly because it skips handleIntegral, which is where the
        // other modes write the RC_XiaoFeiInfoUpload row.
        xiaoFeiJieZhangUpg(xfdID);
        // This runs after the status update, so the actual-income, print-index and history steps
        // see a settled bill with no payment rows.
        movBillToBillEx();

        boolean needPrn = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CheDanXuYaoDaYing, false);
        if (needPrn) {
            createLMLDaYinRenWu(DanYinDanLeiXing.JZ, xfdID, new Vector<Integer>(), false, null);
        }
        return SUCCESS;
    }

    /**
     * Normal settlement when isSsJZ is false, SSJZ when it is true. sdje is the sum of the
     * payments' HSJinE. In the plain mode, change is charged to the row flagged Exchangable.
     * Example: YingShouJinE 95 with one Exchangable cash row of 100 gives sdje 100; that row gets
     * ZhaoHuiJinE 5 and ShiShouJinE 95, and the bill gets ShouDaoJinE 100, ZhaoHuiJinE 5,
     * ShiShouJinE 95. With SSJZ, every row keeps ShiShouJinE equal to HSJinE with zero change.
     * Both variants write ZhaoHuiJinE on the bill as sdje minus YingShouJinE.
     */
    private String CGJZ(Boolean isSsJZ) {
        // 继续结账
        // 获取实收金额
        String sql = null;
        sql = "SELECT SUM(HSJinE)\n";
        sql += "FROM FuKuanQingKuang\n";
        sql += String.format("WHERE XiaoFeiD = %d\n", xfdPID);

        BigDecimal sdje = (BigDecimal) executeSqlRetObj(sql);
        // SUM over no payment rows gives NULL, which is taken as zero here so the formatted SQL
        // below always gets a number.
        if (sdje == null) {
            sdje = BigDecimal.ZERO;
        }

        // SSJZ：所有付款全部实收，不找零；否则找零记在可找零的那条付款上
        if (isSsJZ) {
            // SSJZ sets ShiShouJinE to HSJinE on every payment row of the bill and clears change
            // on all of them.
            sql = "UPDATE FuKuanQingKuang\n";
            sql += "SET ZhaoHuiJinE = 0\n";
            sql += "    ,ShiShouJinE = item.HSJinE\n";
            sql += "FROM FuKuanQingKuang item\n";
            sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
            sql += String.format("WHERE bill.PID = %d \n", xfdPID);
            executeUpdateSql(sql);
        } else {
            sql = "SELECT PID\n";
            sql += "FROM FuKuanQingKuang\n";
            sql += String.format("WHERE XiaoFeiD = %d\n", xfdPID);
            sql += "      AND Exchangable = 1\n";
            // This is the payment row that absorbs the change. If no row has Exchangable = 1,
            // exchangablePid is null and String.format writes null into the CASE. item.PID = null
            // is never true in SQL, so every row gets zero change and ShiShouJinE equal to HSJinE.
            Integer exchangablePid = (Integer) executeSqlRetObj(sql);

            sql = "UPDATE FuKuanQingKuang\n";
            // sdje is inlined through BigDecimal.toString, for example 100.00. The same
            // difference, sdje minus the bill's YingShouJinE, is subtracted from ShiShouJinE, so
            // the exchangable row's ShiShouJinE plus ZhaoHuiJinE stays equal to its HSJinE.
            sql += String.format(
                    "SET ZhaoHuiJinE = CASE WHEN item.PID = %d THEN %s - bill.YingShouJinE ELSE 0 END\n",
                    exchangablePid, sdje.toString());
            sql += String
                    .format("    ,ShiShouJinE = item.HSJinE - CASE WHEN item.PID = %d THEN %s - bill.YingShouJinE ELSE 0 END\n",
                            exchangablePid, sdje.toString());
            sql += "FROM FuKuanQingKuang item\n";
            sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
            sql += String.format("WHERE bill.PID = %d \n", xfdPID);
            executeUpdateSql(sql);
        }

        // 分店会员卡付款同步到服务端
        String ret = processIDK_FKQK_LS_JZ(xfdID);
        if (ret != SUCCESS) {
            return ret;
        }

        // The external card system deducts before the bill is settled, so a rejection leaves the
        // bill open.
        ret = processHYK_FKQKYLC();
        if (ret != SUCCESS) {
            return ret;
        }

        // 结账更新参数
        sql = "UPDATE XiaoFeiDan\n";
        // ShiShouJinE is taken from the bill's own YingShouJinE, not from the payment rows.
        // ShouDaoJinE and ZhaoHuiJinE come from sdje.
        sql += "SET ShiShouJinE = YingShouJinE\n";
        sql += String.format("    ,ShouDaoJinE = %s\n", sdje.toString());
        sql += String.format("    ,ZhaoHuiJinE = %s - YingShouJinE\n", sdje.toString());
        sql += "    ,MaiDanZhuangTai = 'YJZ'\n";
        sql += "    ,JieZhangShiJian = GETDATE()\n";
        if (isSsJZ) {
            sql += "    ,JieZhangFangShi = 'SSJZ'\n";
        } else {
            sql += "    ,JieZhangFangShi = 'CGJZ'\n";
        }
        // The cashier name comes from getUser, so it is an empty string when nobody is logged in.
        sql += String.format("    ,ShouYinRen = '%s'\n", escSql(getUser().getStaffName()));
        sql += "    ,Upload = 0\n";
        sql += String.format("WHERE PID = %d\n", xfdPID);
        executeUpdateSql(sql);

        // Local member-card deduction runs only after the bill is marked settled. It charges each
        // HYK row's ShiShouJinE as rewritten above, so change has already been taken out of the
        // exchangable row.
        processHYK_FKQK();

        // Points are posted before integralToMoney. That step turns the member's whole
        // AvailableIntegral into money when CvtMoneyRate is above zero, so the order lets points
        // earned on this bill be converted at once.
        handleIntegral();

        integralToMoney();

        // The history copy and the background AutoSale are started only after every member-side
        // update for this bill.
        movBillToBillEx();

        // With needPrn false, both the settlement slip and songDan are skipped; the bill itself is
        // already fully settled.
        if (!needPrn) {
            return SUCCESS;
        }

        // Both CGJZ and SSJZ queue print type JZ here. The override below still drops it when
        // needPrnJZBill is false.
        createLMLDaYinRenWu(DanYinDanLeiXing.JZ, xfdID, new Vector<Integer>(), false, null);

        // songDan runs after the slip is queued, through the subclass defined in songDan.
        songDan();

        return SUCCESS;
    }

    /**
     * Quick settlement. It replaces all payment rows with one row for the full YingShouJinE. The
     * bill gets ShiShouJinE and ShouDaoJinE equal to YingShouJinE with zero change. Online coupons
     * tied to the bill are then released. Points, cash-back, history and the KSJZ print follow.
     * Unlike CGJZ, there is no server sync, no YLC deduction and no member balance deduction.
     */
    private String KSJZ() {
        String sql = null;

        // 删除所有付款情况
        sql = "DELETE FROM FuKuanQingKuang\n";
        sql += String.format("WHERE XiaoFeiD = %d\n", xfdPID);
        executeUpdateSql(sql);

        // 以应收金额建立付款记录
        sql += "INSERT INTO FuKuanQingKuang(\n";
        sql += "     XiaoFeiD\n";
        sql += "     ,FuKuanQingKuangID\n";
        sql += "     ,FuKuanQingKuangName\n";
        sql += "     ,ZhiFuJinE\n";
        sql += "     ,HuiLv\n";
        sql += "     ,HSJinE\n";
        sql += "     ,Exchangable\n";
        sql += "     ,Type\n";
        sql += "     ,ZhaoHuiJinE\n";
        sql += "     ,ShiShouJinE\n";
        sql += "     ,SumOfIntegrate\n";
        sql += "     ,HuiYuanKaID\n";
        sql += "     ,HuiYuanName\n";
        sql += "     ,GuaZhangID\n";
        sql += "     ,GuaZhangName\n";
        sql += "     ,QianDanRen\n";
        sql += "     ,ReturnBillID\n";
        sql += "     ,XianJinJuanID\n";
        sql += "     ,ShouYinYuan)\n";
        // TOP 1 with ORDER BY ZhiFuFangShiID picks one payment method. If zffsID is set, that
        // method is used; otherwise the lowest-ID method of TYPE FX is used. If nothing matches,
        // no payment row is inserted, but the bill update below still runs.
        sql += "SELECT TOP 1 \n";
        sql += "      xfd.PID\n";
        sql += "     ,zffs.ZhiFuFangShiID\n";
        sql += "     ,zffs.ZhiFuFangShiName\n";
        // HuiLv converts the amount. A null or zero rate stores the full amount with rate 1.
        // Otherwise ZhiFuJinE is YingShouJinE / HuiLv, for example 60 / 6 = 10, while HSJinE stays
        // 60.
        sql += "     ,CASE WHEN ISNULL(zffs.HuiLv,0) = 0 THEN xfd.YingShouJinE ELSE xfd.YingShouJinE / zffs.HuiLv END \n";
        sql += "     ,CASE WHEN ISNULL(zffs.HuiLv,0) = 0 THEN 1 ELSE zffs.HuiLv END\n";
        sql += "     ,xfd.YingShouJinE\n";
        // Exchangable is copied from the method's AlloweFare, and ZhaoHuiJinE is written as 0 next
        // to a ShiShouJinE of the full amount.
        sql += "     ,zffs.AlloweFare\n";
        sql += "     ,zffs.Type\n";
        sql += "     ,0\n";
        sql += "     ,xfd.YingShouJinE\n";
        sql += "     ,0\n";
        sql += "     ,''\n";
        sql += "     ,''\n";
        // GuaZhangID, GuaZhangName and QianDanRen get the gz fields only when gzId is non-empty;
        // otherwise all three are empty strings even if gzName or gzPerson is set.
        if (isNullStr(gzId)) {
            sql += "       ,''\n";
            sql += "       ,''\n";
            sql += "       ,''\n";
        } else {
            sql += String.format("       ,'%s'\n", escSql(gzId));
            sql += String.format("       ,'%s'\n", escSql(gzName));
            sql += String.format("       ,'%s'\n", escSql(gzPerson));
        }
        sql += "     ,''\n";
        sql += "     ,''\n";
        // ShouYinYuan gets the current staff name, which is empty when no user is logged in.
        sql += String.format("     ,'%s'\n", escSql(getUser().getStaffName()));
        // The comma join pairs every method with every bill. The WHERE clause narrows this to one
        // bill and the chosen method or methods before TOP 1 keeps the first.
        sql += "FROM ZhiFuFangShi zffs, XiaoFeiDan xfd \n";
        if (!isNullStr(zffsID)) {
            sql += String.format("WHERE zffs.ZhiFuFangShiID = '%s' \n", escSql(zffsID));
        } else {
            sql += "WHERE zffs.TYPE = 'FX' \n";
        }
        sql += String.format("      AND xfd.PID = %d\n", xfdPID);
        sql += "ORDER BY zffs.ZhiFuFangShiID ASC\n";
        executeUpdateSql(sql);

        // 结账更新参数
        sql = "UPDATE XiaoFeiDan\n";
        sql += "SET ShiShouJinE = YingShouJinE\n";
        sql += "    ,ShouDaoJinE = YingShouJinE\n";
        sql += "    ,ZhaoHuiJinE = 0\n";
        sql += "    ,MaiDanZhuangTai = 'YJZ'\n";
        sql += "    ,JieZhangShiJian = GETDATE()\n";
        sql += "    ,JieZhangFangShi = 'KSJZ'\n";
        sql += String.format("    ,ShouYinRen = '%s'\n", escSql(getUser().getStaffName()));
        sql += "    ,Upload = 0\n";
        sql += String.format("WHERE PID = %d\n", xfdPID);
        executeUpdateSql(sql);

        // 处理线上礼券
        sql = "UPDATE RC_XianJinJuanRule\n";
        sql += "SET IsUsed = 0\n";
        sql += "    ,BillId = NULL\n";
        sql += "    ,UsedAmt = ISNULL(UsedAmt,0) - 1\n";
        sql += String.format("WHERE BillId = '%s'\n", escSql(xfdID));
        executeUpdateSql(sql);

        // handleIntegral writes the RC_XiaoFeiInfoUpload row for KSJZ, just as it does for CGJZ.
        handleIntegral();

        // 会员积分转现
        integralToMoney();

        // 备份
        movBillToBillEx();

        if (!needPrn) {
            return SUCCESS;
        }

        // Print type KSJZ is checked by the override below in the same way as JZ, so needPrnJZBill
        // false drops it.
        createLMLDaYinRenWu(DanYinDanLeiXing.KSJZ, xfdID, new Vector<Integer>(), false, null);
        songDan();

        return SUCCESS;
    }

    // 一卡易对接：记录会员资金明细
    private void processHYK_FKQKYiKaYi() {
        String sql = "";
        sql += "SELECT item.PID\n";
        sql += "       ,item.HuiYuanKaID\n";
        sql += "       ,item.ShiShouJinE\n";
        sql += "FROM FuKuanQingKuang item\n";
        sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
        sql += String.format("WHERE bill.PID = %d\n", xfdPID);
        sql += "      AND item.Type = 'XGDYKT'\n";
        List<Object[]> data = executeSqlRetList(sql);
        for (Object[] v : data) {
            Integer fkqkPid = (Integer) v[0];
            // 记录会员账户变化
            sql = "INSERT INTO Crm_MemberFinanceRecode(\n";
            sql += "       [ID]\n";
            sql += "       ,[Name]\n";
            sql += "       ,BillID\n";
            sql += "       ,MemberID\n";
            sql += "       ,MemberName\n";
            sql += "       ,MemberCardID\n";
            sql += "       ,CreateTime\n";
            sql += "       ,Operator\n";
            sql += "       ,Amount\n";
            sql += "       ,Integral\n";
            sql += "       ,Balance)\n";
            sql += "SELECT bill.XiaoFeiDanID\n";
            // The record name and the operator text come from the message bundle, not from the
            // logged-in user.
            sql += String.format("       ,'%s'\n", getMessage("JieZhangAction.hyk"));
            sql += "       ,bill.XiaoFeiDanID\n";
            sql += "       ,ISNULL(pici.MemberID,bill.MemberID)\n";
            sql += "       ,ISNULL(pici.MemberName, bill.MemberName)\n";
            sql += "       ,ISNULL(pici.HuiYuanCaHao, bill.HuiYuanCaHao)\n";
            sql += "       ,GETDATE()\n";
            sql += String.format("       ,'%s'\n", getMessage("JieZhangPanel.autoTips"));
            sql += "       ,-1 * item.ShiShouJinE\n";
            sql += "       ,item.AvailablePoint\n";
            sql += "       ,item.AvailableValue\n";
            sql += "FROM FuKuanQingKuang item\n";
            sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
            sql += "LEFT JOIN Bi_DianCaiPiCi pici ON item.DianCaiPiCi = pici.OrgPid\n";
            sql += String.format("WHERE item.PID = %d\n", fkqkPid);
            executeUpdateSql(sql);
        }
    }

    // 游乐场接口集成
    public String processHYK_FKQKYLC() {
        // Deducts each HYK payment through the stored procedure in the database that
        // g_HYXTYYLCRJDJ names; without that setting it does nothing. It returns the procedure's
        // message on the first row it rejects. A row that throws is rolled back and logged, and a
        // failure message is returned.
        String dbName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_HYXTYYLCRJDJ, "");
        if (isNullStr(dbName)) {
            return ActionBase.SUCCESS;
        }
        String sql = "";
        sql += "SELECT item.PID\n";
        sql += "       ,item.HuiYuanKaID\n";
        sql += "       ,item.ShiShouJinE\n";
        sql += "       ,ISNULL(item.PayMoney,0) PayMoney\n";
        sql += "       ,ISNULL(bill.QTModel,'JLMS') QTModel\n";
        sql += "FROM FuKuanQingKuang item\n";
        sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
        sql += String.format("WHERE bill.PID = %d\n", xfdPID);
        sql += "      AND item.Type = 'HYK'\n";
        List<Object[]> data = executeSqlRetList(sql);
        for (Object[] v : data) {
            // Each HYK row is deducted in its own Hibernate session and transaction. A success on
            // one row is committed before the next row is tried.
            String BillCode = xfdID;
            String MemberCardID = (String) v[1];
            BigDecimal DeductMoney = (BigDecimal) v[2];
            String QTModel = (String) v[4];
            Session session = getSessionFactory().openSession();
            session.beginTransaction();
            CallableStatement c = null;
            try {
                Connection conn = session.connection();
                // The database name from g_HYXTYYLCRJDJ is inlined into the bracketed three-part
                // procedure name; only the procedure arguments are bound as parameters.
                String sqlSP = String.format("{CALL [%s].[dbo].[USP_CY_NewOrder] (?,?,?,?,?,?,?,?)}", dbName);
                c = conn.prepareCall(sqlSP);
                c.setString(1, BillCode);
                c.setString(2, MemberCardID);
                // The deduction type is read from the config file through QJCSInCfgFile with
                // default 1, unlike the other settings, which come from QJCSInMemManager.
                int type = QJCSInCfgFile.getInstance().getIntInMem(QJCSManager.g_YLCDJLX, 1);
                c.setInt(3, type);
                // Parameters 5 to 7 are fixed at zero. Parameter 8 is the procedure's output
                // message; null or empty means the row was accepted.
                c.setDouble(4, DeductMoney.doubleValue());
                c.setDouble(5, 0.00);
                c.setDouble(6, 0.00);
                c.setDouble(7, 0.00);
                c.registerOutParameter(8, java.sql.Types.VARCHAR);
                c.execute();
                String ret = c.getString(8);
                conn.close();
                session.getTransaction().commit();
                // An accepted row moves on to the next one. The first non-empty message stops the
                // loop and is returned with a prefix, so later rows are not deducted.
                if (isNullStr(ret)) {
                    continue;
                }

                return "游乐场系统扣款失败-->" + ret;
            } catch (Exception e) {
                // On an exception the row's transaction is rolled back and the exception text is
                // returned with the same prefix. CGJZ then returns before the bill is marked YJZ.
                logger.error(StackTraceToString.getExceptionTrace(e));
                session.getTransaction().rollback();
                return "游乐场系统扣款失败-->" + e.getMessage();
            } finally {
                // The statement and the session are closed in finally for every row, including the
                // continue path and both return paths.
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ex) {
                        logger.error(StackTraceToString.getExceptionTrace(ex));
                    }
                }
                session.close();
            }
        }
        return ActionBase.SUCCESS;
    }

    /**
     * Only one member-card path runs. If g_HYXTYYLCRJDJ is set, the YLC database path has run
     * before the bill was settled (processHYK_FKQKYLC) and nothing runs here. Otherwise, if the
     * YiKaYi setting is on, only the YiKaYi logging runs. Otherwise the local balance deduction
     * below runs.
     */
    public void processHYK_FKQK() {
        // 记录会员账户变化
        QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
        // When the YLC database is configured, the deduction already happened in
        // processHYK_FKQKYLC before settlement, so this method does nothing, not even the SMS
        // steps.
        String dbName = qjcsMgr.getStrValue(QJCSManager.g_HYXTYYLCRJDJ, "");
        if (!isNullStr(dbName)) {
            return;
        }

        // With the YiKaYi setting on, only the finance logging runs. Its exceptions are logged and
        // swallowed so they cannot stop settlement. The local deduction and the sendGZXFSmsMsg
        // call below are skipped.
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
            try {
                processHYK_FKQKYiKaYi();
            } catch (Exception ex) {
                logger.error(StackTraceToString.getExceptionTrace(ex));
            }
            return;
        }

        String sql = "";
        sql += "SELECT item.PID\n";
        sql += "       ,item.HuiYuanKaID\n";
        sql += "       ,item.ShiShouJinE\n";
        sql += "FROM FuKuanQingKuang item\n";
        sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
        sql += String.format("WHERE bill.PID = %d\n", xfdPID);
        sql += "      AND item.Type = 'HYK'\n";
        List<Object[]> data = executeSqlRetList(sql);
        // Each HYK row subtracts its ShiShouJinE from the AccountBalance of the Crm_member whose
        // ID equals the row's HuiYuanKaID. Then it reads the new balance, writes a finance record
        // and sends SMS. Example: balance 200 and ShiShouJinE 45 give AccountBalance 155, with a
        // record of Amount -45 and Balance 155.
        for (Object[] v : data) {
            Integer fkqkPid = (Integer) v[0];
            // The member ID is escaped once here and reused in every statement of this iteration.
            String memberId = escSql((String) v[1]);
            BigDecimal ssje = (BigDecimal) v[2];

            // 更新会员账户余额
            sql = "UPDATE Crm_member\n";
            sql += String.format("SET AccountBalance = AccountBalance - %s\n", ssje.toString());
            sql += String.format("WHERE [ID] = '%s'", memberId);
            executeUpdateSql(sql);

            // notHyLs becomes true when g_NotHuiYuanLianSuo is on or isFdHyLs is false. Upgrade
            // copies are queued only at head office in chain member mode.
            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (CommonFunc.isZongBu(shopID) && !notHyLs) {
                sql = "SELECT PID\n";
                sql += "FROM Crm_member \n";
                sql += String.format("WHERE [ID] = '%s'\n", memberId);
                Integer id = (Integer) executeSqlRetObj(sql);
                String className = "Crm_member";
                String classNameUpg = String.format("%sUpg", className);
                Integer pid = id;
                // Queues a Crm_memberUpg entry for the changed member row, keyed by its PID.
                CommonFunc.insForUpg(className, classNameUpg, pid);
            }

            sql = "SELECT AccountBalance\n";
            sql += "FROM Crm_member\n";
            sql += String.format("WHERE [ID] = '%s'", memberId);
            // The balance is read after the deduction, so the finance record shows the
            // post-payment balance.
            BigDecimal balance = (BigDecimal) executeSqlRetObj(sql);

            // One new line ID is requested for Crm_MemberFinanceRecode; it becomes the record's ID
            // and is reused below to queue its upgrade copy.
            String[] id = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);
            String billID = id[0];

            sql = "INSERT INTO Crm_MemberFinanceRecode(\n";
            sql += "       [ID]\n";
            sql += "       ,[Name]\n";
            sql += "       ,BillID\n";
            sql += "       ,MemberID\n";
            sql += "       ,MemberName\n";
            sql += "       ,MemberCardID\n";
            sql += "       ,CreateTime\n";
            sql += "       ,Operator\n";
            sql += "       ,ShopID\n";
            sql += "       ,ShopName\n";
            sql += "       ,Amount\n";
            sql += "       ,Balance)\n";
            sql += String.format("SELECT '%s'\n", billID);
            sql += String.format("       ,'%s'\n", getMessage("JieZhangAction.hyk"));
            sql += "       ,bill.XiaoFeiDanID\n";
            sql += "       ,ISNULL(pici.MemberID,bill.MemberID)\n";
            sql += "       ,ISNULL(pici.MemberName, bill.MemberName)\n";
            sql += "       ,ISNULL(pici.HuiYuanCaHao, bill.HuiYuanCaHao)\n";
            sql += "       ,GETDATE()\n";
            sql += String.format("       ,'%s'\n", escSql(getUser().getStaffName()));
            sql += String.format("       ,'%s'\n", escSql(QJCSInMemManager.getInstance().getShopId()));
            sql += String.format("       ,'%s'\n", escSql(QJCSInMemManager.getInstance().getShopName()));
            sql += "       ,-1 * item.ShiShouJinE\n";
            sql += String.format("       ,%s\n", balance.toString());
            sql += "FROM FuKuanQingKuang item\n";
            sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
            sql += "LEFT JOIN Bi_DianCaiPiCi pici ON item.DianCaiPiCi = pici.OrgPid\n";
            sql += String.format("WHERE item.PID = %d\n", fkqkPid);
            executeUpdateSql(sql);

            if (CommonFunc.isZongBu(shopID) && !notHyLs) {
                String className = "Crm_MemberFinanceRecode";
                String classNameUpg = String.format("%sUpg", className);
                String strWhere = String.format("ID='%s'", billID);
                // The finance record is queued by a WHERE on its new ID, because the insert above
                // does not return a PID.
                GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
            }

            // The card sync flag is set for the bill before any SMS is sent. It is set even when
            // the member row below is missing.
            SmsMsgMaker.setCardSyncFlag(xfdID, SmsMsgType.ConsumTips);

            // 发送短信提醒
            sql = "SELECT ISNULL(member.Phone1,'') phone1\n";
            sql += "      ,ISNULL(member.Phone2,'') phone2\n";
            sql += "      ,member.[Name] memberName\n";
            sql += "FROM Crm_member member\n";
            sql += String.format("WHERE member.[ID] = '%s'\n", memberId);
            Object[] memberInfo = (Object[]) executeSqlRetObj(sql);
            // With no member row, the SMS step is skipped for this payment row. The balance change
            // and finance record have already been written.
            if (memberInfo == null) {
                continue;
            }

            String phone1 = (String) memberInfo[0];
            String phone2 = (String) memberInfo[1];
            String memberName = (String) memberInfo[2];

            // 发送短信
            if (!isNullStr(phone1)) {
                // Each non-empty phone gets its own ConsumTips message. The placeholder
                // {@memberFinaceBillID} carries the bill's XiaoFeiDanID, not the finance record's
                // ID.
                Map paras = new HashMap();
                paras.put("{@memberFinaceBillID}", xfdID);
                SmsMsgMaker msgMaker = new SmsMsgMaker();
                msgMaker.make(SmsMsgType.ConsumTips, paras, "", memberName, phone1);
            }

            if (!isNullStr(phone2)) {
                Map paras = new HashMap();
                paras.put("{@memberFinaceBillID}", xfdID);
                SmsMsgMaker msgMaker = new SmsMsgMaker();
                msgMaker.make(SmsMsgType.ConsumTips, paras, "", memberName, phone2);
            }
        }

        // Runs once after the loop, even when the bill has no HYK rows.
        JieZhangAction.sendGZXFSmsMsg(xfdID, null);
    }

    /**
     * Applies the same local deduction, finance record and SMS steps to YKT payment rows. It does
     * not queue the finance record for upgrade and does not call sendGZXFSmsMsg.
     */
    private void processYKT_FKQK() {
        // 记录会员账户变化
        String sql = "";
        sql += "SELECT item.PID\n";
        sql += "       ,item.HuiYuanKaID\n";
        sql += "       ,item.ShiShouJinE\n";
        sql += "FROM FuKuanQingKuang item\n";
        sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
        sql += String.format("WHERE bill.PID = %d\n", xfdPID);
        sql += "      AND item.Type = 'YKT'\n";
        List<Object[]> data = executeSqlRetList(sql);
        for (Object[] v : data) {
            Integer fkqkPid = (Integer) v[0];
            String memberId = escSql((String) v[1]);
            BigDecimal ssje = (BigDecimal) v[2];

            // 更新会员账户余额
            sql = "UPDATE Crm_member\n";
            sql += String.format("SET AccountBalance = AccountBalance - %s\n", ssje.toString());
            sql += String.format("WHERE [ID] = '%s'", memberId);
            executeUpdateSql(sql);

            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (CommonFunc.isZongBu(shopID) && !notHyLs) {
                sql = "SELECT PID\n";
                sql += "FROM Crm_member \n";
                sql += String.format("WHERE [ID] = '%s'\n", memberId);
                Integer id = (Integer) executeSqlRetObj(sql);
                String className = "Crm_member";
                String classNameUpg = String.format("%sUpg", className);
                Integer pid = id;
                CommonFunc.insForUpg(className, classNameUpg, pid);
            }

            sql = "SELECT AccountBalance\n";
            sql += "FROM Crm_member\n";
            sql += String.format("WHERE [ID] = '%s'", memberId);
            BigDecimal balance = (BigDecimal) executeSqlRetObj(sql);

            String[] id = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);
            String billID = id[0];

            sql = "INSERT INTO Crm_MemberFinanceRecode(\n";
            sql += "       [ID]\n";
            sql += "       ,[Name]\n";
            sql += "       ,BillID\n";
            sql += "       ,MemberID\n";
            sql += "       ,MemberName\n";
            sql += "       ,MemberCardID\n";
            sql += "       ,CreateTime\n";
            sql += "       ,Operator\n";
            sql += "       ,ShopID\n";
            sql += "       ,ShopName\n";
            sql += "       ,Amount\n";
            sql += "       ,Balance)\n";
            sql += String.format("SELECT '%s'\n", billID);
            sql += String.format("       ,'%s'\n", getMessage("JieZhangAction.hyk"));
            sql += "       ,bill.XiaoFeiDanID\n";
            sql += "       ,ISNULL(pici.MemberID,bill.MemberID)\n";
            sql += "       ,ISNULL(pici.MemberName, bill.MemberName)\n";
            sql += "       ,ISNULL(pici.HuiYuanCaHao, bill.HuiYuanCaHao)\n";
            sql += "       ,GETDATE()\n";
            sql += String.format("       ,'%s'\n", escSql(getUser().getStaffName()));
            sql += String.format("       ,'%s'\n", escSql(QJCSInMemManager.getInstance().getShopId()));
            sql += String.format("       ,'%s'\n", escSql(QJCSInMemManager.getInstance().getShopName()));
            sql += "       ,-1 * item.ShiShouJinE\n";
            sql += String.format("       ,%s\n", balance.toString());
            sql += "FROM FuKuanQingKuang item\n";
            sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
            sql += "LEFT JOIN Bi_DianCaiPiCi pici ON item.DianCaiPiCi = pici.OrgPid\n";
            sql += String.format("WHERE item.PID = %d\n", fkqkPid);
            executeUpdateSql(sql);

            SmsMsgMaker.setCardSyncFlag(xfdID, SmsMsgType.ConsumTips);

            // 发送短信提醒
            sql = "SELECT ISNULL(member.Phone1,'') phone1\n";
            sql += "      ,ISNULL(member.Phone2,'') phone2\n";
            sql += "      ,member.[Name] memberName\n";
            sql += "FROM Crm_member member\n";
            sql += String.format("WHERE member.[ID] = '%s'\n", memberId);
            Object[] memberInfo = (Object[]) executeSqlRetObj(sql);
            if (memberInfo == null) {
                continue;
            }

            String phone1 = (String) memberInfo[0];
            String phone2 = (String) memberInfo[1];
            String memberName = (String) memberInfo[2];

            // 发送短信
            if (!isNullStr(phone1)) {
                Map paras = new HashMap();
                paras.put("{@memberFinaceBillID}", xfdID);
                SmsMsgMaker msgMaker = new SmsMsgMaker();
                msgMaker.make(SmsMsgType.ConsumTips, paras, "", memberName, phone1);
            }

            if (!isNullStr(phone2)) {
                Map paras = new HashMap();
                paras.put("{@memberFinaceBillID}", xfdID);
                SmsMsgMaker msgMaker = new SmsMsgMaker();
                msgMaker.make(SmsMsgType.ConsumTips, paras, "", memberName, phone2);
            }
        }
    }

    /** 处理会员积分 */
    public void handleIntegral() {
        // 按配置方式记录积分
        cardJiFen(xfdID);

        // 用积分兑换菜品 (每产生一次兑换菜品行为记录一条，可以有多个菜品信息)
        duiHuanCaiPin(xfdID);

        // 上报结账信息
        xiaoFeiJieZhangUpg(xfdID);
    }

    /**
     * 会员卡积分
     * 
     * @param XiaoFenDanID
     */
    private void cardJiFen(String XiaoFenDanID) {
        // g_AnXiaoFeiDanJiFen takes precedence over g_ZuiDiXiaoFeiCanYuJiFen. With neither set,
        // points are counted per dish. getCardJiFen chooses in the same order.
        boolean diXiaoJiFenFlg = getQjcsManager().getBoolValue(QJCSManager.g_ZuiDiXiaoFeiCanYuJiFen);
        boolean anDanJiFenFlg = getQjcsManager().getBoolValue(QJCSManager.g_AnXiaoFeiDanJiFen);
        if (anDanJiFenFlg) {
            cardDanJiFen(XiaoFenDanID);
        } else if (diXiaoJiFenFlg) {
            cardDiXiaoJiFen(XiaoFenDanID);
        } else {
            cardCaiPinJiFen(XiaoFenDanID);
        }
    }

    /**
     * 会员卡积分 - 按菜品积分
     * 
     * @param XiaoFenDanID
     */
    private void cardCaiPinJiFen(String XiaoFenDanID) {
        // Posts per-dish points for the bill's member. Each dish's net amount is food fee plus
        // processing fee plus both service fees, minus both discounts. The rate is looked up at
        // dish level, then small category, then large category: BCY at a level gives 0, and CY
        // with a rate uses that rate. If none applies, the member type's default rate is used when
        // non-zero, otherwise the dish earns 0. Example: net 30 with a dish-level CY rate of 0.5
        // earns 15. Errors are logged and swallowed so settlement continues.
        BigDecimal jiFenSum = BigDecimal.ZERO; // 会员积分总额 
        try {
            String sql = "";
            sql += "SELECT tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName, tblJF.ShouYinRen, SUM(tblJF.xiaoji) heji,SUM(tblJF.zjf) zjf\n";
            sql += " FROM (SELECT  xfd.HuiYuanCaHao\tHuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\tMemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\tMemberName\t--会员名称\n";
            sql += "\t,xfd.ShouYinRen\tShouYinRen\t--收银员\n";
            sql += "\t,xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE as xiaoji\n";
            sql += "\t,CASE WHEN cpjffs.CanYi = 'BCY' THEN 0 -- 菜品 \n";
            sql += "\t\tWHEN cpjffs.CanYi = 'CY' AND cpjffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * cpjffs.JiFenLv  \n";
            sql += "\t\tWHEN xljffs.CanYi = 'BCY' THEN 0 -- 小类 \n";
            sql += "\t\tWHEN xljffs.CanYi = 'CY' AND xljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * xljffs.JiFenLv \n";
            sql += "\t\tWHEN dljffs.CanYi = 'BCY' THEN 0 -- 大类 \n";
            sql += "\t\tWHEN dljffs.CanYi = 'CY' AND dljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * dljffs.JiFenLv \n";
            sql += "\t\tWHEN jffs.JiFenLv <> 0 AND jffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * jffs.JiFenLv -- 默认的积分率 \n";
            sql += "\t\t\tELSE 0 END\tzjf\t--总积分\n";
            sql += "\tFROM XiaoFeiCaiPing xfcp \n";
            sql += "\tINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID \n";
            sql += "\tINNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n";
            sql += "\tINNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID \n";
            sql += "\tINNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID \n";
            // The inner join to Crm_member drops bills without a matching member. The grouped
            // query then returns no row, and the method returns without writing anything.
            sql += "\tINNER JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX jfgz ON jfgz.HuiYLX = crmb.MemberType  \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = jfgz.JiFGZ  \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi cpjffs ON cpjffs.JiFenType = jffs.PID AND cpjffs.CaiP = cp.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi xljffs ON xljffs.JiFenType = jffs.PID AND xljffs.XiaoLei = xl.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi dljffs ON dljffs.JiFenType = jffs.PID AND dljffs.DaLei = dl.PID \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            // 配置决定兑换菜品是否产生积分
            Boolean isDhcpje = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsDuiHuanCaiPinJiFen, false);
            Boolean isZengSongCaiPinBuJiFen = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsZengSongCaiPinBuJiFen, false);
            // With g_IsDuiHuanCaiPinJiFen off, dishes obtained with points earn no points.
            if (!isDhcpje) {
                sql += "\tAND ISNULL(xfcp.JiFenDuiHuan,0)=0\n";
            }

            // 赠送菜品不计积分（兑换菜品除外）
            if (isZengSongCaiPinBuJiFen) {
                sql += "AND ( ISNULL(xfcp.ZengSong,0) <> 1\n";
                sql += "      OR ISNULL(xfcp.JiFenDuiHuan, 0) = 1)\n";
            }

            sql += "\t)as tblJF\n";
            sql += "  GROUP BY tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName, tblJF.ShouYinRen\n";
            // Grouping by card, member, name and cashier yields one row for a bill that has a
            // single member.
            Object[] xfdInfo = (Object[]) executeSqlRetObj(sql);
            if (xfdInfo == null) {
                return;
            }

            String xfdMemberCardID = escSql((String) xfdInfo[0]);
            String xfdMemberID = escSql((String) xfdInfo[1]);
            String xfdMemberName = escSql((String) xfdInfo[2]);
            String xfdShouYinRen = escSql((String) xfdInfo[3]);
            // Index 5 is the summed points, zjf. Index 4 holds the summed net amount.
            jiFenSum = (BigDecimal) xfdInfo[5];

            String sqlUpd = "";
            sqlUpd += "UPDATE Crm_Member SET\n";
            // AvailableIntegral receives the sum through %f, which prints six decimals (15.5
            // becomes 15.500000). SumOfIntegral uses toString. Both add the same value.
            sqlUpd += String.format("\tAvailableIntegral = ISNULL(AvailableIntegral,0) + %f\n", jiFenSum);
            sqlUpd += String.format("    ,SumOfIntegral = ISNULL(SumOfIntegral,0) + %s\n", jiFenSum.toString());
            sqlUpd += String.format("\tWHERE ID='%s'\n", xfdMemberID);
            executeUpdateSql(sqlUpd);

            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            // After the member's points change, a Crm_memberUpg entry is queued under the same
            // head-office and chain-member condition as the balance updates.
            if (CommonFunc.isZongBu(shopID) && !notHyLs) {
                sql = "SELECT PID\n";
                sql += "FROM Crm_member \n";
                sql += String.format("WHERE [ID] = '%s'\n", xfdMemberID);
                Integer id = (Integer) executeSqlRetObj(sql);
                String className = "Crm_member";
                String classNameUpg = String.format("%sUpg", className);
                Integer pid = id;
                CommonFunc.insForUpg(className, classNameUpg, pid);
            }
            // 记录积分明细            
            String sqlIns = "";
            // One Crm_IntegralRecode row records the positive points total with the cashier read
            // from the bill.
            sqlIns += "INSERT INTO Crm_IntegralRecode(\n";
            sqlIns += "\tBillID\t-- 消费账单号\n";
            sqlIns += "\t, MemberCardID\t-- 会员卡号\n";
            sqlIns += "\t, MemberID\t-- 会员编号\n";
            sqlIns += "\t, MemberName\t-- 会员名称\n";
            sqlIns += "\t, OperatTime\t-- 操作时间\n";
            sqlIns += "\t, OperatType\t-- 操作类型\n";
            sqlIns += "\t, OperateAmount\t-- 操作积分额度\n";
            sqlIns += "\t, Operator\t-- 操作员\n";
            sqlIns += "\t) VALUES (\n";
            sqlIns += String.format("\t'%s'\n", escSql(XiaoFenDanID));
            sqlIns += String.format("\t,'%s'\n", xfdMemberCardID);
            sqlIns += String.format("\t,'%s'\n", xfdMemberID);
            sqlIns += String.format("\t,'%s'\n", xfdMemberName);
            sqlIns += "\t,getdate()\n";
            sqlIns += "\t,'消费积分'\n";
            sqlIns += String.format("\t,%f\n", jiFenSum);
            sqlIns += String.format("\t,'%s'\n", xfdShouYinRen);
            sqlIns += "\t)\n";
            executeUpdateSql(sqlIns);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    /**
     * 会员卡积分 - 按单积分
     * 
     * @param XiaoFenDanID
     */
    private void cardDanJiFen(String XiaoFenDanID) {
        // Posts per-bill points: the bill's ShiShouJinE times the member type's JiFenLv. Example:
        // 88 times 0.1 earns 8.8. The inner join to Crm_member means a bill without a matching
        // member writes nothing. The member update, upgrade queueing and integral record follow
        // the same pattern as the per-dish method.
        BigDecimal jiFenSum = BigDecimal.ZERO; // 会员积分总额 
        try {
            String sql = "";
            sql += "SELECT xfd.HuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\t--会员名称\n";
            sql += "\t,xfd.ShouYinRen\t--收银员\n";
            sql += "\t,xfd.ShiShouJinE\n";
            sql += "\t,xfd.ShiShouJinE * jffs.JiFenLv zjf\n";
            sql += "\tFROM XiaoFeiDan xfd\n";
            sql += "\tINNER JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX hylx ON hylx.HuiYLX = crmb.MemberType \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = hylx.JiFGZ \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            Object[] xfdInfo = (Object[]) executeSqlRetObj(sql);
            if (xfdInfo == null) {
                return;
            }

            String xfdMemberCardID = escSql((String) xfdInfo[0]);
            String xfdMemberID = escSql((String) xfdInfo[1]);
            String xfdMemberName = escSql((String) xfdInfo[2]);
            String xfdShouYinRen = escSql((String) xfdInfo[3]);
            jiFenSum = (BigDecimal) xfdInfo[5];

            String sqlUpd = "";
            sqlUpd += "UPDATE Crm_Member SET\n";
            sqlUpd += String.format("\tAvailableIntegral = ISNULL(AvailableIntegral,0) + %f\n", jiFenSum);
            sqlUpd += String.format("    ,SumOfIntegral = ISNULL(SumOfIntegral,0) + %s\n", jiFenSum.toString());
            sqlUpd += String.format("\tWHERE ID='%s'\n", xfdMemberID);
            executeUpdateSql(sqlUpd);

            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (CommonFunc.isZongBu(shopID) && !notHyLs) {
                sql = "SELECT PID\n";
                sql += "FROM Crm_member \n";
                sql += String.format("WHERE [ID] = '%s'\n", xfdMemberID);
                Integer id = (Integer) executeSqlRetObj(sql);
                String className = "Crm_member";
                String classNameUpg = String.format("%sUpg", className);
                Integer pid = id;
                CommonFunc.insForUpg(className, classNameUpg, pid);
            }
            // 记录积分明细            
            String sqlIns = "";
            sqlIns += "INSERT INTO Crm_IntegralRecode(\n";
            sqlIns += "\tBillID\t-- 消费账单号\n";
            sqlIns += "\t, MemberCardID\t-- 会员卡号\n";
            sqlIns += "\t, MemberID\t-- 会员编号\n";
            sqlIns += "\t, MemberName\t-- 会员名称\n";
            sqlIns += "\t, OperatTime\t-- 操作时间\n";
            sqlIns += "\t, OperatType\t-- 操作类型\n";
            sqlIns += "\t, OperateAmount\t-- 操作积分额度\n";
            sqlIns += "\t, Operator\t-- 操作员\n";
            sqlIns += "\t) VALUES (\n";
            sqlIns += String.format("\t'%s'\n", escSql(XiaoFenDanID));
            sqlIns += String.format("\t,'%s'\n", xfdMemberCardID);
            sqlIns += String.format("\t,'%s'\n", xfdMemberID);
            sqlIns += String.format("\t,'%s'\n", xfdMemberName);
            sqlIns += "\t,getdate()\n";
            sqlIns += "\t,'消费积分'\n";
            sqlIns += String.format("\t,%f\n", jiFenSum);
            sqlIns += String.format("\t,'%s'\n", xfdShouYinRen);
            sqlIns += "\t)\n";
            executeUpdateSql(sqlIns);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    /**
     * 会员卡积分 - 最低消费参与积分
     * 最低消费差不为0时按单积分，否则按菜积分
     * 
     * @param XiaoFenDanID
     */
    private void cardDiXiaoJiFen(String XiaoFenDanID) {
        // Chooses per bill or per dish. When the bill's ZuiDiXiaoFeiCha is non-zero, the per-bill
        // ShiShouJinE times rate is used; otherwise the per-dish sum is used. Example:
        // ZuiDiXiaoFeiCha 20, ShiShouJinE 100 and rate 0.1 give 10 points. Both subqueries are
        // inner-joined on MemberID, so a bill without a member gives no row and nothing is
        // written.
        BigDecimal jiFenSum = BigDecimal.ZERO; // 会员积分总额 
        try {
            String sql = "";
            sql += "SELECT dxd.HuiYuanCaHao\t--会员卡号\n";
            sql += "\t,dxd.MemberID\t--会员编号\n";
            sql += "\t,dxd.MemberName\t--会员名称\n";
            sql += "\t,dxd.ShouYinRen\t--收银员\n";
            sql += "\t,CASE WHEN dxd.ZuiDiXiaoFeiCha <> 0 THEN dan.ShiShouJinE\t-- 按单积分\n";
            sql += "\t\t\tELSE cai.ShiShouJinE\t-- 按菜积分\n";
            sql += "\t\t\t END\tShiShouJinE\t-- 实收金额\n";
            sql += "\t,CASE WHEN dxd.ZuiDiXiaoFeiCha <> 0 THEN dan.zjf\t-- 按单积分\n";
            sql += "\t\t\tELSE cai.zjf\t-- 按菜积分\n";
            sql += "\t\t\t END\tzjf\t--总积分\n";
            sql += "\tFROM XiaoFeiDan dxd\n";
            sql += "\tINNER JOIN (SELECT xfd.HuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\t--会员名称\n";
            sql += "\t,xfd.ShiShouJinE\n";
            sql += "\t,xfd.ShiShouJinE * jffs.JiFenLv zjf\n";
            sql += "\tFROM XiaoFeiDan xfd\n";
            sql += "\tINNER JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX hylx ON hylx.HuiYLX = crmb.MemberType \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = hylx.JiFGZ \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s')\n", escSql(XiaoFenDanID));
            sql += "\t dan ON dxd.MemberID = dan.MemberID\n";
            sql += "\tINNER JOIN (SELECT tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName, SUM(tblJF.xiaoji) ShiShouJinE,SUM(tblJF.zjf) zjf\n";
            sql += "\tFROM (SELECT  xfd.HuiYuanCaHao\tHuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\tMemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\tMemberName\t--会员名称\n";
            sql += "\t,xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE as xiaoji\n";
            sql += "\t,CASE WHEN cpjffs.CanYi = 'BCY' THEN 0 -- 菜品 \n";
            sql += "\t\tWHEN cpjffs.CanYi = 'CY' AND cpjffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * cpjffs.JiFenLv  \n";
            sql += "\t\tWHEN xljffs.CanYi = 'BCY' THEN 0 -- 小类 \n";
            sql += "\t\tWHEN xljffs.CanYi = 'CY' AND xljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * xljffs.JiFenLv \n";
            sql += "\t\tWHEN dljffs.CanYi = 'BCY' THEN 0 -- 大类 \n";
            sql += "\t\tWHEN dljffs.CanYi = 'CY' AND dljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * dljffs.JiFenLv \n";
            sql += "\t\tWHEN jffs.JiFenLv <> 0 AND jffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * jffs.JiFenLv -- 默认的积分率 \n";
            sql += "\t\t\tELSE 0 END\tzjf\t--总积分\n";
            sql += "\tFROM XiaoFeiCaiPing xfcp \n";
            // The per-dish subquery reads bill fields from XiaoFeiDanEx, while the per-bill
            // subquery and the outer row read XiaoFeiDan.
            sql += "\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
            sql += "\tINNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n";
            sql += "\tINNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID \n";
            sql += "\tINNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID \n";
            sql += "\tLEFT JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX jfgz ON jfgz.HuiYLX = crmb.MemberType  \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = jfgz.JiFGZ  \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi cpjffs ON cpjffs.JiFenType = jffs.PID AND cpjffs.CaiP = cp.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi xljffs ON xljffs.JiFenType = jffs.PID AND xljffs.XiaoLei = xl.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi dljffs ON dljffs.JiFenType = jffs.PID AND dljffs.DaLei = dl.PID \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            // 配置决定兑换菜品是否产生积分
            Boolean isDhcpje = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsDuiHuanCaiPinJiFen, false);
            Boolean isZengSongCaiPinBuJiFen = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsZengSongCaiPinBuJiFen, false);
            if (!isDhcpje) {
                sql += "\tAND ISNULL(xfcp.JiFenDuiHuan,0)=0\n";
            }

            // 赠送菜品不计积分（兑换菜品除外）
            if (isZengSongCaiPinBuJiFen) {
                sql += "AND ( ISNULL(xfcp.ZengSong,0) <> 1\n";
                sql += "      OR ISNULL(xfcp.JiFenDuiHuan, 0) = 1)\n";
            }

            sql += "\t)as tblJF\n";
            sql += "\tGROUP BY tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName)\n";
            sql += "\t cai ON dxd.MemberID = cai.MemberID\n";
            sql += String.format("\tWHERE dxd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            Object[] xfdInfo = (Object[]) executeSqlRetObj(sql);
            if (xfdInfo == null) {
                return;
            }

            String xfdMemberCardID = escSql((String) xfdInfo[0]);
            String xfdMemberID = escSql((String) xfdInfo[1]);
            String xfdMemberName = escSql((String) xfdInfo[2]);
            String xfdShouYinRen = escSql((String) xfdInfo[3]);
            jiFenSum = (BigDecimal) xfdInfo[5];

            String sqlUpd = "";
            sqlUpd += "UPDATE Crm_Member SET\n";
            sqlUpd += String.format("\tAvailableIntegral = ISNULL(AvailableIntegral,0) + %f\n", jiFenSum);
            sqlUpd += String.format("    ,SumOfIntegral = ISNULL(SumOfIntegral,0) + %s\n", jiFenSum.toString());
            sqlUpd += String.format("\tWHERE ID='%s'\n", xfdMemberID);
            executeUpdateSql(sqlUpd);

            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (CommonFunc.isZongBu(shopID) && !notHyLs) {
                sql = "SELECT PID\n";
                sql += "FROM Crm_member \n";
                sql += String.format("WHERE [ID] = '%s'\n", xfdMemberID);
                Integer id = (Integer) executeSqlRetObj(sql);
                String className = "Crm_member";
                String classNameUpg = String.format("%sUpg", className);
                Integer pid = id;
                CommonFunc.insForUpg(className, classNameUpg, pid);
            }
            // 记录积分明细            
            String sqlIns = "";
            sqlIns += "INSERT INTO Crm_IntegralRecode(\n";
            sqlIns += "\tBillID\t-- 消费账单号\n";
            sqlIns += "\t, MemberCardID\t-- 会员卡号\n";
            sqlIns += "\t, MemberID\t-- 会员编号\n";
            sqlIns += "\t, MemberName\t-- 会员名称\n";
            sqlIns += "\t, OperatTime\t-- 操作时间\n";
            sqlIns += "\t, OperatType\t-- 操作类型\n";
            sqlIns += "\t, OperateAmount\t-- 操作积分额度\n";
            sqlIns += "\t, Operator\t-- 操作员\n";
            sqlIns += "\t) VALUES (\n";
            sqlIns += String.format("\t'%s'\n", escSql(XiaoFenDanID));
            sqlIns += String.format("\t,'%s'\n", xfdMemberCardID);
            sqlIns += String.format("\t,'%s'\n", xfdMemberID);
            sqlIns += String.format("\t,'%s'\n", xfdMemberName);
            sqlIns += "\t,getdate()\n";
            sqlIns += "\t,'消费积分'\n";
            sqlIns += String.format("\t,%f\n", jiFenSum);
            sqlIns += String.format("\t,'%s'\n", xfdShouYinRen);
            sqlIns += "\t)\n";
            executeUpdateSql(sqlIns);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    /**
     * 用积分兑换菜品 (每兑换菜品一次记录一条，可以有多个菜品信息)
     * 
     * @param XiaoFenDanID
     */
    private void duiHuanCaiPin(String XiaoFenDanID) {
        // Handles dishes bought with points: rows with ZengSong = 1 and JiFenDuiHuan = 1. Each row
        // costs XiaoFeiShuLiang times XiaoHaoJiFen points. Example: 2 times 50 = 100, so
        // AvailableIntegral drops by 100 and SumOfIntegral rises by 100. Each such row also lowers
        // the matching exchange limits and adds one negative record. Errors are logged and
        // swallowed.
        try {
            String strTmp = ""; // 拼接积分明细的 SELECT 语句
            BigDecimal jiFenSum = BigDecimal.ZERO; // 会员积分总额 
            String crmMemberCardID = "";
            String crmMemberID = "";
            String crmMemberName = "";
            String crmShouYinRen = "";
            String sql = "";
            sql += "SELECT cp.XiaFeiCaiPingID \n";
            sql += "\t,cp.XiaFeiCaiPingName \n";
            sql += "\t,cp.XiaoFeiShuLiang \n";
            sql += "\t,cp.XiaoHaoJiFen \n";
            sql += "\t,xfd.HuiYuanCaHao  \n";
            sql += "\t,xfd.MemberID  \n";
            sql += "\t,xfd.MemberName  \n";
            sql += "\t,xfd.ShouYinRen  \n";
            sql += "\t,ca.PID cpPID   \n";
            sql += "\t,xl.PID xlPID  \n";
            sql += "\t,dl.PID dlPID  \n";
            sql += "\t,cm.MemberType  \n";
            sql += "\tFROM XiaoFeiDan xfd \n";
            sql += "\tLEFT JOIN XiaoFeiCaiPing cp ON cp.XiaoFeiD = xfd.PID \n";
            sql += "\tINNER JOIN CaiPing ca ON ca.CaiPingID = cp.XiaFeiCaiPingID \n";
            sql += "\tINNER JOIN CaiPingXiaoLei xl ON xl.PID = ca.XiaoLei \n";
            sql += "\tINNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
            sql += "\tLEFT JOIN Crm_member cm ON cm.ID = xfd.MemberID \n";
            sql += "\tWHERE cp.ZengSong = 1 \n";
            sql += "\tAND cp.JiFenDuiHuan = 1 \n";
            sql += String.format("\tAND xfd.XiaoFeiDanID='%s' \n", escSql(XiaoFenDanID));
            List<Object[]> cps = executeSqlRetList(sql);
            // A bill with no point-exchange dishes returns before any member update.
            if (cps.isEmpty()) {
                return; //-- 未捕获到相关菜品信息 
            }

            for (Object[] v : cps) {
                String cpID = escSql((String) v[0]);
                String cpName = escSql((String) v[1]);
                BigDecimal xfShuL = (BigDecimal) v[2];
                BigDecimal xfJiFen = (BigDecimal) v[3];
                // The member fields are overwritten on each iteration; the values from the last
                // row are the ones used in the member update below.
                crmMemberCardID = escSql((String) v[4]);
                crmMemberID = escSql((String) v[5]);
                crmMemberName = escSql((String) v[6]);
                crmShouYinRen = escSql((String) v[7]);
                Integer cpPID = (Integer) v[8];
                Integer xlPID = (Integer) v[9];
                Integer dlPID = (Integer) v[10];
                Integer hyType = (Integer) v[11];
                BigDecimal xfJiFenSum = BigDecimal.ZERO;
                // A row with a null quantity or null point cost adds zero and produces neither a
                // limit update nor a record.
                if (xfShuL != null && xfJiFen != null) {
                    xfJiFenSum = xfShuL.multiply(xfJiFen);
                    // Lowers MaxNumOfExc by the quantity on every CY rule for the member type that
                    // matches the dish, its small category or its large category. Rules holding -1
                    // are left unchanged.
                    String sqlUpdate = "UPDATE RC_CaiPinExchangeMode \n";
                    sqlUpdate += String.format("\tSET MaxNumOfExc = MaxNumOfExc - %s \n", xfShuL);
                    sqlUpdate += "WHERE CanYi = 'CY' \n";
                    sqlUpdate += "      AND MaxNumOfExc <> -1 \n";
                    sqlUpdate += String.format("\tAND MemberType = %d \n", hyType);
                    sqlUpdate += String.format("\tAND (CaiP = %d \n", cpPID);
                    sqlUpdate += String.format(" OR XiaoLei = %d \n", xlPID);
                    sqlUpdate += String.format(" OR DaLei = %d) \n", dlPID);
                    executeUpdateSql(sqlUpdate);

                    // Records are collected as a UNION ALL chain of SELECTs so that one INSERT
                    // writes them all. The Comment column gets the dish ID and name joined by an
                    // underscore.
                    if (strTmp.equals("")) {
                        strTmp = String.format("SELECT '%s'", escSql(XiaoFenDanID));
                        strTmp += String.format(", '%s'", crmMemberCardID);
                        strTmp += String.format(", '%s'", crmMemberID);
                        strTmp += String.format(", '%s'", crmMemberName);
                        strTmp += ", getdate()";
                        strTmp += ", '兑换菜品'";
                        // The total is written with a leading minus sign, so a cost of 100 is
                        // recorded as -100.
                        strTmp += String.format(", -%s", xfJiFenSum);
                        strTmp += String.format(", '%s'", crmShouYinRen);
                        strTmp += String.format(", '%s_%s'\n", cpID, cpName);

                    } else {
                        strTmp = String.format("%s UNION ALL \n ", strTmp);
                        strTmp += String.format(" SELECT '%s'", escSql(XiaoFenDanID));
                        strTmp += String.format(", '%s'", crmMemberCardID);
                        strTmp += String.format(", '%s'", crmMemberID);
                        strTmp += String.format(", '%s'", crmMemberName);
                        strTmp += ", getdate()";
                        strTmp += ", '兑换菜品'";
                        strTmp += String.format(", -%s", xfJiFenSum);
                        strTmp += String.format(", '%s'", crmShouYinRen);
                        strTmp += String.format(", '%s_%s'\n", cpID, cpName);
                    }
                }

                jiFenSum = jiFenSum.add(xfJiFenSum);
            }

            String sqlUpd = "";
            sqlUpd += "UPDATE Crm_Member SET\n";
            // AvailableIntegral goes down by the total while SumOfIntegral goes up by the same
            // total. This update also runs when the total is zero.
            sqlUpd += String.format("\tAvailableIntegral = ISNULL(AvailableIntegral,0) - %s\n", jiFenSum);
            // 总累计积分增加兑换的积分
            sqlUpd += String.format("    ,SumOfIntegral = ISNULL(SumOfIntegral,0) + %s\n", jiFenSum.toString());
            sqlUpd += String.format("\tWHERE ID='%s'\n", crmMemberID);
            executeUpdateSql(sqlUpd);

            Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
            String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
            notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
            if (CommonFunc.isZongBu(shopID) && !notHyLs) {
                sql = "SELECT PID\n";
                sql += "FROM Crm_member \n";
                sql += String.format("WHERE [ID] = '%s'\n", crmMemberID);
                Integer id = (Integer) executeSqlRetObj(sql);
                String className = "Crm_member";
                String classNameUpg = String.format("%sUpg", className);
                Integer pid = id;
                CommonFunc.insForUpg(className, classNameUpg, pid);
            }

            // When no row had both quantity and cost, no integral record is inserted, although the
            // member update above has already run.
            if (strTmp.equals("")) {
                return;
            }
            // 记录积分明细            
            String sqlIns = "";
            sqlIns += "INSERT INTO Crm_IntegralRecode(\n";
            sqlIns += "\tBillID\t-- 消费账单号\n";
            sqlIns += "\t, MemberCardID\t-- 会员卡号\n";
            sqlIns += "\t, MemberID\t-- 会员编号\n";
            sqlIns += "\t, MemberName\t-- 会员名称\n";
            sqlIns += "\t, OperatTime\t-- 操作时间\n";
            sqlIns += "\t, OperatType\t-- 操作类型\n";
            sqlIns += "\t, OperateAmount\t-- 操作积分额度\n";
            sqlIns += "\t, Operator\t-- 操作员\n";
            sqlIns += "\t, Comment\t-- 备注\n";
            sqlIns += String.format("\t) %s", strTmp);
            executeUpdateSql(sqlIns);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    /**
     * Finishes the bill's data before it leaves the live tables. ZhenShiShouRu is ShiShouJinE
     * times the method's ShiShouLv; a null rate counts as 1 and a rate of zero or below gives the
     * full amount. Example: 100 at rate 0.95 gives 95. The order is: income, print indices,
     * AutoUpgMB, the history copy by billToBillEx, then the background AutoSale.
     */
    private void movBillToBillEx() {
        // 更新付款表的实际收入
        String sql = "";
        sql += "UPDATE FuKuanQingKuang\n";
        sql += "SET ZhenShiShouRu = CASE WHEN ISNULL(zffs.ShiShouLv,1) <= 0 THEN 1 * item.ShiShouJinE \n";
        sql += "                         ELSE ISNULL(zffs.ShiShouLv,1) * item.ShiShouJinE END\n";
        sql += "\t, NoRealIncome = zffs.NoRealIncome \n"; // 不计实际收入 
        sql += "\t, ShiShouLv = zffs.ShiShouLv \n"; // 实收率,以此计算真实收入
        sql += "FROM FuKuanQingKuang item\n";
        // The inner join means payment rows whose FuKuanQingKuangID matches no ZhiFuFangShi keep
        // their previous income values.
        sql += "INNER JOIN ZhiFuFangShi zffs ON zffs.ZhiFuFangShiID = item.FuKuanQingKuangID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfd.PID = item.XiaoFeiD\n";
        sql += String.format("WHERE xfd.PID = %d\n", xfdPID);
        executeUpdateSql(sql);

        // 更新消费菜品信息
        upgPrnIdxAndSum();

        AutoUpgMB autoUpgAc = getActionManager().getAutoUpgMB();
        // AutoUpgMB runs synchronously for this bill before the history copy.
        autoUpgAc.setXfdId(xfdID);
        autoUpgAc.execute();

        // 转入历史单据
        BillOperator bo = new BillOperator();
        bo.setSessionFactory(getSessionFactory());
        // The history copy is keyed by the numeric xfdPID, using a BillOperator that shares this
        // action's session factory.
        bo.billToBillEx(xfdPID);

        // 自动出货
        autoSale();
    }

    // 积分转现 
    public void integralToMoney() {
        // Turns points and spending into account money for the bill's member, unless g_HYJFZCZRGCL
        // is on. hykje is the ShiShouJinE paid by methods flagged NotRetMoney, and that part earns
        // no cash-back. Example: AvailableIntegral 200, CvtMoneyRate 0.01, YingShouJinE 100, hykje
        // 40 and RetMoneyRate 0.05 give 2 + 60 x 0.05 = 5, so a balance of 50 becomes 55.
        QJCSInMemManager paraMgr = QJCSInMemManager.getInstance();
        if (paraMgr.getBoolValue(QJCSManager.g_HYJFZCZRGCL, false)) {
            return;
        }

        String sql = "";

        // 统计不积分、不返现付款方式的实收金额
        sql += "SELECT ISNULL(SUM(CASE WHEN ISNULL(ZFFS.NotIntegral, 0) = 1\n";
        sql += "                 THEN FKQK.ShiShouJinE\n";
        sql += "                 ELSE 0 END), 0) NotIntegral\n";
        sql += "      ,ISNULL(SUM(CASE WHEN ISNULL(ZFFS.NotRetMoney, 0) = 1\n";
        sql += "                 THEN FKQK.ShiShouJinE\n";
        sql += "                 ELSE 0 END), 0) NotRetMoney\n";
        sql += "FROM FuKuanQingKuang FKQK\n";
        sql += "INNER JOIN ZhiFuFangShi ZFFS ON ZFFS.ZhiFuFangShiID = FKQK.FuKuanQingKuangID\n";
        sql += String.format("WHERE FKQK.XiaoFeiD = %d\n", xfdPID);
        Object[] result = (Object[]) executeSqlRetObj(sql);
        BigDecimal hykje = BigDecimal.ZERO; // 不返现的金额
        // The ISNULL(SUM(...), 0) aggregate yields one row; hykje takes the NotRetMoney sum at
        // index 1.
        if (result != null) {
            hykje = (BigDecimal) result[1];
        }

        // 积分清零            
        sql = "INSERT INTO Crm_IntegralRecode(\n";
        sql += "       BillID\n";
        sql += "      ,MemberID\n";
        sql += "      ,MemberName\n";
        sql += "      ,MemberCardID\n";
        sql += "      ,OperateAmount\n";
        sql += "      ,Operator\n";
        sql += "      ,OperatTime\n";
        sql += "      ,OperatType)\n";
        sql += "SELECT pc.XiaoFeiDanID\n";
        sql += "       ,m.ID\n";
        sql += "       ,m.Name\n";
        sql += "       ,pc.HuiYuanCaHao\n";
        sql += "       ,-1 * m.AvailableIntegral\n";
        sql += String.format("       ,'%s'\n", escSql(getUser().getStaffName()));
        sql += "       ,GETDATE()\n";
        sql += String.format("       ,'%s'\n", getMessage("JieZhangAction.jfzcz"));
        sql += "FROM XiaoFeiDan pc\n";
        sql += "INNER JOIN Crm_member m ON m.ID = pc.MemberID\n";
        sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
        sql += String.format("WHERE pc.PID = %d\n", xfdPID);
        sql += "      AND ISNULL(mt.CvtMoneyRate,0) > 0\n";
        executeUpdateSql(sql);

        // 会员资金明细
        sql = "INSERT INTO Crm_MemberFinanceRecode\n";
        sql += "     ([ID]\n";
        sql += "      ,MemberID\n";
        sql += "      ,MemberName\n";
        sql += "      ,MemberCardID\n";
        sql += "      ,[Name]\n";
        sql += "      ,Amount\n";
        sql += "      ,Operator\n";
        sql += "      ,CreateTime\n";
        sql += "      ,GivingType\n";
        sql += "      ,GivingAmount\n";
        sql += "      ,JiaoBanHao\n";
        sql += "      ,ZhiFuFangShiID\n";
        sql += "      ,ZhiFuFangShiName\n";
        sql += "      ,Balance)\n";
        sql += "SELECT pc.XiaoFeiDanID\n";
        sql += "       ,m.ID\n";
        sql += "       ,m.Name\n";
        sql += "       ,pc.HuiYuanCaHao\n";
        sql += String.format("       ,'%s'\n", getMessage("JieZhangAction.lanBu"));
        sql += "       ,m.AvailableIntegral * ISNULL(mt.CvtMoneyRate,0)\n";
        sql += String.format("          + (pc.YingShouJinE - %s) * ISNULL(mt.RetMoneyRate,0)\n", hykje.toString());
        sql += String.format("       ,'%s'\n", getMessage("JieZhangPanel.autoTips"));
        sql += "       ,GETDATE()\n";
        sql += "       ,NULL\n";
        sql += "       ,NULL\n";
        sql += "       ,NULL\n";
        sql += "       ,NULL\n";
        sql += "       ,NULL\n";
        sql += "       ,m.AccountBalance + m.AvailableIntegral * ISNULL(mt.CvtMoneyRate,0)\n";
        sql += String.format("                         + (pc.YingShouJinE - %s) * ISNULL(mt.RetMoneyRate,0)\n", hykje.toString());
        sql += "FROM XiaoFeiDan pc\n";
        sql += "INNER JOIN Crm_member m ON m.ID = pc.MemberID\n";
        sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
        sql += String.format("WHERE pc.PID = %d\n", xfdPID);
        sql += "      AND (ISNULL(mt.CvtMoneyRate,0) > 0 OR ISNULL(mt.RetMoneyRate,0) > 0)\n";
        executeUpdateSql(sql);

        // AccountBalance gains the converted points plus the cash-back. AvailableIntegral is
        // zeroed only when CvtMoneyRate is non-zero, so a cash-back-only member type keeps its
        // points.
        sql = "UPDATE Crm_member\n";
        sql += "SET AccountBalance = m.AccountBalance + m.AvailableIntegral * ISNULL(mt.CvtMoneyRate,0)\n";
        sql += String.format("                         + (pc.YingShouJinE - %s) * ISNULL(mt.RetMoneyRate,0)\n", hykje.toString());
        sql += "    ,AvailableIntegral = CASE WHEN ISNULL(mt.CvtMoneyRate,0) = 0\n";
        sql += "                              THEN AvailableIntegral\n";
        sql += "                              ELSE 0 END\n";
        sql += "FROM XiaoFeiDan pc\n";
        sql += "INNER JOIN Crm_member m ON m.ID = pc.MemberID\n";
        sql += "INNER JOIN Crm_member_type mt ON m.MemberType = mt.PID\n";
        sql += String.format("WHERE pc.PID = %d\n", xfdPID);
        sql += "      AND (ISNULL(mt.CvtMoneyRate,0) > 0 OR ISNULL(mt.RetMoneyRate,0) > 0)\n";
        executeUpdateSql(sql);
    }

    /**
     * Runs AutoSale on a SwingWorker background thread, so settlement returns without waiting. Its
     * result and any exception are only logged. The inner class reads xfdID from this action when
     * doInBackground runs, not when the worker is started.
     */
    private void autoSale() {
        new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
              try {
                AutoSale as = getActionManager().getAutoSale();
                as.setXfdId(xfdID);
                String ret = as.execute();
                if(ret != SUCCESS){
                  logger.error(ret);
                }
              } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
              }
              return null;
            }
          }.execute();
      } 

    /**
     * Numbers print slips per ChuPingBuMen for dish rows in SCZhuangTai DSD. billNum is 1, or the
     * quantity rounded half-up when DianCaiAnShuLiangChu is 1. PrnSum is the group's total
     * billNum, and PrnIdx is 1 plus the billNum of the rows before it. Example: rows with billNum
     * 2, 1 and 3 give PrnSum 6 and PrnIdx 1, 3, 4.
     */
    private void upgPrnIdxAndSum() {
        String sql = "";
        sql += "SELECT ChuPingBuMen\n";
        sql += "       ,xfcp.PID \n";
        // Idx counts every earlier-PID row of the bill, not only DSD rows. A DSD row with two rows
        // before it gets Idx 3.
        sql += "       ,(SELECT COUNT(1) + 1\n";
        sql += "        FROM XiaoFeiCaiPing \n";
        sql += "        WHERE PID < xfcp.PID\n";
        sql += "              AND XiaoFeiD = xfcp.XiaoFeiD) Idx\n";
        // The quantity is XiaoFeiShuLiang unless that is null or zero, in which case
        // DianCaiShuLiang is used.
        sql += "       ,CASE WHEN ISNULL(xfcp.XiaoFeiShuLiang,0) = 0 THEN xfcp.DianCaiShuLiang ELSE ISNULL(xfcp.XiaoFeiShuLiang,0) END sl \n";
        sql += "       ,ISNULL(cp.DianCaiAnShuLiangChu,0) DianCaiAnShuLiangChu\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "LEFT JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
        sql += String.format("WHERE XiaoFeiD = %d\n", xfdPID);
        sql += "      AND SCZhuangTai = 'DSD'\n";
        sql += "ORDER BY xfcp.PID ASC\n";
        List<Object[]> foods = executeSqlRetList(sql);

        // Rows are grouped in query order, so within each ChuPingBuMen the PIDs stay ascending.
        // Rows with a null ChuPingBuMen share one group, since HashMap accepts a null key.
        Map<String, List<Integer>> cpbmToFood = new HashMap<String, List<Integer>>();
        Map<Integer, Integer> pidToIdx = new HashMap<Integer, Integer>();
        Map<Integer, Integer> pidToBillNum = new HashMap<Integer, Integer>();
        for (Object[] v : foods) {
            String cpbmName = (String) v[0];
            Integer xfcpPid = (Integer) v[1];
            Integer xfcpIdx = (Integer) v[2];
            pidToIdx.put(xfcpPid, xfcpIdx);
            BigDecimal xfsl = (BigDecimal) v[3];
            Byte anSLChuDan = (Byte) v[4];
            Integer billNum = 1; // 默认按1份1单
            if (anSLChuDan == 1) {
                // ROUND_HALF_UP turns 2.5 into 3 and 1.4 into 1.
                billNum = xfsl.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            }
            pidToBillNum.put(xfcpPid, billNum);
            List<Integer> foodTmp = cpbmToFood.get(cpbmName);
            if (foodTmp == null) {
                foodTmp = new Vector<Integer>();
                cpbmToFood.put(cpbmName, foodTmp);
            }
            foodTmp.add(xfcpPid);
        }
        // The query result list is cleared and reused to hold the computed PID, PrnIdx, PrnSum and
        // Idx tuples.
        foods.clear();

        for (String cpbmName : cpbmToFood.keySet()) {
            List<Integer> foodPids = cpbmToFood.get(cpbmName);
            Integer prnSum = 0;
            for (int i = 0; i < foodPids.size(); i++) {
                Integer xfcpPid = foodPids.get(i);
                Integer billNum = pidToBillNum.get(xfcpPid);
                prnSum += billNum;
            }

            Integer prnIdx = 0;
            for (int i = 0; i < foodPids.size(); i++) {
                Integer xfcpPid = foodPids.get(i);
                Integer billNum = pidToBillNum.get(xfcpPid);
                foods.add(new Object[] { xfcpPid, prnIdx + 1, prnSum, pidToIdx.get(xfcpPid) });
                prnIdx += billNum;
            }
        }

        String sqlTmp = "";
        sqlTmp += "SELECT MAX(SongDanIdx)\n";
        sqlTmp += "FROM XiaoFeiCaiPing\n";
        sqlTmp += String.format("WHERE XiaoFeiD = %d\n", xfdPID);
        // MAX over no rows is null and is treated as 0. Every row updated in this pass gets the
        // same new SongDanIdx, one above the previous maximum.
        Integer songDanIdx = (Integer) executeSqlRetObj(sqlTmp);
        if (songDanIdx == null) {
            songDanIdx = 0;
        }
        songDanIdx += 1;

        String selectSql = "";
        for (int i = 0; i < foods.size(); i++) {
            Object[] v = foods.get(i);
            Integer xfcpPid = (Integer) v[0];
            Integer prnIdx = (Integer) v[1];
            Integer prnSum = (Integer) v[2];
            Integer xfcpIdx = (Integer) v[3];

            if (isNullStr(selectSql)) {
                selectSql = String.format("SELECT %d PID, %d PrnIdx, %d PrnSum, %d xfcpIdx\n", xfcpPid, prnIdx, prnSum, xfcpIdx);
            } else {
                selectSql += String.format("            UNION ALL SELECT %d PID, %d PrnIdx, %d PrnSum,%d xfcpIdx\n", xfcpPid,
                        prnIdx, prnSum, xfcpIdx);
            }

            // 每20条批量更新一次
            if ((i + 1) % 20 == 0) {
                upgPrnIdxAdnSumBySelelcSql(selectSql, songDanIdx);
                selectSql = "";
            }
        }

        upgPrnIdxAdnSumBySelelcSql(selectSql, songDanIdx);
    }

    /**
     * Joins the batch's derived table on PID and writes PrnIdx, PrnSum, IdxInBill and the shared
     * SongDanIdx. An empty selection writes nothing.
     */
    private void upgPrnIdxAdnSumBySelelcSql(String sqlSelect, Integer songDanIdx) {
        if (isNullStr(sqlSelect)) {
            return;
        }

        String sql = "";
        sql += "UPDATE XiaoFeiCaiPing\n";
        sql += "SET PrnIdx = t.PrnIdx\n";
        sql += "    ,PrnSum = t.PrnSum\n";
        sql += "    ,IdxInBill = t.xfcpIdx\n";
        sql += String.format("    ,SongDanIdx = %d\n", songDanIdx);
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += String.format("INNER JOIN (%s) t ON xfcp.PID = t.PID\n", sqlSelect);
        executeUpdateSql(sql);
    }

    /**
     * Runs a SnackSongDanAction for this bill with this action's manager and user, the empty Staff
     * when nobody is logged in. The anonymous subclass skips the CPBM print-task step when
     * g_UseHuaCaiXiaDaModel is on and otherwise defers to the inherited step.
     */
    private void songDan() {

        SnackSongDanAction sdAction = new SnackSongDanAction() {
            @Override
            public void createCPBMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean notNeedPlace) {
                if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_UseHuaCaiXiaDaModel, false)) {
                    return;
                }
                super.createCPBMLDaYinRenWu(lx, xfdID, caiPids, notNeedPlace);
            }
        };
        sdAction.setActionManager(getActionManager());
        sdAction.setUser(getUser());
        sdAction.setXfdID(xfdID);
        sdAction.execute();
    }
    
    /**
     * Inserts one RC_XiaoFeiInfoUpload row per call with IsUpdate 1, the current time and the shop
     * ID. The aliases in the SELECT have no effect because INSERT ... SELECT maps columns by
     * position. Errors are logged and swallowed. Each handler calls it once: LJZ directly, the
     * others through handleIntegral.
     */
    private void xiaoFeiJieZhangUpg(String XiaoFenDanID) {
      try {
          String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
          String sql = "";
          sql += "INSERT INTO RC_XiaoFeiInfoUpload \n";
          sql += "\t(XiaoFeiDanID \n";
          sql += "\t, OperatType \n";
          sql += "\t, IsUpdate \n";
          sql += "\t, UpdateTime \n";
          sql += "\t, ZzjgID) \n";
          sql += String.format("SELECT '%s' 'XiaoFeiDanID' \n", escSql(XiaoFenDanID));
          sql += String.format("\t, '消费结账' 'OperatType' \n");
          sql += "\t, 1 'IsUpdateUpg' \n";
          sql += "\t, GETDATE() 'UpdateTimeUpg' \n";
          sql += String.format("\t, '%s' 'ZzjgIDUpg' \n", escSql(shopID));
          executeUpdateSql(sql);
      } catch (Exception e) {
          logger.error(StackTraceToString.getExceptionTrace(e));
      }
    }
    
    /**
     * Reports a branch shop's member-card payment to the card server and returns SUCCESS or a
     * message. Reply Code 1 means success. Code 0 returns the reply's Detail text. Any other code,
     * a non-200 status, an empty body or an exception returns the generic connection message.
     */
    public String processIDK_FKQK_LS_JZ(String XiaoFenDanID) {
          try {
              Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false);
              String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
              notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
              // Only branch shops in chain member mode report. An empty shop ID, a non-chain setup
              // or head office returns SUCCESS without a request.
              if (shopID == null || "".equals(shopID) || notHyLs) {
                  return SUCCESS;
              }

              // 总部无需上传
              if (CommonFunc.isZongBu(shopID)) {
                  return SUCCESS;
              }             
              
              String sql = "";
              sql += "SELECT item.PID\n";
              sql += "       ,item.HuiYuanKaID\n";
              sql += "       ,bill.HuiYuanCaHao\n";
              sql += "       ,item.ShiShouJinE\n";
              sql += "FROM FuKuanQingKuang item\n";
              sql += "INNER JOIN XiaoFeiDan bill ON item.XiaoFeiD = bill.PID\n";
              sql += String.format("WHERE bill.XiaoFeiDanID = '%s'\n", escSql(XiaoFenDanID));
              sql += "      AND item.[Type] = 'HYK'\n";
              // The HYK row is read as a single result, and a bill with no HYK payment returns
              // SUCCESS.
              Object[] v = (Object[]) executeSqlRetObj(sql);
              if (v == null) {
                  return SUCCESS;
              }
              String memberId = (String) v[1];
              String cardId = (String) v[2];
              BigDecimal ssje = (BigDecimal) v[3];
              CardHttpClient client = new CardHttpClient();
              JSONObject json = new JSONObject();
              json.put("Cmd", "IDKFK");
              json.put("ShopID", shopID);
              // Hyid is filled from the payment row's HuiYuanKaID and Hykh from the bill's
              // HuiYuanCaHao. Fkje is the row's ShiShouJinE after change has been applied.
              json.put("Hyid", memberId);
              json.put("Hykh", cardId);
              json.put("Fkje", ssje);
              String entityBody = json.toString();
              String rpCode = "";
              JSONObject resposeJson = null;
              HttpResponse response = client.makeRequest(entityBody);
              StatusLine status = response.getStatusLine();
              if (status.getStatusCode() != HttpStatus.SC_OK) {
                  return "连接服务端失败，请检查网络连接！谢谢";
              }

              HttpEntity responseEntity = response.getEntity();
              if (responseEntity == null) {
                  return "连接服务端失败，请检查网络连接！谢谢";
              }
              // The entity is buffered before it is read into a string and parsed as JSON. A body
              // that is not JSON, or has no Code, throws into the generic message.
              BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
              String responseBody = EntityUtils.toString(entity);
              resposeJson = new JSONObject(responseBody);
              rpCode = resposeJson.getString("Code");
              if ("1".equals(rpCode)) {
                  return SUCCESS;
              }
              if (!"0".equals(rpCode)) {
                  return "连接服务端失败，请检查网络连接！谢谢";
              }
              return resposeJson.getString("Detail");
          } catch (Exception e) {
              logger.error(StackTraceToString.getExceptionTrace(e));
              return "连接服务端失败，请检查网络连接！谢谢";
          }
    }
    
    /**
     * 获取会员卡积分 - 按菜品积分
     * 
     * @param XiaoFenDanID
     */
    public BigDecimal getCardCaiPinJiFen(String XiaoFenDanID) {
        // Computes per-dish points without writing anything, and returns zero when no row is found
        // or the query throws. Unlike cardCaiPinJiFen, it always excludes JiFenDuiHuan = 1 rows,
        // ignores the ZengSong setting, and left-joins Crm_member. A bill without a member
        // therefore still gives a row, and with no rule every dish falls to ELSE 0.
        BigDecimal jiFenSum = BigDecimal.ZERO; // 会员积分总额 
        try {
            String sql = "";
            sql += "SELECT tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName, tblJF.ShouYinRen, SUM(tblJF.xiaoji) heji,SUM(tblJF.zjf) zjf\n";
            sql += " FROM (SELECT  xfd.HuiYuanCaHao\tHuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\tMemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\tMemberName\t--会员名称\n";
            sql += "\t,xfd.ShouYinRen\tShouYinRen\t--收银员\n";
            sql += "\t,xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE as xiaoji\n";
            sql += "\t,CASE WHEN cpjffs.CanYi = 'BCY' THEN 0 -- 菜品 \n";
            sql += "\t\tWHEN cpjffs.CanYi = 'CY' AND cpjffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * cpjffs.JiFenLv  \n";
            sql += "\t\tWHEN xljffs.CanYi = 'BCY' THEN 0 -- 小类 \n";
            sql += "\t\tWHEN xljffs.CanYi = 'CY' AND xljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * xljffs.JiFenLv \n";
            sql += "\t\tWHEN dljffs.CanYi = 'BCY' THEN 0 -- 大类 \n";
            sql += "\t\tWHEN dljffs.CanYi = 'CY' AND dljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * dljffs.JiFenLv \n";
            sql += "\t\tWHEN jffs.JiFenLv <> 0 AND jffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * jffs.JiFenLv -- 默认的积分率 \n";
            sql += "\t\t\tELSE 0 END\tzjf\t--总积分\n";
            sql += "\tFROM XiaoFeiCaiPing xfcp \n";
            sql += "\tINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID \n";
            sql += "\tINNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n";
            sql += "\tINNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID \n";
            sql += "\tINNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID \n";
            sql += "\tLEFT JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX jfgz ON jfgz.HuiYLX = crmb.MemberType  \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = jfgz.JiFGZ  \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi cpjffs ON cpjffs.JiFenType = jffs.PID AND cpjffs.CaiP = cp.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi xljffs ON xljffs.JiFenType = jffs.PID AND xljffs.XiaoLei = xl.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi dljffs ON dljffs.JiFenType = jffs.PID AND dljffs.DaLei = dl.PID \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            // Rows whose JiFenDuiHuan is anything other than 1, including NULL, are kept.
            sql += "\tAND (xfcp.JiFenDuiHuan != 1";
            sql += "\tOR xfcp.JiFenDuiHuan IS NULL))";
            sql += "\tas tblJF\n";
            sql += "  GROUP BY tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName, tblJF.ShouYinRen\n";
            Object[] xfdInfo = (Object[]) executeSqlRetObj(sql);
            if (xfdInfo == null) {
                return jiFenSum;
            }

            String xfdMemberCardID = (String) xfdInfo[0];
            String xfdMemberID = (String) xfdInfo[1];
            String xfdMemberName = (String) xfdInfo[2];
            String xfdShouYinRen = (String) xfdInfo[3];
            jiFenSum = (BigDecimal) xfdInfo[5];
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
        
        return  jiFenSum;
    }
    
    /**
     * 获取会员卡积分 - 按单积分
     * 
     * @param XiaoFenDanID
     */
    public  BigDecimal getCardDanJiFen(String XiaoFenDanID) {
        // Read-only per-bill points: ShiShouJinE times the member type's JiFenLv, with Crm_member
        // left-joined. When no rate applies, the SQL product is NULL and that null is returned.
        // Zero is returned only when no bill row is found or the query throws.
        BigDecimal jiFenSum = BigDecimal.ZERO; // 会员积分总额 
        try {
            String sql = "";
            sql += "SELECT xfd.HuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\t--会员名称\n";
            sql += "\t,xfd.ShouYinRen\t--收银员\n";
            sql += "\t,xfd.ShiShouJinE\n";
            sql += "\t,xfd.ShiShouJinE * jffs.JiFenLv zjf\n";
            sql += "\tFROM XiaoFeiDan xfd\n";
            sql += "\tLEFT JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX hylx ON hylx.HuiYLX = crmb.MemberType \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = hylx.JiFGZ \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            Object[] xfdInfo = (Object[]) executeSqlRetObj(sql);
            if (xfdInfo == null) {
                return jiFenSum;
            }

            String xfdMemberCardID = (String) xfdInfo[0];
            String xfdMemberID = (String) xfdInfo[1];
            String xfdMemberName = (String) xfdInfo[2];
            String xfdShouYinRen = (String) xfdInfo[3];
            jiFenSum = (BigDecimal) xfdInfo[5];
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
        
        return jiFenSum;
    }

    /**
     * 获取会员卡积分 - 最低消费参与积分
     * 最低消费差不为0时按单积分，否则按菜积分
     * 
     * @param XiaoFenDanID
     */
    public BigDecimal getCardDiXiaoJiFen(String XiaoFenDanID) {
        // Read-only version of cardDiXiaoJiFen that returns zero on no row or an exception. Inside
        // the subqueries Crm_member is left-joined, and exchange dishes are always excluded. The
        // two subqueries are still inner-joined on MemberID, so a bill without a member gives no
        // row.
        BigDecimal jiFenSum = BigDecimal.ZERO; // 会员积分总额 
        try {
            String sql = "";
            sql += "SELECT dxd.HuiYuanCaHao\t--会员卡号\n";
            sql += "\t,dxd.MemberID\t--会员编号\n";
            sql += "\t,dxd.MemberName\t--会员名称\n";
            sql += "\t,dxd.ShouYinRen\t--收银员\n";
            sql += "\t,CASE WHEN dxd.ZuiDiXiaoFeiCha <> 0 THEN dan.ShiShouJinE\t-- 按单积分\n";
            sql += "\t\t\tELSE cai.ShiShouJinE\t-- 按菜积分\n";
            sql += "\t\t\t END\tShiShouJinE\t-- 实收金额\n";
            sql += "\t,CASE WHEN dxd.ZuiDiXiaoFeiCha <> 0 THEN dan.zjf\t-- 按单积分\n";
            sql += "\t\t\tELSE cai.zjf\t-- 按菜积分\n";
            sql += "\t\t\t END\tzjf\t--总积分\n";
            sql += "\tFROM XiaoFeiDan dxd\n";
            sql += "\tINNER JOIN (SELECT xfd.HuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\t--会员名称\n";
            sql += "\t,xfd.ShiShouJinE\n";
            sql += "\t,xfd.ShiShouJinE * jffs.JiFenLv zjf\n";
            sql += "\tFROM XiaoFeiDan xfd\n";
            sql += "\tLEFT JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX hylx ON hylx.HuiYLX = crmb.MemberType \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = hylx.JiFGZ \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s')\n", escSql(XiaoFenDanID));
            sql += "\t dan ON dxd.MemberID = dan.MemberID\n";
            sql += "\tINNER JOIN (SELECT tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName, SUM(tblJF.xiaoji) ShiShouJinE,SUM(tblJF.zjf) zjf\n";
            sql += "\tFROM (SELECT  xfd.HuiYuanCaHao\tHuiYuanCaHao\t--会员卡号\n";
            sql += "\t,xfd.MemberID\tMemberID\t--会员编号\n";
            sql += "\t,xfd.MemberName\tMemberName\t--会员名称\n";
            sql += "\t,xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE as xiaoji\n";
            sql += "\t,CASE WHEN cpjffs.CanYi = 'BCY' THEN 0 -- 菜品 \n";
            sql += "\t\tWHEN cpjffs.CanYi = 'CY' AND cpjffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * cpjffs.JiFenLv  \n";
            sql += "\t\tWHEN xljffs.CanYi = 'BCY' THEN 0 -- 小类 \n";
            sql += "\t\tWHEN xljffs.CanYi = 'CY' AND xljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * xljffs.JiFenLv \n";
            sql += "\t\tWHEN dljffs.CanYi = 'BCY' THEN 0 -- 大类 \n";
            sql += "\t\tWHEN dljffs.CanYi = 'CY' AND dljffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * dljffs.JiFenLv \n";
            sql += "\t\tWHEN jffs.JiFenLv <> 0 AND jffs.JiFenLv IS NOT NULL THEN (xfcp.ShiPinFei+xfcp.JiaGongFei+xfcp.ShiPinFuWuFei+xfcp.JiaGongFuWuFei-xfcp.ShiPinZheKuoE-xfcp.JiaGongZheKuoE) * jffs.JiFenLv -- 默认的积分率 \n";
            sql += "\t\t\tELSE 0 END\tzjf\t--总积分\n";
            sql += "\tFROM XiaoFeiCaiPing xfcp \n";
            sql += "\tINNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
            sql += "\tINNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n";
            sql += "\tINNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID \n";
            sql += "\tINNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID \n";
            sql += "\tLEFT JOIN Crm_member crmb ON crmb.ID = xfd.MemberID  \n";
            sql += "\tLEFT JOIN RC_JFGZ_HYLX jfgz ON jfgz.HuiYLX = crmb.MemberType  \n";
            sql += "\tLEFT JOIN RC_JiFenFangShi jffs ON jffs.PID = jfgz.JiFGZ  \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi cpjffs ON cpjffs.JiFenType = jffs.PID AND cpjffs.CaiP = cp.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi xljffs ON xljffs.JiFenType = jffs.PID AND xljffs.XiaoLei = xl.PID \n";
            sql += "\tLEFT JOIN RC_CpInJiFenFangShi dljffs ON dljffs.JiFenType = jffs.PID AND dljffs.DaLei = dl.PID \n";
            sql += String.format("\tWHERE xfd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            sql += "\tAND (xfcp.JiFenDuiHuan != 1";
            sql += "\tOR xfcp.JiFenDuiHuan IS NULL))";
            sql += "\tas tblJF\n";
            sql += "\tGROUP BY tblJF.HuiYuanCaHao, tblJF.MemberID, tblJF.MemberName)\n";
            sql += "\t cai ON dxd.MemberID = cai.MemberID\n";
            sql += String.format("\tWHERE dxd.XiaoFeiDanID='%s'\n", escSql(XiaoFenDanID));
            Object[] xfdInfo = (Object[]) executeSqlRetObj(sql);
            if (xfdInfo == null) {
                return jiFenSum;
            }

            String xfdMemberCardID = (String) xfdInfo[0];
            String xfdMemberID = (String) xfdInfo[1];
            String xfdMemberName = (String) xfdInfo[2];
            String xfdShouYinRen = (String) xfdInfo[3];
            jiFenSum = (BigDecimal) xfdInfo[5];
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
        
        return jiFenSum;
    }
    
    /**
     * 获取会员积分
     * 
     * @param XiaoFenDanID
     */
    public BigDecimal getCardJiFen(String XiaoFenDanID) {
        // Chooses in the same order as cardJiFen: per bill first, then the minimum-spend mode,
        // then per dish.
        boolean diXiaoJiFenFlg = getQjcsManager().getBoolValue(QJCSManager.g_ZuiDiXiaoFeiCanYuJiFen);
        boolean anDanJiFenFlg = getQjcsManager().getBoolValue(QJCSManager.g_AnXiaoFeiDanJiFen);
        if (anDanJiFenFlg) {
            return getCardDanJiFen(XiaoFenDanID);
        } else if (diXiaoJiFenFlg) {
            return getCardDiXiaoJiFen(XiaoFenDanID);
        } else {
            return getCardCaiPinJiFen(XiaoFenDanID);
        }
    }
    
    /**
     * zffsID is read only by KSJZ. An empty value makes it fall back to the lowest-ID payment
     * method of TYPE FX.
     */
    public void setZffsID(String zffsID) {
        this.zffsID = zffsID;
    }

    public String getZffsID() {
        return zffsID;
    }

    /**
     * gzId, gzName and gzPerson are read only by KSJZ, and all three are used only when gzId is
     * non-empty.
     */
    public void setGzId(String gzId) {
        this.gzId = gzId;
    }

    public String getGzId() {
        return gzId;
    }

    public void setGzName(String gzName) {
        this.gzName = gzName;
    }

    public String getGzName() {
        return gzName;
    }

    public void setGzPerson(String gzPerson) {
        this.gzPerson = gzPerson;
    }

    public String getGzPerson() {
        return gzPerson;
    }

    /**
     * executeInner may set this to false under g_NoPrintPayBill but never sets it back to true, so
     * a false value stays on this instance until set here.
     */
    public void setNeedPrnJZBill(Boolean needPrn) {
        this.needPrnJZBill = needPrn;
    }

    public Boolean getNeedPrnJZBill() {
        return this.needPrnJZBill;
    }

    /**
     * Drops JZ, KSJZ and SSJZ print tasks when needPrnJZBill is false and forwards every other
     * type. The tblAreaPid argument is replaced by the field loaded in executeInner, so every
     * forwarded task carries the bill's table area, which is null unless g_BoZiDingZhi was on.
     */
    @Override
    public void createLMLDaYinRenWu(DanYinDanLeiXing lx, String xfdID, List<Integer> caiPids, Boolean needCheckCfg,
            Boolean notNeedPlace, Integer tblAreaPid) {
        if (!needPrnJZBill && (lx == DanYinDanLeiXing.JZ || 
                                           lx == DanYinDanLeiXing.KSJZ || 
                                           lx == DanYinDanLeiXing.SSJZ)) {
            return;
        }
        super.createLMLDaYinRenWu(lx, xfdID, caiPids, needCheckCfg, notNeedPlace, this.tblAreaPid);
    }

    /**
     * True by default; executeInner clears it for non-LJZ modes when g_NoPrintPayBill is on.
     */
    private Boolean needPrnJZBill = true;
    /**
     * Text bill number. It is used in queries matched by XiaoFeiDanID, in print tasks, in SMS
     * placeholders and in the upload row.
     */
    private String xfdID;
    /**
     * Numeric XiaoFeiDan key, loaded in executeInner and used by every query that matches XiaoFeiD
     * or PID.
     */
    private Integer xfdPID;
    /**
     * Settlement mode that picks the handler; a mode outside LJZ, CGJZ, SSJZ and KSJZ settles
     * nothing.
     */
    private JieZhangFangShi jzfs;
    private String zffsID;
    /**
     * Table area PID, loaded only under g_BoZiDingZhi and passed to every print task forwarded by
     * the override.
     */
    private Integer tblAreaPid;
    private String gzId;
    private String gzName;
    private String gzPerson;
    /**
     * True by default; when false, CGJZ and KSJZ skip both the settlement print task and songDan.
     */
    private Boolean needPrn = true;
}
