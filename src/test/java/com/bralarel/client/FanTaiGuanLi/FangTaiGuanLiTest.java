package com.bralarel.client.FanTaiGuanLi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.beans.FangTaiJiJiaMode;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The tables module's first two entries ("ZuoTaiQuYu", "ZuoTai"): a table area is added on its
 * screen, then a table in that area, and the table is stored under the new area. A table type's
 * service rate for a meal period, set on its screen's rate tab, is stored.
 */
public class FangTaiGuanLiTest {
    @Test
    public void defineATableAreaAndATableInIt() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        add(DspBeanBaseDlg.getDlgByBeanName("ZuoTaiQuYu"), "ZuoTaiQuYu", "ZuoTaiQuYuID", "09", "ZuoTaiQuYuName", "包间");
        add(DspBeanBaseDlg.getDlgByBeanName("ZuoTai"), "ZuoTai", "ZuoTaiID", "901", "ZuoTaiName", "牡丹厅",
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
        add(new DspRC_MaiZhongPriceDlg(), bean, "ID", "1", "Name", "night", "BeginHourAmt", 60, "EndHourAmt", 120, "ZuoTaiType", type);
        add(new DspRC_MaiZhongPriceDlg(), bean, "ID", "2", "Name", "late", "BeginHourAmt", 90, "EndHourAmt", 150, "ZuoTaiType", type);
        assertArrayEquals(new Object[] {1, 60, 120}, (Object[]) spring.executeSqlRetObj(
                "SELECT COUNT(*), MIN(BeginHourAmt), MAX(EndHourAmt) FROM RC_MaiZhongPriceInZuoTaiLeiXing"));
    }

    /** The pricing mode screen ("ftjjfs"): Monday's mode of the four-seat type set to 买钟 and saved. */
    @Test
    public void setATableTypesPricingModeForAWeekday() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        FangTaiJiJiaFangShi item = new FangTaiJiJiaFangShi();
        JPanel screen = item.getContentPanel();
        JTable grid = Screens.find(screen, JTable.class).get(0);
        Screens.waitFor(() -> grid.getRowCount() > 0);
        click(screen, "EDIT");
        JComboBox<?> modes = (JComboBox<?>) ((DefaultCellEditor) grid.getColumnModel().getColumn(1).getCellEditor()).getComponent();
        SwingUtilities.invokeAndWait(() -> {
            modes.setSelectedItem(FangTaiJiJiaMode.convertToString(FangTaiJiJiaMode.MZ, IWD.getInstance()));
            for (int i = 0; i < grid.getRowCount(); i++) {
                if ("四人台".equals(grid.getValueAt(i, 0))) grid.setValueAt(modes.getSelectedItem(), i, 1);
            }
        });
        click(screen, "SAVE");
        Screens.waitFor(() -> ((Number) SpringContextAdapter.getInstance().executeSqlRetObj(
                "SELECT COUNT(*) FROM RC_FangTaiJiJiaMode")).intValue() > 0);
        assertEquals("MZ", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT m.MonMode FROM RC_FangTaiJiJiaMode m"
                + " INNER JOIN ZuoTaiLeiXing t ON m.ModeZuoTaiType = t.PID WHERE t.ZuoTaiLeiXingID = '01'"));
    }

    private static void click(Container screen, String text) {
        for (JButton b : Screens.find(screen, JButton.class)) {
            if (text.equals(b.getText())) b.doClick();
        }
    }

    /** As the screen's add button does: its add dialog, its fields filled in, then its commit button. */
    private static void add(FunctionItemBase screen, String bean, Object... namesAndValues) throws Exception {
        DspBeanBaseDlg dsp = (DspBeanBaseDlg) screen;
        dsp.setObj(IWD.getInstance().getObjByName(bean));
        dsp.getContentPanel();
        AddBeanBaseDlg add = dsp.getAddClass() == null ? AddBeanBaseDlg.getDlgByBeanName(bean, null)
                : (AddBeanBaseDlg) dsp.getAddClass().getConstructor(Window.class).newInstance((Window) null);
        add.setObj(IWD.getInstance().getObjByName(bean));
        add.setDspDlg(dsp);
        add.init();
        add.setBeanInstane(add.createABeanInstanceWithDefault());
        for (int i = 0; i < namesAndValues.length; i += 2) {
            add.getAttrPanel().getParaByName((String) namesAndValues[i]).setValue(namesAndValues[i + 1]);
        }
        for (JButton b : Screens.find(add.getContentPane(), JButton.class)) {
            if (b.getText().endsWith("(F3)")) b.doClick();
        }
    }
}
