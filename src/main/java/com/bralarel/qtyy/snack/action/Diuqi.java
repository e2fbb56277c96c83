/*
 * Deletes every XiaoFeiCaiPing row that belongs to the XiaoFeiDan whose XiaoFeiDanID is the
 * current bill ID. It makes one deleteBean call per PID returned by the join query, then refreshes
 * the bill panel.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.util.List;

/**
  *  删除当前单据的全部消费菜品
  */
public class Diuqi extends DesignAction{

	public void performed(ActionEvent e) {
		String sql = "";
		sql += "SELECT xfcp.PID FROM XiaoFeiCaiPing xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON  xfd.PID = xfcp.XiaoFeiD\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'", parentDlg.getCurrBillID());
		
		@SuppressWarnings("unchecked")
		List<Integer> foodPIDList = parentDlg.executeSqlRetList(sql);
		
		for (Integer pid : foodPIDList) {
			parentDlg.deleteBean("XiaoFeiCaiPing",pid);
		}
		// Runs even when the query found no rows.
		parentDlg.reflashBillPanel();
	}
}
