package com.bralarel.client.FanTaiGuanLi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.Screens;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JTable;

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
        add("ZuoTaiQuYu", "ZuoTaiQuYuID", "09", "ZuoTaiQuYuName", "包间");
        add("ZuoTai", "ZuoTaiID", "901", "ZuoTaiName", "牡丹厅",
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

    /** As the screen's add button does: the add dialog, its fields filled in, then its commit button. */
    private static void add(String bean, Object... namesAndValues) {
        DspBeanBaseDlg dsp = (DspBeanBaseDlg) DspBeanBaseDlg.getDlgByBeanName(bean);
        dsp.setObj(IWD.getInstance().getObjByName(bean));
        dsp.getContentPanel();
        AddBeanBaseDlg add = AddBeanBaseDlg.getDlgByBeanName(bean, null);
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
