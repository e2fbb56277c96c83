/*
 * Settles a bill. The bill is recomputed, and payment rows are prepared according to the settle
 * mode. Member card steps are delegated to a SnackJieZhangAction bound to the same bill, and the
 * bill row is stamped settled with its amounts, cashier, workstation and shift. Member totals,
 * real income, auto-upgrade, the move to history and the bill print follow. xfdPID is set at the
 * start and read by movBillToBillEx.
 */
package com.bralarel.framework.actions.danCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.AutoUpgMB;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.DanYinDanLeiXing;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.beans.SmsMsgType;
import com.bralarel.framework.comUtil.BillOperator;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.sms.SmsMsgMaker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结账：先重算消费单，再按结账方式处理付款：<br>
 * CGJZ 常规结账(付款须够应收，找零记在可找零付款上)、SSJZ 实收结账(不找零)、KSJZ 快速结账(以默认现金方式收应收)、LJZ 零结账(删除付款)。<br>
 * 然后记交班号与收银信息；会员卡扣款与资金明细、积分、积分转现由快餐结账(SnackJieZhangAction)的同一步骤处理，会员累计消费与消费次数记入会员与 Crm_MbModInfo；
 * 再算真实收入、会员自动升级、转入历史单，并打印结账单。
 */
public class JieZhangAction extends ActionBase {
	public JieZhangAction() {
		setQXKey("jieZhang");
	}

	@Override
	public String executeInner() {
		Object[] bill = (Object[]) executeSqlRetObj(
				"SELECT PID, TaiQuHao FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", String.valueOf(xfdID));
		if (bill == null) {
			return getMessage("JieZhangAction.danBuCunZai");
		}
		xfdPID = (Integer) bill[0];
		// Without a configured workstation nothing is written, because its ID and name are needed
		// for the settle stamp and the shift number.
		Prn_WorkStation ws = getQjcsManager().getWorkstation();
		if (ws == null) {
			return getMessage("NoCfgWS");
		}
		JiSuanDanAction js = getActionManager().getJiSuanDanAction(xfdID);
		js.setUser(getUser());
		js.setXfdID(xfdID);
		// executeInner is called directly, so JiSuanDanAction's own auth check and locks in
		// execute are not applied here.
		String ret = js.executeInner();
		if (ret != SUCCESS) {
			return ret;
		}

		SnackJieZhangAction hyAction = getActionManager().getSnackJieZhangAction();
		hyAction.setUser(getUser());
		hyAction.setXfdID(xfdID);
		hyAction.setXfdPID(xfdPID);

		String sql;
		BigDecimal sdje = BigDecimal.ZERO;
		switch (jzfs) {
		case LJZ:
			// LJZ removes every payment, and the bill is later stamped with 0 received and 0 paid.
			executeUpdateSql("DELETE FROM FuKuanQingKuang WHERE XiaoFeiD = ?\n", xfdPID);
			break;
		case KSJZ:
			executeUpdateSql("DELETE FROM FuKuanQingKuang WHERE XiaoFeiD = ?\n", xfdPID);
			sql = "INSERT INTO FuKuanQingKuang (XiaoFeiD, FuKuanQingKuangID, FuKuanQingKuangName, ZhiFuJinE, HuiLv, HSJinE\n";
			sql += "       ,Exchangable, Type, ZhaoHuiJinE, ShiShouJinE, ShouYinYuan)\n";
			// KSJZ replaces all payments with one row that pays the full amount due, with no
			// change, by the FX method with the lowest ID. If no FX method exists, no row is
			// inserted.
			sql += "SELECT TOP 1 xfd.PID, zffs.ZhiFuFangShiID, zffs.ZhiFuFangShiName, xfd.YingShouJinE, 1, xfd.YingShouJinE\n";
			sql += "       ,zffs.AlloweFare, zffs.Type, 0, xfd.YingShouJinE, ?\n";
			sql += "FROM ZhiFuFangShi zffs, XiaoFeiDan xfd\n";
			sql += "WHERE zffs.Type = 'FX' AND xfd.PID = ?\n";
			sql += "ORDER BY zffs.ZhiFuFangShiID\n";
			executeUpdateSql(sql, getUser().getStaffName(), xfdPID);
			sdje = (BigDecimal) executeSqlRetObj("SELECT YingShouJinE FROM XiaoFeiDan WHERE PID = ?\n", xfdPID);
			break;
		default:
			sdje = (BigDecimal) executeSqlRetObj("SELECT SUM(HSJinE) FROM FuKuanQingKuang WHERE XiaoFeiD = ?\n", xfdPID);
			if (sdje == null) {
				sdje = BigDecimal.ZERO;
			}
			BigDecimal ysje = (BigDecimal) executeSqlRetObj("SELECT YingShouJinE FROM XiaoFeiDan WHERE PID = ?\n", xfdPID);
			// Only CGJZ rejects underpayment; SSJZ and any other mode in this branch go on with
			// whatever was paid.
			if (jzfs == JieZhangFangShi.CGJZ && sdje.compareTo(ysje) < 0) {
				return getMessage("JieZhangAction.fuKuanBuZu");
			}
			if (jzfs == JieZhangFangShi.SSJZ) {
				executeUpdateSql("UPDATE FuKuanQingKuang SET ZhaoHuiJinE = 0, ShiShouJinE = HSJinE WHERE XiaoFeiD = ?\n", xfdPID);
			} else {
				Integer exPid = (Integer) executeSqlRetObj(
						"SELECT PID FROM FuKuanQingKuang WHERE XiaoFeiD = ? AND Exchangable = 1 ORDER BY PID DESC\n", xfdPID);
				// Example: cash 100 (exchangeable) and card 50 against 130 due give sdje 150 and
				// change 20. The change goes on the newest exchangeable row, whose ShiShouJinE
				// becomes 80. With no exchangeable row, -1 matches no PID and every row keeps
				// HSJinE.
				BigDecimal zhje = sdje.subtract(ysje);
				sql = "UPDATE FuKuanQingKuang\n";
				sql += "SET ZhaoHuiJinE = CASE WHEN PID = ? THEN ? ELSE 0 END\n";
				sql += "    ,ShiShouJinE = HSJinE - CASE WHEN PID = ? THEN ? ELSE 0 END\n";
				sql += "WHERE XiaoFeiD = ?\n";
				Integer ex = exPid == null ? -1 : exPid;
				executeUpdateSql(sql, ex, zhje, ex, zhje, xfdPID);
			}
			// 分店会员卡付款同步到服务端
			ret = hyAction.processIDK_FKQK_LS_JZ(xfdID);
			// This sync runs only for modes that reach this branch, so LJZ and KSJZ skip it.
			if (ret != SUCCESS) {
				return ret;
			}
			break;
		}

		// The external card system deducts before the bill is settled, so a rejection leaves the
		// bill open.
		ret = hyAction.processHYK_FKQKYLC();
		if (ret != SUCCESS) {
			return ret;
		}

		// The one-card hook runs only when this setting is on. The base method returns SUCCESS, so
		// it does something only if a subclass overrides it.
		if (QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, false)) {
			ret = processHYK_FKQKYiKaYi();
			if (ret != SUCCESS) {
				return ret;
			}
		}

