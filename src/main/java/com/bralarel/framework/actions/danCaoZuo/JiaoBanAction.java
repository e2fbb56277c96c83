/*
 * Closes a cashier shift. The shift comes from setInJiaoBanHao, or else from the open shift of
 * stationID, and it must still be open. It is summarised through PreJiaoBanAction using the
 * station stored on the shift, then marked closed with its end time and the optional counted cash,
 * and a shift report print job is queued.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 交班：先预交班汇总，再关闭交班记录(记实交金额)，打印交班单。
 * setInJiaoBanHao 指定要交的班，否则为本工作站当前的班。
 */
public class JiaoBanAction extends ActionBase {
	public JiaoBanAction() {
		setQXKey("jieZhang");
	}

	@Override
	public String executeInner() {
		String jiaoBanHao = inJiaoBanHao;
		if (isNullStr(jiaoBanHao)) {
			// Alive <> 0 marks an open shift, and only the given station's record is looked up.
			String sql = "SELECT JiaoBanHao FROM JiaoBanXinXi WHERE Alive <> 0\n";
			sql += "      AND StationID = ?\n";
			jiaoBanHao = (String) executeSqlRetObj(sql, String.valueOf(stationID));
		}
		Byte alive = jiaoBanHao == null ? null : (Byte) executeSqlRetObj(
				"SELECT Alive FROM JiaoBanXinXi WHERE JiaoBanHao = ?\n", jiaoBanHao);
		if (alive == null || alive.byteValue() == 0) {
			return getMessage("JiaoBanAction.wuJiaoBan");
		}
		// The station comes from the shift record rather than setStationID, so an explicitly
		// chosen shift is summarised for its own station.
		String stID = (String) executeSqlRetObj("SELECT StationID FROM JiaoBanXinXi WHERE JiaoBanHao = ?\n", jiaoBanHao);
		PreJiaoBanAction pre = getActionManager().getPreJiaoBanAction();
		pre.setUser(getUser());
		pre.setStationID(stID);
		pre.setStationName(stationName);
		pre.executeInner();

		String sql = "UPDATE JiaoBanXinXi\n";
		sql += "SET Alive = 0\n";
		sql += "    ,EndTime = GETDATE()\n";
		// Without a counted amount, ShiJiJinE keeps its value and the parameter array carries only
		// the shift number.
		if (shiJiJinE != null) {
			sql += "    ,ShiJiJinE = ?\n";
		}
		sql += "WHERE JiaoBanHao = ?\n";
		executeUpdateSql(sql, shiJiJinE == null ? new Object[] { jiaoBanHao } : new Object[] { shiJiJinE, jiaoBanHao });

		createLMLPrintJob(PrintBillType.ShiftReport, getParas(jiaoBanHao), null);
		return SUCCESS;
	}

	/** 交班单打印参数 */
	public Map getParas(String jiaoBanHao) {
		Map paras = getComPara();
		paras.put("{@ShiftID}", jiaoBanHao);
		return paras;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setInJiaoBanHao(String inJiaoBanHao) {
		this.inJiaoBanHao = inJiaoBanHao;
	}

	public void setShiJiJinE(BigDecimal shiJiJinE) {
		this.shiJiJinE = shiJiJinE;
	}

	private String stationID;
	private String stationName;
	private String inJiaoBanHao;
	private BigDecimal shiJiJinE;
}
