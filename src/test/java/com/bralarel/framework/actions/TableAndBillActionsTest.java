package com.bralarel.framework.actions;

import com.bralarel.client.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.danCaoZuo.AlipayAction;
import com.bralarel.framework.actions.danCaoZuo.DaZheAction;
import com.bralarel.framework.actions.danCaoZuo.GetAlipayStatusAction;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.CaiShiFaEx;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.beans.XiaoFeiCaiPingEx;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.hibernate.classic.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Table and bill actions through ActionManager on the POS test context (database stand-in, seed):
 * open a table, order two dishes with units, send them (a kitchen slip per department's queue),
 * discount, compute, a pay-by-code order that stays unpaid, check out in cash (a dish's cooking method goes to history with it);
 * a credit checkout texts the account's person; a taken table and a closed bill give the action's
 * message; the trial counts from InstallTime and stays in force; the settings for print switches,
 * auto-order on opening, special-price dishes and the bill lock. The workstation is found by COMPUTERNAME, as the start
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
				"UPDATE CaiPing SET TeJia = 1 WHERE CaiPingID = 'A902'",
				"INSERT INTO CPDanWeiJiaGe (DanWeiMing, JiaGe, BiLv, CaiP) SELECT 'half', 16, 0.5, PID FROM CaiPing WHERE CaiPingID = 'A902'",
				"INSERT INTO Prn_PrinterQueue (ID, Name) VALUES ('QA', 'Kitchen')",
				"INSERT INTO Prn_Department (ID, Name) VALUES ('DA', 'Kitchen')",
				"INSERT INTO Prn_QueueAndOthers (Department, Queue_) SELECT d.PID, q.PID FROM Prn_Department d, Prn_PrinterQueue q WHERE d.ID = 'DA' AND q.ID = 'QA'",
				"INSERT INTO TaiQuCaiPin (CaiPingDaiL, ChuPingBM) SELECT l.PID, d.PID FROM CaiPingDaiLei l, Prn_Department d WHERE l.CaiPingDaiLeiID = 'A9' AND d.ID = 'DA'",
				// a discount mode of 10 % off, granted to the staff 0000 (the back office's discount rights)
				"INSERT INTO ZheKouFangShi (ID, Name, ZheKouLv) VALUES ('A', 'Staff', 0.9)",
				"INSERT INTO User_DaZheQuanXian (Usr, QuanX, Enable) SELECT u.PID, z.PID, 1 FROM XiTongYongHu u, ZheKouFangShi z WHERE u.StaffID = '0000' AND z.ID = 'A'",
				// the fish is a special-price dish; tables A2 and A3; B1 and B2 of a type that orders 2 bowls of rice all day and fish in a minute not now
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'A2', 'A2', TaiQu, LeiXing FROM ZuoTai WHERE ZuoTaiID = 'A1'",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'A3', 'A3', TaiQu, LeiXing FROM ZuoTai WHERE ZuoTaiID = 'A1'",
				"INSERT INTO ZuoTaiLeiXing (ZuoTaiLeiXingID, ZuoTaiLeiXingName, FuWuFeiLv, ZuiDiXiaoFei) VALUES ('B', 'Set', 0, 0)",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'B1', 'B1', q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = 'A' AND t.ZuoTaiLeiXingID = 'B'",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'B2', 'B2', q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t WHERE q.ZuoTaiQuYuID = 'A' AND t.ZuoTaiLeiXingID = 'B'",
				"INSERT INTO ZiDongDianCai (ZuoTaiLX, Cai, DanWei, ShuLiang) SELECT t.PID, c.PID, 'bowl', 2 FROM ZuoTaiLeiXing t, CaiPing c WHERE t.ZuoTaiLeiXingID = 'B' AND c.CaiPingID = 'A901'",
				String.format("INSERT INTO ZiDongDianCai (ZuoTaiLX, Cai, DanWei, ShuLiang, ZiDongDianCaiID, ZiDongDianCaiName) SELECT t.PID, c.PID, 'one', 1, '%1$s', '%1$s'"
						+ " FROM ZuoTaiLeiXing t, CaiPing c WHERE t.ZuoTaiLeiXingID = 'B' AND c.CaiPingID = 'A902'", new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 120000))) };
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
		return open("A1", 2);
	}

	private static String open(String tai, int renShu) {
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao(tai);
		kt.setRenShu(renShu);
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
		assertEquals(Screens.text("KaiTaiAction.taiYiKai"), again.execute());
		// day-end clearing is refused while a bill is open
		assertEquals(Screens.text("QingJiAction.youWeiJieZhangDan"), am.getQingJiAction().execute());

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
		assertEquals(Screens.text("AlipayAction.weiZhiFu"), status.execute());

		// the rice is cooked a way (its cooking method, as the order screen stores it)
		for (String sql : new String[] { "INSERT INTO CaiShiFa (CaiShiFaName, Cai) SELECT 'Way', PID FROM XiaoFeiCaiPing WHERE XiaFeiCaiPingID = 'A901'",
				"INSERT INTO ZuoFaInShiFa (Name, JiaGe, ShiFa) SELECT 'Hot', 0, PID FROM CaiShiFa WHERE CaiShiFaName = 'Way'" })
			assertTrue(sql, SpringContextAdapter.getInstance().executeUpdateSql(sql));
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
				"SELECT MaiDanZhuangTai, ShiShouJinE, ZhaoHuiJinE, JiaoBanHao, ShopID, ShopName FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", xfdID));
		assertEquals("YJZ", ex[0]);
		assertEquals(0, new BigDecimal("19.8").compareTo((BigDecimal) ex[1]));
		assertEquals(0, new BigDecimal("30.2").compareTo((BigDecimal) ex[2]));
		assertNotNull(ex[3]);
		// the seeded single shop, as the bill uploader's bill detail shows it (ShopID_ShopName)
		assertEquals("_Shop1", ex[4] + "_" + ex[5]);
		// the cooking method went to history with its dish
		assertEquals(1, count("SELECT COUNT(1) FROM ZuoFaInShiFaEx z INNER JOIN CaiShiFaEx s ON z.ShiFa = s.PID WHERE z.Name = 'Hot' AND s.CaiShiFaName = 'Way'"));
		assertEquals(0, count("SELECT COUNT(1) FROM ZuoFaInShiFa WHERE Name = 'Hot'"));
		// the real income of the payment: the cash kept
		assertEquals(0, new BigDecimal("19.8").compareTo((BigDecimal) one(String.format("SELECT fk.ZhenShiShouRu FROM FuKuanQingKuangEx fk"
				+ " INNER JOIN XiaoFeiDanEx xfd ON fk.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = '%s'", xfdID))));

		// the bill is closed: checking it out again gives the action's message
		JieZhangAction closed = am.getJieZhangAction();
		closed.setXfdID(xfdID);
		assertEquals(Screens.text("JieZhangAction.danBuCunZai"), closed.execute());
	}

	@Test
	public void trialCountsFromInstallTimeThatABusinessDataCleanKeeps() {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		Date end = ActionBase.getOverTime().getTime();
		// a settled bill of 40 days ago, then the business-data clean (BusinessDataClean) deletes the settled bills
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi) VALUES ('OLD', DATEADD(DAY, -40, GETDATE()))");
		assertEquals(false, ActionBase.SQLHash.reachUpperLimit());
		spring.executeUpdateSql("DELETE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'OLD'");
		assertEquals(end, ActionBase.getOverTime().getTime());
		// installed 31 days ago: no table opens without a dongle
		Object installTime = one("SELECT DateVal FROM QuanJuCanShu WHERE Name = 'InstallTime'");
		spring.executeUpdateSql("UPDATE QuanJuCanShu SET DateVal = DATEADD(DAY, -31, GETDATE()) WHERE Name = 'InstallTime'");
		try {
			KaiTaiAction kt = am.getKaiTaiAction();
			kt.setTaiHao("A3");
			assertEquals(Screens.text("actionbase.wzc"), kt.execute());
		} finally {
			spring.executeUpdateSql("UPDATE QuanJuCanShu SET DateVal = ? WHERE Name = 'InstallTime'", installTime);
		}
	}

	/** InstallTime removed (the upgrade tool does so) on a database holding a bill of 40 days ago: the trial counts from that bill and has ended. */
	@Test
	public void missingInstallTimeCountsFromTheEarliestBusinessDate() {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		ActionBase.SQLHash.reachUpperLimit();
		Object installTime = one("SELECT DateVal FROM QuanJuCanShu WHERE Name = 'InstallTime'");
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi) VALUES ('OLD40', DATEADD(DAY, -40, GETDATE()))");
		spring.executeUpdateSql("DELETE FROM QuanJuCanShu WHERE Name = 'InstallTime'");
		try {
			assertEquals(true, ActionBase.SQLHash.reachUpperLimit());
		} finally {
			spring.executeUpdateSql("DELETE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'OLD40'");
			spring.executeUpdateSql("UPDATE QuanJuCanShu SET DateVal = ? WHERE Name = 'InstallTime'", installTime);
		}
	}

	@Test
	public void slipsSwitchedOffInPrintSettingsAreNotQueued() {
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO DaYinDan (LeiXing, YaoCPBUL, YaoHCJL, YaoLML) VALUES ('DCD', 0, 1, 1)");
		try {
			String xfdID = open("A2", 1);
			DianCaiActionEx dc = am.getDianCaiActionEx();
			dc.setXfdId(xfdID);
			dc.addFood(food("A901", null, 1));
			assertSame(ActionBase.SUCCESS, dc.execute());
			SongDanAction sd = am.getSongDanAction();
			sd.setXfdID(xfdID);
			assertSame(ActionBase.SUCCESS, sd.execute());
			assertEquals(0, count(String.format("SELECT COUNT(1) FROM Prn_PrintJob WHERE XfdID = '%s'", xfdID)));
			// 结算后不打印帐单: no checkout slip, at the table and in fast food
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_NoPrintPayBill, true);
			JieZhangAction jz = am.getJieZhangAction();
			jz.setXfdID(xfdID);
			jz.setJzfs(JieZhangFangShi.KSJZ);
			assertSame(ActionBase.SUCCESS, jz.execute());
			SnackKaiTaiAction kt = am.getSnackKaiTaiAction();
			assertSame(ActionBase.SUCCESS, kt.execute());
			SnackJieZhangAction snack = am.getSnackJieZhangAction();
			snack.setXfdID(kt.getXiaoFeiDanHao());
			snack.setJzfs(JieZhangFangShi.KSJZ);
			assertSame(ActionBase.SUCCESS, snack.execute());
			assertEquals(0, count(String.format("SELECT COUNT(1) FROM Prn_PrintJob WHERE Type LIKE 'CheckOut%%' AND XfdID IN ('%s', '%s')",
					xfdID, kt.getXiaoFeiDanHao())));
		} finally {
			SpringContextAdapter.getInstance().executeUpdateSql("DELETE FROM DaYinDan");
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_NoPrintPayBill, false);
		}
	}

	@Test
	public void autoOrderOnOpeningInItsTimeByGuestsAndSent() {
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_JXTYARSZDDC, true);
		try {
			// 3 guests: 6 bowls of rice, sent; the fish's minute is not now
			String xfdID = open("B1", 3);
			assertEquals(0, new BigDecimal("12").compareTo(total(xfdID)));
			assertEquals(1, count(String.format("SELECT COUNT(1) FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID"
					+ " WHERE xfd.XiaoFeiDanID = '%s' AND xfcp.SCZhuangTai = 'YSD' AND xfcp.DianCaiShuLiang = 6", xfdID)));
			// by guests off, not sent on: 2 bowls, waiting to be sent
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_JXTYARSZDDC, false);
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_KaiTaiZiDongDianCaiBuSongDan, true);
			xfdID = open("B2", 3);
			assertEquals(1, count(String.format("SELECT COUNT(1) FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID"
					+ " WHERE xfd.XiaoFeiDanID = '%s' AND xfcp.SCZhuangTai = 'DSD' AND xfcp.DianCaiShuLiang = 2", xfdID)));
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_JXTYARSZDDC, false);
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_KaiTaiZiDongDianCaiBuSongDan, false);
		}
	}

	@Test
	public void specialPriceDishTakesNoWholeBillDiscountWhenSetSo() {
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_TeJiaCaiPingBuCanYuQuanDanDaZhe, true);
		try {
			String xfdID = open("A3", 1);
			DianCaiActionEx dc = am.getDianCaiActionEx();
			dc.setXfdId(xfdID);
			dc.addFood(food("A901", null, 3));
			dc.addFood(food("A902", "half", 1));
			assertSame(ActionBase.SUCCESS, dc.execute());
			// 10 % off the rice alone: 5.4 + 16
			DaZheAction dz = am.getDaZheAction();
			dz.setXfdID(xfdID);
			dz.setDaZheFangShi("Staff");
			dz.setZheKouLv(new BigDecimal("0.9"));
			assertSame(ActionBase.SUCCESS, dz.execute());
			assertEquals(0, new BigDecimal("21.4").compareTo(total(xfdID)));
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_TeJiaCaiPingBuCanYuQuanDanDaZhe, false);
		}
	}

	@Test
	public void billComputationTakesNoBiLockWhenSetSo() throws Exception {
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_JiSuanDanActionNotBi_Lock, true);
		// another workstation holds Bi_Lock
		Session other = SpringContextAdapter.getInstance().getSessionFactory().openSession();
		other.beginTransaction();
		ExecutorService pool = Executors.newSingleThreadExecutor();
		try {
			other.createSQLQuery("SELECT * FROM Bi_Lock WITH (TABLOCKX)").list();
			JiSuanDanAction js = am.getJiSuanDanAction("NONE");
			js.setXfdID("NONE");
			assertEquals(Screens.text("JiSuanDanAction.danBuCunZai"), pool.submit(js::execute).get(10, TimeUnit.SECONDS));
		} finally {
			other.getTransaction().rollback();
			other.close();
			pool.shutdown();
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_JiSuanDanActionNotBi_Lock, false);
		}
	}

	@Test
	public void creditCheckOutTextsTheCreditPerson() {
		for (String sql : new String[] { "INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT 'C1', 'C1', TaiQu, LeiXing FROM ZuoTai WHERE ZuoTaiID = 'A1'",
				"INSERT INTO Sms_MsgStyle (Type, NeedSend) VALUES ('GZXF', 1)",
				"INSERT INTO Crm_CreditAccount (ID, Name) VALUES ('G1', 'Firm')",
				"INSERT INTO Crm_CreditPerson (ID, Name, Phone, Account) SELECT 'P1', 'Wu', '13800000001', PID FROM Crm_CreditAccount WHERE ID = 'G1'" })
			assertTrue(sql, SpringContextAdapter.getInstance().executeUpdateSql(sql));
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao("C1");
		assertSame(ActionBase.SUCCESS, kt.execute());
		String xfdID = kt.getXiaoFeiDanHao();
		DianCaiActionEx dc = am.getDianCaiActionEx();
		dc.setXfdId(xfdID);
		dc.addFood(food("A901", null, 1));
		assertSame(ActionBase.SUCCESS, dc.execute());
		// the 2 due goes on the firm's credit account G1
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO FuKuanQingKuang (XiaoFeiD, FuKuanQingKuangID, FuKuanQingKuangName, ZhiFuJinE,"
				+ " HuiLv, HSJinE, Exchangable, Type, GuaZhangID) SELECT PID, '09', 'Credit', 2, 1, 2, 0, 'ZG', 'G1' FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", xfdID);
		JieZhangAction jz = am.getJieZhangAction();
		jz.setXfdID(xfdID);
		assertSame(ActionBase.SUCCESS, jz.execute());
		assertEquals(1, count("SELECT COUNT(1) FROM Sms_MsgJob WHERE Phone = '13800000001'"));
		// the 2 lands on the account: the credit screen (GuaZhangDlg) counts its balance from the checked-out ZG payments
		assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) one("SELECT SUM(ShiShouJinE) FROM FuKuanQingKuangEx WHERE GuaZhangID = 'G1' AND Type = 'ZG'")));
	}

	/** Settled at the amount received (SSJZ): 1.5 paid on the 2 due, no change; the bill keeps the 1.5 its payment kept. */
	@Test
	public void actualAmountCheckOutKeepsThePaidAmountOnTheBill() {
		assertTrue(SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing)"
				+ " SELECT 'S1', 'S1', TaiQu, LeiXing FROM ZuoTai WHERE ZuoTaiID = 'A1'"));
		String xfdID = open("S1", 0);
		DianCaiActionEx dc = am.getDianCaiActionEx();
		dc.setXfdId(xfdID);
		dc.addFood(food("A901", null, 1));
		assertSame(ActionBase.SUCCESS, dc.execute());
		SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO FuKuanQingKuang (XiaoFeiD, FuKuanQingKuangID, FuKuanQingKuangName, ZhiFuJinE,"
				+ " HuiLv, HSJinE, Exchangable, Type) SELECT PID, '01', 'Cash', 1.5, 1, 1.5, 1, 'FX' FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", xfdID);
		JieZhangAction jz = am.getJieZhangAction();
		jz.setXfdID(xfdID);
		jz.setJzfs(JieZhangFangShi.SSJZ);
		assertSame(ActionBase.SUCCESS, jz.execute());
		Object[] ex = (Object[]) one(String.format("SELECT ShiShouJinE, ZhaoHuiJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", xfdID));
		assertEquals(0, new BigDecimal("1.5").compareTo((BigDecimal) ex[0]));
		assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) ex[1]));
	}

	/** A checkout whose bill the history table refuses (a constraint) keeps the bill open and says so. */
	@Test
	public void checkOutWhoseHistoryCopyFailsKeepsTheBill() {
		assertTrue(SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing)"
				+ " SELECT 'H1', 'H1', TaiQu, LeiXing FROM ZuoTai WHERE ZuoTaiID = 'A1'"));
		String xfdID = open("H1", 1);
		assertTrue(SpringContextAdapter.getInstance().executeUpdateSql(String.format("ALTER TABLE XiaoFeiDanEx ADD CONSTRAINT NoH1 CHECK (XiaoFeiDanID <> '%s')", xfdID)));
		try {
			JieZhangAction jz = am.getJieZhangAction();
			jz.setXfdID(xfdID);
			jz.setJzfs(JieZhangFangShi.LJZ);
			assertNotSame(ActionBase.SUCCESS, jz.execute());
			assertNotNull(one(String.format("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID)));
		} finally {
			SpringContextAdapter.getInstance().executeUpdateSql("ALTER TABLE XiaoFeiDanEx DROP CONSTRAINT NoH1");
		}
	}

	/** A cooking method added to a history dish through addShiFa is saved by the dish's cascade with its link to the dish. */
	@Test
	public void cookingMethodAddedToAHistoryDishIsSavedLinkedToIt() {
		XiaoFeiCaiPingEx cai = new XiaoFeiCaiPingEx();
		CaiShiFaEx shiFa = new CaiShiFaEx();
		shiFa.setCaiShiFaName("Added");
		cai.addShiFa(shiFa);
		Session session = SpringContextAdapter.getInstance().getSessionFactory().openSession();
		session.beginTransaction();
		session.save(cai);
		session.getTransaction().commit();
		session.close();
		assertEquals(1, count(String.format("SELECT COUNT(1) FROM CaiShiFaEx WHERE CaiShiFaName = 'Added' AND Cai = %d", cai.getPID())));
		assertTrue(cai.getShiFas().contains(shiFa));
	}
}
