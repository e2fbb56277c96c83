/*
 * Registers a new member from fields filled through the setters. executeInner picks one of four
 * paths from in-memory settings: sending the member to the external YiKaYi service, a single-store
 * local save, a chain head-office save, or a chain branch that posts the member to a remote server
 * and stores the rows it returns. getMtInfo runs first, so the member type's PID, ID and name are
 * resolved from Crm_member_type before any validation or bean building reads them. Each check
 * returns SUCCESS or a user-facing message, and a path stops at the first message.
 */
package com.bralarel.framework.actions.crm;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Crm_IntegralRecode;
import com.bralarel.framework.beans.Crm_MemberFinanceRecode;
import com.bralarel.framework.beans.Crm_member;
import com.bralarel.framework.beans.Crm_member_card;
import com.bralarel.framework.beans.Crm_member_type;
import com.bralarel.framework.beans.HuiYuanCaZhuangTai;
import com.bralarel.framework.beans.HuiYuanZhuangTai;
import com.bralarel.framework.beans.Sex;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.beans.ZhengJianLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.comUtil.YiKaYiUtil;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;
import com.bralarel.framework.msgUtil.msg.JSONUtilEx;
import com.bralarel.framework.msgUtil.msg.ReqMsg;
import com.bralarel.framework.msgUtil.msg.ResMsg;
import com.bralarel.framework.sms.SmsMsgMaker;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * getMtInfo overwrites mtPid, mtId and mtName in place. When a type row matches, reading them back
 * after executeInner gives the database values rather than the caller's input.
 */
public class MemberRegAction extends ActionBase{

	/**
	 * Branch order matters. The YiKaYi setting is checked first, so when it is on nothing is
	 * written locally. Otherwise an empty shop ID or a non-chain setting selects the single-store
	 * path.
	 */
	@Override
	public String executeInner() {
		// 获取会员类型信息
		getMtInfo();
		
		// 判断与一卡易有没有联系
		if(QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie,false)){
			return proYiKaYi();
		}
		
