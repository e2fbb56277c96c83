package com.bralarel.qtyy.gui.dan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.danCaoZuo.JiSuanDanAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.BingTaiAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.cai.DianCaiDlg;
import com.bralarel.qtyy.gui.com.XiuGaiJinEDlg;
import com.bralarel.qtyy.gui.shouYin.RePrnBillDlg;
import com.bralarel.qtyy.gui.shouYin.XGD_DLL;
import com.bralarel.qtyy.huaCai.CaiToTaiDlg;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The bill screen DspDanDlg (under a display): on a table with two dishes sent to the kitchen, the
 * screen hurries one dish, serves the other, changes the guest count; the kitchen screen serves a
 * dish in two parts (CaiToTaiDlg), after which it counts as served. The screen's hosted panels move a
 * bill to a free table (ZhuanTaiPanel) and merge it into another (BingTaiPanel); the checkout panel
 * (JieZhangPanel) takes part by member card (read onto the bill by MemberDiscountDlg) and the rest in
 * cash, with the member's finance record and points; a coupon (ShuRuXianJinJuanDlg) pays part of a bill. One of two
 * dishes is given (ZengSongCaiDlg) and not billed; a dish is split off to a second bill of the table
 * (ChaiFenZhangDanPanel); the receipt of a checked-out bill is reprinted (RePrnBillDlg); the order
 * screen (DianCaiDlg) changes a dish's price (XiuGaiJinEDlg). 买单 of a bill with a dish whose count is
 * not confirmed is refused with a message naming the dish.
 * The screen's confirmations are answered OK, its message boxes closed (Screens).
 */
