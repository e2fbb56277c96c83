/*
 * Opens a new bill for a table. executeInner loads the table by ID, or by name when no ID is
 * given, together with its area and table-type charges. Under executeLocked with Bi_Lock3, it
 * refuses a bill name already used on that table, takes the next number from genBillID and inserts
 * the row. The new number replaces xiaoFeiDanHao, so getXiaoFeiDanHao returns it afterwards and
 * autoOrder uses it to order and send the table type's automatic dishes. authority adds a
 * registration check once SQLHash reports its upper limit.
 */
package com.bralarel.framework.actions.taiCaoZuo;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.ref.RefO;
import com.bralarel.framework.ref.Sam;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

import org.hibernate.classic.Session;

/**
 * 开台：为桌台新建一张消费单(XiaoFeiDan)。<br>
 * setXiaoFeiDanHao 给出单名(拆单时如 "A1-1"，默认为台名)；执行后 getXiaoFeiDanHao 返回新单号。
 */
public class KaiTaiAction extends ActionBase {
	public KaiTaiAction() {
		super();
		setQXKey("kaiTai");
	}

	/**
	 * 试用期满且没有加密狗(或已过期)时不能开台。
	 */
	@Override
	public String authority() {
		// The base permission check runs first, and its failure message is returned unchanged.
		String ret = super.authority();
		if (ret != SUCCESS) {
			return ret;
		}
		// A registration record is needed only past the limit: none returns the wzc message, and
		// one past its over time returns the ot message.
		if (SQLHash.reachUpperLimit()) {
			RefO pc = Sam.readPollCode();
			if (pc == null) {
				return getMessage("actionbase.wzc");
			}
			if (System.currentTimeMillis() > pc.getOverTime().getTime()) {
				return getMessage("actionbase.ot");
			}
		}
		return SUCCESS;
	}

