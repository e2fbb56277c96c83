/*
 * Drives the back-office screens through their Swing components against the test database. Each
 * test seeds rows with SQL through SpringContextAdapter and builds a screen. It finds the screen's
 * lists, tables, tabs and buttons with Screens, waits for the background loads to finish, then
 * acts. It checks either the stored rows or the sizes the layout gave. Because start runs before
 * every test, each test needs a display and a started database, and message boxes are closed as
 * they appear.
 */
package com.bralarel.client.KeHuGuanLi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.KeHuGuanLi.Member.ModMemberType;
import com.bralarel.client.KeHuGuanLi.integral.FoodJiFenRule;
import com.bralarel.client.KeHuGuanLi.integral.FoodYouHuiRule;
import com.bralarel.client.KeHuGuanLi.memberType.DspMemberType;
import com.bralarel.client.Screens;
import com.bralarel.client.sms.msgStyle.BirthdanTips;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The CRM module's screens: points per dish category, the member-type tabs, an SMS template. */
public class KeHuGuanLiTest {
    @Before
    public void start() throws Exception {
        // backOffice skips the test when there is no display and starts the database. It also
        // starts the message-closing daemon, which closeMessages starts only once, so repeating
        // this per test adds no threads.
        Screens.backOffice();
    }

    /** Points rules per dish (FoodJiFenRule): in a scheme of rate 0, rate 2 for the dish category is saved. */
    @Test
    public void savePointsRatePerDishCategory() throws Exception {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        // The scheme starts at rate 0, so a stored 2 can only come from the screen's save.
        spring.executeUpdateSql("INSERT INTO RC_JiFenFangShi (ID, Name, JiFenLv) VALUES ('01', 'normal', 0)");
        FoodJiFenRule screen = new FoodJiFenRule();
        JPanel panel = screen.getContentPanel();
        JList<?> rules = Screens.find(panel, JList.class).get(0);
        // The list fills in the background, so selecting earlier would select nothing. waitFor
        // polls every 100 ms, up to 600 times, then flushes the event queue.
        Screens.waitFor(() -> rules.getModel().getSize() > 0);
        rules.setSelectedIndex(0);
        JTable table = Screens.find(panel, JTable.class).get(0);
        Screens.waitFor(() -> table.getRowCount() > 0);
        Screens.settle(); // the list's load reloads the category tree and then the table twice
        // Writes through the model, not a cell editor: row 0 is the first category and index 2 is
        // the third column.
        table.getModel().setValueAt(new BigDecimal("2"), 0, 2);
        Screens.click(panel, screen.getMessage("SAVE"));
        // The CAST makes the result an Integer, so it equals the boxed 2 that assertEquals(Object,
        // Object) compares it with; a decimal would not. DaLei IS NOT NULL keeps only category
        // rows.
        assertEquals(2, spring.executeSqlRetObj("SELECT CAST(JiFenLv AS INT) FROM RC_CpInJiFenFangShi WHERE DaLei IS NOT NULL"));
    }

