/*
 * Queues a CDDCD print task for every dish on a bill whose status is neither DSD nor YTC; when
 * there is no such dish it returns a message instead.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.util.List;

/**
 * 重打点菜单：给出品部门重打消费单全部未退的已送单菜品，单据类型 CDDCD。
 */
public class ChongDaCaiPingAction extends ActionBase {
	@Override
	public String executeInner() {
		String sql = "SELECT xfcp.PID\nFROM XiaoFeiCaiPing xfcp\nINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		sql += "      AND xfcp.SCZhuangTai <> 'DSD' AND xfcp.SCZhuangTai <> 'YTC'\n";
		// A null xfdID becomes the string "null", which then finds no rows and returns the no-dish
		// message.
		List<Integer> pids = executeSqlRetList(sql, String.valueOf(xfdID));
		if (pids.isEmpty()) {
			return getMessage("CaiCaoZuo.wuKeCaoZuoCai");
		}
		createCPBMLDaYinRenWu(DanYinDanLeiXing.CDDCD, xfdID, pids);
		return SUCCESS;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	private String xfdID;
}
