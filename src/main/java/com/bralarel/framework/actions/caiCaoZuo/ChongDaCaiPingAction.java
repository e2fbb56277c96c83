package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.util.ArrayList;
import java.util.List;

/**
 * 重打点菜单：给出品部门重打消费单已送单的菜(caiPids 为空时为全部未退的已送单菜品)，单据类型 CDDCD。
 */
public class ChongDaCaiPingAction extends ActionBase {
	@Override
	public String executeInner() {
		List<Integer> pids = caiPids;
		if (pids == null || pids.isEmpty()) {
			String sql = "SELECT xfcp.PID\nFROM XiaoFeiCaiPing xfcp\nINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n", sqlText(xfdID));
			sql += "      AND xfcp.SCZhuangTai <> 'DSD' AND xfcp.SCZhuangTai <> 'YTC'\n";
			pids = new ArrayList<Integer>(executeSqlRetList(sql));
		}
		if (pids.isEmpty()) {
			return getMessage("CaiCaoZuo.wuKeCaoZuoCai");
		}
		createCPBMLDaYinRenWu(DanYinDanLeiXing.CDDCD, xfdID, pids);
		return SUCCESS;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	public void setCaiPids(List<Integer> caiPids) {
		this.caiPids = caiPids;
	}

	private String xfdID;
	private List<Integer> caiPids;
}
