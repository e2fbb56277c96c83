/*
 * Ends the business day once XiaoFeiDan holds no bills. A past business date jumps to today, a
 * current one moves forward one day, and the result is saved as g_DateOfBusiness. With autoClear
 * set, it silently does nothing when the date is not behind today or when bills remain.
 */
package com.bralarel.framework.actions.taiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSManager;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * 清机(日结)：营业日期进到下一天(已过期时进到今天)。还有未结账的单时不能清机。<br>
 * 自动清机(登录时)只在营业日期早于今天时进行，有未结单时不做也不报错。
 */
public class QingJiAction extends ActionBase {
	@Override
	public String executeInner() {
		Date yyrq = getYingYeRiQi();
		Date today = today();
		if (autoClear && !yyrq.before(today)) {
			return SUCCESS;
		}
		Integer open = ((Number) executeSqlRetObj("SELECT COUNT(1) FROM XiaoFeiDan\n")).intValue();
		if (open > 0) {
			return autoClear ? SUCCESS : getMessage("QingJiAction.youWeiJieZhangDan");
		}
		Date next;
		// For example, a date three days behind goes straight to today, not one day forward.
		if (yyrq.before(today)) {
			next = today;
		} else {
			Calendar c = Calendar.getInstance();
			c.setTime(yyrq);
			c.add(Calendar.DAY_OF_MONTH, 1);
			next = c.getTime();
		}
		getQjcsManager().setDateValue(QJCSManager.g_DateOfBusiness, new Timestamp(next.getTime()));
		return SUCCESS;
	}

	public void setAutoClear(boolean autoClear) {
		this.autoClear = autoClear;
	}

	private boolean autoClear = false;
}
