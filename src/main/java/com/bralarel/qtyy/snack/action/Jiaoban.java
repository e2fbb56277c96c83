/*
 * Shift handover. After a permission check, a global setting chooses one of two paths. In the
 * first, the cashier types the counted cash amount into a reused number-input dialog, confirms,
 * and the handover action runs with that amount. In the second, the cashier dialog is shown
 * instead.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.danCaoZuo.JiaoBanAction;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.qtyy.gui.dan.XiuGaiRenShuDlg;
import com.bralarel.qtyy.gui.shouYin.ShouYinDlg;
import com.bralarel.qtyy.snack.DesignAction;

import javax.swing.JOptionPane;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;

/** 交班 */
public class Jiaoban extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		// A null user from the permission check stops the handover before anything is shown.
		if(parentDlg.getTYQXAuthUser("qingJi", "DspTaiDlg.JiaobanAthenticator") == null)
			return;
		
		Boolean yaoShuJine = parentDlg.getQjcsManager().getBoolValue(QJCSManager.g_ShouYinJiaoBanYaoJinE);
		if(yaoShuJine) {
			// The headcount dialog is reused as a number prompt; the three tip keys relabel it for
			// entering a cash amount.
			XiuGaiRenShuDlg dlg = getDlgManager().getXiuGaiRenShuDlg();
			dlg.setTipsKeyInNorthPanel("Jiaoban.tips");
			dlg.setTipsKeyInTextFieldPanel("Jiaoban.renShu");
			dlg.setErrorTips("Jiaoban.errorTips");
			// The input field starts at zero.
			dlg.reflash(0);
			dlg.setVisible(true);
			if(!dlg.getDataChanged())
				return;
			
			BigDecimal jinE = null;
			try{
				// The text is parsed as a double, so "1250.5" becomes 1250.5. Any text that fails
				// to parse, such as "abc" or an empty field, is handed over as zero.
				jinE = BigDecimal.valueOf(Double.valueOf(dlg.getTextField().getText()));
			}catch(Exception  e2){
				jinE = BigDecimal.ZERO;
			}

			int resu = parentDlg.showConfirmDialog(parentDlg.getStr("ShouYinDlg.comfirm"));
			if(resu != JOptionPane.OK_OPTION)
				return;
			
			JiaoBanAction jiaoBanAction = getActionManager().getJiaoBanAction();
			jiaoBanAction.setShiJiJinE(jinE);
			String  ret = jiaoBanAction.execute();
			// The result is compared by reference with SUCCESS; any other string is an error
			// message and is shown as it is.
			if(ret != ActionBase.SUCCESS){
				parentDlg.showMessageDialog(ret);
				return;
			}

			parentDlg.showMessageDialog(parentDlg.getStr("Snack.JiaoBanPanel.jbcg"));
		}else{
			// With the cash-amount setting off, the handover goes through the cashier dialog
			// instead.
			ShouYinDlg dlg = getSnackModelDlg().getDlgManager().getShouYinDlg();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}

}
