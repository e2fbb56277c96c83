/*
 * Drives the ordering, quantity, return, sold-out, hold and bill actions through the ActionManager
 * that PosTestContext.startAsAdmin returns, against rows that setUp inserts once for the whole
 * class. Each test opens its own table (C1 to C4) through open, so the bills of different tests
 * never share lines, and each reads the bill's amount back with total. Settings changed through
 * QJCSInMemManager or QuanJuCanShu are put back in finally blocks, because the in-memory settings
 * and the database outlive a single test.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.client.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dish actions through ActionManager on the database stand-in: on an open bill with two dishes,
 * change a quantity, return a dish (the kitchen's return slip names it), with the bill's total
 * following; a sold-out dish (by hand, or by the quantity set for the day) gives the action's
 * message; holding a main dish holds its side dish when the setting says so; the carry setting
 * rounds the bill.
 */
public class DishActionsTest {
	private static SpringContextAdapter spring;
	/**
	 * Set by setUp before any test runs; every action in this class is obtained from it.
	 */
	private static ActionManager am;

	@BeforeClass
	public static void setUp() throws Exception {
		am = PosTestContext.startAsAdmin();
		spring = SpringContextAdapter.getInstance();
		// The statements must run in this order because later ones select the PIDs of earlier
		// rows: tables C3 and C4 copy their area and type from C2 and C1, dishes need the small
		// category, and the big-bowl price needs C901. Prices used below are noodle 10 a bowl or
		// 15 a big bowl, dumpling 8, crab 99 with GuQing 1, and duck 25.4.
		String[] data = {
				"INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('C', 'CaiArea')",
				"INSERT INTO ZuoTaiLeiXing (ZuoTaiLeiXingID, ZuoTaiLeiXingName, FuWuFeiLv, ZuiDiXiaoFei) VALUES ('C', 'CaiType', 0, 0)",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'C1', 'C1', q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = 'C' AND t.ZuoTaiLeiXingID = 'C'",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'C2', 'C2', q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = 'C' AND t.ZuoTaiLeiXingID = 'C'",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'C3', 'C3', TaiQu, LeiXing FROM ZuoTai WHERE ZuoTaiID = 'C2'",
				"INSERT INTO CaiPingDaiLei (CaiPingDaiLeiID, CaiPingDaiLeiName) VALUES ('C9', 'Noodles')",
				"INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, DaiLei) SELECT 'C91', 'Soup', PID FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = 'C9'",
				"INSERT INTO TaiQuCaiPin (CaiPingDaiL, ChuPingBM) SELECT l.PID, d.PID FROM CaiPingDaiLei l, Prn_Department d WHERE l.CaiPingDaiLeiID = 'C9' AND d.ID = '01'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT 'C901', 'Noodle', 10, 'bowl', PID, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'C91'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT 'C902', 'Dumpling', 8, 'plate', PID, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'C91'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT 'C903', 'Crab', 99, 'one', PID, 0, 0, 0, 1 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'C91'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT 'C904', 'Duck', 25.4, 'one', PID, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'C91'",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'C4', 'C4', TaiQu, LeiXing FROM ZuoTai WHERE ZuoTaiID = 'C1'",
				"INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, CaiP) SELECT 'big bowl', 15, 1.5, PID FROM CaiPing WHERE CaiPingID = 'C901'" };
		for (String sql : data) {
			// Each insert's boolean result is asserted with the SQL as the message, so a failing
			// insert stops the class at setUp and names the statement.
			assertTrue(sql, spring.executeUpdateSql(sql));
		}
	}

	/**
	 * Opens the table and returns the new bill's number; assertSame requires the action to return
	 * the ActionBase.SUCCESS object itself, not just an equal string.
	 */
	private static String open(String tai) {
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao(tai);
		assertSame(ActionBase.SUCCESS, kt.execute());
		return kt.getXiaoFeiDanHao();
	}

