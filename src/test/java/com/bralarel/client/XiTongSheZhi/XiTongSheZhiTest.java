/*
 * Exercises the system module's screens by building each one directly, acting on its Swing
 * components and checking the stored rows with SQL. Screens.backOffice runs before each test.
 * Polling with Screens.waitFor covers work a screen finishes after a call returns, such as its
 * first load or a save. The other-parameters test deletes the two settings it can touch in a
 * finally block, so later tests start without them.
 */
package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.client.guaZhang.DspCrm_CreditAccount;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.global.GlobalInfo;
import com.bralarel.framework.iwd.IWD;

import java.awt.Container;
import java.math.BigDecimal;
import java.util.function.IntSupplier;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Test;

/**
 * The system module's screens: company data (business date, then the tax rate after it), meal
 * periods, credit accounts.
 */
public class XiTongSheZhiTest {
    private final SpringContextAdapter spring = SpringContextAdapter.getInstance();

    @Before
    public void start() throws Exception {
        Screens.backOffice();
    }

    /** Company data (QiYeXinXi): a tax rate typed in is saved with the business date before it. */
    @Test
    public void companyDataSavesTheTaxRate() throws Exception {
        GlobalInfo.getInstance().setUser((XiTongYongHu) spring.loadBean("Staff", "WHERE StaffID = '0000'"));
        QiYeXinXi screen = new QiYeXinXi();
        JPanel panel = screen.getContentPanel();
        AbstractButton save = Screens.button(panel, screen.getMessage("SAVE"));
        // The save button turning disabled is taken as the sign that the screen has loaded, so the
        // tax rate is typed into loaded fields.
        Screens.waitFor(() -> !save.isEnabled());
        for (JLabel l : Screens.find(panel, JLabel.class)) {
            if (screen.getMessage("QiYeXinXi.xfsl").equals(l.getText())) {
                // The label's parent is its row, and the last component of that row is the text
                // field beside the label.
                Container row = l.getParent();
                ((JTextField) row.getComponent(row.getComponentCount() - 1)).setText("0.06");
            }
        }
        save.doClick();
        String sql = "SELECT DoubleVal FROM QuanJuCanShu WHERE Name = 'TaxRate'";
        // The row may be stored only after doClick returns, so the test polls until it exists.
        Screens.waitFor(() -> spring.executeSqlRetObj(sql) != null);
        // compareTo ignores scale, so a stored 0.0600 counts as equal to 0.06.
        assertEquals(0, new BigDecimal("0.06").compareTo((BigDecimal) spring.executeSqlRetObj(sql)));
    }

    /** Other parameters (CommonParaMgr): ticking warehouse no-sync leaves permission no-sync off. */
    @Test
    public void warehouseNoSyncIsItsOwnSetting() throws Exception {
        QiYeXinXi screen = new QiYeXinXi();
        // Reaches the parameter table through the first CommonParaMgr inside the content panel,
        // then takes that component's first table.
        TableModel paras = Screens.find(Screens.find(screen.getContentPanel(), CommonParaMgr.class).get(0), JTable.class).get(0).getModel();
        String name = screen.getMessage("QiYeXinXi.g_CangKuBuTongBu");
        // Finds the row whose column 1 holds the warehouse no-sync text, or -1 while the table has
        // not yet loaded it.
        IntSupplier row = () -> IntStream.range(0, paras.getRowCount()).filter(r -> name.equals(paras.getValueAt(r, 1))).findFirst().orElse(-1);
        Screens.waitFor(() -> row.getAsInt() >= 0);
        try {
            // The tick goes through the model's column 3 on the event thread, as a cell edit
            // would; the row is looked up again at that moment.
            SwingUtilities.invokeAndWait(() -> paras.setValueAt(true, row.getAsInt(), 3));
            assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(*) FROM QuanJuCanShu WHERE Name = 'QuanXianBuTongBu' AND BoolVal = 1"));
        } finally {
            // Both settings are removed whatever the outcome, so the next run starts with neither
            // set.
            spring.executeUpdateSql("DELETE FROM QuanJuCanShu WHERE Name IN ('QuanXianBuTongBu', 'CangKuBuTongBu')");
        }
    }

