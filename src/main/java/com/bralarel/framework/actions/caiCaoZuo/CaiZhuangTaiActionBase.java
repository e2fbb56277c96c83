/*
 * Shared by actions that move dishes from one set of SCZhuangTai statuses to another and print a
 * slip for them. A subclass calls changeStatus from its executeInner after xfcpPID or xfdID is
 * set. With xfcpPID the change covers one dish and its set-meal children; without it, every
 * matching dish on the bill.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 催菜、叫起、起菜、上菜(一道菜或全单)共用：把状态为 fromStatus 之一的菜品改为 toStatus，
 * 给出品部门打对应的通知单。一道菜时套餐子菜随主菜一起改(叫起时按参数配菜也一起叫起)。
 */
public abstract class CaiZhuangTaiActionBase extends ActionBase {
	/**
	 * fromStatus is pasted into IN (...) and setSql into the SET clause as literal SQL text; a
	 * null lx skips printing.
	 */
	protected String changeStatus(String fromStatus, String setSql, DanYinDanLeiXing lx) {
		String sql = "SELECT xfcp.PID, xfd.XiaoFeiDanID\n";
		sql += "FROM XiaoFeiCaiPing xfcp\nINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// A null xfdID is turned into the string "null" here, so it matches no bill rather than
		// failing.
		Object[] params = { String.valueOf(xfdID) };
		if (xfcpPID != null) {
			sql += "WHERE (xfcp.PID = ? OR xfcp.MainCai = ?";
			params = new Object[] { xfcpPID, xfcpPID };
			// 叫起主菜时，参数"主菜叫起配菜全部叫起"开启则配菜一起叫起
			if (lx == DanYinDanLeiXing.JQD && QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi, false)) {
				sql += " OR xfcp.PeiCaiMainCai = ?";
				params = new Object[] { xfcpPID, xfcpPID, xfcpPID };
			}
			sql += ")\n";
		} else {
			sql += "WHERE xfd.XiaoFeiDanID = ?\n";
		}
		sql += String.format("      AND xfcp.SCZhuangTai IN (%s)\n", fromStatus);
		// Rows whose ordered quantity is fully returned are left out.
		sql += "      AND xfcp.DianCaiShuLiang > ISNULL(xfcp.TuiCaiShuLiang,0)\n";
		List<Object[]> data = executeSqlRetList(sql, params);
		if (data.isEmpty()) {
			return getMessage("CaiCaoZuo.wuKeCaoZuoCai");
		}
		List<Integer> pids = new ArrayList<Integer>();
		for (Object[] v : data) {
			pids.add((Integer) v[0]);
		}
		// All selected rows are updated in one statement, with one placeholder per PID.
		executeUpdateSql(String.format("UPDATE XiaoFeiCaiPing\nSET %s\nWHERE PID IN (%s)\n", setSql, sqlMarks(pids.size())), pids.toArray());
		if (lx != null) {
			// The slip is filed under the bill ID of the first selected row.
			createCPBMLDaYinRenWu(lx, (String) data.get(0)[1], pids);
		}
		return SUCCESS;
	}

	public void setXfcpPID(Integer xfcpPID) {
		this.xfcpPID = xfcpPID;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	private Integer xfcpPID;
	private String xfdID;
}
