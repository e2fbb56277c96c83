/*
 * Checks whether a staff member may perform point-of-sale actions and seeds missing permission
 * rows on first use. The actions covered are general permissions, rounding-off changes, ordering,
 * returning or giving away dishes, settling by a payment method, and item and whole-bill
 * discounts. Every check builds SQL text and runs it through the SpringContextAdapter singleton
 * via the three execute helpers. It then returns either the shared SUCCESS string or a localized
 * message from the injected message source that names the refusal or the limit exceeded. Limit
 * checks add the requested amount to the same staff member's usage for the day, week or month and
 * compare the total with configured ceilings, where zero means unlimited.
 */
package com.bralarel.framework.auth;

import com.bralarel.framework.beans.Staff;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.ref.Sam;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Authenticator {

	/**
	 * Seeds permission resources and one permission category that later checks look up by name.
	 * checkTYQX calls this on every invocation, so the body must stay cheap after the first run.
	 * Each block first counts rows with the target Name or ID and inserts only when the count is
	 * zero, so running against an already seeded database changes nothing.
	 */
	public void initExAuthentica(){
		// Locks on a static object and tests a static flag, so across all instances in the JVM
		// only the first caller does the seeding; concurrent callers wait and then return at once.
		synchronized (lockOfInited) {
			if(inited == true){
				return;
			}
			// The flag is raised before any SQL runs, so if a statement below throws, later calls
			// in this process will not attempt the seeding again.
			inited = true;	
			// 添加翻结账预交宝权限
			String sql = "";
			sql += "SELECT COUNT(1)\n";
			sql += "FROM QuanXianZiYuan\n";
			sql += "WHERE Name = 'fanJieZhanYJB';\n";
			Integer count = (Integer) executeSqlRetObj(sql);
			if(count == 0){
				sql = "INSERT INTO QuanXianZiYuan ([Name], [ShowName], LeiXing)\n";
				// The display name comes from the message source and is placed between quotes as
				// is; 6 is written directly as the LeiXing value, unlike the list entries further
				// down whose category ID is translated to a PID.
				sql += String.format("VALUES ('fanJieZhanYJB', '%s',6)\n", getMessageSource().getMessage("QuanXianGuanLi.fzjyjb"));
				executeUpdateSql(sql);
			}			
			// 添加翻结账ZNXGZFFS权限
			sql = "SELECT COUNT(1)\n";
			sql += "FROM QuanXianZiYuan\n";
			sql += "WHERE Name = 'fanJieZhanZNXGZFFS';\n";
			count = (Integer) executeSqlRetObj(sql);
			if(count == 0){
				sql = "INSERT INTO QuanXianZiYuan ([Name], [ShowName], LeiXing)\n";
				sql += String.format("VALUES ('fanJieZhanZNXGZFFS', '%s',6)\n", getMessageSource().getMessage("QuanXianGuanLi.fzjyjbZNXGZFFS"));
				executeUpdateSql(sql);
			}	
			// 修改就餐人数更新到权限
			sql = "SELECT COUNT(1)\n";
			sql += "FROM QuanXianZiYuan\n";
			sql += "WHERE Name = 'xuiGaiJiuCanRenShu_XGD';\n";
			count = (Integer) executeSqlRetObj(sql);
			// Everything in this block runs only when the new resource is absent, which limits the
			// rename and the grant copying below to the first seeding of a given database.
			if(count == 0){
				sql = "INSERT INTO QuanXianZiYuan ([Name], [ShowName], LeiXing)\n";
				sql += String.format("VALUES ('xuiGaiJiuCanRenShu_XGD', '%s',5)\n", getMessageSource().getMessage("QuanXianGuanLi.xgrsdgx") );
				executeUpdateSql(sql);
				// Relabels the existing resource so the two related entries can be told apart in
				// the permission lists.
				sql = "UPDATE QuanXianZiYuan\n";
				sql += String.format("SET ShowName = '%s'\n", getMessageSource().getMessage("QuanXianGuanLi.xgrsxgd") );
				sql += "WHERE Name = 'xuiGaiJiuCanRenShu'\n";
				executeUpdateSql(sql);
				// 身份权限
				sql = "INSERT INTO UserType_TongYongQuanXian(UserT,QuanX,Enable)\n";
				sql += "SELECT ut_qx.UserT\n";
				sql += "       ,(SELECT PID\n";
				sql += "         FROM QuanXianZiYuan\n";
				sql += "         WHERE Name = 'xuiGaiJiuCanRenShu_XGD')\n";
				sql += "       ,ut_qx.Enable\n";
				sql += "FROM UserType_TongYongQuanXian ut_qx\n";
				sql += "INNER JOIN QuanXianZiYuan qx ON ut_qx.QuanX = qx.PID\n";
				sql += "WHERE qx.Name = 'xuiGaiJiuCanRenShu'\n";
				executeUpdateSql(sql);
				// 用户权限
				sql = "INSERT INTO User_TongYongQuanXian(Usr,QuanX,Enable)\n";
				sql += "SELECT ut_qx.Usr\n";
				sql += "       ,(SELECT PID\n";
				sql += "         FROM QuanXianZiYuan\n";
				sql += "         WHERE Name = 'xuiGaiJiuCanRenShu_XGD')\n";
				sql += "       ,ut_qx.Enable\n";
				sql += "FROM User_TongYongQuanXian ut_qx\n";
				sql += "INNER JOIN QuanXianZiYuan qx ON ut_qx.QuanX = qx.PID\n";
				sql += "WHERE qx.Name = 'xuiGaiJiuCanRenShu'\n";
				executeUpdateSql(sql);
			}
			// 新类型特殊权限
			sql = "SELECT COUNT(1) \n";
			sql += "FROM QuanXianZiYuanLei \n";
			sql += "WHERE ID = '14'\n";
			count = (Integer) executeSqlRetObj(sql);
			if(count == 0){
				sql = "INSERT INTO QuanXianZiYuanLei (ID,Name,Visible) \n";
				sql += String.format("VALUES ('14','%s',1);\n", getMessageSource().getMessage("QuanXianGuanLi.teshukongzhi"));
				executeUpdateSql(sql);
				// Moves the resource inserted earlier in this method into the new category; this
				// must follow that insert, otherwise on a fresh database the UPDATE matches no row
				// and the resource keeps LeiXing 6.
				sql = "UPDATE QuanXianZiYuan\n";
				sql += "SET LeiXing = (SELECT TOP 1 PID FROM QuanXianZiYuanLei WHERE ID = '14')\n";
				sql += "WHERE Name = 'fanJieZhanZNXGZFFS'\n";
				executeUpdateSql(sql);
			}
			sql = "SELECT COUNT(1)\n";
			sql += "FROM QuanXianZiYuan\n";
			sql += "WHERE Name = 'bnckqtyylbb';\n";
			count = (Integer) executeSqlRetObj(sql);
			if(count == 0){
				sql = "INSERT INTO QuanXianZiYuan ([Name], [ShowName], LeiXing)\n";
				// INSERT ... SELECT takes LeiXing from the category row with ID '14'; if that row
				// were missing the SELECT would yield nothing and no resource would be inserted,
				// which is why this comes after the category block.
				sql += String.format("SELECT 'bnckqtyylbb', '%s',PID\n", getMessageSource().getMessage("QuanXianGuanLi.bnckqtyylbb"));
				sql += "FROM QuanXianZiYuanLei\n";
				sql += "WHERE ID = '14'\n";
				executeUpdateSql(sql);
			}
			sql = "SELECT COUNT(1)\n";
			sql += "FROM QuanXianZiYuan\n";
			sql += "WHERE Name = 'bnckhtyycb';\n";
			count = (Integer) executeSqlRetObj(sql);
			if(count == 0){
				sql = "INSERT INTO QuanXianZiYuan ([Name], [ShowName], LeiXing)\n";
				sql += String.format("SELECT 'bnckhtyycb', '%s',PID\n", getMessageSource().getMessage("QuanXianGuanLi.bnckhtyycb"));
				sql += "FROM QuanXianZiYuanLei\n";
				sql += "WHERE ID = '14'\n";
				executeUpdateSql(sql);
			}
			// Each entry is {Name, ShowName, category ID}; a null ShowName is filled from the
			// message source inside addAuth2DBNotExist, and the number is a QuanXianZiYuanLei.ID
			// that gets translated to its PID there.
			List<Object[]> listAuthenticator = new ArrayList<Object[]>();
			listAuthenticator.add(new Object[]{ "CaiGaoHeTong",null,8 });
			listAuthenticator.add(new Object[]{ "CaiGaoDingJia",null,8 });
			listAuthenticator.add(new Object[]{ "CangKuDanChongHong",null,8 });
			listAuthenticator.add(new Object[]{ "jieSuo",null,5 });
			listAuthenticator.add(new Object[]{ "xiuGaiShiPingKa",null,5 });
			
			// 其他
			listAuthenticator.add(new Object[]{ "ShangZhong",null,6 });
			listAuthenticator.add(new Object[]{ "LuoZhong",null,6 });
			
			// 消费单
			listAuthenticator.add(new Object[]{ "LookJiaoBanBillTheDay",null,14 });
			listAuthenticator.add(new Object[]{ "LookBillTheDay",null,14 });
			listAuthenticator.add(new Object[]{ "ZhiNengFanJieZhangYiCi",null,14 });
			listAuthenticator.add(new Object[]{ "BuNengShenHe",null,14 });
			listAuthenticator.add(new Object[]{ "BuNengShouXueZuoFa",null,14 });
			
			listAuthenticator.add(new Object[]{ "QuanDanZengSongCai",null,5 });
			listAuthenticator.add(new Object[]{ "MianDiaoFuWuFei",null,5 });
			listAuthenticator.add(new Object[]{ "ShouQuFuWuFei",null,5 });
			listAuthenticator.add(new Object[]{ "MianDan",null,6 });
			listAuthenticator.add(new Object[]{ "ClearAutoSaleData",null,3 });
			listAuthenticator.add(new Object[]{ "CanUseTmpDiscount",null,5 });
			
			listAuthenticator.add(new Object[]{ "CheXiaoChongZhi",null,13 });
			// 连锁
			if(Sam.isLianSuo){
				listAuthenticator.add(new Object[]{ "TongBuZongDianShuJu",null,3 });
				listAuthenticator.add(new Object[]{ "TongBuZongDianCaiPai",null,3 });				
			}		
			// All list entries are written by a single INSERT statement; names that already exist
			// are filtered out inside that statement.
			addAuth2DBNotExist(listAuthenticator);
			return;
		}
	}
	/**
	 * 判断数据库中是否已经有该配置，有的话忽略此操作，没有的话就加上
	 * @param values Object[3] name，showName，LeiXing
	 */
	@SuppressWarnings("unchecked")
	private void addAuth2DBNotExist(List<Object[]> values) {
		// Builds one INSERT ... SELECT over a UNION ALL of literal rows and lets the database drop
		// the names already present. The category map below is loaded first, even when the list
		// turns out to be empty.
		String sqlTmp = "";
		sqlTmp += "SELECT ID\n";
		sqlTmp += "       ,PID\n";
		sqlTmp += "FROM QuanXianZiYuanLei\n";
		sqlTmp += "ORDER BY ID\n";
		List<Object[]> data = executeSqlRetList(sqlTmp);
		// Maps each category's string ID to its PID so an entry's numeric category can be stored
		// as the foreign key; for example, if the category with ID '5' has PID 7, the entry
		// {"jieSuo", null, 5} is inserted with LeiXing 7.
		Map<String,Integer> idToPid = new HashMap<String,Integer>();
		for(Object[] v : data){
			String id = (String) v[0];
			Integer pid = (Integer) v[1];
			idToPid.put(id, pid);
		}
		// A null or empty list returns before any SQL is built, so an INSERT over an empty derived
		// table is never sent.
		if(values == null || values.isEmpty()){
			return;
		}
		StringBuilder sql = new StringBuilder();
		StringBuilder strValus = new StringBuilder();
		StringBuilder strDeleteWhere = new StringBuilder();	
		for(Object[] v : values){
			if(strValus.length() != 0){
				strValus.append("UNION ALL\n");
			}
			// A missing display name is looked up under "Authenticator." plus the Name, for
			// example "Authenticator.jieSuo", and written back into the caller's array, so the
			// list passed in is modified.
			if(v[1] == null){
				String key = "Authenticator." + v[0];
				v[1] = getMessageSource().getMessage(key);
			}
			String name = (String) v[0];
			String showName = (String) v[1];
			Integer leiXing = (Integer) v[2];
			String strLX = String.valueOf(leiXing);
			
			// When no category has that ID, the raw number is kept as LeiXing, so the stored value
			// is then the ID itself rather than a PID.
			if(idToPid.containsKey(strLX)){
				leiXing = idToPid.get(strLX);
			}
			// Each entry becomes a line such as SELECT 'jieSuo' Name, '<label>' ShowName, 7
			// LeiXing. The UNION ALL separator goes before every entry except the first, so the
			// derived table is valid for any list length.
			String selectSql = String.format("SELECT '%s' Name, '%s' ShowName, %d LeiXing\n", name,showName,leiXing);
			strValus.append(selectSql);
			if(strDeleteWhere.length() != 0){
				strDeleteWhere.append(",");	
			}
			strDeleteWhere.append("'");	
			strDeleteWhere.append(v[2]);
			strDeleteWhere.append(v[0]);
			strDeleteWhere.append("'");	
		}
		// The NOT IN subquery keeps only names missing from QuanXianZiYuan, which makes the call
		// repeatable. A name listed twice in the same list would pass the filter twice, because
		// the subquery sees the table as it was before this statement.
		sql.append("INSERT INTO QuanXianZiYuan ([Name], [ShowName], LeiXing)\n");	
		sql.append("SELECT [Name], [ShowName], LeiXing\n");	
		sql.append("FROM (\n");
		sql.append(strValus);
		sql.append(") AS TMP\n");				
		sql.append("WHERE TMP.[Name] NOT IN(SELECT [Name] FROM QuanXianZiYuan)\n");		
		executeUpdateSql(sql.toString());	
	}

	/**
	 * Checks return this exact String object on success, and checkDZQX compares with != against
	 * it. Success must therefore be signalled by returning SUCCESS itself, not an equal string
	 * built elsewhere.
	 */
	public static String SUCCESS = "SUCCESS";
	/**
	 * Created per instance from the runtime class, so a subclass logs under its own name.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	private SessionFactory sessionFactory;
	private SpringMessageSourceSupport messageSource;
	/**
	 * Static together with its lock, so seeding happens once per loaded class, not once per
	 * Authenticator instance.
	 */
	private static Boolean inited = false;
	private static Object lockOfInited = new Object();

	
	/**
	 * 验证员工是否拥有指定的通用权限
	 * @param userID 员工ID
	 * @param qxName 权限名
	 * @return 有权限时返回SUCCESS，否则返回提示信息
	 */
	public String checkTYQX(String userID, String qxName){
		// Resolves the staff row by StaffID and lets the "XiTionGuanLiYuan" user type through
		// unconditionally. Otherwise it requires a User_TongYongQuanXian row for the named
		// resource with Enable exactly 1. Seeding runs first so that resources added by
		// initExAuthentica can be found by name.
		initExAuthentica();
		String sql = "";
		sql += "SELECT PID,[TYPE] \n";
		sql += "FROM XiTongYongHu  \n";
		sql += String.format("WHERE StaffID = '%s'\n", escapeSqlString(userID));
		logger.info(sql);
		// Two columns come back as an Object[]; a null result means no XiTongYongHu row has that
		// StaffID, and the message then receives the userID as its argument.
		Object[] v =  (Object[]) executeSqlRetObj(sql);
		if (v == null)
		{
			return messageSource.getMessage("Authenticator.noUser", new String[] {userID});
		}
		Integer userPID = (Integer) v[0];
		String userType = (String) v[1];
		// This user type skips both the resource lookup and the grant lookup, so it passes even
		// for names that have no resource.
		if("XiTionGuanLiYuan".equals(userType) )
		{
			return SUCCESS;
		}
		// 有类型特殊权限
		sql = "SELECT PID\n";
		sql += "FROM QuanXianZiYuan\n";
		sql += String.format("WHERE [Name] = '%s'\n", escapeSqlString(qxName));
		Integer qxzyPid = (Integer) executeSqlRetObj(sql);
		// An unknown permission name is treated as allowed. The exception is "fanJieZhanZNXGZFFS",
		// which returns the literal "FAULT" rather than SUCCESS or a localized message, so callers
		// must compare against SUCCESS to notice it.
		if(qxzyPid == null){
			if(qxName.equals("fanJieZhanZNXGZFFS")){
				return "FAULT";
			}
			return SUCCESS;
		}
		sql = "SELECT Enable\n";
		sql += "FROM User_TongYongQuanXian \n";
		sql += String.format("WHERE Usr = %d AND QuanX = %d", userPID, qxzyPid);
		logger.info(sql);
		// A missing grant row and an Enable of 0 both give the insufficient-permission message;
		// only the value 1 grants.
		Byte enable =  (Byte) executeSqlRetObj(sql);
		if(enable == null || enable.byteValue() != 1)
		{
			return messageSource.getMessage("QuanXianBuZu");
		}
		return SUCCESS;
	}
	/**
	 * 增减零头权限
	 */
	public String checkZTLT(String userID, BigDecimal lingTou, String xfdID)
	{
		// The sign of the rounding-off amount picks the branch. Zero always passes and a positive
		// amount needs only the zengJiaLingTou grant. A negative amount needs jianShaoLingTou and
		// is then checked against per-bill, daily, weekly and monthly ceilings.
		// BigDecimal.compareTo returns exactly -1, 0 or 1, so the == 1 test is reliable.
		int cmp = lingTou.compareTo(BigDecimal.ZERO);
		if(cmp == 0){
			return SUCCESS;
		}else if(cmp == 1){
			// The WHERE on qxzi.[Name] filters out the nulls the LEFT JOINs would produce. A staff
			// member with no grant row for this resource therefore yields no row at all, rather
			// than a row with a null Enable.
			String sql = "";
			sql += "SELECT yongHu.StaffID, tyqx.Enable\n";
			sql += "FROM XiTongYongHu yongHu\n";
			sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.usr = yongHu.PID \n";
			sql += "LEFT JOIN QuanXianZiYuan qxzi ON tyqx.QuanX = qxzi.PID \n";
			sql += String.format("WHERE StaffID = '%s' AND qxzi.[Name] = 'zengJiaLingTou' \n", escapeSqlString(userID));

			Object[] v = (Object[]) executeSqlRetObj(sql);
			if(v == null)
			{
				// 没权限肯定不能进
				return getMessageSource().getMessage("QuanXianBuZu");
			}
			Byte enable = (Byte) v[1];
			if (enable == null || enable.byteValue() != 1)
			{
				return getMessageSource().getMessage("QuanXianBuZu");
			}
		}else
		{
			// From here on lingTou is the positive size of the reduction, so it can be added to
			// usage totals and compared with ceilings stored as positive numbers.
			lingTou = lingTou.abs();
			String sql = "";
			sql += "SELECT yongHu.StaffID\n";
			sql += "       ,tyqx.Enable\n";
			sql += "       ,ISNULL(tyqx.DoubleVal,0) d1\n"; // 客单上限
			sql += "       ,ISNULL(tyqx.DoubleVal2,0) d2\n"; // 日上限
			sql += "       ,ISNULL(tyqx.DoubleVal3,0) d3\n"; // 周上限
			sql += "       ,ISNULL(tyqx.DoubleVal4,0) d4\n"; // 月上限
			sql += "FROM XiTongYongHu yongHu\n";
			sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.usr = yongHu.PID \n";
			sql += "LEFT JOIN QuanXianZiYuan qxzi ON tyqx.QuanX = qxzi.PID \n";
			sql += String.format("WHERE StaffID = '%s' AND qxzi.[Name] = 'jianShaoLingTou' \n", escapeSqlString(userID));
			
			Object[] qxInfo = (Object[]) executeSqlRetObj(sql);
			if(qxInfo == null)
			{
				// 没权限肯定不能进
				return getMessageSource().getMessage("QuanXianBuZu");
			}
			Byte enable = (Byte) qxInfo[1];
			BigDecimal billLimit = (BigDecimal) qxInfo[2];
			BigDecimal dayLimit = (BigDecimal) qxInfo[3];
			BigDecimal weekLimit = (BigDecimal) qxInfo[4];
			BigDecimal monthLimit = (BigDecimal) qxInfo[5];
			
			if (enable == null || enable.byteValue() != 1)
			{
				return getMessageSource().getMessage("QuanXianBuZu");
			}
			// 查询真正使用的
			sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 THEN xfd.LingTou ELSE 0 END ),0) dl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(WEEK,xfd.YingYeRiQi,GETDATE()) = 0 THEN xfd.LingTou ELSE 0 END ),0) wl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 THEN xfd.LingTou ELSE 0 END ),0) ml\n";
			sql += "FROM XiaoFeiDan xfd\n";
			// Usage is attributed by joining the bill's LingTouOr to StaffName, while the
			// permission is found by StaffID. Staff rows sharing one name therefore each see the
			// combined usage recorded under that name.
			sql += "LEFT JOIN XiTongYongHu yongHu ON xfd.LingTouOr = yongHu.StaffName\n";
			// 零头为负数
			sql += String.format("WHERE xfd.XiaoFeiDanID != '%s' AND DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 AND yongHu.StaffID = '%s'\n AND xfd.LingTou < 0", escapeSqlString(xfdID), escapeSqlString(userID));
			
			Object[] userInfo = (Object[]) executeSqlRetObj(sql);
			BigDecimal usedDayLimit = BigDecimal.ZERO;
			BigDecimal usedWeekLimit = BigDecimal.ZERO;
			BigDecimal usedMonthLimit = BigDecimal.ZERO;
			// The sums are stored negative, so abs() turns them into positive usage; when the
			// query yields no row the usage stays zero.
			if(userInfo != null)
			{
				usedDayLimit = ((BigDecimal) userInfo[0]).abs();
				usedWeekLimit = ((BigDecimal) userInfo[1]).abs();
				usedMonthLimit = ((BigDecimal) userInfo[2]).abs();
			}
			logger.info(String.format("billLimit[%s],dayLimit[%s],weekLimit[%s],monthLimit[%s]", billLimit.toString(),dayLimit.toString(),weekLimit.toString(),monthLimit.toString()));
			logger.info(String.format("usedDayLimit[%s],usedWeekLimit[%s],usedMonthLimit[%s]", usedDayLimit.toString(),usedWeekLimit.toString(),usedMonthLimit.toString()));
			// A ceiling of zero disables that check. Example: a reduction of 3 with a per-bill
			// ceiling of 5 passes. With a daily ceiling of 10 and 8 already used today, 8 + 3 = 11
			// exceeds 10, and the day message reports 3 against a remaining 2. Checks run bill,
			// day, week, month, and the first one exceeded decides the message.
			if(billLimit.compareTo(BigDecimal.ZERO) != 0 && billLimit.compareTo(lingTou) == -1)
			{
				return getMessageSource().getMessage("Authenticator.tzlt_billTips",
						new String[] {NumberFormat.getCurrencyInstance().format(billLimit)});
			}
			if(dayLimit.compareTo(BigDecimal.ZERO) != 0 && dayLimit.compareTo(usedDayLimit.add(lingTou)) == -1)
			{
				return getMessageSource().getMessage("Authenticator.tzlt_dayTips",
						new String[] {NumberFormat.getCurrencyInstance().format(lingTou)
								,NumberFormat.getCurrencyInstance().format(dayLimit.subtract(usedDayLimit))});
			}
			if(weekLimit.compareTo(BigDecimal.ZERO) != 0 && weekLimit.compareTo(usedWeekLimit.add(lingTou)) == -1)
			{
				return getMessageSource().getMessage("Authenticator.tzlt_weekTips",
						new String[] {NumberFormat.getCurrencyInstance().format(lingTou)
								,NumberFormat.getCurrencyInstance().format(weekLimit.subtract(usedWeekLimit))});
			}
			if(monthLimit.compareTo(BigDecimal.ZERO) != 0 && monthLimit.compareTo(usedMonthLimit.add(lingTou)) == -1)
			{
				return getMessageSource().getMessage("Authenticator.tzlt_monthTips",
						new String[] {NumberFormat.getCurrencyInstance().format(lingTou)
								,NumberFormat.getCurrencyInstance().format(monthLimit.subtract(usedMonthLimit))});
			}
		}
		return SUCCESS;
	}
	/**
	 * Cache of the dianCaiAll answer per StaffID; entries are only added, so a later change to
	 * that grant is not seen for the life of the loaded class.
	 */
	private static Map<String,Boolean> staffIdWhoCanOrderAllFood = new HashMap<String,Boolean>();
	private static Object lockOfStaffIdWhoCanOrderAllFood = new Object();
	/**
	 * 点菜权限
	 */
	public String checkDCQX(String userID, String caiID)
	{
		// 如果有所有菜权限，肯定不去比对单个菜的权限
		synchronized (lockOfStaffIdWhoCanOrderAllFood) {
			// Holding the lock across the check and the query means concurrent first calls for the
			// same staff member run the dianCaiAll query once and fill one entry.
			if(!staffIdWhoCanOrderAllFood.containsKey(userID))
			{
				// 有没有所有菜的权限
				String sql = "";
				sql += "SELECT ISNULL(tyqx.Enable,0) enable\n";
				sql += "\t,ISNULL(tyqx.DoubleVal,0) d\n";
				sql += "\t,ISNULL(tyqx.DoubleVal2,0) d2\n";
				sql += "\t,ISNULL(tyqx.DoubleVal3,0) d3\n";
				sql += "FROM XiTongYongHu yongHu\n";
				sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
				sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
				sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'dianCaiAll'\n", escapeSqlString(userID));
				
				Object[] usrInfoInTyqx =  (Object[]) executeSqlRetObj(sql);
				
				// Starts at 0 so a staff member without a dianCaiAll row is cached as false.
				Byte enableInTyqx = 0;
				if (usrInfoInTyqx != null) {
					enableInTyqx =  (Byte) usrInfoInTyqx[0];
				}
				if (enableInTyqx == null) {
					enableInTyqx = 0;
				}
				// Stores whether Enable is exactly 1; a missing row, a null Enable and 0 all cache
				// false.
				staffIdWhoCanOrderAllFood.put(userID, enableInTyqx.byteValue() == 1);
			}

			// Only a true cached value returns early; a false one falls through to the per-dish
			// lookup, whose result is not cached.
			if (staffIdWhoCanOrderAllFood.get(userID).booleanValue()) {
				return SUCCESS;
			}
		}
		// 有没有单个菜的权限
		String sql = "";
		// Per-dish grant from User_DianCaiQuanXian, matched through CaiPing.CaiPingID; the
		// DoubleVal column is selected but not used by this method.
		sql += "SELECT ISNULL(tcqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tcqx.DoubleVal,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_DianCaiQuanXian tcqx ON tcqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN CaiPing cp ON cp.PID = tcqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND cp.CaiPingID = '%s'\n", escapeSqlString(userID), escapeSqlString(caiID));
		
		Object[] usrInfoInTcqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTcqx = 0;
		if (usrInfoInTcqx != null) {
			enableInTcqx =   (Byte) usrInfoInTcqx[0];
		}
		// Anything but Enable 1, including no row for that dish, returns the
		// insufficient-permission message.
		if (enableInTcqx.byteValue() != 1) {
			return messageSource.getMessage("QuanXianBuZu");
		}
		return SUCCESS;
	}
	/**
	 * 退菜权限
	 */
	public String checkTCQX(
			String userID, 
			Integer xfcpPID,
			String cpID, 
			BigDecimal tuiCaiShuLiang, 
			BigDecimal danWeiBiLv,
			BigDecimal jiaGe,
			String jiBenDanWei)
	{
		// 有没有所有菜的权限
		String sql = "";
		// Loads the tuiCaiAll grant and its money ceilings: DoubleVal per day, DoubleVal2 per
		// week, DoubleVal3 per month, each rounded to 2 places half-even. A missing row leaves
		// Enable 0 and all three ceilings at zero, which disables the money checks.
		sql += "SELECT ISNULL(tyqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tyqx.DoubleVal,0) d\n";
		sql += "\t,ISNULL(tyqx.DoubleVal2,0) d2\n";
		sql += "\t,ISNULL(tyqx.DoubleVal3,0) d3\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'tuiCaiAll'\n", escapeSqlString(userID));
		
		Object[] usrInfoInTyqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTyqx = 0;
		BigDecimal dayLimit = BigDecimal.ZERO;
		BigDecimal weekLimit = BigDecimal.ZERO;
		BigDecimal monthLimit = BigDecimal.ZERO;
		if (usrInfoInTyqx != null) {
			enableInTyqx =  (Byte) usrInfoInTyqx[0];
			dayLimit = (BigDecimal) usrInfoInTyqx[1];
			dayLimit = dayLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekLimit = (BigDecimal) usrInfoInTyqx[2];
			weekLimit = weekLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthLimit = (BigDecimal) usrInfoInTyqx[3];
			monthLimit = monthLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// 有没有单个菜的权限
		sql = "SELECT ISNULL(tcqx.Enable,0) enable\n";
		// Per-dish return grant; its DoubleVal is a daily quantity ceiling in base units for this
		// dish, zero meaning unlimited.
		sql += "\t,ISNULL(tcqx.DoubleVal,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TuiCaiQuanXian tcqx ON tcqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN CaiPing cp ON cp.PID = tcqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND cp.CaiPingID = '%s'\n", escapeSqlString(userID), escapeSqlString(cpID));
		
		Object[] usrInfoInTcqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTcqx = 0;
		BigDecimal dayAmountLimit = BigDecimal.ZERO;
		if (usrInfoInTcqx != null) {
			enableInTcqx =  (Byte) usrInfoInTcqx[0];
			dayAmountLimit = (BigDecimal) usrInfoInTcqx[1];
			dayAmountLimit = dayAmountLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		// Either grant is enough to proceed; the ceilings of both still apply afterwards.
		if (enableInTyqx.byteValue() != 1 && enableInTcqx.byteValue() != 1) {
			return messageSource.getMessage("QuanXianBuZu");
		}
		// 数量权限
		sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 THEN (xfcp.TuiCaiShuLiang * xfcp.DanWeiBiLv) ELSE 0 END ),0) tcsl\n";
		// Today's returned quantity of this dish by this staff member, converted to base units by
		// DanWeiBiLv. Only rows with the same price, unit ratio and base unit as the request
		// count. The month filter is combined with a day CASE, so only today's rows add to the
		// sum.
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "LEFT JOIN XiTongYongHu yongHu ON xfcp.TuiCaiRen = yongHu.StaffName\n";
		sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.xiaoFeiD\n";
		sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += String.format("\tAND yongHu.StaffID = '%s' \n", escapeSqlString(userID));
		sql += String.format("\tAND xfcp.XiaFeiCaiPingID = '%s'\n", escapeSqlString(cpID));
		sql += String.format("\tAND xfcp.JiaGe = %s\n", jiaGe.toString());
		sql += String.format("\tAND xfcp.DanWeiBiLv = %s\n", danWeiBiLv.toString());
		sql += String.format("\tAND xfcp.JiBenDanWei = '%s'\n", escapeSqlString(jiBenDanWei));
		
		BigDecimal tcslInfo = (BigDecimal) executeSqlRetObj(sql);
		
		// 金额权限
		Object[] tcjeInfo = null;
		// The period money totals are fetched only when at least one money ceiling is non-zero;
		// otherwise they stay zero, and every money check below is skipped anyway.
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 || weekLimit.compareTo(BigDecimal.ZERO) != 0 || monthLimit.compareTo(BigDecimal.ZERO) != 0 )
		{
			sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 THEN (xfcp.TuiCaiShuLiang * xfcp.JiaGe) ELSE 0 END ),0) dl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(WEEK,xfd.YingYeRiQi,GETDATE()) = 0 THEN  (xfcp.TuiCaiShuLiang * xfcp.JiaGe) ELSE 0 END ),0) wl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 THEN  (xfcp.TuiCaiShuLiang * xfcp.JiaGe) ELSE 0 END ),0) ml\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "LEFT JOIN XiTongYongHu yongHu ON xfcp.TuiCaiRen = yongHu.StaffName\n";
			sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.xiaoFeiD\n";
			sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
			sql += String.format("\tAND yongHu.StaffID = '%s' \n", escapeSqlString(userID));
			
			tcjeInfo = (Object[]) executeSqlRetObj(sql);
		}

		
		BigDecimal dayTcsl = BigDecimal.ZERO;
		BigDecimal dayTcje = BigDecimal.ZERO;
		BigDecimal weekTcje = BigDecimal.ZERO;
		BigDecimal monthTcje = BigDecimal.ZERO;
		if(tcslInfo != null)
		{
			// A null sum leaves zero; values are scaled to 2 places to match the scale of the
			// ceilings.
			dayTcsl = tcslInfo.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		if (tcjeInfo !=null) {
			dayTcje = (BigDecimal) tcjeInfo[0];
			dayTcje = dayTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekTcje = (BigDecimal) tcjeInfo[1];
			weekTcje = weekTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthTcje = (BigDecimal) tcjeInfo[2];
			monthTcje = monthTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		Object[] tcjeExInfo = null;
		// Same totals from XiaoFeiCaiPingEx and XiaoFeiDanEx, so the ceilings cover returns
		// recorded in both sets of tables.
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 || weekLimit.compareTo(BigDecimal.ZERO) != 0 || monthLimit.compareTo(BigDecimal.ZERO) != 0 )
		{
			sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 THEN (xfcp.TuiCaiShuLiang * xfcp.JiaGe) ELSE 0 END ),0) dl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(WEEK,xfd.YingYeRiQi,GETDATE()) = 0 THEN  (xfcp.TuiCaiShuLiang * xfcp.JiaGe) ELSE 0 END ),0) wl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 THEN  (xfcp.TuiCaiShuLiang * xfcp.JiaGe) ELSE 0 END ),0) ml\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "LEFT JOIN XiTongYongHu yongHu ON xfcp.TuiCaiRen = yongHu.StaffName\n";
			sql += "LEFT JOIN XiaoFeiDanEx xfd ON xfd.PID = xfcp.xiaoFeiD\n";
			sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
			sql += String.format("\tAND yongHu.StaffID = '%s' \n", escapeSqlString(userID));
			
			tcjeExInfo = (Object[]) executeSqlRetObj(sql);
		}
		
		BigDecimal dayExTcje = BigDecimal.ZERO;
		BigDecimal weekExTcje = BigDecimal.ZERO;
		BigDecimal monthExTcje = BigDecimal.ZERO;
		if (tcjeExInfo !=null) {
			dayExTcje = (BigDecimal) tcjeExInfo[0];
			dayExTcje = dayExTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekExTcje = (BigDecimal) tcjeExInfo[1];
			weekExTcje = weekExTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthExTcje = (BigDecimal) tcjeExInfo[2];
			monthExTcje = monthExTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// Combined per-period usage across both table sets; the request amount is added to each of
		// these below.
		BigDecimal sumDayTcje = BigDecimal.ZERO;
		sumDayTcje = sumDayTcje.add(dayTcje);
		sumDayTcje = sumDayTcje.add(dayExTcje);
		
		BigDecimal sumWeekTcje = BigDecimal.ZERO;
		sumWeekTcje = sumWeekTcje.add(weekTcje);
		sumWeekTcje = sumWeekTcje.add(weekExTcje);
		
		BigDecimal sumMonthTcje = BigDecimal.ZERO;
		sumMonthTcje = sumMonthTcje.add(monthTcje);
		sumMonthTcje = sumMonthTcje.add(monthExTcje);
		
		// 退菜数量
		BigDecimal jbsl = tuiCaiShuLiang.multiply(danWeiBiLv).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		// 金额
		BigDecimal tcje = tuiCaiShuLiang.multiply(jiaGe).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		// The quantity check runs before the money checks. Example: tuiCaiShuLiang 2 with
		// DanWeiBiLv 0.5 gives 1.00 base unit. With a daily ceiling of 3 and 2.50 already returned
		// today, 3.50 exceeds 3, and the message shows 1.00 and the remaining 0.50, each followed
		// by jiBenDanWei.
		if(dayAmountLimit.compareTo(BigDecimal.ZERO) != 0 && dayAmountLimit.compareTo(dayTcsl.add(jbsl)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.tc_daySLTips",
					new String[] {String.format("%s %s", jbsl.toString(), jiBenDanWei)
							,String.format("%s %s", dayAmountLimit.subtract(dayTcsl).toString(), jiBenDanWei)
							});
		}
		// Example: returning 2 at a price of 8 gives tcje 16.00. With a daily ceiling of 100 and
		// 90 already returned, 106 exceeds 100, and the message reports 16.00 against a remaining
		// 10.00, formatted as currency in the default locale.
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 &&  dayLimit.compareTo(sumDayTcje.add(tcje)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.tc_dayTips",
					new String[] {NumberFormat.getCurrencyInstance().format(tcje)
							,NumberFormat.getCurrencyInstance().format(dayLimit.subtract(sumDayTcje))});
		}
		if(weekLimit.compareTo(BigDecimal.ZERO) != 0 && weekLimit.compareTo(sumWeekTcje.add(tcje)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.tc_weekTips",
					new String[] {NumberFormat.getCurrencyInstance().format(tcje)
							,NumberFormat.getCurrencyInstance().format(weekLimit.subtract(sumWeekTcje))});
		}
		if(monthLimit.compareTo(BigDecimal.ZERO) != 0 && monthLimit.compareTo(sumMonthTcje.add(tcje)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.tc_monthTips",
					new String[] {NumberFormat.getCurrencyInstance().format(tcje)
							,NumberFormat.getCurrencyInstance().format(monthLimit.subtract(sumMonthTcje))
							});
		}
		return SUCCESS;
	}
	/**
	 * 赠送权限
	 */
	public String checkZSQX(
			String userID, 
			Integer xfcpPID, 
			String cpID, 
			BigDecimal zengCaiShuLiang, 
			BigDecimal danWeiBiLv, 
			BigDecimal jiaGe,
			String jiBenDanWei)
	{
		// 有没有所有菜的权限
		String sql = "";
		// Same structure as checkTCQX, but for giving dishes away. The zengCaiAll grant supplies
		// the day, week and month money ceilings, and User_ZengSongQuanXian supplies the per-dish
		// daily quantity ceiling.
		sql += "SELECT ISNULL(tyqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tyqx.DoubleVal,0) d\n";
		sql += "\t,ISNULL(tyqx.DoubleVal2,0) d2\n";
		sql += "\t,ISNULL(tyqx.DoubleVal3,0) d3\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'zengCaiAll'\n", escapeSqlString(userID));
		
		Object[] usrInfoInTyqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTyqx = 0;
		BigDecimal dayLimit = BigDecimal.ZERO;
		BigDecimal weekLimit = BigDecimal.ZERO;
		BigDecimal monthLimit = BigDecimal.ZERO;
		if (usrInfoInTyqx != null) {
			enableInTyqx =  (Byte) usrInfoInTyqx[0];
			dayLimit = (BigDecimal) usrInfoInTyqx[1];
			dayLimit = dayLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekLimit = (BigDecimal) usrInfoInTyqx[2];
			weekLimit = weekLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthLimit = (BigDecimal) usrInfoInTyqx[3];
			monthLimit = monthLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// 有没有单个菜的权限
		sql = "SELECT ISNULL(tcqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tcqx.DoubleVal,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_ZengSongQuanXian tcqx ON tcqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN CaiPing cp ON cp.PID = tcqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND cp.CaiPingID = '%s'\n", escapeSqlString(userID), escapeSqlString(cpID));
		
		Object[] usrInfoInTcqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTcqx = 0;
		BigDecimal dayAmountLimit = BigDecimal.ZERO;
		if (usrInfoInTcqx != null) {
			enableInTcqx =  (Byte) usrInfoInTcqx[0];
			dayAmountLimit = (BigDecimal) usrInfoInTcqx[1];
			dayAmountLimit = dayAmountLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		if (enableInTyqx.byteValue() != 1 && enableInTcqx.byteValue() != 1) {
			return messageSource.getMessage("QuanXianBuZu");
		}
		// 数量权限
		sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 THEN ((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.DanWeiBiLv) ELSE 0 END ),0) tcsl\n";
		// A gift's quantity is the ordered amount minus the returned amount, times DanWeiBiLv. It
		// is counted only for rows flagged ZengSong = 1 and is attributed through ZengSongRen.
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "LEFT JOIN XiTongYongHu yongHu ON xfcp.ZengSongRen = yongHu.StaffName\n";
		sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.xiaoFeiD\n";
		sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += String.format("\tAND yongHu.StaffID = '%s' \n", escapeSqlString(userID));
		sql += String.format("\tAND xfcp.XiaFeiCaiPingID = '%s'\n", escapeSqlString(cpID));
		sql += String.format("\tAND xfcp.JiaGe = %s\n", jiaGe.toString());
		sql += String.format("\tAND xfcp.DanWeiBiLv = %s\n", danWeiBiLv.toString());
		sql += String.format("\tAND xfcp.JiBenDanWei = '%s'\n", escapeSqlString(jiBenDanWei));
		sql += "\tAND xfcp.ZengSong = 1\n";
		
		BigDecimal tcslInfo = (BigDecimal) executeSqlRetObj(sql);
		
		// 金额权限
		Object[] tcjeInfo = null;
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 || weekLimit.compareTo(BigDecimal.ZERO) != 0 || monthLimit.compareTo(BigDecimal.ZERO) != 0 )
		{
			// Money given away per period is the same net quantity times JiaGe, summed over every
			// dish this staff member gave this month.
			sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 THEN ((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe) ELSE 0 END ),0) dl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(WEEK,xfd.YingYeRiQi,GETDATE()) = 0 THEN  ((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe) ELSE 0 END ),0) wl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 THEN  ((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe) ELSE 0 END ),0) ml\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "LEFT JOIN XiTongYongHu yongHu ON xfcp.ZengSongRen = yongHu.StaffName\n";
			sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.xiaoFeiD\n";
			sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
			sql += String.format("\tAND yongHu.StaffID = '%s' \n", escapeSqlString(userID));
			sql += "\tAND xfcp.ZengSong = 1\n";
			
			tcjeInfo = (Object[]) executeSqlRetObj(sql);
		}

		
		BigDecimal dayTcsl = BigDecimal.ZERO;
		BigDecimal dayTcje = BigDecimal.ZERO;
		BigDecimal weekTcje = BigDecimal.ZERO;
		BigDecimal monthTcje = BigDecimal.ZERO;
		if(tcslInfo != null)
		{
			dayTcsl = tcslInfo.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		if (tcjeInfo !=null) {
			dayTcje = (BigDecimal) tcjeInfo[0];
			dayTcje = dayTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekTcje = (BigDecimal) tcjeInfo[1];
			weekTcje = weekTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthTcje = (BigDecimal) tcjeInfo[2];
			monthTcje = monthTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		Object[] tcjeExInfo = null;
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 || weekLimit.compareTo(BigDecimal.ZERO) != 0 || monthLimit.compareTo(BigDecimal.ZERO) != 0 )
		{
			sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 THEN ((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe) ELSE 0 END ),0) dl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(WEEK,xfd.YingYeRiQi,GETDATE()) = 0 THEN  ((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe) ELSE 0 END ),0) wl\n";
			sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 THEN  ((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe) ELSE 0 END ),0) ml\n";
			sql += "FROM XiaoFeiCaiPingEx xfcp\n";
			sql += "LEFT JOIN XiTongYongHu yongHu ON xfcp.ZengSongRen = yongHu.StaffName\n";
			sql += "LEFT JOIN XiaoFeiDanEx xfd ON xfd.PID = xfcp.xiaoFeiD\n";
			sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
			sql += String.format("\tAND yongHu.StaffID = '%s' \n", escapeSqlString(userID));
			sql += "\tAND xfcp.ZengSong = 1\n";
			
			tcjeExInfo = (Object[]) executeSqlRetObj(sql);
		}
		
		BigDecimal dayExTcje = BigDecimal.ZERO;
		BigDecimal weekExTcje = BigDecimal.ZERO;
		BigDecimal monthExTcje = BigDecimal.ZERO;
		if (tcjeExInfo !=null) {
			dayExTcje = (BigDecimal) tcjeExInfo[0];
			dayExTcje = dayExTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekExTcje = (BigDecimal) tcjeExInfo[1];
			weekExTcje = weekExTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthExTcje = (BigDecimal) tcjeExInfo[2];
			monthExTcje = monthExTcje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		BigDecimal sumDayTcje = BigDecimal.ZERO;
		sumDayTcje = sumDayTcje.add(dayTcje);
		sumDayTcje = sumDayTcje.add(dayExTcje);
		
		BigDecimal sumWeekTcje = BigDecimal.ZERO;
		sumWeekTcje = sumWeekTcje.add(weekTcje);
		sumWeekTcje = sumWeekTcje.add(weekExTcje);
		
		BigDecimal sumMonthTcje = BigDecimal.ZERO;
		sumMonthTcje = sumMonthTcje.add(monthTcje);
		sumMonthTcje = sumMonthTcje.add(monthExTcje);
		
		// 赠菜数量
		BigDecimal jbsl = zengCaiShuLiang.multiply(danWeiBiLv).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		// 金额
		BigDecimal tcje = zengCaiShuLiang.multiply(jiaGe).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		// Example: giving 3 at DanWeiBiLv 1 gives 3.00. With a daily ceiling of 5 and 4 already
		// given today for this dish at this price, 7 exceeds 5, and the message reports 3.00
		// against a remaining 1.00.
		if(dayAmountLimit.compareTo(BigDecimal.ZERO) != 0 && dayAmountLimit.compareTo(dayTcsl.add(jbsl)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.zc_daySLTips",
					new String[] {String.format("%s %s", jbsl.toString(), jiBenDanWei)
							,String.format("%s %s", dayAmountLimit.subtract(dayTcsl).toString(), jiBenDanWei)
							});
		}
		
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 &&  dayLimit.compareTo(sumDayTcje.add(tcje)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.zc_dayTips",
					new String[] {NumberFormat.getCurrencyInstance().format(tcje)
							,NumberFormat.getCurrencyInstance().format(dayLimit.subtract(sumDayTcje))
							});
		}
		if(weekLimit.compareTo(BigDecimal.ZERO) != 0 && weekLimit.compareTo(sumWeekTcje.add(tcje)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.zc_weekTips",
					new String[] {NumberFormat.getCurrencyInstance().format(tcje)
							,NumberFormat.getCurrencyInstance().format(weekLimit.subtract(sumWeekTcje))
							});
		}
		if(monthLimit.compareTo(BigDecimal.ZERO) != 0 && monthLimit.compareTo(sumMonthTcje.add(tcje)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.zc_monthTips",
					new String[] {NumberFormat.getCurrencyInstance().format(tcje)
							,NumberFormat.getCurrencyInstance().format(monthLimit.subtract(sumMonthTcje))
							});
		}
		return SUCCESS;
	}
	/**
	 * 结帐权限
	 */
	public String checkJZQX(
			String userID,
			String zffsName)
	{
		// 有没有所有支付方式的权限
		String sql = "";
		// Settling is allowed when the staff member holds zhiFuFangShiAll or an enabled
		// User_JieZhangQuanXian row for the payment method zffsName; no amounts or ceilings are
		// checked here.
		sql += "SELECT ISNULL(tyqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tyqx.DoubleVal,0) d\n";
		sql += "\t,ISNULL(tyqx.DoubleVal2,0) d2\n";
		sql += "\t,ISNULL(tyqx.DoubleVal3,0) d3\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'zhiFuFangShiAll'\n", escapeSqlString(userID));
		
		Object[] usrInfoInTyqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTyqx = 0;
		if (usrInfoInTyqx != null) {
			enableInTyqx =  (Byte) usrInfoInTyqx[0];
		}
		
		// 有没有该支付方式的权限
		sql = "SELECT ISNULL(tcqx.Enable,0) enable\n";
		// The payment method is matched by ZhiFuFangShiName, not by PID.
		sql += "\t,ISNULL(tcqx.DoubleVal,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_JieZhangQuanXian tcqx ON tcqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN ZhiFuFangShi zffs ON zffs.PID = tcqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND zffs.ZhiFuFangShiName = '%s'\n", escapeSqlString(userID), escapeSqlString(zffsName));
		
		Object[] usrInfoInTcqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTcqx = 0;
		if (usrInfoInTcqx != null) {
			enableInTcqx =  (Byte) usrInfoInTcqx[0];
		}
		// Both flags default to 0, so a missing row on either side counts as no grant.
		if (enableInTyqx.byteValue() != 1 && enableInTcqx.byteValue() != 1) {
			return messageSource.getMessage("QuanXianBuZu");
		}
		return SUCCESS;
	}
	
	/**
	 * 单个打折权限
	 * @param userID 用户ID
	 * @param userName 用户姓名
	 * @param xfcpPID 消费菜品PID
	 * @param cpID 菜品ID
	 * @param zkl 折扣率
	 * @param jiBenDanWei 基本单位
	 * @param jiaGe 价格
	 * @param danWeiBiLv 单位比率
	 * @param xiaoFeiShuLiang 消费数量
	 * @return
	 */
	public String checkDCDZQX(String userID,String userName,Integer xfcpPID, String cpID, BigDecimal zkl, String jiBenDanWei, BigDecimal jiaGe, BigDecimal danWeiBiLv, BigDecimal xiaoFeiShuLiang){
		// Converted to base units and rounded to 2 places half-even before it is compared with the daily quantity limit.
		xiaoFeiShuLiang = xiaoFeiShuLiang.multiply(danWeiBiLv).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		// 单个打折权限
		String sql = "";
		// Needs danGeDaZheAll or a per-dish grant, and refuses rates below the danGeDaZheAll
		// floor. It then applies the per-dish daily quantity ceiling and the daZheAll day, week
		// and month money ceilings. xiaoFeiShuLiang has already been converted to base units
		// above.
		sql += "SELECT ISNULL(tyqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tyqx.DoubleVal,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'danGeDaZheAll'\n", escapeSqlString(userID));
		
		Object[] usrInfoInTyqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTyqx = 0;
		// Without a danGeDaZheAll row the floor stays 1, so every zkl below 1 is refused further
		// down even when the per-dish grant passes. When the row exists but its DoubleVal is null,
		// ISNULL makes the floor 0 and any rate is accepted.
		BigDecimal lowestDiscount = BigDecimal.ONE;
		if (usrInfoInTyqx != null) 
		{
			enableInTyqx =  (Byte) usrInfoInTyqx[0];
			lowestDiscount = (BigDecimal) usrInfoInTyqx[1];			
		}
		
		// 判断打折权限
		sql = "";
		// Only the money ceilings are read from the daZheAll row; its Enable column is ignored
		// here. The repeated alias d does no harm because values are read by position.
		sql += "SELECT ISNULL(tyqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tyqx.DoubleVal,0) d\n";
		sql += "\t,ISNULL(tyqx.DoubleVal2,0) d\n";
		sql += "\t,ISNULL(tyqx.DoubleVal3,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'daZheAll'\n", escapeSqlString(userID));
		
		usrInfoInTyqx =  (Object[]) executeSqlRetObj(sql);
		BigDecimal dayLimit = BigDecimal.ZERO;
		BigDecimal weekLimit = BigDecimal.ZERO;
		BigDecimal monthLimit = BigDecimal.ZERO;
		if (usrInfoInTyqx != null) {
			dayLimit = (BigDecimal) usrInfoInTyqx[1];
			dayLimit = dayLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekLimit = (BigDecimal) usrInfoInTyqx[2];
			weekLimit = weekLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthLimit = (BigDecimal) usrInfoInTyqx[3];
			monthLimit = monthLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// 有没有单个菜的权限
		sql = "SELECT ISNULL(tcqx.Enable,0) enable\n";
		// Per-dish discount grant; its DoubleVal is the daily quantity ceiling in base units.
		sql += "\t,ISNULL(tcqx.DoubleVal,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_DanGeDaZheQuanXian tcqx ON tcqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN CaiPing cp ON cp.PID = tcqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND cp.CaiPingID = '%s'\n", escapeSqlString(userID), escapeSqlString(cpID));
		
		Object[] usrInfoInTcqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTcqx = 0;
		BigDecimal dayAmountLimit = BigDecimal.ZERO;
		if (usrInfoInTcqx != null) {
			enableInTcqx =  (Byte) usrInfoInTcqx[0];
			dayAmountLimit = (BigDecimal) usrInfoInTcqx[1];
			dayAmountLimit = dayAmountLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		if (enableInTyqx.byteValue() != 1 && enableInTcqx.byteValue() != 1) {
			return messageSource.getMessage("QuanXianBuZu");
		}
		
		// 判断特殊，只要是折扣率低于自身折扣，则不允许打折
		if(lowestDiscount.compareTo(zkl) == 1)
		{
			// A rate below the floor is refused regardless of ceilings. Example: with a floor of
			// 0.80, zkl 0.70 gives compareTo 1 and the message shows 0.80, while zkl 0.80 or 0.90
			// passes.
			return messageSource.getMessage(
					"Authenticator.dgdz_dayZDZKLTips", 
					new String[]{lowestDiscount.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()});
		}
		
		// 数量权限
		sql = "SELECT ISNULL(SUM((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.DanWeiBiLv),0) tcsl\n";
		// Today's discounted quantity of the same dish at the same price, ratio and unit,
		// attributed by the line's DaZheRen. Unlike the return and gift checks, this uses a plain
		// DAY filter.
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "LEFT JOIN XiTongYongHu yongHu ON xfcp.DaZheRen = yongHu.StaffName\n";
		sql += "LEFT JOIN XiaoFeiDan xfd ON xfd.PID = xfcp.xiaoFeiD\n";
		sql += "WHERE DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += String.format("\tAND yongHu.StaffID = '%s' \n", escapeSqlString(userID));
		sql += String.format("\tAND xfcp.XiaFeiCaiPingID = '%s'\n", escapeSqlString(cpID));
		sql += String.format("\tAND xfcp.JiaGe = %s\n", jiaGe.toString());
		sql += String.format("\tAND xfcp.DanWeiBiLv = %s\n", danWeiBiLv.toString());
		sql += String.format("\tAND xfcp.JiBenDanWei = '%s'\n", escapeSqlString(jiBenDanWei));
		// Excludes the line being discounted so a repeated check of that line does not count its
		// own earlier quantity.
		sql += String.format("\tAND xfcp.PID <> %d\n", xfcpPID);
		
		BigDecimal tcslInfo = (BigDecimal) executeSqlRetObj(sql);
		BigDecimal dayDZSL = BigDecimal.ZERO;
		if(tcslInfo != null)
		{
			dayDZSL = tcslInfo.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// 金额权限
		sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		// Discount money per period is each line's stored food discount plus its processing-fee
		// discount.
		sql += "                      THEN xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE ELSE 0 END ),0) dl\n";
		sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(WEEK,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += "                      THEN xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE ELSE 0 END ),0) wl\n";
		sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += "                      THEN xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE ELSE 0 END ),0) ml\n";
		sql += "FROM XiaoFeiCaiPing xfcp \n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += String.format("AND xfcp.PID <> %d \n", xfcpPID);
		// A line counts toward this staff member when its own DaZheRen is userName. It also counts
		// when the bill's DaZheRen is userName and the line names nobody else. Matching is by
		// name, not by StaffID.
		sql += String.format("\tAND (xfd.DaZheRen = '%s' AND (xfcp.DaZheRen IS NULL OR xfcp.DaZheRen  = '' OR xfcp.DaZheRen = '%s' )\n", escapeSqlString(userName), escapeSqlString(userName));
		sql += String.format("\t\tOR xfcp.DaZheRen = '%s' )\n", escapeSqlString(userName));
		
		Object[] zkeInfo = (Object[]) executeSqlRetObj(sql);

		
		BigDecimal dayZke = BigDecimal.ZERO;
		BigDecimal weekZke = BigDecimal.ZERO;
		BigDecimal monthZke = BigDecimal.ZERO;
		if (zkeInfo !=null) {
			dayZke = (BigDecimal) zkeInfo[0];
			dayZke = dayZke.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekZke = (BigDecimal) zkeInfo[1];
			weekZke = weekZke.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthZke = (BigDecimal) zkeInfo[2];
			monthZke = monthZke.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// 做法
		// 有些做法不允许打折
		sql = "SELECT ISNULL(SUM((CASE WHEN zf.CanYiDaZhe = 1 \n";
		// Discount on this line's processing fees: each fee whose CanYiDaZhe is 1 contributes
		// JiaGongFei × (1 − zkl), and others contribute nothing. For example, a fee of 5 at zkl
		// 0.8 adds 1.
		sql += String.format("\t\t\tTHEN zf.JiaGongFei * (1 - %s) \n", zkl.toString());
		sql += "\t\t\tELSE 0 END)),0) zfzk\n";
		sql += "FROM ZuoFaInShiFa zf\n";
		sql += "INNER JOIN CaiShiFa sf ON zf.ShiFa = sf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON sf.Cai = xfcp.PID\n";
		sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
		
		BigDecimal zfzke = (BigDecimal) executeSqlRetObj(sql);
		if(zfzke == null)
		{
			zfzke = BigDecimal.ZERO;
		}
		
		// 菜品
		sql = String.format("SELECT SUM(xfcp.ShiPinFei * (1 - %s))\n", zkl.toString());
		// Discount on the line's food charge: ShiPinFei × (1 − zkl), so 50 at 0.8 gives 10. When
		// no line matches the SUM is null and is treated as zero.
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += String.format("WHERE xfcp.PID = %d \n", xfcpPID);
		
		BigDecimal cpZke = (BigDecimal) executeSqlRetObj(sql);
		if(cpZke == null) cpZke = BigDecimal.ZERO;
		
		
		// allZke is the extra discount this request would add; each money ceiling is checked
		// against it plus the usage already recorded.
		BigDecimal allZke = zfzke.add(cpZke);
		
		// Quantity is checked first, then day, week and month money, and the first ceiling
		// exceeded determines the message. The week and month messages use the dz_ keys shared
		// with checkDZQX.
		if(dayAmountLimit.compareTo(BigDecimal.ZERO) != 0 && dayAmountLimit.compareTo(dayDZSL.add(xiaoFeiShuLiang)) == -1)
		{
			return getMessageSource().getMessage(
					"Authenticator.dgdz_daySLTips", 
					new String[] {
							String.format("%s %s", xiaoFeiShuLiang.toString(), jiBenDanWei)
							,String.format("%s %s", dayAmountLimit.subtract(dayDZSL).toString(), jiBenDanWei)
					});
		}
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 &&  dayLimit.compareTo(dayZke.add(allZke)) == -1)
		{
			return getMessageSource().getMessage(
					"Authenticator.dgdz_dayTips", 
					new String[] {NumberFormat.getCurrencyInstance().format(allZke)
							,NumberFormat.getCurrencyInstance().format(dayLimit.subtract(dayZke))});
		}
		if(weekLimit.compareTo(BigDecimal.ZERO) != 0 && weekLimit.compareTo(weekZke.add(allZke)) == -1)
		{
			return getMessageSource().getMessage("Authenticator.dz_weekTips",
					new String[] {NumberFormat.getCurrencyInstance().format(allZke),
							NumberFormat.getCurrencyInstance().format(weekLimit.subtract(weekZke))});
		}
		if(monthLimit.compareTo(BigDecimal.ZERO) != 0 && monthLimit.compareTo(monthZke.add(allZke)) == -1)			
		{
			return getMessageSource().getMessage("Authenticator.dz_monthTips",
					new String[] {NumberFormat.getCurrencyInstance().format(allZke),
					NumberFormat.getCurrencyInstance().format(monthLimit.subtract(monthZke))});
		}
		return SUCCESS;
	}
	
	/**
	 * 打折权限
	 * @param userID 用户ID
	 * @param userName 用户姓名
	 * @param dzfs 折扣方式
	 * @param zkl 折扣率
	 * @param xfdID 消费单ID
	 * @return
	 */
	public String checkDZQX(String userID, String userName, String dzfs,  BigDecimal zkl, String xfdID){
		// 是否有打折权限
		String ret = checkTYQX(userID, "daZhe");
		// Requires the general daZhe permission first. The != test works only because checkTYQX
		// returns the SUCCESS object itself; any other returned string is passed back to the
		// caller unchanged.
		if(SUCCESS != ret){
			return ret;
		}
		// 打折权限
		String sql = "";
		// daZheAll provides both an all-methods grant and the day, week and month money ceilings
		// for whole-bill discounts.
		sql += "SELECT ISNULL(tyqx.Enable,0) enable\n";
		sql += "\t,ISNULL(tyqx.DoubleVal,0) d\n";
		sql += "\t,ISNULL(tyqx.DoubleVal2,0) d2\n";
		sql += "\t,ISNULL(tyqx.DoubleVal3,0) d3\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'daZheAll'\n", escapeSqlString(userID));
		
		Object[] usrInfoInTyqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTyqx = 0;
		BigDecimal dayLimit = BigDecimal.ZERO;
		BigDecimal weekLimit = BigDecimal.ZERO;
		BigDecimal monthLimit = BigDecimal.ZERO;
		if (usrInfoInTyqx != null) {
			enableInTyqx =  (Byte) usrInfoInTyqx[0];
			dayLimit = (BigDecimal) usrInfoInTyqx[1];
			dayLimit = dayLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekLimit = (BigDecimal) usrInfoInTyqx[2];
			weekLimit = weekLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthLimit = (BigDecimal) usrInfoInTyqx[3];
			monthLimit = monthLimit.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// 有没有该折扣方式的权限
		sql = "SELECT ISNULL(tcqx.Enable,0) enable\n";
		// Grant for the discount method named dzfs, matched by ZheKouFangShi.[Name].
		sql += "\t,ISNULL(tcqx.DoubleVal,0) d\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_DaZheQuanXian tcqx ON tcqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN ZheKouFangShi zkfs ON zkfs.PID = tcqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND zkfs.[Name] = '%s'\n", escapeSqlString(userID), escapeSqlString(dzfs));
		
		Object[] usrInfoInTcqx =  (Object[]) executeSqlRetObj(sql);
		Byte enableInTcqx = 0;
		if (usrInfoInTcqx != null) {
			enableInTcqx =  (Byte) usrInfoInTcqx[0];
		}
		// 判断打折额度权限
		sql = "SELECT COUNT(1)\n";
		// Counts the staff member's enabled discount methods whose rate is at or below zkl.
		// Example: with enabled methods at 0.9 and 0.7 and zkl 0.8, only 0.7 qualifies and the
		// count is 1.
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_DaZheQuanXian tcqx ON tcqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN ZheKouFangShi zkfs ON zkfs.PID = tcqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  \n", escapeSqlString(userID));
		sql += "      AND ISNULL(tcqx.Enable,0) = 1\n";
		sql += String.format("      AND zkfs.ZheKouLv <= %s\n", zkl.toString());
		Integer count = (Integer) executeSqlRetObj(sql);

		// 用临时折扣权限
		sql = "SELECT ISNULL(tyqx.Enable,0) enable\n";
		sql += "FROM XiTongYongHu yongHu\n";
		sql += "LEFT JOIN User_TongYongQuanXian tyqx ON tyqx.Usr = yongHu.PID\n";
		sql += "LEFT JOIN QuanXianZiYuan qxzy ON qxzy.PID = tyqx.QuanX\n";
		sql += String.format("WHERE StaffID = '%s'  AND qxzy.[Name] = 'CanUseTmpDiscount'\n", escapeSqlString(userID));
	
		// A null result means the staff member has no grant row for CanUseTmpDiscount, which is
		// then treated like Enable 0.
		Byte canUseTmpDiscount =  (Byte) executeSqlRetObj(sql);
		if (canUseTmpDiscount == null) {
			canUseTmpDiscount = 0;
		}
		// Refused only when all three routes fail: no daZheAll grant, no grant for dzfs, and not
		// both a temporary-discount grant and an enabled method at or below zkl. A free rate is
		// therefore accepted when CanUseTmpDiscount is on and some enabled method goes at least
		// that low.
		if (enableInTyqx.byteValue() != 1 && enableInTcqx.byteValue() != 1 && (count==0 || canUseTmpDiscount.byteValue() == 0)) {
			return messageSource.getMessage("QuanXianBuZu");
		}
		
		// 金额权限
		sql = "SELECT ISNULL(SUM(CASE WHEN DATEDIFF(DAY,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += "                      THEN xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE ELSE 0 END ),0) dl\n";
		sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(WEEK,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += "                      THEN xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE ELSE 0 END ),0) wl\n";
		sql += "\t,ISNULL(SUM(CASE WHEN DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		sql += "                      THEN xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE ELSE 0 END ),0) ml\n";
		sql += "FROM XiaoFeiCaiPing xfcp \n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE DATEDIFF(MONTH,xfd.YingYeRiQi,GETDATE()) = 0 \n";
		// Excludes the bill being discounted, since its discount is computed afresh below and
		// would otherwise be counted twice.
		sql += String.format("AND xfd.XiaoFeiDanID <> '%s' \n", escapeSqlString(xfdID));
		sql += String.format("\tAND (xfd.DaZheRen = '%s' AND (xfcp.DaZheRen IS NULL OR xfcp.DaZheRen  = '' OR xfcp.DaZheRen = '%s' )\n", escapeSqlString(userName), escapeSqlString(userName));
		sql += String.format("\t\tOR xfcp.DaZheRen = '%s' )\n", escapeSqlString(userName));
		
		Object[] zkeInfo = (Object[]) executeSqlRetObj(sql);

		
		BigDecimal dayZke = BigDecimal.ZERO;
		BigDecimal weekZke = BigDecimal.ZERO;
		BigDecimal monthZke = BigDecimal.ZERO;
		if (zkeInfo !=null) {
			dayZke = (BigDecimal) zkeInfo[0];
			dayZke = dayZke.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			weekZke = (BigDecimal) zkeInfo[1];
			weekZke = weekZke.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			monthZke = (BigDecimal) zkeInfo[2];
			monthZke = monthZke.setScale(2, BigDecimal.ROUND_HALF_EVEN);
		}
		
		// 做法
		// 有些做法不允许打折
		sql = "SELECT ISNULL(SUM((CASE WHEN cpzf.CanYiDaZhe = 1 \n";
		// Processing-fee discount over every line of the bill at zkl. A fee counts only when the
		// CaiPingZuoFa joined by name has CanYiDaZhe 1, so a fee with no matching row adds
		// nothing.
		sql += String.format("\t\t\tTHEN zf.JiaGongFei * (1 - %s) \n", zkl.toString());
		sql += "\t\t\tELSE 0 END)),0) zfzk\n";
		sql += "FROM ZuoFaInShiFa zf\n";
		sql += "INNER JOIN CaiShiFa sf ON zf.ShiFa = sf.PID\n";
		sql += "INNER JOIN XiaoFeiCaiPing xfcp ON sf.Cai = xfcp.PID\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "LEFT JOIN CaiPingZuoFa cpzf ON cpzf.CaiPingZuoFaName = zf.[Name]\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", escapeSqlString(xfdID));
		
		BigDecimal zfzke = (BigDecimal) executeSqlRetObj(sql);
		if(zfzke == null)
		{
			zfzke = BigDecimal.ZERO;
		}
		
		// 菜品
		sql = "SELECT SUM(xfcp.ShiPinFei \n";
		// Each line's food discount uses the first rule that applies. A line with its own non-zero
		// ZhekouLv gets factor 1, i.e. nothing more. Then come the method's dish, small-class and
		// large-class entries in CpInZheKouFanShi, where BCY means nothing and CY with a rate uses
		// that rate. Otherwise the method's own ZheKouLv applies, or 1. Example: ShiPinFei 40 with
		// a CY entry at 0.75 adds 10.
		sql += "\t\t\t\t\t* (1 - CASE \n";
		sql += "\t\t\t\t\t\tWHEN xfcp.ZhekouLv <> 0  THEN 1\n";
		sql += "\t\t\t\t\t\tWHEN cpzkfs.CanYi = 'BCY' THEN 1 \n";
		sql += "\t\t\t\t\t\tWHEN cpzkfs.CanYi = 'CY' AND cpzkfs.ZheKouLv IS NOT NULL THEN cpzkfs.ZheKouLv \n";
		sql += "\t\t\t\t\t\tWHEN xlzkfs.CanYi = 'BCY' THEN 1 \n";
		sql += "\t\t\t\t\t\tWHEN xlzkfs.CanYi = 'CY' AND xlzkfs.ZheKouLv IS NOT NULL THEN xlzkfs.ZheKouLv\n";
		sql += "\t\t\t\t\t\tWHEN dlzkfs.CanYi = 'BCY' THEN 1 \n";
		sql += "\t\t\t\t\t\tWHEN dlzkfs.CanYi = 'CY' AND dlzkfs.ZheKouLv IS NOT NULL THEN dlzkfs.ZheKouLv\n";
		sql += "\t\t\t\t\t\tWHEN zkfs.ZheKouLv IS NOT NULL THEN zkfs.ZheKouLv\n";
		sql += "\t\t\t\t\t\tELSE 1 END))\n";		
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// LEFT JOIN so an unknown dzfs leaves the zkfs columns null instead of dropping the bill's
		// lines; every line then falls through to factor 1.
		sql += String.format("LEFT JOIN ZheKouFangShi zkfs ON zkfs.[Name] = '%s' \n", escapeSqlString(dzfs));
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		// 折扣方式菜品表
		sql += "LEFT JOIN CpInZheKouFanShi cpzkfs ON cpzkfs.ZheKou = zkfs.PID AND cpzkfs.CaiP = cp.PID\n";
		sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
		// 折扣方式菜品小类表
		sql += "LEFT JOIN CpInZheKouFanShi xlzkfs ON xlzkfs.ZheKou = zkfs.PID AND xlzkfs.XiaoLei = xl.PID\n";
		// 折扣方式菜品大类表
		sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
		sql += "LEFT JOIN CpInZheKouFanShi dlzkfs ON dlzkfs.ZheKou = zkfs.PID AND dlzkfs.DaLei = dl.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' \n", escapeSqlString(xfdID));
		
		BigDecimal cpZke = (BigDecimal) executeSqlRetObj(sql);
		if(cpZke == null) cpZke = BigDecimal.ZERO;
		
		
		// Total extra discount for the bill; unlike checkDCDZQX, the food part uses the rates of
		// the method dzfs, and zkl affects only the fee part.
		BigDecimal allZke = zfzke.add(cpZke);
		
		// Example: a daily ceiling of 200 with 150 already used on other bills today and allZke 60
		// gives 210. The message then reports 60.00 against a remaining 50.00.
		if(dayLimit.compareTo(BigDecimal.ZERO) != 0 &&  dayLimit.compareTo(dayZke.add(allZke)) == -1)
		{
			return getMessageSource().getMessage(
					"Authenticator.dz_dayTips", 
					new String[] {NumberFormat.getCurrencyInstance().format(allZke)
							,NumberFormat.getCurrencyInstance().format(dayLimit.subtract(dayZke))});
		}
		if(weekLimit.compareTo(BigDecimal.ZERO) != 0 && weekLimit.compareTo(weekZke.add(allZke)) == -1)
		{
			return getMessageSource().getMessage(
					"Authenticator.dz_weekTips", 
					new String[] {NumberFormat.getCurrencyInstance().format(allZke)
							,NumberFormat.getCurrencyInstance().format(weekLimit.subtract(weekZke))});
		}
		if(monthLimit.compareTo(BigDecimal.ZERO) != 0 && monthLimit.compareTo(monthZke.add(allZke)) == -1)
		{
			return getMessageSource().getMessage(
					"Authenticator.dz_monthTips", 
					new String[] {NumberFormat.getCurrencyInstance().format(allZke)
							,NumberFormat.getCurrencyInstance().format(monthLimit.subtract(monthZke))});
		}
		return SUCCESS;
	}

	/**
	 * 设置新用户的默认权限<br/>
	 * 从身份权限的几个权限表中复制到用户权限表<br/>
	 */
	public void setDefaultQuanXian(Staff user) {
		// For each of seven permission table pairs, replaces the user's rows with a copy of the
		// rows for the user's group, taken from getZu(). The copy carries QuanX, all four
		// DoubleVal columns and Enable, so personal permissions previously stored in those tables
		// are lost.
		logger.trace("enter" + ":" + user);
		// 7个权限表
		List<String[]> quanXianBiao = new Vector<String[]>();
		// Each pair is {template table keyed by UserT, per-user table keyed by Usr}; both tables
		// of a pair must have the columns named in the INSERT below.
		quanXianBiao.add(new String[] { "UserType_TongYongQuanXian", "User_TongYongQuanXian" });
		quanXianBiao.add(new String[] { "UserType_DaZheQuanXian", "User_DaZheQuanXian" });
		quanXianBiao.add(new String[] { "UserType_DanGeDaZheQuanXian", "User_DanGeDaZheQuanXian" });
		quanXianBiao.add(new String[] { "UserType_DianCaiQuanXian", "User_DianCaiQuanXian" });
		quanXianBiao.add(new String[] { "UserType_TuiCaiQuanXian", "User_TuiCaiQuanXian" });
		quanXianBiao.add(new String[] { "UserType_ZengSongQuanXian", "User_ZengSongQuanXian" });
		quanXianBiao.add(new String[] { "UserType_JieZhangQuanXian", "User_JieZhangQuanXian" });

		for (String[] v : quanXianBiao) {
			String usrTBiao = v[0];
			String usrBiao = v[1];
			// Read on every iteration. A null or empty shop ID selects non-chain mode; otherwise
			// GlobalFunctions.isZongBu decides between head-office and branch handling.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			// 非连锁模式
			if (null == shopID || "".equals(shopID)) {
				String sql = "";
				// Deleting before inserting means applying the defaults twice to the same user
				// leaves one copy of the group's rows, not two.
				sql = String.format("DELETE FROM %s\n", usrBiao);
				sql += String.format("WHERE Usr = %d\n", user.getPID());
				executeUpdateSql(sql);
				sql = String.format("INSERT INTO %s(usr,QuanX,DoubleVal,DoubleVal2,DoubleVal3,DoubleVal4,Enable)\n",
						usrBiao);
				sql += String.format("SELECT %d, QuanX,DoubleVal,DoubleVal2,DoubleVal3,DoubleVal4,Enable FROM %s\n",
						user.getPID(), usrTBiao);
				sql += String.format("WHERE UserT = %d\n", user.getZu().getPID());
				executeUpdateSql(sql);
			}
			// 连锁模式,总部
			else if (GlobalFunctions.isZongBu(shopID)) {
				// 获得应该调用的名称
				String strWhere = String.format("Usr = %d\n", user.getPID());
				// At head office, the per-user table name and its "Upg" counterpart, for example
				// User_TongYongQuanXianUpg, are passed to GlobalFunctions with the same Usr
				// filter. This happens once before the delete and once after the insert, and only
				// when isNeedToUpg returns true for the table.
				String className = usrBiao;
				String classNameUpg = String.format("%sUpg", className);
				if (GlobalFunctions.isNeedToUpg(className)) {
					GlobalFunctions.insForUpgForDelByWhere(className, classNameUpg,
							strWhere);
				}
				String sql = "";
				sql = String.format("DELETE FROM %s\n", usrBiao);
				sql += String.format("WHERE Usr = %d\n", user.getPID());
				executeUpdateSql(sql);
				sql = String.format("INSERT INTO %s(usr,QuanX,DoubleVal,DoubleVal2,DoubleVal3,DoubleVal4,Enable)\n",
						usrBiao);
				sql += String.format("SELECT %d, QuanX,DoubleVal,DoubleVal2,DoubleVal3,DoubleVal4,Enable FROM %s\n",
						user.getPID(), usrTBiao);
				sql += String.format("WHERE UserT = %d\n", user.getZu().getPID());
				executeUpdateSql(sql);
				if (GlobalFunctions.isNeedToUpg(className)) {
					GlobalFunctions.insForUpgByWhere(className, classNameUpg, strWhere);
				}
			}
			// 连锁模式,分店
			else {
				// Branch mode runs the same delete and copy as non-chain mode, without the
				// GlobalFunctions calls.
				String sql = "";
				sql = String.format("DELETE FROM %s\n", usrBiao);
				sql += String.format("WHERE Usr = %d\n", user.getPID());
				executeUpdateSql(sql);
				sql = String.format("INSERT INTO %s(usr,QuanX,DoubleVal,DoubleVal2,DoubleVal3,DoubleVal4,Enable)\n",
						usrBiao);
				sql += String.format("SELECT %d, QuanX,DoubleVal,DoubleVal2,DoubleVal3,DoubleVal4,Enable FROM %s\n",
						user.getPID(), usrTBiao);
				sql += String.format("WHERE UserT = %d\n", user.getZu().getPID());
				executeUpdateSql(sql);
			}
		}
	}
	

	
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * Must be set before any check runs: refusals call messageSource directly, so a missing source
	 * would fail with a NullPointerException.
	 */
	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}
	
	/**
	 * 根据当前年月计算出一个yyyyMM格式的字符串，userId未被使用
	 * 
	 * @param userId
	 * @return
	 */
	public static String genPwd(String userId) {
		// Builds a yyyyMM string from the current time with its year and month fields rearranged;
		// userId is not read.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMM");
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int mouth = c.get(Calendar.MONTH);
		// These two lines swap values without a temporary: with current year Y and zero-based
		// month M, year becomes Y + M and mouth becomes Y. Calendar is lenient by default, so
		// setting MONTH to Y carries Y / 12 whole years into the year and leaves Y % 12 as the
		// month.
		year = year + mouth;
		mouth = year - mouth;
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, mouth);
		// Only the year and month of the current time feed the result, so every call within the
		// same month returns the same string.
		return sdfDate.format(c.getTime());
	}

	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}
	
	/**
	 * Each SQL helper fetches the SpringContextAdapter singleton on every call and passes the text
	 * through unchanged; the stored SessionFactory plays no part.
	 */
	public Boolean executeUpdateSql(String sql) {
		return SpringContextAdapter.getInstance().executeUpdateSql(sql);
	}

	@SuppressWarnings("rawtypes")
	public List executeSqlRetList(String sql) {
		return SpringContextAdapter.getInstance().executeSqlRetList(sql);
	}

	/**
	 * Returns one row per query. As the casts in this class assume, a multi-column result arrives
	 * as Object[] and a single column as the bare value, with null when no row matched.
	 */
	public Object executeSqlRetObj(String sql) {
		return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	private static String escapeSqlString(String value) {
		// Doubles each single quote, the way SQL Server writes a quote inside a quoted literal, so
		// it's becomes it''s. A null stays null, and String.format then prints the word null
		// between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	public static void main(String[] args) {
		// Prints what genPwd gives for the current month; the argument is ignored.
		System.out.println(Authenticator.genPwd("8888"));
	}
}
