/*
 * Returns every still-returnable dish on a bill in one UPDATE, then prints and recalculates. It
 * resolves the bill's PID from its XiaoFeiDanID. Before the update it collects the PIDs of
 * affected rows that are not in DSD, because afterwards every one of them is YTC. It then writes
 * the remaining quantity into BenCiTuiCaiSL and marks the rows YTC. Those PIDs go to
 * createCPBMLDaYinRenWu with TCD, and the method returns JiSuanDanAction's result for the same
 * bill.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.util.ArrayList;
import java.util.List;

/**
 * 全单退菜：消费单的菜全部退掉(已退菜 YTC)，已送单的菜给出品部门打退菜单(TCD)，再重算消费单。
 */
public class QuanDanTuiCaiAction extends ActionBase {
	public QuanDanTuiCaiAction() {
		setQXKey("tuiCai");
	}

	@Override
	public String executeInner() {
		Integer xfdPID = (Integer) executeSqlRetObj("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", String.valueOf(xfdId));
		if (xfdPID == null) {
			return getMessage("DianCaiAction.wuDan");
		}
		// Rows already in YTC, or with nothing left to return (ordered <= returned, with a null
		// returned quantity counted as 0), are excluded from both the PID query and the update.
		String where = "XiaoFeiD = ? AND SCZhuangTai <> 'YTC' AND DianCaiShuLiang > ISNULL(TuiCaiShuLiang,0)";
		List<Integer> sent = new ArrayList<Integer>(executeSqlRetList(
				String.format("SELECT PID FROM XiaoFeiCaiPing WHERE %s AND SCZhuangTai <> 'DSD'\n", where), xfdPID));
		// An explicitly set person wins; otherwise the logged-in staff name is used, or an empty
		// string when there is no user.
		String ren = !isNullStr(tuiCaiRen) ? tuiCaiRen : (getUser() == null ? "" : getUser().getStaffName());
		String sql = "UPDATE XiaoFeiCaiPing\n";
		// SQL Server evaluates every SET expression on pre-update values, so this uses the old
		// TuiCaiShuLiang. For example, ordered 3 and returned 1 gives BenCiTuiCaiSL 2, and
		// TuiCaiShuLiang then becomes 3.
		sql += "SET BenCiTuiCaiSL = DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0)\n";
		sql += "    ,TuiCaiShuLiang = DianCaiShuLiang\n";
		sql += "    ,SCZhuangTai = 'YTC'\n";
		sql += "    ,TuiCaiShiJian = GETDATE()\n";
		sql += "    ,TuiCaiRen = ?\n";
		sql += "    ,TuiCaiYuanYin = ?\n";
		sql += String.format("WHERE %s\n", where);
		executeUpdateSql(sql, ren, isNullStr(tuiCaiYuanYing) ? "" : tuiCaiYuanYing, xfdPID);

		createCPBMLDaYinRenWu(DanYinDanLeiXing.TCD, xfdId, sent);

		JiSuanDanAction js = getActionManager().getJiSuanDanAction(xfdId);
		js.setUser(getUser());
		js.setXfdID(xfdId);
		return js.executeInner();
	}

	public void setXfdId(String xfdId) {
		this.xfdId = xfdId;
	}

	public void setTuiCaiYuanYing(String tuiCaiYuanYing) {
		this.tuiCaiYuanYing = tuiCaiYuanYing;
	}

	public void setTuiCaiRen(String tuiCaiRen) {
		this.tuiCaiRen = tuiCaiRen;
	}

	private String xfdId;
	private String tuiCaiYuanYing;
	private String tuiCaiRen;
}
