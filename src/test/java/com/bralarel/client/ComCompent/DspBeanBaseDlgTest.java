/*
 * Tests the generic bean screens that the IWD model describes. The dialogs are obtained by bean
 * name, given the bean's `Obj`, initialised, handed a bean and committed, and the results are read
 * back with `loadBean` or SQL. Because the filter has no placed button, the F4 tests look up the
 * action bound to F4 in the panel's `WHEN_IN_FOCUSED_WINDOW` input map and call it directly on the
 * event thread. A background thread, or `Screens.onDialog`, deals with the filter dialog that
 * opens.
 */
package com.bralarel.client.ComCompent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.client.Screens;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.beans.CaiPingXiaoLei;
import com.bralarel.framework.beans.Prn_ShiDuanInPrnQueue;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Assume;
import org.junit.Test;

/**
 * The generic bean screen of dish categories (the module's "CaiPingDaiLei" entry): a row is added
 * through its add dialog, modified through its modify dialog and deleted, each time as the IWD
 * model describes the bean, and the database holds the result; a warehouse added as the default is
 * the only default; F4 opens its filter. The dialogs
 * need a display.
 */
public class DspBeanBaseDlgTest {
    @Test
    public void addModifyDeleteADishCategory() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        Obj obj = IWD.getInstance().getObjByName("CaiPingDaiLei");
        DspBeanBaseDlg dsp = (DspBeanBaseDlg) DspBeanBaseDlg.getDlgByBeanName("CaiPingDaiLei");
        dsp.setObj(obj);
        dsp.getContentPanel();
        // The display's row count is taken before the add, so the commit can be shown to refresh
        // this display through `setDspDlg`.
        int rows = dsp.tableModel.getRowCount();

        AddBeanBaseDlg add = AddBeanBaseDlg.getDlgByBeanName("CaiPingDaiLei", null);
        add.setObj(obj);
        add.setDspDlg(dsp);
        add.init();
        add.setBeanInstane(add.createABeanInstanceWithDefault());
        add.getAttrPanel().getParaByName("CaiPingDaiLeiID").setValue("T1");
        add.getAttrPanel().getParaByName("CaiPingDaiLeiName").setValue("冷菜");
        add.commit();
        assertEquals(rows + 1, dsp.tableModel.getRowCount());
        CaiPingDaiLei saved = load("T1");
        assertEquals("冷菜", saved.getCaiPingDaiLeiName());

        ModBeanBaseDlg mod = ModBeanBaseDlg.getDlgByBeanName("CaiPingDaiLei", null);
        mod.setObj(obj);
        // The modify dialog is given no display dialog, so only the database is checked after its
        // commit.
        mod.init();
        mod.setBeanInstane(saved);
        mod.getAttrPanel().getParaByName("CaiPingDaiLeiName").setValue("热菜");
        mod.commit();
        assertEquals("热菜", load("T1").getCaiPingDaiLeiName());

