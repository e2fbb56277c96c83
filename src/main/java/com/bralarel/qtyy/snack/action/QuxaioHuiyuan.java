/*
 * Clears member data from the current bill. An open bill is required. It reads MemberID and
 * MemberName, and if either is non-empty it resets them along with HuiYuanCaHao, DaZheFangShi,
 * ZheKouLv and DaZheRen, then refreshes the bill panel.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.PopDlgBase;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * QuxaioHuiyuan
 */
public class QuxaioHuiyuan extends DesignAction
{
	@Override
	public void performed(ActionEvent e)
	{
		if (null == parentDlg.getCurrBillID())
		{
			parentDlg.showMessageDialog(parentDlg.getStr("SnackModelDlg.billOperationTips"));
			return;
		}
		
		// 会员号
		Object[] memberObj = findMemberByBill();
		// The bill counts as having no member discount only when both MemberID and MemberName are
		// empty.
		if (PopDlgBase.isNull((String) memberObj[0]) && PopDlgBase.isNull((String) memberObj[1]))
		{
			parentDlg.showMessageDialog(parentDlg.getStr("SnackModelDlg.noDiscountBillTips"));
			return;
		}
		
		//撤销打折
		undoDiscount();
		parentDlg.reflashBillPanel();
	}
	
	private Object[] findMemberByBill()
	{
		String sql = "";
		sql += "SELECT MemberID, MemberName \n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", literal(parentDlg.getCurrBillID()));
		// The row's two columns are expected back as an Object array, with MemberID at index 0 and
		// MemberName at index 1.
		return (Object[]) parentDlg.executeSqlRetObj(sql);
	}
	
	private void undoDiscount()
	{
		String sql = "";
		sql += "UPDATE XiaoFeiDan\n";
		// ZheKouLv is reset to 1, and the text columns become empty strings, not NULL.
		sql += "SET HuiYuanCaHao = '', MemberID = '', DaZheFangShi = '', ZheKouLv = 1, MemberName = '',DaZheRen = ''\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", literal(parentDlg.getCurrBillID()));
		parentDlg.executeUpdateSql(sql);
	}

	private static String literal(Object value)
	{
		return value == null ? null : value.toString().replace("'", "''");
	}
}
