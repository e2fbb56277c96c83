package com.bralarel.client.FanTaiGuanLi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.Screens;
import com.bralarel.framework.beans.FangTaiJiJiaMode;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The tables module's screens: a table area and a table in it; a table type's service rate for a
 * meal period; the auto-discount weekdays and time slot; the timed-charging prices per period; the
 * table-type screen's setting tabs; the night clock price rules; the pricing mode per type and weekday.
 */
public class FangTaiGuanLiTest {
    @Test
    public void defineATableAreaAndATableInIt() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Screens.add(Screens.screen("ZuoTaiQuYu"), "ZuoTaiQuYuID", "09", "ZuoTaiQuYuName", "包间");
        Screens.add(Screens.screen("ZuoTai"), "ZuoTaiID", "901", "ZuoTaiName", "牡丹厅",
                "TaiQu", spring.loadBean("ZuoTaiQuYu", "WHERE ZuoTaiQuYuID = '09'"),
                "LeiXing", spring.loadBean("ZuoTaiLeiXing", "WHERE ZuoTaiLeiXingID = '01'"));
        assertArrayEquals(new Object[] {"牡丹厅", "包间"}, (Object[]) spring.executeSqlRetObj(
                "SELECT t.ZuoTaiName, q.ZuoTaiQuYuName FROM ZuoTai t INNER JOIN ZuoTaiQuYu q ON q.PID = t.TaiQu"
                        + " WHERE t.ZuoTaiID = '901'"));
    }

    @Test
    public void setATableTypesServiceRateForAMealPeriod() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        // the module's table type button opens this screen
        DspBeanBaseDlg dsp = new DspZuoTaiLeiXingDlg();
        dsp.setObj(IWD.getInstance().getObjByName("ZuoTaiLeiXing"));
        JTable types = Screens.find(dsp.getContentPanel(), JTable.class).get(0);
        // the service rate tab: one row per meal period, its rate in column 1
        JTable fwfl = null;
        for (JTable t : Screens.find(dsp.getContentPanel(), JTable.class)) {
            if (t.getModel().getClass().getSimpleName().equals("FwflTableModel")) fwfl = t;
        }
        JTable rates = fwfl;
        selectFourSeater(types, () -> rates.getRowCount() > 0);
        rates.getModel().setValueAt(new BigDecimal("0.1"), 0, 1);
        assertEquals(0, new BigDecimal("0.1").compareTo((BigDecimal) SpringContextAdapter.getInstance().executeSqlRetObj(
                "SELECT f.ServiceRate FROM NM_CanDuanFuWuFei f INNER JOIN ZuoTaiLeiXing t ON f.RoomType = t.PID"
                        + " WHERE t.ZuoTaiLeiXingID = '01'")));
    }

    /** Selects the type 四人台 once the table-type screen has loaded its rows, until its tab has loaded too. */
    private static void selectFourSeater(JTable types, java.util.function.BooleanSupplier loaded) throws Exception {
        Screens.waitFor(() -> {
            for (int i = 0; i < types.getRowCount() && types.getSelectedRow() < 0; i++) {
                if ("四人台".equals(types.getValueAt(i, 1))) types.setRowSelectionInterval(i, i);
            }
            return loaded.getAsBoolean();
        });
    }

    /** The table-type screen's discount tab: the seeded discount method 九折 is given to the type 四人台. */
    @Test
    public void giveATableTypeADiscountMethod() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        DspBeanBaseDlg dsp = Screens.screen(new DspZuoTaiLeiXingDlg(), "ZuoTaiLeiXing");
        JTable types = Screens.find(dsp.getContentPanel(), JTable.class).get(0);
        JList<?> optional = Screens.field(dsp, "optionalList");
        selectFourSeater(types, () -> optional.getModel().getSize() == 2);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < optional.getModel().getSize(); i++) {
                if ("九折".equals(optional.getModel().getElementAt(i))) optional.setSelectedIndex(i);
            }
            Screens.<JButton>field(dsp, "toLeftBtn").doClick();
        });
        assertEquals("九折", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT z.Name FROM TblType_Discount d"
                + " INNER JOIN ZheKouFangShi z ON d.DiscountType = z.PID INNER JOIN ZuoTaiLeiXing t ON d.TblType = t.PID WHERE t.ZuoTaiLeiXingID = '01'"));
    }

    /** The auto-discount screen's grid has a row per seeded weekday. */
    @Test
    public void autoDiscountGridListsTheWeekdays() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        ZiDongDaZheType item = new ZiDongDaZheType();
        JTable grid = Screens.find(item.getContentPanel(), JTable.class).get(0);
        Screens.waitFor(() -> grid.getRowCount() == 7);
        assertEquals(7, grid.getRowCount());
    }

    /** Auto-discount time slots (DspRC_ShiDuanInWeeksDlg): a slot from 08:00 to 10:30 on a week type. */
    @Test
    public void addAnAutoDiscountTimeSlot() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO RC_ZiDongZheKouWeeks (ID, Name) VALUES ('W1', 'weekday')");
        Screens.add(Screens.screen(new DspRC_ShiDuanInWeeksDlg(), "RC_ShiDuanInWeeks"), "ID", "S1", "Name", "morning", "BeginTime", Timestamp.valueOf("1970-01-01 08:00:00"),
                "EndTime", Timestamp.valueOf("1970-01-01 10:30:00"),
                "WeekType", spring.loadBean("RC_ZiDongZheKouWeeks", "WHERE ID = 'W1'"));
        assertEquals("10:30:00", spring.executeSqlRetObj("SELECT CONVERT(VARCHAR(8), s.EndTime, 108) FROM RC_ShiDuanInWeeks s"
                + " INNER JOIN RC_ZiDongZheKouWeeks w ON w.PID = s.WeekType WHERE w.ID = 'W1'"));
    }

    /** Auto-discount time slots: a slot from 11:00 to 14:00, enclosing a stored 12:00 to 13:00 one of the week type, is refused. */
    @Test
    public void refuseAnAutoDiscountTimeSlotEnclosingAnother() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO RC_ZiDongZheKouWeeks (ID, Name) VALUES ('W2', 'weekend')");
        Object week = spring.loadBean("RC_ZiDongZheKouWeeks", "WHERE ID = 'W2'");
        Screens.add(Screens.screen(new DspRC_ShiDuanInWeeksDlg(), "RC_ShiDuanInWeeks"), "ID", "S2", "Name", "lunch",
                "BeginTime", Timestamp.valueOf("1970-01-01 12:00:00"), "EndTime", Timestamp.valueOf("1970-01-01 13:00:00"), "WeekType", week);
        Screens.add(Screens.screen(new DspRC_ShiDuanInWeeksDlg(), "RC_ShiDuanInWeeks"), "ID", "S3", "Name", "midday",
                "BeginTime", Timestamp.valueOf("1970-01-01 11:00:00"), "EndTime", Timestamp.valueOf("1970-01-01 14:00:00"), "WeekType", week);
        assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(*) FROM RC_ShiDuanInWeeks WHERE ID = 'S3'"));
    }

    /** Timed-charging rules (JiShiJiJiaRule): Monday's price of a period is changed from the type's 0 (a new type's) to 80 and saved. */
    @Test
    public void saveATimedChargingPeriodPrice() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        // the seed's three periods
        spring.executeUpdateSql("INSERT INTO RC_JiShiJiJiaType (ID, Name, Price) VALUES ('01', 'room', 0)");
        JiShiJiJiaRule screen = new JiShiJiJiaRule();
        JPanel panel = screen.getContentPanel();
        JList<?> types = Screens.find(panel, JList.class).get(0);
        Screens.waitFor(() -> types.getModel().getSize() > 0);
        types.setSelectedIndex(0);
        JTable table = Screens.find(panel, JTable.class).get(0);
        Screens.waitFor(() -> table.getRowCount() == 3);
        Screens.settle();
        table.getModel().setValueAt(new BigDecimal("80"), 0, 1);
        Screens.click(panel, screen.getMessage("SAVE"));
        assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM RC_JiShiJiJiaRule WHERE MonPrice = 80")).intValue());
    }

    /** The table-type screen's tabs (discounts, timed charge, service fee) take the screen's width below the table. */
    @Test
    public void tableTypeSettingTabsSpanTheScreen() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        DspBeanBaseDlg dsp = Screens.screen(new DspZuoTaiLeiXingDlg(), "ZuoTaiLeiXing");
        Screens.layOut(dsp.getContentPanel(), 1024, 768);
        JTabbedPane tabs = Screens.find(dsp.getContentPanel(), JTabbedPane.class).get(0);
        // laid out again on the event thread as the screen's loading ends: read there, between layouts
        Screens.waitFor(() -> tabs.getWidth() > 900 && tabs.getHeight() > 100);
        Rectangle[] bounds = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> bounds[0] = tabs.getBounds());
        assertTrue(bounds[0].toString(), bounds[0].width > 900 && bounds[0].height > 100);
    }

    /**
     * The night clock price screen ("mzjsgz"): a rule of 60 to 120 minutes for the four-seat type is
     * stored; one starting inside it (90) is refused.
     */
    @Test
    public void addANightClockPriceRuleAndRefuseAnOverlap() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Object type = spring.loadBean("ZuoTaiLeiXing", "WHERE ZuoTaiLeiXingID = '01'");
        String bean = "RC_MaiZhongPriceInZuoTaiLeiXing";
        Screens.add(Screens.screen(new DspRC_MaiZhongPriceDlg(), bean), "ID", "1", "Name", "night", "BeginHourAmt", 60,
                "EndHourAmt", 120, "ZuoTaiType", type);
        Screens.add(Screens.screen(new DspRC_MaiZhongPriceDlg(), bean), "ID", "2", "Name", "late", "BeginHourAmt", 90,
                "EndHourAmt", 150, "ZuoTaiType", type);
        assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(*) FROM RC_MaiZhongPriceInZuoTaiLeiXing"));
        assertArrayEquals(new Object[] {60, 120}, (Object[]) spring.executeSqlRetObj(
                "SELECT BeginHourAmt, EndHourAmt FROM RC_MaiZhongPriceInZuoTaiLeiXing"));
    }

    /** The night clock price screen: a rule of 180 to 300 minutes, enclosing a stored 200 to 260 one, is refused too. */
    @Test
    public void refuseANightClockPriceRuleEnclosingAnother() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Object type = spring.loadBean("ZuoTaiLeiXing", "WHERE ZuoTaiLeiXingID = '01'");
        String bean = "RC_MaiZhongPriceInZuoTaiLeiXing";
        try {
            Screens.add(Screens.screen(new DspRC_MaiZhongPriceDlg(), bean), "ID", "E1", "Name", "small hours", "BeginHourAmt", 200,
                    "EndHourAmt", 260, "ZuoTaiType", type);
            Screens.add(Screens.screen(new DspRC_MaiZhongPriceDlg(), bean), "ID", "E2", "Name", "all night", "BeginHourAmt", 180,
                    "EndHourAmt", 300, "ZuoTaiType", type);
            assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(*) FROM RC_MaiZhongPriceInZuoTaiLeiXing WHERE ID = 'E2'"));
        } finally {
            // the other night clock case counts every rule
            spring.executeUpdateSql("DELETE FROM RC_MaiZhongPriceInZuoTaiLeiXing WHERE ID IN ('E1', 'E2')");
        }
    }

    /** Timed-charging rules: Monday's price cell cleared (left empty) and Tuesday's set to 70, then saved. */
    @Test
    public void saveATimedChargingPriceWithAClearedCell() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO RC_JiShiJiJiaType (ID, Name, Price) VALUES ('C1', 'cleared', 0)");
        try {
            JiShiJiJiaRule screen = new JiShiJiJiaRule();
            JPanel panel = screen.getContentPanel();
            JList<?> types = Screens.find(panel, JList.class).get(0);
            Screens.waitFor(() -> types.getModel().getSize() > 0);
            SwingUtilities.invokeAndWait(() -> {
                for (int i = 0; i < types.getModel().getSize(); i++) {
                    if ("cleared".equals(types.getModel().getElementAt(i))) types.setSelectedIndex(i);
                }
            });
            JTable table = Screens.find(panel, JTable.class).get(0);
            Screens.waitFor(() -> table.getRowCount() == 3);
            Screens.settle();
            // the numeric editor gives null for an emptied cell
            table.getModel().setValueAt(null, 0, 1);
            table.getModel().setValueAt(new BigDecimal("70"), 0, 2);
            Screens.click(panel, screen.getMessage("SAVE"));
            assertEquals(1, ((Number) spring.executeSqlRetObj("SELECT COUNT(1) FROM RC_JiShiJiJiaRule WHERE TuePrice = 70")).intValue());
        } finally {
            // the other timed-charging case selects the first type
            spring.executeUpdateSql("DELETE FROM RC_JiShiJiJiaRule WHERE JiShiJiJiaType IN (SELECT PID FROM RC_JiShiJiJiaType WHERE ID = 'C1')");
            spring.executeUpdateSql("DELETE FROM RC_JiShiJiJiaType WHERE ID = 'C1'");
        }
    }

    /** The pricing mode screen ("ftjjfs"): Monday's mode of the four-seat type set to 买钟 (MZ) and saved. */
    @Test
    public void setATableTypesPricingModeForAWeekday() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        FangTaiJiJiaFangShi item = new FangTaiJiJiaFangShi();
        JPanel screen = item.getContentPanel();
        JTable grid = Screens.find(screen, JTable.class).get(0);
        Screens.waitFor(() -> grid.getRowCount() > 0);
        Screens.click(screen, item.getMessage("EDIT"));
        JComboBox<?> modes = (JComboBox<?>) ((DefaultCellEditor) grid.getColumnModel().getColumn(1).getCellEditor()).getComponent();
        SwingUtilities.invokeAndWait(() -> {
            modes.setSelectedItem(FangTaiJiJiaMode.convertToString(FangTaiJiJiaMode.MZ, IWD.getInstance()));
            for (int i = 0; i < grid.getRowCount(); i++) {
                if ("四人台".equals(grid.getValueAt(i, 0))) grid.setValueAt(modes.getSelectedItem(), i, 1);
            }
        });
        Screens.click(screen, item.getMessage("SAVE"));
        Screens.waitFor(() -> ((Number) SpringContextAdapter.getInstance().executeSqlRetObj(
                "SELECT COUNT(*) FROM RC_FangTaiJiJiaMode")).intValue() > 0);
        assertEquals("MZ", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT m.MonMode FROM RC_FangTaiJiJiaMode m"
                + " INNER JOIN ZuoTaiLeiXing t ON m.ModeZuoTaiType = t.PID WHERE t.ZuoTaiLeiXingID = '01'"));
    }
}
