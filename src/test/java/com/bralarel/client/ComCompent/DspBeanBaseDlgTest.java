package com.bralarel.client.ComCompent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralarel.client.BackOfficeDb;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

/**
 * The generic bean screen of dish categories (the module's "CaiPingDaiLei" entry): a row is added
 * through its add dialog, modified through its modify dialog and deleted, each time as the IWD
 * model describes the bean, and the database holds the result. The dialogs need a display.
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
        mod.init();
        mod.setBeanInstane(saved);
        mod.getAttrPanel().getParaByName("CaiPingDaiLeiName").setValue("热菜");
        mod.commit();
        assertEquals("热菜", load("T1").getCaiPingDaiLeiName());

        dsp.deleteBean(load("T1"), obj);
        assertNull(load("T1"));
    }

    private static CaiPingDaiLei load(String id) {
        return (CaiPingDaiLei) SpringContextAdapter.getInstance().loadBean("CaiPingDaiLei",
                String.format("WHERE CaiPingDaiLeiID = '%s'", id));
    }
}