        // After the delete, `load` returns null because no row matches the ID.
        dsp.deleteBean(load("T1"), obj);
        assertNull(load("T1"));
    }

    /** A warehouse added as the default is the only default: the previous one is made non-default (specialProForWarse). */
    @Test
    public void warehouseAddedAsDefaultIsTheOnlyDefault() throws Exception {
        Screens.backOffice();
        // An old default warehouse `W0` is inserted directly, so adding `W1` as default must clear
        // it.
        SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO Warehouse (WarehouseID, WarehouseName, MoRen) VALUES ('W0', 'Old', 1)");
        Screens.add(Screens.screen("Warehouse"), "WarehouseID", "W1", "WarehouseName", "新仓", "MoRen", true);
        // The query reads `WarehouseID` where `MoRen = 1` and expects `W1`, so `W0` must no longer
        // be flagged.
        assertEquals("W1", SpringContextAdapter.getInstance().executeSqlRetObj("SELECT WarehouseID FROM Warehouse WHERE MoRen = 1"));
    }

    /** F4 opens the filter (ShuJuGuoLvDlg), the screen's only way to it: its button is not placed. */
    @Test
    public void f4OpensTheFilter() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        BackOfficeDb.start();
        DspBeanBaseDlg dsp = (DspBeanBaseDlg) DspBeanBaseDlg.getDlgByBeanName("CaiPingDaiLei");
        dsp.setObj(IWD.getInstance().getObjByName("CaiPingDaiLei"));
        JPanel panel = dsp.getContentPanel();
        boolean[] opened = new boolean[1];
        // The closer thread polls all windows until the filter dialog is ready, then disposes it
        // on the event thread, so the F4 action's `invokeAndWait` can finish.
        Thread closer = new Thread(() -> {
            while (!opened[0]) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof ShuJuGuoLvDlg && Screens.ready(w)) {
                        opened[0] = true;
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
            }
        });
        // It is a daemon thread so a poll that never sees the dialog does not keep the JVM
        // running.
        closer.setDaemon(true);
        closer.start();
        Object key = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        // `invokeAndWait` returns only after the action has run, so `opened` must already be true
        // when it is asserted.
        SwingUtilities.invokeAndWait(() -> panel.getActionMap().get(key).actionPerformed(null));
        assertTrue(opened[0]);
    }

    /** A sub-category modified from the dish screen's category tree is saved, then selected in the rebuilt tree. */
    @Test
    public void subCategoryModifiedFromTheTreeIsSelectedInIt() throws Exception {
        Screens.backOffice();
        DspBeanBaseDlg dsp = Screens.screen("CaiPing");
        dsp.getContentPanel();
        ModBeanBaseDlg mod = ModBeanBaseDlg.getDlgByBeanName("CaiPingXiaoLei", null);
        mod.setObj(IWD.getInstance().getObjByName("CaiPingXiaoLei"));
        // The dish screen is passed as the child display dialog; the assertion checks the tree of
        // that screen.
        mod.setChildDspDlg(dsp);
        mod.init();
        CaiPingXiaoLei xl = (CaiPingXiaoLei) SpringContextAdapter.getInstance().loadBean("CaiPingXiaoLei", "WHERE CaiPingXiaoLeiID = '01'");
        mod.setBeanInstane(xl);
        SwingUtilities.invokeAndWait(mod::commit);
        // The tree is rebuilt by the commit, and its selected node must carry the saved
        // sub-category's PID.
        assertEquals(xl.getPID(), ((DspBeanBaseDlg.BeanNode) dsp.parentTree.getLastSelectedPathComponent()).pid);
    }

    /** The filter (ShuJuGuoLvDlg) on a time column: "after" a typed time keeps only the later row. */
    @Test
    public void theFilterOnATimeColumnKeepsTheLaterRow() throws Exception {
        Screens.backOffice();
        // Two rows are inserted: `F1` begins at 08:00 and `F2` at 12:00 on the same day.
        SpringContextAdapter.getInstance().executeUpdateSql("INSERT INTO Prn_ShiDuanInPrnQueue (ID, Name, BeginTime, EndTime) VALUES"
                + " ('F1', 'early', '1970-01-01 08:00:00', '1970-01-01 09:00:00'), ('F2', 'late', '1970-01-01 12:00:00', '1970-01-01 13:00:00')");
        DspBeanBaseDlg dsp = Screens.screen("Prn_ShiDuanInPrnQueue");
        JPanel panel = dsp.getContentPanel();
        // The handler is registered before F4 is pressed, because the dialog opens inside the F4
        // action itself.
        Screens.onDialog(ShuJuGuoLvDlg.class, Screens::ready, dlg -> {
            for (Attr attr : dlg.getGuoLvZiDuans()) {
                // The filter's field list is searched for the `BeginTime` column by the end of its
                // name.
                if (attr.getName().endsWith("[BeginTime]")) {
                    TableModel filter = Screens.field(dlg, "tableModel");
                    // Filter row 0 gets the column's display name, the "after" operator and 10:00.
                    // Only `F2` at 12:00 is later, so one row should remain.
                    filter.setValueAt(attr.getDspName(), 0, 0);
                    filter.setValueAt("之后", 0, 1);
                    filter.setValueAt("1970-01-01 10:00:00", 0, 2);
                }
            }
            dlg.btnChaXun.doClick();
        });
        Object key = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        SwingUtilities.invokeAndWait(() -> panel.getActionMap().get(key).actionPerformed(null));
        // The screen is allowed to settle so the filtered reload has reached the table model
        // before its rows are counted.
        Screens.settle();
        assertEquals(1, dsp.tableModel.getRowCount());
        assertEquals("F2", ((Prn_ShiDuanInPrnQueue) dsp.tableModel.getBeanInstance(0)).getID());
    }

    /**
     * Loads a category by its ID and returns null when none matches, as the delete check relies
     * on.
     */
    private static CaiPingDaiLei load(String id) {
        return (CaiPingDaiLei) SpringContextAdapter.getInstance().loadBean("CaiPingDaiLei",
                String.format("WHERE CaiPingDaiLeiID = '%s'", id));
    }
}
