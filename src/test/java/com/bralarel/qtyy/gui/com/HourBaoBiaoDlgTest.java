/*
 * Both tests start the shared POS context and log in staff 0000. Each inserts settled bills
 * straight into XiaoFeiDanEx and takes the report dialog from the DlgManager bean. It sets the
 * dialog's private beginDate and endDate fields to one day, then refreshes it and reads the
 * private totals allBills and allAmountJinE. The tests use different days (01-05 and 01-06), so
 * each test's count holds only its own bills whichever test runs first.
 */
package com.bralarel.qtyy.gui.com;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.qtyy.PosTestContext;
import com.bralarel.qtyy.gui.DlgManager;
import com.bralarel.qtyy.prnMonitor.TaiOptionDlg;
import com.bralarel.qtyy.util.ParaForInputDate;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JButton;

import org.junit.Assume;
import org.junit.Test;

/** The POS hourly report (HourBaoBiaoDlg, as the function screen opens it): a bill settled on the chosen day counts in its hour; with a table chosen, only that table's bills. */
public class HourBaoBiaoDlgTest {
	@Test
	public void aBillOfTheChosenDayCountsInTheHourlyReport() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		// Sets the seeded administrator as the logged-in user, as PosTestContext.startAsAdmin
		// does.
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, YingYeRiQi, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai,"
				+ " JieZhangFangShi, Hide, YingshouJinE) VALUES ('HR-1', '2026-01-05', '2026-01-05 12:30', '2026-01-05 13:10', 'YJZ', 'PT', 0, 30)");

		HourBaoBiaoDlg dlg = ((DlgManager) spring.getBean("DlgManager")).getHourBaoBiaoDlg();
		// Begin and end are both midnight of the same day, so the range is that one day; HR-1,
		// settled at 13:10 that day, falls in it.
		Date day = Timestamp.valueOf("2026-01-05 00:00:00");
		Screens.<ParaForInputDate>field(dlg, "beginDate").setValue(day);
		Screens.<ParaForInputDate>field(dlg, "endDate").setValue(day);
		Screens.click(dlg, dlg.getStr("Reflash"));
		// Polls until allBills reaches 1, since the refresh may finish after the click returns.
		Screens.waitFor(() -> Screens.<Integer>field(dlg, "allBills") == 1);
		assertEquals(1, (int) Screens.<Integer>field(dlg, "allBills"));
	}

	@Test
	public void onlyTheChosenTablesBillsCountInTheHourlyReport() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PosTestContext.start();
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
		spring.executeUpdateSql("INSERT INTO XiaoFeiDanEx (XiaoFeiDanID, TaiMing, YingYeRiQi, KaiTaiShiJian, JieZhangShiJian, MaiDanZhuangTai,"
				+ " JieZhangFangShi, Hide, YingshouJinE) VALUES ('HR-2', '101', '2026-01-06', '2026-01-06 12:30', '2026-01-06 13:10', 'YJZ', 'PT', 0, 40),"
				+ " ('HR-3', '102', '2026-01-06', '2026-01-06 12:40', '2026-01-06 13:20', 'YJZ', 'PT', 0, 50)");

		HourBaoBiaoDlg dlg = ((DlgManager) spring.getBean("DlgManager")).getHourBaoBiaoDlg();
		Date day = Timestamp.valueOf("2026-01-06 00:00:00");
		Screens.<ParaForInputDate>field(dlg, "beginDate").setValue(day);
		Screens.<ParaForInputDate>field(dlg, "endDate").setValue(day);
		// the cashier picks table 101 in the table dialog; the report refreshes for it
		Screens.onDialog(TaiOptionDlg.class, d -> Screens.find(d, JButton.class).stream().anyMatch(b -> "101".equals(b.getText())),
				d -> Screens.click(d, "101"));
		ButtonWrapper table = Screens.field(dlg, "btnTaiHao");
		// The finally block clears the chosen table even when an assertion fails.
		try {
			((JButton) table.getComponet()).doClick();
			Screens.settle();
			// With table 101 chosen, only HR-2 counts: 1 bill of 40. HR-3 on table 102 (50) is
			// left out; without the filter the report would give 2 bills and 90.
			assertEquals(1, (int) Screens.<Integer>field(dlg, "allBills"));
			assertEquals(0, new BigDecimal("40").compareTo(Screens.<BigDecimal>field(dlg, "allAmountJinE")));
		} finally {
			table.setText(""); // as the table dialog's 空 leaves it, for the other case
		}
	}
}
