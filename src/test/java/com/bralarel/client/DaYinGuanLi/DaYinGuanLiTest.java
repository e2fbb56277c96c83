/*
 * Checks the printing module's screens and its printer-queue time slots. Slot records are entered
 * through the Screens helpers and then read back with SQL through SpringContextAdapter. Each slot
 * test inserts its own queue (Q1, Q2, Q3) and filters by that ID, so it counts and reads only its
 * own slots. Times carry the fixed date 1970-01-01, so the checks compare time of day only.
 */
package com.bralarel.client.DaYinGuanLi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.Screens;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.Rectangle;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The printing module: its setup buttons, and queue backups by time. */
public class DaYinGuanLiTest {
    /**
     * JUnit runs this before every test, so each test starts from a fresh call to
     * Screens.backOffice().
     */
    @Before
    public void start() throws Exception {
        Screens.backOffice();
    }

    /** All 11 setup buttons lie inside the module, at full size. */
    @Test
    public void theModuleShowsItsElevenSetupButtons() throws Exception {
        // The module is initialised and then laid out at 1024×700 before its buttons are searched.
        DaYinGuanLi module = new DaYinGuanLi();
        module.init();
        Screens.layOut(module, 1024, 700);
        List<JButton> buttons = Screens.find(module, JButton.class);
        int inside = 0;
        for (JButton b : buttons) {
            // Button bounds are relative to each button's parent, so they are mapped into the
            // module's coordinates before being tested against the module's size.
            Rectangle r = SwingUtilities.convertRectangle(b.getParent(), b.getBounds(), module);
            // A button counts only if it is exactly 150×90 and lies wholly inside the module. A
            // button clipped by the 1024×700 layout, or resized by it, is not counted.
            if (r.width == 150 && r.height == 90 && new Rectangle(module.getSize()).contains(r)) inside++;
        }
        assertEquals(11, inside);
    }

    /** Queue backups by time (DspPrn_ShiDuanInPrnQueueDlg): a time slot for a printer queue is added. */
    @Test
    public void addAQueueBackupByTime() throws Exception {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO Prn_PrinterQueue (ID, Name) VALUES ('Q1', 'hot')");
        // Field values are passed as alternating name and value arguments. PrnQueue takes the
        // loaded queue bean, not its ID string.
        Screens.add(Screens.screen(new DspPrn_ShiDuanInPrnQueueDlg(), "Prn_ShiDuanInPrnQueue"), "ID", "S1", "Name", "lunch",
                "BeginTime", Timestamp.valueOf("1970-01-01 11:00:00"),
                "EndTime", Timestamp.valueOf("1970-01-01 14:00:00"),
                "PrnQueue", spring.loadBean("Prn_PrinterQueue", "WHERE ID = 'Q1'"));
        // CONVERT style 108 formats the stored time as hh:mi:ss, so the date part drops out and
        // 14:00 reads back as "14:00:00".
        assertEquals("14:00:00", spring.executeSqlRetObj("SELECT CONVERT(VARCHAR(8), s.EndTime, 108) FROM Prn_ShiDuanInPrnQueue s"
                + " INNER JOIN Prn_PrinterQueue q ON q.PID = s.PrnQueue WHERE q.ID = 'Q1'"));
    }

    /** A time slot that covers another slot of its queue is refused (AddPrn_ShiDuanInPrnQueueDlg). */
    @Test
    public void aSlotCoveringAnotherOfItsQueueIsRefused() throws Exception {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO Prn_PrinterQueue (ID, Name) VALUES ('Q2', 'cold')");
        Object queue = spring.loadBean("Prn_PrinterQueue", "WHERE ID = 'Q2'");
        DspBeanBaseDlg dsp = Screens.screen(new DspPrn_ShiDuanInPrnQueueDlg(), "Prn_ShiDuanInPrnQueue");
        Screens.add(dsp, "ID", "S21", "Name", "lunch", "BeginTime", time("11:00:00"), "EndTime", time("14:00:00"), "PrnQueue", queue);
        // The range 10:00–15:00 encloses S21's 11:00–14:00 in the same queue, so only S21 should
        // remain, giving a count of 1.
        Screens.add(dsp, "ID", "S22", "Name", "day", "BeginTime", time("10:00:00"), "EndTime", time("15:00:00"), "PrnQueue", queue);
        assertEquals(1, slots("Q2"));
    }

    /** A time slot changed to end inside another slot of its queue is not saved (ModPrn_ShiDuanInPrnQueueDlg). */
    @Test
    public void aSlotChangedToEndInsideAnotherIsNotSaved() throws Exception {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO Prn_PrinterQueue (ID, Name) VALUES ('Q3', 'bar')");
        Object queue = spring.loadBean("Prn_PrinterQueue", "WHERE ID = 'Q3'");
        DspBeanBaseDlg dsp = Screens.screen(new DspPrn_ShiDuanInPrnQueueDlg(), "Prn_ShiDuanInPrnQueue");
        Screens.add(dsp, "ID", "S31", "Name", "lunch", "BeginTime", time("11:00:00"), "EndTime", time("14:00:00"), "PrnQueue", queue);
        Screens.add(dsp, "ID", "S32", "Name", "night", "BeginTime", time("17:00:00"), "EndTime", time("20:00:00"), "PrnQueue", queue);
        ModPrn_ShiDuanInPrnQueueDlg mod = new ModPrn_ShiDuanInPrnQueueDlg();
        // The edit dialog is given the list screen's object, then initialised, then given the
        // stored S32 row before its fields are changed.
        mod.setObj(dsp.getObj());
        mod.init();
        mod.setBeanInstane(spring.loadBean("Prn_ShiDuanInPrnQueue", "WHERE ID = 'S32'"));
        // The new range 09:00–12:00 ends inside S31's 11:00–14:00.
        mod.getAttrPanel().getParaByName("BeginTime").setValue(time("09:00:00"));
        mod.getAttrPanel().getParaByName("EndTime").setValue(time("12:00:00"));
        mod.commit();
        // Reading back a BeginTime of 17:00:00 shows that the rejected commit left S32's stored
        // row as it was.
        assertEquals("17:00:00", spring.executeSqlRetObj("SELECT CONVERT(VARCHAR(8), BeginTime, 108) FROM Prn_ShiDuanInPrnQueue WHERE ID = 'S32'"));
    }

    /**
     * Prefixes the fixed date, so "11:00:00" becomes 1970-01-01 11:00:00.0.
     */
    private static Timestamp time(String hms) {
        return Timestamp.valueOf("1970-01-01 " + hms);
    }

    /**
     * Counts the slots whose PrnQueue holds the PID of the queue with this ID. The ID is bound to
     * the ? placeholder, and the result is read as a Number before conversion to int.
     */
    private static int slots(String queue) {
        return ((Number) SpringContextAdapter.getInstance().executeSqlRetObj("SELECT COUNT(*) FROM Prn_ShiDuanInPrnQueue s"
                + " INNER JOIN Prn_PrinterQueue q ON q.PID = s.PrnQueue WHERE q.ID = ?", queue)).intValue();
    }
}
