/*
 * Shows the recommendation dialog and, if the user changed its selection, orders each selected
 * dish on the current bill. The selected dish IDs become one SQL IN list and the matching CaiPing
 * rows are read. Each row is passed to the snack dialog's ActionCaiPing as if its button were
 * pressed, and the bill panel is refreshed once at the end.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.snack.DesignAction;
import com.bralarel.qtyy.snack.SnackModelDlg;
import com.bralarel.qtyy.snack.TuiJianDlg;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

public class Tuijian
    extends DesignAction
{
    public void performed(ActionEvent e)
    {
        TuiJianDlg dlg = getSnackModelDlg().getDlgManager().getTuiJianDlg();
        dlg.refresh();
        dlg.setVisible(true);
        // Closing the dialog without changes leaves the bill untouched.
        if (!dlg.isDataChanged())
            return;
        processDianCai(dlg.getSelectedFood());
    }

    @SuppressWarnings("unchecked")
	private void processDianCai(Set<String> foodIDSet)
    {
    	if ((foodIDSet == null) || (foodIDSet.isEmpty()))
    		return;
    	// Builds the inner quoted list: IDs A1 and B'2 give A1', 'B''2, which the format below
    	// wraps in outer quotes as IN('A1', 'B''2').
    	StringBuilder inBuilder = new StringBuilder();
    	for (String foodID : foodIDSet)
    	{
    		if (inBuilder.length() > 0)
    			inBuilder.append("\', \'");
    		inBuilder.append(String.valueOf(foodID).replace("'", "''"));
    	}
    	String inClause = inBuilder.toString();
    	String sql = "";
    	sql = "SELECT cp.PID,cp.CaiPingID,cp.CaiPingName,cp.JiaGe,cp.ShiJia,cp.GuQing\n";
    	sql += "       ,ISNULL(cp.AmountFromEW,0)AmountFromEW \n";
    	sql += "FROM CaiPing cp\n";
    	sql += String.format("WHERE cp.CaiPingID IN(\'%s\')\n", inClause);
    	List<Object[]> cps = parentDlg.executeSqlRetList(sql);
    	for(Object[] v:cps)
    	{
    		Integer cpPID = (Integer)v[0];
    		String cpID = (String)v[1];
    		String cpName = (String)v[2];
    		BigDecimal jiaGe = (BigDecimal)v[3];
    		Byte shiJia = (Byte)v[4];
    		Byte guQing = (Byte)v[5];
    		// SQL returns 0 for a null AmountFromEW, and the flag passed on is true only when the
    		// value equals 1.
    		Byte amountFromEW = (Byte)v[6];
    		SnackModelDlg.ActionCaiPing action = getSnackModelDlg().new ActionCaiPing(cpPID, cpID, cpName, jiaGe, shiJia, null, false, amountFromEW == 1);
    		// Runs the dish action with a null event for each returned row; selected IDs that
    		// match no CaiPing row produce no action.
    		action.actionPerformed(null);
    	}
    	parentDlg.reflashBillPanel();
    }
}
