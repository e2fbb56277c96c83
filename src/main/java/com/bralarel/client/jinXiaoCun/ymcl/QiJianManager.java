/*
 * Manages account periods for the current shop, using the shop ID held in QJCSInMemManager.
 * getCurPeriod finds the earliest unbalanced period, or builds, validates and saves the next one.
 * checkTimeVai builds on getCurPeriod to decide whether a date may be posted. checkDataForAdd and
 * checkDateForMod return either SUCCESS or a localized message, so messageSource must be set
 * before they run. Most date checks compare whole days through convertDate. undoZhuanJie reopens a
 * balanced period and first clears its linked PanDianDan rows, either directly or after a remote
 * service approves when isZongBu rejects the shop.
 */
package com.bralarel.client.jinXiaoCun.ymcl;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.hibernate.SessionFactory;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QiJianManager {

	/*
	 * 检查日期是否会计期间的日期
	 */
	public String checkTimeVai(Date d)
	{
		// Calling getCurPeriod can insert a new period as a side effect. It yields null when the
		// generated period fails validation, and the null checks below then fill the message with
		// empty placeholders.
		St_AccountPeriod curPeriod = this.getCurPeriod();
		
		// The comparison is by day only, so any time of day on the start or end date counts as
		// inside the period.
		if (curPeriod == null 
				|| this.compareDate(d, curPeriod.getStartDate()) < 0 
				|| this.compareDate(d, curPeriod.getEndDate()) > 0 )
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String tips = this.getMessageSource().getMessage(
					"QiJianManager.qnszkjqi", 
					new String[] {sdf.format(d), curPeriod == null ? "" : curPeriod.getName(),
							curPeriod == null ? "" : sdf.format(curPeriod.getStartDate()),
							curPeriod == null ? "" : sdf.format(curPeriod.getEndDate())});
			return tips;
		}
		// A date inside the range is still rejected once the period is balanced.
		if (curPeriod.getBalanced())
		{
			String tips = this.getMessageSource().getMessage(
					"QiJianManager.kjqjyyj", 
					new String[] {curPeriod.getName()});
			return tips;
		}
		
		return SUCCESS;
	}
	
	/*
	 * 获取当前期间
	 */
	public St_AccountPeriod getCurPeriod()
	{
		// An empty shop ID matches only periods with a blank ShopID, because the filter always
		// admits blank-ShopID rows alongside the shop's own.
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		St_AccountPeriod curPeriod = null;
		Date maxEndDate = null;
		//查询是否有当前会计期间
		String whereSql = "\n";
		whereSql += "where balanced = 0\n" ;
		whereSql += String.format("      AND (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", escapeSqlString(shopID));
		whereSql += "order by startDate asc\n";
		// Ascending StartDate makes the earliest open period the current one when several are
		// unbalanced.
		curPeriod = (St_AccountPeriod)SpringContextAdapter.getInstance().loadBean("St_AccountPeriod", whereSql);
		
		String sql;
		sql = "\n";
		sql += "SELECT EndDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += String.format("WHERE (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", escapeSqlString(shopID));
		sql += "ORDER BY StartDate DESC\n";
		// Descending StartDate puts the latest-started period first, whether balanced or not. Its
		// end date anchors any new period.
		maxEndDate = (Date)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		
		if (curPeriod == null) //如果不存在或者当前会计期间已经结转，重新开始一个会计期间
		{
			// Without earlier periods, the new period covers the current calendar month. On the
			// 15th of a 30-day month, setting day 1 gives the start, and adding a month then
			// stepping back a day gives the 30th. Both dates keep the current time of day.
			Calendar cal = Calendar.getInstance();
			String name = String.format("%04d%02d", 
					cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			Date startDate = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			Date endDate = cal.getTime();
			//先检查是否存在有效期间
			if (maxEndDate != null)
			{
				// The new period continues from the day after the last one. A last end on the 20th
				// gives a start on the 21st and an end on the 20th of the next month, and the name
				// takes that end date's year and month.
				cal.setTime(maxEndDate);
				cal.add(Calendar.DAY_OF_YEAR, 1);
				startDate = cal.getTime();
				cal.add(Calendar.MONTH, 1);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				endDate = cal.getTime();
				name = String.format("%04d%02d", 
						cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1);
			}
			//使用默认数据，生成新记录
			curPeriod = new St_AccountPeriod();
			curPeriod.setName(name);
			curPeriod.setStartDate(startDate);
			curPeriod.setEndDate(endDate);
			curPeriod.setUpload(true);
			curPeriod.setBalanced(false);
			//检查数据
			if (SUCCESS != this.checkDataForAdd(curPeriod))
			{
				return null;
			}
			//保存记录
			SpringContextAdapter.getInstance().saveOrUpdate(curPeriod);
		}
		return curPeriod;
	}
	
	/*
	 * 检查添加数据是否正确
	 */
	public String checkDataForAdd(St_AccountPeriod period)
	{
		String sql = "";
		sql += "SELECT [Name]\n";
		sql += "       ,EndDate\n";
		sql += "       ,BalanceDate\n";
		sql += "       ,Balanced\n";
		sql += "FROM St_AccountPeriod\n";
		String ShopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		sql += String.format("WHERE (ISNULL(ShopID,'') = '' OR ShopID = '%s')\n", escapeSqlString(ShopID));
		sql += "ORDER BY StartDate DESC\n";
		// Reads every period for this shop, plus those with no shop, to collect used names and the
		// latest end date.
		List<Object[]> lastQiJians = (List<Object[]>)SpringContextAdapter.getInstance().executeSqlRetList(sql);

		//空值，直接返回
		if (lastQiJians.isEmpty()) return SUCCESS;
		
		Set<String> exsitNames = new HashSet<String>();
		Calendar maxJSDate = null;
		for (Object[] v : lastQiJians)
		{
			String name = (String)v[0];
			Date endDate = (Date)v[1];
			Date balanceDate = (Date)v[2];
			Boolean balanced = (Byte)v[3] == 1;
			exsitNames.add(name);
			//获取最大结束日期
			if (maxJSDate == null || maxJSDate.before(convertDate(endDate)))
			{
				maxJSDate = convertDate(endDate);
			}
		}
		
		//检查名称是否存在
		if (exsitNames.contains(period.getName()))
		{
			String name = period.getName();
			String tips = this.getMessageSource().getMessage(
					"KuaiJiQiJian.mccf", new String[]{name});
			return tips;
		}
		
		//检查日期范围不能重叠
		Calendar startDate = convertDate(period.getStartDate());
		// The start must fall strictly after the latest end day; a start on that same day counts
		// as an overlap.
		if (!startDate.after(maxJSDate))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String name = sdf.format(maxJSDate.getTime());
			String tips = this.getMessageSource().getMessage(
					"KuaiJiQiJian.ksrq", new String[]{name});
			return tips;
		}
		//检查结束日期不能早于开始日期
		Calendar endDate = convertDate(period.getEndDate());
		if (endDate.before(startDate))
		{
			return this.getMessage("KuaiJiQiJian.jsrq");
		}

		
		return SUCCESS;
	}
	
	/*
	 * 检查修改数据是否正确
	 */
	public String checkDateForMod(St_AccountPeriod period, Date startDate, Date endDate)
	{
		//检查结转状态
		if (period.getBalanced())
		{
			String tips = this.getMessageSource().getMessage(
					"KuaiJiQiJian.yjyj",
					new String[] {period.getName()});
			return tips;
		}
		//检查结束日期不能早于开始日期
		if (endDate.before(startDate))
		{
			return this.getMessage("KuaiJiQiJian.jsrq");
		}
		Date minDate = null;
		Date maxDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sql = "";
		sql += "SELECT EndDate\n";
		sql += "FROM St_AccountPeriod\n";
		// The neighbours come from the period's stored dates, not the proposed ones. minDate is
		// the end of the nearest period starting before it, and maxDate is the start of the
		// nearest period starting after its end.
		sql += String.format("WHERE StartDate < '%s'\n", sdf.format(period.getStartDate()));
		sql += "ORDER BY StartDate DESC\n";
		minDate = (Date)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		sql = "";
		sql += "SELECT StartDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += String.format("WHERE StartDate > '%s'\n", sdf.format(period.getEndDate()));
		sql += "ORDER BY StartDate ASC\n";
		maxDate = (Date)SpringContextAdapter.getInstance().executeSqlRetObj(sql);

		// The proposed start must be later than the previous period's end, and the proposed end
		// earlier than the next period's start. These comparisons use full timestamps rather than
		// convertDate.
		if (minDate != null && !startDate.after(minDate))
		{
			String name = sdf.format(minDate.getTime());
			String tips = this.getMessageSource().getMessage(
					"KuaiJiQiJian.ksrq", new String[]{name});
			return tips;
		}

		if (maxDate != null && !endDate.before(maxDate))
		{
			String name = sdf.format(maxDate.getTime());
			String tips = this.getMessageSource().getMessage(
					"KuaiJiQiJian.jssjbnwy", new String[]{name});
			return tips;
		}
		return SUCCESS;
	}
	
	public String getMessage(String key)
	{
		return this.getMessageSource().getMessage(key);
	}
	
	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}
	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
	
	/**
	 * Truncates the date to midnight in the default time zone.
	 */
	public static Calendar convertDate(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
	
	/**
	 * Returns a negative, zero or positive result by calendar day only, so two times on the same
	 * day compare as equal.
	 */
	public static int compareDate(Date d1, Date d2)
	{
		Calendar c1 = convertDate(d1);
		Calendar c2 = convertDate(d2);
		return c1.compareTo(c2);
	}
	

	/**
	 * Rows with no ShopName are treated as the local shop's, so they match when shopName is that
	 * name. The columns are name, start and effective end, then start, end, balance date and
	 * balanced again. The effective end is the balance date when the period was balanced before
	 * its end date, otherwise the end date.
	 */
	public static List<Object[]> getPeriod(String shopName)
	{
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT Name\n");
        sql.append("    , StartDate\n");
        sql.append("    , CASE WHEN ISNULL(Balanced, 0) = 1 AND DATEDIFF(Day, BalanceDate, EndDate) > 0 THEN BalanceDate ELSE EndDate END EndDate\n");
        sql.append("    , StartDate\n");
        sql.append("    , EndDate\n");
        sql.append("    , BalanceDate\n");
        sql.append("    , Balanced \n");
        sql.append("FROM St_AccountPeriod S\n");
        sql.append(String.format("WHERE CASE WHEN ISNULL(ShopName, '') = '' THEN '%s' ELSE ShopName END = '%s'\n",
                escapeSqlString(GlobalFunctions.localShopName()), escapeSqlString(shopName)));
        sql.append("ORDER BY ISNULL(BalanceDate, EndDate)\n");
        return (List<Object[]>)SpringContextAdapter.getInstance().executeSqlRetList(sql.toString());
    }

	/**
	 * Doubles single quotes, so a'b becomes a''b inside a quoted SQL literal; null passes through
	 * unchanged.
	 */
	private static String escapeSqlString(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	
	/*
	 * 删除辅助帐盘点单(通过KjqjPid)
	 */
	private void delFjzPdd(Integer kjqjPid)
	{
		// Deletes each PanDianDan row flagged YueMoPanDian = 1 whose AccountPeriod is the given
		// period PID, one deleteBean call per row.
		String sql = "SELECT PID FROM PanDianDan\n";
		sql += String.format("WHERE YueMoPanDian = 1 AND AccountPeriod = %d\n", kjqjPid);
		List<Integer> pids = spring.executeSqlRetList(sql);
		for (Integer pid:pids)
		{
			spring.deleteBean("PanDianDan", pid);
		}
	}

	/**
	 * A single shared adapter, obtained at class load and used by delFjzPdd and undoZhuanJie.
	 */
	private static SpringContextAdapter spring = SpringContextAdapter.getInstance();
	
	/*
	 * 取消结转并删除辅助帐盘点单
	 */
	public String undoZhuanJie(St_AccountPeriod period)
	{
		// The update is built before the branches but only executed at the end, after the linked
		// rows are cleared.
		String sql = "UPDATE St_AccountPeriod\n";
		sql += "SET Balanced = 0 , BalanceDate = NULL, Upload = 1\n";
		sql += String.format(" WHERE PID = %d\n", period.getPID());
		
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID,"");
		// With no shop ID, or when isZongBu accepts it, the rows are deleted directly; otherwise
		// the remote service is asked first.
		if (null == shopID || "".equals(shopID)) {
			delFjzPdd(period.getPID());	//删除辅助帐盘点单
		} else {
			if (GlobalFunctions.isZongBu(shopID)) {
				delFjzPdd(period.getPID());	//删除辅助帐盘点单
			} else {
			
				CardHttpClient client=new CardHttpClient();
				
				JSONObject json = new JSONObject();
				try{
					// The request carries the command, the period PID and the shop ID as JSON.
					json.put("Cmd", "FDQQYMFZJ");
					json.put("KjqjPid", period.getPID());
					json.put("ShopId",shopID);
					
					String entityBody=json.toString();
					
					//返回结果
					String rpCode="";
					JSONObject  resposeJson= null;
					HttpResponse response=client.makeRequest(entityBody);
					StatusLine status=response.getStatusLine();
					// Any status other than 200 returns before anything is deleted or reset.
					if(status.getStatusCode()!=HttpStatus.SC_OK){
						return "向总部请求操作失败";
					}
					HttpEntity responseEntity = response.getEntity();
					if (responseEntity != null) {
						BufferedHttpEntity entity = new BufferedHttpEntity(responseEntity);
						String responseBody = EntityUtils.toString(entity);
						resposeJson= new  JSONObject(responseBody);
						rpCode=resposeJson.getString("Code");
					}
					if(resposeJson!=null){
						// Code "1" clears the local rows, while code "0" returns the service's
						// Detail text and leaves the period balanced.
						if("1".equals(rpCode)){
							delFjzPdd(period.getPID());	//删除辅助帐盘点单							
						}else if("0".equals(rpCode)){
							return resposeJson.getString("Detail");
						}
					}
				}catch (Exception e) {
					// Connection or JSON failures are logged and reported with the WebConnFailTips
					// message, leaving the period unchanged.
					this.logger.error(StackTraceToString.getExceptionTrace(e));
					return this.getMessage("WebConnFailTips");
				}
			}
		}
		// The reset is applied only on the paths that reach this point.
		spring.executeUpdateSql(sql);
		return ActionBase.SUCCESS;
	}
	
	/**
	 * This is the success marker returned by the check methods, which getCurPeriod compares by
	 * identity.
	 */
	public static String SUCCESS = "SUCCESS";
	/**
	 * Supplies every localized tip, so it must be set before any check method runs.
	 */
	protected SpringMessageSourceSupport messageSource;
	protected SessionFactory sessionFactory;

	protected Logger logger = LoggerFactory.getLogger(getClass());
}
