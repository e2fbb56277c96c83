package com.bralarel.client.FanTaiGuanLi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Test;

/**
 * The tables module's screens: a table area and a table in it; a table type's service rate for a
 * meal period; the auto-discount weekdays and time slot; the timed-charging prices per period; the
 * table-type screen's setting tabs.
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
        // the type 四人台 selected once the screen has loaded its rows
        Screens.waitFor(() -> {
            for (int i = 0; i < types.getRowCount() && types.getSelectedRow() < 0; i++) {
                if ("四人台".equals(types.getValueAt(i, 1))) types.setRowSelectionInterval(i, i);
            }
            return rates.getRowCount() > 0;
        });
        rates.getModel().setValueAt(new BigDecimal("0.1"), 0, 1);
        assertEquals(0, new BigDecimal("0.1").compareTo((BigDecimal) SpringContextAdapter.getInstance().executeSqlRetObj(
                "SELECT f.ServiceRate FROM NM_CanDuanFuWuFei f INNER JOIN ZuoTaiLeiXing t ON f.RoomType = t.PID"
                        + " WHERE t.ZuoTaiLeiXingID = '01'")));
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

    /** Timed-charging rules (JiShiJiJiaRule): Monday's price of a period is changed from the type's 60 to 80 and saved. */
    @Test
    public void saveATimedChargingPeriodPrice() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO RC_JiShiJiJiaShiDuan (ID, Name) VALUES ('01', 'noon')");
        spring.executeUpdateSql("INSERT INTO RC_JiShiJiJiaType (ID, Name, Price) VALUES ('01', 'room', 60)");
        JiShiJiJiaRule screen = new JiShiJiJiaRule();
        JPanel panel = screen.getContentPanel();
        JList<?> types = Screens.find(panel, JList.class).get(0);
        Screens.waitFor(() -> types.getModel().getSize() > 0);
        types.setSelectedIndex(0);
        JTable table = Screens.find(panel, JTable.class).get(0);
        Screens.waitFor(() -> table.getRowCount() > 0);
        table.getModel().setValueAt(new BigDecimal("80"), 0, 1);
        Screens.click(panel, screen.getMessage("SAVE"));
        assertEquals(80, spring.executeSqlRetObj("SELECT CAST(MonPrice AS INT) FROM RC_JiShiJiJiaRule"));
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
        assertTrue(tabs.getBounds().toString(), tabs.getWidth() > 900 && tabs.getHeight() > 100);
    }
}
