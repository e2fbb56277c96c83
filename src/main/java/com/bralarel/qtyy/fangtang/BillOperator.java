/*
 * Validates a member card for an order and, if it passes, bills and settles that order against the
 * member's account. Callers first add food rows with addFoodInfo, which keeps a running total in
 * foodPrice. handel then checks the card, the member, the member type, the validity dates and the
 * balance. addXiaoFeiDan checks the visit and daily limits, opens a XiaoFeiDan through the action
 * manager, adds each item, writes the payment and header rows, and runs settlement. Every result
 * is an Object[] of {Color, HTML message}, red on refusal or failure. A static member ID, shared
 * by all instances, blocks the same member from paying twice in a row.
 */
package com.bralarel.qtyy.fangtang;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 进行指纹消费后的业务操作:
 * 1. 大类消费
 * 2. 收银
 */
public class BillOperator {
    /**
     * The dialog runs every SQL statement and supplies every action, so it must be non-null before
     * handel is called.
     */
    public BillOperator(PopDlgBase parentDlg) {
        this.parentDlg = parentDlg;
    }

    /**
     * 进行指纹扫描后的业务逻辑处理
     * @param cardID 卡号
     * @return 用户检测状态 | 提示信息
     */
    public Object[] handel(String cardID){
        //1. 查询会员卡对应的用户是否存在、是否有效 2. 判断用户账户余额是否足够
        String sql = "";
        // The nine selected columns are read back by position below, so their order must match the
        // casts that follow.
        sql += "SELECT mb.ID\n";
        sql += "       ,mb.Name\n";
        sql += "       ,mb.AccountBalance\n";
        sql += "       ,card_.BeginDate\n";
        sql += "       ,card_.PeriodOfValidity\n";
        sql += "       ,card_.[Status] cardStatus\n";
        sql += "       ,mb.[Status] mbStatus\n";
        sql += "       ,mt.[Status] mtStatus\n";
        sql += "       ,ISNULL(mt.DayMax,0) dayMax\n";
        sql += "FROM Crm_member_card card_\n";
        sql += "INNER JOIN  Crm_member mb ON card_.Member = mb.PID\n";
        sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
        // escapeSql doubles any single quote in the card ID, so the quoted literal stays intact.
        sql += String.format("WHERE card_.ID = '%s'\n", escapeSql(cardID));
        logger.info(sql);
        // A null result is taken to mean no card with this ID exists, and the member is refused.
        Object[] mbInfo =  (Object[]) parentDlg.executeSqlRetObj(sql);
        if(mbInfo == null){
            return new Object[]{Color.red, fmtStr("非法用户！", "指纹未注册！")};
        }
        String mbID = (String) mbInfo[0];           
        String mbName = (String) mbInfo[1];         
        BigDecimal acBalance = (BigDecimal) mbInfo[2];     
        Date beginDate = (Date) mbInfo[3];      
        Date endDate = (Date) mbInfo[4];        
        // 会员卡状态 
        String cardStatus = (String) mbInfo[5];
        // 会员状态
        String mbStatus = (String) mbInfo[6];   
        // 会员类型状态
        String mtStatus = (String) mbInfo[7];
        // 消费限额
        BigDecimal dayMax = (BigDecimal) mbInfo[8];
        // 判断会员卡状态
        if(!"ZC".equals(cardStatus)){
            // Only the status value "ZC" passes, and the card, member and type checks are made in
            // that order.
            return new Object[]{Color.red, fmtStr("非法用户！", "指纹已经停用！")};
        }
        // 判断会员状态
        if(!"ZC".equals(mbStatus)){
            return new Object[]{Color.red, fmtStr("非法用户！", "账户已经停用！")};
        }
        // 判断会员类型状态
        if(!"ZC".equals(mtStatus)){
            return new Object[]{Color.red, fmtStr("非法用户！", "账户类型已经停用！")};
        }
        // 判断会员卡有效期
        if(CommonFunc.daysBetween(beginDate,new Date()) < 0){
            return new Object[]{Color.red, fmtStr("非法用户！", 
                        String.format("账户在【%s】后才启用！", PopDlgBase.sdfDate.format(beginDate)))};
        }
        // The begin check above refuses only a negative daysBetween result, but this check refuses
        // zero as well. So if the end date yields 0, the card is already refused.
        if(CommonFunc.daysBetween(endDate,new Date()) >= 0){
            return new Object[]{Color.red, fmtStr("非法用户！", 
                    String.format("账户在【%s】已经失效！", PopDlgBase.sdfDate.format(endDate)))};
        }
        
        // 判断余额
        if(foodPrice.compareTo(acBalance) == 1){
            // compareTo returns 1 only when the order total exceeds the balance. A balance of
            // 12.00 against an order of 12.00 gives 0 and passes.
            return new Object[]{Color.red, fmtStr(
                    String.format("【%s】余额仅为【%s】", mbName,  NumberFormat.getCurrencyInstance().format(acBalance)), 
                    "请充值！")};
        }
        // Only members who pass every check above reach the limit and billing steps.
        return addXiaoFeiDan(mbID,mbName, cardID, acBalance,beginDate,endDate,cardStatus,mbStatus,mtStatus,dayMax);
    }
    
