/*
 * Drives the accounting-period screens against the test database. One test adds a period through
 * Screens.add on the St_AccountPeriod screen and reads its end date back with SQL. The other seeds
 * a balanced period, opens ModQiJian on it and clicks the undo-balance button, then reads the end
 * date from the form. The second test also replaces the process-wide user held by GlobalInfo.
 */
package com.bralarel.client.jinXiaoCun.ymcl;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.sql.Timestamp;

import org.junit.Assume;
import org.junit.Test;

/** Inventory, accounting periods (QiJianSheZhi): a period is added on its add dialog (AddQiJian), which shows no code field; a balance is undone on the modify dialog (ModQiJian). */
public class QiJianSheZhiTest {
    @Test
    public void addAnAccountingPeriod() throws Exception {
        // Swing dialogs need a display, so on a headless machine JUnit marks the test skipped
        // rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        // Fills the add dialog's Name, StartDate and EndDate fields by name with a one-month
        // period.
        Screens.add(Screens.screen(new QiJianSheZhi(), "St_AccountPeriod"), "Name", "203001",
                "StartDate", Timestamp.valueOf("2030-01-01 00:00:00"), "EndDate", Timestamp.valueOf("2030-01-31 00:00:00"));
        // CONVERT with style 23 turns the datetime into text of the form yyyy-mm-dd. This drops
        // the time part, so the result compares with a plain string.
        assertEquals("2030-01-31", SpringContextAdapter.getInstance().executeSqlRetObj(
                "SELECT CONVERT(VARCHAR(10), EndDate, 23) FROM St_AccountPeriod WHERE Name = '203001'"));
    }

    /** Undoing a period's balance on its modify dialog (ModQiJian) keeps the end date in the form. */
    @Test
    public void undoingTheBalanceKeepsTheEndDate() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        // Staff 0000 is loaded and its ID changed to 8888 in memory only, since nothing here
        // writes the change back. The screen then acts as that changed user.
        XiTongYongHu staff = (XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'");
        staff.setStaffID("8888");
        GlobalInfo.getInstance().setUser(staff);
        // Seeds a period that is already balanced, with Balanced = 1 and a balance date after its
        // end, so the undo action has something to undo.
        spring.executeUpdateSql("INSERT INTO St_AccountPeriod (Name, StartDate, EndDate, BalanceDate, Balanced)"
                + " VALUES ('202912', '2029-12-01', '2029-12-31', '2030-01-01', 1)");
        // The dialog gets the St_AccountPeriod description from IWD and is initialised before the
        // seeded row is loaded into it.
        ModQiJian mod = new ModQiJian(null);
        mod.setObj(IWD.getInstance().getObjByName("St_AccountPeriod"));
        mod.init();
        mod.setBeanInstane(spring.loadBean("St_AccountPeriod", "WHERE Name = '202912'"));
        // Clicks the control labelled by the YueMoJieZhang.ymfzj message key.
        Screens.click(mod.getContentPane(), "YueMoJieZhang.ymfzj");
        QiJianAttrPanel form = (QiJianAttrPanel) mod.getAttrPanel();
        // The date value is turned to text and cut to its first ten characters, so only the day
        // part is compared.
        assertEquals("2029-12-31", String.valueOf(form.pEndDate.getValue()).substring(0, 10));
    }
}
