package com.bralarel.qtyy.gui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.actions.crm.MemberRegAction;
import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.ref.Sam;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.fangtang.FangTangYingYeDlg;
import com.bralarel.qtyy.fangtang.GuDingXiaoFeiPanel;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.gui.com.ButtonWrapper;
import com.bralarel.qtyy.gui.com.XiuGaiJiaGeDlg;
import com.bralarel.qtyy.gui.tai.ReturnBillDlg;
import com.sun.net.httpserver.HttpServer;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.OutsideServers;

/**
 * POS members: two registrations (MemberRegAction, as the member screens register) get two member
 * numbers; the refund screen (TuiKaDlg) reads a card's deposit, balance and member, and refunds
 * both for a type that allows it. Under a display: the refund
 * screen refunds a card and prints its slip; the registration screen (HuiYuanDengJiDlg, with its
 * handwriting pad) and the canteen's staff registration (FangTangYuanGongDengJiDlg) save what is typed; a staff
 * member registered with the finger put on the fingerprint reader is identified at the canteen's fixed meal; a member
 * registered with a finger is found by it in 卡务管理 (KaWuGuanLiDlg), with manual input on and off;
 * 会员取现 (MemberManageDlg) shows a member without account records with totals 0 and refuses a withdrawal past its balance;
 * 反回款 (ReturnBillDlg) puts a repayment paid by card back onto the card's current balance.
 */
public class MemberTest {
	private static SpringContextAdapter spring;

	@BeforeClass
	public static void setUp() throws Exception {
		PosTestContext.start();
		spring = SpringContextAdapter.getInstance();
		assertTrue(spring.executeUpdateSql("INSERT INTO Crm_member_type (ID, Name, Status, ReturnFalg) VALUES ('M1', 'Gold', 'ZC', 'KTK')"));
	}

	private static String register(String name, String cardID) {
		MemberRegAction ac = spring.getActionManager().getMemberRegAction();
		ac.setMtId("M1");
		ac.setName(name);
		ac.setCardId(cardID);
		assertSame(ActionBase.SUCCESS, ac.execute());
		return (String) spring.executeSqlRetObj("SELECT m.ID FROM Crm_member m INNER JOIN Crm_member_card c ON c.Member = m.PID WHERE c.ID = ?", cardID);
	}

	@Test
	public void twoMembersGetTwoNumbers() {
		assertEquals(Integer.parseInt(register("Sun", "MC1")) + 1, Integer.parseInt(register("Zhou", "MC2")));
	}

	@Test
	public void aBranchRegistrationThatHeadquartersAnswersWithoutTheMemberIsNotReportedAsDone() throws Exception {
		// a chain's branch shop FD01, whose headquarters (its stand-in, on a free port) answers without the member and card
		HttpServer hq = OutsideServers.start("suite", 0);
		QJCSInMemManager mem = QJCSInMemManager.getInstance();
		Boolean lianSuo = Sam.isLianSuo;
		Sam.isLianSuo = true;
		mem.setPara(QJCSManager.g_ShopID, "FD01");
		mem.setPara("CardHttpClient_SerURL", "http://127.0.0.1:" + hq.getAddress().getPort() + "/com.bralarel.server/liansuo/LianSuoJSONMsgTransmitor");
		try {
			MemberRegAction ac = spring.getActionManager().getMemberRegAction();
			ac.setMtId("M1");
			ac.setName("Chen");
			ac.setCardId("MC12");
			assertNotSame(ActionBase.SUCCESS, ac.execute());
		} finally {
			hq.stop(0);
			Sam.isLianSuo = lianSuo;
			mem.rmvPara(QJCSManager.g_ShopID);
			mem.rmvPara("CardHttpClient_SerURL");
			mem.rmvPara("isFdHyLs");
		}
	}