    /**
     * Expects foodInfo as {food ID String, unit price BigDecimal, quantity BigDecimal}. For
     * example, a price of 8.50 with quantity 2 adds 17.00 to foodPrice. This must run before
     * handel, because the balance and daily-limit checks read foodPrice.
     */
    public void addFoodInfo(Object[] foodInfo){
        BigDecimal price = (BigDecimal)foodInfo[1];
        BigDecimal sl = (BigDecimal)foodInfo[2];
        foodPrice = foodPrice.add(price.multiply(sl));
        foodInfos.add(foodInfo);
    }
    
    /**
     * Runs the limit checks and then the billing steps in a fixed order, because each later step
     * needs the bill ID or PID from the one before it.
     */
    private Object[]  addXiaoFeiDan(String mbID, String mbName, String cardId, BigDecimal acBalance,
                         Date beginDate,Date endDate,String cardStatus,String mbStatus,String mtStatus,BigDecimal dayMax){
        Color color;
        // The last successful member ID is static, so two dialogs sharing this class also refuse
        // the same member twice in a row.
        if(mbID.equals(getCurStaffID())){
            return new Object[]{Color.red, fmtStr("同一用户不能连续刷指纹","请稍后再试！")};
        }
        // 判断消费限制：单人单日限额和单人两小时限点餐两次
        // 1.两小时内消费次数
        String sql = "";
        sql += "SELECT COUNT(1)\n";
        sql += "FROM XiaoFeiDanEx\n";
        // DATEDIFF(HOUR, ...) counts hour boundaries crossed, so a row settled at 10:05 still
        // counts at 12:59, where the difference is 2.
        sql += "WHERE DATEDIFF(HOUR,JieZhangShiJian,GETDATE()) <= 2\n";
        sql += String.format("      AND MemberID = '%s'\n", escapeSql(mbID));
        Integer billCount = (Integer)parentDlg.executeSqlRetObj(sql);
        // Two counted rows are already enough to refuse a third order.
        if(billCount >= 2){
            return new Object[]{Color.red, fmtStr(String.format("【%s】在两小时内已经消费两次", mbName),"不能再消费！")};
        }
        // 2.单日限额
        if(dayMax.compareTo(BigDecimal.ZERO) == 1){
            // This runs only when dayMax is above zero. The query maps a missing limit to 0
            // through ISNULL, so 0 means no daily limit.
            sql = "SELECT SUM(ShiShouJinE)\n";
            sql += "FROM XiaoFeiDanEx\n";
            sql += "WHERE DATEDIFF(DAY,YingYeRiQi,GETDATE()) = 0\n";
            sql += String.format("      AND MemberID = '%s'\n", escapeSql(mbID));
            BigDecimal yxfje = (BigDecimal) parentDlg.executeSqlRetObj(sql);
            // SUM returns NULL when the member has no rows today, which is treated here as nothing
            // spent.
            if(yxfje == null){
                yxfje = BigDecimal.ZERO;
            }
            yxfje = yxfje.add(foodPrice);
            // The current order is included in the total. With dayMax 30, 20 already spent and an
            // order of 15, the total is 35, so the order is refused. A total exactly equal to
            // dayMax passes.
            if(dayMax.compareTo(yxfje) == -1){
                return new Object[]{Color.red, 
                        fmtStr(String.format("【%s】单天只能消费", mbName), String.format("【%s】", NumberFormat.getCurrencyInstance().format(dayMax.doubleValue())))};
            }
        }
        
        // 开台
        Object[] res = genXiaoFeiDan();
        // res[1] holds the new bill number on success, or the formatted error message when the
        // colour is red.
        color=(Color)res[0];
        String billId = (String)res[1];
        if(color == Color.red){
            return new Object[]{Color.red,billId};
        }
        // 查询消费单 PID
        sql = "SELECT PID FROM XiaoFeiDan \n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSql(billId));
        // The integer PID keys the child tables through the XiaoFeiD column, while the action
        // classes take the bill number instead.
        Integer billPid = (Integer) parentDlg.executeSqlRetObj(sql);
        // 点菜
        for(Object[] foodInfo : foodInfos){
            String foodId = (String) foodInfo[0];
            BigDecimal sl = (BigDecimal) foodInfo[2];
            // Each food row is added through a separate DianCaiAction call against the same bill
            // number.
            res = genXiaoFeiCaiPing(billId, foodId, sl);
            color=(Color)res[0];
            String ret = (String)res[1];
            if(color == Color.red){
                // 如果有一个出错，全单回滚
                sql = "DELETE FROM XiaoFeiCaiPing \n";
                sql += String.format("WHERE XiaoFeiD = %d\n", billPid);
                parentDlg.executeUpdateSql(sql);
                sql = "DELETE FROM XiaoFeiDan \n";
                sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSql(billId));
                parentDlg.executeUpdateSql(sql);
                return new Object[]{Color.red, ret};
            }
        }
        // 插入付款情况
        {
            // Copies the first ZhiFuFangShi row of type HYK as a payment row with zero amounts.
            // The NOT IN clause skips a method whose name this bill already has, so the insert is
            // not duplicated.
            sql = "INSERT INTO FuKuanQingKuang(\n";
            sql += "        FuKuanQingKuangID\n";
            sql += "        ,FuKuanQingKuangName\n";
            sql += "        ,XiaoFeiD\n";
            sql += "        ,HuiLv\n";
            sql += "        ,ZhiFuJinE\n";
            sql += "        ,HSJinE\n";
            sql += "        ,ZhaoHuiJinE\n";
            sql += "        ,ShiShouJinE\n";
            sql += "        ,GuaZhangID\n";
            sql += "        ,GuaZhangName\n";
            sql += "        ,QianDanRen\n";
            sql += "        ,HuiYuanKaID\n";
            sql += "        ,HuiYuanName\n";
            sql += "        ,Exchangable\n";
            sql += "        ,Type)\n";
            // 结算方式
            sql += "SELECT TOP 1 ZhiFuFangShiID\n";
            sql += "       ,ZhiFuFangShiName\n";
            sql += String.format("       ,%d\n", billPid);
            sql += "       ,HuiLv\n";
            sql += "       ,0\n";
            sql += "       ,0\n";
            sql += "       ,0\n";
            sql += "       ,0\n";
            sql += "       ,''\n";
            sql += "       ,''\n";
            sql += "       ,''\n";
            sql += "       ,''\n";
            sql += "       ,''\n";
            sql += "       ,AlloweFare\n";
            sql += "       ,Type\n";
            sql += "FROM ZhiFuFangShi\n";
            sql += "WHERE [Type] = 'HYK'\n";
            sql += "      AND ZhiFuFangShiName NOT IN (SELECT FuKuanQingKuangName\n";
            sql += "                                   FROM FuKuanQingKuang \n";
            sql += String.format("                                   WHERE XiaoFeiD = %d )\n",billPid);
            parentDlg.executeUpdateSql(sql);
            // 更新付款情况
            sql = "UPDATE FuKuanQingKuang\n";
            sql += String.format("SET ZhiFuJinE = ZhiFuJinE + %s\n", CommonFunc.formate(foodPrice));
            sql += String.format("    ,HSJinE = (ZhiFuJinE + %s) * HuiLv\n", CommonFunc.formate(foodPrice));
            sql += String.format("    ,GuaZhangID = '%s'\n", "");
            sql += String.format("    ,GuaZhangName = '%s'\n", "");
            sql += String.format("    ,QianDanRen = '%s'\n", "");
            sql += String.format("    ,HuiYuanKaID = '%s'\n", escapeSql(mbID));
            sql += String.format("    ,HuiYuanName = '%s'\n", escapeSql(mbName));
            sql += String.format("WHERE XiaoFeiD = %d\n", billPid);
            parentDlg.executeUpdateSql(sql);
        }
        // 更新消费单表头
        {
            // The header's ShiShouJinE is recomputed as the sum of HSJinE over this bill's payment
            // rows, after the update above.
            sql = "UPDATE XiaoFeiDan\n";
            sql += "SET ShiShouJinE = (SELECT SUM(HSJinE)\n";
            sql += "                   FROM FuKuanQingKuang\n";
            sql += String.format("                   WHERE XiaoFeiD = %d)\n", billPid);
            sql += String.format("    ,MemberID = '%s'\n", escapeSql(mbID));
            sql += String.format("    ,MemberName = '%s'\n", escapeSql(mbName));
            sql += String.format("    ,HuiYuanCaHao = '%s'\n", escapeSql(cardId));
            // The BuLu column is written only when the flag is true and is otherwise left
            // unchanged.
            if(buLu){
                sql += String.format("    ,BuLu = %d\n" ,1);
            }
            sql += String.format("WHERE PID = %d\n", billPid);
            parentDlg.executeUpdateSql(sql);
        }
        // 结算
        SnackJieZhangAction jzAction = this.parentDlg.getActionManager().getSnackJieZhangAction();
        jzAction.setXfdID(billId);
        jzAction.setJzfs(JieZhangFangShi.CGJZ);
        String ret = jzAction.execute();
        if(ret != ActionBase.SUCCESS){
            return new Object[]{Color.red, fmtStr(ret, "")};
        }
        // 最后将操作人纪录
        setCurStaffID(mbID);
        // 返回成功
        return new Object[]{ Color.WHITE, 
                fmtStr(String.format("【%s】指纹确认成功", mbName), 
                        String.format("消费%s元，余额为%s元", 
                        NumberFormat.getCurrencyInstance().format(foodPrice), 
                        NumberFormat.getCurrencyInstance().format(acBalance.subtract(foodPrice))))};
    }
    
    /**
     * Runs the open action. It returns white with the generated bill number, or red with the
     * action's message wrapped by fmtStr.
     */
    private Object[]  genXiaoFeiDan(){
        SnackKaiTaiAction action = this.parentDlg.getActionManager().getSnackKaiTaiAction();
        String ret = action.execute();
        if(ret != ActionBase.SUCCESS){
            return new Object[]{Color.red, fmtStr(ret, "")};
        }
        return new Object[]{Color.white, action.getXiaoFeiDanHao()};
    }
    
    /**
     * Sets the bill by its number through setXfdName, along with the food ID and quantity, then
     * runs the action. The returned colour shows whether the item was added.
     */
    private Object[] genXiaoFeiCaiPing(String billNumber, String foodId, BigDecimal sl){
        DianCaiAction dcAction = this.parentDlg.getActionManager().getDianCaiAction();
        dcAction.setXfdName(billNumber);
        dcAction.setCaiPingID(foodId);
        dcAction.setDianCaiShuLiang(sl);
        String ret = dcAction.execute();
        if(ret != ActionBase.SUCCESS){
            return new Object[]{Color.red, fmtStr(ret, "")};
        }
        return new Object[]{Color.white, fmtStr(ret, "")};
    }
    
    /**
     * Puts the two strings into the two centred paragraphs of the HTML template, the first line
     * above the second.
     */
    private String fmtStr(String str1, String str2){
        return String.format(getStrFmt(),str1, str2);
    }
    
    // 转义 SQL 字符串常量中的单引号
    private static String escapeSql(String value){
        // Null passes through unchanged; otherwise "a'b" becomes "a''b".
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * The template is built once per instance, on first use, while holding lockOfFmt.
     */
    private String getStrFmt(){
        synchronized (this.lockOfFmt) {
            if(this.strFmt == null){
                this.strFmt = "<html>\n";
                this.strFmt += "   <body>\n";
                this.strFmt += "     <p align=\"center\">%s</p>\n";
                this.strFmt += "     <p align=\"center\">%s</p>\n";
                this.strFmt += "   </body>\n";
                this.strFmt += "</html>\n";
            }
            return this.strFmt;
        }
    }

    /**
     * Guarded by a static lock because the value is shared by every instance.
     */
    public static void setCurStaffID(String curStaffID) {
        synchronized (lockOfCurStaffId) {
            BillOperator.curStaffID = curStaffID;
        }
    }
    
    public static String getCurStaffID() {
        synchronized (lockOfCurStaffId) {
            return curStaffID;
        }
    }

    /**
     * When true, the next billed header is marked with BuLu = 1.
     */
    public void setBuLu(Boolean buLu) {
        this.buLu = buLu;
    }

    public Boolean getBuLu() {
        return buLu;
    }

    // 保存上一次操作人ID
    private static String curStaffID = null;
    /**
     * Static so that all instances synchronise on the same monitor when reading or writing
     * curStaffID.
     */
    private static Object lockOfCurStaffId = new Object();
    /**
     * Set once by the constructor; used for all queries, updates and action lookups.
     */
    private PopDlgBase parentDlg;
    private String strFmt;
    /**
     * Each entry is {food ID, unit price, quantity}, in the order given to addFoodInfo. The
     * billing loop replays the entries in that order.
     */
    private List<Object[]> foodInfos = new Vector<Object[]>();
    // 订单总额
    private BigDecimal foodPrice = BigDecimal.ZERO;
    /**
     * Guards the lazy construction of strFmt.
     */
    private Object lockOfFmt = new Object();
    // 补录旧单
    private Boolean buLu = false;
    /**
     * Logs the card lookup SQL built in handel.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());
}
