/*
 * Drives the credit-repayment dialog against the back-office database. Each case seeds a settled
 * bill with a charge-to-account payment row for one account, opens the dialog on that account, and
 * double-clicks the first unpaid row. It then clicks Commit with the confirmation already answered
 * yes, and reads back the return bill and the payment row's ReturnBillID. Building and filling the
 * dialog runs on the Swing event thread. The wait for rows and the yes answer must both come
 * before the commit click.
 */
package com.bralarel.client.BaoBiaoGuanLi.gzgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The back office's credit repayment (GuaZhangHuiKuan, as the account screen opens it): a bill
 * charged to account GZ1 is picked, paid back in cash and answered yes; a return bill of today
 * holds the amount and the charge is marked with it.
 */
public class GuaZhangHuiKuanTest {
	@Test
	public void repayABillChargedToAnAccount() throws Exception {
		// The dialog needs a display, so the case is skipped rather than failed on a headless
		// machine.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// The current user is held in the shared GlobalInfo and is set to staff 0000 before any
		// screen is built.
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		// The bill is dated GETDATE() and given the settled state and payment values the unpaid
		// list is expected to show.
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, JieZhangFangShi, MaiDanZhuangTai, Hide)"
				+ " VALUES ('GZ-001', GETDATE(), 'XJ', 'YJZ', 0)"));
		// INSERT ... SELECT takes the bill's PID, so the payment row exists only if the bill row
		// was inserted; its 50 is the amount the return bill must hold.
		assertTrue(spring.executeUpdateSql("INSERT INTO FuKuanQingKuangEx (XiaoFeiD, FuKuanQingKuangName, Type, ShiShouJinE,"
				+ " GuaZhangID, GuaZhangName) SELECT PID, '挂账', 'ZG', 50, 'GZ1', 'Acme' FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'GZ-001'"));

		AccountDetail accounts = new AccountDetail();
		// A one-element array lets the lambda run on the event thread hand the dialog back to the
		// test thread.
		GuaZhangHuiKuan[] dlg = new GuaZhangHuiKuan[1];
		SwingUtilities.invokeAndWait(() -> {
			accounts.init();
			dlg[0] = new GuaZhangHuiKuan(accounts);
			// The account row carries the ID, the name, two nulls and a balance of -50, the
			// charged 50 negated.
			dlg[0].setAcountInfo(new Object[] { "GZ1", "Acme", null, null, new BigDecimal("-50") });
			dlg[0].reflash();
		});
		// The first table in the content pane is the unpaid list.
		JTable unpaid = Screens.find(dlg[0].getContentPane(), JTable.class).get(0);
		// reflash may fill the table after it returns, so the test waits for a row before
		// selecting it.
		Screens.waitFor(() -> unpaid.getRowCount() > 0);
		// The answer is set before the click because the confirmation opens inside the
		// invokeAndWait that clicks Commit.
		Screens.answerYes();
		SwingUtilities.invokeAndWait(() -> {
			unpaid.setRowSelectionInterval(0, 0);
			// A MOUSE_CLICKED event with click count 2 at (5,5) acts as a double click on the
			// selected first row.
			unpaid.dispatchEvent(new MouseEvent(unpaid, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			Screens.actionButton(dlg[0].getContentPane(), "Commit").doClick();
		});
		// The cross join is filtered to GZ1 on both sides, so one return bill and one payment row
		// give one row: ID, amount, days since its business day, and the payment's ReturnBillID.
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT r.[ID], r.ShiShouJinE, DATEDIFF(DAY, r.YingYeRiQi, GETDATE()),"
				+ " f.ReturnBillID FROM Crm_ReturnBill r, FuKuanQingKuangEx f WHERE r.GuaZhangID = 'GZ1' AND f.GuaZhangID = 'GZ1'");
		// compareTo ignores scale, so a stored 50.00 still matches 50.
		assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) bill[1]));
		// Zero days between the return bill's business day and now means it is dated today.
		assertEquals(0, bill[2]);
		// The payment row must point at the return bill just made.
		assertEquals(bill[0], bill[3]);
	}

	/** A bill listed under its substitute number (FalseID) is marked with the return bill too. */
	@Test
	public void repayABillListedByItsFalseID() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		// The bill also gets FalseID FZ-002, the number the list is expected to show it under.
		assertTrue(spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, FalseID, YingYeRiQi, JieZhangFangShi, MaiDanZhuangTai, Hide)"
				+ " VALUES ('GZ-002', 'FZ-002', GETDATE(), 'XJ', 'YJZ', 0)"));
		assertTrue(spring.executeUpdateSql("INSERT INTO FuKuanQingKuangEx (XiaoFeiD, FuKuanQingKuangName, Type, ShiShouJinE,"
				+ " GuaZhangID, GuaZhangName) SELECT PID, '挂账', 'ZG', 20, 'GZ2', 'Beta' FROM XiaoFeiDanEx WHERE XiaoFeiDanID = 'GZ-002'"));

		AccountDetail accounts = new AccountDetail();
		GuaZhangHuiKuan[] dlg = new GuaZhangHuiKuan[1];
		SwingUtilities.invokeAndWait(() -> {
			accounts.init();
			dlg[0] = new GuaZhangHuiKuan(accounts);
			dlg[0].setAcountInfo(new Object[] { "GZ2", "Beta", null, null, new BigDecimal("-20") });
			dlg[0].reflash();
		});
		JTable unpaid = Screens.find(dlg[0].getContentPane(), JTable.class).get(0);
		Screens.waitFor(() -> unpaid.getRowCount() > 0);
		Screens.answerYes();
		SwingUtilities.invokeAndWait(() -> {
			unpaid.setRowSelectionInterval(0, 0);
			unpaid.dispatchEvent(new MouseEvent(unpaid, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			Screens.actionButton(dlg[0].getContentPane(), "Commit").doClick();
		});
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT r.[ID], f.ReturnBillID FROM Crm_ReturnBill r, FuKuanQingKuangEx f"
				+ " WHERE r.GuaZhangID = 'GZ2' AND f.GuaZhangID = 'GZ2'");
		// The return bill's ID and the payment row's ReturnBillID must match for a bill listed by
		// its FalseID.
		assertEquals(bill[0], bill[1]);
	}
}
