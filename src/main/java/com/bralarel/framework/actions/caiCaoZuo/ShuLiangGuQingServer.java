/*
 * Computes how much of each dish may still be sold on the business day, in default units, and
 * checks order changes against that figure. getCaiInfos loads the selected CaiPing rows and, for
 * dishes with a manual setting that day, takes the latest setting minus what was ordered since it.
 * For other dishes it walks the sales plan by meal period, carrying accumulatable leftovers
 * forward. The public lookups filter that map, and the checkGuQing overloads convert a requested
 * change into default units and compare it. Sold quantities come from both the live and the Ex
 * bill tables.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数量估清：菜品当天可售的剩余数量(按默认单位)。<br>
 * 手工设置的数量(MN_ModFoodNumRecode，当天最后一条)减去设置之后点的数量；没有手工设置时，
 * 用销售计划(MN_CaiGuQingSheZhi)中本餐段的数量减去本餐段点的数量，前面餐段可累加的剩余数量计入本餐段。
 * 没有设置的菜品不限量。
 */
public class ShuLiangGuQingServer {
	/**
	 * Carries only what the tips need; checkGuQing fills a plain instance with shuLiang 0 for
	 * hand-marked dishes.
	 */
	public static class CaiInfoBase {
		public String caiID;
		public String caiName;
		/** 剩余数量(默认单位)，null 为不限量 */
		public BigDecimal shuLiang;
		public String danWei;
	}

	/**
	 * lastModTime is set only from a manual setting, and planeBeginTime only when a plan row
	 * matched the current meal period.
	 */
	public static class CaiInfo extends CaiInfoBase {
		/** 手工设置数量的时间 */
		public Timestamp lastModTime;
		/** 销售计划所在餐段的开始时间 */
		public Date planeBeginTime;
	}

	private static SpringContextAdapter spring() {
		return SpringContextAdapter.getInstance();
	}

	/**
	 * 有数量限制的菜品：菜品ID -> 剩余数量。xlPID 为小类，cpIDs 非空时只取这些菜品。
	 */
	public static Map<String, CaiInfo> getID2CaiSaleInfo(String xfdID, Integer xlPID, String[] cpIDs) {
		// Starting the clause with 1 = 1 lets each filter be appended with AND. params are filled
		// in the same order as their placeholders.
		String where = "WHERE 1 = 1\n";
		List<Object> params = new ArrayList<Object>();
		if (xlPID != null) {
			where += "      AND cp.XiaoLei = ?\n";
			params.add(xlPID);
		}
		// A null or empty cpIDs adds no filter, so every dish in the small category, or in the
		// whole CaiPing table, is examined.
		if (cpIDs != null && cpIDs.length > 0) {
			where += String.format("      AND cp.CaiPingID IN (%s)\n", ActionBase.sqlMarks(cpIDs.length));
			params.addAll(Arrays.asList(cpIDs));
		}
		Map<String, CaiInfo> ret = new LinkedHashMap<String, CaiInfo>();
		for (CaiInfo info : getCaiInfos(xfdID, where, params).values()) {
			// Dishes left with a null quantity are omitted, so a missing map entry means the dish
			// is unlimited.
			if (info.shuLiang != null) {
				ret.put(info.caiID, info);
			}
		}
		return ret;
	}

