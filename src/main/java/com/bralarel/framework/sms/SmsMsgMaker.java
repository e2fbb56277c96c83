/*
 * Turns member finance and consumption bills into customer notifications. For a bill it resets the
 * sync flag on the member's cards, reads the WeChat-linked card with its amounts, and pushes a
 * balance update and a notice to BSTMsgSender endpoints on a background worker. It also stores an
 * Sms_MsgJob row whose text is built from the Sms_MsgStyle and Sms_MsgContent template rows for
 * the message type. Rendering keeps its state in instance fields (job, style, content lines,
 * merged parameters, accumulated text), so each message uses a fresh instance. The job row must be
 * saved before rendering, so its PID exists for the final content update.
 */
package com.bralarel.framework.sms;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.SmsMsgStatus;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.Sms_MsgContent;
import com.bralarel.framework.beans.Sms_MsgJob;
import com.bralarel.framework.beans.Sms_MsgStyle;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.sender.BSTMsgSender;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import org.hibernate.classic.Session;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsMsgMaker {

    /**
     * Public entry point that catches and logs every exception from the inner work, so a caller
     * never fails because card sync or notification failed.
     */
    public static void setCardSyncFlag(String billId, SmsMsgType type) {
        try {
            setCardSyncFlagInner(billId, type);
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }

    /**
     * Finds the bill's members through two unioned lookups: finance records matched by ID or
     * BillID, and consumption bills matched by XiaoFeiDanID. Any matched member gets all its cards
     * reset to Sync = 0. The message step runs whether or not a member was found.
     */
    private static void setCardSyncFlagInner(String billId, SmsMsgType type) {
        // A null or empty bill id does nothing at all: no card update and no message.
        if (ActionBase.isNullStr(billId))
            return;

        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        String sql = "";
        sql += "SELECT MemberID" + "\n";
        sql += "FROM Crm_MemberFinanceRecode" + "\n";
        // ISNULL turns a null BillID into an empty string, so a finance row matches either by its
        // own ID or by the bill it belongs to; quotes in the id are doubled by sqlStr.
        sql += String.format("WHERE ID = '%s' OR ISNULL(BillID,'') = '%s'",
                sqlStr(billId), sqlStr(billId)) + "\n";

        sql += "UNION ALL" + "\n";
        sql += "SELECT MemberID" + "\n";
        sql += "FROM XiaoFeiDan" + "\n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'", sqlStr(billId)) + "\n";

        List<String> mbIds = spring.executeSqlRetList(sql);
        // With no member rows there is nothing to reset, but makeWX still runs and may find data
        // on its own.
        if (mbIds.isEmpty()) {
            makeWX(type, billId);
            return;
        }

        sql = "UPDATE Crm_member_card" + "\n";
        sql += "SET Sync = 0" + "\n";
        sql += "FROM Crm_member_card card_" + "\n";
        sql += "INNER JOIN Crm_Member mb ON card_.Member = mb.PID" + "\n";
        // The member IDs become an IN list, and cards are reached through the member's PID.
        // upgMemberInfoInBst later sets Sync back to 1 for the card whose Name equals the pushed
        // id, but only when the remote update succeeds.
        sql += String.format("WHERE mb.ID IN (%s)", ActionBase.cvtStrsToStr(mbIds)) + "\n";
        SpringContextAdapter.getInstance().executeUpdateSql(sql);

        makeWX(type, billId);
    }

    /**
     * Overload for messages with no WeChat recipient; it passes a null wxUser to the private make.
     */
    public Boolean make(SmsMsgType type, Map parasEx, String content,
            String memberName, String phone) {
        return make(type, parasEx, content, memberName, phone, null);
    }

    /**
     * Consumption tips take their own path. Other types read one row built from the finance
     * record, its card, member and member type. The member's WeChat card (FromWX = 1) is an inner
     * join, so members without one give no row, and the method returns true without sending. A
     * physical card (FromWX = 0) is optional.
     */
    public static Boolean makeWX(SmsMsgType type, String billId) {
        if (type == SmsMsgType.ConsumTips)
            return makeWXConsumTips(billId);

        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        String sql = "";
        sql += "SELECT mb.ID mbID" + "\n";
        sql += "       ,mb.Name" + "\n";
        sql += "       ,wxCard.ID cardID" + "\n";
        // ISNULL gives 0 for missing amounts, so the later Amount.add(GivingAmount) and balance
        // formatting never see null from this query.
        sql += "       ,ISNULL(mf.Amount,0) Amount" + "\n";
        sql += "       ,ISNULL(mf.GivingAmount,0) GivingAmount" + "\n";
        sql += "       ,ISNULL(mf.Balance,0) Balance" + "\n";
        sql += "       ,mf.CreateTime" + "\n";
        sql += "       ,wxCard.Name cardName" + "\n";
        // When the member has no physical card, the member ID is sent in its place.
        sql += "       ,ISNULL(realCard.ID,mb.ID) realCardID" + "\n"; //实际生成的实体卡号
        sql += "       ,mb.AvailableIntegral" + "\n";//积分
        sql += "       ,mt.ID mtId" + "\n";
        sql += "       ,mt.Name mtName" + "\n";

        sql += "FROM Crm_MemberFinanceRecode mf" + "\n";
        sql += "INNER JOIN Crm_member_card card_ ON mf.MemberCardID = card_.ID"
                + "\n";
        sql += "INNER JOIN Crm_Member mb ON card_.Member = mb.PID" + "\n";
        sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID" + "\n";
        sql += "INNER JOIN Crm_member_card wxCard ON wxCard.Member = mb.PID AND ISNULL(wxCard.FromWX,0) = 1"
                + "\n";
        sql += "LEFT JOIN Crm_member_card realCard ON realCard.Member = mb.PID AND ISNULL(realCard.FromWX,0) = 0"
                + "\n";
        sql += String.format("WHERE ISNULL(mf.BillID,mf.ID) = '%s'", sqlStr(billId))
                + "\n";
        // Newest finance record first; the cast below reads a single twelve-column row in select
        // order.
        sql += "ORDER BY mf.CreateTime DESC" + "\n";
        Object[] vals = (Object[]) spring.executeSqlRetObj(sql);
        if (vals == null)
            return true;
        String mbId = (String) vals[0];
        String mbName = (String) vals[1];
        // toUser is the WeChat card ID (vals[2]), and wxMbId is that card's Name (vals[7]).
        String toUser = (String) vals[2];
        BigDecimal Amount = (BigDecimal) vals[3];
        BigDecimal GivingAmount = (BigDecimal) vals[4];
        BigDecimal Balance = (BigDecimal) vals[5];
        Date createTime = (Date) vals[6];
        String wxMbId = (String) vals[7];
        String realCardID = (String) vals[8];
        BigDecimal AvailableIntegral = (BigDecimal) vals[9];
        String mtId = (String) vals[10];
        String mtName = (String) vals[11];

        //WX会员号为空时，取微信卡号去掉最后一位
        if (ActionBase.isNullStr(wxMbId))
            wxMbId = toUser.substring(0, toUser.length() - 1);
        // The remote push is only queued on a worker thread, so this returns at once and the local
        // job below is created even if the push later fails. When the card Name was empty, the id
        // sent is the card ID minus its last character, e.g. "WX12345" becomes "WX1234".
        sendBSTMsg(wxMbId, type, Amount, GivingAmount, Balance, billId,
                createTime, toUser, realCardID, AvailableIntegral, mtId, mtName);

        // Placeholder keys that the template text can reference; they are merged with the global
        // parameters in make.
        Map paras = new HashMap();
        paras.put("{@memberFinaceBillID}", billId);
        paras.put("{@memberId}", mbId);

        // A new instance per message, because rendering state lives in instance fields that are
        // never reset.
        SmsMsgMaker msgMaker = new SmsMsgMaker();
        return msgMaker
                .make(type, paras, "", mbName, null, toUser);
    }

    /**
     * Resolves the card number from the consumption bill first; a bill without a card number ends
     * with true and no message. The main query then starts from that card and bill, so a finance
     * record is optional.
     */
    private static Boolean makeWXConsumTips(String billId) {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        String sql = "";
        sql += "SELECT HuiYuanCaHao" + "\n";
        sql += "FROM XiaoFeiDan" + "\n";
        sql += String.format("WHERE XiaoFeiDanID = '%s'", sqlStr(billId)) + "\n";
        String cardId = (String) spring.executeSqlRetObj(sql);
        if (ActionBase.isNullStr(cardId))
            return true;

        sql = "SELECT mb.ID mbID" + "\n";
        sql += "       ,mb.Name" + "\n";
        sql += "       ,wxCard.ID cardID" + "\n";

        // The bst_ConsumTips setting (default false) picks the amount. When true, it is the
        // finance record's Amount, or 0 when none matched. When false, it is the negated paid
        // amount, e.g. ShiShouJinE 58.00 gives -58.00.
        if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.bst_ConsumTips, false))
            sql += "       ,ISNULL(mf.Amount, 0) Amount" + "\n";
        else
            sql += "       , -1 * xfd.ShiShouJinE Amount" + "\n";

        sql += "       ,ISNULL(mf.GivingAmount,0) GivingAmount" + "\n";
        // Balance is the member's current AccountBalance, not a value stored on a finance record.
        sql += "       ,mb.AccountBalance Balance" + "\n";
        // Without a matching finance record, the bill's checkout time is used as the event time.
        sql += "       ,ISNULL(mf.CreateTime, xfd.JieZhangShiJian) CreateTime"
                + "\n";
        sql += "       ,wxCard.Name cardName" + "\n";
        sql += "       ,ISNULL(realCard.ID,mb.ID) realCardID"
                + "\n";// --实际生成的实体卡号
        sql += "       ,mb.AvailableIntegral" + "\n";
        sql += "       ,mt.ID mtId" + "\n";
        sql += "       ,mt.Name mtName" + "\n";

        sql += "FROM Crm_member_card card_ " + "\n";
        sql += "INNER JOIN Crm_Member mb ON card_.Member = mb.PID" + "\n";
        sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID" + "\n";
        sql += "INNER JOIN Crm_member_card wxCard ON wxCard.Member = mb.PID AND ISNULL(wxCard.FromWX,0) = 1"
                + "\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfd.HuiYuanCaHao = card_.ID AND ISNULL(xfd.HuiYuanCaHao,'') <> ''"
                + "\n";
        sql += "LEFT JOIN Crm_member_card realCard ON realCard.Member = mb.PID AND ISNULL(realCard.FromWX,0) = 0"
                + "\n";
        // The filter on the record Name and bill id sits in the ON clause. A non-matching finance
        // record therefore leaves the mf columns null instead of removing the row.
        sql += "LEFT JOIN Crm_MemberFinanceRecode mf ON mf.MemberCardID = card_.ID AND mf.Name = '会员卡消费'"
                + "\n";
        sql += String.format("\tAND ISNULL(mf.BillID,mf.ID) = '%s'", sqlStr(billId))
                + "\n";
        sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'", sqlStr(billId)) + "\n";
        // CreateTime here is the select alias, which already falls back to the checkout time.
        sql += "ORDER BY CreateTime DESC" + "\n";

        Object[] vals = (Object[]) spring.executeSqlRetObj(sql);
        if (vals == null)
            return true;
        String mbId = (String) vals[0];
        String mbName = (String) vals[1];
        String toUser = (String) vals[2];
        BigDecimal Amount = (BigDecimal) vals[3];
        BigDecimal GivingAmount = (BigDecimal) vals[4];
        BigDecimal Balance = (BigDecimal) vals[5];
        Date createTime = (Date) vals[6];
        String wxMbId = (String) vals[7];
        String realCardID = (String) vals[8];//实际生成的实体卡号
        BigDecimal AvailableIntegral = (BigDecimal) vals[9];
        String mtId = (String) vals[10];
        String mtName = (String) vals[11];

        // If both the card Name and the WeChat card ID are empty, nothing is sent and true is
        // returned; otherwise the id is derived as in makeWX.
        if (ActionBase.isNullStr(wxMbId)) {
            if (ActionBase.isNullStr(toUser))
                return true;
            //WX会员号为空时，取微信卡号去掉最后一位
            wxMbId = toUser.substring(0, toUser.length() - 1);
        }

        sendBSTMsg(wxMbId, SmsMsgType.ConsumTips, Amount, GivingAmount,
                Balance, billId, createTime, toUser, realCardID,
                AvailableIntegral, mtId, mtName);

        Map paras = new HashMap();
        paras.put("{@memberFinaceBillID}", billId);
        paras.put("{@memberId}", mbId);

        SmsMsgMaker msgMaker = new SmsMsgMaker();
        return msgMaker
                .make(SmsMsgType.ConsumTips, paras, "", mbName, null, toUser);
    }

    /**
     * Does nothing when the bst_msid setting is empty. Otherwise a SwingWorker first pushes
     * balance, points and member type (upgMemberInfoInBst), then posts the notice to
     * Api/mb_notify. Only SaveTips (type "1") and ConsumTips (type "0") send a notice; other types
     * stop after the member update. Every exception inside the worker is logged and swallowed.
     */
    public static void sendBSTMsg(final String wxMbId, final SmsMsgType type,
            final BigDecimal Amount, final BigDecimal GivingAmount,
            final BigDecimal Balance, final String billId, final Date time,
            final String cardno, final String realCardID,
            final BigDecimal AvailableIntegral, final String mtId,
            final String mtName) {
        QJCSInMemManager qjcsMgr = QJCSInMemManager.getInstance();
        String msid = qjcsMgr.getStrValue(QJCSManager.bst_msid, "");
        if (ActionBase.isNullStr(msid))
            return;

        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    //先更新会员的积分和余额
                    upgMemberInfoInBst(wxMbId, realCardID, Balance,
                            AvailableIntegral, mtId, mtName);

                    BSTMsgSender sender = new BSTMsgSender();
                    sender.setUrl(BSTMsgSender.getUrl("Api/mb_notify"));
                    sender.addPara("id", wxMbId);
                    // The amount sent is the sum of paid and given, e.g. 100 and 20 give 120
                    // before formatting; both values must be non-null.
                    sender.addPara("amt", CommonFunc.formate(Amount
                            .add(GivingAmount)));
                    if (type == SmsMsgType.SaveTips)
                        sender.addPara("type", "1");
                    else if (type == SmsMsgType.ConsumTips)
                        sender.addPara("type", "0");
                    else
                        return null;

                    sender.addPara("trid", billId);
                    sender.addPara("balance", CommonFunc.formate(Balance));
                    sender.addPara("cardno", cardno);
                    // cardno and mbno both carry the WeChat card ID passed in as cardno.
                    sender.addPara("mbno", cardno);

                    String strTime = ActionBase.sdfTime.format(time);
                    // Any space in the formatted time, such as the one between date and time,
                    // becomes an underscore.
                    strTime = strTime.replace(" ", "_");
                    sender.addPara("time", strTime);

                    JSONObject resMsg = sender.sendMsg("");
                    // A missing status counts as 0; any value other than 1 is logged with the full
                    // response, and there is no retry.
                    int status = JSONUtilEx.getInt(resMsg, "status", 0);
                    if (status != 1)
                        logger.error(resMsg.toString());
                } catch (Exception e) {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                }
                return null;
            }
        }.execute();
    }

    /*
     * 更新会员用户的积分和余额
     */
    public static void upgMemberInfoInBst(String id, String card_no,
            BigDecimal card_balance, BigDecimal card_jf, String card_type,
            String card_name) {

        // Runs synchronously on the caller's thread, which for sendBSTMsg is the worker. A status
        // of 0, or a missing status, logs the response's info text and leaves the Sync flag as it
        // is. Any other status marks the card whose Name equals id as Sync = 1.
        BSTMsgSender sender = new BSTMsgSender();
        sender.setUrl(BSTMsgSender.getUrl("Api/mb_extupdate"));
        sender.addPara("id", id);// 微信会员号
        sender.addPara("card_no", card_no);// 实体卡会员号（实际生成）
        sender.addPara("card_balance", CommonFunc.formate(card_balance));// 同步余额
        sender.addPara("card_type", card_type);// mtId
        sender.addPara("card_name", card_name);// mtName
        sender.addPara("card_points", CommonFunc.formate(card_jf));// 同步积分

        JSONObject resMsg = sender.sendMsg("");
        int status = JSONUtilEx.getInt(resMsg, "status", 0);
        if (status == 0) {
            logger.error(JSONUtilEx.getString(resMsg, "info", ""));
            return;
        }
        String sql = "";
        sql += "UPDATE Crm_member_card" + "\n";
        sql += "SET Sync = 1" + "\n";
        sql += String.format("WHERE Name = '%s'", sqlStr(id)) + "\n";
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }

    /**
     * Returns true on every path, including when rendering fails. The style's NeedSend setting is
     * checked first, then the parameters are merged and a job row is built with status WFS and a
     * send count of 0. Manual jobs store the given content as is and skip the templates. Other
     * jobs are saved first so a PID exists, then rendered, then have their content written back.
     */
    private Boolean make(SmsMsgType type, Map parasEx, String content,
            String memberName, String phone, String wxUser) {
        if (!needSendMsg(type))//是否需要发送短信的判断
            return true;

        Map paras = new HashMap();
        paras.putAll(parasEx);
        // Global parameters are added last, so they override caller keys with the same name.
        paras.putAll(getComPara());
        // {@YingYeRiQi} is not among the global parameters, so it can come only from the caller. A
        // String value is parsed as yyyy-MM-dd; a parse failure is logged and leaves the date
        // unset.
        Object yyrq = paras.get("{@YingYeRiQi}");

        Sms_MsgJob msgJob = new Sms_MsgJob();
        msgJob.setType(type);
        msgJob.setCreateTime(new Timestamp(System.currentTimeMillis()));
        msgJob.setMemberName(memberName);
        msgJob.setPhone(phone);
        msgJob.setWXUser(wxUser);
        msgJob.setSendCount(0);
        // The merged map is serialized into the row; getJobInfo reads it back from the job rather
        // than from this map.
        msgJob.setParas(HibernateFactorySupport.ObjectToBlob(paras));
        msgJob.setInited(false);
        msgJob.setSended(false);
        msgJob.setStatus(SmsMsgStatus.WFS);
        if (yyrq instanceof String)
            try {
                msgJob.setYingYeRiQi(new Timestamp(sdfDate.parse((String) yyrq)
                        .getTime()));
            } catch (Exception e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }

        if (type == SmsMsgType.Manual) {
            msgJob.setPrintContent(content);
            msgJob.setInited(true);
            SpringContextAdapter.getInstance().saveOrUpdate(msgJob);
            return true;
        }
        SpringContextAdapter.getInstance().saveOrUpdate(msgJob);
        this.initJob(msgJob);
        // Also called here because initJob returns early without writing when the job info cannot
        // be loaded. This call sets Inited = 1 in every case, possibly with empty content.
        setInitFlagToTrue(msgJob.getPID());
        return true;
    }

    /**
     * Manual messages always go out. Other types read NeedSend from the style row of that type,
     * expecting a Byte; a missing row or 0 means no message, which is logged at info level.
     */
    private Boolean needSendMsg(SmsMsgType type) {
        if (type == SmsMsgType.Manual)
            return true;

        String sql = "";
        sql += "SELECT NeedSend" + "\n";
        sql += "FROM Sms_MsgStyle" + "\n";
        sql += String.format("WHERE Type = '%s'", type.toString()) + "\n";
        Byte needSend = (Byte) this.getSpring().executeSqlRetObj(sql);
        if ((needSend == null) || (needSend == 0)) {
            logger.info(String.format("Need not to send sms msg of[%s]",
                    type.toString()));
            return false;
        }
        return true;
    }

    /*
     * 按照格式产生消息内容
     * @param job 打印工作项
     */
    private void initJob(Sms_MsgJob job) {
        // Loads the parameters, style and content lines, then handles each line in ID order. Each
        // line appends to msgContent; a failing line is logged and the loop continues.
        this.curJob = job;
        if (!this.getJobInfo()) {
            logger.error(String.format(
                    "can not get info of job[%s__%d]", job.getType()
                            .toString(), job.getPID()));
            return;
        }
        for (int i = 0; i < this.printContents.size(); i++) {
            this.curPrnContent = this.printContents.get(i);
            if (!this.handleContent())
                logger.error(String.format(
                        "can not handle content[%s]", this.curPrnContent
                                .getPrintContent()));
        }
        setInitFlagToTrue(this.curJob.getPID());
    }

    /**
     * A line whose condition is false is skipped but counts as handled, and a condition that
     * throws makes the line fail. Null content types and Comment lines add nothing, and only
     * SqlQuery and Text lines produce text.
     */
    private Boolean handleContent() {
        try {
            if (!isConditionOk(this.curPrnContent.getCondition()))
                return true;
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
            return false;
        }

        if (this.curPrnContent.getContentType() == null)
            return true;
        switch (this.curPrnContent.getContentType()) {
        case BlankLine:
            return this.handleBlankLine();
        case Comment:
            return true;
        case CutPaper:
            return this.handleCutPaper();
        case Line:
            return this.handleLine();
        case SqlQuery:
            return this.handleSqlQuery();
        case Text:
            return this.handleText();

        }
        return true;
    }

    /**
     * Line, CutPaper and BlankLine entries add no text to the message.
     */
    private Boolean handleLine() {
        return true;
    }

    private Boolean handleCutPaper() {
        return true;
    }

    private Boolean handleBlankLine() {
        return true;
    }

    /**
     * The line's content is SQL whose placeholders are filled with quotes doubled. Each result row
     * becomes its column values joined by "|", e.g. ("Tea", Integer 2, BigDecimal 12.5) gives
     * "Tea|2|12.50". Rows are appended with no separator between them. On a query error the SQL is
     * logged and the rows read so far are still used, so the method returns true.
     */
    private Boolean handleSqlQuery() {
        String sql = this.replaceStrWithParas(this.curPrnContent
                .getPrintContent(), true);
        // Null is returned only when the line's content itself is null.
        if (sql == null) {
            logger.error(String.format("The line [%s] of style[%s] is not correct: can not get the sql",
                            this.curPrnContent.getID(), this.printStyle.getType().toString()));
            return false;
        }

        List<String> txtFulls = new Vector<String>();
        String txtFull;
        // A separate Hibernate session is opened to get a raw JDBC connection. The finally block
        // closes the statement and the connection, commits and closes the session, logging each
        // close failure on its own.
        Session session = SpringContextAdapter.getInstance().getSessionFactory()
                .openSession();
        session.beginTransaction();
        Connection connection = session.connection();
        Statement sm = null;
        try {
            sm = connection.createStatement();
            ResultSet rs = sm.executeQuery(sql);
            ResultSetMetaData rsme = rs.getMetaData();
            int columnCount = rsme.getColumnCount();
            while (rs.next()) {
                txtFull = "";
                for (int i = 1; i <= columnCount; i++)
                    if (txtFull.equals(""))
                        txtFull = getStrValue(rs.getObject(rsme.getColumnName(i)));
                    else
                        txtFull += "|" + getStrValue(rs.getObject(rsme.getColumnName(i)));
                txtFulls.add(txtFull);
            }
            rs.close();
        } catch (Exception e) {
            logger.error(sql);
            logger.error(StackTraceToString.getExceptionTrace(e));
        } finally {
            try {
                if (sm != null)
                    sm.close();
            } catch (SQLException e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
            try {
                connection.close();
            } catch (SQLException e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
            session.getTransaction().commit();
            session.close();
        }

        for (String txt : txtFulls)
            msgContent += txt;
        return true;
    }

    /**
     * Null content counts as empty text; placeholders are filled without SQL escaping, since this
     * text is message content.
     */
    private Boolean handleText() {
        String txtFull = this.curPrnContent.getPrintContent();
        if (txtFull == null)
            txtFull = "";
        txtFull = this.replaceStrWithParas(txtFull);

        this.msgContent += txtFull;
        return true;
    }

    /**
     * Stores the accumulated text with quotes doubled, e.g. it's becomes it''s, and marks the job
     * as initialised.
     */
    private void setInitFlagToTrue(Integer jobPid) {
        String sql = "";
        sql += "UPDATE Sms_MsgJob" + "\n";
        sql += "SET Inited = 1" + "\n";
        sql += String.format("    ,PrintContent = '%s'", this.msgContent.replace("'", "''"));
        sql += String.format("WHERE PID = %d", jobPid);
        SpringContextAdapter.getInstance().executeUpdateSql(sql);
    }

    /**
     * Reads the job's serialized parameters (none means false) and merges them into allParas. It
     * loads the style for the job type and its content lines ordered by ID. No content lines is
     * only logged and still returns true. An optional SourceString query adds one row of values
     * under {$COLUMN} keys; a failure of that query is logged, and the method still returns true.
     */
    private Boolean getJobInfo() {
        Map<String, Object> parasInJob = (Map) HibernateFactorySupport
                .BlobToObject(this.curJob.getParas());
        if (parasInJob == null) {
            logger.error(String.format("can not get paras from print job which pid is [%d]",
                            this.curJob.getPID()));
            return false;
        } else
            for (String key : parasInJob.keySet())
                logger.info(String.format("jobPid[%d],Type[%s]key:[%s] value[%s]", this.curJob
                        .getPID(), this.curJob.getType().toString(), key,
                        String.valueOf(parasInJob.get(key))));
        // allParas is read later by replaceStrWithParas and isConditionOk for every content line.
        allParas.putAll(parasInJob);

        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        String whereSql = String.format("WHERE Type = '%s'", this.curJob
                .getType().toString())
                + "\n";
        this.printStyle = (Sms_MsgStyle) spring.loadBean(
                "Sms_MsgStyle",
                whereSql);

        whereSql = String.format(
                "where style = %d order by ID asc",
                this.printStyle.getPID())
                + "\n";
        this.printContents = spring.loadBeans(
                "Sms_MsgContent",
                whereSql);
        if (this.printContents.isEmpty()) {
            logger.error(String.format("can not find any content for style[%s]",
                            this.curJob.getType().toString()));
            return true;
        }

        if (this.printStyle.getSourceString() == null
                || this.printStyle.getSourceString().equals(""))
            return true;
        String sql = this.replaceStrWithParas(
                this.printStyle.getSourceString(), true).toUpperCase();
        // Only the first SELECT changes, e.g. "SELECT A FROM T" becomes "SELECT TOP 1  A FROM T",
        // so at most one row is read and subqueries are left alone.
        sql = sql.replaceFirst("SELECT", "SELECT TOP 1 ");
        if (sql == null) {
            logger.error("can not get the sql of datasource");
            return false;
        }

        Session session = SpringContextAdapter.getInstance().getSessionFactory()
                .openSession();
        session.beginTransaction();
        Connection connection = session.connection();
        Statement sm = null;
        try {
            sm = connection.createStatement();
            ResultSet rs = sm.executeQuery(sql);
            ResultSetMetaData rsme = rs.getMetaData();
            int columnCount = rsme.getColumnCount();
            while (rs.next())
                for (int i = 1; i <= columnCount; i++)
                    this.allParas.put(String.format("{$%s}", rsme.getColumnName(i)),
                            rs.getObject(rsme.getColumnName(i)));
            rs.close();
        } catch (Exception e) {
            logger.error(StackTraceToString.getExceptionTrace(e));
        } finally {
            try {
                if (sm != null)
                    sm.close();
            } catch (SQLException e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
            try {
                connection.close();
            } catch (SQLException e) {
                logger.error(StackTraceToString.getExceptionTrace(e));
            }
            session.getTransaction().commit();
            session.close();
        }
        return true;
    }

    /*
     * 用指定字符串中类似{@memberId}等参数替换成实际内容
     */
    private String replaceStrWithParas(String str) {
        return replaceStrWithParas(str, false);
    }

    /**
     * Each distinct placeholder in the text is looked up in allParas, and every occurrence is
     * replaced. A placeholder with no value becomes a single space, because getStrValue maps null
     * to " ". With forSql set, quotes in values are doubled. Null input is logged and gives null.
     */
    private String replaceStrWithParas(String str, boolean forSql) {
        if (str == null) {
            logger.error("The input para is null,please check it");
            return null;
        }

        String newStr = str;
        String strVal, paraName;
        Object paraVal;
        Set<String> parasInStr = getParasInStr(str);
        for (Iterator iter = parasInStr.iterator(); iter.hasNext();) {
            paraName = (String) iter.next();
            paraVal = this.allParas.get(paraName);
            strVal = this.getStrValue(paraVal);
            if (strVal == null) {
                logger.error(String
                        .format("there is not any para which named [%s]",
                                paraName));
                strVal = "-";
            }
            if (forSql)
                strVal = sqlStr(strVal);
            newStr = newStr.replace(paraName, strVal);
        }
        return newStr;
    }

    /**
     * Conversion rules: null gives " ", Integer gives its digits, and Boolean gives "1" or "0".
     * BigDecimal is rounded half-even to two places, e.g. 2.345 gives 2.34 and 2.355 gives 2.36.
     * Timestamp is tested before Date because it is a subclass, and keeps only the time as
     * HH:mm:ss. Other Dates give yyyyMMdd. Other types, such as Long or Byte, fall through as
     * empty and give " ". The result is never null or empty.
     */
    private String getStrValue(Object paraVal) {
        if (paraVal == null)
            return " ";
        String strVal = "";
        if (paraVal instanceof Integer)
            strVal = String.valueOf(paraVal);
        else if (paraVal instanceof String)
            strVal = (String) paraVal;
        else if (paraVal instanceof Boolean)
            strVal = ((Boolean) paraVal) ? "1" : "0";
        else if (paraVal instanceof BigDecimal)
            strVal = ((BigDecimal) paraVal).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
        else if (paraVal instanceof Timestamp) {
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
            strVal = sdfTime.format(paraVal);
        } else if (paraVal instanceof Date) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
            strVal = sdfDate.format(paraVal);
        }
        strVal = strVal.trim();
        if (strVal.equals(""))
            strVal = " ";
        return strVal;
    }

    /*
     * 找出一个字符串中包含的所有参数，类似{@memberId}或{$NAME}
     */
    private Set<String> getParasInStr(String str) {
        Set<String> setRet = new HashSet<String>();
        // Matches a brace, then @ or $, then word characters, then a brace. In "Hi {@memberId}
        // {$NAME} {@a b}", only the first two match; the set removes repeats.
        Pattern pt = Pattern.compile("(\\{[@$]\\w+\\})");

        Matcher m = pt.matcher(str);
        while (m.find())
            setRet.add(m.group());
        return setRet;
    }

    /**
     * Only the listed global setting names become parameters, and every other QuanJuCanShu row is
     * skipped. Boolean settings are true only when BoolVal is 1, so null gives false. Date
     * settings copy DateVal as read, and string settings copy StrVal as read, which may be null.
     */
    private Map getComPara() {
        Map<String, DataType> parasInfo = new HashMap<String, DataType>();
        parasInfo.put("{@CompanyAddr}", DataType.STRING);
        parasInfo.put("{@CompanyName}", DataType.STRING);
        parasInfo.put("{@CompanyPhone}", DataType.STRING);
        parasInfo.put("{@DateOfBusiness}", DataType.DATE);
        parasInfo.put("{@Slogan}", DataType.STRING);
        parasInfo.put("{@WelcomeLanguage}", DataType.STRING);
        parasInfo.put("{@PrintBills}", DataType.BOOLEAN);
        parasInfo.put("{@PrintCompanyAddr}", DataType.BOOLEAN);
        parasInfo.put("{@PrintCompanyName}", DataType.BOOLEAN);
        parasInfo.put("{@PrintCompanyPhone}", DataType.BOOLEAN);
        parasInfo.put("{@PrintCookWay}", DataType.BOOLEAN);
        parasInfo.put("{@PrintDepartTypes}", DataType.BOOLEAN);
        parasInfo.put("{@PrintKitchenName}", DataType.BOOLEAN);
        parasInfo.put("{@PrintPayMent}", DataType.BOOLEAN);
        parasInfo.put("{@PrintSlogan}", DataType.BOOLEAN);
        parasInfo.put("{@PrintWelcomeLanguage}", DataType.BOOLEAN);

        String sql = "";
        sql += "SELECT [Name]" + "\n";
        sql += "       ,BoolVal" + "\n";
        sql += "       ,DateVal" + "\n";
        sql += "       ,StrVal" + "\n";
        sql += "FROM QuanJuCanShu" + "\n";
        List<Object[]> qjcss = this.getSpring().executeSqlRetList(sql);
        Map paras = new HashMap();
        for (Object[] row : qjcss) {
            String name = (String) row[0];
            String key = String.format("{@%s}", name);
            DataType dt = parasInfo.get(key);
            if (dt == null)
                continue;

            switch (dt) {
            case BOOLEAN:
                Byte b = (Byte) row[1];
                paras.put(key, (b != null) && (b.intValue() == 1));
                break;
            case DATE:
                paras.put(key, row[2]);
                break;
            case STRING:
                paras.put(key, row[3]);
                break;
            default:
                logger.error(String.format("[%s] has not correct,[%s]", key, dt.toString()));
                break;
            }
        }
        return paras;
    }

    /*
     * 根据配置的condition判断是否满足
     */
    private Boolean isConditionOk(String condition) throws Exception {
        // A condition is exactly three tokens split on single spaces: parameter, operator, value.
        // Any other count, including double spaces, is logged and counts as met. The left
        // parameter's type decides the comparison. BigDecimal uses numbers parsed through Double
        // and Integer uses Integer.valueOf; a bad number throws. Boolean uses Boolean.valueOf, so
        // only "true" in any case is true. Anything else compares strings with quotes stripped,
        // and a missing parameter counts as "".
        if ((condition == null) || (condition.equals("")))
            return true;

        String[] parts = condition.split(" ");
        if (parts.length != 3) {
            logger.error(String.format("The  condition[%s] in style[%s] is not correct:", condition, this.curPrnContent.getID(), this.curJob.getType().toString()));
            return true;
        }

        String paraName = parts[0].trim();
        String operator = parts[1].trim();
        String value = parts[2].trim();
        value = this.replaceStrWithParas(value);

        Object paraVal = this.allParas.get(paraName);
        logger.info(String.format("condition[%s],paraVal[%s]", condition
                ,
                String.valueOf(paraVal)));

        if (paraVal instanceof BigDecimal) {
            BigDecimal bLeft = (BigDecimal) paraVal;
            // For numbers, ">", "=" and "<>" have their usual meaning, and any other operator
            // means less-than. Example: "{$BALANCE} > 100" with 250.00 gives true.
            BigDecimal bRight = BigDecimal.valueOf(Double.valueOf(value));
            if (operator.equals(">"))
                return bLeft.compareTo(bRight) == 1;
            else if (operator.equals("="))
                return bLeft.compareTo(bRight) == 0;
            else if (operator.equals("<>"))
                return bLeft.compareTo(bRight) != 0;
            else
                return bLeft.compareTo(bRight) == -1;
        } else if (paraVal instanceof Integer) {
            Integer iLeft = (Integer) paraVal;
            Integer iRight = Integer.valueOf(value);
            if (operator.equals(">"))
                return iLeft > iRight;
            else if (operator.equals("="))
                return iLeft.intValue() == iRight.intValue();
            else if (operator.equals("<>"))
                return iLeft.intValue() != iRight.intValue();
            else
                return iLeft < iRight;
        } else if (paraVal instanceof Boolean) {
            Boolean bLeft = (Boolean) paraVal;
            Boolean bRight = Boolean.valueOf(value);
            int iRet = bLeft.compareTo(bRight);

            // Booleans support only "<>"; every other operator tests equality.
            if (operator.equals("<>"))
                return iRet != 0;
            else
                return iRet == 0;
        }

        String strLeft = null;
        if (paraVal == null)
            strLeft = "";
        else
            strLeft = String.valueOf(paraVal);
        // A missing parameter against '' is equal, so "{$X} = ''" holds when X is absent.
        String strRight = value.replace("'", "").trim();

        if (operator.equals("<>"))
            return !strLeft.equals(strRight);
        return strLeft.equals(strRight);
    }

    private SpringContextAdapter getSpring() {
        return SpringContextAdapter.getInstance();
    }

    /**
     * Doubles single quotes, e.g. O'Neil becomes O''Neil. Null stays null, which String.format
     * would write as the text null.
     */
    private static String sqlStr(String val) {
        return (val == null) ? null : val.replace("'", "''");
    }

    /**
     * Rendering state for the single job handled by this instance; it is set in initJob and
     * getJobInfo.
     */
    private Sms_MsgJob curJob;
    private Sms_MsgStyle printStyle;
    private List<Sms_MsgContent> printContents;
    private Sms_MsgContent curPrnContent;
    /**
     * Job parameters, global settings and {$COLUMN} values from the style's source query, all
     * keyed by placeholder text.
     */
    private Map<String, Object> allParas = new HashMap<String, Object>();
    /**
     * Text built by the Text and SqlQuery lines in order; setInitFlagToTrue writes it to the job
     * row.
     */
    private String msgContent = "";

    protected static Logger logger = LoggerFactory
            .getLogger(SmsMsgMaker.class);
    protected SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

}