	@Override
	public String executeInner() {
		String sql = "SELECT zt.ZuoTaiID, zt.ZuoTaiName, tq.ZuoTaiQuYuID, tq.ZuoTaiQuYuName\n";
		sql += "       ,ISNULL(ztlx.FuWuFeiLv,0), ISNULL(ztlx.ZuiDiXiaoFei,0), ztlx.TblMode, ztlx.PID\n";
		sql += "FROM ZuoTai zt\n";
		sql += "LEFT JOIN ZuoTaiQuYu tq ON zt.TaiQu = tq.PID\n";
		sql += "LEFT JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
		// A non-empty taiHao takes precedence; otherwise the table is matched by name.
		if (!isNullStr(taiHao)) {
			sql += "WHERE zt.ZuoTaiID = ?\n";
		} else {
			sql += "WHERE zt.ZuoTaiName = ?\n";
		}
		// Row layout: 0 table ID, 1 table name, 2 area ID, 3 area name, 4 service rate, 5 minimum
		// spend (both 0 without a table type), 6 TblMode, 7 table-type PID.
		final Object[] tai = (Object[]) executeSqlRetObj(sql, isNullStr(taiHao) ? String.valueOf(taiMing) : taiHao);
		if (tai == null) {
			return getMessage("KaiTaiAction.wuCiTai");
		}
		// An empty xiaoFeiDanHao names the bill after the table.
		final String billName = isNullStr(xiaoFeiDanHao) ? (String) tai[1] : xiaoFeiDanHao;
		final Object[] ycsd = getDanQianCanDuan();
		final Prn_WorkStation ws = getQjcsManager().getWorkstation();
		// In bar mode a bill is JBMS unless the table type's TblMode is JLMS, so a table with no
		// type (null TblMode) also gets JBMS there. Every other app model uses JLMS.
		String qtModel = "JLMS";
		if (getAppModel() == AppModel.BAR && !"JLMS".equals(tai[6])) {
			qtModel = "JBMS";
		}
		final String model = qtModel;

		String ret = executeLocked("Bi_Lock3", new LockedWork() {
			public String run(Session session) throws Exception {
				String sql = "SELECT COUNT(1) FROM XiaoFeiDan\n";
				sql += "WHERE TaiHao = ? AND XiaoFeiDanName = ?\n";
				// Only the same table with the same bill name counts as already open; a different
				// name on the same table is allowed, so several bills can share one table.
				Number used = (Number) session.createSQLQuery(sql).setString(0, (String) tai[0]).setString(1, billName).uniqueResult();
				if (used.intValue() > 0) {
					return getMessage("KaiTaiAction.taiYiKai");
				}
				// The number is generated inside the lock so that reading the current maximum and
				// inserting the new row happen as one step for callers that hold Bi_Lock3.
				String billID = genBillID(session);
				sql = "INSERT INTO XiaoFeiDan\n";
				sql += "       (XiaoFeiDanID, XiaoFeiDanName, TaiHao, TaiMing, TaiQuHao, TaiQuMing, MaiDanZhuangTai, XinKaiTai, IsOrder\n";
				sql += "       ,FuWuFeiLv, ZuiDiXiaoFei, QuXiaoZDXF, QuXiaoZDXFOr, KaiTaiRen, CanDuan, CanDuanId, RenShu, YanChiDanHao\n";
				sql += "       ,KaiTaiShiJian, YingYeRiQi, LingTou, LingTouOr, DaZheFangShi, ZheKouLv, MaiDanCiShu, PrintCount\n";
				sql += "       ,KaiTaiStationID, KaiTaiStationName, QTModel, ShopID, ShopName, YingShouJinE)\n";
				// A fresh bill starts with status DMD, XinKaiTai 1, IsOrder 0, discount rate 1 and
				// zero counts and amount.
				sql += "VALUES (?, ?, ?, ?, ?, ?, 'DMD', 1, 0\n";
				sql += "       ,?, ?, 0, '', ?, ?, ?, ?, ?\n";
				sql += "       ,GETDATE(), ?, 0, '', '', 1, 0, 0\n";
				sql += "       ,?, ?, ?, ?, ?, 0)\n";
				// ycsd[1] fills CanDuan and ycsd[0] fills CanDuanId. A null renShu stores 0
				// people, and a null original number stores an empty string.
				session.createSQLQuery(sql).setString(0, billID).setString(1, billName).setString(2, (String) tai[0])
						.setString(3, (String) tai[1]).setString(4, (String) tai[2]).setString(5, (String) tai[3])
						.setParameter(6, tai[4]).setParameter(7, tai[5])
						.setString(8, getUser() == null ? "" : getUser().getStaffName())
						.setString(9, String.valueOf(ycsd[1])).setString(10, String.valueOf(ycsd[0]))
						.setInteger(11, renShu == null ? 0 : renShu).setString(12, yuanShiDanHao == null ? "" : yuanShiDanHao)
						.setDate(13, getYingYeRiQi())
						.setString(14, ws == null ? "" : ws.getID()).setString(15, ws == null ? "" : ws.getName())
						.setString(16, model).setString(17, getShopID()).setString(18, getShopNameEx()).executeUpdate();
				// The caller's bill-name input is overwritten with the generated ID, which
				// autoOrder and getXiaoFeiDanHao then read.
				xiaoFeiDanHao = billID;
				return SUCCESS;
			}
		});
		if (ret != SUCCESS) {
			return ret;
		}
		// Automatic ordering needs needAutoOrder and a table type; tables without a type have a
		// null PID in column 7 and skip it.
		if (needAutoOrder && tai[7] != null) {
			autoOrder((Integer) tai[7]);
		}
		return SUCCESS;
	}

