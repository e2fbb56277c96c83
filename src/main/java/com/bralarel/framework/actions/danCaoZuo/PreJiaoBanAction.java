/*
 * Writes running shift totals. The shift of stationID gets the station name, user and business
 * date, plus the count and sums of history bills that carry that shift number. The shift stays
 * open.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;

/**
 * 预交班：把本工作站当前交班(未交班记录)内已结账单的张数与金额写入交班记录，记录仍保持未交班。
 */
public class PreJiaoBanAction extends ActionBase {
	public PreJiaoBanAction() {
		setQXKey("jieZhang");
	}

	@Override
	public String executeInner() {
		String jiaoBanHao = getJiaoBanHao(stationID);
		String sql = "UPDATE JiaoBanXinXi\n";
		sql += "SET StationName = ?\n";
		sql += "    ,JiaoBanRenID = ?\n";
		sql += "    ,JiaoBanRenName = ?\n";
		// EndTime is set to now on each run, so it shows the last summary time until JiaoBanAction
		// closes the shift.
		sql += "    ,EndTime = GETDATE()\n";
		sql += "    ,YingYeRiQi = ?\n";
		sql += "    ,BillNum = (SELECT COUNT(1) FROM XiaoFeiDanEx WHERE JiaoBanHao = jb.JiaoBanHao)\n";
		// Each sum is 0 rather than NULL when the shift has no bills yet.
		sql += "    ,SumOfConsume = ISNULL((SELECT SUM(ShiPingFei) FROM XiaoFeiDanEx WHERE JiaoBanHao = jb.JiaoBanHao),0)\n";
		sql += "    ,SumOfService = ISNULL((SELECT SUM(FuWuFei) FROM XiaoFeiDanEx WHERE JiaoBanHao = jb.JiaoBanHao),0)\n";
		sql += "    ,SumOfDiscount = ISNULL((SELECT SUM(ZheKouE) FROM XiaoFeiDanEx WHERE JiaoBanHao = jb.JiaoBanHao),0)\n";
		sql += "    ,SumOfIncome = ISNULL((SELECT SUM(ShiShouJinE) FROM XiaoFeiDanEx WHERE JiaoBanHao = jb.JiaoBanHao),0)\n";
		sql += "FROM JiaoBanXinXi jb\n";
		sql += "WHERE jb.JiaoBanHao = ?\n";
		// With no user, the staff ID and name are written as empty strings.
		executeUpdateSql(sql, stationName, getUser() == null ? "" : getUser().getStaffID(),
				getUser() == null ? "" : getUser().getStaffName(), getYingYeRiQi(), jiaoBanHao);
		return SUCCESS;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	private String stationID;
	private String stationName;
}
