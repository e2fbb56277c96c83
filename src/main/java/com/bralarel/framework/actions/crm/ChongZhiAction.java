/*
 * Records a member-card recharge, or its cancellation, for one member across one or more recharge
 * rules. executeInner first finds the member from the card ID or, failing that, from the member
 * ID. It then takes one of three paths. A single store (isFdHyLs off) and a chain headquarters
 * apply each rule to the local database directly. A chain branch sends all rules to a remote card
 * service and stores the records it returns. Callers set the rules, card or member, payment
 * method, deposit and cancellation flag through the setters before execution; the deposit is split
 * evenly across the rules, and each finance bill gets a print job and an SMS notice.
 */
package com.bralarel.framework.actions.crm;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.RC_CardChongZhiJiLu;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.sms.SmsMsgMaker;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiAction extends ActionBase {

	/**
	 * One recharge rule: unit amounts and bonuses that are multiplied by chongZhiCiShu when
	 * applied, plus a name that is recorded as the giving type.
	 */
	public static class ChongZhiFangShi
	{
		public ChongZhiFangShi(String name, BigDecimal chongZhiJinE, BigDecimal zengSongJinE, Integer chongZhiCiShu,
				BigDecimal zengSongShiJian, BigDecimal zengSongJiFen) {
			this.name = name;
			this.chongZhiJinE = chongZhiJinE;
			this.zengSongJinE = zengSongJinE;
			this.chongZhiCiShu = chongZhiCiShu;
			this.zengSongShiJian = zengSongShiJian;
			this.zengSongJiFen = zengSongJiFen;
		}

		/**
		 * Rules without bonus time or points get zero for both, so the multiplications and
		 * negations in proChongZhiFangShi need no null check for them.
		 */
		public ChongZhiFangShi(String name, BigDecimal chongZhiJinE, BigDecimal zengSongJinE, Integer chongZhiCiShu) {
			this(name, chongZhiJinE, zengSongJinE, chongZhiCiShu, BigDecimal.ZERO, BigDecimal.ZERO);
		}

		public String name;
		public BigDecimal chongZhiJinE;
		public BigDecimal zengSongJinE;
		public BigDecimal zengSongShiJian;
		public BigDecimal zengSongJiFen;

		public Integer chongZhiCiShu;

		/**
		 * Two rules are equal when their names match; all other fields are ignored.
		 */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ChongZhiFangShi))
				return false;
			ChongZhiFangShi other = (ChongZhiFangShi) obj;
			return other.name.equals(name);
		}
	}

	@Override
	public String executeInner() {
		// The card lookup wins; the member-ID lookup runs only when no card ID is set or the
		// card's row yields no member.
		if (!getMemberInfoByCardId())
		{
			if(!getMemberInfoByMemberId())
				return getMessage("ChongZhiAction.memberNotExist");
		}

		// With isFdHyLs off, every rule is applied locally as a single store; with it on,
		// headquarters also writes change rows, and a branch goes through the remote card service.
		if (!QJCSInMemManager.getInstance().isFdHyLs())
			return executeInnerDanDian();

		if (GlobalFunctions.localIsZongBu())
			return executeInnerLianSuoZongBu();

		// Only the branch path is wrapped: any exception from the remote call or from storing its
		// reply is logged and reported as a connection failure.
		try {
			return executeInnerLianSuoFenDian();
		} catch (Exception e) {

			logger.error(StackTraceToString.getExceptionTrace(e));
			return getMessage("WebConnFailTips");
		}
	}

	/**
	* 函数名: getMemberInfoByCardId <br/>
	* 函数功能描述: 通过会员卡账号获取该卡情况 <br/>
	 */
	 private Boolean getMemberInfoByCardId() {
		 // No card ID means no lookup; the caller then falls back to the member ID.
		 if (isNullStr(cardID))
			 return false;

		 String sql="";
		 sql += "SELECT mb.ID\n";
		 sql += "       ,mb.Name\n";
		 // Phone1 is used unless it is null or empty, in which case Phone2 is used.
		 sql += "       ,ISNULL(NULLIF(mb.Phone1,''),mb.Phone2) phone\n";
		 sql += "FROM Crm_Member mb\n";
		 sql += "INNER JOIN Crm_member_card card_ ON card_.Member = mb.PID\n";
		 sql += String.format("WHERE card_.ID = '%s'\n", escSql(cardID));

		 // The result is read as one row of ID, name and phone; no row gives null and a false
		 // result, and the fields stay unchanged.
		 Object[] v = (Object[])executeSqlRetObj(sql);

		 if (v == null)
			 return false;

		 memberId = (String)v[0];
		 memberName = (String)v[1];
		 phone = (String)v[2];

		 return !isNullStr(memberId) && !isNullStr(memberId);
	}

	 /**
	  * 函数名: getMemberInfoByMemberId <br/>
	  * 函数功能描述: 通过会员ID获取会员信息 <br/>
	  */
	 private Boolean getMemberInfoByMemberId() {
		 if (isNullStr(memberId))
			 return false;

		 String sql="";
		 sql += "SELECT card_.ID\n";
		 sql += "       ,mb.Name\n";
		 sql += "       ,ISNULL(NULLIF(mb.Phone1,''),mb.Phone2) phone\n";
		 sql += "FROM Crm_Member mb\n";
		 // The LEFT JOIN keeps members without a card, in which case cardID becomes null.
		 sql += "LEFT JOIN Crm_member_card card_ ON card_.Member = mb.PID\n";
		 sql += String.format("WHERE mb.ID = '%s'\n", escSql(memberId));

		 Object[] v = (Object[])executeSqlRetObj(sql);

		 if (v == null)
			 return false;

		 cardID = (String)v[0];
		 memberName = (String)v[1];
		 phone = (String)v[2];

		 // Success rests only on the given member ID, since a row was found; cardID may still be
		 // null here.
		 return !isNullStr(memberId);
	}

	/**
	 * 函数名: executeInnerDanDian <br/>
	 * 函数功能描述: 单店版会员充值 <br/>
	 */
	private String executeInnerDanDian() {

		// Rules are applied one at a time in the order they were added; passing false skips the
		// change rows that headquarters writes.
		for (ChongZhiFangShi rule : paidInfo) {
			proChongZhiFangShi(rule, false);
		}

		return SUCCESS;
	}

	private String executeInnerLianSuoZongBu() {
		for (ChongZhiFangShi rule : paidInfo) {
			proChongZhiFangShi(rule, true);
		}

		return SUCCESS;
	}

	/**
	 * 函数名: executeInnerLianSuoFenDian <br/>
	 * 函数功能描述: 连锁分店处理 <br/>
	 * @throws Exception
	 */
	private String executeInnerLianSuoFenDian() throws Exception {
		// Deposit share per rule, at eight decimal places with half-even rounding: a deposit of
		// 100 over 3 rules gives 33.33333333 each. With no rules this divides by zero and throws,
		// and executeInner reports that as a connection failure.
		BigDecimal yaJin = kouQuYaJin.divide(BigDecimal.valueOf(paidInfo.size()), 8, BigDecimal.ROUND_HALF_EVEN);
		JSONArray array = new JSONArray();
		for (ChongZhiFangShi rule : paidInfo) {

			BigDecimal czje = rule.chongZhiJinE;
			// For a cancellation the amounts are sent negated; bonus time and points are not sent
			// on this path.
			if (cheXiao) {
				czje = BigDecimal.ZERO.subtract(czje);
			}

			BigDecimal zsje = rule.zengSongJinE;
			if (cheXiao) {
				zsje = BigDecimal.ZERO.subtract(zsje);
			}
			// Going through Double gives a count with one decimal place, so 2 becomes 2.0.
			BigDecimal czcs = BigDecimal.valueOf(Double.valueOf(rule.chongZhiCiShu));
			JSONObject jsonD = new JSONObject();
			jsonD.put("ZzjgID", getShopId());
			jsonD.put("CardID", cardID);
			jsonD.put("SaveQty", czcs);
			//实际存入会员账户的金额
			jsonD.put("SaveAmount", czje);
			//赠送金额
			jsonD.put("GivingAmount", zsje);
			//可否转往其他分店 默认0
			jsonD.put("CanUseOther", "0");
			// OperatorID carries the staff name here, while the local record in proChongZhiFangShi
			// stores the staff ID.
			jsonD.put("OperatorID", getUser().getStaffName());
			jsonD.put("OperatorTime", sdfTime.format(new Date()));
			jsonD.put("GivingType", rule.name);
			jsonD.put("JiaoBanHao", getJiaoBanHao());
			jsonD.put("ZhiFuFangShiID", zffsID);
			jsonD.put("ZhiFuFangShiName", zffsName);

			/*
			 * 扣取押金信息 在此处填入会员扣取的押金（按充值方式均摊，保留8位小数）
			 */
			jsonD.put("YaJin", cheXiao ? BigDecimal.ZERO.subtract(yaJin) : yaJin);


			array.put(jsonD);
		}

		/*总部账户充值指令*/
		ReqMsg json = new ReqMsg();
		json.put("Cmd", "HYKCZ");
		json.put("ShopID", getShopId());
		json.put("CardId", cardID);
		json.put("CardCZs", array);
		json.put("TblName", "Crm_member");
		json.put("OperType", operType);

		CardHttpClient client = new CardHttpClient();

		ResMsg resposeJson = client.sendMsg(json);

		// Any code other than 1 returns the remote detail text as the action result, and nothing
		// is written locally.
		if (resposeJson.getCode() != 1){
			return resposeJson.getDetail();
		}
		JSONObject bills = resposeJson.getJSONObject("Bills");

		//更新会员卡信息
		JSONObject arrZlxgs = bills.getJSONObject("Zlxgs");
		// The member row returned by the service is written to the local Crm_member, so the local
		// balance follows the remote result instead of being computed here.
		GlobalFunctions.updSqlByBean("Crm_member", arrZlxgs);

		//连锁总部已成功，处理分店成功后的流程
		proFenDianChengGong(zffsID, zffsName, bills.getJSONArray("Czjls"));

		//多条会员充值记录RC_CardChongZhiJiLu
		array = bills.getJSONArray("CardCZs");

		// Insert failures here are only logged, so SUCCESS is returned even if some charge records
		// were not stored.
		proFenDianNewRec(array);

		return SUCCESS;
	}

	/**
	 * 函数名: proFenDianChengGong <br/>
	 * 函数功能描述: 连锁总部成功后的日志处理流程 <br/>
	 * @throws JSONException
	 */
	private void proFenDianChengGong(String zffsID, String zffsName, JSONArray czjlsJson) throws JSONException {

		// A reply without Czjls is logged and skipped, so no print job or SMS is created.
		if(czjlsJson == null) {
			logger.error("czjlsJson is null");
			return;
		}

		for (int i = 0; i < czjlsJson.length(); i++) {
			JSONObject czjl = czjlsJson.getJSONObject(i);
			// Each returned finance record is stamped with the local getJiaoBanHao value before
			// insertion, then gets its own print job and SMS, as on the local paths.
			czjl.put("JiaoBanHao", getJiaoBanHao());
			GlobalFunctions.insSqlByBean("Crm_MemberFinanceRecode", czjl, false);

			String billId = czjl.getString("ID");
			crtPrnJob(billId);
			crtMsgJob(billId);
		}
	}

	private void proFenDianNewRec(JSONArray array) {
		try
		{
			for (int i = 0; i < array.length(); i++) {
				JSONObject cardcz = array.getJSONObject(i);
				// Each object is inserted as the service returned it, with no local changes.
				GlobalFunctions.insSqlByBean("RC_CardChongZhiJiLu", cardcz, false);
			}
		}
		catch (Exception e)
		{
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	/**
	 * Total deposit to deduct across all rules; it stays zero unless set, which makes each share
	 * zero.
	 */
	private BigDecimal kouQuYaJin = BigDecimal.ZERO;

	/**
	 * 函数名: proChongZhiFangShi <br/>
	 * 函数功能描述:  处理充值方式<br/>
	 * @param rule
	 * @param isLSZB<br/>
	 */
	private void proChongZhiFangShi(ChongZhiFangShi rule, Boolean isLSZB) {

		// The share is recomputed from the same total for each rule, so every rule gets the same
		// share.
		BigDecimal yaJin = kouQuYaJin.divide(BigDecimal.valueOf(paidInfo.size()), 8, BigDecimal.ROUND_HALF_EVEN);
		BigDecimal czje = rule.chongZhiJinE;
		BigDecimal zsje = rule.zengSongJinE;
		BigDecimal zengSongJiFen = rule.zengSongJiFen;
		BigDecimal zssj = rule.zengSongShiJian;
		// Rules built with the six-argument constructor may carry a null bonus time; it is treated
		// as zero so the balance and record steps still work.
		if (zssj == null)
		{
			zssj = BigDecimal.ZERO;
		}

		BigDecimal czcs = BigDecimal.valueOf(Double.valueOf(rule.chongZhiCiShu));
		// A cancellation negates every amount, so the same steps below subtract what a recharge
		// added.
		if (cheXiao) {
			czje = BigDecimal.ZERO.subtract(czje);
			zsje = BigDecimal.ZERO.subtract(zsje);
			zengSongJiFen = BigDecimal.ZERO.subtract(zengSongJiFen);
			zssj = BigDecimal.ZERO.subtract(zssj);
			yaJin = BigDecimal.ZERO.subtract(yaJin);
		}

		//更新会员信息
		BigDecimal sum = czje.add(zsje).multiply(czcs).subtract(yaJin);
		// Bonus time and points scale with the count too; the deposit share is deducted once per
		// rule, not once per count.
		zssj = zssj.multiply(czcs);
		zengSongJiFen = zengSongJiFen.multiply(czcs);
		// The balance is updated before the records are written, because the finance and time
		// records read the member's balance after this change.
		upgBalance(sum, zssj, zengSongJiFen);

		// The finance bill ID returned here becomes the time record's bill reference and the
		// points record's own ID.
		String billID = crtSaveRecode(czje, zsje, czcs, yaJin, rule.name);

		crtTimeRecode(zssj, billID);

		crtIntegralRecode(billID, zengSongJiFen);

		if (isLSZB)
		{
			String className = "Crm_MemberFinanceRecode";
			String classNameUpg = String.format("%sUpg", className);
			String strWhere = String.format("ID='%s'", escSql(billID));
			// At headquarters the new finance record, and then the updated member row, are passed
			// to insForUpgByWhere with the table name, the same name suffixed Upg, and an ID
			// filter.
			GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);

			className = "Crm_member";
			classNameUpg = String.format("%sUpg", className);
			strWhere = String.format("ID='%s'", escSql(memberId));
			GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
		}

		//打印信息
		crtPrnJob(billID);

		//短信通知
		crtMsgJob(billID);


		//会员中心处理
		String[] czId = byDBtableAutoLineId("RC_CardChongZhiJiLu", 1);
		// The charge record takes its own ID from RC_CardChongZhiJiLu, separate from the finance
		// bill ID.
		String czBillID = czId[0];

		RC_CardChongZhiJiLu czjl = new RC_CardChongZhiJiLu();
		czjl.setID(czBillID);
		czjl.setZzjgID(QJCSInMemManager.getInstance().getShopId());
		czjl.setCardID(cardID);
		czjl.setSaveQty(czcs);
		czjl.setSaveAmount(czje);
		czjl.setGivingAmount(zsje);
		// The remaining amounts start equal to the unit amounts, with the count kept separately in
		// SaveQty; under a cancellation they are negative as well.
		czjl.setSurplusSaveAmount(czje);
		czjl.setSurplusGivingAmount(zsje);
		czjl.setCanUseOther(false);
		czjl.setOperatorID(getUser().getStaffID());
		czjl.setOperatorTime(new Timestamp(System.currentTimeMillis()));
		saveOrUpdate(czjl);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escSql(String value) {
		// Doubles every single quote so a value can sit inside a quoted SQL literal; null is
		// returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 函数名: upgBalance <br/>
	 * 函数功能描述: 更新会员余额及其他 <br/>
	 * @param sum
	 * @param zssj
	 * @param zengSongJiFen<br/>
	 */
	private void upgBalance(BigDecimal sum, BigDecimal zssj, BigDecimal zengSongJiFen) {

		String sql="";
		sql += "UPDATE Crm_member\n";
		// SumOfRecharge grows by the same net sum, with the bonus included and the deposit
		// deducted.
		sql += String.format("SET AccountBalance = ISNULL(AccountBalance,0) + %s\n", sum.toString());
		sql += String.format("    ,SumOfRecharge = ISNULL(SumOfRecharge,0) + %s\n", sum.toString());
		sql += String.format("    ,UsableTime = ISNULL(UsableTime,0) + %s\n", zssj.toString());

		sql += String.format("    ,AvailableIntegral = AvailableIntegral + %s\n", zengSongJiFen.toString());
		sql += String.format("    ,SumOfIntegral = ISNULL(SumOfIntegral,0) + %s\n", zengSongJiFen.toString());
		sql += String.format("WHERE [ID] = '%s'\n", escSql(memberId));

		executeUpdateSql(sql);
	}

	/**
	 * 函数名: crtTimeRecode <br/>
	 * 函数功能描述: 生成计时信息  <br/>
	 * @param zssj
	 * @param saveBillId<br/>
	 */
	private void crtTimeRecode(BigDecimal zssj, String saveBillId) {
		// A null or zero time change writes no time record.
		if (zssj == null || zssj.compareTo(BigDecimal.ZERO) == 0) {
			return;
		}

		String[] id = byDBtableAutoLineId("Crm_TimeRecode", 1);

		String billID = id[0];

		String sql="";
		sql += "INSERT INTO Crm_TimeRecode(ID\n";
		sql += "       ,Name\n";
		sql += "       ,BillID\n";
		sql += "       ,MemberID\n";
		sql += "       ,MemberName\n";
		sql += "       ,MemberCardID\n";
		sql += "       ,OperateAmount\n";
		sql += "       ,OperateBalance\n";
		sql += "       ,Operator\n";
		sql += "       ,OperatTime\n";
		sql += "       ,Comment)\n";
		sql += String.format("SELECT %s\n", billID);
		// The record name is operType when it is set, otherwise the default recharge label.
		if (isNullStr(operType)) {
			sql += String.format("       ,'%s'\n", getMessage("MemberOperationType.chongzhi"));
		} else {
			sql += String.format("       ,'%s'\n", escSql(operType));
		}
		sql += String.format("       ,'%s'\n", escSql(saveBillId));
		sql += "       ,member.ID\n";
		sql += "       ,member.Name\n";
		sql += "       ,card.ID\n";
		sql += String.format("       ,%s\n", zssj.toString());
		// UsableTime is read after upgBalance has run, so it records the time balance after this
		// change.
		sql += "       ,member.UsableTime\n";
		sql += String.format("       ,'%s'\n",  escSql(getUser().getStaffName()));
		sql += "       ,GETDATE()\n";
		sql += "       ,''\n";
		sql += "FROM Crm_member member \n";
		sql += String.format("LEFT JOIN Crm_member_card card ON member.PID = card.member AND card.[ID] = '%s'\n", escSql(cardID));
		// The member ID is bound as a parameter; the LEFT JOIN leaves the card column null when
		// cardID does not match one of this member's cards.
		sql += "WHERE member.[ID] = ?\n";

		executeUpdateSql(sql, memberId);
	}

	/**
	 * 函数名: crtIntegralRecode <br/>
	 * 函数功能描述: 生成积分信息  <br/>
	 * @param billID
	 * @param zengSongJiFen
	 * @return<br/>
	 */
	private String crtIntegralRecode(String billID, BigDecimal zengSongJiFen) {
		// A zero points change writes nothing and returns SUCCESS instead of the bill ID;
		// proChongZhiFangShi ignores the result either way.
		if (zengSongJiFen != null && zengSongJiFen.compareTo(BigDecimal.ZERO) == 0)
		{
			return SUCCESS;
		}

		String sql="";
		sql += "INSERT INTO Crm_IntegralRecode\n";
		sql += "     ([ID]\n";
		sql += "      ,MemberID\n";
		sql += "      ,MemberName\n";
		sql += "      ,MemberCardID\n";
		sql += "      ,OperateAmount\n";
		sql += "      ,OperatTime\n";
		sql += "      ,OperatType\n";
		sql += "      ,Comment\n";
		sql += "      ,Operator)\n";
		// The points record reuses the finance bill ID as its own ID.
		sql += String.format("SELECT '%s'\n", escSql(billID));
		sql += "       ,member.[ID]\n";
		sql += "       ,member.[Name]\n";
		sql += "       ,card.[ID]\n";
		sql += String.format("       ,%s\n", zengSongJiFen.toString());
		sql += "       ,GETDATE()\n";
		sql += "       ,'积分蓝补'\n";
		sql += "       ,'充值赠送'\n";
		sql += String.format("       ,'%s'\n", escSql(getUser().getStaffName()));
		sql += "FROM Crm_member member\n";
		sql += String.format("LEFT JOIN Crm_member_card card ON member.PID = card.member AND card.[ID] = '%s'\n", escSql(cardID));
		sql += "WHERE member.[ID] = ?\n";

		executeUpdateSql(sql, memberId);

		return billID;
	}

	/**
	 * 函数名: crtSaveRecode <br/>
	 * 函数功能描述: 生成存取款信息  <br/>
	 * @param czje
	 * @param zsje
	 * @param czcs
	 * @return<br/>
	 */
	private String crtSaveRecode(BigDecimal czje, BigDecimal zsje, BigDecimal czcs, BigDecimal yaJin, String ruleName) {
		//生成存取款信息 Crm_MemberFinanceRecode

		String[] id = byDBtableAutoLineId("Crm_MemberFinanceRecode", 1);

		String billID = id[0];

		String sql="";
		sql += "INSERT INTO Crm_MemberFinanceRecode\n";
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
		sql += "      ,ShopID\n";
		sql += "      ,ShopName\n";
		sql += "      ,YaJin\n";
		sql += "      ,Balance)\n";
		sql += String.format("SELECT '%s'\n", escSql(billID));
		sql += "       ,member.[ID]\n";
		sql += "       ,member.[Name]\n";
		sql += "       ,card.[ID]\n";
		if (isNullStr(operType)) {
			sql += String.format("       ,'%s'\n", getMessage("MemberOperationType.chongzhi"));
		} else {
			sql += String.format("       ,'%s'\n", escSql(operType));
		}
		// Amount and GivingAmount are the unit values times the count, while YaJin is the per-rule
		// deposit share.
		sql += String.format("       ,%s\n", czje.multiply(czcs).toString());
		sql += String.format("       ,'%s'\n",  escSql(getUser().getStaffName()));
		sql += "       ,GETDATE()\n";
		// Rules without a name are recorded under the default plain-recharge label.
		if (isNullStr(ruleName)) {
			sql += String.format("       ,'%s'\n", getMessage("ChongZhiDlg.puTongChongZhi"));
		} else {
			sql += String.format("       ,'%s'\n", escSql(ruleName));
		}
		sql += String.format("       ,%s\n", zsje.multiply(czcs).toString());
		sql += String.format("       ,'%s'\n",  getJiaoBanHao());
		sql += String.format("       ,'%s'\n",  escSql(zffsID));
		sql += String.format("       ,'%s'\n",  escSql(zffsName));

		sql += String.format("       ,'%s'\n",  escSql(QJCSInMemManager.getInstance().getShopId()));
		sql += String.format("       ,'%s'\n",  escSql(QJCSInMemManager.getInstance().getShopName()));

		//押金
		sql += String.format("       ,%s\n",  yaJin);
		// Balance reads AccountBalance after upgBalance has run, so it records the balance after
		// this recharge.
		sql += "       ,member.AccountBalance\n";
		sql += "FROM Crm_member member\n";
		sql += String.format("LEFT JOIN Crm_member_card card ON member.PID = card.member AND card.[ID] = '%s'\n", escSql(cardID));
		sql += "WHERE member.[ID] = ?\n";

		executeUpdateSql(sql, memberId);

		return billID;
	}

	/**
	 * 函数名: crtPrnJob <br/>
	 * 函数功能描述: 生成打印任务  <br/>
	 * @param billId<br/>
	 */
	private void crtPrnJob(String billId) {
		Map paras = getComPara();
		// The bill ID is added to the common parameters under the memberFinaceBillID placeholder
		// key.
		paras.put("{@memberFinaceBillID}", billId);
		getActionManager().getQingJiAction().createLMLPrintJob(PrintBillType.MemberSavingBill, paras, null);

	}


	/**
	 * 函数名: crtMsgJob <br/>
	 * 函数功能描述: 生成消息提醒  <br/>
	 */
	private void crtMsgJob(String billId) {
		//会员中心余额变化同步标志
		SmsMsgMaker.setCardSyncFlag(billId, SmsMsgType.SaveTips);

		// The sync flag is set for every bill, but an SMS is made only when the member has a
		// phone.
		if (isNullStr(phone))
			return;

		Map paras = getComPara();
		paras.put("{@memberFinaceBillID}", billId);
		SmsMsgMaker msgMaker = new SmsMsgMaker();
		msgMaker.make(SmsMsgType.SaveTips, paras, "", memberName, phone);
	}

	/**
	 * Rules are kept in insertion order and duplicates are not filtered; all rules must be added
	 * before execution, because each deposit share depends on how many there are.
	 */
	public void addPaidInfo(ChongZhiFangShi pay) {
		paidInfo.add(pay);
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getCardID() {
		return this.cardID;
	}

	public String getMemberId() {
		return this.memberId;
	}

	public void setCheXiao(Boolean cheXiao) {
		this.cheXiao = cheXiao;
	}

	public Boolean getCheXiao() {
		return this.cheXiao;
	}

	public void setZffsName(String zffsName) {
		this.zffsName = zffsName;
	}

	public String getZffsName() {
		return zffsName;
	}

	public void setZffsID(String zffsID) {
		this.zffsID = zffsID;
	}

	public String getZffsID() {
		return zffsID;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getOperType() {
		return operType;
	}

	public void setKouQuYaJin(BigDecimal kouQuYaJin) {
		this.kouQuYaJin = kouQuYaJin;
	}

	public BigDecimal getKouQuYaJin() {
		return this.kouQuYaJin;
	}


	/**
	 * Vector-backed list of the rules applied during execution.
	 */
	private List<ChongZhiFangShi> paidInfo = new Vector<>();
	private String cardID;
	private String memberId;
	private String memberName;
	private String phone;
	/**
	 * When true, the whole operation becomes a cancellation, with every amount negated.
	 */
	private Boolean cheXiao = false;
	private String zffsID = "";
	private String zffsName = "";
	private String operType = "";

}
