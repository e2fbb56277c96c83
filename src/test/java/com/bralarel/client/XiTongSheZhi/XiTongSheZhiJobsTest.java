/*
 * Drives four back-office jobs through the system module's Swing screens against the test database
 * and reads each result back with SQL. Each test opens a screen from the module and registers a
 * dialog handler that fills and commits the dialog. Only then does it press the screen's button on
 * the event thread, so the handler is in place when the press opens the dialog. The module and one
 * coupon type with ID '01' are created once and shared by all tests through a static field. The
 * logged-in user is set again before each test.
 */
package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ZhiFuFangShi.DspZhiFuFangShiDlg;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.xianJinJuan.BatchXianJinJuanAddDlg;
import com.bralarel.client.xianJinJuan.DspRC_XianJinJuanRuleDlg;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;

import java.awt.GraphicsEnvironment;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The system module's jobs, each taken from the module's own button and driven through the
 * dialogs it opens: payment methods, coupons one by one and in batches, business-data clean.
 */
public class XiTongSheZhiJobsTest {
	/**
	 * Static because JUnit builds a new test object for each test; it is null only before the
	 * first test, which is when the coupon type is inserted and the module built.
	 */
	private static XiTongSheZhi module;
	private final SpringContextAdapter spring = SpringContextAdapter.getInstance();

	@Before
	public void start() throws Exception {
		// Skips rather than fails each test when no display exists, since the module and its
		// dialogs are Swing components.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BackOfficeDb.start();
		Screens.closeMessages();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		if (module == null) {
			spring.executeUpdateSql("INSERT INTO RC_XianJinJuanType (ID, Name, MianZhi, XianZhi, Disable) VALUES ('01', 'ten off', 10, 0, 0)");
			module = new XiTongSheZhi();
			// init runs on the event thread, and invokeAndWait blocks until it finishes, so the
			// module's buttons exist before any test opens a screen.
			SwingUtilities.invokeAndWait(module::init);
		}
	}

	/** Renaming a payment method renames it on the paid bills' payments. */
	@Test
	public void renamedPaymentMethodRenamesThePayments() throws Exception {
		// A payment stored under ID '01', the same ID as the payment method the test renames, so
		// the rename must reach it.
		spring.executeUpdateSql("INSERT INTO FuKuanQingKuangEx (FuKuanQingKuangID, FuKuanQingKuangName, ShiShouJinE) VALUES ('01', '现金', 10)");
		FunctionItemBase screen = Screens.open(module, DspZhiFuFangShiDlg.class);
		JTable table = Screens.find(Screens.panel(screen), JTable.class).get(0);
		// Row 0 is taken to be payment method '01', the row both assertions read back.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		Screens.onDialog(ModBeanBaseDlg.class, dlg -> {
			dlg.getAttrPanel().getParaByName("ZhiFuFangShiName").setValue("人民币");
			Screens.actionButton(dlg.getContentPane(), "ActionForCommit").doClick();
		});
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(screen), "ActionForMod").doClick());
		assertEquals("人民币", spring.executeSqlRetObj("SELECT ZhiFuFangShiName FROM ZhiFuFangShi WHERE ZhiFuFangShiID = '01'"));
		assertEquals("人民币", spring.executeSqlRetObj("SELECT FuKuanQingKuangName FROM FuKuanQingKuangEx WHERE FuKuanQingKuangID = '01'"));
	}

	/** A coupon added on the coupon screen is valid from today's start on. */
	@Test
	public void addedCouponStartsToday() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspRC_XianJinJuanRuleDlg.class);
		JTree types = Screens.field(screen, "parentTree");
		SwingUtilities.invokeAndWait(() -> types.setSelectionRow(types.getRowCount() - 1));
		Screens.onDialog(AddBeanBaseDlg.class, dlg -> {
			dlg.getAttrPanel().getParaByName("ID").setValue("C001");
			dlg.getAttrPanel().getParaByName("Name").setValue("coupon");
			dlg.getAttrPanel().getParaByName("XianJinJuanNo").setValue("C001");
			Screens.actionButton(dlg.getContentPane(), "ActionForCommit").doClick();
		});
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(screen), "ActionForAdd").doClick());
		// Today's date with a zero time is compared with the stored BeginTime formatted with its
		// real time, so a start at 14:05:00 of today would not match; only midnight of today
		// passes.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				spring.executeSqlRetObj("SELECT BeginTime FROM RC_XianJinJuanRule WHERE XianJinJuanNo = 'C001'")));
	}

	/** The batch add makes one coupon of the picked type for each number of the range. */
	@Test
	public void batchAddMakesACouponPerNumber() throws Exception {
		FunctionItemBase screen = Screens.open(module, DspRC_XianJinJuanRuleDlg.class);
		// The extra condition holds the handler back until the batch dialog shows its type table,
		// because the handler reads row 0 of it.
		Screens.onDialog(BatchXianJinJuanAddDlg.class, dlg -> Screens.find(dlg.getContentPane(), JTable.class).size() > 0, dlg -> {
			JTable types = Screens.find(dlg.getContentPane(), JTable.class).get(0);
			types.setRowSelectionInterval(0, 0);
			((ParaForInputBase) Screens.field(dlg, "pStartNo")).setValue(101);
			((ParaForInputBase) Screens.field(dlg, "pStopNo")).setValue(103);
			// With start 101 and stop 103 the commit is expected to make coupons 101, 102 and 103,
			// the three numbers the count below looks for.
			Screens.actionButton(dlg.getContentPane(), "ActionForCommit").doClick();
		});
		SwingUtilities.invokeAndWait(() -> Screens.actionButton(Screens.panel(screen), "ActionForBatchAdd").doClick());
		// Joining on the type's PID counts only coupons of type '01', so this also checks that row
		// 0 of the dialog was that type.
		assertEquals(3, ((Number) spring.executeSqlRetObj("SELECT COUNT(*) FROM RC_XianJinJuanRule r INNER JOIN RC_XianJinJuanType t"
				+ " ON r.XianJinJuanType = t.PID WHERE t.ID = '01' AND r.XianJinJuanNo IN ('101', '102', '103')")).intValue());
	}

	/** Business-data clean of the bills, confirmed with the word, empties the settled bills. */
	@Test
	public void businessDataCleanEmptiesTheBills() throws Exception {
		// The count below covers the whole table, so this row and any other bill must be gone
		// after the clean.
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, ShiShouJinE) VALUES ('CL-001', 30)");
		FunctionItemBase screen = Screens.open(module, BusinessDataClean.class);
		Screens.onDialog(ComfirmDlg.class, dlg -> {
			Screens.find(dlg.getContentPane(), JTextField.class).get(0).setText("DATACLEAN");
			Screens.actionButton(dlg.getContentPane(), "CommitAction").doClick();
		});
		SwingUtilities.invokeAndWait(() -> {
			// The first check box is ticked before the first button is pressed, both in one
			// event-thread task, so the clean runs with that option chosen.
			Screens.find(Screens.panel(screen), JCheckBox.class).get(0).setSelected(true);
			Screens.find(Screens.panel(screen), JButton.class).get(0).doClick();
		});
		assertEquals(0, ((Number) spring.executeSqlRetObj("SELECT COUNT(*) FROM XiaoFeiDanEx")).intValue());
	}
}
