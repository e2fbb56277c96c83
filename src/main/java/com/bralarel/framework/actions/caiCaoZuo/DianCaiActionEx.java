/*
 * Adds the dishes queued through addFood to a bill, then recalculates the bill. executeInner works
 * in four steps: it finds the bill and resolves each dish's unit, price, ratio, commission and
 * cost, then checks stock. It then inserts all rows under the Bi_Lock lock, fills each new row's
 * ChuPingBuMen, and finally runs JiSuanDanAction. Any dish that fails lookup or the stock check
 * aborts before any row is written. getNewCaiPids lists the inserted PIDs in input order.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.beans.Prn_WorkStation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.hibernate.classic.Session;

/**
 * 点菜：把 addFood 加入的菜品写入消费单(XiaoFeiCaiPing，状态待送单 DSD)，再重算消费单。<br>
 * 单位为空时用菜品的默认单位，价格为空时用单位价格或菜品价格；resetPrice 时保留给定价格(手工改价)。
 * 数量不够(估清)且参数不允许估清下单时不点菜，返回估清提示。
 */
public class DianCaiActionEx extends ActionBase {
	/**
	 * Null fields fall back as follows: danWei to the dish's default unit, dianCaiShuLiang to 1,
	 * jiaGe to the unit or dish price, danGeTiCheng to the unit or dish commission, and renDian to
	 * the dish's RenDian flag.
	 */
	public static class FoodInfo {
		public String caiPingID;
		public BigDecimal dianCaiShuLiang;
		public String danWei;
		public BigDecimal jiaGe;
		public boolean resetPrice;
		public Boolean renDian;
		public BigDecimal danGeTiCheng;
		public String tongJiDanWei;
		public BigDecimal tongJiShuLiang;
	}

	public DianCaiActionEx() {
		setQXKey("dianCai");
	}

