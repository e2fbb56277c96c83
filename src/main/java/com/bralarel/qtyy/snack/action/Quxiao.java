/*
 * Cancels the current snack bill once the user confirms. If any consumed dish is not in the DSD
 * state, an authorized refund-all dialog must report a change; then the DSD dishes are deleted and
 * the action waits briefly for back-menu print jobs. Otherwise all dishes and the bill's payment,
 * batch and table rows are deleted directly. Either way the bill is then settled through the
 * shared settle action in LJZ mode without printing, and the current bill and food are cleared
 * before a refresh.
 */
package com.bralarel.qtyy.snack.action;

import com.bralarel.framework.actions.snack.SnackJieZhangAction;
import com.bralarel.framework.beans.CaiZhuangTai;
import com.bralarel.framework.beans.JieZhangFangShi;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.XiTongYongHu;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.gui.dan.TuiAllCaiDlg;
import com.bralarel.qtyy.snack.DesignAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * 取消按钮的动作
 *
 */
public class Quxiao extends DesignAction {

	@Override
	public void performed(ActionEvent e) {
		String billID = getSnackModelDlg().getCurrBillID();
		if(billID == null || billID.equals(""))
			return;
		
		int option = getSnackModelDlg().showConfirmDialog(getSnackModelDlg().getStr("SnackModelDlg.QuxiaoTips"));
		if(option != JOptionPane.OK_OPTION) {
			return ;
		}
		// 检查是否都处于 待上单的状态
		if(!isAllDSD(billID)) {
			// 如果没有全部退分菜品
			if(!tuiAllCai(billID)) 
				return ;
			
			// 删除消费菜品
			delXiaoFeiCaiPing(billID,CaiZhuangTai.DSD);
			// 等待后厨退菜
			int count = 0;
			// Polls about every 100 ms, and each completed sleep counts once. After 50 (roughly
			// five seconds) the loop gives up and settles anyway, so a slow print queue delays the
			// cancel but does not block it.
			while(!allPrnJobInited(PrintBillType.BackMenu,billID)) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					continue;
				}
				if(++count == 50) 
					break;
			}
			try {
				Thread.sleep(100);
			} catch (Exception e2) {}
		} else {
			// Every dish is DSD, or there are none, so no kitchen refund is needed and the bill's
			// dishes and linked rows are removed outright.
			deleteDanFKConstraint(billID);
		}
		
		jieZhang(billID, JieZhangFangShi.LJZ, false);
		getSnackModelDlg().setCurrBillID(null);
		getSnackModelDlg().setCurrFoodPID(null);
		getSnackModelDlg().reflash();
	}
	
	/**
	 * Returns true when no uninitialized jobs remain. It counts Prn_PrintJob rows for the given
	 * bills with Inited = 0 created within the last 30 seconds, optionally of one Type. Older
	 * uninitialized jobs are not counted, so waiting ends on them too. No IDs returns true without
	 * querying.
	 */
	public static Boolean allPrnJobInited(PrintBillType type, Object...billID) {
		if(billID == null || billID.length == 0)
			return true;
		StringBuilder inClause = new StringBuilder();
		for (Object id : billID) {
			if (inClause.length() > 0)
				inClause.append(", ");
			// Each ID is wrapped in single quotes with inner quotes doubled, e.g. A and B'C give
			// 'A', 'B''C'.
			inClause.append('\'').append(escapeSql(id)).append('\'');
		}
		String strInClause = inClause.toString();
		String sql = "SELECT COUNT(1)\n";
		sql += "FROM Prn_PrintJob\n";
		sql += String.format("WHERE xfdID IN(%s) AND Inited = 0",strInClause);
		sql += "      AND DATEDIFF(SECOND,CreateTime,GETDATE()) < 30\n";
		if(type != null)
			{ sql += String.format("   AND  [Type] = '%s' ",type); }
		Integer wfdNum  = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if(wfdNum != 0)
			return false;
		return true;
	}
	
	/**
	 * True when the bill has no dish in any state other than DSD, which also holds for a bill with
	 * no dishes at all (count 0).
	 */
	public static boolean isAllDSD(String billID) {
		String sql = "SELECT COUNT(1)\n";			
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
			sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSql(billID));
			sql += String.format("   AND xfcp.SCZhuangTai <> '%s'\n", CaiZhuangTai.DSD);

		Integer result = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if (result == 0)
			return true;
		return false;
	}

	/**
	 * 全部退菜需要权限
	 */
	private boolean tuiAllCai(String billID) {
		// A null user means authorization was not granted, so the cancel stops in performed.
		XiTongYongHu authUser = this.getSnackModelDlg().getTYQXAuthUser("tuiAllCai", "DspDanDlg.czsq.alltcTips");
		if(authUser == null)
			return false;
		
		TuiAllCaiDlg tcDlg = this.getDlgManager().getTuiAllCaiDlg();
		tcDlg.reflash(billID,authUser);
		tcDlg.setVisible(true);
		
		// Read after setVisible returns; false also stops the cancel in performed.
		return tcDlg.isDataChanged();
	}
	
	/**
	 * Configures the shared settle action with bill, mode and print flag, then returns whatever
	 * its execute returns.
	 */
	public String jieZhang(String billID, JieZhangFangShi jzfs, boolean print) {
		SnackJieZhangAction jzAction = getActionManager().getSnackJieZhangAction();
		jzAction.setXfdID(billID);
		jzAction.setJzfs(jzfs);
		jzAction.setNeedPrn(print);
		
		return jzAction.execute();
	}
	
	/**
	 * Deletes all of the bill's dishes (a null state means no state filter), then its payment,
	 * batch and table rows, each found by joining to XiaoFeiDan on PID. The XiaoFeiDan row itself
	 * is not deleted here.
	 */
	public void deleteDanFKConstraint(String billID) {
		delXiaoFeiCaiPing(billID,null);
		SpringContextAdapter spring = SpringContextAdapter.getInstance();
		String sql = "";
		
		sql = "DELETE FuKuanQingKuang\n";			
		sql += "FROM FuKuanQingKuang xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSql(billID));
		
		spring.executeUpdateSql(sql);
		
		sql = "DELETE Bi_DianCaiPiCi\n";			
		sql += "FROM Bi_DianCaiPiCi xfcp\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSql(billID));
		spring.executeUpdateSql(sql);
		
		sql = "DELETE Bi_TblInBill\n";			
		sql += "FROM Bi_TblInBill tbl\n";
		sql += "INNER JOIN XiaoFeiDan xfd ON tbl.XiaoFeiD = xfd.PID\n";
		sql += String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSql(billID));
		
		spring.executeUpdateSql(sql);
	}

    /**
     * 不为null的情况下只删除指定状态的菜品
     */
    private void delXiaoFeiCaiPing(String billID,CaiZhuangTai caiZhuangTai) {
        // Shared WHERE clause; when a state is given it restricts every delete below to dishes in
        // that state.
        String whereSql = String.format("WHERE xfd.XiaoFeiDanID = '%s'\n",escapeSql(billID));
        if(caiZhuangTai != null) {
            whereSql +=  String.format("   AND xfcp.SCZhuangTai = '%s'\n", caiZhuangTai);
        }
        SpringContextAdapter spring = SpringContextAdapter.getInstance();
        String sql = "";
        // Deletes run from the leaves up: first the four per-method detail tables, then CaiShiFa,
        // then the dishes. Each delete finds its rows by joining through the parent rows, so it
        // would match nothing once those were gone.
        sql = "DELETE BuWeiInShiFa\n";
        sql += "FROM BuWeiInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += whereSql;
        spring.executeUpdateSql(sql);

        sql = "DELETE ZuoFaInShiFa\n";
        sql += "FROM ZuoFaInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += whereSql;
        spring.executeUpdateSql(sql);

        sql = "DELETE KuoWeiInShiFa\n";
        sql += "FROM KuoWeiInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += whereSql;
        spring.executeUpdateSql(sql);

        sql = "DELETE YaoQiuInShiFa\n";
        sql += "FROM YaoQiuInShiFa bw\n";
        sql += "INNER JOIN CaiShiFa csf ON bw.ShiFa = csf.PID\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += whereSql;
        spring.executeUpdateSql(sql);

        sql = "DELETE CaiShiFa\n";
        sql += "FROM CaiShiFa csf\n";
        sql += "INNER JOIN XiaoFeiCaiPing xfcp ON csf.Cai = xfcp.PID\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += whereSql;
        spring.executeUpdateSql(sql);

        sql = "DELETE XiaoFeiCaiPing\n";
        sql += "FROM XiaoFeiCaiPing xfcp\n";
        sql += "INNER JOIN XiaoFeiDan xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += whereSql;
        spring.executeUpdateSql(sql);
    }

    private static String escapeSql(Object value) {
        // Doubles single quotes so the value can sit inside a quoted SQL literal; null becomes the
        // text null.
        return String.valueOf(value).replace("'", "''");
    }
}
