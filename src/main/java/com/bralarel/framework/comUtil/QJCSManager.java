/*
 * Reads and writes named global parameters stored as rows of the QuanJuCanShu table, where each
 * row has one column per value kind: text, integer, BigDecimal, boolean and timestamp. Each getter
 * and setter calls loadCanShu, which runs a raw SQL query by Name through the SpringContextAdapter
 * singleton and maps the result onto a QuanJuCanShu bean. Setters change one field on that bean
 * and pass the whole bean to saveOrUpdate. The only instance state is the lazily found local
 * workstation, and filling it also runs a delete that leaves one row per parameter name. The long
 * run of public static strings supplies the Name values that callers pass as paraName.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.QuanJuCanShu;
import com.bralarel.framework.beans.WSType;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances keep no parameter values between calls. Every read goes back to the table, so a change
 * made by another process or instance is seen on the next call. The synchronized methods lock only
 * this instance, so two QJCSManager objects do not exclude each other.
 */
public final class QJCSManager {
	/**
	 * Lazily filled by getWorkstation and never reset by this class. It stays null for as long as
	 * the local lookup returns null.
	 */
	private Prn_WorkStation workstation;
	
	/**
	 * Not synchronized itself: the lock is taken inside the one-argument getStrValue it calls. The
	 * default applies only when the loaded bean reports null. An empty string is returned as it
	 * is.
	 */
	public String getStrValue(String paraName, String defVal){
		String val = getStrValue(paraName);
		if (val == null) val = defVal;
		return val;
	}
	
	/**
	 * Trace: a row whose IntVal is NULL gives null, so getIntValue("X", 5) returns 5. A row whose
	 * IntVal is 0 returns 0, and the default is ignored.
	 */
	public Integer getIntValue(String paraName, Integer defVal){
		Integer val = getIntValue(paraName);
		if (val == null) val = defVal;
		return val;
	}
	
	/**
	 * Despite the "Double" in its name, the value is a BigDecimal, read from the DoubleVal column
	 * as cast in loadCanShu.
	 */
	public BigDecimal getDoubleValue(String paraName, BigDecimal defVal){
		BigDecimal val = getDoubleValue(paraName);
		if (val == null) val = defVal;
		return val;
	}
	
	/**
	 * For an existing row, loadCanShu turns a NULL BoolVal into false and never into null, so this
	 * default is not used for such a row. A stored NULL reads as false here, not as defVal.
	 */
	public Boolean getBoolValue(String paraName, Boolean defVal){
		Boolean val = getBoolValue(paraName);
		if (val == null) val = defVal;
		return val;
	}
	
	/**
	 * The stored value comes from a Timestamp column. Timestamp extends Date, so it is returned
	 * here without conversion.
	 */
	public Date getDateValue(String paraName, Date defVal){
		Date val = getDateValue(paraName);
		if (val == null) val = defVal;
		return val;
	}
	
	/**
	 * Each call issues its own SELECT. Reading three parameters therefore costs three queries, and
	 * each query holds this instance's lock.
	 */
	public synchronized String getStrValue(String paraName){
		return loadCanShu(paraName).getStrVal();
	}
	
	/**
	 * Returns IntVal only. A value written for the same name with another typed setter is not seen
	 * here, because nothing ties a name to one column.
	 */
	public synchronized Integer getIntValue(String paraName){
		return loadCanShu(paraName).getIntVal();
	}
	
	/**
	 * Returns the DoubleVal column as a BigDecimal, or null when that column is NULL in the
	 * matching row.
	 */
	public synchronized BigDecimal getDoubleValue(String paraName){
		return loadCanShu(paraName).getDoubleVal();
	}
	
	/**
	 * For a matching row this is true only when BoolVal held exactly 1. Any other byte, such as 2,
	 * reads as false.
	 */
	public synchronized Boolean getBoolValue(String paraName){
		return loadCanShu(paraName).getBoolVal();
	}
	
	/**
	 * Returns the DateVal column, typed as Date although loadCanShu fills it from a Timestamp.
	 */
	public synchronized Date getDateValue(String paraName){
		return loadCanShu(paraName).getDateVal();
	}
		
	/**
	 * Read-modify-write: the full row is loaded first, so the other typed columns keep their
	 * stored values when the bean is saved. When no row matches, the bean saved is the fresh one
	 * from loadCanShu, carrying only the name and this value. The synchronized lock keeps the load
	 * and the save together only against other calls on this same instance.
	 */
	public synchronized void setIntValue(String paraName, Integer value){
		QuanJuCanShu canShu = loadCanShu(paraName); 
		canShu.setIntVal(value);
		SpringContextAdapter.getInstance().saveOrUpdate(canShu);
	}
		
	/**
	 * Same load, change and save sequence as setIntValue, touching only the string field. The text
	 * is stored as given, with no quoting applied by this method.
	 */
	public synchronized void setStrValue(String paraName, String value){
		QuanJuCanShu canShu = loadCanShu(paraName); 
		canShu.setStrVal(value);
		SpringContextAdapter.getInstance().saveOrUpdate(canShu);
	}
	
	/**
	 * Same load, change and save sequence, writing the BigDecimal to the DoubleVal field. A null
	 * value is passed through to the bean as is.
	 */
	public synchronized void setDoubleValue(String paraName, BigDecimal value){
		QuanJuCanShu canShu = loadCanShu(paraName); 
		canShu.setDoubleVal(value);
		SpringContextAdapter.getInstance().saveOrUpdate(canShu);
	}
	
	/**
	 * Writes the Boolean as given. On the next read through loadCanShu, only a stored byte of 1
	 * comes back as true.
	 */
	public synchronized void setBoolValue(String paraName, Boolean value){
		QuanJuCanShu canShu = loadCanShu(paraName); 
		canShu.setBoolVal(value);
		SpringContextAdapter.getInstance().saveOrUpdate(canShu);
	}
	
	/**
	 * Takes a Timestamp while getDateValue returns a Date. Callers holding a plain Date must wrap
	 * it, for example new Timestamp(date.getTime()).
	 */
	public synchronized void setDateValue(String paraName, Timestamp value){
		QuanJuCanShu canShu = loadCanShu(paraName); 
		canShu.setDateVal(value);
		SpringContextAdapter.getInstance().saveOrUpdate(canShu);
	}
	
		

	/**
	 * Synchronized so that two threads cannot both find workstation null and both run the lookup
	 * and the duplicate delete. If getLocalWorkStation returns null, both steps repeat on every
	 * later call until it returns an object.
	 */
	public synchronized Prn_WorkStation getWorkstation() {
		if (workstation == null) {
			WorkStationManager wsm = new WorkStationManager();
			workstation = wsm.getLocalWorkStation();				
			if (workstation != null) { //工作站类型取自本地配置文件
				// The model is overwritten on the object returned by WorkStationManager, so
				// whatever model came with it is replaced by the type read from QJCSInCfgFile.
				WSType wsType = QJCSInCfgFile.getInstance().getWsType();
				workstation.setModel(wsType);
			} 

			// Runs inside the null branch, so it happens on the first call to find a workstation,
			// and again on each call for as long as none is found. It also runs when the lookup
			// returned null.
			rmvUnnecessaryPara();
		}
		return workstation;
	}
	
	/**
	 * Leaves at most one row per Name, so that the single-row lookup in loadCanShu has only one
	 * candidate. In this class only getWorkstation triggers it; reads made before that call can
	 * meet duplicate rows.
	 */
	private void rmvUnnecessaryPara(){
		//同名参数有多条时，只保留PID最小的一条
		String sql = "";
		// This DELETE with a FROM and JOIN is SQL Server syntax, matching the bracketed [Name]
		// identifiers used in loadCanShu.
		sql += "DELETE QuanJuCanShu\n";
		sql += "FROM QuanJuCanShu qjcs\n";
		sql += "INNER JOIN (SELECT Name    \n";
		sql += "                   ,MIN(PID) PID   \n";
		sql += "            FROM QuanJuCanShu\n";
		sql += "            GROUP BY Name\n";
		// Trace: rows named TaxRate with PID 3, 7 and 9 give T = (TaxRate, 3), so the rows with
		// PID 7 and 9 are deleted and PID 3 remains. A name with only one row fails HAVING
		// COUNT(1) > 1 and is never touched.
		sql += "            HAVING COUNT(1) > 1) T ON t.Name = qjcs.Name AND qjcs.PID <> t.PID\n";
		// The Boolean result is ignored, so a failed delete goes unreported here and the duplicate
		// rows simply remain.
		executeUpdateSql(sql);
	}

	/**
	 * Fetched from the adapter on each call, not cached in this class.
	 */
	public SpringMessageSourceSupport  getMessageSource(){
		return SpringContextAdapter.getInstance().getMessageSource();
	}
	
