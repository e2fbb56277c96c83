package com.bralarel.qtyy.gui.tai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.ActionManager;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiActionEx;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.actions.taiCaoZuo.KaiTaiAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.TaiZhuangTai;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.client.Screens;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.cai.CaiPingChaTaiDlg;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.dan.ShuRuBeiYongJinDlg;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.snack.comm.LabelPrnDlg;
import com.bralarel.qtyy.gui.guQing.CaiPingPanel;
import com.bralarel.qtyy.gui.guQing.GuQingDlg;
import com.bralarel.qtyy.gui.shouYin.BillSumDlg;
import com.bralarel.qtyy.gui.queue.DspCalling;
import com.bralarel.qtyy.gui.queue.TblTypePanel;
import com.bralarel.qtyy.gui.com.NeedConfirmCaiDspDlg;
import com.bralarel.qtyy.gui.com.SetUnitDlg;
import com.bralarel.qtyy.gui.com.TiChengDlg;
import com.bralarel.qtyy.util.PanelCanBeTurnedForBtn;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table map and the opening screens (under a display, e.g. xvfb-run): a table opened from
 * KaiTaiDlg, with the open-table deposit (KaiTaiDingJinDlg) and the waiter (TiChengDlg) that the
 * settings ask for, shows as in use on DspTaiDlg; a banquet opened from DuoTaiKaiXiDlg
 * takes its other tables too, which the map then shows as in use. The dish lookup (with its
 * handwriting pad) finds the table of a typed dish. The function menu ends the business day, and a
 * menu built after the end resumes it; the bill summary (BillSumDlg) lists open and checked-out bills;
 * the sold-out screen (GuQingDlg) marks a dish sold out by hand; the label screen (LabelPrnDlg) queues
 * a dish's labels for the label queue; the
 * cash float is stored for its workstation; the queue display shows a column per table type that
 * seats guests (the seeded one: the type the test adds seats none). The count confirmation
 * (NeedConfirmCaiDspDlg) lists an ordered dish that needs its count confirmed as unconfirmed, and as
 * confirmed once its new count is entered, with the count change slip.
 */
