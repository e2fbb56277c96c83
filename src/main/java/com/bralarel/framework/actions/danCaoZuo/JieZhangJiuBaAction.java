/*
 * Bar settlement by order batch. With no batch set, the whole bill is settled as JieZhangAction
 * does. With a batch, the bill is recomputed and that batch is checked and stamped. Once every
 * unsettled batch that has items is settled, the whole bill is settled in SSJZ mode.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.Prn_WorkStation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 酒吧结账：按点菜批次(Bi_DianCaiPiCi)结账；单上所有有菜的批次都结清后，整单按常规结账转入历史单。
 */
public class JieZhangJiuBaAction extends JieZhangAction {
	@Override
	public String executeInner() {
		if (piCiPid == null) {
			return super.executeInner();
		}
		Object[] pici = (Object[]) executeSqlRetObj(
				"SELECT xfd.XiaoFeiDanID, pici.YingShouJinE FROM Bi_DianCaiPiCi pici INNER JOIN XiaoFeiDan xfd ON pici.XiaoFeiD = xfd.PID WHERE pici.OrgPid = ?\n", piCiPid);
		if (pici == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		xfdID = (String) pici[0];
		JiSuanDanAction js = getActionManager().getJiSuanDanAction(xfdID);
		js.setXfdID(xfdID);
		String ret = js.executeInner();
		if (ret != SUCCESS) {
			return ret;
		}
		BigDecimal ysje = (BigDecimal) executeSqlRetObj("SELECT ISNULL(YingShouJinE,0) FROM Bi_DianCaiPiCi WHERE OrgPid = ?\n", piCiPid);
		// Only payments tagged with this batch count toward it.
		BigDecimal sdje = (BigDecimal) executeSqlRetObj("SELECT SUM(HSJinE) FROM FuKuanQingKuang WHERE DianCaiPiCi = ?\n", piCiPid);
		if (sdje == null) {
			sdje = BigDecimal.ZERO;
		}
		// Example: with 80 due and 100 paid on the batch, the check passes and the batch gets
		// ShouDaoJinE 100 and ZhaoHuiJinE 20; with only 60 paid, CGJZ is refused.
		if (jzfs == JieZhangFangShi.CGJZ && sdje.compareTo(ysje) < 0) {
			return getMessage("JieZhangAction.fuKuanBuZu");
		}
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		String sql = "UPDATE Bi_DianCaiPiCi\n";
		sql += "SET MaiDanZhuangTai = 'YJZ'\n";
		sql += "    ,ShiShouJinE = YingShouJinE\n";
		sql += "    ,ShouDaoJinE = ?\n";
		sql += "    ,ZhaoHuiJinE = ? - YingShouJinE\n";
		sql += "    ,JieZhangFangShi = ?\n";
		sql += "    ,EndTime = GETDATE()\n";
		sql += "    ,ShouYinRen = ?\n";
		List<Object> params = new ArrayList<Object>(Arrays.asList(sdje, sdje, String.valueOf(jzfs), getUser().getStaffName()));
		// Station and shift fields are written only when a workstation is configured.
		if (ws != null) {
			sql += "    ,StationID = ?\n";
			sql += "    ,StationName = ?\n";
			sql += "    ,JiaoBanHao = ?\n";
			params.addAll(Arrays.asList(ws.getID(), ws.getName(), getJiaoBanHao(ws.getID())));
		}
		sql += "WHERE OrgPid = ?\n";
		params.add(piCiPid);
		executeUpdateSql(sql, params.toArray());

		sql = "SELECT COUNT(1) FROM Bi_DianCaiPiCi pici INNER JOIN XiaoFeiDan xfd ON pici.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ? AND ISNULL(pici.MaiDanZhuangTai,'') <> 'YJZ'\n";
		sql += "      AND EXISTS (SELECT 1 FROM XiaoFeiCaiPing xfcp WHERE xfcp.DianCaiPiCi = pici.OrgPid)\n";
		if (((Number) executeSqlRetObj(sql, xfdID)).intValue() == 0) {
			// super.executeInner is JieZhangAction's, so this does not loop back here. SSJZ takes
			// the payments as collected, with no change and no shortfall check, and jzfs stays
			// SSJZ on this instance.
			setJzfs(JieZhangFangShi.SSJZ);
			return super.executeInner();
		}
		return SUCCESS;
	}

	public void setPiCiPid(Integer piCiPid) {
		this.piCiPid = piCiPid;
	}

	private Integer piCiPid;
}
