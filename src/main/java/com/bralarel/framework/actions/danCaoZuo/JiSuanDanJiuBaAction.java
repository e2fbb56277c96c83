/*
 * Bar-mode recompute: after the normal bill calculation, each unsettled order batch's food,
 * service, discount and due totals are rewritten from the bill items linked to that batch.
 */
package com.bralarel.framework.actions.danCaoZuo;

/**
 * 酒吧模式计算：整单计算后，再按点菜批次(Bi_DianCaiPiCi)汇总各批次的金额。
 */
public class JiSuanDanJiuBaAction extends JiSuanDanAction {
	@Override
	public String executeInner() {
		String ret = super.executeInner();
		if (ret != SUCCESS) {
			return ret;
		}
		// Template for a per-batch sum over non-gift items, where ISNULL makes a batch with no
		// items total 0. Each column below plugs a different expression into %s.
		String sum = "(SELECT ISNULL(SUM(%s),0) FROM XiaoFeiCaiPing xfcp WHERE xfcp.DianCaiPiCi = pici.OrgPid AND xfcp.ZengSong <> 1)";
		String sql = "UPDATE Bi_DianCaiPiCi\n";
		sql += "SET ShiPingFei = " + String.format(sum, "xfcp.ShiPinFei + xfcp.JiaGongFei") + "\n";
		sql += "    ,FuWuFei = " + String.format(sum, "xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei") + "\n";
		sql += "    ,ZheKouE = " + String.format(sum, "xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE") + "\n";
		sql += "    ,YingShouJinE = " + String.format(sum,
				"xfcp.ShiPinFei + xfcp.JiaGongFei + xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei - xfcp.ShiPinZheKuoE - xfcp.JiaGongZheKuoE") + "\n";
		sql += "FROM Bi_DianCaiPiCi pici\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON pici.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		sql += "      AND ISNULL(pici.MaiDanZhuangTai,'') <> 'YJZ'\n";
		executeUpdateSql(sql, String.valueOf(getXfdID()));
		return SUCCESS;
	}
}
