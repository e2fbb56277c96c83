/*
 * Lets the user choose a TiChengRen value in SetTiChengRenDlg and writes it to every
 * XiaoFeiCaiPing row of the current bill. The bill panel is refreshed afterwards, and nothing
 * happens when no bill is open.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.com.SetTiChengRenDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * QuanDanTiCheng
 */
public class QuanDanTiCheng extends DesignAction
{
	/* (non-Javadoc)
	 * @see com.bralarel.framework.actions.ActionBase#performed(java.awt.event.ActionEvent)
	 */
	@Override
	public void performed(ActionEvent e)
	{
		String xfdId = getSnackModelDlg().getCurrBillID();
		if (null == xfdId)
		{
			return;
		}
		
		updateTiChengRen(xfdId);
		getSnackModelDlg().reflashBillPanel();
	}
	
	/***
	 * 修改消费单中所有菜品的提成人信息
	 * @param xfdId 消费单号
	 */
	private void updateTiChengRen(String xfdId)
	{
		SetTiChengRenDlg dlg = this.getDlgManager().getSetTiChengRenDlg();
		dlg.reflash();
		dlg.setVisible(true);

		// Nothing is written unless the dialog reports a change, so closing it unchanged leaves
		// the rows as they were.
		if(!dlg.isDataChanged()) return;
		
		String tcr = dlg.getCurYongHuName();

		String sql = "UPDATE XiaoFeiCaiPing\n";
		// A null or empty name sets the column to NULL rather than to an empty string.
		if (null != tcr && !"".equals(tcr)) {
			sql += String.format("SET TiChengRen = '%s'\n", literal(tcr));
		} else {
			sql += "SET TiChengRen = NULL\n";
		}
		// Rows are matched through the bill's internal PID, which the subquery looks up from its
		// XiaoFeiDanID.
		sql += String.format("WHERE XiaoFeiD IN (SELECT PID FROM XiaoFeiDan WHERE XiaoFeiDanID='%s')\n", literal(xfdId));
		this.getSnackModelDlg().executeUpdateSql(sql);
	}

	private static String literal(Object value)
	{
		return value == null ? null : value.toString().replace("'", "''");
	}
}
