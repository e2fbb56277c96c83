/*
 * Closes the open SKZXJiaoBanXinXi handover row. It first runs the pre-handover update, then sets
 * the row's end time and Alive = 0, and finally prints its shift report on a background thread.
 */
package com.bralarel.framework.msgc;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.PrintBillType;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.util.Map;

import javax.swing.SwingWorker;

/**售卡中心接班
 */
public class SKZXJiaoBanAction extends ActionBase {
	public SKZXJiaoBanAction() {
		this.setQXKey("jieZhang");
	}

	@Override
	public String executeInner() {

		//0 预交班
		SKZXPreJiaoBanAction preJiaoBan = getActionManager().getSKZXPreJiaoBanAction();
		// The pre-handover must run first, because it looks up the same row by Alive <> 0 and
		// would no longer find it once this method sets Alive = 0. Its return value is ignored,
		// and the workstation check below repeats its own.
		preJiaoBan.executeInner();
		
		//1 查找当前工作站
		Prn_WorkStation ws = this.getQjcsManager().getWorkstation();
		if (ws == null)
			return this.getMessage("NoCfgWS");

		//2 查找当前工作站的交班单
		Boolean tongYiJiaoBan = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_DuoShouYinDianTongYiJiaoBan, false);
		String sql = "";
		sql += "SELECT PID\n";
		sql += "       ,JiaoBanHao\n";
		sql += "FROM SKZXJiaoBanXinXi\n";
		sql += "WHERE Alive <> 0\n";
		// When unified handover is enabled, the open row is taken regardless of which station
		// opened it.
		if(!tongYiJiaoBan){
			sql += String.format("      AND StationID = '%s'\n",sqlText(ws.getID()));
		}
		Object[] v = (Object[]) this.executeSqlRetObj(sql);

		if (v == null)
			// 无交班单
			return this.getMessage("JiaoBanAction.wuJiaoBan"); 

		//3 更新交班单
		sql = "UPDATE SKZXJiaoBanXinXi\n";
		sql += String.format("SET StationName = '%s'\n", sqlText(ws.getName()));
		sql += "    ,EndTime = GETDATE()\n";
		sql += "    ,Alive = 0\n";
		// v[0] is PID and v[1] is JiaoBanHao, following the SELECT order. PID must be an integer
		// type for %d to format it.
		sql += String.format("WHERE PID = %d\n", v[0]);
		this.executeUpdateSql(sql);
		
		// 在后台打印交班单
		final String jiaoBanHao = (String) v[1];
		// Printing runs in a SwingWorker, so the action returns SUCCESS without waiting. Errors
		// thrown while printing stay inside the worker and do not change the result.
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {

				getQjcsManager();
				Map paras = getComPara();
				paras.put("{@ShiftID}", jiaoBanHao);
				// 打印交班单
				createLMLPrintJob(PrintBillType.ShiftReport_MSGC, paras, null);
				return null;
			}
		}.execute();
		
		return SUCCESS;
	}

	// 转义单引号后用于SQL字符串字面量
	private static String sqlText(Object value) {
		// Example: a value a'b is written as a''b, so the literal still ends at the intended
		// quote.
		return String.valueOf(value).replace("'", "''");
	}
}
