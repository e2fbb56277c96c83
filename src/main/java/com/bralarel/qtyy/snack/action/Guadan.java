/*
 * Puts the current bill on hold. After the user confirms, a direct SQL update sets the bill's
 * status column to a fixed status value. The current bill is then cleared and the screen
 * refreshed. Bills opened for re-settlement cannot be put on hold.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.qtyy.snack.DesignAction;

import javax.swing.JOptionPane;
import java.awt.event.ActionEvent;

/** 挂单 */
public class Guadan extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		// In re-settlement mode the bill cannot be put on hold, so only a message is shown.
		if(this.parentDlg.isFanJieZhang()){
			String tips = getSnackModelDlg().getStr("SnackBillPreviewDlg.FJZDJWFGD");
			getSnackModelDlg().showMessageDialog(tips);
			return;
		}
		
		String curBillID = getSnackModelDlg().getCurrBillID();
		if(curBillID == null){
			return;
		}
		
		// The prompt text is looked up by key, with the bill ID as its single argument.
		String tips = getSnackModelDlg().getMessageSource().getMessage(
				"SnackModelDlg.guaEmptyDanTips", new String[]{curBillID});

		if(getSnackModelDlg().showConfirmDialog(tips) != JOptionPane.OK_OPTION){
			return;
		}

		// The database row is updated before the current bill ID is cleared, because the update is
		// keyed on that ID.
		updateBillStatus(curBillID);
		getSnackModelDlg().setCurrBillID(null);
		getSnackModelDlg().reflash();
	}

	private void updateBillStatus(String billID) {
		String sql = "UPDATE XiaoFeiDan\n";
		sql += String.format("SET MaiDanZhuangTai = '%s'\n", XiaoFeiDanZT.YDYYMD);
		// Single quotes in the ID are doubled so that the value stays one SQL string literal.
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", billID.replace("'", "''"));
		getSnackModelDlg().executeUpdateSql(sql);
	}

}
