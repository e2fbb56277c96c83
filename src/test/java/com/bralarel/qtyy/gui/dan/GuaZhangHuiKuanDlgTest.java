package com.bralarel.qtyy.gui.dan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.gui.member.KaWuGuanLiDlg;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The POS credit repayment (GuaZhangHuiKuanDlg, as the function screen opens it): the bill charged
 * to account GZ1 is picked, paid back with 50 in cash and confirmed; a return bill of today holds
 * the amount and the bill is marked repaid by its ID (ReturnBillXiaoFei). Repaid by amount, the cash is
 * spread onto the owing bill. A return paid by two member-card methods whose second card step is
 * cancelled writes nothing and gives the first card back what it took.
 */
public class GuaZhangHuiKuanDlgTest {
	@Test
	public void repayABillChargedToAnAccount() throws Exception {
		GuaZhangHuiKuanDlg dlg = account("GZ-P1", "GZ1", "50");
		click(dlg, "WhBill", null);
		Screens.waitFor(() -> !buttons(dlg, "YhBill").isEmpty());
		payAndConfirm(dlg, "50");
		assertRepaid("GZ-P1", "GZ1", "50");
		// the repayment slip with the account and the bill repaid, queued after the repayment is written
		StringBuilder slip = new StringBuilder();
		Screens.waitFor(() -> {
			try { return slip.append(PosTestContext.print()).length() > 0; } catch (Exception e) { throw new RuntimeException(e); }
		});
		assertTrue(slip.toString(), slip.indexOf("GZ1 Acme") >= 0 && slip.indexOf("GZ-P1 50.00") >= 0);
	}

	/** 按金额回款: cash of 20 against a bill of 32 is spread onto the bill, which is repaid by 20. */
	@Test
	public void repayByAmountSpreadsThePayment() throws Exception {
		QJCSInMemManager.getInstance().setPara(QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, true);
		try {
			payAndConfirm(account("GZ-P2", "GZ2", "32"), "20");
		} finally {
			QJCSInMemManager.getInstance().setPara(QJCSManager.g_GuZhangHuiKuangKeAnJinEHuiKuan, false);
		}
		assertRepaid("GZ-P2", "GZ2", "20");
	}

	/**
	 * Two member-card methods: card GZC (40 on its account) pays 30 by 会员卡, and the card step of 储值卡 is
	 * cancelled; no return bill is written, so the card keeps its 40 and no consumption record.
	 */
	@Test
	public void secondCardCancelledGivesTheFirstCardItsAmountBack() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		spring.executeUpdateSql("INSERT INTO ZhiFuFangShi (ZhiFuFangShiID, ZhiFuFangShiName, HuiLv, KeYongYuJieZhuang, Type, ShiShouLv, BaseType, AlloweFare)"
				+ " VALUES ('GZ', '储值卡', 1, 1, 'HYK', 1, 0, 0)");
		spring.executeUpdateSql("INSERT INTO Crm_member (ID, Name, Status, AccountBalance, SumOfConsume, AvailableIntegral, MemberType)"
				+ " SELECT 'GZM', 'Gu', 'ZC', 40, 0, 0, PID FROM Crm_member_type WHERE ID = '01'");
		spring.executeUpdateSql("INSERT INTO Crm_member_card (ID, Status, PeriodOfValidity, Member)"
				+ " SELECT 'GZC', 'ZC', DATEADD(YEAR, 1, GETDATE()), PID FROM Crm_member WHERE ID = 'GZM'");
		GuaZhangHuiKuanDlg dlg = account("GZ-P3", "GZ3", "50");
		click(dlg, "WhBill", null);
		Screens.waitFor(() -> !buttons(dlg, "YhBill").isEmpty());
		Screens.settle();
		Field tf = dlg.getClass().getDeclaredField("fuKuanPanel");
		tf.setAccessible(true);
		GuaZhangHuiKuanDlg.FuKuanPanel pay = (GuaZhangHuiKuanDlg.FuKuanPanel) tf.get(dlg);
		for (String[] p : new String[][] { { "会员卡", "30", "30" }, { "储值卡", "20", "50" } }) {
			click(dlg, "ActionZFFS", p[0]);
			pay.setInputJinE(new BigDecimal(p[1]));
			click(dlg, "ActionAddZFFS", null);
			Screens.waitFor(() -> pay.getFuKuanJinE().compareTo(new BigDecimal(p[2])) == 0);
		}
		Screens.answerAll();
		Screens.onDialog(KaWuGuanLiDlg.class, k -> {
			Screens.<JTextField>field(k, "serachTxt").setText("GZC");
			Screens.click(k.getContentPane(), k.getStr("QueDing"));
		});
		click(dlg, "ActionQd", null);
		String left = "SELECT AccountBalance FROM Crm_member WHERE ID = 'GZM'";
		Screens.waitFor(() -> new BigDecimal("10").compareTo((BigDecimal) spring.executeSqlRetObj(left)) == 0);
		boolean[] cancelled = new boolean[1];
		Screens.onDialog(KaWuGuanLiDlg.class, k -> {
			Screens.click(k.getContentPane(), k.getStr("QuXiao"));
			cancelled[0] = true;
		});
		Screens.waitFor(() -> cancelled[0]);
		Screens.settle();
		assertEquals(0, new BigDecimal("40").compareTo((BigDecimal) spring.executeSqlRetObj(left)));
		assertEquals(0, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Crm_MemberFinanceRecode WHERE MemberID = 'GZM'")).intValue());
		assertEquals(0, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM Crm_ReturnBill WHERE GuaZhangID = 'GZ3'")).intValue());
	}

	/** The repayment screen on the account, which owes the amount on one bill charged to it. */
	private static GuaZhangHuiKuanDlg account(String billID, String account, String owed) throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, MaiDanZhuangTai, Hide) VALUES (?, GETDATE(), 'YJZ', 0)", billID);
		spring.executeUpdateSql("INSERT INTO FuKuanQingKuangEx (XiaoFeiD, FuKuanQingKuangName, Type, ShiShouJinE, GuaZhangID, GuaZhangName)"
				+ " SELECT PID, ?, 'ZG', ?, ?, 'Acme' FROM XiaoFeiDanEx WHERE XiaoFeiDanID = ?", "挂账", new BigDecimal(owed), account, billID);