	/**
	 * Passes through the adapter's Hibernate SessionFactory. Nothing in this class opens or closes
	 * sessions itself.
	 */
	public SessionFactory getSessionFactory(){
		return SpringContextAdapter.getInstance().getSessionFactory();
	}

	/**
	 * Builds a SELECT on Name and maps the single row returned by executeSqlRetObj onto a new
	 * bean. This is the common path for every typed getter and setter above.
	 */
	private QuanJuCanShu loadCanShu(String paraName) {
		String sql = ""; 
		// The column order here fixes the row indexes read below: 0 is PID, 1 is ID, 2 is Name, 3
		// to 7 are the values. Reordering these lines without changing the indexes would mis-cast
		// the columns.
		sql += "SELECT PID\n";
		sql += "     ,[ID]\n";
		sql += "     ,[Name]\n";  	
		sql += "     ,StrVal\n";  	
		sql += "     ,IntVal\n";  	
		sql += "     ,BoolVal\n";  	
		sql += "     ,DoubleVal\n";  	
		sql += "     ,DateVal\n";  	
		sql += "FROM QuanJuCanShu\n";
		//单引号转义，防止SQL注入
		String safeName = paraName == null ? null : paraName.replace("'", "''");
		// With a null paraName, String.format writes the text null, so the query looks for a row
		// literally named 'null'.
		sql += String.format("WHERE [Name] = '%s'\n", safeName);
		// The cast expects a multi-column row as an Object array. A result of any other type ends
		// in a ClassCastException before any bean field is set.
		Object[] row = (Object[])executeSqlRetObj(sql);
		QuanJuCanShu canShu = new QuanJuCanShu();
		// When the result is null, the caller gets a new bean with only the name set. The typed
		// getters then return whatever that bean reports for an unset field, and the setters save
		// this bean.
		if (row == null) {
			canShu.setName(paraName);
		} else {			
			// Each cast fixes the Java type the JDBC layer must return for that column. A column
			// arriving as another type, such as Long for PID, throws ClassCastException.
			canShu.setPID((Integer)row[0]);
			canShu.setID((String)row[1]);
			canShu.setName((String)row[2]);
			canShu.setStrVal((String)row[3]);
			canShu.setIntVal((Integer)row[4]);
			// BoolVal is read as a Byte, so the column must come back from the driver as a single
			// byte value.
			Byte boolByte = (Byte)row[5];
			// Trace: a byte of 1 gives true, while 0, 2 or NULL give false. The null check comes
			// before the comparison so that unboxing a null Byte is never attempted.
			canShu.setBoolVal(boolByte != null && boolByte == 1? true : false);
			canShu.setDoubleVal((BigDecimal)row[6]);
			canShu.setDateVal((Timestamp)row[7]);
		}
		return canShu;
	}
	
	/**
	 * Runs a statement with no result set through the adapter singleton. rmvUnnecessaryPara is the
	 * caller in this class.
	 */
	public Boolean executeUpdateSql(final String sql){
		return SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}
	
	/**
	 * Delegates to the adapter and returns its raw List. Nothing in this class calls it.
	 */
	public List executeSqlRetList(final String sql){
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}
	
	/**
	 * Delegates to the adapter. loadCanShu relies on it to give one row per call, or null.
	 */
	public Object executeSqlRetObj(final String sql){
		return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}
	
	/**
	 * getClass() names the logger after the runtime class. The field is per instance and is not
	 * used by the code in this class.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * From here on, each string is a value to compare with the Name column, passed as paraName.
	 * Lookups match the string exactly, not the field name. These fields are not final, so an
	 * assignment anywhere would change the key for every caller.
	 */
	public static String SMS_USER = "SMS_USER"; //短信通道	
	public static String SMS_PWD = "SMS_PWD"; //短信通道密码	
	/**
	 * Nothing ties a key to one typed column. The caller chooses the getter and setter, and must
	 * use the same type for reading as for writing.
	 */
	public static String PrintPayMent = "PrintPayMent";
	public static String PrintDepartTypes = "PrintDepartTypes";
	public static String PrintBills = "PrintBills";
	public static String PrintFJZBills = "PrintFJZBills";
	/**
	 * Some fields drop the g_ prefix in their value and others keep it. For example, this field's
	 * key is "SelfBillComment", while g_NotPrintHeader below is stored as "g_NotPrintHeader".
	 */
	public static String g_SelfBillComment = "SelfBillComment";
	public static String PrintCanDuanFeiDan = "PrintCanDuanFeiDan";
	public static String PrintBuDaZongDan = "PrintBuDaZongDan";
	public static String g_UncheckItemData = "UncheckItemData";
	/**
	 * Here the stored string keeps the g_ prefix, so a row saved as "ItemOfStBillOrderByType"
	 * would not be found through this field.
	 */
	public static String g_ItemOfStBillOrderByType = "g_ItemOfStBillOrderByType"; 
	public static String g_NotPrintHeader = "g_NotPrintHeader";
	public static String g_LastYiYeDaYingYeWei = "g_LastYiYeDaYingYeWei";
	public static String g_MeiYiYeDaYingYeWei = "g_MeiYiYeDaYingYeWei";
	/**
	 * The stored key omits the g_ prefix that the field name carries: it is
	 * "HandWriteZuoFaShuFuWuFei".
	 */
	public static String g_HandWriteZuoFaShuFuWuFei = "HandWriteZuoFaShuFuWuFei";
	public static String g_HandWriteCanYiDaZhe = "HandWriteCanYiDaZhe";
	public static String g_BillJieZhangYingYeRi = "BillJieZhangYingYeRi";
	public static String g_HuiYuanJieZheDaYinFenShu = "g_HuiYuanJieZheDaYinFenShu";
	public static String g_DianCaiTongYiXiaDan = "DianCaiTongYiXiaDan";
	public static String g_SongDanXuFuKuan = "SongDanXuFuKuan";
	public static String g_TaoCanShowSingle = "TaoCanShowSingle";	
	public static String g_TaoCanShowSingleRow = "TaoCanShowSingleRow";	
	public static String g_TaoCanShowSingleCol = "TaoCanShowSingleCol";	
	public static String g_ZZDBuChuDianCaiZongDan = "ZZDBuChuDianCaiZongDan";	
	public static String g_WirelessPrintPCDontPrint = "WirelessPrintPCDontPrint";	//无线点菜打印不过pc后台直接出菜
	public static String g_ZZDCCPSCSJ = "ZZDCCPSCSJ";
	// 自助点餐
	public static String g_ZiZhuDianCanXuanJinLeiBie = "ZiZhuDianCanXuanJinLeiBie";	// 选中类别
	public static String g_ZiZhuDianCanLeiBieJieMianXianShiDaLei = "ZiZhuDianCanLeiBieJieMianXianShiDaLei";	// 分类界面先显示大类
	public static String g_ZiZhuDianCanQueDingFanHui = "ZiZhuDianCanQueDingFanHui";	// 确定后返回首页
	public static String g_ZiZhuDianCanZuoFaLieShu = "ZiZhuDianCanZuoFaLieShu";
	public static String g_ZiZhuDianCanZuoFaHangShu = "ZiZhuDianCanZuoFaHangShu";
	public static String g_ZiZhuDianCanZuoFaZiTiDaXiao = "ZiZhuDianCanZuoFaZiTiDaXiao";
	// 叫号	
	public static String g_DspCallingTopFontSize = "DspCallingTopFontSize";
	public static String g_DspCallingCenterFontSize = "DspCallingCenterFontSize";
	public static String g_QueueNeedPhone = "QueueNeedPhone";
	public static String g_QueueSmsTips = "QueueSmsTips";
	public static String g_DspCallingPlayAd = "DspCallingPlayAd";
	public static String g_DspCallingAudioHashTable = "DspCallingAudioHashTable";
	/**
	 * The stored string is "DspCallingAudioNoTabl", one letter shorter than the field name. The
	 * row Name must match that exact text.
	 */
	public static String g_DspCallingAudioNoTable = "DspCallingAudioNoTabl";
	public static String g_ZiZhuDianCanQueRenMianBanXianShiTuPian = "ZiZhuDianCanQueRenMianBanXianShiTuPian";
	public static String g_ZiZhuDianCanWeiKaiTaiTiShiYu = "ZiZhuDianCanWeiKaiTaiTiShiYu";
	public static String g_ZiZhuDianCanKaiTaiTiShiYu = "ZiZhuDianCanKaiTaiTiShiYu";
	public static String g_ZiZhuDianCanJieZhangTiShiYu = "ZiZhuDianCanJieZhangTiShiYu";
	public static String g_ZiZhuDianCanHuJiaoTiYu = "ZiZhuDianCanHuJiaoTiYu";
	