	/**
	 * 估清界面的菜品：showAll 为 false 时只取有销售计划的菜品。
	 */
	public static Map<String, CaiInfo> getCaiID2InfoForSalePlane(boolean showAll, Integer xlPID, String searchValue) {
		String where = "WHERE 1 = 1\n";
		List<Object> params = new ArrayList<Object>();
		if (xlPID != null) {
			where += "      AND cp.XiaoLei = ?\n";
			params.add(xlPID);
		}
		if (!ActionBase.isNullStr(searchValue)) {
			where += "      AND (cp.CaiPingID LIKE ? OR cp.PingYing LIKE ? OR cp.CaiPingName LIKE ?)\n";
			// searchValue must be a prefix of CaiPingID but may appear anywhere in PingYing or
			// CaiPingName. For example, "ab" binds "ab%", then "%ab%" twice.
			params.addAll(Arrays.asList(searchValue + "%", "%" + searchValue + "%", "%" + searchValue + "%"));
		}
		// No bill is passed, so the meal period comes from KaiTaiAction's current period.
		Map<String, CaiInfo> all = getCaiInfos(null, where, params);
		if (showAll) {
			return all;
		}
		Map<String, CaiInfo> ret = new LinkedHashMap<String, CaiInfo>();
		for (CaiInfo info : all.values()) {
			// A dish with a manual setting is also dropped even when it has a plan, because the
			// plan walk skips such dishes and never sets planeBeginTime.
			if (info.planeBeginTime != null) {
				ret.put(info.caiID, info);
			}
		}
		return ret;
	}

