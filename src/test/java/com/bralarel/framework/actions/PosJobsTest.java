/*
 * Every test shares the one ActionManager and database adapter set up once in setUp, along with
 * the member type, member MJ (balance 20) and card CJ seeded there. Tests drive the POS through
 * the same path the screens take: openOrderAndSend opens a table, orders the seeded dish and sends
 * it, and checkOutInCash pays exactly the amount due before checking out. Each test then runs one
 * action and checks the tables or the printed slip. Since the database is shared, counts and
 * totals may include rows left by earlier tests.
 */
package com.bralarel.framework.actions;

import com.bralarel.client.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralarel.framework.actions.caiCaoZuo.JiaoQiAction;
import com.bralarel.framework.actions.caiCaoZuo.QiCaiAction;
import com.bralarel.framework.actions.crm.ChongZhiAction;
import com.bralarel.framework.actions.danCaoZuo.FanJieZhangAction;
import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.actions.danCaoZuo.JieZhangAction;
import com.bralarel.framework.actions.danCaoZuo.SongDanAction;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.XiaoFeiDanEx;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * POS jobs whose screens run one action (ActionManager, on the seed): release a held dish (the bill
 * screen's 起菜), undo a checkout (RePrnBillDlg's 反结账), hand over the shift (ShouYinDlg), recharge a
 * member card (ChongZhiDlg).
 */
public class PosJobsTest {
	private static SpringContextAdapter spring;
	private static ActionManager am;