public class BillScreenTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.startAsAdmin();
		spring = SpringContextAdapter.getInstance();
		for (String sql : new String[] { "INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('B', 'Garden')",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu) SELECT z.ID, z.ID, q.PID FROM ZuoTaiQuYu q,"
						+ " (SELECT 'B1' ID UNION SELECT 'B2' UNION SELECT 'B3' UNION SELECT 'B4' UNION SELECT 'B5' UNION SELECT 'B6' UNION SELECT 'B7' UNION SELECT 'B8' UNION SELECT 'B9' UNION SELECT 'BA' UNION SELECT 'BB' UNION SELECT 'BC' UNION SELECT 'BD' UNION SELECT 'BE' UNION SELECT 'BF' UNION SELECT 'BG') z WHERE q.ZuoTaiQuYuID = 'B'",
				"INSERT INTO CaiPingDaiLei (CaiPingDaiLeiID, CaiPingDaiLeiName) VALUES ('B9', 'Cold')",
				"INSERT INTO CaiPingXiaoLei (CaiPingXiaoLeiID, CaiPingXiaoLeiName, DaiLei) SELECT 'B91', 'Salad', PID FROM CaiPingDaiLei WHERE CaiPingDaiLeiID = 'B9'",
				"INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing)"
						+ " SELECT c.ID, c.ID, 10, 'one', x.PID, 0, 0, 0, 0 FROM CaiPingXiaoLei x, (SELECT 'B901' ID UNION SELECT 'B902') c"
						+ " WHERE x.CaiPingXiaoLeiID = 'B91'",
				// member M1 (100 on his account) holds card C1; his type earns 0.1 point a unit spent
				"INSERT INTO Crm_member_type (ID, Name) VALUES ('B', 'gold')",
				"INSERT INTO RC_JiFenFangShi (ID, Name, JiFenLv) VALUES ('B', 'tenth', 0.1)",
				"INSERT INTO RC_JFGZ_HYLX (ID, Name, JiFGZ, HuiYLX) SELECT 'B', 'gold', j.PID, t.PID FROM RC_JiFenFangShi j, Crm_member_type t WHERE j.ID = 'B' AND t.ID = 'B'",
				"INSERT INTO Crm_member (ID, Name, Status, AccountBalance, SumOfConsume, AvailableIntegral, MemberType) SELECT 'M1', 'Li', 'ZC', 100, 0, 0, PID FROM Crm_member_type WHERE ID = 'B'",
				"INSERT INTO Crm_member_card (ID, Status, PeriodOfValidity, Member) SELECT 'C1', 'ZC', DATEADD(YEAR, 1, GETDATE()), PID FROM Crm_member WHERE ID = 'M1'",
				// the bank card terminal's pay type, and an issued deposit receipt 9001 of 10
				"INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare) VALUES ('08', 'Bank', 1, 1, 'XGDYKT', 1, 0, 0)",
				"INSERT INTO YuFuDingJin (YuFuDingJinID, Amount, ShiYongQingKuang) VALUES ('9001', 10, 'YiFaChu')",
				// the coupon pay type, and coupon 7001 of 15 (a type of single use)
				"INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare) VALUES ('07', 'Coupon', 1, 1, 'FJ', 1, 0, 0)",
				"INSERT INTO RC_XianJinJuanType (ID, Name, MianZhi, XianZhi, MaxAmt, Disable) VALUES ('Q', 'Fifteen', 15, 0, 1, 0)",
				"INSERT INTO RC_XianJinJuanRule (XianJinJuanNo, XianJinJuanType, IsUsed, BeginTime, EndTime, Disable) SELECT '7001', PID, 0,"
						+ " DATEADD(DAY, -1, GETDATE()), DATEADD(DAY, 1, GETDATE()), 0 FROM RC_XianJinJuanType WHERE ID = 'Q'",
				// the front desk's printer queue (the workstation's), which is also the cold dishes' kitchen
				"INSERT INTO Prn_PrinterQueue (ID, Name) VALUES ('QB', 'Desk')",
				"INSERT INTO Prn_QueueAndOthers (WorkStation, Queue_) SELECT w.PID, q.PID FROM Prn_WorkStation w, Prn_PrinterQueue q WHERE w.ID = '1' AND q.ID = 'QB'",
				"INSERT INTO Prn_Department (ID, Name) VALUES ('DB', 'Cold')",
				"INSERT INTO Prn_QueueAndOthers (Department, Queue_) SELECT d.PID, q.PID FROM Prn_Department d, Prn_PrinterQueue q WHERE d.ID = 'DB' AND q.ID = 'QB'",
				"INSERT INTO TaiQuCaiPin (CaiPingDaiL, ChuPingBM) SELECT l.PID, d.PID FROM CaiPingDaiLei l, Prn_Department d WHERE l.CaiPingDaiLeiID = 'B9' AND d.ID = 'DB'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
		Screens.closeMessages();
		xfdID = openAndSend("B1", "B901", "B902");
		dlg = billScreen(xfdID);
	}

	/** A bill screen on the bill; the cashier answers OK to its confirmations. */
	private static DspDanDlg billScreen(String id) {
		DspDanDlg d = new DspDanDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}
		};
		d.initComponents();
		d.reflash(id, false);
		return d;
	}

	/** A bill screen on the bill whose messages are kept in told, not shown; its confirmations are answered OK. */
	private static DspDanDlg billScreen(String id, List<String> told) {
		DspDanDlg d = new DspDanDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}

			@Override
			public void showMessageDialog(String message) {
				told.add(message);
			}
		};
		d.initComponents();
		d.reflash(id, false);
		return d;
	}

	/** Opens the table for 2 guests, orders 2 of each dish and sends them; the bill's ID. */
	private static String openAndSend(String tai, String... cps) {
		ActionManager am = spring.getActionManager();
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao(tai);
		kt.setRenShu(2);
		assertSame(ActionBase.SUCCESS, kt.execute());
		String id = kt.getXiaoFeiDanHao();
		for (String cp : cps) {
			DianCaiAction dc = am.getDianCaiAction();
			dc.setXfdId(id);
			dc.setCaiPingID(cp);
			dc.setDianCaiShuLiang(new BigDecimal("2"));
			assertSame(ActionBase.SUCCESS, dc.execute());
		}
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(id);
		assertSame(ActionBase.SUCCESS, sd.execute());
		return id;
	}

	private static Object one(String sql, Object... args) {
		return spring.executeSqlRetObj(String.format(sql, args));
	}

	/** The button of the given text in the component (the screens' buttons wrap a JButton). */
	private static JButton button(Container root, String text) {
		for (JButton b : Screens.find(root, JButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	private static Integer pid(String cpID) {
		return (Integer) one("SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID"
				+ " WHERE xfd.XiaoFeiDanID = '%s' AND xfcp.XiaFeiCaiPingID = '%s'", xfdID, cpID);
	}

	private static String status(String cpID) {
		for (Object[] v : dlg.listCaiPing())
			if (v[0].equals(pid(cpID)))
				return (String) v[6];
		return null;
	}

	@Test
	public void hurryServeAndGuestCount() {
		assertEquals(2, dlg.listCaiPing().size());
		assertEquals("YSD", status("B901"));
		assertSame(ActionBase.SUCCESS, dlg.caiZhuangTai(0, pid("B901")));
		assertEquals("YCC", status("B901"));
		assertSame(ActionBase.SUCCESS, dlg.caiZhuangTai(3, pid("B901")));
		assertEquals("YSC", status("B901"));
		// serving needs a dish; the whole-bill form is refused
		assertTrue(dlg.caiZhuangTai(3, null) != ActionBase.SUCCESS);

		dlg.new ActionXGRS().updateRenShu(xfdID, 5);
		assertEquals(5, ((Number) spring.executeSqlRetObj(String.format("SELECT RenShu FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID))).intValue());
	}

	@Test
	public void kitchenServesInParts() {
		Integer pid = pid("B902");
		CaiToTaiDlg.shangCai(pid, "Chef", BigDecimal.ONE);
		assertEquals("YSD", status("B902"));
		CaiToTaiDlg.shangCai(pid, null, BigDecimal.ONE);
		assertEquals("YSC", status("B902"));
		List<Object[]> v = spring.executeSqlRetList(String.format("SELECT YiShangCaiShuLiang, ChuShi FROM XiaoFeiCaiPing WHERE PID = %d", pid));
		assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) v.get(0)[0]));
		assertEquals("Chef", v.get(0)[1]);
	}

	@Test
	public void transferThenMergeTables() throws Exception {
		String to = openAndSend("B3", "B902");
		String from = openAndSend("B2", "B901");
		assertTrue(from, from.matches("XD-\\d{6}-\\d{4}"));
		DspDanDlg screen = billScreen(from);
		// transfer: the bill of B2 moves to the free table B4, and the transfer log has it
		button(screen, screen.getStr("DspDanDlg.huanTai")).doClick();
		ZhuanTaiPanel zt = Screens.find(screen, ZhuanTaiPanel.class).get(0);
		Screens.waitFor(() -> button(zt, "B4") != null);
		button(zt, "B4").doClick();
		assertEquals("B4", one("SELECT TaiHao FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", from));
		assertEquals("B2", one("SELECT PreTable FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", from));
		assertEquals(1, ((Number) one("SELECT COUNT(1) FROM NM_ZhuangTaiJiLu WHERE BillId = '%s' AND OrgTbl = 'B2' AND DisTbl = 'B4' AND Name = ''", from)).intValue());

		// merge: B4's bill goes into B3's, with its dishes and guests; the screen then shows B3's bill; the merge log has it
		button(screen, screen.getStr("DspDanDlg.bingTai")).doClick();
		button(Screens.find(screen, BingTaiPanel.class).get(0), "B3").doClick();
		assertEquals(null, one("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", from));
		assertEquals(4, ((Number) one("SELECT RenShu FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", to)).intValue());
		assertEquals(0, new BigDecimal("40").compareTo((BigDecimal) one("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", to)));
		assertEquals(to, screen.getXfdID());
		assertEquals(2, screen.listCaiPing().size());
		assertEquals(1, ((Number) one("SELECT COUNT(1) FROM NM_BingTaiJiLu WHERE BillId = '%s' AND DisBillId = '%s' AND OrgTbl = 'B4' AND DisTbl = 'B3'", to, from)).intValue());
		// the merged bill's ID, the day's last, is not given again
		assertTrue(openAndSend("B2", "B901").compareTo(from) > 0);
	}

	@Test
	public void reprintsAndSendAfterCheckOut() throws Exception {
		String jobs = "SELECT COUNT(1) FROM Prn_PrintJob WHERE Type = '%s'";
		int zongDan = ((Number) one(jobs, "TotalBill")).intValue(), caiPing = ((Number) one(jobs, "OldOrderMenu")).intValue();
		button(dlg, dlg.getStr("DspDanDlg.chongDaZongDan")).doClick();
		assertEquals(zongDan + 1, ((Number) one(jobs, "TotalBill")).intValue());
		button(dlg, dlg.getStr("DspDanDlg.chongDaCaiPing")).doClick();
		assertEquals(caiPing + 1, ((Number) one(jobs, "OldOrderMenu")).intValue());

		// a dish ordered and not sent goes to the kitchen once its bill is checked out (DistributeAfterCheckOut)
		KaiTaiAction kt = spring.getActionManager().getKaiTaiAction();
		kt.setTaiHao("B6");
		assertSame(ActionBase.SUCCESS, kt.execute());
		String id = kt.getXiaoFeiDanHao();
		DianCaiAction dc = spring.getActionManager().getDianCaiAction();
		dc.setXfdId(id);
		dc.setCaiPingID("B901");
		assertSame(ActionBase.SUCCESS, dc.execute());
		DspDanDlg screen = billScreen(id);
		JieZhangAction jz = spring.getActionManager().getJieZhangAction();
		jz.setXfdID(id);
		jz.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jz.execute());
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_DistributeAfterCheckOut, true);
		try {
			screen.fanHui(false);
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_DistributeAfterCheckOut, false);
		}
		assertEquals("YSD", one("SELECT xfcp.SCZhuangTai FROM XiaoFeiCaiPingEx xfcp INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = '%s'", id));
	}

	@Test
	public void perDishDiscountIsBilled() throws Exception {
		// a dish picked, the discount button opens the per-dish discount for it; 0.8 on it (2 x 10) takes 4 off the bill
		String id = openAndSend("BD", "B901", "B902");
		DspDanDlg screen = billScreen(id);
		for (JButton b : Screens.find(screen, JButton.class))
			if (b.getText() != null && b.getText().contains("#1&nbsp;"))
				SwingUtilities.invokeAndWait(b::doClick);
		SwingUtilities.invokeLater(() -> button(screen, screen.getStr("DaZheDlg.daZhe")).doClick());
		CaiPingDaZheDlg dz = null;
		for (int i = 0; i < 100 && dz == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof CaiPingDaZheDlg && Screens.ready(w))
					dz = (CaiPingDaZheDlg) w;
		CaiPingDaZheDlg rate = dz;
		JTextField tf = Screens.find(rate, JTextField.class).get(0);
		Screens.waitFor(() -> "0.".equals(tf.getText()));
		SwingUtilities.invokeAndWait(() -> tf.setText("0.8"));
		SwingUtilities.invokeLater(() -> button(rate, rate.getStr("DaZheDlg.daZhe")).doClick());
		String due = "SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'";
		Screens.waitFor(() -> new BigDecimal("36").compareTo((BigDecimal) one(due, id)) == 0);
		assertEquals(0, new BigDecimal("36").compareTo((BigDecimal) one(due, id)));
	}

	@Test
	public void depositReceiptPaysTheBill() {
		String id = openAndSend("B7", "B901");
		ShuRuYuFuYaJinDlg dj = new ShuRuYuFuYaJinDlg();
		dj.initComponents();
		dj.setXfdID(id);
		assertEquals(null, dj.yuFuDingJin("9001"));
		assertEquals(id, one("SELECT BillId FROM YuFuDingJin WHERE YuFuDingJinID = '9001' AND ShiYongQingKuang = 'YiShiYong'"));
	}

	@Test
	public void bankCardCheckOutStaysUnpaid() throws Exception {
		String id = openAndSend("B6", "B902");
		// the terminal answers unpaid; the cashier is asked whether to retry, and closes the question
		List<Object> asked = new CopyOnWriteArrayList<Object>();
		DspDanDlg screen = new DspDanDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				asked.add(message);
				return JOptionPane.CLOSED_OPTION;
			}
		};
		screen.initComponents();
		screen.reflash(id, false);
		button(screen, screen.getStr("DspDanDlg.jieZhang")).doClick();
		JieZhangPanel jz = Screens.find(screen, JieZhangPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> { });
		pay(screen, jz, "Bank", "20");
		SwingUtilities.invokeLater(() -> button(jz, screen.getStr("JieZhangPanel.ActionJZ")).doClick());
		Thread.sleep(1000);
		// the screen still answers, and the bill is open, unpaid
		FutureTask<Void> edt = new FutureTask<Void>(() -> null);
		SwingUtilities.invokeLater(edt);
		edt.get(20, TimeUnit.SECONDS);
		assertEquals("DMD", one("SELECT MaiDanZhuangTai FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id));
		assertTrue(asked.toString(), asked.contains(screen.getMessageSource().getMessage("JieZhangPanel.posFail", new String[] { XGD_DLL.NO_DEVICE })));
	}

	@Test
	public void billingRefusesADishWhoseCountIsNotConfirmedNamingIt() throws Exception {
		assertTrue(spring.executeUpdateSql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng, ChengBengJia, GuQing, XueYaoQueRenShuLiang)"
				+ " SELECT 'B903', 'Fish', 10, 'one', PID, 0, 0, 0, 0, 1 FROM CaiPingXiaoLei WHERE CaiPingXiaoLeiID = 'B91'"));
		String id = openAndSend("BE", "B901", "B903");
		List<String> told = new CopyOnWriteArrayList<String>();
		DspDanDlg screen = billScreen(id, told);
		button(screen, screen.getStr("DspDanDlg.maiDan")).doClick();
		// the preview lays out its buttons in the background
		JieShuanPreviewPanel preview = Screens.find(screen, JieShuanPreviewPanel.class).get(0);
		Screens.waitFor(() -> button(preview, screen.getStr("QueDing")) != null);
		SwingUtilities.invokeAndWait(() -> button(preview, screen.getStr("QueDing")).doClick());
		assertEquals(Arrays.asList("菜品“Fish”需要确认数量！"), told);
	}

	@Test
	public void checkOutPaidLessThanTheBillIsRefusedAsNotEnough() throws Exception {
		String id = openAndSend("BF", "B901");
		List<String> told = new CopyOnWriteArrayList<String>();
		DspDanDlg screen = billScreen(id, told);
		button(screen, screen.getStr("DspDanDlg.jieZhang")).doClick();
		JieZhangPanel jz = Screens.find(screen, JieZhangPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> { });
		pay(screen, jz, "现金", "5");
		button(jz, screen.getStr("JieZhangPanel.ActionJZ")).doClick();
		Screens.waitFor(() -> !told.isEmpty());
		assertEquals(Arrays.asList("支付金额不足，不能结账！"), told);
		assertEquals("DMD", one("SELECT MaiDanZhuangTai FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id));
	}

	@Test
	public void checkOutByMemberCardAndCash() throws Exception {
		String id = openAndSend("B5", "B901");
		// the member's card is read onto the bill
		MemberDiscountDlg md = new MemberDiscountDlg();
		md.initComponents();
		md.setNeedRefDspDan(false);
		md.reflash(id);
		// the card reader types the card number between its start and end marks (manual typing is off)
		Document card = Screens.find(md, JTextField.class).get(0).getDocument();
		for (String c : new String[] { ";", "C1", "?" })
			card.insertString(card.getLength(), c, null);
		md.commit();
		assertEquals("M1", one("SELECT MemberID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id));

		// 15 of the 20 by member card, 10 in cash: 5 change
		DspDanDlg screen = billScreen(id);
		button(screen, screen.getStr("DspDanDlg.jieZhang")).doClick();
		JieZhangPanel jz = Screens.find(screen, JieZhangPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> { });
		pay(screen, jz, "会员卡", "15");
		pay(screen, jz, "现金", "10");
		button(jz, screen.getStr("JieZhangPanel.ActionJZ")).doClick();
		// the checkout has ended when the bill has left XiaoFeiDan and its change is written
		Screens.waitFor(() -> one("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id) == null
				&& one("SELECT ZhaoHuiJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", id) != null);
		assertEquals(0, new BigDecimal("5").compareTo((BigDecimal) one("SELECT ZhaoHuiJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", id)));
		assertEquals(0, new BigDecimal("85").compareTo((BigDecimal) one("SELECT AccountBalance FROM Crm_member WHERE ID = 'M1'")));
		assertEquals(0, new BigDecimal("15").compareTo((BigDecimal) one("SELECT f.ShiShouJinE FROM FuKuanQingKuangEx f INNER JOIN XiaoFeiDanEx x"
				+ " ON f.XiaoFeiD = x.PID WHERE x.XiaoFeiDanID = '%s' AND f.Type = 'HYK' AND f.HuiYuanKaID = 'M1'", id)));
		// the member's finance record of the payment, and his points: 0.1 of the 20 spent
		Object[] fin = (Object[]) one("SELECT Amount, Balance FROM Crm_MemberFinanceRecode WHERE BillID = '%s' AND MemberID = 'M1'", id);
		assertEquals(0, new BigDecimal("-15").compareTo((BigDecimal) fin[0]));
		assertEquals(0, new BigDecimal("85").compareTo((BigDecimal) fin[1]));
		assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) one("SELECT AvailableIntegral FROM Crm_member WHERE ID = 'M1'")));
		// his consumption and visits, and the change record of him
		Object[] mb = (Object[]) one("SELECT SumOfConsume, XiaoFeiCiShu FROM Crm_member WHERE ID = 'M1'");
		assertEquals(0, new BigDecimal("20").compareTo((BigDecimal) mb[0]));
		assertEquals(1, ((Number) mb[1]).intValue());
		assertEquals(1, ((Number) one("SELECT COUNT(1) FROM Crm_MbModInfo WHERE BillId = '%s' AND MemberId = 'M1'", id)).intValue());
	}

	@Test
	public void giftOfOneDishIsNotBilled() throws Exception {
		String id = openAndSend("B8", "B901", "B902");
		Integer rice = (Integer) one("SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID"
				+ " WHERE xfd.XiaoFeiDanID = '%s' AND xfcp.XiaFeiCaiPingID = 'B901'", id);
		// the bill screen's gift button: one of the two given
		ZengSongCaiDlg zs = new ZengSongCaiDlg();
		zs.initComponents();
		zs.reflash((XiaoFeiCaiPing) spring.loadBean("XiaoFeiCaiPing", "WHERE PID = " + rice));
		JTextField tf = Screens.find(zs, JTextField.class).get(0);
		Screens.waitFor(() -> !tf.getText().isEmpty());
		SwingUtilities.invokeAndWait(() -> tf.setText("1"));
		SwingUtilities.invokeAndWait(() -> button(zs, zs.getStr("QueDing")).doClick());
		assertEquals("管理员", one("SELECT ZengSongRen FROM XiaoFeiCaiPing WHERE XiaFeiCaiPingID = 'B901' AND ZengSong = 1 AND DianCaiShuLiang = 1"));
		JiSuanDanAction js = spring.getActionManager().getJiSuanDanAction(id);
		js.setXfdID(id);
		assertSame(ActionBase.SUCCESS, js.execute());
		assertEquals(0, new BigDecimal("30").compareTo((BigDecimal) one("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id)));
	}

	@Test
	public void splitBillMovesADishToANewBill() throws Exception {
		String id = openAndSend("B9", "B901", "B902");
		DspDanDlg screen = billScreen(id);
		ChaiFenZhangDanPanel cf = new ChaiFenZhangDanPanel(screen);
		cf.reflash(id);
		Screens.waitFor(() -> Screens.find(cf, JButton.class).stream().anyMatch(b -> b.getText() != null && b.getText().startsWith("B902(")));
		for (JButton b : Screens.find(cf, JButton.class))
			if (b.getText() != null && b.getText().startsWith("B902("))
				SwingUtilities.invokeAndWait(b::doClick);
		SwingUtilities.invokeAndWait(() -> button(cf, screen.getStr("AuthorizeDlg.qd")).doClick());
		// the second bill of table B9, holding the moved dish; the first is billed for the other alone
		assertEquals("B902", one("SELECT xfcp.XiaFeiCaiPingID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID"
				+ " WHERE xfd.TaiHao = 'B9' AND xfd.XiaoFeiDanName = 'B9A'"));
		assertEquals(0, new BigDecimal("20").compareTo((BigDecimal) one("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id)));
	}

	/** The numpad minus on the checkout's amount field asks to cancel the checkout; confirmed, the bill stays open, not checked out. */
	@Test
	public void numpadMinusCancelsTheCheckout() throws Exception {
		String id = openAndSend("BG", "B901");
		DspDanDlg screen = billScreen(id);
		button(screen, screen.getStr("DspDanDlg.jieZhang")).doClick();
		JieZhangPanel jz = Screens.find(screen, JieZhangPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (JTextField tf : Screens.find(jz, JTextField.class))
				if (tf.isEditable())
					for (KeyListener l : tf.getKeyListeners())
						l.keyPressed(new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SUBTRACT, '-'));
		});
		Screens.settle();
		assertNotNull(one("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id));
	}

	@Test
	public void couponPaysPartOfTheBill() throws Exception {
		String id = openAndSend("BA", "B901");
		DspDanDlg screen = billScreen(id);
		button(screen, screen.getStr("DspDanDlg.jieZhang")).doClick();
		JieZhangPanel jz = Screens.find(screen, JieZhangPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> { });
		// the coupon button asks for the coupon's number (ShuRuXianJinJuanDlg); 7001 pays 15
		SwingUtilities.invokeLater(() -> button(jz, "Coupon").doClick());
		ShuRuXianJinJuanDlg xjj = null;
		for (int i = 0; i < 100 && xjj == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof ShuRuXianJinJuanDlg && Screens.ready(w))
					xjj = (ShuRuXianJinJuanDlg) w;
		ShuRuXianJinJuanDlg dlg = xjj;
		SwingUtilities.invokeAndWait(() -> {
			Screens.find(dlg, JTextField.class).get(0).setText("7001");
			button(dlg, dlg.getStr("QueDing")).doClick();
			button(dlg, dlg.getStr("QuXiao")).doClick();
		});
		pay(screen, jz, "现金", "5");
		button(jz, screen.getStr("JieZhangPanel.ActionJZ")).doClick();
		Screens.waitFor(() -> one("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id) == null
				&& one("SELECT ZhaoHuiJinE FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", id) != null);
		assertEquals(0, new BigDecimal("15").compareTo((BigDecimal) one("SELECT f.ShiShouJinE FROM FuKuanQingKuangEx f INNER JOIN XiaoFeiDanEx x"
				+ " ON f.XiaoFeiD = x.PID WHERE x.XiaoFeiDanID = '%s' AND f.XianJinJuanID = '7001'", id)));
		assertEquals(1, ((Number) one("SELECT IsUsed FROM RC_XianJinJuanRule WHERE XianJinJuanNo = '7001'")).intValue());
	}

	@Test
	public void receiptOfACheckedOutBillIsReprinted() throws Exception {
		String id = openAndSend("BB", "B902");
		JieZhangAction jz = spring.getActionManager().getJieZhangAction();
		jz.setXfdID(id);
		jz.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jz.execute());
		String receipts = "SELECT COUNT(1) FROM Prn_PrintJob WHERE Type = 'CheckOut'";
		int before = ((Number) one(receipts)).intValue();
		// the reprint screen (RePrnBillDlg) lists the day's checked-out bills; the cashier picks it and confirms
		RePrnBillDlg rp = new RePrnBillDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}
		};
		rp.initComponents();
		rp.reflash();
		JTable table = Screens.find(rp, JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		for (int r = 0; r < table.getRowCount(); r++)
			if (id.equals(table.getValueAt(r, 0)))
				table.setRowSelectionInterval(r, r);
		assertEquals(id, table.getValueAt(table.getSelectedRow(), 0));
		SwingUtilities.invokeAndWait(() -> button(rp, rp.getStr("RePrnJiaoBanDlg.cd")).doClick());
		Screens.waitFor(() -> ((Number) one(receipts)).intValue() == before + 1);
		assertEquals(before + 1, ((Number) one(receipts)).intValue());
		assertEquals(1, ((Number) one("SELECT PrintCount FROM XiaoFeiDanEx WHERE XiaoFeiDanID = '%s'", id)).intValue());
	}

	@Test
	public void orderScreenChangesADishPrice() throws Exception {
		KaiTaiAction kt = spring.getActionManager().getKaiTaiAction();
		kt.setTaiHao("BC");
		assertSame(ActionBase.SUCCESS, kt.execute());
		String id = kt.getXiaoFeiDanHao();
		DianCaiAction dc = spring.getActionManager().getDianCaiAction();
		dc.setXfdId(id);
		dc.setCaiPingID("B901");
		dc.setDianCaiShuLiang(new BigDecimal("2"));
		assertSame(ActionBase.SUCCESS, dc.execute());
		// on the order screen, the ordered dish picked, its price button asks for the new price (XiuGaiJinEDlg): 8
		DianCaiDlg screen = new DianCaiDlg();
		screen.initComponents();
		screen.setXfdID(id, null, null);
		// the bill's load ends by clearing the picked dish, so the dish is picked after it
		Screens.settle();
		screen.setCurXfcpPid(dc.getNewCaiPid());
		SwingUtilities.invokeLater(() -> button(screen, screen.getStr("DianCaiDlg.jiaGe")).doClick());
		XiuGaiJinEDlg jg = null;
		for (int i = 0; i < 100 && jg == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof XiuGaiJinEDlg && Screens.ready(w))
					jg = (XiuGaiJinEDlg) w;
		XiuGaiJinEDlg price = jg;
		SwingUtilities.invokeAndWait(() -> {
			Screens.find(price, JTextField.class).get(0).setText("8");
			button(price, price.getStr("AuthorizeDlg.qd")).doClick();
		});
		Screens.waitFor(() -> ((Number) one("SELECT ISNULL(ShouGongGaiJia, 0) FROM XiaoFeiCaiPing WHERE PID = %d", dc.getNewCaiPid())).intValue() == 1);
		Object[] cp = (Object[]) one("SELECT JiaGe, PriceModer FROM XiaoFeiCaiPing WHERE PID = %d", dc.getNewCaiPid());
		assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) cp[0]));
		assertEquals("管理员", cp[1]);
		JiSuanDanAction js = spring.getActionManager().getJiSuanDanAction(id);
		js.setXfdID(id);
		assertSame(ActionBase.SUCCESS, js.execute());
		assertEquals(0, new BigDecimal("16").compareTo((BigDecimal) one("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", id)));
		screen.dispose();
	}

	/** The order screen lists a menu's eleven categories in their saved order: the eleventh ("10") last, not after the second. */
	@Test
	public void orderScreenListsAMenusCategoriesInTheirSavedOrder() throws Exception {
		// table M1's area shows board Board all day; its menu Dinner holds categories Cat0..Cat10 at positions 0..10
		for (String sql : new String[] { "INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('M', 'Hall')",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu) SELECT 'M1', 'M1', PID FROM ZuoTaiQuYu WHERE ZuoTaiQuYuID = 'M'",
				"INSERT INTO CanPai (CanPaiID, CanPaiName) VALUES ('0', 'Board')", "INSERT INTO CaiDan (CaiDanID, CaiDanName) VALUES ('0', 'Dinner')",
				"INSERT INTO CanDanInCanPai (CanDanInCanPaiID, CanP, CaiD) SELECT '0', p.PID, d.PID FROM CanPai p, CaiDan d WHERE p.CanPaiName = 'Board' AND d.CaiDanName = 'Dinner'",
				"INSERT INTO TaiQuCanPai (TaiQ, ShiDuan, CanP) SELECT q.PID, s.PID, p.PID FROM ZuoTaiQuYu q, YongCanShiDuan s, CanPai p WHERE q.ZuoTaiQuYuID = 'M' AND p.CanPaiName = 'Board'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
		for (int i = 0; i <= 10; i++) {
			assertTrue(spring.executeUpdateSql("INSERT INTO CaiLei (CaiLeiID, CaiLeiName) VALUES ('" + i + "', 'Cat" + i + "')"));
			assertTrue(spring.executeUpdateSql("INSERT INTO CaiDanCaiLei (CaiDanCaiLeiID, CaiD, CaiL) SELECT '" + i + "', d.PID, l.PID FROM CaiDan d, CaiLei l"
					+ " WHERE d.CaiDanName = 'Dinner' AND l.CaiLeiName = 'Cat" + i + "'"));
		}
		KaiTaiAction kt = spring.getActionManager().getKaiTaiAction();
		kt.setTaiHao("M1");
		String id = null;
		DianCaiDlg screen = new DianCaiDlg();
		try {
			assertSame(ActionBase.SUCCESS, kt.execute());
			id = kt.getXiaoFeiDanHao();
			// the screen opens on the board's only menu, whose categories it lists
			screen.initComponents();
			screen.setXfdID(id, null, null);
			List<String> shown = new CopyOnWriteArrayList<>();
			Screens.waitFor(() -> {
				shown.clear();
				for (JButton b : Screens.find(screen, JButton.class))
					if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("ActionCaiLei"))
						shown.add((String) b.getAction().getValue(Action.NAME));
				return shown.size() == 11;
			});
			for (int i = 0; i <= 10; i++) assertEquals("Cat" + i, shown.get(i));
		} finally {
			screen.dispose();
			for (String sql : new String[] { "DELETE FROM XiaoFeiDan WHERE TaiHao = 'M1'",
					"DELETE FROM TaiQuCanPai WHERE CanP IN (SELECT PID FROM CanPai WHERE CanPaiName = 'Board')",
					"DELETE FROM CanDanInCanPai WHERE CanP IN (SELECT PID FROM CanPai WHERE CanPaiName = 'Board')",
					"DELETE FROM CaiDanCaiLei WHERE CaiD IN (SELECT PID FROM CaiDan WHERE CaiDanName = 'Dinner')", "DELETE FROM CaiLei WHERE CaiLeiName LIKE 'Cat%'",
					"DELETE FROM CaiDan WHERE CaiDanName = 'Dinner'", "DELETE FROM CanPai WHERE CanPaiName = 'Board'",
					"DELETE FROM ZuoTai WHERE ZuoTaiID = 'M1'", "DELETE FROM ZuoTaiQuYu WHERE ZuoTaiQuYuID = 'M'" })
				spring.executeUpdateSql(sql);
		}
	}

	/** A pay code scanned for a bill that another terminal has just merged away is refused with a message, and the code field is emptied for the next scan. */
	@Test
	public void aRefusedPayCodeLeavesTheCodeFieldEmptyForTheNextScan() throws Exception {
		assertTrue(spring.executeUpdateSql("INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu) SELECT z.ID, z.ID, q.PID FROM ZuoTaiQuYu q,"
				+ " (SELECT 'BH' ID UNION SELECT 'BI') z WHERE q.ZuoTaiQuYuID = 'B'"));
		String to = openAndSend("BH", "B901");
		String from = openAndSend("BI", "B902");
		List<String> told = new CopyOnWriteArrayList<String>();
		QRGetAuth_codeDlg payDlg = new QRGetAuth_codeDlg();
		payDlg.initComponents();
		payDlg.setDspDanDlg(billScreen(from, told));
		payDlg.reflash(from);
		JLabel sum = Screens.field(payDlg, "labSum");
		Screens.waitFor(() -> !sum.getText().isEmpty());
		// meanwhile another terminal merges the bill into table BH's
		BingTaiAction bt = spring.getActionManager().getBingTaiAction();
		bt.setXfdIDFrom(from);
		bt.setXfdIDTo(to);
		assertSame(ActionBase.SUCCESS, bt.execute());
		// the scanner types the customer's 18-digit pay code
		JTextField code = Screens.field(payDlg, "tfInput");
		SwingUtilities.invokeAndWait(() -> code.setText("281234567890123456"));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(Arrays.asList(Screens.text("JieZhangAction.danBuCunZai")), told);
		assertEquals("", code.getText());
		payDlg.dispose();
	}

	/** A bill checked out while its pay code shows closes the code and returns from the bill screen on the event thread. */
	@Test
	public void aBillCheckedOutUnderItsPayCodeReturnsOnTheEventThread() throws Exception {
		assertTrue(spring.executeUpdateSql("INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu) SELECT 'BJ', 'BJ', PID FROM ZuoTaiQuYu WHERE ZuoTaiQuYuID = 'B'"));
		String id = openAndSend("BJ", "B901");
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		QRCodeShowDlg code = new QRCodeShowDlg();
		code.initComponents();
		code.setDspDanDlg(new DspDanDlg() {
			@Override
			public void fanHui(boolean toStandBy) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		});
		code.reflash(id);
		SwingUtilities.invokeLater(() -> code.setVisible(true));
		Screens.waitFor(code::isShowing);
		JieZhangAction jz = spring.getActionManager().getJieZhangAction();
		jz.setXfdID(id);
		jz.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jz.execute());
		Screens.waitFor(() -> !onEventThread.isEmpty());
		assertEquals(Arrays.asList(true), onEventThread);
		code.dispose();
	}

	/** Picks the payment method, types the amount and adds it, as the cashier does. */
	private static void pay(DspDanDlg screen, JieZhangPanel jz, String zffs, String amount) throws Exception {
		button(jz, zffs).doClick();
		SwingUtilities.invokeAndWait(() -> { });
		for (JTextField tf : Screens.find(jz, JTextField.class))
			if (tf.isEditable())
				tf.setText(amount);
		Thread.sleep(150); // the add button ignores a second click within 100 ms
		button(jz, screen.getStr("JieZhangPanel.ActionTJ")).doClick();
	}

	private static SpringContextAdapter spring;
	private static DspDanDlg dlg;
	private static String xfdID;
}
