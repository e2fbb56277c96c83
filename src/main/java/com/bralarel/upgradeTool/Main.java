/*
 * Runs a database upgrade at startup while a Swing window shows progress, then replaces the
 * progress bar with a success or failure label. main sets up logging, Hibernate and the look and
 * feel, posts the window to the event thread, then loads the Spring context on the main thread;
 * Spring calls afterPropertiesSet there, which does the upgrade when marker files under conf
 * exist. The upgrade uses native SQL to clear derived stock data, mark every CangKuYeWuDan bill as
 * WGZ, repost them in segments cut at each YKD bill, recompute those YKD bills, and generate
 * month-end PanDianDan bills for each account period. The two threads share the singleton
 * instance, initFinish (each behind its own lock) and upgradeFailed; a background worker polls
 * them before showing the result.
 */
package com.bralarel.upgradeTool;

import com.bralarel.client.guiFramework.PopDlgBase;
import com.bralarel.client.jinXiaoCun.ymcl.YueMoJieZhang;
import com.bralarel.framework.actions.cangKu.StBillHandler;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.WorkStationManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Abstract because a concrete bean must supply getSessionFactory, from which every SQL helper
 * opens its own sessions. Because it implements InitializingBean, Spring calls afterPropertiesSet
 * once the bean's properties are set.
 */
public abstract class Main implements InitializingBean
{
    // 初始化进度框
    private static JProgressBar progressBar;
    // 主框架
    public static JFrame mainFrame;

    /**
     * The order matters: the log system comes first so later steps can log, and the look and feel
     * is set before showInitPanel builds any frame. The Spring context is loaded last, so the
     * window appears while the upgrade runs.
     */
    public static void main(String[] args)
    {
        // 初始化日志系统
        initLogSystem();
        // 事先初始化hibernate系统
        HibernateFactorySupport.init();
        // 设置图形化用户界面外观
        setLookAndFeel();
        // 显示初始化进度框
        showInitPanel();
        // The constructor refreshes the context synchronously, so the upgrade in
        // afterPropertiesSet runs on the main thread while the event thread animates the progress
        // bar.
        new FileSystemXmlApplicationContext(ApplicationContextXmlPath);
    }

    /**
     * Publishes the instance first so the worker's wait for getInatance() ends early; the worker
     * then waits on initFinish, which is set only when the upgrade is over.
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        // 设置单例实例
        setInatance(this);
        // Opens a session and commits an empty transaction before any upgrade step. A failed
        // commit is only logged and rolled back, and the steps below still run.
        Session session = getSessionFactory().openSession();
        session.beginTransaction();
        try
        {
            session.getTransaction().commit();
        }
        catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
            session.getTransaction().rollback();
        }
        finally
        {
            session.close();
        }
        // 检查是否需要升级StBill
        File f = new File("conf/upgStBill");

        // Stays false if anything below throws, so the finally block reports failure.
        boolean upgraded = false;

        try
        {
            // This marker is never deleted here, so the workstation and global-parameter step
            // repeats on every start while the file exists.
            if (f.exists())
            {
                upgInstallTime();
            }

            f = new File("conf/upgStBillEx");

            if (f.exists())
            {
                sqlUpdateFailed = false;
                excuteSqlScript();
                // Deleting the marker only after every statement succeeded makes the script run once.
                if (!sqlUpdateFailed)
                {
                    f.delete();
                }
                else
                {
                    logger.error("upgStBillEx script failed, marker kept");
                }
            }

            // sqlUpdateFailed is set by any failed statement since the last reset. With only
            // upgStBill present, a failed statement there therefore also marks the upgrade failed.
            upgraded = !sqlUpdateFailed;
        }
        finally
        {
            // On success or on a thrown exception, initFinish becomes true; without this the
            // worker and showMainPanel would poll forever. A thrown exception still propagates to
            // Spring after the flags are set.
            upgradeFailed = !upgraded;
            setInitFinish(true);
        }

    }

    /**
     * Sets the MAC of workstation row ID '1' to WorkStationManager.DefWsMac, then deletes the four
     * QuanJuCanShu rows named by the QJCSManager constants. Each statement runs in its own
     * session, so the first stays committed even if the second fails. The SQL is logged at error
     * level, as everywhere in this class.
     */
    private void upgInstallTime()
    {
        String sql = null;

        sql = "UPDATE Prn_WorkStation\n";
        sql += String.format("SET MAC = '%s'\n", WorkStationManager.DefWsMac);
        sql += "WHERE [ID] = '1'\n";

        logger.error(sql);

        executeUpdateSql(sql);

        sql = "DELETE FROM QuanJuCanShu\n";
        sql += String.format("WHERE [Name] IN( '%s','%s','%s','%s')\n", QJCSManager.g_InstallTime,
                QJCSManager.g_DataBaseUpgTime, QJCSManager.g_PrnJobOverTime, QJCSManager.g_IsLianSuo);

        logger.error(sql);

        executeUpdateSql(sql);
    }

