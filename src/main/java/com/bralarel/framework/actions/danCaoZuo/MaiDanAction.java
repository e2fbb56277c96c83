/*
 * Pre-settles a bill found by name. The bill is recomputed through JiSuanDanAction.execute, which
 * takes its locks, then stamped with status YDYYMD, the user, the time and a raised count, and a
 * pre-settle print job is queued.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.util.ArrayList;

/**
 * 买单(预结)：重算消费单，记录买单人、时间与次数，状态改为已接受买单(YDYYMD)，打印预结单。
 */
public class MaiDanAction extends ActionBase {
	public MaiDanAction() {
		setQXKey("maiDan");
	}

	@Override
	public String executeInner() {
		// Bills are ordered by PID descending, so the newest bill with this name comes first.
		String xfdID = (String) executeSqlRetObj(
				"SELECT XiaoFeiDanID FROM XiaoFeiDan WHERE XiaoFeiDanName = ? ORDER BY PID DESC\n", String.valueOf(xfdName));
		if (xfdID == null) {
			return getMessage("JiSuanDanAction.danBuCunZai");
		}
		JiSuanDanAction js = getActionManager().getJiSuanDanAction(xfdID);
		js.setUser(getUser());
		js.setXfdID(xfdID);
		String ret = js.execute();
		if (ret != SUCCESS) {
			return ret;
		}
		String sql = "UPDATE XiaoFeiDan\n";
		sql += "SET MaiDanZhuangTai = 'YDYYMD'\n";
		sql += "    ,MaiDanRen = ?\n";
		sql += "    ,MaiDanShiJian = GETDATE()\n";
		// A null count is treated as 0, so the first pre-settle stores 1.
		sql += "    ,MaiDanCiShu = ISNULL(MaiDanCiShu,0) + 1\n";
		sql += "WHERE XiaoFeiDanID = ?\n";
		executeUpdateSql(sql, getUser() == null ? "" : getUser().getStaffName(), xfdID);
		createLMLDaYinRenWu(DanYinDanLeiXing.MD, xfdID, new ArrayList<Integer>(), true, true);
		return SUCCESS;
	}

	public void setXfdName(String xfdName) {
		this.xfdName = xfdName;
	}

	private String xfdName;
}
