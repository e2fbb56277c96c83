/*
 * Adds a dish-category filter, labelled by CaiPinXiaoShouMingXi.cpdl, to the common parameters of
 * the reports built on this class. When the global flag g_CaiPinBuZiDongTongBu is true, the
 * category combo is a plain JComboBox that is refilled from consumption records whenever a store
 * is selected. Otherwise the combo is the component of a related-object input on CaiPingDaiLei,
 * and only in that case is paraCaiPinDaLei set.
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

abstract public class TuiCaiReportBase extends DynamicReportBase {

	protected JLabel labCaiPinDaLei;
	protected JComboBox cbCaiPinDaLei;
	protected ParaForInputBase paraCaiPinDaLei;

	@Override
	protected void createComPara() {
		super.createComPara();
		
		//品牌菜品不自动同步
		final Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		if(cpBzdtb) {
			//选择门店时按门店刷新菜品大类，需在原有监听器之前执行
			ItemListener shopNameNewListener = new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Changing the selection also fires a DESELECTED event for the old item, and
					// that event is ignored. Only the SELECTED event refills the categories.
					if(e.getStateChange() == ItemEvent.DESELECTED) return;
					
					String shopId = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			
					String qbfd = getMessage("YingYeMingXiBaoBiao.qbfd");
					String fdbd = getMessage("YingYeMingXiBaoBiao.fdbd");

					String shopName = (String) cbChainStore.getSelectedItem();
					if("".equals(shopName)) {
						return;
					}
					
					//刷新菜品大类
					cbCaiPinDaLei.removeAllItems();
					String sql = "SELECT DISTINCT(xfcp.DaLei) \n";
					sql += "FROM XiaoFeiCaiPingEx xfcp  \n";
					sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
					// The local-shop choice matches this shop's ID, or rows whose ShopID is empty
					// or NULL. The all-shops choice or a null name adds no WHERE clause, so
					// categories from every shop are listed. Any other name must equal ShopName
					// exactly.
					if(fdbd.equals(shopName)){
						sql += String.format("WHERE ((xfd.ShopID = '%s')", shopId);
						sql += " OR (xfd.ShopID = '') OR (xfd.ShopID IS NULL))\n";
					}else if (shopName != null && !"".equals(shopName) && !shopName.equals(qbfd)) {
						sql += String.format("WHERE xfd.ShopName = '%s'\n", shopName.replace("'", "''"));
					}
					List<String> dls = executeSqlRetList(sql);
					
					// The leading null item gives the combo a blank choice ahead of the
					// categories.
					cbCaiPinDaLei.addItem(null);
					for(String xlName : dls) {
						cbCaiPinDaLei.addItem(xlName);
					}
					
				}
			};
			
			// Every existing listener is removed and then re-added after the new one, so the new
			// listener is registered ahead of them.
			ItemListener[] oldListeners = cbChainStore.getItemListeners();
			for(ItemListener l : oldListeners) {
				cbChainStore.removeItemListener(l);
			}
			cbChainStore.addItemListener(shopNameNewListener);
			for(ItemListener l : oldListeners) {
				cbChainStore.addItemListener(l);
			}
			
			labCaiPinDaLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpdl"));
			labCaiPinDaLei.setHorizontalAlignment(JLabel.RIGHT);
			
			cbCaiPinDaLei = new JComboBox();
		}else {
			Attr attrCaiPinDaLei = new Attr();
			attrCaiPinDaLei.setDspName(getMessage("CaiPinXiaoShouMingXi.cpdl"));
			attrCaiPinDaLei.setType(Attr.AttrType.relatedObj);
			attrCaiPinDaLei.setDataType(Attr.DataType.STRING);
			attrCaiPinDaLei.setRelatedObjName("CaiPingDaiLei");
			paraCaiPinDaLei = createParaForInput(attrCaiPinDaLei);
			labCaiPinDaLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpdl"));
			labCaiPinDaLei.setHorizontalAlignment(JLabel.RIGHT);
			// The cast assumes the related-object input's component is a JComboBox. Any other
			// component type would throw ClassCastException here.
			cbCaiPinDaLei = (JComboBox)paraCaiPinDaLei.getComponent();
		}
	}
}