		// 单店
		Boolean notHyLs = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotHuiYuanLianSuo, false); 
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		// notHyLs ends true if the flag is set or isFdHyLs reports false. For example, flag false
		// and isFdHyLs true gives false, so a non-empty shop ID goes on to the chain branches.
		notHyLs = notHyLs || !QJCSInMemManager.getInstance().isFdHyLs();
		if(isNullStr(shopID) || notHyLs){
			return commitDanDian();
		}
		
		// 总部联锁
		if(GlobalFunctions.isZongBu(shopID)){
			// Reached only when isZongBu reports the shop ID as head office. Any other shop ID
			// falls through to the branch path.
			return commitLianSuoZongBu();
		}
		
		// 分店联锁
		return commitLianSuoFenDian();
	}
	
	/**
	 * Sends the registration to the external service instead of saving locally. It succeeds only
	 * when the reply carries a status of 0.
	 */
	private String proYiKaYi(){
		// 校验输入
		String ret = checkInputDd();
		if(ret != SUCCESS){
			return ret;
		}
		
		// Unlike the local paths, an empty password is rejected here, even though checkInputDd
		// accepts an empty, matching pair.
		if(isNullStr(pwd)){
			//输入密码
			return getMessage("AuthorizeDlg.inputPwd");
		}
		
		// 组装 msg
		JSONObjectEx msg = new JSONObjectEx();
		msg.put("cardId", cardId);
		msg.put("password", pwd);
		msg.put("trueName", name);
		msg.put("userAccount", QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_YKYUser, ""));

		// Any sex other than Female, including null, is sent as "1".
		if(sex == Sex.Female){
			msg.put("sex", "2");
		}else{
			msg.put("sex", "1");
		}
		msg.put("birth", sdfDate.format(birthday));
		msg.put("memberGroupName", mtName);
		msg.put("mobile", phone);
		// Identity, region and address are sent as empty strings, so addr and certificateNo are
		// not passed on this path.
		msg.put("idCard", "");
		msg.put("provinceId", "");
		msg.put("cityId", "");
		msg.put("countyId", "");
		msg.put("address", "");
		
		// 发送
		JSONObject resMsg = YiKaYiUtil.sendMsg("http://openapi.1card1.cn/OpenApi/Add_Member?openId=[OpenId]&signature=[Signature]&timestamp=[TimeStamp]",
				msg);
		// A reply with no status key is treated as a connection failure, and the whole reply is
		// logged.
		if(!resMsg.has("status")){
			logger.error(resMsg.toString());
			return "注册失败，请您检查网络连接，谢谢！";
		}
		
		// A non-zero status means the service refused, and its message text is shown to the user.
		if(JSONUtilEx.getInt(resMsg, "status", 0) != 0){
			return String.format("注册失败：%s", JSONUtilEx.get(resMsg, "message", ""));
		}
		
		return SUCCESS;
	}
	// 单店
	private String commitDanDian(){
		// 校验输入
		String ret = checkInputDd();
		// After validation the member is saved first, because the balance record, the points
		// record and makeCard all read its ID and name.
		if(ret != SUCCESS){
			return ret;
		}
		
		// 生成新会员
		Crm_member mb = genNewMb();
		
		// 保存
		saveOrUpdate(mb);
		
		// 新建账户余额变动记录
		initMemberAmountRecord(getMessage("HuiYuanDengJiDlg.lanBu"),mb,initJinE);

		// 新建积分变动记录
		operationIntegralRecode(mb,getMessage("HuiYuanDengJiDlg.lanBu"),initJiFen);
		
		// 生成卡
		makeCard(mb);
		
		// 发送短信
		sendSMS(mb);
		
		// Balance and points records are skipped when their opening amount is zero. A member
		// registered with no opening value therefore gets only the member and card rows.
		return SUCCESS;
	}
	
	// 联锁总部
	private String commitLianSuoZongBu(){
		// 校验输入
		String ret = checkInputDd();
		if(ret != SUCCESS){
			return ret;
		}
		
		// 会员类型
		Crm_member_type mt = new Crm_member_type();
		mt.setPID(mtPid);

		// 生成新会员
		Crm_member mb = genNewMb();
		
		// 保存 会员
		Integer pid = saveOrUpdate(mb);

		// Upg
		String className = "Crm_member";
		// Each save is paired with an Upg entry whose class name is the bean class plus "Upg". For
		// example, Crm_member becomes Crm_memberUpg, keyed by the PID that saveOrUpdate returned.
		String classNameUpg = String.format("%sUpg",className);
		GlobalFunctions.insForUpg(className, classNameUpg, pid);
		
		String sql = String.format("WHERE ID = '%s'", escSql(cardId));
		Crm_member_card card = (Crm_member_card)loadBean("Crm_member_card", sql);
		// checkInputDd has already rejected card IDs bound to a member or staff. A row found here
		// is therefore an unbound card, which is reused and relinked; otherwise a new card is
		// built from the request fields.
		if(card == null){
			card = genCard();
		}
		card.setMember(mb);
		
		// 保存 卡
		pid = saveOrUpdate(card);
		
		// Upg
		className = "Crm_member_card";
		classNameUpg = String.format("%sUpg",className);
		GlobalFunctions.insForUpg(className, classNameUpg, pid);
		
		// Unlike the single-store path, no balance or points record is written and no SMS is sent.
		// genNewMb still puts the opening balance and points on the member itself.
		return SUCCESS;
	}
	
	// 联锁分店
	private String commitLianSuoFenDian(){
		// 校验输入
		String ret = checkInputLs();
		if(ret != SUCCESS){
			return ret; 
		}
		
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		
		// 会员类型
		Crm_member_type mt = new Crm_member_type();
		// Both the ID and the PID resolved by getMtInfo go into the type sent under Hylxs.
		mt.setID(mtId);
		mt.setPID(mtPid);
		
		// 生成新会员
		Crm_member mb = genNewMb();
		
		String sql = String.format("WHERE ID = '%s'", escSql(cardId));
		Crm_member_card card = (Crm_member_card)loadBean("Crm_member_card", sql);
		if(card == null){
			card = genCard();
		}
		// The member and card are only built here, not saved. The local rows come from the
		// server's reply below.
		card.setMember(mb);
		
		//联网
		CardHttpClient client = new CardHttpClient();
		
		ReqMsg json = new ReqMsg();
		
		JSONObject jsonMt = new JSONObject();
		JSONObject jsonMb = new JSONObject();
		JSONObject jsonCd = new JSONObject();
		
		mt.getDiscountTypes();
		mt.getGiftExcModes();
		mb.getMemberCards();
		jsonMt = CommonFunc.getJsonByBean(mt);
		jsonMb = CommonFunc.getJsonByBean(mb);
		jsonCd = CommonFunc.getJsonByBean(card);
		
		// The request carries command HYDJ and the shop ID, with the type, member and card as JSON
		// under Hylxs, Hyxxs and Cards.
		json.put("Cmd", "HYDJ");
		json.put("ShopID", shopID);
		json.put("Hylxs", jsonMt);
		json.put("Hyxxs", jsonMb);
		json.put("Cards", jsonCd);
		
		// 发送
		ResMsg response = client.sendMsg(json);
		// Any code other than 1 ends the registration with the server's detail text, and nothing
		// is saved locally.
		if(response.getCode() != 1){
			return response.getDetail();
		}
		
		try{
			// The reply must hold Bills containing Hyxxs and Cards objects. org.json throws when a
			// key is missing, and that lands in the catch, which returns the generic exception
			// message with its text.
			JSONObject bills = response.getJSONObject("Bills");
			
			JSONObject hyxxs = bills.getJSONObject("Hyxxs");
			JSONObject cards = bills.getJSONObject("Cards");
			
			// 保存
			ret = CommonFunc.insSqlByBean("Crm_member",hyxxs);
			if(ret != SUCCESS){
				return ret;
			}
			ret = insSqlByBeanHykOuter("Crm_member_card",cards);
			if(ret != SUCCESS){
				return ret;
			}
		}catch (Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			return String.format("%s[%s]", getMessage("actionbase.exception"), e.getMessage());
		}  
			
		
		return SUCCESS;
	}
	
	// 分店卡号
	private String insSqlByBeanHykOuter(String className,JSONObject json){
		// The existence check uses the cardId field, not the ID inside json. It inserts when no
		// row exists and otherwise updates. Only the insert's result is passed back; after an
		// update the method returns SUCCESS.
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM Crm_member_card\n";
		sql += String.format("WHERE ID = '%s'\n",escSql(cardId));
		Integer num = (Integer)executeSqlRetObj(sql);
		if(num == 0){
			return CommonFunc.insSqlByBean(className,json);
		}else{
			CommonFunc.updSqlByBean(className,json);
		}
		return SUCCESS;
	}
	

	// 新建积分变动记录
	private void operationIntegralRecode(Crm_member curBean,String operationType,BigDecimal operateAmount){
		// Null or zero points write no record. compareTo is used, so 0.00 counts as zero just like
		// the default ZERO.
		if(operateAmount == null ||
				operateAmount.compareTo(BigDecimal.ZERO) == 0){
			return;
		}
		
		// 用户名字
		String userName = GlobalInfo.getInstance().getUser().getStaffName();
		
		// 新建Crm_IntegralRecode
		long currDate = System.currentTimeMillis();
		Timestamp stamp = new Timestamp(currDate);
		Crm_IntegralRecode recode = new Crm_IntegralRecode();
		recode.setMemberID(curBean.getID());
		recode.setMemberName(curBean.getName());
		recode.setOperatType(operationType);
		recode.setOperateAmount(operateAmount);
		recode.setOperator(userName);
		recode.setOperatTime(stamp);
		
		// 保存
		saveOrUpdate(recode);
	}
	
	
	// 制卡
	private Crm_member_card makeCard(Crm_member mb){
		// This is the same find-or-build step as the head-office path. It is called after the
		// member is saved, so the card links to a stored member.
		String sql = String.format("WHERE ID = '%s'", escSql(cardId));
		Crm_member_card card = (Crm_member_card)loadBean("Crm_member_card", sql);
		if(card == null){
			card = genCard();
		}
		card.setMember(mb);
		
		// 保存 卡
		saveOrUpdate(card);
		
		return card;
	}
	
	private Crm_member_card genCard(){
		// A new card is built from the request state only when no Crm_member_card row has cardId.
		Calendar now = Calendar.getInstance();
		
		Crm_member_card card = new Crm_member_card();
		card.setID(cardId);
		card.setName(cardName);
		card.setBeginDate(now.getTime());
		card.setMakeDate(now.getTime());
		card.setOutID(outID);
		
		// Validity reuses the same Calendar with only the year changed to a fixed far-future year.
		// Month, day and time therefore match the creation moment.
		now.set(Calendar.YEAR, 2050);
		card.setPeriodOfValidity(now.getTime());
		// A new card starts with status ZC, a zero deposit, the request's password pair and the
		// member name as owner.
		card.setStatus(HuiYuanCaZhuangTai.ZC);
		card.setYaJin(BigDecimal.ZERO);
		card.setPwd(pwd);
		card.setComfirPwd(comfirPwd);
		card.setOwner(name);
		card.setFromWX(fromWx);
		return card;
	}
	
	// 初始化会员账户余额
	private void initMemberAmountRecord(String operationType,Crm_member mb,
			BigDecimal initJinE){
		// A zero opening balance, such as the default ZERO, writes no finance record.
		if(initJinE.compareTo(BigDecimal.ZERO) == 0){
			return;
		}
		
		// 用户名字
		String userName = GlobalInfo.getInstance().getUser().getStaffName();
		
		// 生成ID
		String[] id = byDBtableAutoLineId(Crm_MemberFinanceRecode.class.getSimpleName(), 1);
		String billID = id[0];
		
		// 新建Crm_MemberFinanceRecode
		Crm_MemberFinanceRecode recode = new Crm_MemberFinanceRecode();
		recode.setID(billID);
		recode.setMemberID(mb.getID());
		recode.setMemberName(mb.getName());
		recode.setMemberCardID(cardId);
		recode.setName(operationType);
		// As the first entry, both the amount and the resulting balance equal the opening balance,
		// and Init marks it as the starting record.
		recode.setAmount(initJinE);
		recode.setBalance(initJinE);
		recode.setOperator(userName);
		recode.setCreateTime(new Timestamp(System.currentTimeMillis()));
		recode.setInit(true);
		
		// 保存
		SpringContextAdapter.getInstance().saveOrUpdate(recode);
	}
	
	// 发送短信
	private void sendSMS(Crm_member mb){
		// The new member ID is put under {@memberID} in the common parameters used to fill the
		// message.
		Map paras = getActionManager().getQingJiAction().getComPara();
		paras.put("{@memberID}", mb.getID());
		
		// 短信生成器
		SmsMsgMaker msgMaker = new SmsMsgMaker();
		// One message is made per non-empty phone, so a member with both phones set gets two.
		if(!isNullStr(mb.getPhone1())){
			msgMaker.make(SmsMsgType.MemberCreateTips,
					paras,"", mb.getName(), mb.getPhone1());
		}
		if(!isNullStr(mb.getPhone2())){
			msgMaker.make(SmsMsgType.MemberCreateTips,
					paras,"", mb.getName(), mb.getPhone2());
		}
	}
	
	private String checkInputDd(){
		// When fromWx is TRUE, every check below is skipped, including the duplicate lookups. Null
		// or FALSE runs them all.
		if(Boolean.TRUE.equals(fromWx)){
			return SUCCESS;
		}
		
		if(isNullStr(name)){
			// 输入：会员姓名
			return getMessage("HuiYuanDengJiDlg.srhymc");
		}
		
		if(isNullStr(cardId)){
			// 输入：会员卡号
			return getMessage("HuiYuanDengJiDlg.srhykh");
		}

		// Phone checks apply only when the setting requires a phone. With it on, a 7-digit number
		// fails the length check because 7 is not 11. With it off, any phone passes here, even an
		// empty one.
		Boolean isPhone = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsShuRuHyPhoneNo, false);
		if(isNullStr(phone) && isPhone){
			// 输入：手机号码
			return getMessage("HuiYuanDengJiDlg.srsjhm");
		}
		
		if(isPhone && phone.length() != 11){
			// 手机号码输入错误
			return getMessage("HuiYuanDengJiDlg.sjhmsyw");
		}
		
		// This passes when both passwords are empty or both are equal. For example, pwd "a" with
		// an empty confirmation returns the password error.
		if((isNullStr(pwd) && isNullStr(comfirPwd)) ||
			(pwd != null && pwd.equals(comfirPwd))){
		}else{
			return getMessage("ModPwdDlg.newPwdError");
		}
		
		// 卡号重复
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM Crm_member_card\n";
		sql += String.format("WHERE ID = '%s'\n", escSql(cardId));
		// An existing card row counts as taken only when it is bound to a member or staff. An
		// unbound row passes here and is reused later.
		sql += "      AND (Member IS NOT NULL OR Staff IS NOT NULL)\n";
		Integer num = (Integer)executeSqlRetObj(sql);
		if(num != 0){
			// 您录入的卡号已存在，请确认？
			return  String.format(getMessage("HuiYuanDengJiDlg.bncffk"),cardId);
		}
		
		// 外部ID重复
		if(!isNullStr(outID)){
			sql = "SELECT COUNT(1)\n";
			sql += "FROM Crm_member_card\n";
			sql += String.format("WHERE OutID = '%s'\n", escSql(outID));
			sql += "      AND (Member IS NOT NULL OR Staff IS NOT NULL)\n";
			num = (Integer)executeSqlRetObj(sql);
			if(num != 0){
				// 您录入的卡号已存在，请确认？
				return  String.format(getMessage("HuiYuanDengJiDlg.bncffk"),outID);
			}
		}
		
		// 重复的手机号码
		if(!isNullStr(phone)){
			sql = "SELECT COUNT(1)\n";
			sql += "FROM Crm_member\n";
			// ISNULL turns a null phone column into an empty string, and both columns are
			// compared. A number used as either phone of any member blocks registration.
			sql += String.format("WHERE (ISNULL(Phone1,'') = '%s' \n",escSql(phone));
			sql += String.format("       OR ISNULL(Phone2,'') = '%s')\n",escSql(phone));
			num = (Integer)executeSqlRetObj(sql);
			if(num != 0){
				// 您录入的手机号码[%s]已在其它会员资料中使用，请确认？
				return String.format(getMessage("HuiYuanDengJiDlg.sjhmyjbsy"),phone);
			}
		}
		
		// getMtInfo may already have replaced mtName. It stays empty only when no type row matched
		// and no name was given.
		if(isNullStr(mtName)){
			// 请选择会员类型！ 
			return getMessage("HuiYuanDengJiDlg.xzhylx");
		}
				
		return SUCCESS;
	}
	
	private String checkInputLs(){
		// These are the same checks as checkInputDd, without the three database duplicate queries.
		if(Boolean.TRUE.equals(fromWx)){
			return SUCCESS;
		}
		
		if(isNullStr(name)){
			// 输入：会员姓名
			return getMessage("HuiYuanDengJiDlg.srhymc");
		}
		
		if(isNullStr(cardId)){
			// 输入：会员卡号
			return getMessage("HuiYuanDengJiDlg.srhykh");
		}

		Boolean isPhone = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_IsShuRuHyPhoneNo, false);
		if(isNullStr(phone) && isPhone){
			// 输入：手机号码
			return getMessage("HuiYuanDengJiDlg.srsjhm");
		}
		
		if(isPhone && phone.length() != 11){
			// 手机号码输入错误
			return getMessage("HuiYuanDengJiDlg.sjhmsyw");
		}
		
		if((isNullStr(pwd) && isNullStr(comfirPwd)) ||
			(pwd != null && pwd.equals(comfirPwd))){
		}else{
			return getMessage("ModPwdDlg.newPwdError");
		}
		
		if(isNullStr(mtName)){
			// 请选择会员类型！ 
			return getMessage("HuiYuanDengJiDlg.xzhylx");
		}
				
		return SUCCESS;
	}
	
	private Crm_member genNewMb(){
		// Only the PID, as resolved by getMtInfo, is set on the member's type.
		Crm_member_type mt = new Crm_member_type();
		mt.setPID(mtPid);
		
		Crm_member mb = new Crm_member();
		// Address and certificate fields get defaults here, then are overwritten below by addr,
		// zhengJianLeiXing and certificateNo. A null field value therefore replaces the default.
		mb.setAddress("");
		mb.setAvailableIntegral(BigDecimal.ZERO);
		mb.setCertificateNo("");
		mb.setCertificateType(ZhengJianLeiXing.SFZ);
		mb.setComment("");
		mb.setCompany("");
		mb.setCreditLine(BigDecimal.ZERO);
		mb.setID(CommonFunc.nextIdGenMember());
		mb.setJoinTime(new Date(System.currentTimeMillis()));
		mb.setMemberType(mt);
		mb.setName(name);
		mb.setPhone1(phone);;
		mb.setSpellName(SpringContextAdapter.converterToFirstSpell(mb.getName()));
		mb.setStatus(HuiYuanZhuangTai.ZC);

		// The opening balance also counts as total recharge, and the opening points as both
		// available and total points.
		mb.setAccountBalance(initJinE);
		mb.setSumOfRecharge(initJinE);
		mb.setSumOfConsume(BigDecimal.ZERO);
		mb.setAvailableIntegral(initJiFen);
		mb.setSumOfIntegral(initJiFen);
		
		mb.setGender(sex);
		mb.setOutID(outID);
		mb.setBirthday(birthday);
		mb.setYeWuYuan(yeWuYuan);
		mb.setAddress(addr);
		mb.setCertificateType(zhengJianLeiXing);
		mb.setCertificateNo(certificateNo);
		mb.setFromWX(fromWx);
		
		// groupid is held as text and parsed here. Integer.valueOf throws NumberFormatException on
		// non-numeric text.
		if(!isNullStr(groupid)){
			mb.setGroupid(Integer.valueOf(groupid));
		}
		return mb;
	}
	
	// 获取会员类型信息
	private void getMtInfo(){
		// The type is looked up by the first key present: PID, then ID, then name. For example,
		// with mtPid null and mtId "A1", the WHERE clause matches on ID.
		String sql = "";
		sql += "SELECT PID\n";
		sql += "       ,ID\n";
		sql += "       ,Name\n";
		sql += "FROM Crm_member_type\n";
		if(mtPid != null){
			sql += String.format("WHERE PID = %d\n",mtPid);
		}else if(!isNullStr(mtId)){
			sql += String.format("WHERE ID = '%s'\n",escSql(mtId));
		}else{
			sql += String.format("WHERE Name = '%s'\n",escSql(mtName));
		}
		
		// If no row is returned, the three fields stay as given. A returned row replaces all three
		// from the array, read by position in SELECT order.
		Object[] v = (Object[])executeSqlRetObj(sql);
		if(v == null){
			return;
		}
		
		// 固定点数，这里不做越界
		mtPid = (Integer)v[0]; 
		mtId = (String)v[1];
		mtName = (String)v[2];
	}
	
	// 转义SQL字符串中的单引号
	private static String escSql(String value){
		// Each single quote is doubled, so a'b becomes a''b inside the quoted literal. A null
		// value stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void setMtName(String mtName) {
		this.mtName = mtName;
	}

	public String getMtName() {
		return mtName;
	}

	public void setMtPid(Integer mtPid) {
		this.mtPid = mtPid;
	}

	public Integer getMtPid() {
		return mtPid;
	}

	public void setMtId(String mtId) {
		this.mtId = mtId;
	}

	public String getMtId() {
		return mtId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setOutID(String outID) {
		this.outID = outID;
	}

	public String getOutID() {
		return outID;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setComfirPwd(String comfirPwd) {
		this.comfirPwd = comfirPwd;
	}

	public String getComfirPwd() {
		return comfirPwd;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public Sex getSex() {
		return sex;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public Date getBirthday() {
		return birthday;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setYeWuYuan(String yeWuYuan) {
		this.yeWuYuan = yeWuYuan;
	}

	public String getYeWuYuan() {
		return yeWuYuan;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddr() {
		return addr;
	}

	public void setZhengJianLeiXing(ZhengJianLeiXing zhengJianLeiXing) {
		this.zhengJianLeiXing = zhengJianLeiXing;
	}

	public ZhengJianLeiXing getZhengJianLeiXing() {
		return zhengJianLeiXing;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setInitJinE(BigDecimal initJinE) {
		this.initJinE = initJinE;
	}

	public BigDecimal getInitJinE() {
		return initJinE;
	}

	public void setInitJiFen(BigDecimal initJiFen) {
		this.initJiFen = initJiFen;
	}

	public BigDecimal getInitJiFen() {
		return initJiFen;
	}
	
	public void setFromWx(Boolean fromWx) {
		this.fromWx = fromWx;
	}
	
	public Boolean getFromWx() {
		return fromWx;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardName() {
		return cardName;
	}

	/**
	 * This request state is filled by the setters and read by every path. getMtInfo also writes
	 * mtName, mtPid and mtId.
	 */
	private String mtName;
	private Integer mtPid;
	private String mtId;
	private String name;
	private String cardId;
	private String cardName;
	private String outID;
	private String pwd;
	private String comfirPwd; 
	/**
	 * Defaults apply when the caller sets nothing: Male, the instance's creation time as birthday,
	 * and certificate type SFZ.
	 */
	private Sex sex = Sex.Male;
	private Date birthday = new Date();
	private String  phone;
	private String yeWuYuan;
	private String addr;
	private ZhengJianLeiXing zhengJianLeiXing = ZhengJianLeiXing.SFZ;
	private String certificateNo;
	private Boolean fromWx;
	private String groupid;
	
	/**
	 * Opening balance and points. Left at ZERO, the single-store path writes no finance or points
	 * record.
	 */
	private BigDecimal initJinE = BigDecimal.ZERO;
	private BigDecimal initJiFen = BigDecimal.ZERO;
}
