/*
 * Drives the system module's screens as a user would: each test seeds rows through the shared
 * SpringContextAdapter, presses a screen's action button and then checks the database or the
 * visible table. save ticks a tab of BaseDataBackup, starts a helper thread that answers the file
 * chooser, and returns once the package file has bytes. button finds a button by the simple class
 * name of its Action, and rows turns a query's result into one string so that before and after
 * states compare with assertEquals.
 */
package com.bralarel.client.XiTongSheZhi;

import static org.junit.Assert.assertEquals;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.DaYinGuanLi.printStyle.CheckOut;
import com.bralarel.client.dingJinGuanLi.AddYuFuDingJinDlg;
import com.bralarel.client.dingJinGuanLi.DspYuFuDingJinDlg;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The system module's data jobs, through their screens: base-data backup (everything ticked),
 * print-style backup and its import, and a deposit added on the deposit list.
 */
public class DataBackupTest {
    /**
     * Set in start before each test and used by rows, so rows is an instance method.
     */
    private SpringContextAdapter spring;

    @Before
    public void start() throws Exception {
        // Every test opens Swing windows, so on a headless machine each test is skipped rather
        // than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        spring = SpringContextAdapter.getInstance();
    }

    /**
     * A base-data backup (everything ticked) of the seeded printing setup, restored after the setup
     * was changed, gives the same rows back, the queues' times and the canteen's fixed meal too.
     */
    @Test
    public void baseDataBackupRestoresThePrintingSetup() throws Exception {
        // Links each department to each workstation, so Prn_WsAndDet has rows for the backup to
        // carry.
        spring.executeUpdateSql("INSERT INTO Prn_WsAndDet (Department, WorkStation) SELECT d.PID, w.PID FROM Prn_Department d, Prn_WorkStation w");
        // Crossing every department with every user, and adding the counts of queue times and
        // Bi_FoodAndWS rows, makes a change in any of these tables change the string.
        String setup = "SELECT d.PID, d.ID, d.Name, t.CaiPingDaiL, wd.WorkStation, u.StaffID, u.Type,"
                + " (SELECT COUNT(*) FROM Prn_ShiDuanInPrnQueue), (SELECT COUNT(*) FROM Bi_FoodAndWS) FROM Prn_Department d"
                + " LEFT JOIN TaiQuCaiPin t ON t.ChuPingBM = d.PID LEFT JOIN Prn_WsAndDet wd ON wd.Department = d.PID,"
                + " XiTongYongHu u ORDER BY d.PID, u.PID";
        String before = rows(setup);
        BaseDataBackup screen = new BaseDataBackup();
        File file = save(screen, 0, "base.pkg");
        // save returns as soon as the file holds any bytes, so this waits for the progress bar to
        // reach 100 before the rows are altered.
        Screens.waitFor(() -> screen.getProgressBar() != null && screen.getProgressBar().getValue() == 100);
        spring.executeUpdateSql("UPDATE Prn_Department SET Name = 'changed'");
        spring.executeUpdateSql("DELETE FROM TaiQuCaiPin");
        spring.executeUpdateSql("INSERT INTO Prn_Department (ID, Name) VALUES ('99', 'extra')");

        // as DataRestore's OK on its base tab runs it (its done() then ends the program)
        new DataRestore().new BaseDateTask(file).doInBackground();
        // An empty task queued and awaited lets the events already posted by the restore run
        // before the windows are scanned.
        SwingUtilities.invokeAndWait(() -> { });
        // Progress windows left by the restore are closed so they do not stay open into later
        // tests.
        for (Window w : Window.getWindows()) {
            if (Screens.ready(w) && !Screens.find((Container) w, JProgressBar.class).isEmpty()) SwingUtilities.invokeAndWait(w::dispose);
        }
        assertEquals(before, rows(setup));
    }

    /** A print style's backup, imported on the print-style screen, gives the style back with its lines. */
    @Test
    public void printStyleBackupRestoresTheStyleWithItsLines() throws Exception {
        // The style gets two content lines with IDs '1' and '2', and the check below reads them
        // back ordered by ID.
        spring.executeUpdateSql("INSERT INTO Prn_PrintStyle (ID, Name, Type) VALUES ('OB', 'order bill', 'TotalBill_KC')");
        spring.executeUpdateSql("INSERT INTO Prn_StyleContent (ID, PrintContent, Style) SELECT '1', 'ORDER', PID FROM Prn_PrintStyle WHERE Type = 'TotalBill_KC'"
                + " UNION ALL SELECT '2', '{$TOTAL}', PID FROM Prn_PrintStyle WHERE Type = 'TotalBill_KC'");
        BaseDataBackup screen = new BaseDataBackup();
        File file = save(screen, 1, "style.pkg");
        spring.executeUpdateSql("DELETE FROM Prn_StyleContent WHERE Style IN (SELECT PID FROM Prn_PrintStyle WHERE Type = 'TotalBill_KC')");
        spring.executeUpdateSql("DELETE FROM Prn_PrintStyle WHERE Type = 'TotalBill_KC'");

        // Both rows were deleted above, so anything found afterwards can only have come from the
        // imported file.
        new CheckOut().importFile(file);
        assertEquals("order bill", spring.executeSqlRetObj("SELECT Name FROM Prn_PrintStyle WHERE Type = 'TotalBill_KC'"));
        assertEquals(java.util.Arrays.asList("ORDER", "{$TOTAL}"), spring.executeSqlRetList("SELECT item.PrintContent FROM Prn_StyleContent item"
                + " INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID WHERE bill.Type = 'TotalBill_KC' ORDER BY item.ID"));
    }