	@BeforeClass
	public static void setUp() throws Exception {
		am = PosTestContext.startAsAdmin();
		spring = SpringContextAdapter.getInstance();
		// Each INSERT looks up the PID of the row inserted before it, so the order must stay type,
		// member, card; the assertion message names the statement that failed. The card stays
		// valid for one year from now.
		for (String sql : new String[] { "INSERT INTO Crm_member_type (ID, Name) VALUES ('J', 'silver')",
				"INSERT INTO Crm_member (ID, Name, Status, AccountBalance, SumOfConsume, AvailableIntegral, MemberType) SELECT 'MJ', 'Ma', 'ZC', 20, 0, 0, PID FROM Crm_member_type WHERE ID = 'J'",
				"INSERT INTO Crm_member_card (ID, Status, PeriodOfValidity, Member) SELECT 'CJ', 'ZC', DATEADD(YEAR, 1, GETDATE()), PID FROM Crm_member WHERE ID = 'MJ'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
	}

	/**
	 * Queries with one column give a single value, and queries with several give the row as
	 * Object[], which callers cast.
	 */
	private static Object one(String sql, Object... params) {
		return spring.executeSqlRetObj(sql, params);
	}

	/** Opens the seeded table, orders one seeded 宫保鸡丁 (0101) and sends it; the bill's ID. */
	private static String openOrderAndSend(String tai) {
		String xfdID = PosTestContext.openAndOrder(tai);
		SongDanAction sd = am.getSongDanAction();
		sd.setXfdID(xfdID);
		assertSame(ActionBase.SUCCESS, sd.execute());
		return xfdID;
	}

	/** Pays the bill's due in cash and checks it out as the checkout panel does. */
	private static void checkOutInCash(String xfdID) {
		// The cash paid is copied from YingShouJinE, at rate 1, so the checkout sees an exact
		// payment with no change. The payment is tied to the bill's PID, which is looked up by its
		// ID.
		spring.executeUpdateSql("INSERT INTO FuKuanQingKuang (XiaoFeiD, FuKuanQingKuangID, FuKuanQingKuangName, ZhiFuJinE, HuiLv, HSJinE, Exchangable, Type)"
				+ " SELECT PID, '01', 'Cash', YingShouJinE, 1, YingShouJinE, 1, 'FX' FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", xfdID);
		JieZhangAction jz = am.getJieZhangAction();
		jz.setXfdID(xfdID);
		jz.setJzfs(JieZhangFangShi.CGJZ);
		assertSame(ActionBase.SUCCESS, jz.execute());
	}

	@Test
	public void heldDishIsReleased() {
		String xfdID = openOrderAndSend("101");
		// The bill holds one dish, so this query has exactly one row.
		Integer pid = (Integer) one("SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ?", xfdID);
		JiaoQiAction jq = am.getJiaoQiAction();
		jq.setXfcpPID(pid);
		// The dish is held first, because releasing it only makes sense once it is held.
		assertSame(ActionBase.SUCCESS, jq.execute());
		QiCaiAction qc = am.getQiCaiAction();
		qc.setXfcpPID(pid);
		assertSame(ActionBase.SUCCESS, qc.execute());
		assertEquals("YSD", one("SELECT SCZhuangTai FROM XiaoFeiCaiPing WHERE PID = ?", pid));
		// the release slip is queued with the hold slip
		assertEquals(2, ((Number) one("SELECT COUNT(1) FROM Prn_PrintJob WHERE XfdID = ? AND Type <> 'OrderMenu'", xfdID)).intValue());
	}

	@Test
	public void undoneCheckOutReopensTheBill() throws Exception {
		String xfdID = openOrderAndSend("102");
		// member MJ's bill, paid in cash
		spring.executeUpdateSql("UPDATE XiaoFeiDan SET MemberID = 'MJ' WHERE XiaoFeiDanID = ?", xfdID);
		checkOutInCash(xfdID);
		String slip = PosTestContext.print();
		// Worked example: one dish at 28.00 gives a due of 28.00, paid with Cash 28.00.
		assertTrue(slip, slip.contains("宫保鸡丁 1.00 28.00") && slip.contains("应收: 28.00") && slip.contains("Cash 28.00"));
		FanJieZhangAction fjz = am.getFanJieZhangAction();
		fjz.setXfd((XiaoFeiDanEx) spring.loadBean("XiaoFeiDanEx", String.format("WHERE XiaoFeiDanID = '%s'", xfdID)));
		fjz.setUser(GlobalInfo.getInstance().getUser());
		assertSame(ActionBase.SUCCESS, fjz.execute());
		Object[] bill = (Object[]) one("SELECT MaiDanZhuangTai, FanJieZhangRen FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", xfdID);
		// DMD is the open state that openOrderAndSend's bill starts in, so the bill is back open.
		assertEquals("DMD", bill[0]);
		assertEquals("管理员", bill[1]);
		// The history row is removed and the dish is back on the open bill.
		assertEquals(0, ((Number) one("SELECT COUNT(1) FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ?", xfdID)).intValue());
		assertEquals(1, ((Number) one("SELECT COUNT(1) FROM XiaoFeiCaiPing xfcp INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID WHERE xfd.XiaoFeiDanID = ?", xfdID)).intValue());
		// the record that 查看反结账 and the undone-checkout report read (LEFT(XiaoFeiDanID,14)): the bill as checked out
		Object[] rec = (Object[]) one("SELECT fjz.XiaoFeiDanID, fjz.FanJieZhangRen, fjz.ShiShouJinE, cp.XiaFeiCaiPingName FROM XiaoFeiDanFJZ fjz"
				+ " INNER JOIN XiaoFeiCaiPingFJZ cp ON cp.XiaoFeiD = fjz.PID WHERE LEFT(fjz.XiaoFeiDanID, 14) = ?", xfdID);
		// The record's ID is the bill's ID with "_01" added, and LEFT(...,14) strips it back. So
		// the bill ID here has 14 characters. %.2f turns 28 into "28.00".
		assertEquals(xfdID + "_01 管理员 28.00 宫保鸡丁", String.format("%s %s %.2f %s", rec));
		// the checkout's count of the member's consumption is taken back
		assertEquals("0.00 0", String.format("%.2f %s", (Object[]) one("SELECT SumOfConsume, XiaoFeiCiShu FROM Crm_member WHERE ID = 'MJ'")));
	}

	@Test
	public void shiftHandoverClosesTheShiftWithItsBills() {
		String xfdID = openOrderAndSend("101");
		// The due is read now because checkout moves the bill out of XiaoFeiDan.
		BigDecimal due = (BigDecimal) one("SELECT YingShouJinE FROM XiaoFeiDan WHERE XiaoFeiDanID = ?", xfdID);
		checkOutInCash(xfdID);
		String jbh = (String) one("SELECT JiaoBanHao FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ?", xfdID);
		JiaoBanAction jb = am.getJiaoBanAction();
		jb.setStationID("1");
		jb.setStationName("POS");
		jb.setInJiaoBanHao(jbh);
		assertSame(ActionBase.SUCCESS, jb.execute());
		// Alive 0 means the shift is closed. Income is only bounded from below, since the shift
		// may hold bills checked out by other tests.
		Object[] shift = (Object[]) one("SELECT Alive, BillNum, SumOfIncome, JiaoBanRenID FROM JiaoBanXinXi WHERE JiaoBanHao = ?", jbh);
		assertEquals(0, ((Number) shift[0]).intValue());
		assertEquals(one("SELECT COUNT(1) FROM XiaoFeiDanEx WHERE JiaoBanHao = ?", jbh), shift[1]);
		assertTrue(((BigDecimal) shift[2]).compareTo(due) >= 0);
		assertEquals("0000", shift[3]);
		// Exactly one shift report is expected, because this is the only handover the class runs.
		assertEquals(1, ((Number) one("SELECT COUNT(1) FROM Prn_PrintJob WHERE Type = 'ShiftReport'")).intValue());
		// the next bill opens a new shift
		jb = am.getJiaoBanAction();
		jb.setStationID("1");
		jb.setInJiaoBanHao(jbh);
		assertEquals(Screens.text("JiaoBanAction.wuJiaoBan"), jb.execute());
	}

	@Test
	public void rechargeCreditsTheMemberWithItsGift() throws Exception {
		// Worked example: 20 seeded plus 100 recharged plus a 10 gift gives 130.
		PosTestContext.recharge("CJ", "100", "10");
		assertEquals(0, new BigDecimal("130").compareTo((BigDecimal) one("SELECT AccountBalance FROM Crm_member WHERE ID = 'MJ'")));
		// the recharge slip
		String slip = PosTestContext.print();
		assertTrue(slip, slip.contains("会员: MJ Ma  卡号: CJ") && slip.contains("支付方式: Cash"));
	}

	/** A recharge entry taken twice with 5 points each: the points record holds the 10 points the member got. */
	@Test
	public void rechargeTakenTwiceRecordsThePointsGiven() {
		// Member MP starts at zero points, so the points below come only from this recharge.
		for (String sql : new String[] { "INSERT INTO Crm_member (ID, Name, Status, AccountBalance, SumOfConsume, AvailableIntegral, MemberType) SELECT 'MP', 'Pu', 'ZC', 0, 0, 0, PID FROM Crm_member_type WHERE ID = 'J'",
				"INSERT INTO Crm_member_card (ID, Status, PeriodOfValidity, Member) SELECT 'CP', 'ZC', DATEADD(YEAR, 1, GETDATE()), PID FROM Crm_member WHERE ID = 'MP'" })
			assertTrue(sql, spring.executeUpdateSql(sql));
		ChongZhiAction cz = am.getChongZhiAction();
		cz.setZffsID("01");
		cz.setZffsName("Cash");
		// The 2 and the 5 are the entry's count and its points per entry, as the method's comment
		// says, giving 2 × 5 = 10 points.
		cz.addPaidInfo(new ChongZhiAction.ChongZhiFangShi("10", BigDecimal.TEN, BigDecimal.ZERO, 2, BigDecimal.ZERO, new BigDecimal("5")));
		cz.setCardID("CP");
		assertSame(ActionBase.SUCCESS, cz.execute());
		assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) one("SELECT AvailableIntegral FROM Crm_member WHERE ID = 'MP'")));
		// The sum of the points records must match the member's available points, 10.
		assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) one("SELECT SUM(OperateAmount) FROM Crm_IntegralRecode WHERE MemberID = 'MP'")));
	}
}