		// LJZ bills get an empty shift number, so they stay out of the shift totals that
		// PreJiaoBanAction sums by JiaoBanHao.
		String jiaoBanHao = jzfs == JieZhangFangShi.LJZ ? "" : getJiaoBanHao(ws.getID());
		boolean ljz = jzfs == JieZhangFangShi.LJZ;
		boolean ssjz = jzfs == JieZhangFangShi.SSJZ;
		sql = "UPDATE XiaoFeiDan\n";
		sql += "SET MaiDanZhuangTai = 'YJZ'\n";
		// ShiShouJinE is 0 for LJZ, the amount paid for SSJZ, and the amount due otherwise.
		sql += ljz ? "    ,ShiShouJinE = 0\n" : (ssjz ? "    ,ShiShouJinE = ?\n" : "    ,ShiShouJinE = YingShouJinE\n");
		sql += "    ,ShouDaoJinE = ?\n";
		sql += (ljz || ssjz) ? "    ,ZhaoHuiJinE = 0\n" : "    ,ZhaoHuiJinE = ? - YingShouJinE\n";
		sql += "    ,JieZhangShiJian = GETDATE()\n";
		sql += "    ,FirstJieZhangShiJian = ISNULL(FirstJieZhangShiJian, GETDATE())\n";
		sql += "    ,JieZhangFangShi = ?\n";
		sql += "    ,ShouYinRen = ?\n";
		sql += "    ,StationID = ?\n";
		sql += "    ,StationName = ?\n";
		sql += "    ,FirstStationID = ISNULL(FirstStationID, ?)\n";
		sql += "    ,JiaoBanHao = ?\n";
		sql += "    ,Upload = 0\n";
		sql += "WHERE PID = ?\n";
		// getUser() must be non-null here for every mode.
		Object[] p = { String.valueOf(jzfs), getUser().getStaffName(), ws.getID(), ws.getName(), ws.getID(), jiaoBanHao, xfdPID };
		// Parameters follow the placeholders in order: the SSJZ ShiShouJinE, then ShouDaoJinE,
		// then the change base when the mode is neither LJZ nor SSJZ, then the fixed values. For
		// example, CGJZ with 150 paid gives 150, 150, the mode and so on, so ZhaoHuiJinE = 150 -
		// 130 = 20.
		List<Object> params = new ArrayList<Object>();
		if (ssjz) {
			params.add(sdje);
		}
		params.add(ljz ? BigDecimal.ZERO : sdje);
		if (!ljz && !ssjz) {
			params.add(sdje);
		}
		for (Object v : p) {
			params.add(v);
		}
		executeUpdateSql(sql, params.toArray());