	/**
	 * Keys with a Print variant, such as CompanyName and PrintCompanyName, are separate rows.
	 * Setting one does not change the other.
	 */
	public static String g_CaiPingXianShiBianMa = "CaiPingXianShiBianMa";	//菜单显示编码还是简码
	public static String g_GQJEBXSYCDCP = "g_GQJEBXSYCDCP";
	public static String g_DianCaiOfDianChengZiTiaoMaWidthShuLiang = "DianCaiOfDianChengZiTiaoMaWidthShuLiang";	//点成的自提码是同时点多少份菜就生成多少个自提码，这个区分是否可以修改数量
	public static String g_BuYunQuShouXieZuoFa = "BuYunQuShouXieZuoFa";	//开启的话，不可以用手写做法
	public static String g_YaoQiuPanelDspJiaKuaiBtn = "YaoQiuPanelDspJiaKuaiBtn";	//要求panel显示加快按钮
	public static String g_CompanyName = "CompanyName";	//注册信息信息名称
	public static String g_PrintCompanyName = "PrintCompanyName";	//注册信息信息名称,用于打印
	public static String g_CompanyPhone = "CompanyPhone";	//注册电话
	public static String g_PrintCompanyPhone = "PrintCompanyPhone";	//注册电话,用于打印
	public static String g_CompanyPhonePre = "CompanyPhonePre";	//公司电话:
	public static String g_CompanyAddr = "CompanyAddr";	//注册地址
	public static String g_PrintCompanyAddr = "PrintCompanyAddr";	//注册地址,用于打印
	public static String g_CompanyAddrPre = "CompanyAddrPre";	//公司地址:
	public static String g_WelcomeLanguage = "WelcomeLanguage";	//欢迎惠顾
	public static String g_PrintWelcomeLanguage = "PrintWelcomeLanguage";	//欢迎惠顾,用于打印
	public static String g_Slogan = "Slogan";
	public static String g_PrintSlogan = "PrintSlogan";
	public static String g_TecSupport = "TecSupport";	//技术支持:
	public static String g_PrintTecSupport = "PrintTecSupport";	//技术支持:,用于打印
	public static String g_PrintCookWay = "PrintCookWay";	//pad打印时显示做法
	public static String g_PrintKitchenName = "PrintKitchenName";	//pad打印时显示档口名称
	/**
	 * Per the existing comment this holds a count, so it suits getIntValue with a default for when
	 * the stored IntVal is null.
	 */
	public static String g_PrnJobOverTime = "PrnJobOverTime";	//待打印的次数，超过不打印
	public static String g_CPBML_BiaoQuan = "CPBML_BiaoQuan";	//菜品编码1长度，表圈的数字显示菜品编码
	public static String g_CHE_XIAO_JIE_SUAN_DA_DAN = "CHE_XIAO_JIE_SUAN_DA_DAN";	//撤销结算打单
	public static String g_CarrySetting = "CarrySetting";	//进位设置
	public static String g_UseCarrySetting = "UseCarrySetting";	//使用进位设置
	public static String g_JFCarrySetting = "g_JFCarrySetting";	//积分的进位设置
	public static String g_RemindOverTimeAfterPayTheBill = "RemindOverTimeAfterPayTheBill";	//结算后，如果下次消费时间超期提醒
	public static String g_NeedFoodCardNum = "NeedFoodCardNum";	//是否要录入餐卡号，是的话需要按流水刷卡
	public static String g_LenOfFoodCardNum = "LenOfFoodCardNum";	//餐卡号长度
	public static String g_NeedNumberOfPeople = "NeedNumberOfPeople";	//开台时是否显示录入人数
	public static String g_NeedDingJin = "NeedDingJin";
	public static String g_NeedDaiDinRen = "NeedDaiDinRen";
	public static String g_ShiPingKaHaoBuChongFu = "ShiPingKaHaoBuChongFu";	//食品卡号不可以与之前的相同
	public static String g_NeedNotCheckOutBeforePayTheBill = "NeedNotCheckOutBeforePayTheBill";
	public static String g_AllowManualInputMemberCard = "AllowManualInputMemberCard";	//开启后，允许pad输入会员卡号
	public static String g_BackToStanbayAfterSendMenu = "BackToStanbayAfterSendMenu";	//无线下单后是否退到待机界面
	public static String g_BackToTblAfterSendMenu = "BackToTblAfterSendMenu";	//无线下单后是否退到桌面
	public static String g_NeedLoginWhenCheckIn = "NeedLoginWhenCheckIn";	//开台前要求登录
	public static String g_NotAllowOrderWhenSaleOut = "NotAllowOrderWhenSaleOut";	//估清的菜品不可下单
	public static String g_AutoResetSaleOut = "AutoResetSaleOut";	//营业日期变化时,自动重置估清
	public static String g_NoPrintPayBill = "NoPrintPayBill";	//结算后不打印帐单
	public static String g_ShowMoneyOfBillInTable = "ShowMoneyOfBillInTable";	//桌台类别为廊面时，显示当前订单的消费额
	public static String g_ShowMoneyOfInTable = "ShowMoneyOfInTable";	//桌台类别为包房时，显示当前订单的实付/实收
	public static String g_ShowMoneyOfTable = "ShowMoneyOfTable";	//桌台状态图标下显示累计消费金额
	/**
	 * Per the existing comment this is a time in minutes. The unit lives only in that comment; the
	 * methods here store the plain number.
	 */
	public static String g_DBConnectionTimeout = "DBConnectionTimeout";	//终端连接服务器超时时，提示时间（分钟）
	public static String g_NotShowDuoXiKaiTai = "NotShowDuoXiKaiTai";	//隐藏多系开台
	public static String g_NotShowHaiXianGuoBang = "NotShowHaiXianGuoBang";	//隐藏海鲜过磅	
	public static String g_NotShowKuaiCanWaiMai = "NotShowKuaiCanWaiMai";	//隐藏快餐外卖桌台
	public static String g_ZuoTaiXianShiWeiXinWaiMai = "g_ZuoTaiXianShiWeiXinWaiMai";	//微信外卖为无状态桌台时，显示微信外卖的按钮
	public static String g_ZuoTaiXianShiWeiXinYuDing = "g_ZuoTaiXianShiWeiXinYuDing";	//微信预订为无状态桌台时，显示微信预订的按钮
	public static String g_TipsSoundWX = "g_TipsSoundWX";	//当服务器收到微信外卖未接单时，PC后台提示声音
	public static String g_CheXiaoDaZheTongShiCheXiaoDanPin = "g_CheXiaoDaZheTongShiCheXiaoDanPin";	//撤销全单打折时同时撤销单品折扣
	public static String g_DistributeAfterCheckOut = "DistributeAfterCheckOut";
	public static String g_NotClearTblAuto = "NotClearTblAuto";	//服务器不需要关闭当前结算的桌台
	public static String g_ShowFangTaiShu = "ShowFangTaiShu";	//点菜界面左下角显示当前桌台已开房台数
	/**
	 * TaxRate and Statetax are separate keys. A rate kept with fractions would go through
	 * getDoubleValue and setDoubleValue, which hold a BigDecimal.
	 */
	public static String g_TaxRate = "TaxRate";	//税率
	public static String g_Statetax = "Statetax";	//州税率
	public static String g_ShowRealBill = "ShowRealBill";
	public static String g_ShowLiRunBuMen = "ShowLiRunBuMen";	//是否显示利润部门明细
	public static String g_JiuXiDianCaiGeTaiFenDan = "JiuXiDianCaiGeTaiFenDan";	//酒席点菜各台分单
	public static String g_AnShouYingRenJinXingJiaoBan = "AnShouYingRenJinXingJiaoBan";	//按收银员进行交班
	public static String g_IDCardPrefixChar = "IDCardPrefixChar";	//身份证读卡器首尾截取字符
	public static String g_IDCardPostfixChar = "IDCardPostfixChar";
	public static String g_DianCaiSetting = "DianCaiSetting";	//点菜设置项目
	public static String g_SaoMiaoZhiJieShangCai = "SaoMiaoZhiJieShangCai";
	public static String g_HuaCaiZhiXianShiWaiMai = "HuaCaiZhiXianShiWaiMai";
	public static String g_HotelHuaCaiViceScreenWeiShangCaoShi = "HotelHuaCaiViceScreenWeiShangCaoShi";
	/**
	 * This field's string equals that of g_HuaCaiFeiDanFontSize below, so both fields read and
	 * write the same row.
	 */
	public static String g_HotelHuaCaiFontSize = "HuaCaiFeiDanFontSize";	//酒席化菜飞单字体大小
	/**
	 * Same value as g_HuaCaiFeiDanViceScreenFontSize below, so the two fields share one row.
	 */
	public static String g_HotelHuaCaiViceScreenFontSize = "HuaCaiFeiDanViceScreenFontSize";	//酒席化菜副屏显示字体
	public static String g_HotelHuaCaiCaiDspRow = "HotelHuaCaiCaiDspRow";	//酒席化菜飞单列表显示菜的行数(多少道菜)
	public static String g_HotelHuaCaiCaiDspCol = "HotelHuaCaiDspCol";	//酒席化菜飞单列表显示菜的列数(两列时显示更多的菜)
	public static String g_HotelHuaCaiViceScreenCaiDspRow = "HotelHuaCaiViceScreenCaiDspRow";	//酒席化菜副屏列表显示菜的行数
	public static String g_HotelHuaCaiViceScreenCaiDspCol = "HotelHuaCaiViceScreenCaiDspCol";	//酒席化菜副屏列表显示菜的列数
	public static String g_UseHuaCaiXiaDaModel = "UseHuaCaiXiaDaModel";	//开启化菜下打模式
	/**
	 * Shares the key "HuaCaiFeiDanFontSize" with g_HotelHuaCaiFontSize above. A write through
	 * either field is seen through both.
	 */
	public static String g_HuaCaiFeiDanFontSize = "HuaCaiFeiDanFontSize";	//化菜飞单字体大小
	public static String g_HuaCaiFeiDanViceScreenFontSize = "HuaCaiFeiDanViceScreenFontSize";	//化菜飞单副屏显示字体
	public static String g_HuaCaiFeiDanCaiDspRow = "HuaCaiFeiDanCaiDspRow";	//化菜飞单列表显示菜的行数(多少道菜)
	public static String g_HuaCaiFeiDanCaiDspCol = "HuaCaiFeiDanCaiDspCol";	//化菜飞单列表显示菜的列数(两列时显示更多的菜)
	public static String g_HuaCaiFeiDanViceScreenCaiDspRow = "HuaCaiFeiDanViceScreenCaiDspRow";	//化菜飞单副屏列表显示菜的行数
	public static String g_HuaCaiFeiDanViceScreenCaiDspCol = "HuaCaiFeiDanViceScreenCaiDspCol";	//化菜飞单副屏列表显示菜的列数
	public static String g_HuaCaiCaiPingAnChuPingXianShi = "HuaCaiCaiPingAnChuPingXianShi";	//化菜飞单列表按出品显示菜
	public static String g_ZuiDiXiaoFeiCanYuJiFen = "ZuiDiXiaoFeiCanYuJiFen";	//最低消费餐费是否参与积分
	public static String g_AnXiaoFeiDanJiFen = "AnXiaoFeiDanJiFen";	//按消费单积分
	public static String g_UpgradeIntegral = "UpgradeIntegral";	//开启升级积分
	public static String g_UpgradeIntegralReset = "UpgradeIntegralReset";	//升级积分重置
	public static String g_HYJFZCZRGCL = "g_HYJFZCZRGCL";
	public static String g_QiYongJiuXiFenTan = "QiYongJiuXiFenTan";	//启用酒席分摊
	public static String g_KuCunGuQing = "KuCunGuQing";	// 库存估清
	public static String g_KuaiCanXianShiDaLei = "KuaiCanXianShiDaLei";	// 快餐显示大类
	public static String g_KuaiCanCheDanYaoYuanYin = "KuaiCanCheDanYaoYuanYin";	// 快餐撤单要输入原因
	public static String g_JiuLouXianShiXiaoLei = "JiuLouXianShiXiaoLei";	// 酒楼显示小类
	public static String g_ShouYinJiaoBanYaoJinE = "ShouYinJiaoBanYaoJinE";	// 收银交班要输入金额
	