    /** Purchase rules per dish (FoodYouHuiRule): the category table, with its fourth column (赠送数), paints. */
    @Test
    public void purchaseRuleTablePaints() throws Exception {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        spring.executeUpdateSql("INSERT INTO RC_JiFenFangShi (ID, Name, JiFenLv) VALUES ('02', 'buy', 0)");
        FoodYouHuiRule screen = new FoodYouHuiRule();
        JPanel panel = screen.getContentPanel();
        JList<?> rules = Screens.find(panel, JList.class).get(0);
        Screens.waitFor(() -> rules.getModel().getSize() > 0);
        rules.setSelectedIndex(0);
        JTable table = Screens.find(panel, JTable.class).get(0);
        // Columns arrive with the load too, so the wait also needs all 4 of them before painting.
        Screens.waitFor(() -> table.getRowCount() > 0 && table.getColumnCount() == 4);
        Screens.settle();
        // Sizing and painting run on the event thread into an offscreen image, so no window is
        // needed. The test has no assertion and passes unless painting throws.
        SwingUtilities.invokeAndWait(() -> {
            table.setSize(400, 100);
            table.paint(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
    }

    /** The member-type screen's tabs (points, discounts, new-member discounts, auto dishes) span it below the table. */
    @Test
    public void memberTypeTabsSpanTheScreen() throws Exception {
        DspMemberType screen = new DspMemberType();
        // setObj comes before any getContentPanel, so the screen is built for that bean.
        screen.setObj(IWD.getInstance().getObjByName("Crm_member_type"));
        // layOut shows the panel in an undecorated 1024 x 768 frame, calls addNotify and validates
        // it on the event thread.
        Screens.layOut(screen.getContentPanel(), 1024, 768);
        JTabbedPane tabs = Screens.find(screen.getContentPanel(), JTabbedPane.class).get(0);
        Screens.waitFor(() -> tabs.getWidth() > 900 && tabs.getHeight() > 200);
        Rectangle[] bounds = new Rectangle[1];
        // The bounds are read on the event thread, and a one-element array is used because a
        // lambda can only write through an effectively final holder.
        SwingUtilities.invokeAndWait(() -> bounds[0] = tabs.getBounds());
        assertTrue(bounds[0].toString(), bounds[0].width > 900 && bounds[0].height > 200);
    }

    /** A member type's auto dishes (ModMemberType): a row removed in edit mode is gone from the store once saved. */
    @Test
    public void removedAutoDishOfAMemberTypeIsDeletedOnSave() throws Exception {
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        // The INSERT ... SELECT links the row to member type 01 and dish 0101 by their PIDs, so it
        // adds exactly one row when both exist.
        spring.executeUpdateSql("INSERT INTO Crm_MemberZiDongDianCai (MemberType, Cai, DanWei, ShuLiang)"
                + " SELECT t.PID, c.PID, 'bowl', 1 FROM Crm_member_type t, CaiPing c WHERE t.ID = '01' AND c.CaiPingID = '0101'");
        ModMemberType mod = new ModMemberType(null);
        mod.setObj(IWD.getInstance().getObjByName("Crm_member_type"));
        // The order setObj, init, setBeanInstane matches the one Screens.add uses for its add
        // dialog.
        mod.init();
        mod.setBeanInstane(spring.loadBean("Crm_member_type", "WHERE ID = '01'"));
        // Component index 1 is the second tab.
        JPanel panel = (JPanel) Screens.find(mod.getContentPane(), JTabbedPane.class).get(0).getComponentAt(1);
        Screens.click(panel, mod.getMessage("EDIT"));
        Screens.find(panel, JTable.class).get(0).setRowSelectionInterval(0, 0);
        Screens.click(panel, mod.getMessage("RMV"));
        Screens.click(panel, mod.getMessage("SAVE"));
        // The count covers the whole table, so it relies on the seeded row being the only one
        // there.
        assertEquals(0, spring.executeSqlRetObj("SELECT COUNT(*) FROM Crm_MemberZiDongDianCai"));
    }

    /** An SMS template (MsgStyleManageBase): its name field and data-source box take their size. */
    @Test
    public void smsTemplateFieldsTakeTheirSize() throws Exception {
        BirthdanTips screen = new BirthdanTips();
        Screens.layOut(screen.getContentPanel(), 1024, 768);
        JTextField name = Screens.find(screen.getContentPanel(), JTextField.class).get(0);
        // The text area sits in a JViewport inside the JScrollPane, hence two getParent calls to
        // reach the pane whose width the layout sets.
        JScrollPane source = (JScrollPane) Screens.find(screen.getContentPanel(), JTextArea.class).get(0).getParent().getParent();
        // The message carries both widths, so a failure shows what the layout gave.
        assertTrue(name.getWidth() + " " + source.getWidth(), name.getWidth() >= 200 && source.getWidth() >= 600);
    }
}
