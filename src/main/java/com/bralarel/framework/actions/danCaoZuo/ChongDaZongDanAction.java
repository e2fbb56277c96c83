/*
 * Reprints the full order slip (CDZD) for a bill with all its dishes, reading the live tables when
 * the bill is still open and the Ex tables otherwise.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.util.ArrayList;
import java.util.List;

/**
 * 重打总单：当前单或已结账的历史单，全部菜品打一张总单到前台。
 */
public class ChongDaZongDanAction extends ActionBase {
	@Override
	public String executeInner() {
		boolean live = executeSqlRetObj("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", String.valueOf(xfdID)) != null;
		String ex = live ? "" : "Ex";
		String sql = String.format("SELECT xfcp.PID FROM XiaoFeiCaiPing%s xfcp INNER JOIN XiaoFeiDan%s xfd ON xfcp.XiaoFeiD = xfd.PID\n", ex, ex);
		sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		List<Integer> pids = new ArrayList<Integer>(executeSqlRetList(sql, String.valueOf(xfdID)));
		// An open bill with no dishes still goes to print; only a history bill with no dish rows
		// is rejected.
		if (!live && pids.isEmpty()) {
			return getMessage("JiSuanDanAction.danBuCunZai");
		}
		createLMLDaYinRenWu(DanYinDanLeiXing.CDZD, xfdID, pids, false, live);
		return SUCCESS;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	private String xfdID;
}