    /** Meal periods (DspYongCanShiDuanDlg): a period with its fast-food time typed into the time cell. */
    @Test
    public void addAMealPeriod() throws Exception {
        FunctionItemBase screen = DspBeanBaseDlg.getDlgByBeanName("YongCanShiDuan");
        // The screen is given the bean's metadata object before its panel is built.
        screen.setObj(IWD.getInstance().getObjByName("YongCanShiDuan"));
        JPanel panel = screen.getContentPanel();
        // EDIT is pressed before ADD so the table accepts a new row.
        Screens.click(panel, screen.getMessage("EDIT"));
        Screens.click(panel, screen.getMessage("ADD"));
        JTable table = Screens.find(panel, JTable.class).get(0);
        // ADD appends the new period as the table's last row.
        int row = table.getRowCount() - 1;
        table.setValueAt("noon", row, 0);
        // The time is entered through the cell editor, as typed text, rather than by setValueAt;
        // stopCellEditing then commits it to the row.
        table.editCellAt(row, 1);
        ((JTextField) table.getEditorComponent()).setText("11:30:00");
        table.getCellEditor().stopCellEditing();
        Screens.click(panel, screen.getMessage("SAVE"));
        // Style 108 renders only hh:mi:ss, leaving out the date part of KuaiChiShiJian.
        assertEquals("11:30:00", spring.executeSqlRetObj(
                "SELECT CONVERT(VARCHAR(8), KuaiChiShiJian, 108) FROM YongCanShiDuan WHERE YongCanShiDuanName = 'noon'"));
    }

    /** Meal periods: a removed period stays stored when the save stops at an unnamed row and the edit is cancelled. */
    @Test
    public void aStoppedSaveKeepsTheRemovedPeriod() throws Exception {
        // Seeds period T9 with a 22:00 time on the 1900-01-01 base date, before the screen loads,
        // so it appears in the table.
        spring.executeUpdateSql("INSERT INTO YongCanShiDuan (YongCanShiDuanID, YongCanShiDuanName, KuaiChiShiJian) VALUES ('T9', 'late', '1900-01-01 22:00:00')");
        FunctionItemBase screen = DspBeanBaseDlg.getDlgByBeanName("YongCanShiDuan");
        screen.setObj(IWD.getInstance().getObjByName("YongCanShiDuan"));
        JPanel panel = screen.getContentPanel();
        Screens.click(panel, screen.getMessage("EDIT"));
        JTable table = Screens.find(panel, JTable.class).get(0);
        // getAsInt throws if the seeded row is not shown, which fails the test at once.
        int row = IntStream.range(0, table.getRowCount()).filter(r -> "late".equals(table.getValueAt(r, 0))).findFirst().getAsInt();
        table.setRowSelectionInterval(row, row);
        Screens.click(panel, screen.getMessage("RMV"));
        // The blank row added after the removal is what stops the save; after Cancel, the count
        // below must still find T9.
        Screens.click(panel, screen.getMessage("ADD"));
        Screens.click(panel, screen.getMessage("SAVE"));
        Screens.click(panel, screen.getMessage("Cancel"));
        assertEquals(1, spring.executeSqlRetObj("SELECT COUNT(*) FROM YongCanShiDuan WHERE YongCanShiDuanID = 'T9'"));
    }

    /** Credit accounts (DspCrm_CreditAccount): an account is added, registered today. */
    @Test
    public void addACreditAccount() throws Exception {
        Screens.add(Screens.screen(new DspCrm_CreditAccount(), "Crm_CreditAccount"), "ID", "GZ1", "Name", "ACME");
        // Style 23 gives yyyy-mm-dd, so only the date part of RegistTime is compared with today.
        assertEquals(1, spring.executeSqlRetObj(
                "SELECT COUNT(*) FROM Crm_CreditAccount WHERE ID = 'GZ1'"
                + " AND CONVERT(VARCHAR(10), RegistTime, 23) = CONVERT(VARCHAR(10), GETDATE(), 23)"));
    }
}
