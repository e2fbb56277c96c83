/*
 * Builds the cbRenShiBuMen filter for dynamic reports in one of two ways, chosen in createComPara
 * by the global flag g_CaiPinBuZiDongTongBu. With the flag on, a listener on cbChainStore refills
 * a plain combo box from recorded sales each time a store is selected. It lists distinct
 * ChuPingBuMen or DaLei values, depending on g_ShowLiRunBuMen. With the flag off, the combo box is
 * the component of a related-object input whose target follows the same flag. paraRenShiBuMen is
 * set only on this second path and stays null on the first.
 */
package com.bralarel.client.BaoBiaoGuanLi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.iwd.Attr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class BuMenReportBase extends DynamicReportBase {
    
    //公用
    protected JLabel labRenShiBuMen;
    protected JComboBox cbRenShiBuMen;
    protected ParaForInputBase paraRenShiBuMen;
    
    
    
    @Override
    protected void createComPara() {
        super.createComPara();
        
        Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
        if (cpBzdtb) {
            ItemListener shopNameNewListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Changing stores fires DESELECTED for the old item and SELECTED for the new
                    // one; only SELECTED reloads, so each change queries once.
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    String shopName = (String) cbChainStore.getSelectedItem();
                    if ("".equals(shopName)) {
                        return;
                    }
                    
                    //切换库后数据可能不同，所以先清空重取新的
                    cbRenShiBuMen.removeAllItems();
                    
                    
                    // Both branches run the same join of sale lines to bills with the sqlHelper
                    // clause appended; they differ only in the selected column, ChuPingBuMen here
                    // or DaLei below.
                    if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false)) {
                        String sql = "SELECT DISTINCT(xfcp.ChuPingBuMen) \n";
                        sql += "FROM XiaoFeiCaiPingEx xfcp  \n";
                        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
                        sql += "WHERE xfd.PID IS NOT NULL \n";
                        sql += sqlHelper.addBillShopFillterSql(null);

                        List<String> dls = executeSqlRetList(sql);

                        // The leading null entry is a blank choice placed ahead of the query
                        // results.
                        cbRenShiBuMen.addItem(null);
                        for (String xlName : dls) {
                            cbRenShiBuMen.addItem(xlName);
                        }
                    } else {
                        String sql = "SELECT DISTINCT(xfcp.DaLei) \n";
                        sql += "FROM XiaoFeiCaiPingEx xfcp  \n";
                        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
                        sql += "WHERE xfd.PID IS NOT NULL \n";
                        sql += sqlHelper.addBillShopFillterSql(null);

                        List<String> dls = executeSqlRetList(sql);

                        cbRenShiBuMen.addItem(null);
                        for (String xlName : dls) {
                            cbRenShiBuMen.addItem(xlName);
                        }
                    }
                    
                    
                }
            };

            // Removing the existing listeners, adding the new one and adding them back puts the
            // new listener first in registration order.
            ItemListener[] oldListeners = cbChainStore.getItemListeners();
            for (ItemListener l : oldListeners) {
                cbChainStore.removeItemListener(l);
            }
            cbChainStore.addItemListener(shopNameNewListener);
            for (ItemListener l : oldListeners) {
                cbChainStore.addItemListener(l);
            }
            
            labRenShiBuMen = new JLabel(getMessage("BuMenTiCheng.LiRunBuMeng"));
            labRenShiBuMen.setHorizontalAlignment(SwingConstants.RIGHT);

            // Created after the listener is built, which is fine because the listener reads
            // cbRenShiBuMen only when a store is selected later.
            cbRenShiBuMen = new JComboBox();
        } else {
            Attr attrRenShiBuMen = new Attr();
            attrRenShiBuMen.setDspName(getMessage("BuMenTiCheng.LiRunBuMeng"));
            attrRenShiBuMen.setType(Attr.AttrType.relatedObj);
            attrRenShiBuMen.setDataType(Attr.DataType.STRING);
            // The related object follows the same flag as the query path: RenShiBuMen when
            // g_ShowLiRunBuMen is on, CaiPingDaiLei otherwise.
            if (getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false)) {
                attrRenShiBuMen.setRelatedObjName("RenShiBuMen");
            } else {
                attrRenShiBuMen.setRelatedObjName("CaiPingDaiLei");
            }

            paraRenShiBuMen = createParaForInput(attrRenShiBuMen);
            labRenShiBuMen = new JLabel(getMessage("BuMenTiCheng.LiRunBuMeng"));
            labRenShiBuMen.setHorizontalAlignment(SwingConstants.RIGHT);

            // The cast requires the input created for this relatedObj attribute to render as a
            // JComboBox; any other component throws ClassCastException.
            cbRenShiBuMen = (JComboBox)paraRenShiBuMen.getComponent();
        }
        
    }
    
}
