/*
 * Changes the price of the currently selected bill item through the price-edit dialog. It records
 * who changed the price and when, saves the item and redraws the bill panel. Sub-items of a set
 * meal are refused with a message.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.qtyy.gui.com.XiuGaiJiaGeDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.sql.Timestamp;

public class Gaijia extends DesignAction {

	@Override
    public void performed(ActionEvent e) {
		// With no selected item there is nothing to reprice, so the action does nothing.
		XiaoFeiCaiPing caiPing = getSnackModelDlg().getCurXfcp();
		if(null == caiPing)
			return;
		
		// A non-null main dish marks this item as part of a set meal, whose price cannot be edited
		// here.
		if(caiPing.getMainCai() != null){
			getSnackModelDlg().showMessageDialog(getSnackModelDlg().getStr("TaoCanXuanSubCaiDlg.buNenGaiJiaGe"));
			return;
		}

		XiuGaiJiaGeDlg dlg = getSnackModelDlg().getDlgManager().getXiuGaiJiaGeDlg();
		dlg.setLbl(getSnackModelDlg().getStr("XiuGaiJiaGeDlg.jiaGe"));
		dlg.setCaiPing(caiPing);
		dlg.setVisible(true);
		// When the dialog reports no change, the item is left untouched and nothing is saved.
		if(!dlg.getDataChanged())
			return;

		caiPing.setJiaGe(dlg.getCurJiaGe());
		// Flags the price as manually set and stamps the modifier's staff name and the current
		// time before the item is saved.
		caiPing.setShouGongGaiJia(true);
		caiPing.setPriceModer(dlg.getUser().getStaffName());
		caiPing.setPriceModTime(new Timestamp(System.currentTimeMillis()));
		getSnackModelDlg().saveOrUpdate(caiPing);
		getSnackModelDlg().reflashBillPanel();
    }

}
