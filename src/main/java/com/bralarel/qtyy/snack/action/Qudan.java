/*
 * Lets the user pick a bill in SnackQuDanDlg and sets its MaiDanZhuangTai to XiaoFeiDanZT.DMD. It
 * is refused with a message while a bill is open in the snack dialog.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.beans.XiaoFeiDanZT;
import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackQuDanDlg;

import java.awt.event.ActionEvent;

/**
 * 去单
 */
public class Qudan extends DesignAction
{

	/* (non-Javadoc)
	 * @see com.bralarel.qtyy.snack.DesignAction#performed(java.awt.event.ActionEvent)
	 */
	@Override
	public void performed(ActionEvent e)
	{
		//消费单是打开状态, 不允许去单
		if (getSnackModelDlg().getCurrBillID() != null)
		{
			this.getSnackModelDlg().showMessageDialog(this.getSnackModelDlg().getStr("SnackModelDlg.guadanTips"));
			return;
		}
		
		final SnackQuDanDlg dlg = this.getSnackModelDlg().getDlgManager().getSnackQuDanDlg();
		dlg.reflash();
		dlg.setVisible(true);
		
		//去单
		if (dlg.isDateChanged())
		{
			// Runs only when the dialog reports a change; the bill ID comes from the dialog's
			// selection, because no bill is open in the snack dialog at this point.
			String sql = "UPDATE XiaoFeiDan\n";
			sql += String.format("SET MaiDanZhuangTai = '%s'\n", XiaoFeiDanZT.DMD);
			sql += String.format("WHERE XiaoFeiDanID = '%s'\n", literal(dlg.getCurrBillID()));
			this.getSnackModelDlg().executeUpdateSql(sql);
			
			// Full refresh after the status change.
			getSnackModelDlg().reflash();
		}
	}

	private static String literal(Object value)
	{
		return value == null ? null : value.toString().replace("'", "''");
	}

}