	@Override
	public String executeInner() {
		// xfdId takes precedence; only when it is empty is the bill looked up by XiaoFeiDanName,
		// with a null name sent as "null".
		String sql = "SELECT PID, XiaoFeiDanID, CanDuanId, CanDuan\nFROM XiaoFeiDan\n";
		if (!isNullStr(xfdId)) {
			sql += "WHERE XiaoFeiDanID = ?\n";
		} else {
			sql += "WHERE XiaoFeiDanName = ?\n";
		}
		final Object[] xfd = (Object[]) executeSqlRetObj(sql, isNullStr(xfdId) ? String.valueOf(xfdName) : xfdId);
		if (xfd == null) {
			return getMessage("DianCaiAction.wuDan");
		}
		final String billID = (String) xfd[1];

		final List<Object[]> rows = new ArrayList<Object[]>();
		for (FoodInfo food : foods) {
			sql = "SELECT cp.CaiPingName, cp.MoRenDanWei, cp.JiaGe, cp.XiaoShouTiCheng, cp.ChengBengJia\n";
			sql += "       ,xl.CaiPingXiaoLeiName, dl.CaiPingDaiLeiName, ISNULL(cp.CanYiZuiDiXiaoFei,0), ISNULL(cp.RenDian,0)\n";
			sql += "FROM CaiPing cp\n";
			sql += "LEFT JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
			sql += "LEFT JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
			sql += "WHERE cp.CaiPingID = ?\n";
			Object[] cp = (Object[]) executeSqlRetObj(sql, String.valueOf(food.caiPingID));
			if (cp == null) {
				return getMessage("DianCaiAction.wuCaiPing", new String[] { food.caiPingID });
			}
			String danWei = isNullStr(food.danWei) ? (String) cp[1] : food.danWei;
			sql = "SELECT dw.JiaGe, dw.BiLv, dw.XiaoShouTiCheng, dw.ChengBenJiaGe\n";
			sql += "FROM CPDanWeiJiaGe dw\nINNER JOIN CaiPing cp ON dw.CaiP = cp.PID\n";
			sql += "WHERE cp.CaiPingID = ? AND dw.DanWeiMing = ?\n";
			Object[] dw = (Object[]) executeSqlRetObj(sql, food.caiPingID, String.valueOf(danWei));
			// Each unit-row value is used only when that row and column exist; otherwise the dish
			// value is used, and the ratio defaults to 1.
			BigDecimal yuanShiJiaGe = dw != null && dw[0] != null ? (BigDecimal) dw[0] : (BigDecimal) cp[2];
			BigDecimal biLv = dw != null && dw[1] != null ? (BigDecimal) dw[1] : BigDecimal.ONE;
			BigDecimal tiCheng = food.danGeTiCheng != null ? food.danGeTiCheng
					: (dw != null && dw[2] != null ? (BigDecimal) dw[2] : (BigDecimal) cp[3]);
			BigDecimal chengBen = dw != null && dw[3] != null ? (BigDecimal) dw[3] : (BigDecimal) cp[4];
			BigDecimal sl = food.dianCaiShuLiang == null ? BigDecimal.ONE : food.dianCaiShuLiang;

			// 数量估清
			List<ShuLiangGuQingServer.CaiInfoBase> gq = new ArrayList<ShuLiangGuQingServer.CaiInfoBase>();
			// Stock is checked with the quantity and unit ratio. Being short blocks the order only
			// when isGuQingKeYuDianCai is false, and the tips are then returned as the result.
			if (ShuLiangGuQingServer.checkGuQing(gq, billID, food.caiPingID, BigDecimal.ZERO, sl, biLv, danWei)
					&& !ShuLiangGuQingServer.isGuQingKeYuDianCai()) {
				return ShuLiangGuQingServer.getTips(gq).toString();
			}
			boolean renDianTmp = food.renDian != null ? food.renDian : ((Number) cp[8]).intValue() == 1;
			// The row values are kept in the order of insert parameters 1 to 17, and jiaGe keeps a
			// given price while YuanShiJiaGe always stores the looked-up one.
			rows.add(new Object[] { food.caiPingID, cp[0], sl, danWei, cp[1], biLv,
					food.jiaGe == null ? yuanShiJiaGe : food.jiaGe, yuanShiJiaGe, nvl(tiCheng), nvl(chengBen),
					cp[5], cp[6], ((Number) cp[7]).intValue(), renDianTmp ? 1 : 0, food.resetPrice ? 1 : 0,
					food.tongJiDanWei, food.tongJiShuLiang });
		}

		// The workstation is read before taking the lock, and its ID and name are stored as
		// OrderWSId and OrderWSName.
		final Prn_WorkStation ws = getQjcsManager().getWorkstation();
		// Cleared so that a rerun does not keep the PIDs from an earlier call.
		newCaiPids.clear();
		String ret = executeLocked("Bi_Lock", new LockedWork() {
			public String run(Session session) throws Exception {
				Integer xfdPID = (Integer) xfd[0];
				// Numbering continues from the bill's highest IdxInBill: with 7 already there, two
				// new dishes get 8 and 9.
				Number idx = (Number) session.createSQLQuery(
						"SELECT ISNULL(MAX(IdxInBill),0) FROM XiaoFeiCaiPing WHERE XiaoFeiD = ?\n").setInteger(0, xfdPID).uniqueResult();
				int idxInBill = idx == null ? 0 : idx.intValue();
				for (Object[] r : rows) {
					String sql = "INSERT INTO XiaoFeiCaiPing\n";
					sql += "       (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DianCaiShuLiang, DanWei, JiBenDanWei, DanWeiBiLv\n";
					sql += "       ,JiaGe, YuanShiJiaGe, DanGeTiCheng, YuanCaiLiaoDanGeChengBen, XiaoLei, DaLei, CanYiZuiDiXiaoFei\n";
					sql += "       ,RenDian, ShouGongGaiJia, NoBillingUnit, NoBillingAmount, MainCai, PeiCaiMainCai\n";
					sql += "       ,DianCaiCanDuanID, DianCaiCanDuanName, DianCaiRen, OrderWSId, OrderWSName, IdxInBill\n";
					sql += "       ,XiaoFeiShuLiang, TuiCaiShuLiang, BenCiTuiCaiSL, YiShangCaiShuLiang, ZengSong, JiFenDuiHuan, XiShu\n";
					sql += "       ,ShiPinFei, JiaGongFei, ShiPinFuWuFei, JiaGongFuWuFei, ShiPinZheKuoE, JiaGongZheKuoE, ZhekouLv\n";
					sql += "       ,SCZhuangTai, DianCaiShiJian, SFQueRenShuLiang)\n";
					sql += "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?\n";
					// Fixed values are inserted after XiaoFeiShuLiang (which equals the ordered
					// quantity): return and served counts 0, XiShu 1, fees and discounts 0, status
					// DSD, and the current time.
					sql += "       ,?, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 'DSD', GETDATE(), 0)\n";
					idxInBill++;
					session.createSQLQuery(sql).setInteger(0, xfdPID).setString(1, (String) r[0]).setString(2, (String) r[1])
							.setBigDecimal(3, (BigDecimal) r[2]).setString(4, (String) r[3]).setString(5, (String) r[4])
							.setBigDecimal(6, (BigDecimal) r[5]).setBigDecimal(7, (BigDecimal) r[6])
							.setBigDecimal(8, (BigDecimal) r[7]).setBigDecimal(9, (BigDecimal) r[8])
							.setBigDecimal(10, (BigDecimal) r[9]).setString(11, (String) r[10]).setString(12, (String) r[11])
							.setInteger(13, (Integer) r[12]).setInteger(14, (Integer) r[13]).setInteger(15, (Integer) r[14])
							.setString(16, (String) r[15]).setBigDecimal(17, (BigDecimal) r[16])
							.setParameter(18, mainCauPid, org.hibernate.Hibernate.INTEGER)
							.setParameter(19, peiCaiMainCai, org.hibernate.Hibernate.INTEGER)
							.setString(20, xfd[2] == null ? null : String.valueOf(xfd[2])).setString(21, (String) xfd[3])
							.setString(22, getUser() == null ? "" : getUser().getStaffName())
							.setString(23, ws == null ? null : ws.getID()).setString(24, ws == null ? null : ws.getName())
							.setInteger(25, idxInBill).setBigDecimal(26, (BigDecimal) r[2]).executeUpdate();
					// The new row is taken as the highest PID on this bill, which is read inside
					// the lock right after its insert.
					Integer pid = (Integer) session.createSQLQuery(
							"SELECT MAX(PID) FROM XiaoFeiCaiPing WHERE XiaoFeiD = ?\n").setInteger(0, xfdPID).uniqueResult();
					newCaiPids.add(pid);
				}
				return SUCCESS;
			}
		});
		if (ret != SUCCESS) {
			return ret;
		}
		// 出品部门(划菜屏、快餐出单按它分部门)：TaiQuCaiPin 中台区指定的优先，菜品优先于小类、大类
		sql = "UPDATE XiaoFeiCaiPing SET ChuPingBuMen = (SELECT TOP 1 dept.Name FROM CaiPing cp\n";
		sql += "    INNER JOIN CaiPingXiaoLei cpxl ON cp.XiaoLei = cpxl.PID\n";
		sql += "    INNER JOIN TaiQuCaiPin tqcp ON (tqcp.CaiP = cp.PID OR tqcp.CaiPingXiaoL = cpxl.PID OR tqcp.CaiPingDaiL = cpxl.DaiLei)\n";
		sql += "    INNER JOIN Prn_Department dept ON tqcp.ChuPingBM = dept.PID\n";
		sql += "    WHERE cp.CaiPingID = XiaoFeiCaiPing.XiaFeiCaiPingID AND (tqcp.ZuoTaiQuY IS NULL OR tqcp.ZuoTaiQuY = (SELECT zt.TaiQu\n";
		sql += "          FROM XiaoFeiDan xfd INNER JOIN ZuoTai zt ON zt.ZuoTaiID = xfd.TaiHao WHERE xfd.PID = XiaoFeiCaiPing.XiaoFeiD))\n";
		sql += "    ORDER BY CASE WHEN tqcp.ZuoTaiQuY IS NULL THEN 1 ELSE 0 END\n";
		sql += "             ,CASE WHEN tqcp.CaiP IS NOT NULL THEN 0 WHEN tqcp.CaiPingXiaoL IS NOT NULL THEN 1 ELSE 2 END)\n";
		sql += String.format("WHERE PID IN (%s)\n", sqlMarks(newCaiPids.size()));
		// With no new rows the update is skipped, since IN () would be empty.
		if (!newCaiPids.isEmpty()) {
			executeUpdateSql(sql, newCaiPids.toArray());
		}
		// The recalculation result becomes this action's result.
		JiSuanDanAction js = getActionManager().getJiSuanDanAction(billID);
		js.setUser(getUser());
		js.setXfdID(billID);
		return js.executeInner();
	}

	private static BigDecimal nvl(BigDecimal v) {
		return v == null ? BigDecimal.ZERO : v;
	}

	public void addFood(FoodInfo food) {
		foods.add(food);
	}

	/**
	 * Returns the live list, which is cleared on the next executeInner.
	 */
	public List<Integer> getNewCaiPids() {
		return newCaiPids;
	}

	public void setXfdId(String xfdId) {
		this.xfdId = xfdId;
	}

	public void setXfdName(String xfdName) {
		this.xfdName = xfdName;
	}

	public void setMainCauPid(Integer mainCauPid) {
		this.mainCauPid = mainCauPid;
	}

	public void setPeiCaiMainCai(Integer peiCaiMainCai) {
		this.peiCaiMainCai = peiCaiMainCai;
	}

	private String xfdId;
	private String xfdName;
	private Integer mainCauPid;
	private Integer peiCaiMainCai;
	/**
	 * foods is never cleared here, so dishes added before an earlier run are inserted again on the
	 * next run.
	 */
	private List<FoodInfo> foods = new Vector<FoodInfo>();
	private List<Integer> newCaiPids = new Vector<Integer>();
}
