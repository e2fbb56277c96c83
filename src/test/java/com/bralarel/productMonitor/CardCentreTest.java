package com.bralarel.productMonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.ProgramStart;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.msgc.skzc.ChaXunPanel;
import com.bralarel.qtyy.gui.msgc.skzc.ChongZhiPanel;
import com.bralarel.qtyy.gui.msgc.skzc.InitCardDlg;
import com.bralarel.qtyy.gui.msgc.skzc.JiaoBanPanel;
import com.bralarel.qtyy.gui.msgc.skzc.ShouKaZhongXinDlg;
import com.bralarel.qtyy.gui.msgc.skzc.TuiKaPanel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The card centre with a new card on the RF reader (the reader's stand-in keeps the card's blocks in
 * the file BRALAREL_RF_CARD; a missing file is a new card): 充值 sells it (the card's initialisation,
 * InitCardDlg, then its first charge), a second 充值 tops it up, 查询 reads the balance off the card,
 * 退卡 refunds it, clearing the card and its member. Two new cards sold one after another make members
 * numbered by their type's ID (the seeded 01) and five digits: 0100001, then 0100002. 交班, confirmed
 * on its page, prints the shift slip (ShiftReport_MSGC) listing the shift's card operations, and not a
 * recharge that the POS made the same day.
 */