	private static Map<String, CaiInfo> getCaiInfos(String xfdID, String where, List<Object> params) {
		// Every day filter compares against this date with DATEDIFF(DAY, ..., ?) = 0, so only the
		// date part matters.
		Date yyrq = spring().getYingYeRiQi();
		String sql = "SELECT cp.CaiPingID, cp.CaiPingName, cp.MoRenDanWei\nFROM CaiPing cp\n" + where + "ORDER BY cp.CaiPingID\n";
		List<Object[]> cps = spring().executeSqlRetList(sql, params.toArray());
		Map<String, CaiInfo> ret = new LinkedHashMap<String, CaiInfo>();
		// With no dishes selected, the setting and plan queries are skipped entirely.
		if (cps.isEmpty()) {
			return ret;
		}
		for (Object[] v : cps) {
			CaiInfo info = new CaiInfo();
			info.caiID = (String) v[0];
			info.caiName = (String) v[1];
			info.danWei = (String) v[2];
			ret.put(info.caiID, info);
		}

		// 手工设置的数量：当天最后一条，减去设置之后点的数量
		sql = "SELECT m.CaiID, m.Acount, m.OperatorTime\n";
		sql += "FROM MN_ModFoodNumRecode m\n";
		sql += "WHERE DATEDIFF(DAY, m.YingYeRiQi, ?) = 0\n";
		sql += "ORDER BY m.OperatorTime, m.PID\n";
		Map<String, Object[]> mods = new HashMap<String, Object[]>();
		// Rows arrive oldest first and later puts overwrite earlier ones, so each dish ends with
		// its last setting of the day; PID breaks ties on equal OperatorTime.
		for (Object[] v : (List<Object[]>) spring().executeSqlRetList(sql, yyrq)) {
			mods.put((String) v[0], v);
		}
		if (!mods.isEmpty()) {
			sql = "SELECT s.cpID, SUM(s.sl)\n";
			sql += String.format("FROM (%s) s\n", soldRows());
			sql += "INNER JOIN (SELECT CaiID, MAX(OperatorTime) t\n";
			sql += "            FROM MN_ModFoodNumRecode\n";
			sql += "            WHERE DATEDIFF(DAY, YingYeRiQi, ?) = 0\n";
			sql += "            GROUP BY CaiID) m ON m.CaiID = s.cpID AND s.t >= m.t\n";
			sql += "GROUP BY s.cpID\n";
			// Three dates are bound: two for the live and Ex halves of soldRows and one for the
			// MAX(OperatorTime) subquery. Only orders at or after the latest setting count; for
			// example, set to 20, with 3 ordered before and 5 after, leaves 15.
			Map<String, BigDecimal> sold = toMap(spring().executeSqlRetList(sql, yyrq, yyrq, yyrq));
			for (Object[] m : mods.values()) {
				CaiInfo info = ret.get(m[0]);
				// Settings for dishes outside the current selection are ignored.
				if (info == null) {
					continue;
				}
				// A null Acount counts as 0, and the result goes negative when more was ordered
				// than was set.
				info.shuLiang = nvl((BigDecimal) m[1]).subtract(nvl(sold.get(info.caiID)));
				info.lastModTime = (Timestamp) m[2];
			}
		}

		// 销售计划：按餐段开始时间排序，可累加的餐段把剩余数量带到下一餐段
		String canDuanID = getCanDuanID(xfdID);
		sql = "SELECT cp.CaiPingID, s.Acount, ISNULL(s.Accumulatable,0), cd.YongCanShiDuanID, cd.KuaiChiShiJian\n";
		sql += "FROM MN_CaiGuQingSheZhi s\n";
		sql += "INNER JOIN CaiPing cp ON s.Cai = cp.PID\n";
		sql += "INNER JOIN YongCanShiDuan cd ON s.CanDuan = cd.PID\n";
		// All plans for all dishes are read, sorted by dish and then by the time-of-day text of
		// KuaiChiShiJian. The carry walk below relies on that order.
		sql += "ORDER BY cp.CaiPingID, CONVERT(varchar(8), cd.KuaiChiShiJian, 108)\n";
		List<Object[]> plans = spring().executeSqlRetList(sql);
		// Without plans or a resolvable meal period, dishes that have no manual setting stay
		// unlimited.
		if (plans.isEmpty() || canDuanID == null) {
			return ret;
		}
		sql = "SELECT s.cpID + '|' + ISNULL(s.cdID,''), SUM(s.sl)\n";
		sql += String.format("FROM (%s) s\n", soldRows());
		sql += "GROUP BY s.cpID + '|' + ISNULL(s.cdID,'')\n";
		// Keys are "cpID|cdID", and a null period gives "cpID|". This matches the key built for
		// each plan row; the two dates feed the two halves of soldRows.
		Map<String, BigDecimal> soldInCanDuan = toMap(spring().executeSqlRetList(sql, yyrq, yyrq));
		String lastCp = null;
		BigDecimal carry = BigDecimal.ZERO;
		for (Object[] v : plans) {
			String cpID = (String) v[0];
			CaiInfo info = ret.get(cpID);
			if (info == null || info.lastModTime != null) {
				continue;
			}
			if (!cpID.equals(lastCp)) {
				// carry restarts at each new dish, which is correct only because rows are grouped
				// by dish.
				carry = BigDecimal.ZERO;
				lastCp = cpID;
			}
			// Worked example: period A (plan 10, accumulatable, 6 sold) leaves 4 to carry; period
			// B (plan 8, 3 sold) then gets 8 + 4 - 3 = 9.
			BigDecimal left = nvl((BigDecimal) v[1]).add(carry).subtract(nvl(soldInCanDuan.get(cpID + "|" + v[3])));
			if (canDuanID.equals(v[3])) {
				// Only the current period's row sets the result; the other periods just feed the
				// carry.
				info.shuLiang = left;
				info.planeBeginTime = (Date) v[4];
			}
			boolean accumulatable = ((Number) v[2]).intValue() != 0;
			// A non-accumulatable period, or a leftover of zero or less, carries nothing, so
			// overselling one period does not reduce a later one.
			carry = accumulatable && left.signum() > 0 ? left : BigDecimal.ZERO;
		}
		return ret;
	}

