package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.math.BigDecimal;
import java.util.ArrayList;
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
		sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID);
		Object[] v = (Object[]) executeSqlRetObj(sql);
		if (v == null) {
			return getMessage("TuiCaiAction.wuCai");
		}
		String billID = (String) v[0];
		BigDecimal dcsl = (BigDecimal) v[1];
		BigDecimal keTui = dcsl.subtract((BigDecimal) v[2]);
		if (tuiCaiShuLiang == null || tuiCaiShuLiang.signum() <= 0 || tuiCaiShuLiang.compareTo(keTui) > 0) {
			return getMessage("TuiCaiAction.shuLiangCuoWu");
		}

		String where = String.format("(PID = %d OR MainCai = %d", xfcpPID, xfcpPID);
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_ZhuCaiTuiCaiPeiCaiQuanBuTuiCai, false)
				&& tuiCaiShuLiang.compareTo(keTui) == 0) {
			where += String.format(" OR PeiCaiMainCai = %d", xfcpPID);
		}
		where += ")";
		sql = String.format("SELECT PID FROM XiaoFeiCaiPing WHERE %s AND SCZhuangTai <> 'DSD' AND SCZhuangTai <> 'YTC'\n", where);
		List<Integer> sent = new ArrayList<Integer>(executeSqlRetList(sql));

		// 本菜与套餐子菜按比例退，配菜全退
		String benCi = String.format("CASE WHEN PID = %d THEN %s WHEN MainCai = %d THEN DianCaiShuLiang * %s / %s\n", xfcpPID,
				tuiCaiShuLiang.toString(), xfcpPID, tuiCaiShuLiang.toString(), dcsl.toString());
		benCi += "          ELSE DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0) END";
		sql = "UPDATE XiaoFeiCaiPing\n";
		sql += String.format("SET TuiCaiShuLiang = ISNULL(TuiCaiShuLiang,0) + %s\n", benCi);
		sql += String.format("    ,BenCiTuiCaiSL = %s\n", benCi);
		sql += "    ,TuiCaiShiJian = GETDATE()\n";
		sql += String.format("    ,TuiCaiRen = '%s'\n", sqlText(tuiCaiRen()));
		sql += String.format("    ,TuiCaiYuanYin = '%s'\n", isNullStr(tuiCaiYuanYing) ? "" : sqlText(tuiCaiYuanYing));
		sql += String.format("WHERE %s AND SCZhuangTai <> 'YTC'\n", where);
		executeUpdateSql(sql);
		sql = String.format("UPDATE XiaoFeiCaiPing SET SCZhuangTai = 'YTC' WHERE %s AND TuiCaiShuLiang >= DianCaiShuLiang\n", where);
		executeUpdateSql(sql);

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
