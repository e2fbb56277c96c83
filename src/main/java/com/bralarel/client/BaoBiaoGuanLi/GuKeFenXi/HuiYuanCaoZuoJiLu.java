/*
 * Builds the member operation record report, which has nine text columns and a SQL query. The
 * first column is a fixed 70 units wide. The other eight share the rest of the printable A4 width,
 * which is the page width minus the left and right margins. The query reads Crm_MemberRecode for
 * the chosen date range and the member id, card and name parameters, and orders rows by ID, then
 * by name.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;

import java.util.List;
import java.util.Vector;

public class HuiYuanCaoZuoJiLu extends AboutMemberReportBase {

	@Override
	protected String setSaveName() {
		return getMessage("HuiYuanCaoZuoJiLu.reportTitle");
	}

	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		// Integer division splits what is left after the 70-unit column into eight equal shares,
		// so up to seven units can be left over.
		int width = (sumWidth - 70 ) / 8;
		colsTmp.add(new DynamicReportBase.ColInfo("BianHao", "", 70, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberID", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberName", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberCardID", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("OldMemberCardID", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Name", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("JinE", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Operator", "", width, String.class));
		// This works out to width plus the leftover, so the columns fill the page exactly. For
		// example, with sumWidth 555: width is 60 and this column is 555-70-480+60 = 65.
		colsTmp.add(new DynamicReportBase.ColInfo("operationTime", "", sumWidth - 70 - 8 * width + width, String.class));

		for (DynamicReportBase.ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("HuiYuanCaoZuoJiLu.%s", c.name));
		}
		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT ID,MemberID,MemberName,MemberCardID,OldMemberCardID,OperateType \n";
		sql += "       ,OpeartAmount,Operator,OpreratTime\n";
		sql += "FROM Crm_MemberRecode \n";
		// The end day is inclusive because times are compared against the start of the day after
		// it.
		sql += String.format("Where OpreratTime >= '%s' AND OpreratTime < DATEADD(day, 1, '%s') ", escapeSql(paraKaiShiShiJian.getValue()),
				escapeSql(paraJieShuShiJian.getValue()));
		// "%%" emits a literal %, so the member id matches as a substring anywhere in MemberID.
		sql += String.format("AND (MemberID LIKE '%%%s%%' AND (MemberCardID = '%s' or MemberName LIKE '%s'))",
				escapeSql(this.paraMemberId.getValue()), escapeSql(this.paraMemberCardId.getValue()), this.getMemberName());
		sql += String.format("ORDER BY ID, MemberName");
		return sql;
	}

	// Doubles single quotes so the value can be embedded in a SQL string literal
	protected static String escapeSql(Object value) {
		// String.valueOf turns null into the text "null". O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

}