	@Test
	public void refundCardReadsBalanceAndMember() {
		String memberID = register("Wu", "MC3");
		spring.executeUpdateSql("UPDATE Crm_member SET AccountBalance = 100 WHERE ID = ?", memberID);
		// a card without its holder's name, as the canteen registers one
		spring.executeUpdateSql("UPDATE Crm_member_card SET YaJin = 10, Owner = NULL WHERE ID = 'MC3'");
		Object[] card = new TuiKaDlg().loadCard("MC3");
		assertEquals("Wu", card[2]);
		assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) card[4]));
		assertEquals(memberID, card[5]);
		assertEquals("110.00", TuiKaDlg.yingTui((String) card[6], (BigDecimal) card[3], (BigDecimal) card[4]).toString());
	}

	@Test
	public void refundScreenRefundsTheCardAndPrintsItsSlip() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		spring.executeUpdateSql("UPDATE Crm_member SET AccountBalance = 30 WHERE ID = ?", register("Feng", "MC4"));
		TuiKaDlg dlg = new TuiKaDlg();
		dlg.initComponents();
		dlg.reflash();
		SwingUtilities.invokeAndWait(() -> {
			Screens.<JTextField>field(dlg, "tfCardID").setText("MC4");
			Screens.click(dlg.getContentPane(), dlg.getStr("TuiKaDlg.duKa"));
		});
		// what its OK button does once the refund is confirmed
		assertEquals(null, dlg.tuiKa());
		String slip = PosTestContext.print();
		assertTrue(slip, slip.contains("卡号: MC4") && slip.contains("退款: 30.00"));
		dlg.dispose();
	}

	@Test
	public void registrationScreenSavesTheMemberAndCard() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		HuiYuanDengJiDlg dlg = new HuiYuanDengJiDlg();
		dlg.initComponents();
		dlg.reflash();
		// the card number as a card reader types it, between its prefix and postfix (typing it by hand is off)
		commit(dlg, "tfMemberName", "Qian", "tfPhone", "13900002222", "tfCardID", ";MC9?");
		assertEquals("13900002222", spring.executeSqlRetObj("SELECT m.Phone1 FROM Crm_member m INNER JOIN Crm_member_card c ON c.Member = m.PID"
				+ " WHERE c.ID = 'MC9' AND m.Name = 'Qian'"));
	}

	@Test
	public void canteenStaffRegisteredByFingerIsIdentifiedAtTheCanteen() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		FangTangYuanGongDengJiDlg dlg = new FangTangYuanGongDengJiDlg();
		dlg.initComponents();
		dlg.reflash();
		// 指纹1 enrols the finger put on the reader, twice (its stand-in takes the finger from the file BRALAREL_FINGER)
		SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), "指纹1"));
		putFinger("zheng right index");
		putFinger("zheng right index");
		Screens.waitFor(() -> !Screens.<JTextField>field(dlg, "tfCardID1").getText().isEmpty());
		commit(dlg, "tfMemberID", "123", "tfMemberName", "Zheng");
		// closed as a user closes it (取消), which ends the enrolment before the canteen captures
		SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), dlg.getStr("AuthorizeDlg.qx")));
		assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Crm_member m INNER JOIN Crm_member_card c ON c.Member = m.PID"
				+ " WHERE m.ID LIKE '%00000123' AND m.Name = 'Zheng'")).intValue());
		// the canteen's fixed meal screen identifies the finger as Zheng's (whose balance is short)
		FangTangYingYeDlg canteen = new FangTangYingYeDlg();
		canteen.initComponents();
		canteen.open();
		JLabel staff = Screens.field(Screens.find(canteen.getContentPane(), GuDingXiaoFeiPanel.class).get(0), "labStaffTips");
		putFinger("zheng right index");
		Screens.waitFor(() -> staff.getText() != null && staff.getText().contains("Zheng"));
		assertTrue(staff.getText(), staff.getText().contains("Zheng"));
	}

	@Test(timeout = 300000)
	public void fingerInCardScreenFindsTheMemberWithManualInputOnAndOff() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		spring.getQjcsManager().setBoolValue(QJCSManager.g_AllowManualInputMemberCard, true);
		// 会员登记's 读取卡 enrols the finger (put on twice); the member gets the card number the finger gave
		HuiYuanDengJiDlg reg = new HuiYuanDengJiDlg();
		reg.initComponents();
		reg.reflash();
		SwingUtilities.invokeAndWait(() -> Screens.click(reg.getContentPane(), reg.getStr("HuiYuanDengJiDlg.dqksk")));
		putFinger("li left thumb");
		putFinger("li left thumb");
		JTextField cardID = Screens.field(reg, "tfCardID");
		Screens.waitFor(() -> !cardID.getText().isEmpty());
		String card = cardID.getText();
		commit(reg, "tfMemberName", "Li", "tfPhone", "13900003333");
		// 卡务管理 lists the member of the finger put on the reader
		KaWuGuanLiDlg dlg = new KaWuGuanLiDlg();
		dlg.initComponents();
		dlg.reflash(KaWuGuanLiDlg.DspModel.FOR_GUASHI);
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		Screens.waitFor(dlg::isShowing);
		JTextField search = Screens.field(dlg, "serachTxt");
		putFinger("li left thumb");
		Screens.waitFor(() -> card.equals(search.getText()) && Screens.<List<Object[]>>field(dlg, "data").size() == 1);
		Object[] found = Screens.<List<Object[]>>field(dlg, "data").get(0);
		assertEquals(card + " Li", found[0] + " " + found[1]);
		SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), dlg.getStr("QuXiao")));
		// manual input off: the finger is no typing, so its number is taken and finds the member again
		spring.getQjcsManager().setBoolValue(QJCSManager.g_AllowManualInputMemberCard, false);
		SwingUtilities.invokeAndWait(() -> search.setText(""));
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		Screens.waitFor(dlg::isShowing);
		putFinger("li left thumb");
		Screens.waitFor(() -> card.equals(search.getText()) && Screens.<List<Object[]>>field(dlg, "data").size() == 1);
		SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), dlg.getStr("QuXiao")));
		assertFalse(dlg.isShowing());
	}

	/**
	 * 会员取现, as 功能 opens it, with the card of a member that has no account record (no opening amount): the member
	 * with its balance and totals 0; a withdrawal past the balance is refused and takes nothing.
	 */
	@Test
	public void withdrawalShowsAMemberWithoutRecordsAndRefusesMoreThanItsBalance() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String memberID = register("Chen", "MC5");
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		MemberManageDlg dlg = ((DlgManager) spring.getBean("DlgManager")).getMemberManageDlg();
		SwingUtilities.invokeAndWait(() -> dlg.setMemberOperationType(dlg.getStr("MemberOperationType.quXian")));
		SwingUtilities.invokeLater(() -> dlg.setVisible(true));
		Screens.waitFor(dlg::isShowing);
		// the card as the reader types it, between its prefix and postfix
		type(dlg, "memberCardIdInput", ";MC5?");
		Screens.settle();
		Screens.waitFor(() -> "Chen".equals(Screens.<JTextField>field(dlg, "nameField").getText()));
		String shown = "";
		for (String f : new String[] { "nameField", "accountBalanceField", "tfCzze", "tfZsze", "tfXfze" })
			shown += Screens.<JTextField>field(dlg, f).getText() + " ";
		assertEquals("Chen 0.00 0 0 0 ", shown);
		List<Object> messages = messagesShownBy(() -> {
			type(dlg, "operationField", "10");
			SwingUtilities.invokeLater(() -> Screens.click(dlg.getContentPane(), dlg.getStr("MemberOperationType.quXian")));
		}, dlg.getStr("MemberManageDlg.XQOverMessage"));
		assertTrue(messages.toString(), messages.contains(dlg.getStr("MemberManageDlg.XQOverMessage")));
		assertEquals(0, ((BigDecimal) spring.executeSqlRetObj("SELECT AccountBalance FROM Crm_member WHERE ID = ?", memberID)).signum());
		SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), dlg.getStr("MemberManageDlg.close")));
	}

	/** 反回款 (ReturnBillDlg) of a repayment of 50 paid by card puts the 50 back onto the balance as it is now, after a recharge since. */
	@Test
	public void returnBillReversalCreditsTheCurrentBalance() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String memberID = register("Yang", "MC11");
		// the repayment by card left 150, with its record as GuaZhangHuiKuanDlg writes it; then 100 is recharged
		spring.executeUpdateSql("UPDATE Crm_member SET AccountBalance = 150 WHERE ID = ?", memberID);
		spring.executeUpdateSql("INSERT INTO Crm_ReturnBill ([ID], YingYeRiQi) VALUES ('HK-MC11', ?)", spring.getActionManager().getKaiTaiAction().getYingYeRiQi());
		spring.executeUpdateSql("INSERT INTO Crm_MemberFinanceRecode ([ID], [Name], BillID, MemberID, MemberCardID, Amount, Balance)"
				+ " VALUES ('F-MC11', '会员卡消费', 'HK-MC11', ?, 'MC11', -50, 150)", memberID);
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		PosTestContext.recharge("MC11", "100", "0");
		ReturnBillDlg dlg = new ReturnBillDlg() {
			@Override
			public int showConfirmDialog(Object message) {
				return 0;
			}
		};
		dlg.initComponents();
		dlg.reflash();
		JTable table = Screens.find(dlg, JTable.class).get(0);
		Screens.waitFor(() -> table.getRowCount() > 0);
		Screens.closeMessages();
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if ("HK-MC11".equals(table.getValueAt(r, 0)))
					table.setRowSelectionInterval(r, r);
			Screens.click(dlg.getContentPane(), dlg.getStr("FunctionDlg.fhk"));
		});
		assertEquals(0, new BigDecimal("300").compareTo((BigDecimal) spring.executeSqlRetObj("SELECT AccountBalance FROM Crm_member WHERE ID = ?", memberID)));
		dlg.dispose();
	}

	/** 撤销充值 of 30 on a card of the YiKaYi card cloud (its stand-in) with 100 on it is recorded as -30, leaving 70. */
	@Test(timeout = 120000)
	public void aCardCloudReversalIsRecordedAsTakenOff() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		HttpServer cloud = OutsideServers.start("yikayi", 0);
		QJCSInMemManager mem = QJCSInMemManager.getInstance();
		mem.setPara(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie, true);
		mem.setPara("YKYServer", "http://127.0.0.1:" + cloud.getAddress().getPort());
		try {
			GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
			ChongZhiDlg dlg = new ChongZhiDlg() {
				@Override
				public int showConfirmDialog(Object message) {
					return 0;
				}
			};
			dlg.initComponents();
			dlg.setCheXiao(true);
			dlg.reflash();
			// the card as 会员账户 picks it from the cloud's members, and 30 typed in
			Field account = ChongZhiDlg.class.getDeclaredField("accountInfo");
			account.setAccessible(true);
			account.set(dlg, new Object[] { "YK1", "He", "", new BigDecimal("100"), BigDecimal.ZERO, null, null });
			Screens.<JTextField>field(dlg, "tfCardID").setText("YK1");
			Screens.<JTextField>field(dlg, "tfJiFen").setText("0");
			Screens.<List<ChongZhiAction.ChongZhiFangShi>>field(dlg, "paidInfo").add(new ChongZhiAction.ChongZhiFangShi("", new BigDecimal("30"), BigDecimal.ZERO, 1));
			Screens.closeMessages();
			SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), dlg.getStr("AuthorizeDlg.qd")));
			Object[] rec = (Object[]) spring.executeSqlRetObj("SELECT Amount, Balance FROM Crm_MemberFinanceRecode WHERE MemberCardID = 'YK1'");
			assertEquals("-30 70", ((BigDecimal) rec[0]).stripTrailingZeros().toPlainString() + " " + ((BigDecimal) rec[1]).stripTrailingZeros().toPlainString());
			dlg.dispose();
		} finally {
			cloud.stop(0);
			mem.rmvPara(QJCSManager.g_HuiYuanXiTongYuYiKaYiDuiJie);
			mem.rmvPara("YKYServer");
		}
	}

	/**
	 * 兑换储值 of 10 points for 10 yuan, when the database refuses the exchange's record: the screen says the
	 * exchange failed and the member keeps the points and balance, where the points were taken without a record.
	 */
	@Test
	public void anExchangeWhoseRecordIsRefusedTakesNoPoints() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String memberID = register("Xu", "1313");
		spring.executeUpdateSql("UPDATE Crm_member SET AvailableIntegral = 100, AccountBalance = 0 WHERE ID = ?", memberID);
		spring.executeUpdateSql("INSERT INTO RC_ChuZhi (ID, Name, SaveAmt, SumOfLeft, KongZhiShuL) VALUES ('CZ13', '储值13', 10, 5, 'KZ')");
		spring.executeUpdateSql("INSERT INTO RC_ChuZhiExchangeMode (ID, Name, Integral, MaxNumOfExc, ChuZhi) SELECT 'R13', 'R13', 10, 0, PID FROM RC_ChuZhi WHERE ID = 'CZ13'");
		spring.executeUpdateSql("ALTER TABLE Crm_ChuZhiExchangeRecode ADD CONSTRAINT CZ13_REFUSED CHECK (ChuZhiID <> 'CZ13')");
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		DuiHuanChuZhiDlg dlg = new DuiHuanChuZhiDlg();
		dlg.initComponents();
		type(dlg, "tfCardID", ";1313?");
		Screens.waitFor(() -> Screens.find(dlg.getContentPane(), ButtonWrapper.class).stream().anyMatch(b -> String.valueOf(b.getText()).contains("储值13")));
		List<Object> messages = messagesShownBy(() -> {
			SwingUtilities.invokeLater(() -> Screens.find(dlg.getContentPane(), ButtonWrapper.class).stream()
					.filter(b -> String.valueOf(b.getText()).contains("储值13")).findFirst().get().doClick());
			// 兑换数量 1, in the box that asks it
			XiuGaiJiaGeDlg num = ((DlgManager) spring.getBean("DlgManager")).getXiuGaiJiaGeDlg();
			Screens.waitFor(num::isShowing);
			SwingUtilities.invokeAndWait(() -> {
				Screens.<JTextField>field(num, "tf").setText("1");
				Screens.click(num.getContentPane(), num.getStr("AuthorizeDlg.qd"));
			});
		}, dlg.getStr("DuiHuanChuZhiDlg.fail"));
		spring.executeUpdateSql("ALTER TABLE Crm_ChuZhiExchangeRecode DROP CONSTRAINT CZ13_REFUSED");
		Object[] member = (Object[]) spring.executeSqlRetObj("SELECT AvailableIntegral, AccountBalance FROM Crm_member WHERE ID = ?", memberID);
		assertEquals("100 0", ((BigDecimal) member[0]).stripTrailingZeros().toPlainString() + " " + ((BigDecimal) member[1]).stripTrailingZeros().toPlainString());
		assertTrue(messages.toString(), messages.contains(dlg.getStr("DuiHuanChuZhiDlg.fail")));
		dlg.dispose();
	}

	private interface Step {
		void run() throws Exception;
	}

	/**
	 * The messages of the boxes that the step brings up, each closed as it shows, once the expected one has shown and
	 * no box is left.
	 */
	private static List<Object> messagesShownBy(Step step, String expected) throws Exception {
		List<Object> shown = new Vector<Object>();
		AWTEventListener opened = e -> Screens.find((Container) e.getSource(), JOptionPane.class).forEach(p -> shown.add(p.getMessage()));
		Toolkit.getDefaultToolkit().addAWTEventListener(opened, AWTEvent.WINDOW_EVENT_MASK);
		Screens.closeMessages();
		step.run();
		Screens.waitFor(() -> shown.contains(expected));
		Screens.waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && !Screens.find(w, JOptionPane.class).isEmpty()));
		Toolkit.getDefaultToolkit().removeAWTEventListener(opened);
		return shown;
	}

	/** Puts the finger on the reader and waits until the reader has taken it. */
	private static void putFinger(String finger) throws Exception {
		File file = new File(System.getenv("BRALAREL_FINGER"));
		Files.write(file.toPath(), finger.getBytes(StandardCharsets.UTF_8));
		Screens.waitFor(() -> !file.exists());
	}

	/** Once the screen lists its member types, types into the fields (a key at a time) and presses its OK button (确定). */
	private static void commit(PopDlgBase dlg, String... namesAndTexts) throws Exception {
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		Field curMT = dlg.getClass().getDeclaredField("curMT");
		curMT.setAccessible(true);
		Screens.waitFor(() -> {
			try {
				return curMT.get(dlg) != null;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		Screens.closeMessages();
		type(dlg, namesAndTexts);
		SwingUtilities.invokeAndWait(() -> Screens.click(dlg.getContentPane(), dlg.getStr("AuthorizeDlg.qd")));
		dlg.dispose();
	}

	/** Types into the screen's fields, a key at a time. */
	private static void type(PopDlgBase dlg, String... namesAndTexts) throws Exception {
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			Document doc = Screens.<JTextField>field(dlg, namesAndTexts[i]).getDocument();
			for (char c : namesAndTexts[i + 1].toCharArray())
				SwingUtilities.invokeAndWait(() -> {
					try {
						doc.insertString(doc.getLength(), String.valueOf(c), null);
					} catch (BadLocationException e) {
						throw new RuntimeException(e);
					}
				});
		}
	}
}