	/**
	 * Reads the bill's YingShouJinE; callers compare it with compareTo, so 54 and 54.00 count as
	 * equal whatever scale the column returns.
	 */
	private static BigDecimal total(String xfdID) {
		return (BigDecimal) spring.executeSqlRetObj(String.format("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID));
	}

	/**
	 * Builds one order line for DianCaiActionEx. danWei names the unit, for example "big bowl",
	 * which is priced through the CPDanWeiJiaGe row. A null unit is passed on unchanged.
	 */
	private static DianCaiActionEx.FoodInfo food(String cpID, String danWei, int sl) {
		DianCaiActionEx.FoodInfo f = new DianCaiActionEx.FoodInfo();
		f.caiPingID = cpID;
		f.danWei = danWei;
		f.dianCaiShuLiang = BigDecimal.valueOf(sl);
		return f;
	}

	@Test
	public void orderChangeQuantityAndReturnWithTotals() throws Exception {
		String xfdID = open("C1");
		DianCaiActionEx dc = am.getDianCaiActionEx();
		dc.setXfdId(xfdID);
		dc.addFood(food("C901", "big bowl", 2));
		dc.addFood(food("C902", null, 1));
		assertSame(ActionBase.SUCCESS, dc.execute());
		// getNewCaiPids lists the new line PIDs in addFood order, so index 0 is the noodle line
		// and index 1 is the dumpling line.
		Integer noodle = dc.getNewCaiPids().get(0);
		Integer dumpling = dc.getNewCaiPids().get(1);

		XiuGaiShuLiangAction xg = am.getXiuGaiShuLiangAction();
		xg.setXfcpPID(dumpling);
		xg.setBianGenShuLiang(new BigDecimal("3"));
		assertSame(ActionBase.SUCCESS, xg.execute());
		// Two big bowls at 15 give 30, and the dumpling line raised from 1 to 3 plates at 8 gives
		// 24, so the total is 54.
		assertEquals(0, new BigDecimal("54").compareTo(total(xfdID)));
		// Both dishes are sent before the return, so the return below acts on sent dishes.
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(xfdID);
		assertSame(ActionBase.SUCCESS, sd.execute());

		TuiCaiAction tc = am.getTuiCaiAction();
		tc.setXfcpPID(noodle);
		tc.setTuiCaiShuLiang(new BigDecimal("3"));
		// Returning 3 of a line that holds 2 bowls is refused with the action's message text
		// rather than SUCCESS, and the same action is then retried with 1.
		assertEquals(Screens.text("TuiCaiAction.shuLiangCuoWu"), tc.execute());
		tc.setTuiCaiShuLiang(BigDecimal.ONE);
		assertSame(ActionBase.SUCCESS, tc.execute());
		// One big bowl at 15 taken off 54 leaves 39.
		assertEquals(0, new BigDecimal("39").compareTo(total(xfdID)));
		// the kitchen's return slip names the table and the dish returned
		String slip = PosTestContext.print();
		// The slip shows the returned quantity with two decimals and the unit the line was ordered
		// in.
		assertTrue(slip, slip.contains(String.format("退菜单\n台号: C1  单号: %s\nNoodle 1.00 big bowl\n", xfdID)));

		QuanDanTuiCaiAction all = am.getQuanDanTuiCaiAction();
		all.setXfdId(xfdID);
		// QuanDanTuiCaiAction returns the remaining lines of the bill, bringing its amount to
		// zero.
		assertSame(ActionBase.SUCCESS, all.execute());
		assertEquals(0, BigDecimal.ZERO.compareTo(total(xfdID)));
		// Two XiaoFeiCaiPing rows of this bill end with SCZhuangTai 'YTC'.
		assertEquals(2, ((Number) spring.executeSqlRetObj(String.format("SELECT COUNT(1) FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd"
				+ " ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = '%s' AND xfcp.SCZhuangTai = 'YTC'", xfdID))).intValue());
	}

	/** The bill computation reads the carry setting once (SnackJiSuanDanAction's cache): forget it. */
	private static void forgetCarrySetting() throws Exception {
		// Clears both static fields to null by reflection, so the next bill computation reads
		// UseCarrySetting and CarrySetting again from the database.
		for (String name : new String[] { "bUseCarrySetting", "carrySetting" }) {
			Field f = SnackJiSuanDanAction.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Test
	public void carrySettingRoundsTheBill() throws Exception {
		// rounding on, a remainder of 0.5 and more carries: 25.4 is billed 25
		spring.executeUpdateSql("UPDATE QuanJuCanShu SET BoolVal = 1 WHERE [Name] = 'UseCarrySetting'");
		// The 0.5 threshold row is added here and deleted in finally, and the flag is set back to
		// 0 there.
		spring.executeUpdateSql("INSERT INTO QuanJuCanShu ([Name], DoubleVal) VALUES ('CarrySetting', 0.5)");
		// Without this step, values cached by an earlier computation would hide the new setting.
		forgetCarrySetting();
		try {
			String xfdID = open("C3");
			DianCaiAction dc = am.getDianCaiAction();
			dc.setXfdId(xfdID);
			dc.setCaiPingID("C904");
			assertSame(ActionBase.SUCCESS, dc.execute());
			// getJiSuanDanAction already receives the bill number, and setXfdID is still called
			// with the same number before execute.
			JiSuanDanAction js = am.getJiSuanDanAction(xfdID);
			js.setXfdID(xfdID);
			assertSame(ActionBase.SUCCESS, js.execute());
			assertEquals(0, new BigDecimal("25").compareTo(total(xfdID)));
			// WeiShu keeps what the rounding removed: 25 minus 25.4 is -0.4. Here the bill number
			// is passed as a query parameter.
			assertEquals(0, new BigDecimal("-0.4").compareTo((BigDecimal) spring.executeSqlRetObj("SELECT WeiShu FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", xfdID)));
		} finally {
			spring.executeUpdateSql("UPDATE QuanJuCanShu SET BoolVal = 0 WHERE [Name] = 'UseCarrySetting'");
			spring.executeUpdateSql("DELETE FROM QuanJuCanShu WHERE [Name] = 'CarrySetting'");
			// Clearing the cache again lets later bill computations see the restored setting.
			forgetCarrySetting();
		}
	}

	@Test
	public void soldOutDishGivesTheMessage() {
		String xfdID = open("C2");
		// 2 plates of dumplings left for today
		spring.executeUpdateSql(String.format("INSERT INTO MN_ModFoodNumRecode (CaiName, CaiID, OperatorTime, YingYeRiQi, Acount, DanWei)"
				+ " VALUES ('Dumpling', 'C902', DATEADD(SECOND, -1, GETDATE()), '%s', 2, 'plate')",
				ActionBase.sdfDate.format(am.getKaiTaiAction().getYingYeRiQi())));
		// With g_NotAllowOrderWhenSaleOut on, an order for a sold-out dish, or for more than the
		// remaining count, is refused. The flag is set back to false in finally.
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_NotAllowOrderWhenSaleOut, true);
		try {
			DianCaiAction crab = am.getDianCaiAction();
			crab.setXfdId(xfdID);
			crab.setCaiPingID("C903");
			// Crab has GuQing 1, so its order fails with a message that begins with the dish's
			// name.
			assertTrue(crab.execute().startsWith("Crab"));

			DianCaiAction three = am.getDianCaiAction();
			three.setXfdId(xfdID);
			three.setCaiPingID("C902");
			three.setDianCaiShuLiang(new BigDecimal("3"));
			// Three plates exceed the two left for the business date, so this order is refused
			// too.
			assertTrue(three.execute().startsWith("Dumpling"));

			DianCaiAction two = am.getDianCaiAction();
			two.setXfdId(xfdID);
			two.setCaiPingID("C902");
			two.setDianCaiShuLiang(new BigDecimal("2"));
			// Ordering exactly the two plates that are left succeeds.
			assertSame(ActionBase.SUCCESS, two.execute());
			// After that order, the remaining count for C902 reported by ShuLiangGuQingServer is
			// 0.
			assertEquals(0, BigDecimal.ZERO.compareTo(ShuLiangGuQingServer.getID2CaiSaleInfo(xfdID, null, new String[] { "C902" }).get("C902").shuLiang));
			// Only the two-plate line was added to the bill; the refused orders left no rows.
			assertEquals(1, ((Number) spring.executeSqlRetObj(String.format("SELECT COUNT(1) FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd"
					+ " ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = '%s'", xfdID))).intValue());
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_NotAllowOrderWhenSaleOut, false);
			// Removes the day's count for C902, so later orders of that dish face no limit from
			// this record.
			spring.executeUpdateSql("DELETE FROM MN_ModFoodNumRecode WHERE CaiID = 'C902'");
		}
	}

	@Test
	public void holdingAMainDishHoldsItsSideDishWhenSetSo() {
		String xfdID = open("C4");
		DianCaiAction main = am.getDianCaiAction();
		main.setXfdId(xfdID);
		main.setCaiPingID("C901");
		assertSame(ActionBase.SUCCESS, main.execute());
		DianCaiAction side = am.getDianCaiAction();
		side.setXfdId(xfdID);
		side.setCaiPingID("C902");
		// Ties the dumpling line to the noodle line's PID, making the dumpling the noodle's side
		// dish.
		side.setPeiCaiMainCai(main.getNewCaiPid());
		assertSame(ActionBase.SUCCESS, side.execute());
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(xfdID);
		// Both lines are sent before the hold is tried.
		assertSame(ActionBase.SUCCESS, sd.execute());
		// With g_ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi on, holding a main line also holds its side lines.
		// The flag is reset in finally.
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi, true);
		try {
			JiaoQiAction jq = am.getJiaoQiAction();
			jq.setXfcpPID(main.getNewCaiPid());
			assertSame(ActionBase.SUCCESS, jq.execute());
			// Only the main line's PID was passed, yet the side line's SCZhuangTai is now JQ.
			assertEquals("JQ", spring.executeSqlRetObj("SELECT SCZhuangTai FROM XiaoFeiCaiPing WHERE PID = ?", side.getNewCaiPid()));
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_ZhuCaiJiaoQiPeiCaiQuanBuJiaoQi, false);
		}
	}
}
