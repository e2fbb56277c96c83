package com.bralarel.qtyy.gui.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.crm.MemberRegAction;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.PosTestContext;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POS members: two registrations (MemberRegAction, as the member screens register) get two member
 * numbers; the refund screen (TuiKaDlg) reads a card's deposit, balance and member, and refunds
 * both for a type that allows it.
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
	public void refundCardReadsBalanceAndMember() {
		String memberID = register("Wu", "MC3");
		spring.executeUpdateSql("UPDATE Crm_member SET AccountBalance = 100 WHERE ID = ?", memberID);
		spring.executeUpdateSql("UPDATE Crm_member_card SET YaJin = 10 WHERE ID = 'MC3'");
		Object[] card = new TuiKaDlg().loadCard("MC3");
		assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) card[4]));
		assertEquals(memberID, card[5]);
		assertEquals("110.00", TuiKaDlg.yingTui((String) card[6], (BigDecimal) card[3], (BigDecimal) card[4]).toString());
	}
}