	public static String g_AutoOrderNoStartWithOS = "AutoOrderNoStartWithOS";
	public static String g_AutoOrderHideTimeout = "AutoOrderHideTimeout";
	public static String g_JieSuanHouFanHuiDaiJiJieMian = "JieSuanHouFanHuiDaiJiJieMian";
	public static String g_SongDanBuQueRen = "SongDanBuQueRen";
	public static String g_ChongZhiBuShangJiao = "ChongZhiBuShangJiao";
	public static String g_NotShowQuanDanTuiCai = "NotShowQuanDanTuiCai";
	public static String g_NotShowQuanDanZengCai = "NotShowQuanDanZengCai";
	/**
	 * The stored key is "YingYeRiQi" and not the field name, so a table search for DateOfBusiness
	 * finds nothing.
	 */
	public static String g_DateOfBusiness = "YingYeRiQi";
	public static String g_TimeOfClear = "TimeOfClear";
	
	/**
	 * These gap keys hold minute counts per the existing comments and are read as integers by
	 * whatever code uses them.
	 */
	public static String g_BookOverTimeTipsGap = "BookOverTimeTipsGap"; //	订台超时提醒时间
	public static String g_BookTablePreviousTimeTipsGap = "BookTablePreviousTimeTipsGap"; //	订台临近时预先提醒时间(分钟) 
	public static String g_BookTableKaiTaiTimeGap = "BookTableKaiTaiTimeGap";
	
	public static String g_AutoKaiTaiInWireless = "AutoKaiTaiInWireless"; //	平板点完菜后是否自动开房台
	public static String g_AutoJieZhangInWireless = "AutoJieZhangInWireless";
	
	public static String g_MaiDanAsJieZhangInWireless = "MaiDanAsJieZhangInWireless";
	public static String g_AutoKaiTaiInSelf = "AutoKaiTaiInSelf";

	public static String g_JiuBaSongDanDaYin = "JiuBaSongDanDaYin";
	public static String g_JiuBaSongDanDaYinZengSongCai = "JiuBaSongDanDaYinZengSongCai";
	
	public static String g_QDTCYaoDaYing = "QDTCYaoDaYing";
	
	/**
	 * Connection settings for a central server are ordinary rows here. An IP and a port under
	 * separate keys are written with separate setter calls, each one a separate save.
	 */
	public static String g_ShopID = "ShopID"; //商家代码
	public static String g_ShopName = "ShopName"; //商家名称
	public static String g_ServerIp = "ServerIp"; //中心服务器IP
	public static String g_ServerPort = "ServerPort"; //中心服务器端口号	
	public static String g_ICStorageArea = "ICStorageArea"; //逻辑加密区号
	public static String g_ICStorageAreaForName = "ICStorageAreaForName"; //智能加密区号	
	/**
	 * Card key values go through the same getStrValue and setStrValue path as any other text. This
	 * class stores them unchanged.
	 */
	public static String g_ICCardKey = "ICCardKey"; //IC卡密钥
	
	/**
	 * The stored keys are "YKT_KEY_A" and "YKT_KEY_B", without the g_ prefix.
	 */
	public static String g_YKT_KEY_A = "YKT_KEY_A";
	public static String g_YKT_KEY_B = "YKT_KEY_B";
	
	public static String g_MemberCardType = "MemberCardType";
	
	public static String g_BirthdayTipsGap = "BirthdayTipsGap";
	
	public static String g_ShowFoodInfoInDayMingXi = "ShowFoodInfoInDayMingXi";
	public static String g_ShowFoodInfoInDayMingXiCPAXLTJ = "g_ShowFoodInfoInDayMingXiCPAXLTJ";
	public static String g_HideGuaZhangInfoInDayMingXi = "HideGuaZhangInfoInDayMingXi";
	public static String g_HideXiaoFeiHuiZongInfoInDayMingXi = "HideXiaoFeiHuiZongInfoInDayMingXi";
	public static String g_HideZeroValInfoInDayMingXi = "HideZeroValInfoInDayMingXi";

	public static String g_HideZhangDanHuiZongInLouMian = "HideZhangDanHuiZongInLouMian";
	
	public static String g_ShiDuanZheKouYouXianJiGao = "g_ShiDuanZheKouYouXianJiGao";
	public static String g_HideDianCaiJieMianDaoRuCaiAnNiu = "HideDianCaiJieMianDaoRuCaiAnNiu";	//点菜界面可控是否显示导入菜按钮
	public static String g_NeedJZInLastCanDuan = "NeedJZInLastCanDuan";

	public static String g_ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin = "ZiZhuDianCaiHuJiaoMaiDanLiKeZhiXin";	
	public static String g_ZiZhuDianCaiHuJiaoMaiDanLiJiDaYin = "ZiZhuDianCaiHuJiaoMaiDanLiJiDaYin";	

	public static String g_ZiZhuDianCaiBuNengGaiShuLiang = "ZiZhuDianCaiBuNengGaiShuLiang";
	
	public static String g_AppMode = "AppMode";
	
