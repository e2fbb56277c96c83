/*
 * Renames the current consumed dish by hand. It loads the dish's current name, its catalog name
 * and the catalog's CanModName flag. It refuses when the flag is null or 0 or when xuiGaiCaiMing
 * authorization fails, and otherwise opens the handwriting dialog prefilled with the current name.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.qtyy.gui.com.ETFHandDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

/**
 * 手写菜名
 *
 */
public class ShouXieCaiMing extends DesignAction{
	
	@Override
	public void performed(ActionEvent e) {
		
		Object[] data = findCurFood();
		if(data == null)
			return;
		
		if(!enableModify((String)data[1],(Byte)data[2])) 
			return;
		
		ETFHandDlg writerDlg = getSnackModelDlg().getDlgManager().getETFHandDlg();
		writerDlg.reflash(getSnackModelDlg().getStr("DianCaiDlg.writerHandleCaiMingBtn"));
		writerDlg.setTfContent((String)data[0]);
		writerDlg.setVisible(true);
		
		String newName = writerDlg.getWriterInputValue();
 		// Writes only if the dialog reports a change and the text is non-empty and differs from
 		// the current name.
 		if(writerDlg.getDataChanged() && newName != null && !"".equals(newName) &&
 				!newName.equals(data[0])) {
 			updateXiaoFeiCaiName(newName);
 		}
	}
	
	/**
	 * Marks the row Renamed with the server time and the logged-in user's staff name, targeting
	 * the current food PID.
	 */
	private void updateXiaoFeiCaiName(String newName) {
		String sql = "\n";
			sql += "UPDATE XiaoFeiCaiPing\n";
			// 单引号转义，防止菜名破坏SQL
			sql += String.format("SET XiaFeiCaiPingName = '%s'\n",newName.replace("'", "''"));
			sql += "    ,Renamed = 1\n";
			sql += "    ,RenamedTime = GETDATE()\n";
			sql += String.format("    ,NameModer = '%s'\n",String.valueOf(getSnackModelDlg().getUser().getStaffName()).replace("'", "''"));
			sql += String.format("WHERE PID = %d", getSnackModelDlg().getCurrFoodPID());
		getSnackModelDlg().executeUpdateSql(sql);
	}

	private boolean enableModify(String cpName,Byte canMod) {
		if(canMod == null || canMod == 0) {
			String tips = getSnackModelDlg().getMessageSource().getMessage("DianCaiDlg.canNotModName", new String[]{cpName});
			getSnackModelDlg().showMessageDialog(tips);
			return false;
		}
		if(getSnackModelDlg().getTYQXAuthUser("xuiGaiCaiMing", "ShouXieCaiMing.authTips") == null) {
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns [current dish name, catalog name, CanModName], or null when no row matches.
	 */
	private Object[] findCurFood() {
		String sql = "\n";
			sql += "SELECT xfcp.XiaFeiCaiPingName\n";
			sql += "       ,cp.CaiPingName\n";
			sql += "       ,cp.CanModName\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
			sql += String.format("WHERE xfcp.PID = %d",getSnackModelDlg().getCurrFoodPID());
			
		return (Object[])getSnackModelDlg().executeSqlRetObj(sql);
	}
}
