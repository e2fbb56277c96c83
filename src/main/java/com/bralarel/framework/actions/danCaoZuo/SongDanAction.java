/*
 * Sends a bill's waiting items to the kitchen. The bill is found by ID, or failing that by the
 * newest bill with the given name. Its DSD items are split by whether they carry the no-print
 * requirement, print jobs are queued, and then all DSD items become YSD with a send time. ex()
 * supplies the table suffix, so a subclass can run the same steps on the history tables.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.util.ArrayList;
import java.util.List;

/**
 * 送单：把单上待送(DSD)的菜品送到厨房：出品部门点菜单、划菜记录单，菜品状态改为已送(YSD)。<br>
 * 要求为"不打印"的菜品只改状态不出单。单由 setXfdID 或 setXfdName 指定。
 */
public class SongDanAction extends ActionBase {
	public SongDanAction() {
		setQXKey("songDan");
	}

	/** 单据表后缀：当前单为空，结账后(历史单)为 Ex */
	protected String ex() {
		return "";
	}

	@Override
	public String executeInner() {
		String ex = ex();
		if (isNullStr(xfdID)) {
			xfdID = (String) executeSqlRetObj(String.format(
					"SELECT XiaoFeiDanID FROM XiaoFeiDan%s WHERE XiaoFeiDanName = ? ORDER BY PID DESC\n", ex), String.valueOf(xfdName));
		}
		Integer xfdPID = xfdID == null ? null : (Integer) executeSqlRetObj(String.format(
				"SELECT PID FROM XiaoFeiDan%s WHERE XiaoFeiDanID = ?\n", ex), xfdID);
		if (xfdPID == null) {
			return getMessage("SongDanAction.danBuCunZai");
		}
		// The requirement name compared is the localised message text, so it must match the name
		// stored on the item's requirement.
		String buDaYin = getMessage("DianCaiDlg.buDaYing");
		String sql = "SELECT xfcp.PID\n";
		sql += "       ,CASE WHEN EXISTS (SELECT 1 FROM CaiShiFa" + ex + " csf INNER JOIN YaoQiuInShiFa" + ex + " yq ON csf.PID = yq.ShiFa\n";
		sql += "                          WHERE csf.Cai = xfcp.PID AND yq.Name = ?) THEN 1 ELSE 0 END\n";
		sql += String.format("FROM XiaoFeiCaiPing%s xfcp\n", ex);
		sql += "WHERE xfcp.XiaoFeiD = ? AND xfcp.SCZhuangTai = 'DSD'\n";
		sql += "ORDER BY xfcp.PID\n";
		List<Object[]> data = executeSqlRetList(sql, buDaYin, xfdPID);
		List<Integer> caiPids = new ArrayList<Integer>();
		List<Integer> caiPidsPrint = new ArrayList<Integer>();
		// Example: waiting items A, B and C with B marked no-print give caiPids [A, B, C] and
		// caiPidsPrint [A, C]. B gets no department slip but is still marked sent.
		for (Object[] v : data) {
			caiPids.add((Integer) v[0]);
			if (((Number) v[1]).intValue() == 0) {
				caiPidsPrint.add((Integer) v[0]);
			}
		}
		// With nothing waiting, no jobs are created and nothing is updated.
		if (caiPids.isEmpty()) {
			return SUCCESS;
		}
		Boolean live = ex.length() == 0;
		createCPBMLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, caiPidsPrint, live);
		createHCJLDaYinRenWu(DanYinDanLeiXing.DCD, xfdID, caiPids, live);

		sql = String.format("UPDATE XiaoFeiCaiPing%s\n", ex);
		sql += "SET SCZhuangTai = 'YSD'\n";
		sql += "    ,XiaDanShiJian = GETDATE()\n";
		sql += "WHERE XiaoFeiD = ? AND SCZhuangTai = 'DSD'\n";
		executeUpdateSql(sql, xfdPID);
		return SUCCESS;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	public String getXfdID() {
		return xfdID;
	}

	public void setXfdName(String xfdName) {
		this.xfdName = xfdName;
	}

	private String xfdID;
	private String xfdName;
}
