/*
 * Tests the dish dialogs without opening their windows. Each test gets a dialog by bean name and
 * wires it in a fixed order (`setObj`, `setDspDlg`, `init`, then `setBeanInstane`). It then sets
 * fields and commits or saves, and reads the results back through `SpringContextAdapter` SQL. The
 * two branch-shop tests start a local `HttpServer` that answers every request with status 500.
 * They point `CardHttpClient_SerURL` at it, set a shop ID, and then poll the open windows for a
 * message box. Their `finally` block stops the server and removes both parameters, so later tests
 * run without them.
 */
package com.bralarel.client.ComCompent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * Adding a dish on the dish screen (AddCaiPingDlg, its default unit, price and stroke code), then a second unit
 * on the dish's unit-and-price tab (DanWeiJiaGePanel): a ratio of 2 prices the unit at twice the
 * dish's price, and both units with their prices land in the database. Editing a dish (ModCaiPingDlg)
 * with its name cleared is refused.
 */
public class AddCaiPingDlgTest {
    @Test
    public void addADishWithTwoUnitsAndPrices() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Screens.closeMessages();
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        Obj obj = IWD.getInstance().getObjByName("CaiPing");
        // The display dialog's panel is built first, because the add dialog below is handed this
        // display dialog.
        DspBeanBaseDlg dsp = (DspBeanBaseDlg) DspBeanBaseDlg.getDlgByBeanName("CaiPing");
        dsp.setObj(obj);
        dsp.getContentPanel();

        AddBeanBaseDlg add = AddBeanBaseDlg.getDlgByBeanName("CaiPing", null);
        // For `"CaiPing"`, the factory returns the dish-specific subclass rather than the generic
        // add dialog.
        assertEquals(AddCaiPingDlg.class, add.getClass());
        add.setObj(obj);
        add.setDspDlg(dsp);
        add.init();
        // The bean starts from its defaults; only the fields set below overwrite them.
        add.setBeanInstane(add.createABeanInstanceWithDefault());
        PanelForAttr attrs = add.getAttrPanel();
        attrs.getParaByName("CaiPingID").setValue("0109");
        attrs.getParaByName("CaiPingName").setValue("鱼香肉丝");
        attrs.getParaByName("MoRenDanWei").setValue("份");
        attrs.getParaByName("JiaGe").setValue(new BigDecimal("26"));
        // The sub-category field takes a loaded bean, not an ID, so sub-category `01` is loaded
        // first.
        attrs.getParaByName("XiaoLei").setValue(spring.loadBean("CaiPingXiaoLei", "WHERE CaiPingXiaoLeiID = '01'"));
        add.commit();
        CaiPing dish = (CaiPing) spring.loadBean("CaiPing", "WHERE CaiPingID = '0109'");
        assertEquals("份", dish.getMoRenDanWei());
        // the stroke code the name gave: the first strokes of 鱼 香 肉 丝
        assertEquals("3325", dish.getBiHua());
        // `compareTo` is used instead of `equals` because `BigDecimal.equals` also compares scale,
        // so 26 and 26.00 would count as different.
        assertEquals(0, new BigDecimal("26").compareTo(dish.getJiaGe()));

