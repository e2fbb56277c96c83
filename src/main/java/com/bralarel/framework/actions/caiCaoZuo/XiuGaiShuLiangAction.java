/*
 * Changes the effective quantity of one ordered line, optionally with a new unit, price,
 * DanGeTiCheng and ratio, and records the confirmation. It reads the line and checks the new
 * quantity against the day's remainder. The change is rejected only when stock is short and the
 * setting forbids ordering sold-out dishes. It then updates the row while keeping the previous
 * values, prints SLBGD unless the line is in DSD, and returns JiSuanDanAction's result.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 修改(确认)数量：把菜品的消费数量改为 bianGenShuLiang(单位、价格、提成、单位比率一起改)，记下原数量、单位、价格，
 * 标为已确认数量；已送单的菜给出品部门打数量变更单(SLBGD)，再重算消费单。
 */
public class XiuGaiShuLiangAction extends ActionBase {
	@Override
	public String executeInner() {
		String sql = "SELECT xfd.XiaoFeiDanID, xfcp.XiaFeiCaiPingID, xfcp.DianCaiShuLiang - ISNULL(xfcp.TuiCaiShuLiang,0)\n";
		sql += "       ,ISNULL(xfcp.DanWeiBiLv,1), xfcp.DanWei, xfcp.JiaGe, xfcp.SCZhuangTai\n";
		sql += "FROM XiaoFeiCaiPing xfcp\nINNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "WHERE xfcp.PID = ?\n";
		Object[] v = (Object[]) executeSqlRetObj(sql, xfcpPID);
		if (v == null) {
			return getMessage("XiuGaiShuLiangAction.wuCai");
		}
		String billID = (String) v[0];
		BigDecimal oldSl = (BigDecimal) v[2];
		// A null biLv keeps the line's stored ratio, with a null stored ratio read as 1.
		BigDecimal biLvTmp = biLv == null ? (BigDecimal) v[3] : biLv;

		List<ShuLiangGuQingServer.CaiInfoBase> gq = new ArrayList<ShuLiangGuQingServer.CaiInfoBase>();
		// The held amount uses the old ratio and the request uses the new one, so a unit change is
		// compared in default units. For example, 2 held at ratio 1 changed to 1 at ratio 3 needs
		// 3 against the remainder plus 2.
		if (ShuLiangGuQingServer.checkGuQing(gq, billID, (String) v[1], oldSl.multiply((BigDecimal) v[3]), bianGenShuLiang,
				biLvTmp, bieGenDanWei) && !ShuLiangGuQingServer.isGuQingKeYuDianCai()) {
			return ShuLiangGuQingServer.getTips(gq).toString();
		}

		sql = "UPDATE XiaoFeiCaiPing\n";
		// Adding back the returned quantity makes ordered - returned equal bianGenShuLiang; for
		// example, 1 returned and a new count of 4 stores 5.
		sql += "SET DianCaiShuLiang = ? + ISNULL(TuiCaiShuLiang,0)\n";
		sql += "    ,XiaoFeiShuLiang = ?\n";
		// LastBianGengShuLiang gets the old effective count. DanWei and JiaGe are read before this
		// statement changes them, because the SET sees pre-update values.
		sql += "    ,LastBianGengShuLiang = ?\n";
		sql += "    ,LastBianGengDanWei = DanWei\n";
		sql += "    ,LastPrice = JiaGe\n";
		List<Object> params = new ArrayList<Object>(Arrays.asList(bianGenShuLiang, bianGenShuLiang, oldSl));
		// Unit, price and DanGeTiCheng stay as they are when left null, but the ratio is always
		// written.
		if (bieGenDanWei != null) {
			sql += "    ,DanWei = ?\n";
			params.add(bieGenDanWei);
		}
		if (bianGenJiaGe != null) {
			sql += "    ,JiaGe = ?\n";
			params.add(bianGenJiaGe);
		}
		if (biaoGenTiCheng != null) {
			sql += "    ,DanGeTiCheng = ?\n";
			params.add(biaoGenTiCheng);
		}
		sql += "    ,DanWeiBiLv = ?\n";
		sql += "    ,SFQueRenShuLiang = 1\n";
		sql += "    ,ShuLiangQueRenYuan = ?\n";
		sql += "WHERE PID = ?\n";
		params.addAll(Arrays.asList(biLvTmp, getUser() == null ? "" : getUser().getStaffName(), xfcpPID));
		executeUpdateSql(sql, params.toArray());

		// Lines still in DSD get no print.
		if (!"DSD".equals(v[6])) {
			List<Integer> pids = new ArrayList<Integer>();
			pids.add(xfcpPID);
			createCPBMLDaYinRenWu(DanYinDanLeiXing.SLBGD, billID, pids);
		}

		JiSuanDanAction js = getActionManager().getJiSuanDanAction(billID);
		js.setUser(getUser());
		js.setXfdID(billID);
		return js.executeInner();
	}

	public void setXfcpPID(Integer xfcpPID) {
		this.xfcpPID = xfcpPID;
	}

	public void setBianGenShuLiang(BigDecimal bianGenShuLiang) {
		this.bianGenShuLiang = bianGenShuLiang;
	}

	public void setBieGenDanWei(String bieGenDanWei) {
		this.bieGenDanWei = bieGenDanWei;
	}

	public void setBianGenJiaGe(BigDecimal bianGenJiaGe) {
		this.bianGenJiaGe = bianGenJiaGe;
	}

	public void setBiaoGenTiCheng(BigDecimal biaoGenTiCheng) {
		this.biaoGenTiCheng = biaoGenTiCheng;
	}

	public void setBiLv(BigDecimal biLv) {
		this.biLv = biLv;
	}

	private Integer xfcpPID;
	private BigDecimal bianGenShuLiang;
	private String bieGenDanWei;
	private BigDecimal bianGenJiaGe;
	private BigDecimal biaoGenTiCheng;
	private BigDecimal biLv;
}