	public static String g_IsLianSuo = "IsLianSuo";
	/**
	 * Keys recording version, install time and upgrade time are plain rows. Writing one changes
	 * nothing else in the table.
	 */
	public static String g_SftVer = "SftVer";
	public static String g_InstallTime = "InstallTime";
	
	public static String g_DataBaseUpgTime = "DataBaseUpgTime";
	public static String g_ServerResartDate = "ServerResartDate";
	public static String g_NeedNotRestratServer = "g_NeedNotRestratServer";
	public static String g_ChengShiTongDuiJie = "ChengShiTongDuiJie";
	public static String g_NeedHideModule = "NeedHideModule";
	
	public static String g_TuiCaiYongHuQueRenDaYin = "TuiCaiYongHuQueRenDaYin";	
	public static String g_DianCaiChaXunMode = "DianCaiChaXunMode";
	public static String g_DianTaoCanCaiTuiHuanYiDainCai = "DianTaoCanCaiTuiHuanYiDainCai";
	
	public static String g_KeYiZiXinSheZhiMoShi = "KeYiZiXinSheZhiMoShi";
	public static String g_ShouYingXianShiLaiDian = "ShouYingXianShiLaiDian";
	public static String g_SongCanJieDanXuYaoDaYing = "SongCanJieDanXuYaoDaYing";
	public static String g_MoRenBianMaDianCai = "MoRenBianMaDianCai";
	
	public static String g_AnDanHuaCai = "AnDanHuaCai";
	public static String g_ChunShuZiChaXun = "ChunShuZiChaXun";
	public static String g_CaiPingLuRuJiaGeKeYuWeiFuShu = "CaiPingLuRuJiaGeKeYuWeiFuShu";
	public static String g_WanQuanPiPeiChaXun = "WanQuanPiPeiChaXun";
	public static String g_CaiPingShuLiangNengShuFuShu = "CaiPingShuLiangNengShuFuShu";
	public static String g_DCSLWFSSBCD = "g_DCSLWFSSBCD";
	/**
	 * The stored string ends in "Infos" while the field name ends in "Info". Lookups use the
	 * string.
	 */
	public static String g_MSGCNotNeedToQueryCardInfo = "MSGCNotNeedToQueryCardInfos";
	public static String g_IDCardReaderNoIncludePrePost = "IDCardReaderNoIncludePrePost";
	public static String g_ShuiSouAnFaPiaoJiSuan = "ShuiSouAnFaPiaoJiSuan";
	
	public static String g_DuoShouYinDianTongYiJiaoBan = "DuoShouYinDianTongYiJiaoBan";
	public static String g_DaYingDanXiaoShuWeiShu = "DaYingDanXiaoShuWeiShu";
	
	public static String g_ZZDCYinCanBianMa = "ZZDCYinCanBianMa";
	public static String g_ZZDCYinCanTuPian = "ZZDCYinCanTuPian";
	public static String g_ZZDCYinCanKuaiSu = "ZZDCYinCanKuaiSu";
	public static String g_ZZDCYinCanFuWu = "ZZDCYinCanFuWu";
	public static String g_ZZDCYinCanMainDan = "ZZDCYinCanMainDan";
	public static String g_ZZDCDianWanXiaoShi= "ZZDCDianWanXiaoShi";
	public static String g_ZZDCBuNengXiuGaiShuLiang= "ZZDCBuNengXiuGaiShuLiang";
	
	public static String g_SelfKaiTaiBuXuYaoShuRuRenShu = "SelfKaiTaiBuXuYaoShuRuRenShu";
	
	/**
	 * Page size and copy-count keys for printed documents. Each is read on its own, so a caller
	 * needing several issues one query per key.
	 */
	public static String g_ST_Prn_Page_Height = "ST_Prn_Page_Height";//打印单据页高
	public static String g_ST_Prn_Page_Width = "ST_Prn_Page_Width";//打印单据页宽
	public static String g_ST_Prn_Page_Row = "ST_Prn_Page_Row";
	public static String g_ST_Point_Num = "ST_Point_Num";//保留几位小数位数
	public static String g_ST_Prn_Page = "ST_Prn_Page";//单据默认打印份数 
	public static String g_CaiGouLuDanShuLiangKeYuWeiFu = "CaiGouLuDanShuLiangKeYuWeiFu"; //采购录单数量可以为负数
	public static String g_CangKuDanXianShiWuPingBeiZhuLie = "CangKuDanXianShiWuPingBeiZhuLie"; //仓库单显示物品备注列
	public static String g_PeiSongShengQingYuanLiaoXuBeiZhu = "PeiSongShengQingYuanLiaoXuBeiZhu"; //配送申请原料需备注
	/**
	 * The number of decimal places for report data, per the existing comment. It is stored as a
	 * count, separate from g_ST_Point_Num above.
	 */
	public static String g_Report_Point_Num = "Report_Point_Num"; //各类报表数据区小数位数
	
	/**
	 * This key keeps its g_ prefix ("g_Report_Page") while the margin keys beside it do not.
	 */
	public static String g_Report_Page = "g_Report_Page";//报表默认打印份数 
	public static String g_Report_TOP_MARGIN = "Report_TOP_MARGIN";//页面到顶部距离
	public static String g_Report_RIGHT_MARGIN = "Report_RIGHT_MARGIN";//页面到右部距离
	public static String g_Report_BOTTOM_MARGIN = "Report_BOTTOM_MARGIN";//页面到底部距离
	public static String g_Report_LEFT_MARGIN = "Report_LEFT_MARGIN";//页面到左部距离
	
	/**
	 * A second server's address and identity are stored under keys parallel to g_ServerIp and
	 * g_ServerPort, as separate rows.
	 */
	public static String g_BossServerIp = "BossServerIp"; //BOSS服务器IP
	public static String g_BossServerPort = "BossServerPort"; //BOSS服务器端口号	
	public static String g_BossJiTuanID = "BossJiTuanID"; //BOSS集团ID；
	public static String g_BossJiTuanName = "BossJiTuanName"; //BOSS集团名称；
	public static String g_BossFenDianID = "BossFenDianID"; //BOSS分店ID；
	public static String g_BossFenDianName = "BossFenDianName"; //BOSS分店名称；
	
	/**
	 * Flags and their limits are paired keys, such as IsZuiDiShiChang with ZuiDiShiJian. They are
	 * read and written independently, so one can change without the other.
	 */
	public static String g_IsZuiDiShiChang = "IsZuiDiShiChang"; //最低时长
	public static String g_ZuiDiShiJian = "ZuiDiShiJian"; //最低时间
	public static String g_IsZuiGaoShiChang = "IsZuiGaoShiChang"; //最高时长
	public static String g_ZuiGaoShiJian = "ZuiGaoShiJian"; //最高时间
	
	/**
	 * One mode key followed by flag and minute keys for each branch. The code that applies the
	 * rule reads them one by one.
	 */
	public static String g_YuShiJiSuanMode = "YuShiJiSuanMode"; //计算方式
	public static String g_YuShiXiaoYuFlg = "YuShiXiaoYuFlg"; //小于
	public static String g_YuShiXiaoYuFenZhong = "YuShiXiaoYuFenZhong"; //小于时间
	public static String g_YuShiJieYuFlg = "YuShiJieYuFlg"; //介于
	public static String g_YuShiJieYuMin = "YuShiJieYuMin"; //介于最小
	public static String g_YuShiJieYuMax = "YuShiJieYuMax"; //介于最大
	public static String g_YuShiDayuFlg = "YuShiDayuFlg"; //大于
	public static String g_YushiDaYuFenZhong = "YushiDaYuFenZhong"; //大于时间
	
	/**
	 * Another flag-plus-value pair. As everywhere here, a missing row or NULL column yields
	 * whatever default the caller passes.
	 */
	public static String g_IsTuiChiJiShiBeginTime = "IsTuiChiJiShiBeginTime"; //起始打点
	public static String g_TuiChiJiShiBeginTime = "TuiChiJiShiBeginTime"; //起始时间
	
	public static String g_IsKaiTaiZiDongShangZhong = "IsKaiTaiZiDongShangZhong"; //开台自动上钟
	public static String g_IsJieSuanZiDongLuoZhong = "IsJieSuanZiDongLuoZhong"; //结算自动落钟
	
	public static String g_IsShowFoodImg = "IsShowFoodImg"; //是否显示菜品图片
	
	public static String g_QuanTaiYuDingKeYiBuXuanZeFangTai = "QuanTaiYuDingKeYiBuXuanZeFangTai"; //全台预订，预订房台可以为空，不必选择房台
	public static String g_ZiDongDaZheZhiYouHuiYuanYong = "ZiDongDaZheZhiYouHuiYuanYong"; //自动打折只有会员用
	public static String g_IsQiYongBeiYongJin = "IsQiYongBeiYongJin"; //启用备用金
	
