/*
 * Reports whether the newest non-cancelled payment record of a bill is marked paid (IsPlayed 1);
 * no record, or any other value, returns the not-paid message.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;

/**
 * 查询支付宝/微信付款结果：单的最新付款记录已付(IsPlayed)时 SUCCESS，否则返回未付款的提示。
 */
public class GetAlipayStatusAction extends ActionBase {
	@Override
	public String executeInner() {
		String sql = "SELECT ISNULL(IsPlayed,0) FROM MN_AlipayRecord\n";
		sql += "WHERE XiaoFeiDanID = ? AND ISNULL(IsCancel,0) = 0\n";
		sql += "ORDER BY PID DESC\n";
		// Records are ordered by PID descending, so the latest attempt decides.
		Object played = executeSqlRetObj(sql, String.valueOf(billId));
		if (played != null && ((Number) played).intValue() == 1) {
			return SUCCESS;
		}
		return getMessage("AlipayAction.weiZhiFu");
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	private String billId;
}