    /**
     * Runs the rebuild steps in a fixed order. executeUpdateSql never throws, so a failing
     * statement only sets sqlUpdateFailed, and the later steps still run on whatever state is
     * left.
     */
    private void excuteSqlScript()
    {
        String sql = null;
        // 删除BMHLD类型的单据及其变动明细
        sql = "DELETE ShangPingBianDongDan\n";
        sql += "FROM ShangPingBianDongDan item\n";
        sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
        sql += "WHERE bill.CangKuYeWuDanLeiXing = 'BMHLD';\n";

        sql += "DELETE FROM CangKuYeWuDan WHERE CangKuYeWuDanLeiXing = 'BMHLD';\n";

        // Both statements go through one call, so they share one transaction. The
        // ShangPingBianDongDan rows are deleted first because the join finds them only while their
        // BMHLD bill still exists.
        executeUpdateSql(sql);

        sql = "DELETE ShangPingBianDongDan\n";
        sql += "FROM ShangPingBianDongDan item\n";
        sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
        sql += "WHERE bill.CangKuYeWuDanLeiXing IS NULL \n";

        executeUpdateSql(sql);

        sql = "DELETE CangKuYeWuDan\n";
        sql += "WHERE CangKuYeWuDanLeiXing IS NULL\n";

        executeUpdateSql(sql);

        // Both stock tables are emptied before every bill is marked WGZ and handled again below.
        sql = "DELETE FROM ShangPingKuCunQingKuang";

        executeUpdateSql(sql);

        sql = "DELETE FROM ShangPingBuMenQingKuang";

        executeUpdateSql(sql);
        // 删除月末盘点单
        sql = "DELETE BeiPanWuPing\n";
        sql += "FROM BeiPanWuPing item\n";
        sql += "INNER JOIN PanDianDan bill ON item.PanDianD =  bill.PID\n";
        sql += "WHERE bill.YueMoPanDian = 1\n";

        executeUpdateSql(sql);

        sql = "DELETE FROM PanDianDan WHERE YueMoPanDian = 1";

        executeUpdateSql(sql);
        // 更新所有单据为未过账
        sql = "UPDATE CangKuYeWuDan SET ShiFouGuoZhang = 'WGZ'";

        // proYinKuiBill picks up only bills marked WGZ, so every bill must carry that value before
        // the segments start.
        executeUpdateSql(sql);
        // 按盈亏单分段过账并重新计算盈亏单
        sql = "SELECT PID FROM CangKuYeWuDan WHERE CangKuYeWuDanLeiXing = 'YKD' ORDER BY PID ASC\n";

        // Each YKD bill closes a segment. With YKD PIDs [5, 12], the calls are (null, 5) for bills
        // below 5, then (5, 12) for bills from 6 to 11, then the final (12, null) for bills above
        // 12. Each YKD bill is itself handled at the end of the call that closes on it, so the
        // next segment excludes it.
        List<Integer> billIds = executeSqlRetList(sql);

        Integer prePid = null;

        for (Integer pid : billIds)
        {
            proYinKuiBill(prePid, pid);

            prePid = pid;
        }

        // Handles every remaining WGZ bill after the last YKD bill. With no YKD bills at all, it
        // is (null, null) and handles every WGZ bill.
        proYinKuiBill(prePid, null);
        // 生成月末盘点单
        crtFlash();
        // 设置所有单据为已审核
        sql = "UPDATE CangKuYeWuDan SET ShenHe = 1;\n";

        executeUpdateSql(sql);
    }