	public static String g_IsUseJieSuanShiJian = "IsUseJieSuanShiJian"; 
		
	public static String g_ZiZhuDianCaiYanShiChuDanShiJian = "ZiZhuDianCaiYanShiChuDanShiJian"; 
	
	public static String g_WaiMaiSongCanYaoShuRuPaiHao = "WaiMaiSongCanYaoShuRuPaiHao"; //外卖送餐要输入排号
	public static String g_WaiMaiSongCanYaoShuRuDiZhi = "WaiMaiSongCanYaoShuRuDiZhi"; //外卖送餐要输入地址
	public static String g_WaiMaiSongCanYaoShuRuDianHua = "WaiMaiSongCanYaoShuRuDianHua"; //外卖送餐要输入电话
	public static String g_WaiMaiSongCanYaoShuRuCommAddr = "WaiMaiSongCanYaoShuRuCommAddr";
	
	public static String g_SongCanXuShuRuJiFen = "SongCanXuShuRuJiFen"; //送餐需输入积分
	
	/**
	 * A fixed amount per order and a rate kept under two keys. Amounts like these fit the
	 * BigDecimal path of getDoubleValue.
	 */
	public static String g_WaiMaiSongCanMeiDanTiCheng = "WaiMaiSongCanMeiDanTiCheng"; //外卖送餐每单提成
	public static String g_WaiMaiSongCanTiChengLv = "WaiMaiSongCanTiChengLv"; //送餐提成比例
	
	public static String g_IsQiCheDingZhiXiangMu = "IsQiCheDingZhiXiangMu";
	
	public static String g_PhoneLanTypeTra = "PhoneLanTypeTra"; //手机后台桌台列表区是否显示繁体
	
	public static String g_KeyServerIp = "KeyServerIp"; //钥匙服务
	
	public static String g_BuXuanChuShi= "BuXuanChuShi";
	
	public static String g_AnCaiHuaCai= "AnCaiHuaCai";
	
	public static String g_PlateFuPing= "PlateFuPing";
	
	
	public static String g_CanDuanJiaGeCaiYongDianCaiShiJian = "CanDuanJiaGeCaiYongDianCaiShiJian";//餐段价格采用点菜时间
	public static String g_CDZJZSSGZD = "CDZJZSSGZD";
	public static String g_HYKJZSSR = "HYKJZSSR";

	public static String g_USE_Platemwrf32 = "USE_Platemwrf32";
	
	/**
	 * Connection details for another database are ordinary StrVal rows. The password key here is
	 * handled the same way as any other text.
	 */
	public static String g_MarketServerIp = "MarketServerIp"; //Market服务器IP
	public static String g_MarketServerPort = "MarketServerPort"; //Market服务器端口号	
	public static String g_MarketDatabaseName = "MarketDatabaseName"; //Market数据库名
	public static String g_MarketUserName = "MarketUserName"; //Market用户名
	public static String g_MarketPassword = "MarketPassword"; //Market密码
	public static String g_IsMarketDuiJie = "IsMarketDuiJie"; //是否Market对接
	public static String g_Market_c_gcode = "Market_c_gcode";
	
	public static String g_CustomFontSize = "CustomFontSize";
	
	public static String g_IsJiaoBanOther = "IsJiaoBanOther";
	public static String g_ZiXianshiDangQianZhanDianJiaoBan = "ZiXianshiDangQianZhanDianJiaoBan";
	
	public static String g_ShiYongDefBuDayin = "ShiYongDefBuDayin";
	public static String g_OneTotalBill = "g_OneTotalBill";
	public static String g_CheDanXuYaoDaYing = "CheDanXuYaoDaYing";
	
	public static String g_HouTaiBaoBiaoJiaXuHao = "HouTaiBaoBiaoJiaXuHao";
	
	public static String g_CPZDZKAnDCSJQD = "CPZDZKAnDCSJQD";
	
	public static String g_IsTaiXianShiRenShu = "IsTaiXianShiRenShu"; 	// 台显示人数
	
	public static String g_IsXianJinJuanNoId = "IsXianJinJuanNoId";
	public static String g_IsDuiHuanCaiPinJiFen = "IsDuiHuanCaiPinJiFen";
	public static String g_IsZengSongCaiPinBuJiFen = "IsZengSongCaiPinBuJiFen";
	
	public static String g_QuanTaiDianCaiChongFuTiShi = "QuanTaiDianCaiChongFuTiShi";
	
	public static String g_HuiYuanXiTongYuYiKaYiDuiJie = "HuiYuanXiTongYuYiKaYiDuiJie";
	
	/**
	 * The stored keys match the field names without the g_ prefix, for example "YKYOpenId".
	 */
	public static String g_YKYOpenId = "YKYOpenId";
	public static String g_YKYSecret = "YKYSecret";	
	public static String g_YKYAcount = "YKYAcount";
	public static String g_YKYUser = "YKYUser";	
	public static String g_YKYPwd = "YKYPwd";	
	
	public static String g_IsGangWeiSheBeiDuiJie = "IsGangWeiSheBeiDuiJie";
	public static String g_GangWeiSheBeiDuiJieDocName = "GangWeiSheBeiDuiJieDocName";
	public static String g_GangWeiSheBeiDuiJieJsjName = "GangWeiSheBeiDuiJieJsjName";
	
	/**
	 * Keys for wireless terminals. Most keep the WL prefix in the stored string.
	 */
	public static String g_WLAdminPwd = "WLAdminPwd";
	public static String g_WLQuitNeedLogin = "WLQuitNeedLogin";
	public static String g_WLLogoutAfterSend = "WLLogoutAfterSend";
	public static String g_WLCleanTblAfterSend = "WLCleanTblAfterSend";
	public static String g_WLShowXiaoLeiYeMa = "WLShowXiaoLeiYeMa";
	public static String g_WLYiZhiTangChuZuoFa = "WLYiZhiTangChuZuoFa";
	/**
	 * Unlike its WL neighbours, this key is stored as "BuXianShiBenLeiZuoFa" without WL.
	 */
	public static String g_WLBuXianShiBenLeiZuoFa = "BuXianShiBenLeiZuoFa";
	public static String g_WLSuperTypeUseSameColor = "WLSuperTypeUseSameColor";
	public static String g_UseMemberFunction = "UseMemberFunction";
	
	public static String g_UseDianCaiSelected = "UseDianCaiSelected";
	public static String g_HuJiaoXiTongYongYanSeQuFen = "HuJiaoXiTongYongYanSeQuFen"; //呼叫系统用颜色区分
	public static String g_HuJiaoXiTongTaiZiTiDaXiao = "HuJiaoXiTongTaiZiTiDaXiao"; //呼叫系统台字体大小
	
	public static String g_KeShiKaWeiXinPianKa = "KeShiKaWeiXinPianKa";
	
	public static String g_MTXFDJQSBH = "MTXFDJQSBH";
	
	public static String g_DaYinRenWuBaoCunDaoWenJian = "DaYinRenWuBaoCunDaoWenJian";
	
	public static String g_YYSJYJZSJQD = "YYSJYJZSJQD";
	
	public static String g_PDXTSYTYBH = "PDXTSYTYBH";

	public static String g_XJTDuiJie = "XJTDuiJie";
	
	public static String g_BaoHanZengSong = "BaoHanZengSong";
	public static String g_CaiPingHuiZongXianShiLeiBieXiaoJi = "CaiPingHuiZongXianShiLeiBieXiaoJi";
	
	
	////////////////////////////////微信相关参数//////////////////////////////////////////////////////////////
	public static String WCShopId = "WCShopId";
	/**
	 * These keys have no g_ prefix in either the field or the string.
	 */
	public static String WCShopName = "WCShopName";
	public static String WCShopPhone = "WCShopPhone";
	public static String WCShopAddr = "WCShopAddr";
	public static String WCShopGPSAddr = "WCShopGPSAddr";
	public static String WCShopInfo = "WCShopInfo";
	public static String WCShopLogo = "WCShopLogo";
	public static String WCWebServer = "WCWebServer";
	/**
	 * Holds a server address value and not a parameter name, unlike the strings around it.
	 */
	public static String DefWCWebServer = "http://203.0.113.10";	
	public static String WCAppUrl = "WCAppUrl";
	public static String WCLocalServerIp = "WCLocalServerIp";
	public static String WCAppId = "WCAppId";
	public static String WCAppSecret = "WCAppSecret";
	public static String WCAccessToken = "WCAccessToken";
	public static String WCPaykey = "WCPaykey";
	public static String WCPaymchID = "WCPaymchID";
	public static String WCPaysubMchID = "WCPaysubMchID";
	/**
	 * A certificate path and its password are stored under separate StrVal keys, read in separate
	 * queries.
	 */
	public static String WCPaycertLocalPath = "WCPaycertLocalPath";
	public static String WCPaycertPassword = "WCPaycertPassword";
	public static String WCPayip = "WCPayip";	
	////////////////////////////////网购相关参数//////////////////////////////////////////////////////////////
	public static String GW_EID = "GW_EID";
	public static String GW_Userid = "GW_Userid";
	public static String GW_Password = "GW_Password";
	public static String GW_Userport = "GW_Userport";
	public static String g_GW_HX_userid = "GW_HX_userid";
	public static String g_GW_HX_account = "GW_HX_account";
	public static String g_GW_HX_password = "GW_HX_password";
	public static String g_GW_HX_sign = "g_GW_HX_sign";
	public static String g_GW_HX_url = "g_GW_HX_url";
	
