/*
 * Subtracts a fixed amount from the current bill's LingTou and records the staff name in
 * LingTouOr. It does this only when the g_SYYKYSYXGJG setting is true (default false) and a bill
 * ID is present. Subclasses change only getModPrice.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

/**
 * PriceSubHalf
 */
public class PriceSubHalf extends DesignAction
{
	@Override
	public void performed(ActionEvent e)
	{
		/*如果不允许修改价格 */
		if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_SYYKYSYXGJG, false))
			return;
		
		String xfdId = getSnackModelDlg().getCurrBillID();
		if (ActionBase.isNullStr(xfdId))
		{
			return;
		}
		
		BigDecimal modPrice = getModPrice();
		String strModPrice = CommonFunc.formate(modPrice);
		String sql = "";
		sql += "UPDATE XiaoFeiDan\n";
		// ISNULL treats a missing LingTou as 0, so with the default 0.5 a null value becomes -0.5,
		// and 2 becomes 1.5; a negative getModPrice raises the value instead.
		sql += String.format("SET LingTou = ISNULL(LingTou,0) - %s\n", strModPrice);
		sql += String.format("    ,LingTouOr = '%s'\n", literal(getSnackModelDlg().getUser().getStaffName()));
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", literal(xfdId));
		getSnackModelDlg().executeUpdateSql(sql);
		
		getSnackModelDlg().reflashBillPanel();
	}

	/**
	 * Amount that performed subtracts; subclasses return other values, and negative ones to add.
	 */
	protected BigDecimal getModPrice()
	{
		return BigDecimal.valueOf(0.5D);
	}

	private static String literal(Object value)
	{
		return value == null ? null : value.toString().replace("'", "''");
	}
}