		GuaZhangHuiKuanDlg dlg = ((DlgManager) spring.getBean("DlgManager")).getGuaZhangHuiKuanDlg();
		// the account as the account picker (GuaZhangDlg) hands it over
		Field info = GuaZhangHuiKuanDlg.class.getDeclaredField("accountInfo");
		info.setAccessible(true);
		info.set(dlg, new Object[] { account, "Acme", "Li", null, new BigDecimal(owed).negate() });
		Method reflash = GuaZhangHuiKuanDlg.class.getDeclaredMethod("reflashAccountInfoPanel");
		reflash.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try { reflash.invoke(dlg); } catch (Exception e) { throw new RuntimeException(e); }
		});
		Screens.waitFor(() -> !buttons(dlg, "WhBill").isEmpty());
		// a load that ends later replaces the bill lists and clears the payments
		Screens.settle();
		return dlg;
	}

	/** Cash of the amount added, then confirmed, every question answered yes. */
	private static void payAndConfirm(GuaZhangHuiKuanDlg dlg, String amount) throws Exception {
		click(dlg, "ActionZFFS", "现金");
		Field tf = dlg.getClass().getDeclaredField("fuKuanPanel");
		tf.setAccessible(true);
		GuaZhangHuiKuanDlg.FuKuanPanel pay = (GuaZhangHuiKuanDlg.FuKuanPanel) tf.get(dlg);
		pay.setInputJinE(new BigDecimal(amount));
		click(dlg, "ActionAddZFFS", null);
		Screens.waitFor(() -> pay.getFuKuanJinE().signum() > 0 && !buttons(dlg, "YhBill").isEmpty());
		Screens.settle();

		Screens.answerAll();
		click(dlg, "ActionQd", null);
	}

	/** A return bill of today holds the amount, and the bill is marked repaid by it (ReturnBillXiaoFei). */
	private static void assertRepaid(String billID, String account, String amount) throws Exception {
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		Screens.waitFor(() -> ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM ReturnBillXiaoFei WHERE XiaoFeiDanID = ?", billID)).intValue() > 0);
		Object[] bill = (Object[]) spring.executeSqlRetObj("SELECT r.ShiShouJinE, DATEDIFF(DAY, r.YingYeRiQi, GETDATE()), x.HuiKuanJinE"
				+ " FROM Crm_ReturnBill r JOIN ReturnBillXiaoFei x ON x.ReturnBillID = r.[ID] WHERE r.GuaZhangID = ? AND x.XiaoFeiDanID = ?", account, billID);
		assertEquals(0, new BigDecimal(amount).compareTo((BigDecimal) bill[0]));
		assertEquals(0, ((Number) bill[1]).intValue());
		assertEquals(0, new BigDecimal(amount).compareTo((BigDecimal) bill[2]));
	}

	private static List<AbstractButton> buttons(GuaZhangHuiKuanDlg dlg, String action) {
		List<AbstractButton> found = Screens.find(dlg.getContentPane(), AbstractButton.class);
		found.removeIf(b -> b.getAction() == null || !b.getAction().getClass().getSimpleName().equals(action));
		return found;
	}

	/** Clicks (on the event thread) the first button of the action, of the payment method zffs if given. */
	private static void click(GuaZhangHuiKuanDlg dlg, String action, String zffs) throws Exception {
		boolean[] done = new boolean[1];
		Screens.waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (AbstractButton b : buttons(dlg, action)) {
						if (done[0]) return;
						try {
							Field f = zffs == null ? null : b.getAction().getClass().getDeclaredField("zffs");
							if (f != null) f.setAccessible(true);
							if (f == null || zffs.equals(f.get(b.getAction()))) {
								done[0] = true;
								SwingUtilities.invokeLater(b::doClick);
							}
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return done[0];
		});
		SwingUtilities.invokeAndWait(() -> { });
	}
}