    // 过账区间内未过账的单据，并按当前库存重新计算结束盈亏单
    private void proYinKuiBill(Integer beginPid, Integer endPid)
    {
        // Both bounds are exclusive, and a null bound adds no condition. Formatting a null Integer
        // with %d yields the text "null", so the log shows begin[null] for an open start.
        logger.error(String.format("begin[%d],end[%d]", beginPid, endPid));

        String sql = "";

        sql += "SELECT PID\n";
        sql += "FROM CangKuYeWuDan\n";
        sql += "WHERE ShiFouGuoZhang = 'WGZ'\n";

        if (endPid != null)
        {
            sql += String.format("AND PID < %d\n", endPid);
        }

        if (beginPid != null)
        {
            sql += String.format("      AND PID > %d\n", beginPid);
        }

        List<Integer> billPids = executeSqlRetList(sql);

        // One handler, given this class's session factory, handles every bill in the segment in
        // ascending PID order as returned, and later the closing YKD bill.
        StBillHandler billHandler = new StBillHandler();

        billHandler.setSessionFactory(getSessionFactory());

        for (Integer pid : billPids)
        {
            billHandler.handle(pid);
        }

        // An open end means no YKD bill closes this segment, so nothing is recomputed.
        if (endPid == null)
        {
            return;
        }

        // Recomputes the items of the PanDianDan whose PanDianDanID matches the YKD bill's
        // CangKuYeWuDanID, using current stock. The warehouse row wins over the department row,
        // and with neither the values are 0. Example: a warehouse row with JiaGe 4 and Shuliang 8
        // gives kcdj 4, kcsl 8, kcje 32. An item with ShiPanShuLiang 10 and ShiPanJinE 40 then
        // gets YinKuiShuLiang 2 and YinKuiJinE 8.
        sql = "UPDATE BeiPanWuPing\n";
        sql += "SET PanDianDanJia = t.kcdj\n";
        sql += "    ,KuCunDanJia = t.kcdj\n";
        sql += "    ,KuCunShuLiang = t.kcsl\n";
        sql += "    ,KuCunJinE = t.kcje\n";
        sql += "    ,YinKuiShuLiang = item.ShiPanShuLiang - t.kcsl\n";
        sql += "    ,YinKuiJinE = item.ShiPanJinE - t.kcje\n";
        sql += "FROM BeiPanWuPing item\n";
        sql += "INNER JOIN (SELECT CASE WHEN kcqk.JiaGe IS NOT NULL THEN kcqk.JiaGe\n";
        sql += "                        WHEN bmqk.JiaGe IS NOT NULL THEN bmqk.JiaGe \n";
        sql += "                        ELSE 0 END kcdj \n";
        sql += "                  ,CASE WHEN kcqk.Shuliang IS NOT NULL THEN kcqk.Shuliang\n";
        sql += "                        WHEN bmqk.Shuliang IS NOT NULL THEN bmqk.Shuliang \n";
        sql += "                        ELSE 0 END kcsl\n";
        sql += "                  ,CASE WHEN kcqk.JiaGe IS NOT NULL THEN kcqk.JiaGe * kcqk.Shuliang\n";
        sql += "                        WHEN bmqk.JiaGe IS NOT NULL THEN bmqk.JiaGe * bmqk.Shuliang\n";
        sql += "                        ELSE 0 END kcje\n";
        sql += "                  ,item.PID\n";
        sql += "            FROM BeiPanWuPing item\n";
        sql += "            INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
        sql += "            INNER JOIN Goods g ON item.BeiPanWuPingID = g.GoodsID\n";
        sql += "            LEFT JOIN Warehouse ck ON bill.CangKu = ck.PId\n";
        sql += "            LEFT JOIN ShangPingKuCunQingKuang kcqk ON kcqk.CangKu = ck.PID AND kcqk.ShangPing = g.PID\n";
        sql += "            LEFT JOIN Department bm ON bill.BuMen = bm.PID\n";
        sql += "            LEFT JOIN ShangPingBuMenQingKuang bmqk ON bmqk.BuMen = bm.PID AND bmqk.ShangPing = g.PID\n";
        sql += String
                .format(
                        "            WHERE bill.PanDianDanID IN (SELECT CangKuYeWuDanID FROM CangKuYeWuDan WHERE PID = %d)) t\n",
                        endPid);
        sql += "ON t.PID = item.PID\n";

        executeUpdateSql(sql);

        // The YKD bill's change rows are replaced, not merged. Each new row takes YinKuiShuLiang,
        // KuCunDanJia and YinKuiJinE from the items just updated, and BeiPanWuPingID serves as
        // both [ID] and ShangPingHao.
        sql = "DELETE FROM ShangPingBianDongDan\n";
        sql += String.format("WHERE CangKuYeWuDan = %d\n", endPid);

        executeUpdateSql(sql);

        sql = "INSERT INTO ShangPingBianDongDan\n";
        sql += "\t\t       ([ID]\n";
        sql += "\t\t       ,[Name]\n";
        sql += "\t\t       ,CangKuYeWuDan\n";
        sql += "\t\t       ,DaLeiID\n";
        sql += "\t\t       ,DaLeiName\n";
        sql += "\t\t       ,XiaoLeiID\n";
        sql += "\t\t       ,XiaoLeiName\n";
        sql += "\t\t       ,ShangPingHao\n";
        sql += "\t\t       ,ShangPingMing\n";
        sql += "\t\t       ,GuiGe\n";
        sql += "\t\t       ,DanWei\n";
        sql += "\t\t       ,ShuLiangHe\n";
        sql += "\t\t       ,DanJia\n";
        sql += "\t\t       ,JinE)\n";
        sql += "SELECT item.BeiPanWuPingID\n";
        sql += "       ,item.BeiPanWuPingName\n";
        sql += String.format("       ,%d\n", endPid);
        sql += "       ,item.DaLeiID\n";
        sql += "       ,item.DaLeiName\n";
        sql += "       ,item.XiaoLeiID\n";
        sql += "       ,item.XiaoLeiName\n";
        sql += "       ,item.BeiPanWuPingID\n";
        sql += "       ,item.BeiPanWuPingName\n";
        sql += "       ,item.GuiGe\n";
        sql += "       ,item.DanWei\n";
        sql += "       ,item.YinKuiShuLiang\n";
        sql += "       ,item.KuCunDanJia\n";
        sql += "       ,item.YinKuiJinE\n";
        sql += "FROM BeiPanWuPing item\n";
        sql += "INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";
        sql += "WHERE bill.PanDianDanID \n";
        sql += String.format("      IN (SELECT CangKuYeWuDanID FROM CangKuYeWuDan WHERE PID = %d)\n", endPid);

        executeUpdateSql(sql);

        // The YKD bill is handled only after its change rows reflect the recomputed values.
        billHandler.handle(endPid);
    }