    /** A deposit added through the deposit list's add dialog shows in the list with its amount. */
    @Test
    public void aDepositIsAddedAndTheListShowsItsAmount() throws Exception {
        DspYuFuDingJinDlg dsp = new DspYuFuDingJinDlg();
        dsp.setObj(IWD.getInstance().getObjByName("YuFuDingJin"));
        // Builds the list's panel and table before the add dialog, which is linked to this list,
        // commits.
        dsp.getContentPanel();
        AddYuFuDingJinDlg add = new AddYuFuDingJinDlg();
        add.setObj(dsp.getObj());
        add.setDspDlg(dsp);
        add.init();
        // The bean starts from the dialog's defaults, and only the three fields below are
        // overwritten.
        add.setBeanInstane(add.createABeanInstanceWithDefault());
        add.getAttrPanel().getParaByName("YuFuDingJinID").setValue("D901");
        add.getAttrPanel().getParaByName("CustomName").setValue("Wang");
        add.getAttrPanel().getParaByName("Amount").setValue(new BigDecimal("200"));
        SwingUtilities.invokeAndWait(() -> button(add.getContentPane(), "ActionForCommit").doClick());

        // The first JTable found on the list's panel is the one the new deposit should appear in.
        JTable table = Screens.find(dsp.getContentPanel(), JTable.class).get(0);
        int row = -1;
        // If several rows carry D901 the last one wins; if none does, row stays -1.
        for (int i = 0; i < table.getRowCount(); i++) {
            if ("D901".equals(table.getValueAt(i, 0))) row = i;
        }
        assertEquals("Amount", table.getColumnName(3));
        // compareTo ignores scale, so a cell showing 200.00 still matches 200.
        assertEquals(0, new BigDecimal("200").compareTo(new BigDecimal(String.valueOf(table.getValueAt(row, 3)))));
    }

    /** Ticks the tab's boxes, presses the screen's OK and answers its file chooser. */
    private static File save(BaseDataBackup screen, int tab, String name) throws Exception {
        File file = new File(Files.createTempDirectory("bak").toFile(), name);
        Container panel = screen.getContentPanel();
        SwingUtilities.invokeAndWait(() -> {
            // Tab 0 backs up base data as the screen ticks it; on tab 1 only the box whose action
            // command is TotalBill_KC gets ticked.
            Screens.find(panel, JTabbedPane.class).get(0).setSelectedIndex(tab);
            if (tab == 1) {
                for (JCheckBox cbx : Screens.find(panel, JCheckBox.class)) {
                    if ("TotalBill_KC".equals(cbx.getActionCommand())) cbx.setSelected(true);
                }
            }
        });
        // Started before the click, because if the chooser is modal the click does not return
        // until it is answered; the thread checks all windows every 100 ms.
        Thread chooser = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (Screens.ready(w) && w instanceof Container && !Screens.find((Container) w, JFileChooser.class).isEmpty()) {
                        JFileChooser fc = Screens.find((Container) w, JFileChooser.class).get(0);
                        // The chooser is changed on the event thread, since this polling thread is
                        // not it.
                        SwingUtilities.invokeLater(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
                        return;
                    }
                }
                // An interrupt ends the polling without an answer.
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        });
        chooser.start();
        SwingUtilities.invokeAndWait(() -> button(panel, "CommitAction").doClick());
        // Any bytes count as done here, so callers that need the whole file must wait longer.
        Screens.waitFor(() -> file.length() > 0);
        return file;
    }

    private String rows(String sql) {
        List<Object[]> rows = spring.executeSqlRetList(sql);
        // Each row becomes its Arrays.toString form and the rows are joined with no separator, so
        // both order and values matter.
        return rows.stream().map(java.util.Arrays::toString).collect(java.util.stream.Collectors.joining());
    }

    /**
     * The first button whose Action class has this simple name is returned; buttons without an
     * Action are skipped.
     */
    private static JButton button(Container root, String actionClass) {
        for (JButton b : Screens.find(root, JButton.class)) {
            if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals(actionClass)) return b;
        }
        // With no matching button the test fails, and the message names the action class it looked
        // for.
        throw new AssertionError(actionClass);
    }
}
