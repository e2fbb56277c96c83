/*
 * Needs both a current bill and a current dish and otherwise does nothing; it lists the side
 * dishes by CaiPingID and offers one action per dish through showOptionDialog. The chosen action
 * orders one of that dish on the bill, linked to the main dish's PID, and then refreshes the
 * dialog on the bill.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.actions.caiCaoZuo.DianCaiAction;
import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackModelDlg;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * 配菜: offers the side dishes (CaiPing.PeiCai = 1, not sold out) and orders the one picked as a
 * side dish of the current dish of the current bill.
 */
public class PeiCai extends DesignAction {

	public void performed(ActionEvent e) {
		final SnackModelDlg dlg = getSnackModelDlg();
		final String billID = dlg.getCurrBillID();
		final Integer mainFoodPID = dlg.getCurrFoodPID();
		if (billID == null || mainFoodPID == null) {
			return;
		}
		String sql = "";
		sql += "SELECT cp.CaiPingID, cp.CaiPingName\n";
		sql += "FROM CaiPing cp\n";
		// ISNULL treats a dish with no GuQing value as not sold out.
		sql += "WHERE cp.PeiCai = 1 AND ISNULL(cp.GuQing,0) = 0\n";
		sql += "ORDER BY cp.CaiPingID ASC\n";
		List<Object[]> foods = dlg.executeSqlRetList(sql);
		if (foods == null || foods.isEmpty()) {
			return;
		}
		List<AbstractAction> actions = new ArrayList<AbstractAction>();
		for (Object[] v : foods) {
			final String cpID = (String) v[0];
			actions.add(new AbstractAction((String) v[1]) {
				public void actionPerformed(ActionEvent event) {
					DianCaiAction dcAction = dlg.getActionManager().getDianCaiAction();
					// The bill ID is given both as the bill's name and as its ID.
					dcAction.setXfdName(billID);
					dcAction.setXfdId(billID);
					dcAction.setCaiPingID(cpID);
					dcAction.setDianCaiShuLiang(BigDecimal.ONE);
					dcAction.setPeiCaiMainCai(mainFoodPID);
					String ret = dcAction.execute();
					if (ret != ActionBase.SUCCESS) {
						dlg.showMessageDialog(ret);
					}
					// The dialog is refreshed on the bill whether or not the order succeeded,
					// after any error has been shown.
					dlg.reflash(billID);
				}
			});
		}
		dlg.showOptionDialog(actions.toArray(new AbstractAction[0]), true);
	}
}
