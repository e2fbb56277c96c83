/*
 * Combines dishes already on a bill into set meals. It first checks that the bill's pay status is
 * "DMD", then applies each package chosen in the package dialog as many times as the bill's
 * unlinked dishes allow. Each pass reloads the bill's dishes into idToFoods and shares out each
 * default dish's required count across matching rows. It then orders and sends one unit of the
 * package dish, splits rows so each holds just its share, and links those rows to the new package
 * row at the package price. Packages with replacement or added dishes are not applied.
 */
package com.bralarel.qtyy.gui.dan;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.CopyCaiAction;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.cai.DianTaoCanDlg;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ZuHeTaoCanAction extends ActionBase {

	/**
	 * Returns the bill-check message when the bill is missing or not in "DMD" state. Otherwise it
	 * returns SUCCESS, whether or not any package could be applied.
	 */
	@Override
	public String execute() {
		// 检查账单信息
		String ret = checkBillInfo();
		if (ret != SUCCESS) {
			return ret;
		}

		// 点套餐
		DianTaoCanDlg dlg = dlgMgr.getDianTaoCanDlg();
		List<DianTaoCanDlg.TaoCan> tcs = dlg.getAllTanCan();
		// The snapshot is reloaded before each package and after every successful pass. A pass
		// sets MainCai on the rows it uses, and the query skips such rows. The while loop ends at
		// the first pass that cannot be completed.
		for (DianTaoCanDlg.TaoCan tc : tcs) {
			// 更新消费菜品信息
			getXfcpInfo();

			// 处理一个套餐
			while (proOneTaoCan(tc)) {
				// 更新消费菜品信息
				getXfcpInfo();
			}

		}

		return SUCCESS;
	}

	/**
	 * 更新消费菜品信息
	 */
	private void getXfcpInfo() {
		// Cleared first so that rows linked by an earlier pass do not linger.
		idToFoods.clear();

		String sql = "";
		sql += "SELECT xfcp.PID\n";
		sql += "       ,xfcp.XiaFeiCaiPingID\n";
		sql += "       ,xfcp.XiaFeiCaiPingName\n";
		// Each row is laid out as 0 PID (Integer), 1 dish ID, 2 name, 3 live quantity (ordered
		// minus returned, a BigDecimal) and 4 unit.
		sql += "       ,xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang xfsl\n";
		sql += "       ,xfcp.DanWei\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",
				escapeSqlLiteral(billId));
		// Only rows not yet under a package, with a positive live quantity and ZengSong = 0, can
		// be used.
		sql += "      AND xfcp.MainCai IS NULL\n";
		sql += "      AND xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang > 0\n";
		sql += "      AND xfcp.ZengSong = 0\n";

		@SuppressWarnings("unchecked")
		List<Object[]> xfcps = executeSqlRetList(sql);
		// Rows are grouped by dish ID in the order the query returns them, which is the order
		// proDefaults uses them.
		for (Object[] v : xfcps) {
			String xfcpId = (String) v[1];
			List<Object[]> lst = idToFoods.get(xfcpId);
			if (lst == null) {
				lst = new Vector<>();
				idToFoods.put(xfcpId, lst);
			}
			lst.add(v);
		}
	}

	/**
	 * 处理一个套餐
	 * 
	 * @param taoCan
	 *            处理的套餐
	 * @return 处理是否成功
	 */
	private Boolean proOneTaoCan(DianTaoCanDlg.TaoCan taoCan) {
		// All three maps are keyed by row PID and filled by proDefaults. They hold the quantity to
		// take, the package price for that dish, and the dish ID used for the split lookup.
		Map<Integer, String> xfcpPidToFoodId = new HashMap<Integer, String>();
		Map<Integer, BigDecimal> xfcpPidToSl = new HashMap<Integer, BigDecimal>();
		Map<Integer, BigDecimal> xfcpPidToJg = new HashMap<Integer, BigDecimal>();

		// 默认菜
		if (!proDefaults(taoCan, xfcpPidToSl, xfcpPidToJg, xfcpPidToFoodId)) {
			return false;
		}

		// 替换菜
		if (!proReplaces(taoCan, xfcpPidToSl)) {
			return false;
		}

		// 新增菜
		if (!proAdds(taoCan, xfcpPidToSl)) {
			return false;
		}

		// 点主菜
		DianCaiActionEx dcAction = getActionManager().getDianCaiActionEx();
		dcAction.setXfdId(billId);
		DianCaiActionEx.FoodInfo foodInfo = new DianCaiActionEx.FoodInfo();
		dcAction.addFood(foodInfo);
		foodInfo.caiPingID = taoCan.ID;
		foodInfo.dianCaiShuLiang = BigDecimal.ONE;
		String ret = dcAction.execute();
		if (ret != SUCCESS) {
			logger.error(ret);
			return false;
		}

		// 送单
		SongDanAction sdAction = getActionManager().getSongDanAction();
		sdAction.setXfdID(billId);
		ret = sdAction.executeInner();
		if (!ret.equals(ActionBase.SUCCESS)) {
			logger.error(ret);
			return false;
		}

		// 更新菜与主菜关系及价格
		Integer mainPid = dcAction.getNewCaiPids().get(0);
		String subSql = "";
		for (Integer pid : xfcpPidToSl.keySet()) {
			BigDecimal sl = xfcpPidToSl.get(pid);
			BigDecimal jg = xfcpPidToJg.get(pid);
			String foodId = xfcpPidToFoodId.get(pid);

			// 拆菜品
			splitFood(pid, sl, foodId);

			// Builds a derived table of PID and price, one SELECT per row joined by UNION ALL. For
			// rows 12 and 15 it reads SELECT 12 PID,... UNION ALL SELECT 15 PID,...
			if (isNullStr(subSql)) {
				subSql = String.format("SELECT %d PID,%s JiaGe\n", pid,
						CommonFunc.formate(jg));
			} else {
				subSql += String.format("            UNION ALL SELECT %d PID,%s JiaGe\n",
						pid, CommonFunc.formate(jg));
			}
		}

		// The price is flagged as changed by hand, with the localized auto-tip text as the
		// modifier and the server time as the change time.
		String sysAuto = getMessage("JieZhangPanel.autoTips");
		String sql = "";
		sql += "UPDATE xfcp\n";
		sql += String.format("SET MainCai = %d\n", mainPid);
		sql += "    ,JiaGe = t.JiaGe\n";
		sql += "    ,ShouGongGaiJia = 1\n";
		sql += String.format("  , PriceModer = '%s'\n", sysAuto);
		sql += "  , PriceModTime = GETDATE()\n";
		sql += "FROM XiaoFeiCaiPing xfcp\n";
		sql += String.format("INNER JOIN (%s) t ON t.PID = xfcp.PID\n",
				subSql);
		executeUpdateSql(sql);

		return true;
	}

	/**
	 * 拆菜品，使数量正好为sl
	 * 
	 * @param pid
	 *            菜品PID
	 * @param sl
	 *            数量
	 * @param foodId
	 *            菜品ID
	 */
	private void splitFood(Integer pid, BigDecimal sl, String foodId) {
		// 检查是否需要拆菜
		List<Object[]> foods = idToFoods.get(foodId);
		// If the dish or PID is missing from the snapshot, or the copy fails, this is only logged
		// and the row is left unsplit.
		if (foods == null) {
			logger.error(String.format("can not find food which id is %s", foodId));
			return;
		}

		Object[] foodInfo = null;
		for (Object[] v : foods) {
			Integer _pid = (Integer) v[0];
			if (pid.equals(_pid)) {
				foodInfo = v;
				break;
			}
		}
		if (foodInfo == null) {
			logger.error(String.format("can not find food which id is %s,and pid is %d",
					foodId, pid));
			return;
		}

		// Compares against the quantity loaded before this pass. Example: ordered 5 and returned 1
		// gives 4; with sl 3 the gap is 1. The original row gets 3 + 1 = 4 ordered (live 3), and
		// the copy gets 1 plus its own TuiCaiShuLiang.
		BigDecimal dcsl = (BigDecimal) foodInfo[3];
		BigDecimal gap = dcsl.subtract(sl);
		// Equal quantities need no split.
		if (gap.compareTo(BigDecimal.ZERO) == 0) {
			return;
		}

		// 拆菜(复制菜)
		CopyCaiAction copyAction = getActionManager().getCopyCaiAction();
		copyAction.setOldCpPid(pid);
		String copyRet = copyAction.executeInner();
		if (!ActionBase.SUCCESS.equals(copyRet)) {
			logger.error(copyRet);
			return;
		}
		Integer newCpPid = copyAction.getNewCpPid();

		// 原菜数量减少
		String sql = "";
		sql += "UPDATE XiaoFeiCaiPing\n";
		sql += String.format("SET DianCaiShuLiang = %s + TuiCaiShuLiang\n", sl);
		sql += String.format("WHERE PID = %d\n", pid);
		executeUpdateSql(sql);

		// 拆菜数量增加
		sql = "UPDATE XiaoFeiCaiPing\n";
		sql += String.format("SET DianCaiShuLiang = %s + TuiCaiShuLiang\n", gap);
		sql += String.format("WHERE PID = %d\n", newCpPid);
		executeUpdateSql(sql);
	}

	/**
	 * 默认菜
	 */
	private boolean proDefaults(DianTaoCanDlg.TaoCan taoCan,
			Map<Integer, BigDecimal> xfcpPidToSl,
			Map<Integer, BigDecimal> xfcpPidToJg,
			Map<Integer, String> xfcpPidToFoodId) {
		// For each default dish, rows are used in snapshot order until the required count is met.
		// Example: need 3, rows of 2 and 2. First row: gap 3, 2 < 3, take 2. Second row: gap 1, 2
		// ≥ 1, take 1 and stop. A default dish with no rows, or too little total, fails the whole
		// pass.
		for (DianTaoCanDlg.TaoCanDetail def : taoCan.defaults) {
			List<Object[]> foods = idToFoods.get(def.ID);
			if (foods == null || foods.isEmpty()) {
				return false;
			}

			BigDecimal curSl = BigDecimal.ZERO;
			for (Object[] food : foods) {
				Integer pid = (Integer) food[0];
				BigDecimal sl = (BigDecimal) food[3];
				// Every visited row gets price, dish ID and quantity entries, so only visited rows
				// are later linked and split.
				xfcpPidToJg.put(pid, def.jg);
				xfcpPidToFoodId.put(pid, (String) food[1]);

				// def.sl is cut to its integer part by intValue.
				BigDecimal gap = BigDecimal.valueOf(def.sl.intValue());
				gap = gap.subtract(curSl);
				int compare = sl.compareTo(gap);
				if (compare == -1) {
					xfcpPidToSl.put(pid, sl);
					curSl = curSl.add(sl);
				} else {
					xfcpPidToSl.put(pid, gap);
					curSl = curSl.add(gap);
					break;
				}
			}

			BigDecimal sl = BigDecimal.valueOf(def.sl.intValue());
			if (sl.compareTo(curSl) == 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 替换菜
	 */
	private boolean proReplaces(DianTaoCanDlg.TaoCan taoCan,
			Map<Integer, BigDecimal> xfcpPidToSl) {
		// A package with any replacement dish fails the pass, and the quantity map is left
		// untouched.
		if (!taoCan.replaces.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * 新增菜
	 */
	private boolean proAdds(DianTaoCanDlg.TaoCan taoCan,
			Map<Integer, BigDecimal> xfcpPidToSl) {
		// Likewise, a package with any added dish fails the pass.
		if (!taoCan.adds.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * 检查账单信息
	 * 
	 * @return 成功返回SUCCESS，账单不存在或状态不是"DMD"时返回错误信息
	 */
	private String checkBillInfo() {
		String sql = "";
		sql += "SELECT ISNULL(MaiDanZhuangTai,'')\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", escapeSqlLiteral(billId));
		// ISNULL maps a null status to an empty string. When isNullStr reports the status empty,
		// the bill is reported as not existing.
		String status = (String) executeSqlRetObj(sql);
		if (isNullStr(status)) {
			String errInfo = getMessage("ZuHeTaoCanAction.xiaoFeiDanNotExist");
			errInfo = String.format(errInfo, billId);
			return errInfo;
		}

		if (!"DMD".equals(status)) {
			return getMessage("actionbase.billCannotMod",
					new String[] { billId });
		}

		return SUCCESS;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getBillId() {
		return billId;
	}

	public void setDlgMgr(DlgManager dlgMgr) {
		this.dlgMgr = dlgMgr;
	}

	public DlgManager getDlgMgr() {
		return dlgMgr;
	}

	/**
	 * Doubles single quotes so the value stays inside its quoted SQL literal; null returns null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// 菜品信息
	private Map<String, List<Object[]>> idToFoods = new HashMap<String, List<Object[]>>();
	private String billId;
	/**
	 * Supplies the package dialog read by execute, so it must be set before execute runs.
	 */
	private DlgManager dlgMgr;
}