	public static String g_MemberCardNum = "g_MemberCardNum";
	public static String g_IsFDSetQuanXian = "IsFDSetQuanXian";
	
	public static String g_QuanXianBuTongBu = "QuanXianBuTongBu"; //权限是否同步
	public static String g_CangKuBuTongBu = "CangKuBuTongBu";
	public static String g_IsSnackHyStop = "IsSnackHyStop";
	public static String g_IsShuRuHyPhoneNo = "IsShuRuHyPhoneNo";
	public static String g_HYDJSKHSFZDBC = "g_HYDJSKHSFZDBC";
	
	public static String g_TiChengAnJiLiangDanWei = "TiChengAnJiLiangDanWei";		
	public static String g_TeJiaCaiPingBuCanYuQuanDanDaZhe = "TeJiaCaiPingBuCanYuQuanDanDaZhe";
	public static String g_SmsTiQianDays = "SmsTiQianDays";
	
	/**
	 * The field name and stored string are identical here, both keeping the g_ prefix.
	 */
	public static String g_SmsHowManyMResend="g_SmsHowManyMResend";
		
	public static String g_SmsNeedAutomaticResend="g_SmsNeedAutomaticResend";
	
	public static String g_NotHuiYuanLianSuo="NotHuiYuanLianSuo";
//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static String g_NotCangKuPeiSong="NotCangKuPeiSong";
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static String g_HuiZongShangChuanTime = "HuiZongShangChuanTime";
	/**
	 * Per-area sync times kept as separate keys. They suit setDateValue, which takes a Timestamp.
	 */
	public static String g_HuiYuanInfoTongBuTime = "HuiYuanInfoTongBuTime";
	public static String g_CaiPinInfoTongBuTime = "CaiPinInfoTongBuTime";
	public static String g_FangTaiInfoTongBuTime = "FangTaiInfoTongBuTime";
	public static String g_QiYeInfoTongBuTime = "QiYeInfoTongBuTime";
	public static String g_QuanXianInfoTongBuTime = "QuanXianInfoTongBuTime";
	
	public static String g_YangShiInfoTongBuTime = "YangShiInfoTongBuTime";
	public static String g_KuCunInfoTongBuTime = "KuCunInfoTongBuTime";
	public static String g_PeiSongInfoTongBuTime = "PeiSongInfoTongBuTime";
	
	
	public static String g_CaiPinBuZiDongTongBu = "CaiPinBuZiDongTongBu";
	public static String g_TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing = "TaoCanShiPingFeiAnBiLvFeiPeiDaoCaiPing";
	public static String g_BaoBiaoBuXianShiXiaoJi = "BaoBiaoBuXianShiXiaoJi";
	public static String g_PADJinRuXiaDai = "PADJinRuXiaDai";
	public static String g_BillJieZhangShiJian = "BillJieZhangShiJian";
	public static String g_JXTYARSZDDC = "JXTYARSZDDC";
	///////////////////////支付宝相关参数///////////////////////////////////////////
	public static String g_alipay_pid = "alipay_pid";
	public static String g_alipay_key = "alipay_key";
	public static String g_alipay_agent_id = "alipay_agent_id";
	/////////////////////////iboxpay相关参数///////////////////////////////////////////////////////
	public static String g_iboxpay_AppCode = "iboxpay_AppCode";
	public static String g_iboxpay_Md5Key = "iboxpay_Md5Key";
	public static String g_iboxpay_ApiKey = "iboxpay_ApiKey";
	///////////////////////网络传输转发////////////////////////////////////////////////////////////////
	public static String g_WangLuoChuanShuZhuanFa = "WangLuoChuanShuZhuanFa";
	/////////////////////////////////////////////////////////////////////////////////////////
	public static String g_ShowMianDanJieZhang = "ShowMianDanJieZhang";
	public static String g_ShowGongHuoCangKu = "ShowGongHuoCangKu";
	/**
	 * These keys are stored in lower camel case, matching their field names without a prefix.
	 */
	public static String g_zhiDanRen = "zhiDanRen";
	public static String g_shouHouRen = "shouHouRen";
	public static String g_cangGuanYuan = "cangGuanYuan";
	public static String g_caiGuoYuan = "caiGuoYuan";
	public static String g_piZhunRen = "piZhunRen";
	public static String g_beizhu = "beizhu";
	public static String g_ckbbhjfyw = "ckbbhjfyw";
	public static String g_ckdbtztdxsz = "g_ckdbtztdxsz";
	public static String g_ckdxxztdxsz = "g_ckdxxztdxsz";
	public static String g_ckdbnwpmcztdxsz = "g_ckdbnwpmcztdxsz";
	
	////////////////////////////////////////////////////////////////////////////////////////////
	public static String g_CKDBGNRXSGG = "g_CKDBGNRXSGG";//仓库单不能人为修改规格
	public static String g_HYKJZSXYDYHYXFD = "g_HYKJZSXYDYHYXFD";
	public static String g_WXDCXYFWYQR = "g_WXDCXYFWYQR";//微信点菜需要服务员确认	
	public static String g_KaiTaiZiDongDianCaiBuSongDan = "g_KaiTaiZiDongDianCaiBuSongDan";//开台自动点菜不送单
	public static String g_YDZFSYSMQ = "g_YDZFSYSMQ";//移动支付使用扫描枪
	/**
	 * Both keys drop the g_ prefix in the stored string, unlike most neighbours.
	 */
	public static String g_YDDBSYYADYJ = "YDDBSYYADYJ";
	public static String g_KCDCSSLZJCDZCDQ = "KCDCSSLZJCDZCDQ";
	public static String g_TCZDZXBDY = "g_TCZDZXBDY";
	public static String g_PCXYDY = "g_PCXYDY";//盘存需要打印
	public static String g_ZPCCPBBT = "g_ZPCCPBBT";
	public static String g_LYDYJBDYDCZD = "g_LYDYJBDYDCZD";
	public static String g_JLBBHCXTJZHCXS = "g_JLBBHCXTJZHCXS";
	public static String g_HCJMDCSCADCSXPX = "g_HCJMDCSCADCSXPX";
	public static String g_ShouXieZuoFaMoRenJiaGe = "ShouXieZuoFaMoRenJiaGe";//手写做法默认价格
	public static String g_BBXSCPXLHCP = "g_BBXSCPXLHCP";
	public static String g_JSXMCYDZ = "g_JSXMCYDZ";
	public static String g_GuZhangHuiKuangKeAnJinEHuiKuan = "g_GuZhangHuiKuangKeAnJinEHuiKuan";//挂账回款可按金额回款
	public static String g_SMDCSTMZBBHSLXX = "g_SMDCSTMZBBHSLXX";
	public static String g_SMDCQXQMXWDCPXX = "g_SMDCQXQMXWDCPXX";
	public static String g_SMDCSCPXXWES = "g_SMDCSCPXXWES";
	public static String g_SMDCSSLXXWS = "g_SMDCSSLXXWS";
	public static String g_SMDCSJEXXWS = "g_SMDCSJEXXWS";
	public static String g_JSFYBCYZDXF = "g_JSFYBCYZDXF";
	public static String g_TaoCanTongGuZhuCaiDianCai = "TaoCanTongGuZhuCaiDianCai";
	/**
	 * Stored exactly as "g_PrintFaullTime", the same text as the field name.
	 */
	public static String g_PrintFaullTime = "g_PrintFaullTime";
	
	
	
	////////////
	
