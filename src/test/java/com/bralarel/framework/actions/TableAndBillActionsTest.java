package com.bralarel.framework.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.danCaoZuo.AlipayAction;
import com.bralarel.framework.actions.danCaoZuo.DaZheAction;
import com.bralarel.framework.actions.danCaoZuo.GetAlipayStatusAction;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Table and bill actions through ActionManager on the POS test context (database stand-in, seed):
 * open a table, order two dishes with units, send them (a kitchen slip per department's queue),
 * discount, compute, a pay-by-code order that stays unpaid, check out in cash; a taken table and a closed bill give the action's
 * message; the trial limit stays in force. The workstation is found by COMPUTERNAME, as the start
 * scripts set it (BRALAREL-POS, the seeded one).
 */
public class TableAndBillActionsTest {
	private static ActionManager am;

	@BeforeClass
	public static void setUp() throws Exception {
		PosTestContext.start();
		am = SpringContextAdapter.getInstance().getActionManager();
		GlobalInfo.getInstance().setUser((XiTongYongHu) SpringContextAdapter.getInstance().loadBean("Staff", "WHERE StaffID = '0000'"));
		String[] data = {
				"INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('A', 'Hall')",
				"INSERT INTO ZuoTaiLeiXing (ZuoTaiLeiXingID, ZuoTaiLeiXingName, FuWuFeiLv, ZuiDiXiaoFei) VALUES ('A', 'Small', 0, 0)",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'A1', 'A1', q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t"
						+ " WHERE q.ZuoTaiQuYuID = 'A' AND t.ZuoTaiLeiXingID = 'A'",
				"INSERT INTO CaiPingDaiLei (CaiPingDaiLeiID, CaiPingDaiLeiName) VALUES ('A9', 'Hot')",
				"INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, DaiLei) SELECT 'A91', 'Wok', PID FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = 'A9'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT 'A901', 'Rice', 2, 'bowl', PID, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'A91'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT 'A902', 'Fish', 30, 'one', PID, 0, 0, 0, 0 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'A91'",
				"INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, CaiP) SELECT 'half', 16, 0.5, PID FROM CaiPing WHERE CaiPingID = 'A902'",
				"INSERT INTO Prn_PrinterQueue (ID, Name) VALUES ('QA', 'Kitchen')",
				"INSERT INTO Prn_Department (ID, Name) VALUES ('DA', 'Kitchen')",
				"INSERT INTO Prn_QueueAndOthers (Department, Queue_) SELECT d.PID, q.PID FROM Prn_Department d, Prn_PrinterQueue q WHERE d.ID = 'DA' AND q.ID = 'QA'",
				"INSERT INTO TaiQuCaiPin (CaiPingDaiL, ChuPingBM) SELECT l.PID, d.PID FROM CaiPingDaiLei l, Prn_Department d WHERE l.CaiPingDaiLeiID = 'A9' AND d.ID = 'DA'",
				// a discount mode of 10 % off, granted to the staff 0000 (the back office's discount rights)
				"INSERT INTO ZheKouFangShi (ID, Name, ZheKouLv) VALUES ('A', 'Staff', 0.9)",
				"INSERT INTO User_DaZheQuanXian (Usr, QuanX, Enable) SELECT u.PID, z.PID, 1 FROM XiTongYongHu u, ZheKouFangShi z WHERE u.StaffID = '0000' AND z.ID = 'A'" };
		for (String sql : data) {
			assertTrue(sql, SpringContextAdapter.getInstance().executeUpdateSql(sql));
		}
	}

	private static Object one(String sql) {
		return SpringContextAdapter.getInstance().executeSqlRetObj(sql);
	}

	private static int count(String sql) {
		return ((Number) one(sql)).intValue();
	}

	private static BigDecimal total(String xfdID) {
		return (BigDecimal) one(String.format("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID));
	}

	private static DianCaiActionEx.FoodInfo food(String cpID, String danWei, int sl) {
		DianCaiActionEx.FoodInfo f = new DianCaiActionEx.FoodInfo();
		f.caiPingID = cpID;
		f.danWei = danWei;
		f.dianCaiShuLiang = BigDecimal.valueOf(sl);
		return f;
	}

	private static String openA1() {
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao("A1");
		kt.setRenShu(2);
		assertSame(ActionBase.SUCCESS, kt.execute());
		return kt.getXiaoFeiDanHao();
	}

	@Test
	public void openOrderSendDiscountAndCheckOutInCash() {
		String xfdID = openA1();
		assertEquals("DMD", one(String.format("SELECT MaiDanZhuangTai FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID)));
		// the table is taken: opening it again gives the action's message
		KaiTaiAction again = am.getKaiTaiAction();
		again.setTaiHao("A1");
		assertEquals("KaiTaiAction.taiYiKai", again.execute());
		// day-end clearing is refused while a bill is open
		assertEquals("QingJiAction.youWeiJieZhangDan", am.getQingJiAction().execute());

		// two dishes with units: 3 bowls of rice at 2 (the default unit), 1 half fish at 16 (its unit price)
		DianCaiActionEx dc = am.getDianCaiActionEx();
		dc.setXfdId(xfdID);
		dc.addFood(food("A901", null, 3));
		dc.addFood(food("A902", "half", 1));
		assertSame(ActionBase.SUCCESS, dc.execute());

		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(xfdID);
		assertSame(ActionBase.SUCCESS, sd.execute());
		assertEquals(2, count("SELECT COUNT(1) FROM XiaoFeiCaiPing WHERE SCZhuangTai = 'YSD' AND XiaFeiCaiPingID LIKE 'A9%'"));
		// one kitchen slip for the department's queue, holding both dishes
		assertEquals(1, count("SELECT COUNT(1) FROM Prn_PrintJob WHERE PrnQueueName = 'QA' AND IsCpbml = 1 AND Type = 'OrderMenu'"));

		JiSuanDanAction js = am.getJiSuanDanAction(xfdID);
		js.setXfdID(xfdID);
		assertSame(ActionBase.SUCCESS, js.execute());
		assertEquals(0, new BigDecimal("22").compareTo(total(xfdID)));
		// 10 % off the bill: 19.8
		DaZheAction dz = am.getDaZheAction();
		dz.setXfdID(xfdID);
		dz.setDaZheFangShi("Staff");
		dz.setZheKouLv(new BigDecimal("0.9"));
		assertSame(ActionBase.SUCCESS, dz.execute());
		assertEquals(0, new BigDecimal("19.8").compareTo(total(xfdID)));
		// a pay-by-code order for the amount due stays unpaid: nothing outside the POS pays it here
		AlipayAction qr = am.getAlipayAction();
		qr.setBillId(xfdID);
		assertSame(ActionBase.SUCCESS, qr.execute());
		assertEquals(19.8, ((Number) one(String.format("SELECT PlayAmount FROM MN_AlipayRecord WHERE XiaoFeiDanID = '%s'"
				+ " AND IsPlayed = 0 AND PayType = 'ZFB'", xfdID))).doubleValue(), 0.001);
		GetAlipayStatusAction status = am.getGetAlipayStatusAction();
		status.setBillId(xfdID);
		assertEquals("AlipayAction.weiZhiFu", status.execute());

		// paid 50 in cash: 30.2 change
		SpringContextAdapter.getInstance().executeUpdateSql(String.format("INSERT INTO FuKuanQingKuang (XiaoFeiD, FuKuanQingKuangID,"
				+ " FuKuanQingKuangName, ZhiFuJinE, HuiLv, HSJinE, Exchangable, Type) SELECT PID, '01', 'Cash', 50, 1, 50, 1, 'FX'"
				+ " FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID));
		JieZhangAction jz = am.getJieZhangAction();
		jz.setXfdID(xfdID);
		jz.setJzfs(JieZhangFangShi.CGJZ);
		assertSame(ActionBase.SUCCESS, jz.execute());
		assertNull(one(String.format("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID)));
		Object[] ex = (Object[]) one(String.format(
				"SELECT MaiDanZhuangTai, ShiShouJinE, ZhaoHuiJinE, JiaoBanHao FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", xfdID));
		assertEquals("YJZ", ex[0]);
		assertEquals(0, new BigDecimal("19.8").compareTo((BigDecimal) ex[1]));
		assertEquals(0, new BigDecimal("30.2").compareTo((BigDecimal) ex[2]));
		assertNotNull(ex[3]);
		// the real income of the payment: the cash kept
		assertEquals(0, new BigDecimal("19.8").compareTo((BigDecimal) one(String.format("SELECT fk.ZhenShiShouRu FROM FuKuanQingKuangEx fk"
				+ " INNER JOIN XiaoFeiDanEx xfd ON fk.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = '%s'", xfdID))));

		// the bill is closed: checking it out again gives the action's message
		JieZhangAction closed = am.getJieZhangAction();
		closed.setXfdID(xfdID);
		assertEquals("JieZhangAction.danBuCunZai", closed.execute());
	}

	@Test
	public void shiftHandOverClosesTheShift() {
		String jbh = am.getKaiTaiAction().getJiaoBanHao("T9");
		JiaoBanAction jb = am.getJiaoBanAction();
		jb.setStationID("T9");
		jb.setStationName("Till 9");
		jb.setShiJiJinE(new BigDecimal("12.5"));
		assertSame(ActionBase.SUCCESS, jb.execute());
		Object[] v = (Object[]) one(String.format("SELECT Alive, StationName, ShiJiJinE FROM JiaoBanXinXi WHERE JiaoBanHao = '%s'", jbh));
		assertEquals(0, ((Number) v[0]).intValue());
		assertEquals("Till 9", v[1]);
		assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal) v[2]));
	}

	@Test
	public void trialLimitRefusesOpeningWithoutDongle() {
		SpringContextAdapter.getInstance().executeUpdateSql(
				"INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi) VALUES ('OLD', DATEADD(DAY, -40, GETDATE()))");
		try {
			assertEquals(true, ActionBase.SQLHash.reachUpperLimit());
			KaiTaiAction kt = am.getKaiTaiAction();
			kt.setTaiHao("A1");
			assertEquals("actionbase.wzc", kt.execute());
		} finally {
			SpringContextAdapter.getInstance().executeUpdateSql("DELETE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'OLD'");
		}
	}
}
