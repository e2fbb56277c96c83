/*
 * Builds category (cbCaiPinDaLei) and sub-category (cbCaiPinXiaoLei) filter boxes for dynamic
 * reports, choosing a path in createComPara. When g_CaiPinBuZiDongTongBu and Sam.isLianSuo are
 * both true, createComParaLS fills categories with distinct DaLei values from recorded sales. That
 * list is refilled on store changes and on reflash, and each category selection refills
 * sub-categories with matching XiaoLei values. Otherwise createComParaDD takes the category box
 * from a related-object input and loads sub-categories from the CaiPingXiaoLei table by the chosen
 * object's PID. paraCaiPinDaLei is non-null only on that second path.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.CaiPingDaiLei;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.ref.Sam;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class CaiPinReportBase extends DynamicReportBase {
    
    //公用
    protected JLabel labCaiPinDaLei;
    protected JComboBox cbCaiPinDaLei;
    protected JLabel labCaiPinXiaoLei;
    protected ParaForInputBase paraCaiPinDaLei;
    protected JComboBox cbCaiPinXiaoLei;
    protected JLabel labCaiPin;
    protected JTextField tfCaipin;
    
    /**
     * Each new listener goes ahead of the listeners already on its combo box: the existing ones
     * are removed, the new one is added, and the old ones are added back.
     */
    private void createComParaLS() {
        ItemListener shopNameNewListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Only SELECTED events reload; a store switch also fires DESELECTED for the old
                // store, so each switch queries once.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                
                resetDaLei();
            }
        };

        ItemListener[] oldListeners = cbChainStore.getItemListeners();
        for (ItemListener l : oldListeners) {
            cbChainStore.removeItemListener(l);
        }
        cbChainStore.addItemListener(shopNameNewListener);
        for (ItemListener l : oldListeners) {
            cbChainStore.addItemListener(l);
        }


        labCaiPinDaLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpdl"));
        labCaiPinDaLei.setHorizontalAlignment(SwingConstants.RIGHT);

        // A plain combo box filled by resetDaLei, so its items are String names rather than
        // related objects.
        cbCaiPinDaLei = new JComboBox();
        ItemListener newListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                resetXiaoLei();
            }
        };

        ItemListener[] shopNameOldListeners = cbCaiPinDaLei.getItemListeners();
        for (ItemListener l : shopNameOldListeners) {
            cbCaiPinDaLei.removeItemListener(l);
        }
        cbCaiPinDaLei.addItemListener(newListener);
        for (ItemListener l : shopNameOldListeners) {
            cbCaiPinDaLei.addItemListener(l);
        }
    }
    
    /**
     * Called from the store listener and from reflash; the query appends the sqlHelper clause, and
     * the list is rebuilt with a leading blank entry.
     */
    private void resetDaLei() {
        String sql = "SELECT DISTINCT(xfcp.DaLei) \n";
        sql += "FROM XiaoFeiCaiPingEx xfcp  \n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "WHERE xfd.PID IS NOT NULL \n";
        sql += sqlHelper.addBillShopFillterSql(null);

        List<String> dls = executeSqlRetList(sql);

        cbCaiPinDaLei.removeAllItems();
        cbCaiPinDaLei.addItem(null);
        for (String xlName : dls) {
            cbCaiPinDaLei.addItem(xlName);
        }
        
        // The selection stays null, so this resets the sub-category list to a
        // single blank entry.
        resetXiaoLei();
    }
    

    
    /**
     * Rebuilds the sub-category list for the current category; a null selection, including the
     * blank entry, leaves a single null item and runs no query.
     */
    private void resetXiaoLei() {
        String dlName = (String) cbCaiPinDaLei.getSelectedItem();
        if (dlName == null) {
            cbCaiPinXiaoLei.removeAllItems();
            cbCaiPinXiaoLei.addItem(null);
            return;
        }

        String sql = "SELECT DISTINCT(xfcp.XiaoLei) \n";
        sql += "FROM XiaoFeiCaiPingEx xfcp  \n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "WHERE xfd.PID IS NOT NULL \n";
        sql += sqlHelper.addBillShopFillterSql(null);
        // escape quotes in the category name for the SQL literal
        sql += String.format("AND xfcp.DaLei = '%s' \n", dlName.replace("'", "''"));

        // For example, a DaLei value Chef's becomes the literal 'Chef''s', so the quote cannot end
        // the string early.
        List<String> xls = executeSqlRetList(sql);

        // Cleared only after the query returns, so the old list remains if executeSqlRetList
        // throws.
        cbCaiPinXiaoLei.removeAllItems();
        cbCaiPinXiaoLei.addItem(null);
        for (String xlName : xls) {
            cbCaiPinXiaoLei.addItem(xlName);
        }
    }
    
    
    /**
     * paraCaiPinDaLei is assigned only in createComParaDD, so a null value marks the
     * createComParaLS path.
     */
    @Override
    public void reflash() {
        // In chain mode, categories are reloaded from current sales data before the base refresh.
        if (paraCaiPinDaLei == null) {
            resetDaLei();
        }

        super.reflash();
    }
    
    
    
    private void createComParaDD() {
        Attr attrCaiPinDaLei = new Attr();
        attrCaiPinDaLei.setDspName(getMessage("CaiPinXiaoShouMingXi.cpdl"));
        attrCaiPinDaLei.setType(Attr.AttrType.relatedObj);
        attrCaiPinDaLei.setDataType(Attr.DataType.STRING);
        attrCaiPinDaLei.setRelatedObjName("CaiPingDaiLei");
        
        paraCaiPinDaLei = createParaForInput(attrCaiPinDaLei);
        

        labCaiPinDaLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpdl"));
        labCaiPinDaLei.setHorizontalAlignment(SwingConstants.RIGHT);
        

        cbCaiPinDaLei = (JComboBox)paraCaiPinDaLei.getComponent();
        
        ItemListener newListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                
                // Cleared before the null check, so choosing no category leaves the sub-category
                // list empty, without the blank entry that resetXiaoLei keeps.
                cbCaiPinXiaoLei.removeAllItems();
                
                // getValue yields the related CaiPingDaiLei object, not the displayed text, and
                // its PID keys the lookup.
                CaiPingDaiLei dl = (CaiPingDaiLei)paraCaiPinDaLei.getValue();
                if (dl == null)
                    return;

                String sql = "SELECT CaiPingXiaoLeiName\n";
                sql += "FROM CaiPingXiaoLei\n";
                // The PID is inserted with %d as a number, so it needs no quoting; sub-categories
                // come back ordered by CaiPingXiaoLeiId.
                sql += String.format("WHERE DaiLei = %d\n", dl.getPID());
                sql += "ORDER BY CaiPingXiaoLeiId ASC\n";
                
                List<String> xls = executeSqlRetList(sql);

                cbCaiPinXiaoLei.addItem(null);
                for (String xlName : xls) {
                    cbCaiPinXiaoLei.addItem(xlName);
                }
            }
        };

        ItemListener[] oldListeners = cbCaiPinDaLei.getItemListeners();
        for (ItemListener l : oldListeners) {
            cbCaiPinDaLei.removeItemListener(l);
        }
        cbCaiPinDaLei.addItemListener(newListener);
        for (ItemListener l : oldListeners) {
            cbCaiPinDaLei.addItemListener(l);
        }
    }
    
    
    @Override
    protected void createComPara() {
        // Runs first because createComParaLS attaches a listener to cbChainStore, which must exist
        // by then.
        super.createComPara();
        
        Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
        // Both conditions must hold for the sales-driven lists; if either is false, the
        // related-object path is built.
        if (cpBzdtb && Sam.isLianSuo) {
            createComParaLS();
        } else {
            createComParaDD();
        }

    }
}
