/*
 * Returns part or all of one ordered line together with its dependent rows, then prints and
 * recalculates. It reads the line's bill and quantities and checks the requested count against
 * what can still be returned. One WHERE group covers the line, rows whose MainCai is the line,
 * and, when the whole remainder goes and the global setting is on, rows whose PeiCaiMainCai is the
 * line. PIDs are recorded before the update, amounts are written, fully returned rows are set to
 * YTC, TCD is printed for the recorded PIDs, and JiSuanDanAction's result is returned.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 退菜：菜品 xfcpPID 退 tuiCaiShuLiang 份，套餐子菜按比例一起退(参数开启时主菜的配菜全退)；
 * 全部退掉的菜状态为已退菜(YTC)。已送单的菜给出品部门打退菜单(TCD)，再重算消费单。
 */
public class TuiCaiAction extends ActionBase {
	public TuiCaiAction() {
		setQXKey("tuiCai");
	}

	@Override
	public String executeInner() {
		String sql = "SELECT xfd.XiaoFeiDanID, xfcp.DianCaiShuLiang, ISNULL(xfcp.TuiCaiShuLiang,0)\n";
		sql += "FROM XiaoFeiCaiPing xfcp\nINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfcp.PID = ?\n";
		Object[] v = (Object[]) executeSqlRetObj(sql, xfcpPID);
		if (v == null) {
			return getMessage("TuiCaiAction.wuCai");
		}
		String billID = (String) v[0];
		BigDecimal dcsl = (BigDecimal) v[1];
		BigDecimal keTui = dcsl.subtract((BigDecimal) v[2]);
		// Only 0 < count <= ordered - returned is accepted; for example, 3 ordered with 1 returned
		// allows 1 or 2.
		if (tuiCaiShuLiang == null || tuiCaiShuLiang.signum() <= 0 || tuiCaiShuLiang.compareTo(keTui) > 0) {
			return getMessage("TuiCaiAction.shuLiangCuoWu");
		}

		String where = "(PID = ? OR MainCai = ?";
		List<Object> wp = new ArrayList<Object>(Arrays.asList(xfcpPID, xfcpPID));
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ZhuCaiTuiCaiPeiCaiQuanBuTuiCai, false)
				&& tuiCaiShuLiang.compareTo(keTui) == 0) {
			where += " OR PeiCaiMainCai = ?";
			wp.add(xfcpPID);
		}
		where += ")";
		sql = String.format("SELECT PID FROM XiaoFeiCaiPing WHERE %s AND SCZhuangTai <> 'DSD' AND SCZhuangTai <> 'YTC'\n", where);
		// Collected before the updates, which end with these rows possibly in YTC; rows still in
		// DSD are left out of the print.
		List<Integer> sent = new ArrayList<Integer>(executeSqlRetList(sql, wp.toArray()));

		// 本菜与套餐子菜按比例退，配菜全退
		String benCi = "CASE WHEN PID = ? THEN ? WHEN MainCai = ? THEN DianCaiShuLiang * ? / ?\n";
		benCi += "          ELSE DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0) END";
		List<Object> benCiP = Arrays.asList((Object) xfcpPID, tuiCaiShuLiang, xfcpPID, tuiCaiShuLiang, dcsl);
		sql = "UPDATE XiaoFeiCaiPing\n";
		// Both SET expressions see pre-update values, so the ELSE branch yields the same remainder
		// in TuiCaiShuLiang and in BenCiTuiCaiSL.
		sql += String.format("SET TuiCaiShuLiang = ISNULL(TuiCaiShuLiang,0) + %s\n", benCi);
		sql += String.format("    ,BenCiTuiCaiSL = %s\n", benCi);
		sql += "    ,TuiCaiShiJian = GETDATE()\n";
		sql += "    ,TuiCaiRen = ?\n";
		sql += "    ,TuiCaiYuanYin = ?\n";
		sql += String.format("WHERE %s AND SCZhuangTai <> 'YTC'\n", where);
		// The CASE appears twice, so its five parameters are bound twice, followed by the person,
		// the reason and the WHERE parameters, in placeholder order.
		List<Object> p = new ArrayList<Object>(benCiP);
		p.addAll(benCiP);
		p.add(tuiCaiRen());
		p.add(isNullStr(tuiCaiYuanYing) ? "" : tuiCaiYuanYing);
		p.addAll(wp);
		executeUpdateSql(sql, p.toArray());
		// Runs after the amounts are written, so a row becomes YTC once its returned total reaches
		// its ordered count.
		sql = String.format("UPDATE XiaoFeiCaiPing SET SCZhuangTai = 'YTC' WHERE %s AND TuiCaiShuLiang >= DianCaiShuLiang\n", where);
		executeUpdateSql(sql, wp.toArray());

		createCPBMLDaYinRenWu(DanYinDanLeiXing.TCD, billID, sent);

		JiSuanDanAction js = getActionManager().getJiSuanDanAction(billID);
		js.setUser(getUser());
		js.setXfdID(billID);
		return js.executeInner();
	}

	private String tuiCaiRen() {
		if (!isNullStr(tuiCaiRen)) {
			return tuiCaiRen;
		}
		return getUser() == null ? "" : getUser().getStaffName();
	}

	public void setXfcpPID(Integer xfcpPID) {
		this.xfcpPID = xfcpPID;
	}

	public void setTuiCaiShuLiang(BigDecimal tuiCaiShuLiang) {
		this.tuiCaiShuLiang = tuiCaiShuLiang;
	}

	public void setTuiCaiYuanYing(String tuiCaiYuanYing) {
		this.tuiCaiYuanYing = tuiCaiYuanYing;
	}

	public void setTuiCaiRen(String tuiCaiRen) {
		this.tuiCaiRen = tuiCaiRen;
	}

	private Integer xfcpPID;
	private BigDecimal tuiCaiShuLiang;
	private String tuiCaiYuanYing;
	private String tuiCaiRen;
}
