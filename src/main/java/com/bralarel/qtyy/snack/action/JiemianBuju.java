/*
 * Switches the snack screen into or out of layout design mode after a permission check and a
 * confirmation prompt.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class JiemianBuju extends DesignAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		performed(e);
	}

	@Override
	public void performed(ActionEvent e) {
		if (!authority("tongYongQuanXianGianLi", "DspDanDlg.czsq.mosjTips")) {
			return;
		}

		// The prompt depends on the current mode: the enter text by default, the leave text when
		// the screen is already in design mode.
		String key = "SnackModelDlg.intoTips";
		boolean currMode = getSnackModelDlg().isDesignMode();
		if (currMode) {
			key = "SnackModelDlg.outoTips";
		}
		int result = getSnackModelDlg().showConfirmDialog(getSnackModelDlg().getStr(key));
		// Any answer other than OK keeps the mode, but buttons refresh
		// either way.
		if (result == JOptionPane.OK_OPTION) {
			getSnackModelDlg().setDesignMode(!currMode);
		}

		getSnackModelDlg().refreshBtnPropetys();
	}

}