public class TableServiceTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		for (String sql : new String[] { "INSERT INTO ZuoTaiQuYu (ZuoTaiQuYuID, ZuoTaiQuYuName) VALUES ('T', 'Terrace')",
				"INSERT INTO ZuoTaiLeiXing (ZuoTaiLeiXingID, ZuoTaiLeiXingName, FuWuFeiLv, ZuiDiXiaoFei) VALUES ('T', 'Round', 0, 0)",
				"INSERT INTO ZuoTai (ZuoTaiID, ZuoTaiName, TaiQu, LeiXing) SELECT z.ID, z.ID, q.PID, t.PID FROM ZuoTaiQuYu q, ZuoTaiLeiXing t,"
						+ " (SELECT 'T1' ID UNION SELECT 'T2' UNION SELECT 'T3' UNION SELECT 'T4' UNION SELECT 'T5' UNION SELECT 'T6') z WHERE q.ZuoTaiQuYuID = 'T' AND t.ZuoTaiLeiXingID = 'T'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
		taiDlg = new DspTaiDlg();
		taiDlg.initComponents();
	}

	private static TaiZhuangTai state(String taiID) {
		for (Object[] v : (List<Object[]>) spring.executeSqlRetList(taiDlg.getTaiSql()))
			if (taiID.equals(v[0]))
				return DspTaiDlg.getTaiZhuangTai(v);
		return null;
	}

	/** A dialog of the given class once it shows (the modal dialogs the opening brings up). */
	private static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && Screens.ready(w))
					return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError(type.getName());
	}

	private static JButton button(Container root, String part) {
		for (JButton b : Screens.find(root, JButton.class))
			if (b.getText() != null && b.getText().contains(part))
				return b;
		return null;
	}

	@Test
	public void openTableWithDepositAndWaiter() throws Exception {
		for (String name : new String[] { "NeedDingJin", "NeedDaiDinRen" })
			spring.executeUpdateSql("INSERT INTO QuanJuCanShu ([Name], BoolVal) VALUES (?, 1)", name);
		// the cashier types the deposit 50, then picks the waiter 0000 on the commission screen
		FutureTask<Void> cashier = new FutureTask<Void>(() -> {
			try {
				KaiTaiDingJinDlg dj = showing(KaiTaiDingJinDlg.class);
				SwingUtilities.invokeAndWait(() -> Screens.find(dj, JTextField.class).get(0).setText("50"));
				SwingUtilities.invokeAndWait(() -> button(dj, dj.getStr("AuthorizeDlg.qd")).doClick());
				TiChengDlg tc = showing(TiChengDlg.class);
				Screens.waitFor(() -> Screens.find(tc, JLabel.class).stream().anyMatch(l -> l.getText() != null && l.getText().startsWith("XD-")));
				SwingUtilities.invokeAndWait(() -> Screens.find(tc, JTextField.class).get(2).setText("0000"));
				Screens.waitFor(() -> button(tc, "0000") != null);
				SwingUtilities.invokeAndWait(() -> button(tc, "0000").doClick());
			} finally {
				// whatever happened, the opening goes on
				for (Window w : Window.getWindows())
					if (w instanceof KaiTaiDingJinDlg || w instanceof TiChengDlg)
						SwingUtilities.invokeLater(() -> w.setVisible(false));
			}
			return null;
		});
		new Thread(cashier).start();
		try {
			KaiTaiDlg dlg = new KaiTaiDlg();
			dlg.initComponents();
			dlg.setZuoTai("T1");
			dlg.getTfRenShu().setText("4");
			assertTrue(dlg.commit());
			cashier.get(30, TimeUnit.SECONDS);
		} finally {
			spring.executeUpdateSql("DELETE FROM QuanJuCanShu WHERE [Name] IN ('NeedDingJin', 'NeedDaiDinRen')");
		}
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT XiaoFeiDanID, KaiTaiYuShouYaJin, YeWuYuan FROM XiaoFeiDan WHERE TaiHao = 'T1'");
		assertTrue((String) bill[0], ((String) bill[0]).matches("XD-\\d{6}-\\d{4}"));
		assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) bill[1]));
		assertEquals("管理员", bill[2]);
		assertEquals(TaiZhuangTai.ZY, state("T1"));
	}

	@Test
	public void aBookingOfTwoTablesHoldsItsLastOne() {
		// today's booking of T5 and T6, the names as typed on the booking screen
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDanOrder (XiaoFeiDanID, MemberName, TaiMing, RenShu, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai)"
				+ " VALUES ('BK56', 'Wu', 'T5 T6', 8, GETDATE(), DATEADD(MINUTE, 30, GETDATE()), 'DMD')"));
		try {
			assertTrue(taiDlg.hasYuDing("T6"));
		} finally {
			spring.executeUpdateSql("DELETE FROM XiaoFeiDanOrder WHERE XiaoFeiDanID = 'BK56'");
		}
	}

	@Test
	public void banquetTakesItsOtherTables() {
		DuoTaiKaiXiDlg dlg = new DuoTaiKaiXiDlg();
		dlg.initComponents();
		dlg.refalsh();
		String xfdID = dlg.kaiXi(Arrays.asList("T3", "T4"), 10, "", new BigDecimal("888"), 2);
		assertNotNull(xfdID);
		Object[] bill = (Object[]) spring.executeSqlRetObj(String.format(
				"SELECT AllTblName, XiShu, JiuXiJinE, TaiHao FROM XiaoFeiDan WHERE XiaoFeiDanID = '%s'", xfdID));
		assertEquals("T3 T4", bill[0]);
		assertEquals(2, ((Number) bill[1]).intValue());
		assertEquals(0, new BigDecimal("1776").compareTo((BigDecimal) bill[2]));
		assertEquals("T3", bill[3]);
		assertTrue(dlg.tblIsUsed("T4"));
		assertEquals(TaiZhuangTai.ZY, state("T4"));
	}

	@Test(timeout = 60000)
	public void dishLookupWithItsPadFindsTheTableByPinyinCode() throws Exception {
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDan (XiaoFeiDanID, XiaoFeiDanName) VALUES ('L1', 'T2')"));
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPing (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName)"
				+ " SELECT PID, '0101', '宫保鸡丁' FROM XiaoFeiDan WHERE XiaoFeiDanID = 'L1'"));
		CaiPingChaTaiDlg dlg = new CaiPingChaTaiDlg();
		// the pad's host starts as the screen is laid out (pack)
		dlg.initComponents();
		JTextField tf = Screens.find(dlg.getContentPane(), JTextField.class).get(0);
		// the seeded dish's pinyin code (CaiPing.PingYing)
		SwingUtilities.invokeAndWait(() -> tf.setText("GBJD"));
		JTable table = Screens.find(dlg.getContentPane(), JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		assertEquals("T2", table.getValueAt(0, 1));
		dlg.dispose();
	}

	@Test
	public void functionMenuEndsTheBusinessDay() {
		Screens.closeMessages();
		FunctionDlg dlg = new FunctionDlg();
		dlg.initComponents();
		click(dlg, dlg.getStr("FunctionDlg.syFunc"));
		click(dlg, dlg.getStr("FunctionDlg.jsyy"));
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Prn_YingYeRiQi WHERE EndTime IS NOT NULL")).intValue());
	}

	@Test
	public void functionMenuResumesAnEndedDay() {
		Screens.closeMessages();
		FunctionDlg dlg = new FunctionDlg();
		dlg.initComponents();
		click(dlg, dlg.getStr("FunctionDlg.syFunc"));
		// ended now (unless it was), a menu built after the end offers to resume
		click(dlg, dlg.getStr("FunctionDlg.jsyy"));
		FunctionDlg ended = new FunctionDlg();
		ended.initComponents();
		click(ended, ended.getStr("FunctionDlg.syFunc"));
		click(ended, ended.getStr("FunctionDlg.fhyy"));
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Prn_YingYeRiQi")).intValue());
		assertEquals(0, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Prn_YingYeRiQi WHERE EndTime IS NOT NULL")).intValue());
	}

	private static boolean lists(JTable table, String xfdID, String amount) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (xfdID.endsWith((String) table.getValueAt(r, 0)))
				for (int c = 1; c < table.getColumnCount(); c++)
					if (amount.equals(table.getValueAt(r, c)))
						return true;
		return false;
	}

	@Test
	public void billSummaryListsOpenAndCheckedOutBills() throws Exception {
		String open = PosTestContext.openAndOrder("T5"), paid = PosTestContext.openAndOrder("T6");
		JieZhangAction jz = spring.getActionManager().getJieZhangAction();
		jz.setXfdID(paid);
		jz.setJzfs(JieZhangFangShi.KSJZ);
		assertSame(ActionBase.SUCCESS, jz.execute());
		BillSumDlg dlg = new BillSumDlg();
		dlg.initComponents();
		dlg.reflash();
		// the checked-out bill with what it took, the open one with what it is due
		List<JTable> tables = Screens.find(dlg.getContentPane(), JTable.class);
		Screens.waitFor(() -> tables.stream().anyMatch(t -> lists(t, paid, "28")) && tables.stream().anyMatch(t -> lists(t, open, "28")));
		assertTrue(tables.stream().anyMatch(t -> lists(t, paid, "28")) && tables.stream().anyMatch(t -> lists(t, open, "28")));
		dlg.dispose();
	}

	@Test
	public void soldOutScreenMarksADishSoldOut() throws Exception {
		GuQingDlg dlg = new GuQingDlg();
		dlg.initComponents();
		dlg.setDspModel(GuQingDlg.DspModel.DSP_MODEL_CP);
		dlg.reflash();
		// the first category's dishes, none sold out: the cashier marks the first one
		Screens.waitFor(() -> !Screens.find(dlg.getContentPane(), CaiPingPanel.BtnWithTipsGq.class).isEmpty());
		CaiPingPanel.BtnWithTipsGq dish = Screens.find(dlg.getContentPane(), CaiPingPanel.BtnWithTipsGq.class).get(0);
		SwingUtilities.invokeAndWait(dish::doClick);
		Object[] cp = (Object[]) spring.executeSqlRetObj("SELECT CaiPingID, GuQingByMan FROM CaiPing WHERE GuQing = 1");
		assertEquals(1, ((Number) cp[1]).intValue());
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM MN_GuQingRecord WHERE FoodID = ? AND QXGQTime IS NULL", cp[0])).intValue());
		spring.executeUpdateSql("UPDATE CaiPing SET GuQing = 0, GuQingByMan = 0");
		dlg.dispose();
	}

	@Test
	public void labelsOfADishAreQueuedForTheLabelQueue() throws Exception {
		LabelPrnDlg dlg = new LabelPrnDlg();
		dlg.initComponents();
		dlg.reflash(false);
		// the seeded rice of the first category, two labels
		Screens.waitFor(() -> button(dlg, "米饭") != null);
		SwingUtilities.invokeLater(() -> button(dlg, "米饭").doClick());
		XiuGaiRenShuDlg count = showing(XiuGaiRenShuDlg.class);
		SwingUtilities.invokeAndWait(() -> {
			count.getTextField().setText("2");
			button(count, count.getStr("QueDing")).doClick();
		});
		String labels = "SELECT COUNT(1) FROM Prn_PrintJob WHERE Type = 'FoodLabel' AND PrnQueueName = '13'";
		Screens.waitFor(() -> ((Number) spring.executeSqlRetObj(labels)).intValue() == 2);
		assertEquals(2, ((Number) spring.executeSqlRetObj(labels)).intValue());
		assertEquals(2, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM MN_LabelPrn WHERE CaiPingID = '0102'")).intValue());
		// the print server stand-in writes them with the dish
		String printed = PosTestContext.print();
		assertTrue(printed, printed.contains("米饭\n") && printed.contains("/碗"));
		dlg.dispose();
	}

	@Test
	public void cashFloatIsStoredForTheWorkstation() {
		ShuRuBeiYongJinDlg dlg = new ShuRuBeiYongJinDlg();
		dlg.initComponents();
		dlg.setStationID("1");
		dlg.reflash();
		Screens.find(dlg.getContentPane(), JTextField.class).get(0).setText("200");
		click(dlg, dlg.getStr("QueDing"));
		assertEquals(200, ((Number) spring.executeSqlRetObj("SELECT JinE FROM Prn_BeiYongJin WHERE ID = '1'")).intValue());
	}

	@Test
	public void queueDisplayHasAColumnPerSeatingTableType() {
		DspCalling dlg = new DspCalling();
		dlg.initComponents();
		assertEquals(1, Screens.find(dlg.getContentPane(), TblTypePanel.class).size());
		dlg.dispose();
	}

	@Test(timeout = 120000)
	public void countConfirmationListsAnOrderedDishThenConfirmsIt() throws Exception {
		// 鱼香肉丝 needs its count confirmed: ordered on 102 as the order screen does, and sent
		assertTrue(spring.executeUpdateSql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng,"
				+ " ChengBengJia, GuQing, XueYaoQueRenShuLiang) SELECT '0103', '鱼香肉丝', 26, '份', XiaoLei, 0, 0, 0, 0, 1 FROM CaiPing WHERE CaiPingID = '0101'"));
		ActionManager am = spring.getActionManager();
		KaiTaiAction kt = am.getKaiTaiAction();
		kt.setTaiHao("102");
		assertSame(ActionBase.SUCCESS, kt.execute());
		DianCaiActionEx dc = am.getDianCaiActionEx();
		dc.setXfdId(kt.getXiaoFeiDanHao());
		DianCaiActionEx.FoodInfo food = new DianCaiActionEx.FoodInfo();
		food.caiPingID = "0103";
		food.dianCaiShuLiang = BigDecimal.ONE;
		dc.addFood(food);
		assertSame(ActionBase.SUCCESS, dc.execute());
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(kt.getXiaoFeiDanHao());
		assertSame(ActionBase.SUCCESS, sd.execute());

		// 数量确认 opens the table's dishes (as its table button does): 鱼香肉丝 unconfirmed
		NeedConfirmCaiDspDlg dlg = ((DlgManager) spring.getBean("DlgManager")).getNeedConfirmCaiDspDlg();
		dlg.setTitle("102");
		dlg.setXfdID(kt.getXiaoFeiDanHao());
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		PanelCanBeTurnedForBtn wqr = Screens.field(dlg, "wqrPanel"), yqr = Screens.field(dlg, "yqrPanel");
		Screens.waitFor(() -> wqr.getBtnNum() == 1);
		assertTrue(wqr.getTipsLabel().getText(), wqr.getTipsLabel().getText().startsWith("未确认：共1个"));
		assertEquals(0, yqr.getBtnNum());

		// the cashier taps it and enters the count 2: it moves to the confirmed side, the kitchen gets the change slip
		Screens.onDialog(SetUnitDlg.class, u -> Screens.field(u, "curUnitName") != null, u -> {
			Screens.<JTextField>field(u, "tfShuLiang").setText("2");
			Screens.click(u, "QueDing");
		});
		SwingUtilities.invokeLater(() -> wqr.getBtnAt(0).doClick());
		Screens.waitFor(() -> yqr.getBtnNum() == 1);
		assertTrue(yqr.getTipsLabel().getText(), yqr.getTipsLabel().getText().startsWith("已确认：共1个"));
		assertEquals(0, wqr.getBtnNum());
		String slip = PosTestContext.print();
		assertTrue(slip, slip.contains(String.format("数量变更单\n台号: 102  单号: %s\n鱼香肉丝 2.00 份\n", kt.getXiaoFeiDanHao())));
		SwingUtilities.invokeAndWait(dlg::dispose);
	}

	/** A dish limited to 2 a bill, of which another bill has 2, takes 1 on a bill of its own. */
	@Test
	public void aDishLimitCountsOnlyItsOwnBillsOrders() throws Exception {
		assertTrue(spring.executeUpdateSql("INSERT INTO CaiPing (CaiPingID, CaiPingName, JiaGe, MoRenDanWei, XiaoLei, ShuFuWuFei, XiaoShouTiCheng,"
				+ " ChengBengJia, GuQing, XianDianShuLiang) SELECT '0104', '凉面', 12, '份', XiaoLei, 0, 0, 0, 0, 2 FROM CaiPing WHERE CaiPingID = '0101'"));
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDan (XiaoFeiDanID, XiaoFeiDanName) VALUES ('L2', 'T2')"));
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiCaiPing (XiaoFeiD, XiaFeiCaiPingID, XiaFeiCaiPingName, DianCaiShuLiang, TuiCaiShuLiang)"
				+ " SELECT PID, '0104', '凉面', 2, 0 FROM XiaoFeiDan WHERE XiaoFeiDanID = 'L2'"));
		SetUnitDlg u = unitDlg("0104", "L3");
		commitUnit(u, "1");
		assertTrue(u.getDataChanged());
	}

	/** An exchange of 7 big portions (10 points a portion, 1.5 in a big one) refused for 100 points leaves 6 at 15 each. */
	@Test
	public void aRefusedExchangeKeepsThePointsOfAUnit() throws Exception {
		for (String sql : new String[] { "INSERT INTO Crm_member_type (ID, Name) VALUES ('X', 'points')",
				"INSERT INTO Crm_member (ID, Name, Status, AccountBalance, SumOfConsume, AvailableIntegral, MemberType) SELECT 'MX', 'Xu', 'ZC', 0, 0, 100, PID FROM Crm_member_type WHERE ID = 'X'",
				"INSERT INTO XiaoFeiDan (XiaoFeiDanID, XiaoFeiDanName, MemberID, HuiYuanCaHao) VALUES ('L4', 'T4', 'MX', 'MX')",
				"INSERT INTO RC_CaiPinExchangeMode (CanYi, MaxNumOfExc, CaiP, MemberType) SELECT 'CY', 10, c.PID, t.PID FROM CaiPing c, Crm_member_type t WHERE c.CaiPingID = '0101' AND t.ID = 'X'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
		SetUnitDlg u = unitDlg("0101", null);
		u.setDuiHuanFlg(true);
		u.setXfdID_dh("L4");
		u.setXiaoHaoJiFen(BigDecimal.TEN);
		SwingUtilities.invokeAndWait(() -> Screens.click(u, "/大份"));
		commitUnit(u, "7");
		assertFalse(u.getDataChanged());
		commitUnit(u, "6");
		assertTrue(u.getDataChanged());
		assertEquals(0, new BigDecimal("15").compareTo(u.getXiaoHaoJiFen()));
	}

	/** The unit dialog on a new order of the dish on the bill, its units loaded. */
	private static SetUnitDlg unitDlg(String cpID, String xfdID) throws Exception {
		SetUnitDlg u = new SetUnitDlg();
		u.initComponents();
		u.setCaiPingID(cpID);
		u.setXfdID(xfdID);
		u.reflash();
		Screens.waitFor(() -> Screens.field(u, "curUnitName") != null);
		return u;
	}

	/** Types the quantity and presses 确定; its messages are closed. */
	private static void commitUnit(SetUnitDlg u, String shuLiang) throws Exception {
		Screens.closeMessages();
		SwingUtilities.invokeAndWait(() -> {
			Screens.<JTextField>field(u, "tfShuLiang").setText(shuLiang);
			Screens.click(u, "QueDing");
		});
	}

	private static void click(PopDlgBase dlg, String text) {
		for (AbstractButton b : Screens.find(dlg.getContentPane(), AbstractButton.class))
			if (text.equals(b.getText()))
				b.doClick();
	}

	private static SpringContextAdapter spring;
	private static DspTaiDlg taiDlg;
}