	public static String bst_msid  ="bst_msid";
	/**
	 * These fields carry a bst_ prefix and are stored exactly as written.
	 */
	public static String bst_ApiKey  ="bst_ApiKey";
	public static String bst_TestMode  ="bst_TestMode";
	public static String bst_ServerUrl  ="bst_ServerUrl";
	public static String bst_ConsumTips  ="bst_ConsumTips";
	public static String g_DCJMKYCKYDCP = "g_DCJMKYCKYDCP";
	public static String g_ZFKYXZDC = "g_ZFKYXZDC";
	public static String g_XYYSDYCSJS = "g_XYYSDYCSJS";
	/**
	 * The stored key is "LMDZ", without the g_ of the field name.
	 */
	public static String g_LMDZ = "LMDZ";
	public static String g_GJDQSZLSXFCPCXGSLRBM = "g_GJDQSZLSXFCPCXGSLRBM";
	public static String g_BQYLBMS = "g_BQYLBMS";
	public static String g_MTQJYCMKFPZD = "g_MTQJYCMKFPZD";
	public static String g_QYLBT = "g_QYLBT";
	public static String g_SYYKYSYXGJG = "g_SYYKYSYXGJG";
	public static String g_TZSCSJDLBT = "g_TZSCSJDLBT";
	public static String g_KYDTDNTSCZYGZD = "g_KYDTDNTSCZYGZD";
	public static String g_ZTSFXYTSDZTD = "g_ZTSFXYTSDZTD";
	public static String g_DisplayAutosale = "g_DisplayAutosale";
	public static String g_WXZFBZFCYXSPTJK = "g_WXZFBZFCYXSPTJK";
	public static String g_ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi = "ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi"; //主菜叫起配菜全部叫起
	public static String g_ZhuCaiTuiCaiPeiCaiQuanBuTuiCai = "ZhuCaiTuiCaiPeiCaiQuanBuTuiCai"; //主菜退菜配菜全部退菜
	public static String g_CanDuanYingCangCaiZaiLouMianYouXiao = "CanDuanYingCangCaiZaiLouMianYouXiao"; //餐段隐藏菜在楼面有效
	public static String g_NotNeedPrintInMobile = "NotNeedPrintInMobile";
	public static String g_CYSGRJ = "g_CYSGRJ";
	public static String g_NotNeedPrintCheckOutInMobile = "g_NotNeedPrintCheckOutInMobile";
	public static String g_CHFQYBDJZ = "g_CHFQYBDJZ";
	public static String g_ShowTaiQuYingYeFenXi = "g_ShowTaiQuYingYeFenXi";//显示台区营业分析	
	public static String g_fdAddID = "g_fdAddID"; //分店接口用的ID
	public static String g_CPBDZZFYBDZ  = "g_CPBDZZFYBDZ";
	public static String g_CPWWFCYDZ  = "g_CPWWFCYDZ";
	public static String g_UseLightControl  = "g_UseLightControl"; // 开启灯光控制
	public static String g_FanTaiLvBuHanLinJieZhang  = "g_FanTaiLvBuHanLinJieZhang";
	/**
	 * The stored string "g_PaiDuiJiaoHaoXianShiHuJiaoCiShu" contains JiaoHao, which the field name
	 * lacks. A row named after the field would not match.
	 */
	public static String g_PaiDuiXianShiHuJiaoCiShu  = "g_PaiDuiJiaoHaoXianShiHuJiaoCiShu"; // 排队界面显示呼叫次数
	public static String g_XianShiWuPingJinChuHuiZong  = "g_XianShiWuPingJinChuHuiZong"; // 显示物品进出汇总
	public static String g_UseKSJZPhoneKC  = "g_UseKSJZPhoneKC";
	public static String g_KCQYSSJZ  = "g_KCQYSSJZ";
	public static String g_KCSCSBDYYJD  = "g_KCSCSBDYYJD";
	public static String g_CKBBYWTYSYBZ  = "g_CKBBYWTYSYBZ";
	
	/////////////////////////////
	public static String g_FirstSongDanOver  = "g_FirstSongDanOver";
	public static String g_AllUseFirstSongDanOver  = "g_AllUseFirstSongDanOver";
	public static String g_PhoneCloseSoundWX  = "g_PhoneCloseSoundWX"; //手机关闭提示音
	public static String g_ShowPayInZZDC  = "g_ShowPayInZZDC";
	public static String g_YZWJDZXZDJ  = "g_YZWJDZXZDJ";
	public static String g_HYXTYYLCRJDJ  = "g_HYXTYYLCRJDJ";
	public static String g_CPXSBBXSFZBH  = "g_CPXSBBXSFZBH";
	public static String g_CPXSBBXSFZBHCol  = "g_CPXSBBXSFZBHCol";
	public static String g_YLCDJLX  = "g_YLCDJLX";
	public static String g_ZTJMXSWMSC  = "g_ZTJMXSWMSC";
	public static String g_CQCKZYYG  = "g_CQCKZYYG";
	public static String g_GZHKSDYZD  = "g_GZHKSDYZD";
	public static String g_isBL_51OfLikeMoreUnit  = "g_isBL_51OfLikeMoreUnit";
	public static String g_YYRCheckoutAble  = "g_YYRCheckoutAble";
	public static String g_KYSYHYKGZ  = "g_KYSYHYKGZ";
	public static String g_JBSZDXZJBDH  = "g_JBSZDXZJBDH";
	public static String g_BZDZBTRKBTZT  = "g_BZDZBTRKBTZT";
	public static String g_DateOfSyncKeyInfo  = "g_DateOfSyncKeyInfo";
	
	/**
	 * A group of upload settings stored as separate StrVal rows, each needing its own query to
	 * read.
	 */
	public static String g_TechTransUpload  = "g_TechTransUpload";
	public static String g_TechTransApiKey  = "g_TechTransApiKey";
	public static String g_TechTransStoreCode  = "g_TechTransStoreCode";
	public static String g_TechTransTillId  = "g_TechTransTillId";
	public static String g_TechTransCashier="g_TechTransCashier";
	public static String g_TechTransItemCode  = "g_TechTransItemCode";
	public static String g_TechTransItemOrgId  = "g_TechTransItemOrgId";
	public static String g_TechTransTenderCode  = "g_TechTransTenderCode";
	public static String g_TechTransBaseCurrencyCode  = "g_TechTransBaseCurrencyCode";
	public static String g_SefFristAdAsBg  = "g_SefFristAdAsBg"; //自助点餐第一个广告作为背景
	public static String g_SefSecondAdAsBg  = "g_SefSecondAdAsBg"; //自助点餐第二个广告作为背景
	public static String g_SefNoOperCloseToMainView  = "g_SefNoOperCloseToMainView"; //自助无操作返回主界面
	
	public static String g_WaiMaiWeiPaiGongTips = "g_WaiMaiWeiPaiGongTips";//外卖未派工提示
	public static String g_WaiMaiWeiJieDanTips = "g_WaiMaiWeiJieDanTips";//外卖未接单提示
	
	public static String g_CaiJiangCaoShiTips = "g_CaiJiangCaoShiTips";

	/**
	 * Field name and stored text are identical, underscore and all.
	 */
	public static String g_JiSuanDanActionNotBi_Lock = "g_JiSuanDanActionNotBi_Lock";
	public static String g_BoZiDingZhi = "g_BoZiDingZhi";
	public static String g_ShuangZiXingDingZhi = "g_ShuangZiXingDingZhi";
	public static String g_QYTCZHGG  = "g_QYTCZHGG"; //启用套餐组合规格


	/**
	 * Per the existing comment this holds a colour. The format of the text is left to the code
	 * that reads it.
	 */
	public static String g_AutoMainFontColorRGB  = "g_AutoMainFontColorRGB" ; 	//主界面字体颜色RGB
	public static String g_AutoMainHideAd  = "g_AutoMainHideAd" ; 	//隐藏广告
	public static String g_AutoMainHideJE  = "g_AutoMainHideJE" ; 	//隐藏营业额
	
	public static String g_PanDianGuoZhangSJisKuaiJiSJ = "g_PanDianGuoZhangSJisKuaiJiSJ"; //盘点过账时间即会计时间
	public static String g_CacheImg = "g_CacheImg"; //是否缓存图片 
	
	/**
	 * Printer timing keys whose values are plain numbers stored per key, read with whichever typed
	 * getter the caller picks.
	 */
	public static String g_CheckTimeEPSON_TM_220B = "g_CheckTimeEPSON_TM_220B";
	public static String g_CheckTimeCutEPSON_TM_220B = "g_CheckTimeCutEPSON_TM_220B"; //epson_tm_220b的切刀时间
	
	public static String g_CangKuJinHuoCaiYongWuPingMoRenJia  = "g_CangKuJinHuoCaiYongWuPingMoRenJia"; //仓库进货采用物品默认价

	/**
	 * The last two keys keep g_ in both field and string, and are stored as separate rows like
	 * every key above.
	 */
	public static String g_useMaiCaiZongJiaFenTan = "g_useMaiCaiZongJiaFenTan";
	public static String g_useMaiCaiZheKou = "g_useMaiCaiZheKou";
}
