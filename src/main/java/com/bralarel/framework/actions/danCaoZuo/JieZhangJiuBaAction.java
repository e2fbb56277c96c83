package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.Prn_WorkStation;

import java.math.BigDecimal;

/**
 * 酒吧结账：按点菜批次(Bi_DianCaiPiCi)结账；单上所有有菜的批次都结清后，整单按常规结账转入历史单。
 */
public class JieZhangJiuBaAction extends JieZhangAction {
	@Override
	public String executeInner() {
		if (piCiPid == null) {
			return super.executeInner();
		}
		Object[] pici = (Object[]) executeSqlRetObj(String.format(
				"SELECT xfd.XiaoFeiDanID, pici.YingShouJinE FROM Bi_DianCaiPiCi pici INNER JOIN XiaoFeiDan xfd ON pici.XiaoFeiD = xfd.PID WHERE pici.OrgPid = %d\n", piCiPid));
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
		BigDecimal ysje = (BigDecimal) executeSqlRetObj(String.format("SELECT ISNULL(YingShouJinE,0) FROM Bi_DianCaiPiCi WHERE OrgPid = %d\n", piCiPid));
		BigDecimal sdje = (BigDecimal) executeSqlRetObj(String.format("SELECT SUM(HSJinE) FROM FuKuanQingKuang WHERE DianCaiPiCi = %d\n", piCiPid));
		if (sdje == null) {
			sdje = BigDecimal.ZERO;
		}
		if (jzfs == JieZhangFangShi.CGJZ && sdje.compareTo(ysje) < 0) {
			return getMessage("JieZhangAction.fuKuanBuZu");
		}
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		String sql = "UPDATE Bi_DianCaiPiCi\n";
		sql += "SET MaiDanZhuangTai = 'YJZ'\n";
		sql += "    ,ShiShouJinE = YingShouJinE\n";
		sql += String.format("    ,ShouDaoJinE = %s\n", sdje);
		sql += String.format("    ,ZhaoHuiJinE = %s - YingShouJinE\n", sdje);
		sql += String.format("    ,JieZhangFangShi = '%s'\n", jzfs);
		sql += "    ,EndTime = GETDATE()\n";
		sql += String.format("    ,ShouYinRen = '%s'\n", sqlText(getUser().getStaffName()));
		if (ws != null) {
			sql += String.format("    ,StationID = '%s'\n", sqlText(ws.getID()));
			sql += String.format("    ,StationName = '%s'\n", sqlText(ws.getName()));
			sql += String.format("    ,JiaoBanHao = '%s'\n", sqlText(getJiaoBanHao(ws.getID())));
		}
		sql += String.format("WHERE OrgPid = %d\n", piCiPid);
		executeUpdateSql(sql);

		sql = "SELECT COUNT(1) FROM Bi_DianCaiPiCi pici INNER JOIN XiaoFeiDan xfd ON pici.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s' AND ISNULL(pici.MaiDanZhuangTai,'') <> 'YJZ'\n", sqlText(xfdID));
		sql += "      AND EXISTS (SELECT 1 FROM XiaoFeiCaiPing xfcp WHERE xfcp.DianCaiPiCi = pici.OrgPid)\n";
		if (((Number) executeSqlRetObj(sql)).intValue() == 0) {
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