	/** 当天点的菜(未结和已结的单)：菜品ID、点菜餐段、数量(默认单位)、点菜时间；营业日期是它的两个参数 */
	private static String soldRows() {
		// The live tables ("") and the Ex tables get the same SELECT, joined by UNION ALL so equal
		// rows are all summed. Each row's quantity is (ordered - returned) * DanWeiBiLv, with a
		// null ratio taken as 1.
		String sql = "";
		String[] tbls = { "", "Ex" };
		for (String ex : tbls) {
			if (sql.length() > 0) {
				sql += "      UNION ALL\n";
			}
			sql += "      SELECT xfcp.XiaFeiCaiPingID cpID, xfcp.DianCaiCanDuanID cdID\n";
			sql += "             ,(xfcp.DianCaiShuLiang - ISNULL(xfcp.TuiCaiShuLiang,0)) * ISNULL(xfcp.DanWeiBiLv,1) sl\n";
			sql += "             ,xfcp.DianCaiShiJian t\n";
			sql += String.format("      FROM XiaoFeiCaiPing%s xfcp\n", ex);
			sql += String.format("      INNER JOIN XiaoFeiDan%s xfd ON xfcp.XiaoFeiD = xfd.PID\n", ex);
			sql += "      WHERE DATEDIFF(DAY, xfd.YingYeRiQi, ?) = 0\n";
		}
		return sql;
	}

	/** 单的餐段，没有单时为当前餐段 */
	private static String getCanDuanID(String xfdID) {
		// A null xfdID, a missing bill or an empty CanDuanId all fall back to the first element of
		// KaiTaiAction.getDanQianCanDuan().
		if (xfdID != null) {
			String id = (String) spring().executeSqlRetObj("SELECT CanDuanId FROM XiaoFeiDan WHERE XiaoFeiDanID = ?\n", xfdID);
			if (!ActionBase.isNullStr(id)) {
				return id;
			}
		}
		Object id = spring().getActionManager().getKaiTaiAction().getDanQianCanDuan()[0];
		return ActionBase.isNullStr(String.valueOf(id)) ? null : String.valueOf(id);
	}

	private static Map<String, BigDecimal> toMap(List<Object[]> data) {
		Map<String, BigDecimal> ret = new HashMap<String, BigDecimal>();
		for (Object[] v : data) {
			// The callers' queries group by the key, so each key appears once.
			ret.put((String) v[0], (BigDecimal) v[1]);
		}
		return ret;
	}

	private static BigDecimal nvl(BigDecimal v) {
		return v == null ? BigDecimal.ZERO : v;
	}

	/**
	 * 把菜品 cpID 的数量改为 curShuLiang(单位比率 curDwBiLv)时是否不够：yiDianShuLiang 为这道菜已点的数量(默认单位，
	 * 已计入已售)。人工估清(CaiPing.GuQing)的菜品总是不够。不够时把菜品放入 retMsg。
	 * @return true - 估清
	 */
	public static Boolean checkGuQing(List<CaiInfoBase> retMsg, String xfdID, String cpID, BigDecimal yiDianShuLiang,
			BigDecimal curShuLiang, BigDecimal curDwBiLv, String curDwName) {
		Object[] cp = (Object[]) spring().executeSqlRetObj(
				"SELECT CaiPingName, MoRenDanWei, ISNULL(GuQing,0) FROM CaiPing WHERE CaiPingID = ?\n", cpID);
		// A dish code not found in CaiPing is never reported as short.
		if (cp == null) {
			return false;
		}
		// GuQing = 1 short-circuits before any quantity is computed.
		if (((Number) cp[2]).intValue() == 1) {
			CaiInfoBase info = new CaiInfoBase();
			info.caiID = cpID;
			info.caiName = (String) cp[0];
			info.danWei = (String) cp[1];
			info.shuLiang = BigDecimal.ZERO;
			retMsg.add(info);
			return true;
		}
		// Looks up only this dish; no entry means it is unlimited.
		CaiInfo info = getID2CaiSaleInfo(xfdID, null, new String[] { cpID }).get(cpID);
		if (info == null) {
			return false;
		}
		// need is the request in default units, with a null count read as 0 and a null ratio as 1.
		// keYong adds back what this line already holds, since that is already counted as sold.
		// For example, 5 left with the line holding 2 and a request of 3 at ratio 2 needs 6 <= 7,
		// so it passes.
		BigDecimal need = nvl(curShuLiang).multiply(curDwBiLv == null ? BigDecimal.ONE : curDwBiLv);
		BigDecimal keYong = info.shuLiang.add(nvl(yiDianShuLiang));
		if (need.compareTo(keYong) <= 0) {
			return false;
		}
		// The figure reported is what this line could reach in total, not the bare remainder.
		info.shuLiang = keYong;
		retMsg.add(info);
		return true;
	}

