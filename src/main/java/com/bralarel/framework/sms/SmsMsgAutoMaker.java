/*
 * Sends a reminder SMS for each booking whose settle time is near, on a thread that starts once
 * Spring has set up the bean. Every minute while the system is running it selects the unhidden
 * bookings due within the configured number of minutes. It passes each one to SmsMsgMaker and then
 * hides the booking so later passes skip it.
 */
package com.bralarel.framework.sms;

import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * 短信自动生成器
 */
public class SmsMsgAutoMaker extends Thread implements InitializingBean {
    @Override
    public void afterPropertiesSet() throws Exception {
        start();
    }

    @Override
    public void run() {
        while (QJCSInMemManager.getInstance().sysIsRunning()) {
            try {
                //预定单过期时通知
                crtBookOverTimeMsg();
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
            try {
                sleep(60000);
            } catch (InterruptedException e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
        }
    }

    /**
     * Each row's columns follow the SELECT order in getOrderBills. The message is made before HIDE
     * is set, so if make throws, the exception ends this pass early and the booking is selected
     * again on the next minute's pass.
     */
    private void crtBookOverTimeMsg() {
        for (Object[] v : getOrderBills()) {
            String billID = (String) v[0];
            String clientName = (String) v[1];
            String phone = (String) v[2];
            Integer pid = (Integer) v[3];
            String overTime = (String) v[4];

            Map paras = new HashMap();
            paras.put("{@BillID}", billID);
            SmsMsgMaker msgMaker = new SmsMsgMaker();
            msgMaker.make(SmsMsgType.BookOverTimeTips, paras, "", clientName, phone);

            String sql = "";
            sql += "UPDATE XiaoFeiDanOrder\n";
            sql += "SET HIDE = 1\n";
            sql += String.format("WHERE PID = %d\n", pid);
            SpringContextAdapter.getInstance().executeUpdateSql(sql);
        }
    }

    private List<Object[]> getOrderBills() {
        String sql = "";
        sql += "SELECT XiaoFeiDanID\n";
        sql += "       ,MemberName\n";
        sql += "       ,HuiYuanCaHao\n";
        sql += "       ,PID\n";
        sql += "       ,CONVERT(varchar(100), JieZhangShiJian, 20) QXSJ\n";
        sql += "FROM XiaoFeiDanOrder\n";
        sql += "WHERE ISNULL(HIDE,0) = 0\n";
        // The number of minutes from now to JieZhangShiJian must lie between 1 and the gap. With
        // the default gap of 60, a booking due in 30 minutes is picked, while one due now or
        // already past is not. Rows with an empty HuiYuanCaHao are skipped because that column
        // supplies the phone.
        sql += String.format("      AND DATEDIFF(MINUTE,GETDATE(),JieZhangShiJian) <= %d\n", this.getBookOverTimeTipsGap());
        sql += "      AND DATEDIFF(MINUTE,GETDATE(),JieZhangShiJian) > 0\n";
        sql += "      AND HuiYuanCaHao <> ''\n";
        return SpringContextAdapter.getInstance().executeSqlRetList(sql);
    }

    private Integer bookOverTimeTipsGap;
    /**
     * Read once from the parameter manager and then cached, falling back to 60 when unset, so
     * later changes to the setting are not seen by a running instance.
     */
    private Integer getBookOverTimeTipsGap() {
        if(bookOverTimeTipsGap != null)
            return bookOverTimeTipsGap;
        bookOverTimeTipsGap =  SpringContextAdapter.getInstance().getQjcsManager().getIntValue(QJCSManager.g_BookOverTimeTipsGap);
        if(bookOverTimeTipsGap == null)
            bookOverTimeTipsGap = 60;
        return bookOverTimeTipsGap;
    }

    private Logger logger = LoggerFactory.getLogger(this.getClass());
}
