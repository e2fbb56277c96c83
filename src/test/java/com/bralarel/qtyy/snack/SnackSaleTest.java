package com.bralarel.qtyy.snack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.framework.actions.snack.SnackJiSuanDanAction;
import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.actions.snack.SnackKaiTaiAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.AuthorizeDlg;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.dan.ShuRuYuFuYaJinDlg;
import com.bralarel.qtyy.snack.bill.SnackZhiWenJieZhangPane;
import com.bralarel.qtyy.snack.action.Guadan;
import com.bralarel.qtyy.snack.seconds.SnackSecondScreenlDlgEx;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;

import org.junit.Test;

/**
 * One fast-food sale as the snack screen runs it on the seeded menu: open a bill
 * (SnackKaiTaiAction), click two dishes (DianCaiAction by bill name, as dianFood does; one in its
 * second unit, whose price comes from CPDanWeiJiaGe), compute (SnackJiSuanDanAction), take cash and
 * check out (SnackJieZhangAction CGJZ, as the cash pane does): the paid bill is moved to
 * XiaoFeiDanEx with its change, and queued for upload; the day's group upload records are cleared.
 * A deposit receipt redeemed on the checkout pane (ShuRuYuFuYaJinDlg) is paid onto the bill.
 * The day end screen shows the figures of the day it closes, and its 日结 asks as 清机 does (its
 * question, then the qingJi right) and moves the business date to its transfer-in date. A take-out
 * order (SongCanDlg) is sent to the guest's phone and
 * address, who is kept as a take-out client. The screen designer (GUIDesignDlg) stores a button's
 * text and action.
 */
public class SnackSaleTest {