	/** 点一份(默认单位)是否不够 */
	public static Boolean checkGuQing(List<CaiInfoBase> retMsg, String xfdID, String cpID) {
		// Nothing is held yet, and the request is one portion at ratio 1.
		return checkGuQing(retMsg, xfdID, cpID, BigDecimal.ZERO, BigDecimal.ONE, BigDecimal.ONE, null);
	}

	/** 已点的菜 xfcp 改为单位 curDwName、数量 curShuLiang 时是否不够 */
	public static Boolean checkDwGuQing(List<CaiInfoBase> retMsg, String xfdID, String cpID, XiaoFeiCaiPing xfcp,
			BigDecimal curShuLiang, BigDecimal curDwBiLv, Integer curDwPID, String curDwName) {
		BigDecimal yiDian = BigDecimal.ZERO;
		if (xfcp != null && xfcp.getDianCaiShuLiang() != null) {
			// The held quantity is (ordered - returned) * ratio, with a null ratio read as 1; a
			// null ordered quantity counts as nothing held.
			yiDian = xfcp.getDianCaiShuLiang().subtract(nvl(xfcp.getTuiCaiShuLiang()))
					.multiply(xfcp.getDanWeiBiLv() == null ? BigDecimal.ONE : xfcp.getDanWeiBiLv());
		}
		return checkGuQing(retMsg, xfdID, cpID, yiDian, curShuLiang, curDwBiLv, curDwName);
	}

	/** 已点的菜 xfcpPid 加一份时是否不够 */
	public static Boolean checkGuQing(List<CaiInfoBase> retMsg, String xfdID, Integer xfcpPid) {
		Object[] v = (Object[]) spring().executeSqlRetObj(
				"SELECT XiaFeiCaiPingID, DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0), ISNULL(DanWeiBiLv,1), DanWei FROM XiaoFeiCaiPing WHERE PID = ?\n",
				xfcpPid);
		if (v == null) {
			return false;
		}
		BigDecimal sl = (BigDecimal) v[1];
		BigDecimal bl = (BigDecimal) v[2];
		// Requests the current count plus one at the line's own ratio. For example, 2 held at
		// ratio 1 asks for 3 against the remainder plus 2.
		return checkGuQing(retMsg, xfdID, (String) v[0], sl.multiply(bl), sl.add(BigDecimal.ONE), bl, (String) v[3]);
	}

	/** 估清时是否仍可点菜(参数"估清的菜品不可下单"未开启) */
	public static boolean isGuQingKeYuDianCai() {
		return !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_NotAllowOrderWhenSaleOut, false);
	}

	/** 估清提示：每道菜"名称已售完"或"名称剩余x单位" */
	public static StringBuilder getTips(List<? extends CaiInfoBase> retMsg) {
		StringBuilder sb = new StringBuilder();
		for (CaiInfoBase info : retMsg) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(info.caiName);
			// A null or non-positive quantity shows the sold-out text. Otherwise the quantity is
			// rounded half up to two places and ".00" is removed, so 3.456 prints 3.46 and 4
			// prints 4.
			if (info.shuLiang == null || info.shuLiang.signum() <= 0) {
				sb.append(spring().getMessageSource().getMessage("DianCaiDlg.yiShouWan"));
			} else {
				sb.append(spring().getMessageSource().getMessage("DianCaiDlg.shengJiFen"));
				sb.append(info.shuLiang.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace(".00", ""));
				sb.append(info.danWei == null ? "" : info.danWei);
			}
		}
		return sb;
	}
}
