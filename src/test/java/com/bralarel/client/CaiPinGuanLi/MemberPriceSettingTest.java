/*
 * Two UI tests of the member-price screen, run against the back-office database. The first adds a
 * member type, waits for the screen's table, types a price into that type's column on the row for
 * dish 0101's unit 大份, clicks save and polls the database until the price is stored. The second
 * opens the dishes module and finds the button that opens the member-price screen. It starts the
 * export and answers the file chooser from a background thread, recording the proposed file name
 * and redirecting the save to a temporary file.
 */
package com.bralarel.client.CaiPinGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.ComCompent.CommonTable;
import com.bralarel.client.Screens;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.junit.Assume;
import org.junit.Test;

/**
 * Setting a member price on the member-price screen: the price typed into a member type's column
 * on the row of a dish's second unit is saved for that dish, member type and unit. Its XLS export,
 * opened from the dishes module, is named after the screen.
 */
public class MemberPriceSettingTest {
    @Test
    public void aMemberPriceIsSavedForTheDishUnitAndMemberType() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        // The screen is expected to show this type as a column titled with its name, which
        // findColumn("gold") looks up below.
        spring.executeUpdateSql("INSERT INTO Crm_member_type (ID, Name) VALUES ('MP', 'gold')");

        MemberPriceSetting screen = new MemberPriceSetting();
        JPanel panel = screen.getContentPanel();
        // The table may not be in the panel yet when getContentPanel returns, so poll until it is.
        Screens.waitFor(() -> !Screens.find(panel, CommonTable.class).isEmpty());
        TableModel model = Screens.find(panel, CommonTable.class).get(0).getModel();
        int col = ((AbstractTableModel) model).findColumn("gold");
        for (int row = 0; row < model.getRowCount(); row++) {
            // Column 0 holds the dish code and column 2 the unit, so only the row for dish 0101 in
            // unit 大份 gets the price.
            if ("0101".equals(model.getValueAt(row, 0)) && "大份".equals(model.getValueAt(row, 2))) {
                model.setValueAt(new BigDecimal("38"), row, col);
            }
        }
        for (JButton b : Screens.find(panel, JButton.class)) {
            if (screen.getMessage("SAVE").equals(b.getText())) b.doClick();
        }
        // CAST to INT makes the query return an integer that compares equal to the boxed 38 below.
        String sql = "SELECT CAST(mp.Price AS INT) FROM MN_CaiPinAndMember mp INNER JOIN CaiPing cp ON cp.PID = mp.Cai"
                + " INNER JOIN Crm_member_type mt ON mt.PID = mp.MemberType"
                + " WHERE cp.CaiPingID = '0101' AND mp.Unit = '大份' AND mt.ID = 'MP'";
        // The save may finish later than the click, so poll until a row exists.
        Screens.waitFor(() -> spring.executeSqlRetObj(sql) != null);
        assertEquals(38, spring.executeSqlRetObj(sql));
    }

    @Test
    public void theXlsExportIsNamedAfterTheScreen() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        CaiPinGuanLi module = new CaiPinGuanLi();
        module.init();
        MemberPriceSetting screen = null;
        String name = null;
        // If several buttons match, the last one's text becomes the expected file name.
        for (JButton b : Screens.find(module, JButton.class)) {
            if (b.getAction() instanceof ModuleBase.ActionPopDlg
                    && ((ModuleBase.ActionPopDlg) b.getAction()).getFuncItem() instanceof MemberPriceSetting) {
                screen = (MemberPriceSetting) ((ModuleBase.ActionPopDlg) b.getAction()).getFuncItem();
                name = b.getText();
            }
        }
        MemberPriceSetting found = screen;
        JPanel panel = found.getContentPanel();
        File xls = File.createTempFile("export", ".xls");
        String[] proposed = new String[1];
        // The chooser's dialog blocks the event thread during the click, so this thread polls the
        // open windows, records the proposed name and approves the temporary file.
        Thread chooser = new Thread(() -> {
            while (proposed[0] == null) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && Screens.ready(w) && !Screens.find((JDialog) w, JFileChooser.class).isEmpty()) {
                        JFileChooser fc = Screens.find((JDialog) w, JFileChooser.class).get(0);
                        proposed[0] = fc.getSelectedFile().getName();
                        SwingUtilities.invokeLater(() -> { fc.setSelectedFile(xls); fc.approveSelection(); });
                    }
                }
            }
        });
        // Daemon, so a chooser that never appears cannot keep the JVM running.
        chooser.setDaemon(true);
        chooser.start();
        // Once deleted, the file has length 0 until the export writes it, which is what the wait
        // below checks.
        xls.delete();
        Screens.waitFor(() -> Screens.find(panel, CommonTable.class).size() > 0);
        SwingUtilities.invokeAndWait(() -> Screens.click(panel, found.getMessage("Export")));
        Screens.waitFor(() -> xls.length() > 0);
        assertEquals(name, proposed[0]);
        assertTrue(xls.length() > 0);
    }
}