		if (!ljz) {
			// The card, integral and integral-to-cash steps run only after the bill row is stamped
			// settled, and are skipped for LJZ.
			hyAction.processHYK_FKQK();
			hyAction.handleIntegral();
			hyAction.integralToMoney();
			// 会员累计消费与消费次数(红冲时清零，见 JieZhangPanel)，并记会员信息变更
			String mbId = (String) SpringContextAdapter.getInstance().executeSqlRetObj("SELECT MemberID FROM XiaoFeiDan WHERE PID = ?", xfdPID);
			if (!isNullStr(mbId)) {
				// Adds the amount due and one visit, which are the same amounts FanJieZhangAction
				// subtracts when a bill is reopened.
				SpringContextAdapter.getInstance().executeUpdateSql("UPDATE Crm_member SET SumOfConsume = ISNULL(SumOfConsume,0)"
						+ " + (SELECT YingShouJinE FROM XiaoFeiDan WHERE PID = ?), XiaoFeiCiShu = ISNULL(XiaoFeiCiShu,0) + 1 WHERE [ID] = ?", xfdPID, mbId);
				// The change record is written after the card and integral steps, so its balance
				// and integral snapshot includes their results.
				crtCrm_MbModInfo(xfdID, mbId, getMessage("JieZhangAction.jieZhang"), 1);
			}
		}

		// Must follow the member update, which reads YingShouJinE and MemberID from XiaoFeiDan by
		// PID before the bill is moved to history.
		movBillToBillEx();