        // The unit tab is built on its own for the dish just saved. `setBtnStatus(true)` puts it
        // in edit mode before the table is written to.
        DanWeiJiaGePanel units = new DanWeiJiaGePanel();
        units.setCaiPing(dish);
        units.init();
        units.refresh();
        units.setBtnStatus(true);
        units.attache();
        // The dish has no extra units yet, so row 0 takes the new one: column 0 is the unit name
        // and column 1 is its ratio to the dish price.
        units.table.getModel().setValueAt("大份", 0, 0);
        units.table.getModel().setValueAt(new BigDecimal("2"), 0, 1);
        assertTrue(units.save());
        // The price is cast to `INT` so the row compares as a plain `Integer`. The ratio 2 times
        // the dish price 26 gives 52.
        Object[] unit = (Object[]) spring.executeSqlRetObj(
                "SELECT DanWeiMing, CAST(JiaGe AS INT) FROM CPDanWeiJiaGe WHERE CaiP = " + dish.getPID());
        assertArrayEquals(new Object[] {"大份", 52}, unit);
    }

    @Test
    public void dishEditWithItsNameClearedIsRefused() throws Exception {
        Screens.backOffice();
        DspBeanBaseDlg dsp = Screens.screen("CaiPing");
        dsp.getContentPanel();
        ModCaiPingDlg mod = (ModCaiPingDlg) ModBeanBaseDlg.getDlgByBeanName("CaiPing", null);
        mod.setObj(dsp.getObj());
        mod.setDspDlg(dsp);
        mod.init();
        // Dish `0102` is loaded as the bean being edited; its stored name is checked afterwards.
        mod.setBeanInstane(SpringContextAdapter.getInstance().loadBean("CaiPing", "WHERE CaiPingID = '0102'"));
        // The private name field is reached through `Screens.field` and emptied.
        Screens.<ParaForInputBase>field(mod, "paraCaiPingName").setValue("");
        // `SaveChangGuiData` returns false on the refused save, and the query that follows shows
        // the stored name was left as it was.
        assertFalse(mod.SaveChangGuiData());
        assertEquals("米饭", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT CaiPingName FROM CaiPing WHERE CaiPingID = '0102'"));
    }

    /** At a branch shop whose headquarters answers a dish's set-menu save with an error status, the dish dialog says the server could not be reached. */
    @Test
    public void setMenuSavedAtABranchTellsOfAFailedAnswer() throws Exception {
        Screens.backOffice();
        // Port 0 lets the system pick a free port; it is read back with `getAddress().getPort()`
        // when the URL is built.
        HttpServer hq = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hq.createContext("/", ex -> {
            // A length of -1 sends the 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        hq.start();
        // Setting the shop ID is what makes this a branch shop, per the test's description; it is
        // removed again in `finally`.
        QJCSInMemManager.getInstance().setPara(QJCSManager.g_ShopID, "FD01");
        QJCSInMemManager.getInstance().setPara("CardHttpClient_SerURL", "http://127.0.0.1:" + hq.getAddress().getPort() + "/");
        try {
            DspBeanBaseDlg dsp = Screens.screen("CaiPing");
            dsp.getContentPanel();
            ModCaiPingDlg mod = (ModCaiPingDlg) ModBeanBaseDlg.getDlgByBeanName("CaiPing", null);
            mod.setObj(dsp.getObj());
            mod.setDspDlg(dsp);
            mod.init();
            mod.setBeanInstane(SpringContextAdapter.getInstance().loadBean("CaiPing", "WHERE CaiPingID = '0101'"));
            // Pending event-thread work is allowed to finish before the set-menu buttons are
            // clicked.
            Screens.settle();
            // The edit button is clicked before save, in one event-thread task, so save runs in
            // edit mode.
            SwingUtilities.invokeAndWait(() -> {
                Screens.<JButton>field(mod, "taoCanEditBtn").doClick();
                Screens.<JButton>field(mod, "taoCanSaveBtn").doClick();
            });
            String shown = null;
            // The loop polls every 10 ms up to 3000 times, about 30 seconds, and stops as soon as
            // a message has been read.
            for (int i = 0; i < 3000 && shown == null; i++) {
                for (Window w : Window.getWindows()) {
                    // Only showing dialogs are searched, and the message of the first option pane
                    // found is taken.
                    List<JOptionPane> p = w instanceof JDialog && w.isShowing() ? Screens.find((JDialog) w, JOptionPane.class) : null;
                    if (p != null && !p.isEmpty()) shown = String.valueOf(p.get(0).getMessage());
                }
                Thread.sleep(10);
            }
            assertEquals("连接服务器失败，请检查网络！", shown);
        } finally {
            // Stopping the server and removing both parameters keeps later tests from running as a
            // branch shop that points at a closed port.
            hq.stop(0);
            QJCSInMemManager.getInstance().rmvPara(QJCSManager.g_ShopID);
            QJCSInMemManager.getInstance().rmvPara("CardHttpClient_SerURL");
        }
    }

    /** At a branch shop whose headquarters answers a dish's unit-price save with an error status, the unit tab says the server could not be reached. */
    @Test
    public void unitPricesSavedAtABranchTellOfAFailedAnswer() throws Exception {
        Screens.backOffice();
        HttpServer hq = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hq.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        hq.start();
        QJCSInMemManager.getInstance().setPara(QJCSManager.g_ShopID, "FD01");
        QJCSInMemManager.getInstance().setPara("CardHttpClient_SerURL", "http://127.0.0.1:" + hq.getAddress().getPort() + "/");
        try {
            DanWeiJiaGePanel units = new DanWeiJiaGePanel();
            units.setCaiPing((CaiPing) SpringContextAdapter.getInstance().loadBean("CaiPing", "WHERE CaiPingID = '0101'"));
            units.init();
            units.refresh();
            units.setBtnStatus(true);
            units.attache();
            // The table's last row is used as the new unit, because dish `0101` already has unit
            // rows.
            int added = units.table.getModel().getRowCount() - 1;
            units.table.getModel().setValueAt("半份", added, 0);
            units.table.getModel().setValueAt(new BigDecimal("0.5"), added, 1);
            // `save` runs on its own thread so the test thread stays free to poll for the message.
            // It is a daemon thread so a save still waiting cannot keep the JVM alive.
            Thread save = new Thread(units::save);
            save.setDaemon(true);
            save.start();
            String shown = null;
            for (int i = 0; i < 3000 && shown == null; i++) {
                for (Window w : Window.getWindows()) {
                    List<JOptionPane> p = w instanceof JDialog && w.isShowing() ? Screens.find((JDialog) w, JOptionPane.class) : null;
                    if (p != null && !p.isEmpty()) shown = String.valueOf(p.get(0).getMessage());
                }
                Thread.sleep(10);
            }
            // The wait and check match the set-menu test: up to about 30 seconds for a shown
            // option pane, then its message is compared.
            assertEquals("连接服务器失败，请检查网络！", shown);
        } finally {
            hq.stop(0);
            QJCSInMemManager.getInstance().rmvPara(QJCSManager.g_ShopID);
            QJCSInMemManager.getInstance().rmvPara("CardHttpClient_SerURL");
        }
    }
}
