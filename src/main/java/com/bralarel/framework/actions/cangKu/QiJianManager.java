/*
 * Manages accounting periods stored as St_AccountPeriod rows. getCurPeriod returns the earliest
 * unbalanced period, creating and saving the next one when none is open, and checkTimeVai uses it
 * to accept or reject a document date. checkDataForAdd and checkDateForMod validate a new or
 * edited period against the stored ones. Each check returns the SUCCESS constant or a localized
 * message explaining the failure.
 */
package com.bralarel.framework.actions.cangKu;

import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 会计期间管理
 */
public class QiJianManager {
	/**
	 * 检查单据日期是否合法
	 * @param d 单据日期
	 * @return 单据日期是否合法
	 */
	public String checkTimeVai(Date d){
		St_AccountPeriod curPeriod = getCurPeriod();
		// Comparison is by calendar day, so a date anywhere on the start or end day falls inside
		// the period; when getCurPeriod returns null the message is still built, with a blank name
		// and blank dates.
		if(curPeriod == null || compareDate(d,curPeriod.getStartDate()) < 0 ||
				compareDate(d,curPeriod.getEndDate()) > 0){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String tips = getMessageSource().getMessage(
				"QiJianManager.qnszkjqi",
				new String[]{sdf.format(d),
						curPeriod == null ? "" : curPeriod.getName(),
						curPeriod == null ? "" : sdf.format(curPeriod.getStartDate()),
						curPeriod == null ? "" : sdf.format(curPeriod.getEndDate())});
			return tips;
		}
		// A date inside the range is still refused when the current period is marked balanced.
		if(curPeriod.getBalanced()){
			String tips = getMessageSource().getMessage(
					"QiJianManager.kjqjyyj",
					new String[]{curPeriod.getName()});
			return tips;
		}
		return SUCCESS;
	}
	