    // 为每个会计期间的仓库和部门生成月末盘点单
    private void crtFlash()
    {
        // Periods are read in ascending StartDate order. This matters because each period's
        // opening quantities (qc in createPanDianDan) come from the month-end bills generated for
        // the previous period in the iteration before.
        String sql = "SELECT PID FROM St_AccountPeriod ORDER BY StartDate ASC";

        List<Integer> peroidPids = executeSqlRetList(sql);

        sql = "SELECT WarehouseName FROM Warehouse";

        List<String> ckNames = executeSqlRetList(sql);

        sql = "SELECT DepartmentName FROM Department WHERE Type = 'RenShiBuMen'";

        List<String> bmNames = executeSqlRetList(sql);

        // The i + 1 bound leaves out the last period. With three periods, i takes 0 and 1; with
        // zero or one period, no bill is created.
        for (int i = 0; i < peroidPids.size() && i + 1 < peroidPids.size(); i++)
        {
            Integer curPeriodPid = peroidPids.get(i);

            Integer prePeriodPid = null;

            try
            {
                // For i = 0, get(-1) throws IndexOutOfBoundsException, which is caught, so the
                // first period has no previous period.
                prePeriodPid = peroidPids.get(i - 1);
            }
            catch (Exception e)
            {
                prePeriodPid = null;
            }

            // For each period, every warehouse gets a bill, then every department of Type
            // RenShiBuMen.
            for (String ckName : ckNames)
            {
                createPanDianDan(YueMoJieZhang.SumType.CK, ckName, curPeriodPid, prePeriodPid);
            }

            for (String bmName : bmNames)
            {
                createPanDianDan(YueMoJieZhang.SumType.BM, bmName, curPeriodPid, prePeriodPid);
            }
        }
    }

    // 生成盘点单
    private void createPanDianDan(YueMoJieZhang.SumType st, String name, Integer curPeriodPid, Integer prePeriodPid)
    {
        // 转义名称中的单引号
        name = name == null ? null : name.replace("'", "''");
        // 创建月末盘点单
        String sqlCrtBill = "";

        // Builds the bill insert, an item template and the identity query, then runs them in one
        // transaction. Single quotes in the name were doubled above so it stays inside the SQL
        // string literals; the CK and BM branches differ only in the column, table and name
        // filter.
        sqlCrtBill += "INSERT INTO PanDianDan\n";
        sqlCrtBill += "               (KaiShiShiJian\n";
        sqlCrtBill += "               ,PanDianDanID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtBill += "               ,CangKu\n";
        }
        else
        {
            sqlCrtBill += "               ,BuMen\n";
        }