public class CardCentreTest {
	private static ShouKaZhongXinDlg centre;

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ProgramStart.start("productMonitor", Main.class);
		ProgramStart.login(Main.class);
		centre = ProgramStart.shown(ShouKaZhongXinDlg.class);
		Screens.answerAll();
	}

	@Test
	public void cardIsSoldToppedUpQueriedAndRefunded() throws Exception {
		sell(centre, "100");
		charge(centre, "50");
		ChaXunPanel query = show(centre, "ChaXun", ChaXunPanel.class);
		assertEquals("150.00", Screens.<JTextField>field(query, "tfCardYuE").getText());
		String cardID = Screens.<JTextField>field(query, "tfCardID").getText();
		Object[] member = (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(
				"SELECT m.Name, m.ID FROM Crm_member m INNER JOIN Crm_member_card c ON c.Member = m.PID WHERE c.ID = ?", cardID);
		TuiKaPanel refund = show(centre, "TuiKa", TuiKaPanel.class);
		assertEquals("150.00", Screens.<JTextField>field(refund, "tfYingTuiJinE").getText());
		SwingUtilities.invokeLater(() -> Screens.actionButton(refund, "ActionQd").doClick());
		Screens.waitFor(() -> Screens.find(centre.getContentPane(), TuiKaPanel.class).isEmpty());
		assertEquals(0, ((Number) SpringContextAdapter.getInstance().executeSqlRetObj(
				"SELECT COUNT(1) FROM Crm_member_card WHERE ID = ?", cardID)).intValue());
		// the refund slip's record names the member by name
		assertArrayEquals(member, (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(
				"SELECT MemberName, MemberID FROM Crm_MemberFinanceRecode WHERE MemberCardID = ? AND Name = '退卡'", cardID));
		YiKaTongReader card = new YiKaTongReader();
		assertSame(YiKaTongReader.SUCCESS, card.read());
		assertEquals(0, card.getVal().signum());
	}

	@Test
	public void refundRecordsTheCardsDepositAsDeposit() throws Exception {
		sell(centre, "100");
		String cardID = (String) SpringContextAdapter.getInstance().executeSqlRetObj("SELECT ID FROM Crm_member_card ORDER BY PID DESC");
		SpringContextAdapter.getInstance().executeUpdateSql("UPDATE Crm_member_card SET YaJin = 20 WHERE ID = ?", cardID);
		TuiKaPanel refund = show(centre, "TuiKa", TuiKaPanel.class);
		SwingUtilities.invokeLater(() -> Screens.actionButton(refund, "ActionQd").doClick());
		Screens.waitFor(() -> Screens.find(centre.getContentPane(), TuiKaPanel.class).isEmpty());
		// the refund slip prints 押金 from YaJin
		assertArrayEquals(new Object[] { 20, 0 }, (Object[]) SpringContextAdapter.getInstance().executeSqlRetObj(
				"SELECT CAST(YaJin AS INT) yj, CAST(GivingAmount AS INT) zs FROM Crm_MemberFinanceRecode WHERE MemberCardID = ? AND Name = '退卡'", cardID));
	}

	@Test
	public void newMembersAreNumberedAfterTheirType() throws Exception {
		sell(centre, "10");
		sell(centre, "10");
		assertEquals(Arrays.asList("0100001", "0100002"),
				SpringContextAdapter.getInstance().executeSqlRetList("SELECT ID FROM Crm_member ORDER BY PID"));
	}

	@Test
	public void shiftSlipListsTheShiftsCardOperations() throws Exception {
		sell(centre, "100");
		// the POS's 会员充值 of 50 to the card the same day, in the POS's own shift; its slip is set aside
		String cardID = (String) SpringContextAdapter.getInstance().executeSqlRetObj("SELECT ID FROM Crm_member_card ORDER BY PID DESC");
		PosTestContext.recharge(cardID, "50", "0");
		PosTestContext.print();
		TuiKaPanel refund = show(centre, "TuiKa", TuiKaPanel.class);
		SwingUtilities.invokeLater(() -> Screens.actionButton(refund, "ActionQd").doClick());
		Screens.waitFor(() -> Screens.find(centre.getContentPane(), TuiKaPanel.class).isEmpty());
		JiaoBanPanel handover = show(centre, "JiaoBanAction", JiaoBanPanel.class);
		SwingUtilities.invokeLater(() -> Screens.actionButton(handover, "ActionQd").doClick());
		Screens.waitFor(() -> Screens.find(centre.getContentPane(), JiaoBanPanel.class).isEmpty());
		// the slip is queued in the background once the shift is closed
		StringBuilder slip = new StringBuilder();
		Screens.waitFor(() -> {
			try { return slip.append(PosTestContext.print()).indexOf("交班单") >= 0; } catch (Exception e) { throw new RuntimeException(e); }
		});
		assertTrue(slip.toString(), slip.indexOf("充值 " + cardID + " 100.00") >= 0 && slip.indexOf("退卡 " + cardID) >= 0
				&& slip.indexOf("充值 " + cardID + " 50.00") < 0);
	}

	/** 充值 of a new card (its file deleted): its initialisation, InitCardDlg with the seed's one type, confirmed, then its first charge. */
	private static void sell(ShouKaZhongXinDlg centre, String amount) throws Exception {
		new File(System.getenv("BRALAREL_RF_CARD")).delete();
		Screens.onDialog(InitCardDlg.class, d -> Screens.actionButton(d.getContentPane(), "ActionQd").doClick());
		charge(centre, amount);
	}

	/** 充值 with the amount typed in as a plain charge, confirmed; its panel closes when the card is written. */
	private static void charge(ShouKaZhongXinDlg centre, String amount) throws Exception {
		ChongZhiPanel panel = show(centre, "ChongZhi", ChongZhiPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			Screens.<JTextField>field(panel, "tfInput").setText(amount);
			Screens.actionButton(panel, "AddZycz").doClick();
		});
		SwingUtilities.invokeLater(() -> Screens.actionButton(panel, "ActionQd").doClick());
		Screens.waitFor(() -> Screens.find(centre.getContentPane(), ChongZhiPanel.class).isEmpty());
	}

	/** The centre's panel that its button (by action class) shows. */
	private static <T extends Component> T show(ShouKaZhongXinDlg centre, String action, Class<T> panel) throws Exception {
		SwingUtilities.invokeLater(() -> Screens.actionButton(centre.getContentPane(), action).doClick());
		Screens.waitFor(() -> !Screens.find(centre.getContentPane(), panel).isEmpty());
		return Screens.find(centre.getContentPane(), panel).get(0);
	}
}