		// 零结账(撤单)按"撤单需要打印"，其它按"结算后不打印帐单"
		if (ljz ? QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CheDanXuYaoDaYing, false)
				: !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NoPrintPayBill, false)) {
			DanYinDanLeiXing lx = jzfs == JieZhangFangShi.KSJZ ? DanYinDanLeiXing.KSJZ
					: (jzfs == JieZhangFangShi.SSJZ ? DanYinDanLeiXing.SSJZ : DanYinDanLeiXing.JZ);
			createLMLDaYinRenWu(lx, xfdID, new ArrayList<Integer>(), false, false);
		}
		return SUCCESS;
	}

	/** 一卡易对接的会员卡付款(由结账界面接管)；其资金明细随后由快餐结账的会员卡步骤记录，默认无需处理 */
	protected String processHYK_FKQKYiKaYi() {
		return SUCCESS;
	}

	/** 真实收入按支付方式的实收率计算，然后转入历史单 */
	private void movBillToBillEx() {
		String sql = "UPDATE FuKuanQingKuang\n";
		// Example: a rate of 0.95 on 100 collected gives 95. A null rate counts as 1, and a rate
		// of 0 or less keeps the full 100. Payments whose method ID has no ZhiFuFangShi row are
		// not updated.
		sql += "SET ZhenShiShouRu = CASE WHEN ISNULL(zffs.ShiShouLv,1) <= 0 THEN item.ShiShouJinE ELSE ISNULL(zffs.ShiShouLv,1) * item.ShiShouJinE END\n";
		sql += "    ,NoRealIncome = zffs.NoRealIncome\n";
		sql += "    ,ShiShouLv = zffs.ShiShouLv\n";
		sql += "FROM FuKuanQingKuang item\n";
		sql += "INNER JOIN ZhiFuFangShi zffs ON zffs.ZhiFuFangShiID = item.FuKuanQingKuangID\n";
		sql += "WHERE item.XiaoFeiD = ?\n";
		executeUpdateSql(sql, xfdPID);
		// Auto-upgrade runs while the bill is still in XiaoFeiDan, before billToBillEx moves it.
		AutoUpgMB autoUpgAc = getActionManager().getAutoUpgMB();
		autoUpgAc.setXfdId(xfdID);
		autoUpgAc.execute();
		BillOperator bo = new BillOperator();
		bo.setSessionFactory(getSessionFactory());
		bo.billToBillEx(xfdPID);
	}

	/** 会员积分(与快餐结账同一规则) */
	public BigDecimal getCardJiFen(String xfdID) {
		SnackJieZhangAction ac = getActionManager().getSnackJieZhangAction();
		ac.setUser(getUser());
		return ac.getCardJiFen(xfdID);
	}

	/**
	 * 记录会员信息变更(余额、积分、消费次数)，供上传。
	 */
	public void crtCrm_MbModInfo(String xfdID, String mbId, String name, int xiaoFeiCiShu) {
		if (isNullStr(mbId)) {
			return;
		}
		String id = byDBtableAutoLineId("Crm_MbModInfo", 1)[0];
		String sql = "INSERT INTO Crm_MbModInfo ([ID], [Name], BillId, MemberId, ShopID, ShopName, Account, Integral, XiaoFeiCiShu, Upload, CreateTime)\n";
		// Balance and integral are copied from the member row as it is now. If no member has mbId,
		// nothing is inserted.
		sql += "SELECT ?, ?, ?, mb.[ID], ?, ?, mb.AccountBalance, mb.AvailableIntegral, ?, 0, GETDATE()\n";
		sql += "FROM Crm_member mb WHERE mb.[ID] = ?\n";
		executeUpdateSql(sql, id, String.valueOf(name), String.valueOf(xfdID), String.valueOf(QJCSInMemManager.getInstance().getShopId()),
				String.valueOf(QJCSInMemManager.getInstance().getShopName()), xiaoFeiCiShu, mbId);
	}

	/**
	 * 挂账消费短信：单上每笔挂账(ZG)付款给挂账人发短信；gzID 不为空时只发该挂账账户。
	 */
	public static void sendGZXFSmsMsg(String xfdID, String gzID) {
		String sql = "SELECT cp.Phone, cp.[Name]\n";
		// UNION ALL covers both live and history bills, so messages can be sent before or after
		// the bill is moved.
		sql += "FROM (SELECT item.GuaZhangID, xfd.XiaoFeiDanID FROM FuKuanQingKuang item INNER JOIN XiaoFeiDan xfd ON item.XiaoFeiD = xfd.PID WHERE item.Type = 'ZG'\n";
		sql += "      UNION ALL SELECT item.GuaZhangID, xfd.XiaoFeiDanID FROM FuKuanQingKuangEx item INNER JOIN XiaoFeiDanEx xfd ON item.XiaoFeiD = xfd.PID WHERE item.Type = 'ZG') t\n";
		sql += "INNER JOIN Crm_CreditAccount a ON a.[ID] = t.GuaZhangID\n";
		sql += "INNER JOIN Crm_CreditPerson cp ON cp.Account = a.PID\n";
		sql += "WHERE t.XiaoFeiDanID = ?\n";
		if (!isNullStr(gzID)) {
			sql += "      AND t.GuaZhangID = ?\n";
		}
		List<Object[]> data = SpringContextAdapter.getInstance().executeSqlRetList(sql,
				isNullStr(gzID) ? new Object[] { String.valueOf(xfdID) } : new Object[] { String.valueOf(xfdID), gzID });
		// One message is sent per payment and credit-person pair, so two ZG payments to one
		// account send two messages; persons without a phone are skipped.
		for (Object[] v : data) {
			if (isNullStr((String) v[0])) {
				continue;
			}
			Map paras = new HashMap();
			paras.put("{@BillID}", xfdID);
			new SmsMsgMaker().make(SmsMsgType.GZXF, paras, "", (String) v[1], (String) v[0]);
		}
	}

	public void setJzfs(JieZhangFangShi jzfs) {
		this.jzfs = jzfs;
	}

	public void setXfdID(String xfdID) {
		this.xfdID = xfdID;
	}

	public String getXfdID() {
		return xfdID;
	}

	protected String xfdID;
	protected Integer xfdPID;
	protected JieZhangFangShi jzfs = JieZhangFangShi.CGJZ;
}