	/**
	 * 获取当前会计区间
	 * @return 当前会计区间
	 */
	public St_AccountPeriod getCurPeriod(){
		St_AccountPeriod curPeriod = null;
		Date maxEndDate = null;
		String whereSql = "\n";
		whereSql += "where balanced = 0\n";
		whereSql += "order by startDate asc\n";
		// Asks for unbalanced periods ordered by start date ascending, so the oldest open period
		// is the one wanted.
		curPeriod = (St_AccountPeriod)(SpringContextAdapter.getInstance().
				loadBean("St_AccountPeriod", whereSql));
		String sql = "\n";
	    sql += "SELECT EndDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += "ORDER BY StartDate DESC\n";
		// Sorted by start date descending, so this is the end date of the period that starts last,
		// or null on an empty table.
		maxEndDate = (Date)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if(curPeriod == null){
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, hence the plus one; the name is the year and month
			// digits in the form yyyyMM.
			String name = String.format("%04d%02d",
					cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1);
			// With no stored periods, the new one covers the current month from its first to its
			// last day.
			cal.set(Calendar.DATE,1);
			Date startDate = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DATE, -1);
			Date endDate = cal.getTime();
			if(maxEndDate != null){
				cal.setTime(maxEndDate);
				// Otherwise the new period starts the day after the last end date and runs one
				// month less a day. When the last period ends on a month's last day, the new one
				// spans the whole next month and takes that month's name, read from its end date.
				cal.add(Calendar.DAY_OF_YEAR, 1);
				startDate = cal.getTime();
				cal.add(Calendar.MONTH, 1);
				cal.add(Calendar.DATE, -1);
				endDate = cal.getTime();
				name = String.format("%04d%02d",
						cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1);
			}
			curPeriod = new St_AccountPeriod();
			curPeriod.setName(name);
			curPeriod.setStartDate(startDate);
			curPeriod.setEndDate(endDate);
			curPeriod.setBalanced(false);
			// A name clash or an overlap stops creation: null is returned and nothing is saved.
			String checkSql = checkDataForAdd(curPeriod);
			if(SUCCESS != checkSql){
				return null;
			}
			SpringContextAdapter.getInstance().saveOrUpdate(curPeriod);
		}
		return curPeriod;
	}
	
	/**
	 * 对新增会计期间的检查
	 * @param period 会计期间
	 * @return 会计区间是否合法
	 */
	@SuppressWarnings("static-access")
	public String checkDataForAdd(St_AccountPeriod period){
		String sql = "";
	    sql += "SELECT [Name]\n";
	    sql += "       ,EndDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += "ORDER BY StartDate DESC\n";
		List<Object[]> lastQiJians = SpringContextAdapter.getInstance().executeSqlRetList(sql);
		if(lastQiJians.isEmpty()){
			return this.SUCCESS;
		}
		Set<String> exsitNames = new HashSet<String>();
		Calendar maxJSDate = null;
		for(Object[] v : lastQiJians){
			String name = (String)v[0];
			Date endDate = (Date)v[1];
			exsitNames.add(name);
			// Keeps the latest end day among all rows with the time of day cut off, so a new
			// period's start must fall on a later day.
			if(maxJSDate == null || maxJSDate.before(convertDate(endDate))){
				maxJSDate = convertDate(endDate);
			}
		}
		// Names must be unique across all stored periods.
		if(exsitNames.contains(period.getName())){
			String name = period.getName();
			String tips = getMessageSource().getMessage(
					"KuaiJiQiJian.mccf", new String[]{name});
			return tips;
		}
		Calendar startDate = convertDate(period.getStartDate()); 
		// The after test on midnight-truncated values is strict, so a start on the same day as the
		// latest end is rejected.
		if(startDate.after(maxJSDate)){
			Calendar endDate = convertDate(period.getEndDate());
			if(endDate.before(startDate)){
				return getMessage("KuaiJiQiJian.jsrq");
			}
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String name = sdf.format(maxJSDate.getTime());
			String tips = getMessageSource().getMessage(
					"KuaiJiQiJian.ksrq",new String[]{name});
			return tips;
		}
		return this.SUCCESS;
	}
	
	/**
	 * 检查修改后的会计区间是否合法
	 * @param period 会计区间
	 * @param startDate 起始时间
	 * @param endDate 结束时间
	 * @return 修改后的会计区间是否合法
	 */
	public String checkDateForMod(St_AccountPeriod period,Date startDate,Date endDate){
		if(period.getBalanced()){
			String tips = getMessageSource().getMessage(
					"KuaiJiQiJian.yjyj",new String[]{period.getName()});
			return tips;
		}
		if(endDate.before(startDate)){
			return getMessage("KuaiJiQiJian.jsrq");
		}
		// Neighbours are found from the period's stored dates, while the checks below use the
		// proposed new dates.
		Date minDate = null;
		Date maxDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sql = "";
	    sql += "SELECT EndDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += String.format("WHERE StartDate < '%s'\n",
				sdf.format(period.getStartDate()));
		sql += "ORDER BY StartDate DESC\n";
		// End date of the nearest period starting before this one, or null when this is the first.
		minDate = (Date)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	    
		sql = "";
	    sql += "SELECT StartDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += String.format("WHERE StartDate > '%s'\n",
				sdf.format(period.getEndDate()));
		sql += "ORDER BY StartDate ASC\n";
		 // Start date of the nearest period starting after this one's stored end, or null when
		 // none follows.
		 maxDate = (Date)SpringContextAdapter.getInstance().executeSqlRetObj(sql);	
		// Here the full Date values are compared with the time included, unlike the day-level
		// checks used when adding.
		if(minDate != null && !startDate.after(minDate)){
			String name = sdf.format(minDate.getTime());
			String tips = getMessageSource().getMessage(
					"KuaiJiQiJian.ksrq",new String[]{name});
			return tips;
		}
		// The new end must be strictly before the next period's start.
		if(maxDate != null && !endDate.before(maxDate)){
			String name = sdf.format(maxDate.getTime());
			String tips = getMessageSource().getMessage(
					"KuaiJiQiJian.jssjbnwy",new String[]{name});
			return tips;
			
		}
		return SUCCESS;
	}

	/**
	 * 获取国际化消息
	 * @param string string
	 * @return 国际化消息
	 */
	public String getMessage(String string) {
		return getMessageSource().getMessage(string);
	}
	
	/**
	 * 获取消息资源
	 * @return 消息资源
	 */
	public SpringMessageSourceSupport getMessageSource() {
		return SpringContextAdapter.getInstance().getFrameWorkMessageSource();
	}
	
	/**
	 * 转换日期为Calendar(去掉时间部分)
	 * @param d 日期时间
	 * @return 转换后的Calendar
	 */
	public static Calendar convertDate(Date d){
		// Uses the default time zone; only the time-of-day fields are cleared, so two moments on
		// the same local day give equal Calendars.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);
		return c;
	}
	
	/**
	 * 比较日期
	 * @param d1 日期1
	 * @param d2 日期2
	 * @return 比较结果
	 */
	public static int compareDate(Date d1,Date d2){
		Calendar c1 = convertDate(d1);
		Calendar c2 = convertDate(d2);
		// The result is negative, zero or positive as d1's day is before, equal to or after d2's
		// day.
		return c1.compareTo(c2);
	}
	
	
	/**SUCCESS*/
	public static String SUCCESS = "SUCCESS";
	/**日志Logger*/
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
}
