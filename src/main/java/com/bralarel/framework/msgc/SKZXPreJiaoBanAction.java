/*
 * Fills the open SKZXJiaoBanXinXi handover row with the current user, station name, end time,
 * business date and shift totals. It leaves Alive unchanged, so the row stays open for the final
 * handover action to close.
 */
package com.bralarel.framework.msgc;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.math.BigDecimal;

/**售卡中心预接班
 */
public class SKZXPreJiaoBanAction extends ActionBase {
	public SKZXPreJiaoBanAction() {
		this.setQXKey("jieZhang");
	}

	@Override
	public String executeInner() {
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
		if(!tongYiJiaoBan){
			sql += String.format("      AND StationID = '%s'\n",sqlText(ws.getID()));
		}
		Object[] jbdInfo = (Object[]) this.executeSqlRetObj(sql);

		// A missing open row is not an error here. SUCCESS is returned, and SKZXJiaoBanAction
		// reports the absence with its own message.
		if (jbdInfo == null) {
			// 找不到当前工位的交班信息
			logger.info(String.format("can not find jiao bao xin xi about statiion [%s]", ws.getID()));
			return SUCCESS;
		}

		//3 更新交班单
		sql = "UPDATE SKZXJiaoBanXinXi\n";
		// Every text value passes through sqlText, so a quote inside a staff ID or name cannot end
		// the literal early.
		sql += String.format("SET  JiaoBanRenID = '%s'\n", sqlText(this.getUser().getStaffID()));
		sql += String.format("    ,JiaoBanRenName = '%s'\n", sqlText(this.getUser().getStaffName()));
		sql += String.format("    ,StationName = '%s'\n", sqlText(ws.getName()));
		sql += "    ,EndTime = GETDATE()\n";
		// The business date is formatted with the inherited sdfDate. EndTime, by contrast, is
		// stamped by the database clock rather than the client's.
		sql += String.format("    ,YingYeRiQi = '%s'\n", sdfDate.format(this.getYingYeRiQi()));
		// The count and amounts come from the fields below. They start at zero, so the row gets 0
		// totals unless they are set before this runs.
		sql += String.format("    ,BillNum = %d\n", this.amount);
		sql += String.format("    ,SumOfConsume = %s\n", this.xfe.toString());
		sql += String.format("    ,SumOfService = %s\n", this.fwf.toString());
		sql += String.format("    ,SumOfDiscount = %s\n", this.zke.toString());
		sql += String.format("    ,SumOfIncome = %s\n", this.srhj.toString());
		sql += String.format("WHERE PID = %d\n", jbdInfo[0]);
		this.executeUpdateSql(sql);

		return SUCCESS;
	}

	// 转义单引号后用于SQL字符串字面量
	private static String sqlText(Object value) {
		// For example, a'b becomes a''b, and a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	private Integer amount = 0;
	private BigDecimal xfe = BigDecimal.ZERO;
	private BigDecimal fwf = BigDecimal.ZERO;
	private BigDecimal zke = BigDecimal.ZERO;
	private BigDecimal srhj = BigDecimal.ZERO;
}