	@Test
	public void orderTwoDishesAndPayCash() throws Exception {
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "where staffID = '0000'"));
		ActionManager am = spring.getActionManager();

		SnackKaiTaiAction kaiTai = am.getSnackKaiTaiAction();
		assertSame(ActionBase.SUCCESS, kaiTai.execute());
		String billID = kaiTai.getXiaoFeiDanHao();

		// 宫保鸡丁 in 大份 at 42, 米饭 in its default unit at 2
		String[][] dishes = { { "0101", "大份" }, { "0102", null } };
		for (String[] dish : dishes) {
			DianCaiAction dianCai = am.getDianCaiAction();
			dianCai.setXfdName(billID);
			dianCai.setCaiPingID(dish[0]);
			dianCai.setDanWei(dish[1]);
			assertSame(ActionBase.SUCCESS, dianCai.execute());
		}
		SnackJiSuanDanAction jiSuan = am.getSnackJiSuanDanAction();
		jiSuan.setXfdID(billID);
		assertSame(ActionBase.SUCCESS, jiSuan.execute());
		spring.executeUpdateSql(String.format("INSERT INTO FuKuanQingKuang (XiaoFeiD, FuKuanQingKuangID, FuKuanQingKuangName,"
				+ " ZhiFuJinE, HuiLv, HSJinE, Exchangable, Type) SELECT PID, '01', '现金', 50, 1, 50, 1, 'FX'"
				+ " FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", billID));
		// a group upload record of the bill's business day, which the checkout clears
		spring.executeUpdateSql("INSERT INTO RC_JiTuanShangChuanRecode (YingYeRiQi) SELECT YingYeRiQi FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", billID);
		SnackJieZhangAction jieZhang = am.getSnackJieZhangAction();
		jieZhang.setXfdID(billID);
		jieZhang.setJzfs(JieZhangFangShi.CGJZ);
		assertSame(ActionBase.SUCCESS, jieZhang.execute());
		assertEquals(0, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM RC_JiTuanShangChuanRecode")).intValue());

		assertNull(spring.executeSqlRetObj(String.format("SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", billID)));
		Object[] bill = (Object[]) spring.executeSqlRetObj(String.format(
				"SELECT MaiDanZhuangTai, ShiShouJinE, ZhaoHuiJinE, (SELECT COUNT(1) FROM XiaoFeiCaiPingEx xfcp"
				+ " WHERE xfcp.XiaoFeiD = xfd.PID) FROM XiaoFeiDanEx xfd WHERE XiaoFeiDanID = '%s'", billID));
		assertEquals("YJZ", bill[0]);
		assertEquals(0, new BigDecimal("44").compareTo((BigDecimal) bill[1]));
		assertEquals(0, new BigDecimal("6").compareTo((BigDecimal) bill[2]));
		assertEquals(2, ((Number) bill[3]).intValue());
		// the checkout queues the bill for upload under its own ID
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM RC_XiaoFeiInfoUpload WHERE OperatType = '消费结账' AND XiaoFeiDanID = ?", billID)).intValue());
		// the fast-food checkout slip and kitchen slip, with the bill's dishes
		String slips = PosTestContext.print();
		assertTrue(slips, slips.contains("宫保鸡丁 1.00 42.00") && slips.contains("应收: 44.00") && slips.contains("米饭 1.00 碗"));
	}

	/** A deposit receipt of 10 redeemed on the checkout pane, its method chosen there, is paid onto the bill. */
	@Test
	public void depositRedeemedOnTheCheckoutPaneIsPaidOntoTheBill() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "where staffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare)"
				+ " VALUES ('DJ', '订金', 1, 1, 'YJDJ', 1, 0, 0)");
		spring.executeUpdateSql("INSERT INTO YuFuDingJin (YuFuDingJinID, Amount, ShiYongQingKuang) VALUES ('S9001', 10, 'YiFaChu')");
		SnackKaiTaiAction kaiTai = spring.getActionManager().getSnackKaiTaiAction();
		assertSame(ActionBase.SUCCESS, kaiTai.execute());
		String billID = kaiTai.getXiaoFeiDanHao();
		DianCaiAction dianCai = spring.getActionManager().getDianCaiAction();
		dianCai.setXfdName(billID);
		dianCai.setCaiPingID("0101");
		assertSame(ActionBase.SUCCESS, dianCai.execute());
		SnackJiSuanDanAction jiSuan = spring.getActionManager().getSnackJiSuanDanAction();
		jiSuan.setXfdID(billID);
		assertSame(ActionBase.SUCCESS, jiSuan.execute());
		SnackJieZhangPane pane = new SnackJieZhangPane(new SnackModelDlg());
		pane.refresh(billID);
		SwingUtilities.invokeAndWait(() -> Screens.click(pane, "订金"));
		ShuRuYuFuYaJinDlg dlg = new ShuRuYuFuYaJinDlg();
		dlg.initComponents();
		dlg.setXfdID(billID);
		dlg.setlSJZPanel(pane);
		dlg.setZffsName("订金");
		Method redeem = ShuRuYuFuYaJinDlg.class.getDeclaredMethod("yuFuDingJin", String.class);
		redeem.setAccessible(true);
		assertNull(redeem.invoke(dlg, "S9001"));
		assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) spring.executeSqlRetObj("SELECT ISNULL(SUM(f.ShiShouJinE), 0) FROM FuKuanQingKuang f"
				+ " INNER JOIN XiaoFeiDan x ON f.XiaoFeiD = x.PID WHERE x.XiaoFeiDanID = ? AND f.Type = 'YJDJ'", billID)));
		SnackJieZhangAction jieZhang = spring.getActionManager().getSnackJieZhangAction();
		jieZhang.setXfdID(billID);
		jieZhang.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jieZhang.execute());
	}

	@Test
	public void dayEndMovesTheBusinessDateOn() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		ActionManager am = SpringContextAdapter.getInstance().getActionManager();
		SpringContextAdapter.getInstance().getQjcsManager().setDateValue(QJCSManager.g_DateOfBusiness, new Timestamp(System.currentTimeMillis()));
		SnackDayStatisticDlg dlg = new SnackDayStatisticDlg();
		dlg.initComponents();
		// asked as FunctionDlg's 清机 asks: yes to its question, then nobody who holds the right signs in
		GlobalInfo.getInstance().setUser(null);
		Screens.answerYes();
		Screens.onDialog(AuthorizeDlg.class, d -> { });
		dlg.new RiJieAction().actionPerformed(null);
		assertEquals(0, CommonFunc.daysBetween(new Date(), am.getKaiTaiAction().getYingYeRiQi()));
		GlobalInfo.getInstance().setUser((XiTongYongHu) SpringContextAdapter.getInstance().loadBean("Staff", "where staffID = '0000'"));
		Screens.answerYes();
		dlg.new RiJieAction().actionPerformed(null);
		Calendar next = Calendar.getInstance();
		next.setTime(am.getKaiTaiAction().getYingYeRiQi());
		next.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(0, CommonFunc.daysBetween(new Date(), next.getTime()));
	}

	@Test
	public void dayEndShowsTheDayItCloses() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// the business day 2026-03-02 has two bills of 30 and 40
		spring.getQjcsManager().setDateValue(QJCSManager.g_DateOfBusiness, Timestamp.valueOf("2026-03-02 00:00:00"));
		for (String[] bill : new String[][] { { "DE-1", "30" }, { "DE-2", "40" } })
			spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, MaiDanZhuangTai, ShiShouJinE, Hide)"
					+ " VALUES (?, '2026-03-02', 'YJZ', ?, 0)", bill[0], new BigDecimal(bill[1]));
		SnackDayStatisticDlg dlg = new SnackDayStatisticDlg();
		dlg.initComponents();
		dlg.new RefreshAction().actionPerformed(null);
		// the report's lines: the day, then the bill count and takings of that day
		List<String> lines = new ArrayList<String>();
		Screens.waitFor(() -> {
			lines.clear();
			for (JLabel l : Screens.find(dlg, JLabel.class))
				lines.add(l.getText());
			return lines.contains("实收");
		});
		assertTrue(lines.toString(), lines.contains("2026-03-02 - 2026-03-02"));
		assertEquals(0, new BigDecimal("2").compareTo(new BigDecimal(lines.get(lines.indexOf("单数") + 1))));
		assertEquals(0, new BigDecimal("70").compareTo(new BigDecimal(lines.get(lines.indexOf("实收") + 1))));
	}

	@Test
	public void takeOutOrderIsSentToItsAddress() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		Screens.answerAll();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "where staffID = '0000'"));
		ActionManager am = spring.getActionManager();
		SnackKaiTaiAction kaiTai = am.getSnackKaiTaiAction();
		assertSame(ActionBase.SUCCESS, kaiTai.execute());
		String billID = kaiTai.getXiaoFeiDanHao();
		DianCaiAction dianCai = am.getDianCaiAction();
		dianCai.setXfdName(billID);
		dianCai.setCaiPingID("0102");
		assertSame(ActionBase.SUCCESS, dianCai.execute());
		// the take-out screen (SongCanDlg): the guest's phone and address, then OK
		SongCanDlg dlg = new SongCanDlg();
		dlg.initComponents();
		dlg.refresh(billID);
		SwingUtilities.invokeAndWait(() -> {
			dlg.getPhoneField().setText("13900000002");
			Screens.find(dlg, JTextArea.class).get(0).setText("1 Main St");
		});
		SwingUtilities.invokeAndWait(() -> {
			for (JButton b : Screens.find(dlg, JButton.class))
				if (dlg.getStr("QueDing").equals(b.getText())) {
					b.doClick();
					break;
				}
		});
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT SongCanPhone, SongCanAddr, IsOrder, xfcp.SCZhuangTai FROM XiaoFeiDan xfd"
				+ " INNER JOIN XiaoFeiCaiPing xfcp ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ?", billID);
		assertEquals("13900000002", bill[0]);
		assertEquals("1 Main St", bill[1]);
		assertEquals(1, ((Number) bill[2]).intValue());
		assertEquals("YSD", bill[3]);
		// the guest is kept as a take-out client
		assertEquals("1 Main St", spring.executeSqlRetObj("SELECT Address FROM Crm_Client WHERE Phone = '13900000002'"));
		// paid on delivery, so that no open bill holds the day end
		SnackJieZhangAction jieZhang = am.getSnackJieZhangAction();
		jieZhang.setXfdID(billID);
		jieZhang.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jieZhang.execute());
	}

	@Test
	public void takeOutOrderToAnUnlistedAddressGetsNoPoints() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		Screens.answerAll();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "where staffID = '0000'"));
		ActionManager am = spring.getActionManager();
		SnackKaiTaiAction kaiTai = am.getSnackKaiTaiAction();
		assertSame(ActionBase.SUCCESS, kaiTai.execute());
		String billID = kaiTai.getXiaoFeiDanHao();
		DianCaiAction dianCai = am.getDianCaiAction();
		dianCai.setXfdName(billID);
		dianCai.setCaiPingID("0102");
		assertSame(ActionBase.SUCCESS, dianCai.execute());
		// no Crm_Addr name occurs in "9 Far Rd": the take-out points start from 0
		SongCanDlg dlg = new SongCanDlg();
		dlg.initComponents();
		dlg.refresh(billID);
		SwingUtilities.invokeAndWait(() -> {
			dlg.getPhoneField().setText("13900000003");
			Screens.find(dlg, JTextArea.class).get(0).setText("9 Far Rd");
			for (JButton b : Screens.find(dlg, JButton.class))
				if (dlg.getStr("QueDing").equals(b.getText()))
					b.doClick();
		});
		assertEquals(0, BigDecimal.ZERO.compareTo((BigDecimal) spring.executeSqlRetObj("SELECT SongCanJiFen FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", billID)));
		SnackJieZhangAction jieZhang = am.getSnackJieZhangAction();
		jieZhang.setXfdID(billID);
		jieZhang.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jieZhang.execute());
	}

	@Test
	public void screenDesignerStoresAButtonsLayout() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "where staffID = '0000'"));
		// in design mode a click on the snack screen's hold-bill button opens the designer on it
		ButtonWrapper wrapper = new ButtonWrapper(new Guadan());
		JButton btn = (JButton) wrapper.getComponet();
		btn.setName("T25");
		GUIDesignDlg dlg = new GUIDesignDlg();
		dlg.initComponents();
		dlg.setDesignBtn(btn);
		dlg.refresh();
		SwingUtilities.invokeAndWait(() -> {
			Screens.find(dlg, JTextField.class).get(0).setText("Hold//bill");
			for (JButton b : Screens.find(dlg, JButton.class))
				if (dlg.getStr("QueDing").equals(b.getText()))
					b.doClick();
		});
		Screens.waitFor(() -> spring.executeSqlRetObj("SELECT Name FROM Snack_Btn_Position WHERE ID = 'T25'") != null);
		Object[] pos = (Object[]) spring.executeSqlRetObj("SELECT Name, ActionName FROM Snack_Btn_Position WHERE ID = 'T25'");
		assertEquals("Hold//bill", pos[0]);
		assertEquals("Guadan", pos[1]);
	}

	@Test
	public void screenDesignerKeepsAButtonsParameters() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "where staffID = '0000'"));
		// a stored button with parameters; only its text is edited
		spring.executeUpdateSql("INSERT INTO Snack_Btn_Position (ID, Name, ActionName, Paras) VALUES ('T27', 'Hold', 'Guadan', 'p=1')");
		ButtonWrapper wrapper = new ButtonWrapper(new Guadan());
		JButton btn = (JButton) wrapper.getComponet();
		btn.setName("T27");
		GUIDesignDlg dlg = new GUIDesignDlg();
		dlg.initComponents();
		dlg.setDesignBtn(btn);
		dlg.refresh();
		SwingUtilities.invokeAndWait(() -> {
			Screens.find(dlg, JTextField.class).get(0).setText("Hold//bill");
			for (JButton b : Screens.find(dlg, JButton.class))
				if (dlg.getStr("QueDing").equals(b.getText()))
					b.doClick();
		});
		Screens.waitFor(() -> "Hold//bill".equals(spring.executeSqlRetObj("SELECT Name FROM Snack_Btn_Position WHERE ID = 'T27'")));
		assertEquals("p=1", spring.executeSqlRetObj("SELECT Paras FROM Snack_Btn_Position WHERE ID = 'T27'"));
	}

	@Test
	public void dishSearchShowsTheLatestText() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		// the search for "0" (both dishes) answers only after the one for "0X" (none) is shown
		CountDownLatch slow = new CountDownLatch(1);
		SnackModelDlg dlg = new SnackModelDlg() {
			@Override
			public List executeSqlRetList(String sql) {
				if (sql.contains("LIKE '0%'"))
					try { slow.await(); } catch (InterruptedException e) { }
				return super.executeSqlRetList(sql);
			}
		};
		SnackFoodSerachPane[] pane = new SnackFoodSerachPane[1];
		SwingUtilities.invokeAndWait(() -> pane[0] = new SnackFoodSerachPane(dlg, new Dimension(800, 700)));
		JTextField field = Screens.find(pane[0], JTextField.class).get(0);
		SwingUtilities.invokeAndWait(() -> field.setText("0"));
		SwingUtilities.invokeAndWait(() -> field.setText("0X"));
		Screens.settle();
		slow.countDown();
		Screens.settle();
		int dishes = 0;
		for (JButton b : Screens.find(pane[0], JButton.class))
			if (b.getAction() instanceof SnackModelDlg.ActionCaiPing)
				dishes++;
		assertEquals(0, dishes);
	}

	@Test
	public void cardPaneWithNoMemberDropsTheLastMembersDiscount() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "where staffID = '0000'"));
		ActionManager am = spring.getActionManager();
		SnackKaiTaiAction kaiTai = am.getSnackKaiTaiAction();
		assertSame(ActionBase.SUCCESS, kaiTai.execute());
		String billID = kaiTai.getXiaoFeiDanHao();
		// the bill as the last swiped member left it: his 九折
		spring.executeUpdateSql("UPDATE XiaoFeiDan SET DaZheFangShi = '九折', DaZheRen = '会员自动打折', ZheKouLv = 0.9 WHERE XiaoFeiDanID = ?", billID);
		SnackZhiWenJieZhangPane pane = new SnackZhiWenJieZhangPane(new SnackModelDlg());
		pane.refresh(billID);
		Screens.settle();
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT DaZheFangShi, ZheKouLv FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", billID);
		assertEquals("", bill[0]);
		assertEquals(0, BigDecimal.ONE.compareTo((BigDecimal) bill[1]));
		SnackJieZhangAction jieZhang = am.getSnackJieZhangAction();
		jieZhang.setXfdID(billID);
		jieZhang.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jieZhang.execute());
	}

	@Test
	public void balanceShownWithAPauseIsOnScreenDuringThePause() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_PlateFuPing, true);
		try {
			ButtonWrapper account = Screens.field(((DlgManager) SpringContextAdapter.getInstance().getBean("DlgManager")).getSnackSecondScreenlDlgEx(), "btnAccount");
			// the plate checkout's card reader thread shows the balance for 2 s
			Thread reader = new Thread(() -> SnackSecondScreenlDlgEx.setSecondScreenlDlgExMemberAccountEDT(new BigDecimal("88.5"), 2000L));
			reader.start();
			Thread.sleep(300);
			long start = System.currentTimeMillis();
			String[] shown = new String[1];
			SwingUtilities.invokeAndWait(() -> shown[0] = account.getText());
			// the screen answers (and paints) within the pause, the balance on it
			assertTrue(System.currentTimeMillis() - start < 1000);
			assertEquals("88.5", shown[0]);
			reader.join();
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_PlateFuPing, false);
		}
	}
}