        sqlCrtBill += "               ,JinBanRen\n";
        sqlCrtBill += "               ,ZhiDanRen\n";
        sqlCrtBill += "               ,Finished\n";
        sqlCrtBill += "               ,AccountPeriod\n";
        sqlCrtBill += "               ,YueMoPanDian\n";
        sqlCrtBill += "               ,QiChuPanDian)\n";
        // INSERT ... SELECT writes one bill per Warehouse or Department row with this name: none
        // if there is no match, several if the name is duplicated. PanDianDanID is the current
        // period's PID as text; YueMoPanDian is 1 and QiChuPanDian is 0.
        sqlCrtBill += "SELECT GETDATE()\n";
        sqlCrtBill += String.format("       ,'%s' pddID\n", curPeriodPid.toString());
        sqlCrtBill += "       ,PID\n";
        sqlCrtBill += String.format("       ,'%s'\n", "admin");
        sqlCrtBill += String.format("       ,'%s'\n", "admin");
        sqlCrtBill += "       ,1\n";
        sqlCrtBill += String.format("       ,%d\n", curPeriodPid);
        sqlCrtBill += "       ,1\n";
        sqlCrtBill += "       ,0\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtBill += "FROM Warehouse\n";
            sqlCrtBill += String.format("WHERE WarehouseName = '%s'\n", name);
        }
        else
        {
            sqlCrtBill += "FROM Department\n";
            sqlCrtBill += String.format("WHERE DepartmentName = '%s'\n", name);
        }

        // SQL Server's @@IDENTITY is the last identity value made on the same connection, so it
        // must run in the same session as the bill insert. The cast below expects a numeric
        // result.
        String sqlGetBillPid = "SELECT @@IDENTITY AS ID";
        // 按单据和商品汇总的变动明细
        String subSql = "";
        // Totals each product's change rows per bill; the in and out columns take the MAX per
        // group instead of a sum. The same text is embedded in both the sf and the yk subqueries.
        subSql += "SELECT CangKuYeWuDan\n";
        subSql += "            ,ShangPingHao\n";
        subSql += "            ,SUM(JiBenShuLiang) JiBenShuLiang\n";
        subSql += "            ,SUM(JinE) JinE\n";
        subSql += "            ,MAX(CKShouRuSL) CKShouRuSL\n";
        subSql += "            ,MAX(CKShouRuJE) CKShouRuJE\n";
        subSql += "            ,MAX(CKFaChuSL) CKFaChuSL\n";
        subSql += "            ,MAX(CKFaChuJE) CKFaChuJE\n";
        subSql += "            ,MAX(BMShouRuSL) BMShouRuSL\n";
        subSql += "            ,MAX(BMShouRuJE) BMShouRuJE\n";
        subSql += "            ,MAX(BMFaChuSL) BMFaChuSL\n";
        subSql += "            ,MAX(BMFaChuJE) BMFaChuJE\n";
        subSql += "     FROM ShangPingBianDongDan\n";
        subSql += "     GROUP BY CangKuYeWuDan, ShangPingHao ";

        String sqlCrtItem = "\n";

        sqlCrtItem += "INSERT INTO BeiPanWuPing\n";
        sqlCrtItem += "            (PanDianD\n";
        sqlCrtItem += "            ,DaLeiID\n";
        sqlCrtItem += "            ,DaLeiName\n";
        sqlCrtItem += "            ,XiaoLeiID\n";
        sqlCrtItem += "            ,XiaoLeiName\n";
        sqlCrtItem += "            ,BeiPanWuPingID\n";
        sqlCrtItem += "            ,BeiPanWuPingName\n";
        sqlCrtItem += "            ,GuiGe\n";
        sqlCrtItem += "            ,DanWei\n";
        sqlCrtItem += "            ,PanDianDanJia\n";
        sqlCrtItem += "            ,KuCunDanJia\n";
        sqlCrtItem += "            ,ShiPanShuLiang\n";
        sqlCrtItem += "            ,ShiPanJinE\n";
        sqlCrtItem += "            ,KuCunShuLiang\n";
        sqlCrtItem += "            ,KuCunJinE\n";
        sqlCrtItem += "            ,YinKuiShuLiang\n";
        sqlCrtItem += "            ,YinKuiJinE)\n";
        sqlCrtItem += "SELECT  %d\n";
        sqlCrtItem += "       ,gst.[ID] dlID\n";
        sqlCrtItem += "       ,gst.[Name] dlName\n";
        sqlCrtItem += "       ,gt.GoodsTypeID\n";
        sqlCrtItem += "       ,gt.GoodsTypeName\n";
        sqlCrtItem += "       ,g.GoodsID\n";
        sqlCrtItem += "       ,g.GoodsName\n";
        sqlCrtItem += "       ,g.Sdandard\n";
        sqlCrtItem += "       ,g.JiBenDanWei\n";
        // Balance quantity is qc.qcsl + sf.qcsl + srsl + yksl - fcsl, and amount is built the same
        // way from the JE columns, with nulls counted as 0. Example: opening 10 at 100, received 5
        // at 60, issued 3 at 30 gives 12 and 130, so both prices are 130 divided by 12. A zero
        // quantity gives price 0 and ShiPanJinE 0, while KuCunJinE keeps the raw amount.
        sqlCrtItem += "       ,CASE WHEN (ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0)) = 0 THEN 0\n";
        sqlCrtItem += "             ELSE (ISNULL(qc.qcje,0) + ISNULL(sf.qcje,0) + ISNULL(sf.srje,0) + ISNULL(yk.ykje,0) - ISNULL(sf.fcje,0))\n";
        sqlCrtItem += "                    / ((ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0))) END pddj\n";
        sqlCrtItem += "       ,CASE WHEN (ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0)) = 0 THEN 0\n";
        sqlCrtItem += "             ELSE (ISNULL(qc.qcje,0) + ISNULL(sf.qcje,0) + ISNULL(sf.srje,0) + ISNULL(yk.ykje,0) - ISNULL(sf.fcje,0))\n";
        sqlCrtItem += "                    / ((ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0))) END kcdj\n";
        sqlCrtItem += "       ,ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0) spsl\n";
        sqlCrtItem += "       ,CASE WHEN ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0) <> 0 \n";
        sqlCrtItem += "             THEN ISNULL(qc.qcje,0) + ISNULL(sf.qcje,0) + ISNULL(sf.srje,0) + ISNULL(yk.ykje,0) - ISNULL(sf.fcje,0)\n";
        sqlCrtItem += "             ELSE 0 END spje\n";
        sqlCrtItem += "       ,ISNULL(qc.qcsl,0) + ISNULL(sf.qcsl,0) + ISNULL(sf.srsl,0) + ISNULL(yk.yksl,0) - ISNULL(sf.fcsl,0) kcsl\n";
        sqlCrtItem += "       ,ISNULL(qc.qcje,0) + ISNULL(sf.qcje,0) + ISNULL(sf.srje,0) + ISNULL(yk.ykje,0) - ISNULL(sf.fcje,0) kcje\n";
        sqlCrtItem += "       ,0 yksl\n";
        sqlCrtItem += "       ,0 ykje\n";

        // Items come only from stock-table rows of this warehouse or department, so a product with
        // no such row gets no item.
        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += "FROM ShangPingKuCunQingKuang kcqk\n";
        }
        else
        {
            sqlCrtItem += "FROM ShangPingBuMenQingKuang kcqk\n";
        }

        sqlCrtItem += "INNER JOIN Goods g ON kcqk.ShangPing = g.PID\n";
        sqlCrtItem += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
        sqlCrtItem += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += "INNER JOIN Warehouse ck ON  kcqk.CangKu = ck.PID\n";
        }
        else
        {
            sqlCrtItem += "INNER JOIN Department bm ON  kcqk.BuMen = bm.PID\n";
        }

        // qc is the previous period's month-end count for the same name, matched to the goods by
        // BeiPanWuPingID.
        sqlCrtItem += "LEFT JOIN (SELECT item.BeiPanWuPingID itemID\n";
        sqlCrtItem += "                  ,item.ShiPanShuLiang qcsl\n";
        sqlCrtItem += "                  ,item.ShiPanJinE qcje\n";
        sqlCrtItem += "           FROM BeiPanWuPing item\n";
        sqlCrtItem += "           INNER JOIN PanDianDan bill ON item.PanDianD = bill.PID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += "           INNER JOIN Warehouse ck ON  bill.CangKu = ck.PID\n";
            sqlCrtItem += String.format("           WHERE bill.YueMoPanDian = 1 AND ck.WarehouseName = '%s' \n", name);
        }
        else
        {
            sqlCrtItem += "           INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
            sqlCrtItem += String.format("           WHERE bill.YueMoPanDian = 1 AND bm.DepartmentName = '%s' \n", name);
        }

        sqlCrtItem += "                 AND bill.YueMoPanDian = 1\n";
        sqlCrtItem += String.format("                 AND bill.AccountPeriod = %d) qc ON qc.itemID = g.GoodsID\n",
                prePeriodPid);

        // sf covers current-period bills of this name that are not YKD and have RefFlag ZC. QCPD
        // bills add their in-minus-out to qcsl and qcje; all other bills split into srsl/srje and
        // fcsl/fcje.
        sqlCrtItem += "LEFT JOIN (SELECT item.ShangPingHao itemID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.CKShouRuSL END) srsl\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.CKShouRuJE END) srje\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.CKFaChuSL END) fcsl\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.CKFaChuJE END) fcje  \n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN (item.CKShouRuSL - item.CKFaChuSL) ELSE 0 END) qcsl\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN (item.CKShouRuJE - item.CKFaChuJE) ELSE 0 END) qcje\n";
        }
        else
        {
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.BMShouRuSL END) srsl\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.BMShouRuJE END) srje\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.BMFaChuSL END) fcsl\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN 0 ELSE item.BMFaChuJE END) fcje\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN item.BMShouRuSL - item.BMFaChuSL ELSE 0 END) qcsl\n";
            sqlCrtItem += "                  ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'QCPD' THEN item.BMShouRuJE - item.BMFaChuJE ELSE 0 END) qcje\n";
        }

        sqlCrtItem += String.format("           FROM (%s) item\n", subSql);
        sqlCrtItem += "           INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += "           INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
            sqlCrtItem += String.format("           WHERE ck.WarehouseName = '%s'\n", name);
        }
        else
        {
            sqlCrtItem += "           INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
            sqlCrtItem += String.format("           WHERE bm.DepartmentName = '%s'\n", name);
        }

        sqlCrtItem += String.format("                 AND bill.AccountPeriod = %d\n", curPeriodPid);
        sqlCrtItem += "                 AND bill.CangKuYeWuDanLeiXing <> 'YKD'\n";
        sqlCrtItem += "\t\t\t     AND bill.RefFlag = 'ZC'";
        sqlCrtItem += "           GROUP BY item.ShangPingHao) sf ON sf.itemID = g.GoodsID\n";

        // yk sums only the received columns of current-period YKD bills, so their amounts enter
        // the balance as additions.
        sqlCrtItem += "LEFT JOIN (SELECT item.ShangPingHao itemID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += "                  ,SUM(item.CKShouRuSL) yksl\n";
            sqlCrtItem += "                  ,SUM(item.CKShouRuJE) ykje\n";
        }
        else
        {
            sqlCrtItem += "                  ,SUM(item.BMShouRuSL) yksl\n";
            sqlCrtItem += "                  ,SUM(item.BMShouRuJE) ykje\n";
        }

        sqlCrtItem += String.format("           FROM (%s) item\n", subSql);
        sqlCrtItem += "           INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += "           INNER JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
            sqlCrtItem += String.format("           WHERE ck.WarehouseName = '%s'\n", name);
        }
        else
        {
            sqlCrtItem += "           INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
            sqlCrtItem += String.format("           WHERE bm.DepartmentName = '%s'\n", name);
        }

        sqlCrtItem += String.format("                 AND bill.AccountPeriod = %d\n", curPeriodPid);
        sqlCrtItem += "                 AND bill.CangKuYeWuDanLeiXing = 'YKD'\n";
        sqlCrtItem += "           GROUP BY item.ShangPingHao) yk ON yk.itemID = g.GoodsID\n";

        if (st == YueMoJieZhang.SumType.CK)
        {
            sqlCrtItem += String.format("WHERE ck.WarehouseName = '%s'\n", name);
        }
        else
        {
            sqlCrtItem += String.format("WHERE bm.DepartmentName = '%s'\n", name);
        }

        // The bill and its items share one transaction, so a failure on either rolls both back and
        // leaves no bill without items.
        Session session = getSessionFactory().openSession();
        session.beginTransaction();

        try
        {
            logger.error(sqlCrtBill);

            session.createSQLQuery(sqlCrtBill).executeUpdate();

            BigDecimal billPid = (BigDecimal) session.createSQLQuery(sqlGetBillPid).setMaxResults(1).uniqueResult();

            // A null result is only logged; the intValue call below then throws, and the catch
            // rolls back and sets the failure flag.
            if (billPid == null)
            {
                logger.error("billPid is null,please check it");
            }
            // The template still holds one unfilled %d, in the SELECT list, ahead of every name. It
            // alone is filled here with the PID of the bill inserted just above, so a percent sign
            // in a warehouse or department name stays as it is.
            String sql = sqlCrtItem.replaceFirst("%d", String.valueOf(billPid.intValue()));

            logger.error(sql);

            session.createSQLQuery(sql).executeUpdate();

            session.getTransaction().commit();
        }
        catch (Exception ex)
        {
            // Sets the same flag as executeUpdateSql, so a failed generation marks the whole
            // upgrade as failed.
            sqlUpdateFailed = true;
            logger.error(StackTraceToString.getExceptionTrace(ex));
            session.getTransaction().rollback();
        }
        finally
        {
            session.close();
        }
    }

    /**
     * Each call gets a fresh session, so every statement commits on its own and an earlier one is
     * not undone when a later one fails. Callers here ignore the Boolean and rely on
     * sqlUpdateFailed.
     */
    public Boolean executeUpdateSql(String sql)
    {
        Session session = getSessionFactory().openSession();

        try
        {
            return executeUpdateSql(sql, session);
        }
        finally
        {
            session.close();
        }
    }

    /**
     * Hibernate returns one scalar per row for a single selected column; callers assign the raw
     * List to typed lists without a check. On failure it returns null, and sqlUpdateFailed is not
     * set.
     */
    public List executeSqlRetList(String sql)
    {
        Session session = getSessionFactory().openSession();

        try
        {
            return executeSqlRetList(sql, session);
        }
        finally
        {
            session.close();
        }
    }

    /**
     * Returns the first row's result via setMaxResults(1), or null on failure.
     */
    public Object executeSqlRetObj(String sql)
    {
        Session session = getSessionFactory().openSession();

        try
        {
            return executeSqlRetObj(sql, session);
        }
        finally
        {
            session.close();
        }
    }

    /**
     * The caller owns the session and must close it. A failure logs the trace and the SQL, rolls
     * back and sets sqlUpdateFailed.
     */
    public Boolean executeUpdateSql(String sql, Session session)
    {
        session.beginTransaction();

        try
        {
            session.createSQLQuery(sql).executeUpdate();

            session.getTransaction().commit();
        }
        catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
            logger.error(sql);
            session.getTransaction().rollback();

            sqlUpdateFailed = true;

            return false;
        }

        return true;
    }

    public List executeSqlRetList(String sql, Session session)
    {
        session.beginTransaction();

        try
        {
            List ret = session.createSQLQuery(sql).list();

            session.getTransaction().commit();

            return ret;
        }
        catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
            logger.error(sql);
            session.getTransaction().rollback();
        }

        return null;
    }

    public Object executeSqlRetObj(String sql, Session session)
    {
        session.beginTransaction();

        try
        {
            Object ret = session.createSQLQuery(sql).setMaxResults(1).uniqueResult();

            session.getTransaction().commit();

            return ret;
        }
        catch (Exception e)
        {
            logger.error(StackTraceToString.getExceptionTrace(e));
            logger.error(sql);
            session.getTransaction().rollback();
        }

        return null;
    }

    // 单例实例
    public static void setInatance(Main inatance)
    {
        // The lock lets the worker thread see the instance set on the main thread.
        synchronized (lockOfInstance)
        {
            Main.inatance = inatance;
        }
    }

    public static Main getInatance()
    {
        synchronized (lockOfInstance)
        {
            return Main.inatance;
        }
    }

    /**
     * Supplied by the concrete bean; each helper opens its sessions from it.
     */
    public abstract SessionFactory getSessionFactory();

    // 显示初始化进度框
    @SuppressWarnings("serial")
    private static void showInitPanel()
    {
        // Builds the window on the event thread. Closing the frame ends the whole process,
        // including an upgrade still running.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // 初始化主框架
                mainFrame = new JFrame();

                mainFrame.setTitle("升级工具");

                mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                mainFrame.setPreferredSize(CommonFunc.getScreenMaxValidSize());
                mainFrame.pack();
                mainFrame.setLocationRelativeTo(null);

                mainFrame.setVisible(true);
                // 初始化进度条
                progressBar = new JProgressBar(0, 100);

                // The bar is two fifths of the screen width by 40 pixels, so 768 by 40 on a
                // 1920-pixel-wide screen.
                PopDlgBase.fixSize(progressBar, new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width * 2 / 5,
                        40));

                progressBar.setValue(0);
                // 在主框架中显示进度条
                PanelBuilder pb = new PanelBuilder();

                pb.addHorizontalGlue();
                pb.addBlank();
                pb.addHorizontalGlue();
                pb.addBlankLn();
                pb.addVerticalGlue();
                pb.addBlankLn();
                pb.addHorizontalGlue();
                pb.add(progressBar);
                pb.addBlankLn();
                pb.addVerticalGlue();

                pb.doLayout(mainFrame.getContentPane());

                ((JPanel) mainFrame.getContentPane()).updateUI();

                // 推进进度条并等待单例实例就绪
                SwingWorker<Void, Integer> initer = new SwingWorker<Void, Integer>()
                {

                    // Runs off the event thread: 100 steps of 100 ms publish 0 through 99, about
                    // ten seconds, regardless of real progress. An interrupt is logged and the
                    // loop goes on.
                    @Override
                    protected Void doInBackground() throws Exception
                    {
                        // 模拟进度条
                        for (int i = 0; i < 100; i++)
                        {
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException e)
                            {
                                logger.error(StackTraceToString.getExceptionTrace(e));
                            }

                            publish(i);
                        }

                        // Polls every 100 ms until setInatance has been called, then until
                        // initFinish is true.
                        Main ins = Main.getInatance();

                        // 等待单例实例设置完成
                        while (ins == null)
                        {
                            try
                            {
                                Thread.sleep(100);
                                ins = Main.getInatance();
                            }
                            catch (InterruptedException e)
                            {
                                logger.error(StackTraceToString.getExceptionTrace(e));
                            }
                        }

                        // 等待初始化结束
                        while (!getInitFinish())
                        {
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException e)
                            {
                                logger.error(StackTraceToString.getExceptionTrace(e));
                            }
                        }

                        return null;
                    }

                    @Override
                    protected void process(List<Integer> chunks)
                    {
                        // Publishes can be merged into one chunk list, so only the latest value is
                        // shown.
                        progressBar.setValue(chunks.get(chunks.size() - 1));
                    }

                    @Override
                    protected void done()
                    {
                        // done runs on the event thread; by then initFinish is true, so
                        // showMainPanel's wait ends at once.
                        Main.getInatance().showMainPanel();
                    }
                };

                initer.execute();
            }
        });
    }

    // 显示主窗体
    private void showMainPanel()
    {
        // 等待初始化结束
        while (!getInitFinish())
        {
            // The guard also holds if this is called before the upgrade ends; the loop sleeps on
            // whatever thread calls it.
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
        }

        // upgradeFailed is read only after initFinish is true, and the finally block in
        // afterPropertiesSet has written it by then.
        JLabel l = new JLabel(upgradeFailed ? "升级失败" : "升级成功");

        l.setHorizontalAlignment(JLabel.CENTER);
        l.setVerticalAlignment(JLabel.CENTER);

        mainFrame.getContentPane().removeAll();
        mainFrame.getContentPane().setLayout(new BorderLayout());
        mainFrame.getContentPane().add(l, BorderLayout.CENTER);

        ((JPanel) mainFrame.getContentPane()).updateUI();
    }

    // 初始化日志配置
    private static void initLogSystem()
    {
        // The path is relative to the working directory, like the conf marker files and the Spring
        // XML.
        PropertyConfigurator.configure("./conf/log.properties");

        Logger logger = Logger.getLogger(Main.class);

        logger.error("Initialize log system success");
    }

    // 设置图形化用户界面外观
    private static void setLookAndFeel()
    {
        // Asks input methods to show composed text inline in the component.
        System.setProperty("java.awt.im.style", "on-the-spot");

        Logger logger = Logger.getLogger(Main.class);

        // Set before showInitPanel creates the frame, so the frame uses look-and-feel decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);

        try
        {
            // If the system look and feel cannot be set, the error is logged and Swing keeps its
            // default.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            logger.error(e);
        }

        logger.error("Set the style of Graphical User Interface success");
    }

    /**
     * Written on the main thread and read by the worker and the event thread, so both sides lock
     * on lockOfinitFinish.
     */
    public static void setInitFinish(Boolean initFinish)
    {
        synchronized (lockOfinitFinish)
        {
            Main.initFinish = initFinish;
        }
    }

    public static Boolean getInitFinish()
    {
        synchronized (lockOfinitFinish)
        {
            return initFinish;
        }
    }

    // 单例实例
    private static Main inatance = null;
    /**
     * Guards only the singleton instance; initFinish has its own lock.
     */
    private static Object lockOfInstance = new Object();
    // log4j logger
    private static Logger logger = Logger.getLogger(Main.class);
    // 系统初始化是否完成
    private static Boolean initFinish = false;
    /**
     * Guards only initFinish.
     */
    private static Object lockOfinitFinish = new Object();
    // Written before setInitFinish(true) and read after getInitFinish() returns true.
    private static boolean upgradeFailed = false;
    // Set when an update statement fails.
    private boolean sqlUpdateFailed = false;
    // Spring配置文件路径
    private static String ApplicationContextXmlPath = "conf/applicationContext.xml";
}