	/**
	 * 按桌台类型的自动点菜(ZiDongDianCai)点菜：只点时段(ZiDongDianCaiID 至 ZiDongDianCaiName)内的菜；
	 * 参数"按人数自动点菜"开启时数量乘人数；点好的菜送单，除非开启"开台自动点菜不送单"。
	 */
	private void autoOrder(Integer tblTypePid) {
		String sql = "SELECT cp.CaiPingID, zddc.DanWei, zddc.ShuLiang, zddc.ZiDongDianCaiID, zddc.ZiDongDianCaiName\n";
		sql += "FROM ZiDongDianCai zddc\n";
		sql += "INNER JOIN CaiPing cp ON zddc.Cai = cp.PID\n";
		sql += "WHERE zddc.ZuoTaiLX = ?\n";
		List<Object[]> data = executeSqlRetList(sql, tblTypePid);
		// The per-person setting is read once for the whole loop.
		boolean anRenShu = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_JXTYARSZDDC, false);
		boolean dianGuo = false;
		for (Object[] v : data) {
			// Columns 3 and 4 bound the time window; rows outside it are skipped.
			if (!isInShiDuan((String) v[3], (String) v[4])) {
				continue;
			}
			// Each dish is ordered through its own DianCaiAction call against the new bill.
			DianCaiAction dc = getActionManager().getDianCaiAction();
			dc.setUser(getUser());
			dc.setXfdId(xiaoFeiDanHao);
			dc.setCaiPingID((String) v[0]);
			dc.setDanWei((String) v[1]);
			BigDecimal sl = (BigDecimal) v[2];
			// 按人数点的菜：数量为每人份数乘人数
			if (anRenShu && renShu != null && renShu > 0 && sl != null) {
				// For example, 2 per person with renShu 4 orders 8. A null or zero renShu keeps
				// the row's quantity.
				sl = sl.multiply(BigDecimal.valueOf(renShu));
			}
			// A null quantity orders one unit.
			dc.setDianCaiShuLiang(sl == null ? BigDecimal.ONE : sl);
			// dianGuo becomes true once any dish succeeds; failed dishes are skipped without a
			// message.
			dianGuo |= dc.execute() == SUCCESS;
		}
		// The send happens only if something was ordered and the no-send setting is off.
		if (dianGuo && !QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_KaiTaiZiDongDianCaiBuSongDan, false)) {
			SongDanAction sd = getActionManager().getSongDanAction();
			sd.setUser(getUser());
			sd.setXfdID(xiaoFeiDanHao);
			sd.execute();
		}
	}

	/**
	 * 新单号：XD-营业日期 yyMMdd-4 位流水，在当前单、历史单与并台并掉的单号(NM_BingTaiJiLu.DisBillId)中取最大流水加 1。调用方须已锁 Bi_Lock3。
	 */
	public String genBillID(Session session) {
		// The prefix is XD-, the business date as yyMMdd and a hyphen; the four underscore
		// wildcards match only IDs with exactly four characters after it.
		String strYyrq = String.format("XD-%s-", new SimpleDateFormat("yyMMdd").format(getYingYeRiQi()));
		// Taking the maximum over live bills, XiaoFeiDanEx and merged-away IDs keeps a number from
		// being reused once its bill leaves XiaoFeiDan.
		String sql = "SELECT MAX(XiaoFeiDanID) FROM (\n";
		sql += "  SELECT XiaoFeiDanID FROM XiaoFeiDan WHERE XiaoFeiDanID LIKE ?\n";
		sql += "  UNION ALL SELECT XiaoFeiDanID FROM XiaoFeiDanEx WHERE XiaoFeiDanID LIKE ?\n";
		sql += "  UNION ALL SELECT DisBillId FROM NM_BingTaiJiLu WHERE DisBillId LIKE ?) t\n";
		String like = strYyrq + "____";
		String maxID = (String) session.createSQLQuery(sql).setString(0, like).setString(1, like).setString(2, like).uniqueResult();
		int idx = 1;
		if (maxID != null) {
			// Zero padding makes the string maximum equal the numeric one. A maximum ending in
			// 0041 yields 42, formatted as 0042; with no match the sequence starts at 0001.
			idx = Integer.parseInt(maxID.substring(strYyrq.length())) + 1;
		}
		return String.format("%s%04d", strYyrq, idx);
	}

	public static String getShopID() {
		// a single shop's code is empty (''), which the undone-checkout report's join (FanJieZhangJiLu) matches
		return QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
	}

	public static String getShopNameEx() {
		String shopName = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		// An empty shop name is returned as null, so it is stored as NULL instead of an empty
		// string.
		return isNullStr(shopName) ? null : shopName;
	}

	public void setTaiHao(String taiHao) {
		this.taiHao = taiHao;
	}

	public void setTaiMing(String taiMing) {
		this.taiMing = taiMing;
	}

	public void setRenShu(Integer renShu) {
		this.renShu = renShu;
	}

	/**
	 * Boxes the primitive into the same nullable field.
	 */
	public void setRenShu(int renShu) {
		this.renShu = renShu;
	}

	public void setYuanShiDanHao(String yuanShiDanHao) {
		this.yuanShiDanHao = yuanShiDanHao;
	}

	public void setXiaoFeiDanHao(String xiaoFeiDanHao) {
		this.xiaoFeiDanHao = xiaoFeiDanHao;
	}

	public String getXiaoFeiDanHao() {
		return xiaoFeiDanHao;
	}

	public void setNeedAutoOrder(boolean needAutoOrder) {
		this.needAutoOrder = needAutoOrder;
	}

	private String taiHao;
	private String taiMing;
	private Integer renShu;
	private String yuanShiDanHao;
	private String xiaoFeiDanHao;
	/**
	 * Automatic ordering runs unless it is turned off.
	 */
	private boolean needAutoOrder = true;
}
