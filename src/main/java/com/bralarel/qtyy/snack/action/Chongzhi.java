/*
 * Checks the huiYuanCaiWu permission, then opens one of two dialogs depending on
 * YiKaTongReader.getIsQianBaWan: ShouKaZhongXinDlg restricted by setOnlyChongZhi, or ChongZhiDlg
 * with setCheXiao off.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.idCard.YiKaTongReader;
import com.bralarel.qtyy.gui.member.ChongZhiDlg;
import com.bralarel.qtyy.gui.msgc.skzc.ShouKaZhongXinDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

public class Chongzhi extends DesignAction{

	public void performed(ActionEvent e) {
		if(getSnackModelDlg().getTYQXAuthUser("huiYuanCaiWu", "FunctionDlg.gzhkAthenticator") == null){
			return;
		}

		if (YiKaTongReader.getIsQianBaWan()){
			ShouKaZhongXinDlg dlg = getDlgManager().getShouKaZhongXinDlg();
			dlg.setOnlyChongZhi(true);
			dlg.reflash();
			dlg.setVisible(true);
		} else {
			ChongZhiDlg dlg = getSnackModelDlg().getDlgManager().getChongZhiDlg();
			// Set explicitly because CheXiaoChongzhi turns this flag on; if the manager returns
			// the same dialog, the old value would otherwise remain.
			dlg.setCheXiao(false);
			dlg.reflash();
			dlg.setVisible(true);
		}
	}
}
