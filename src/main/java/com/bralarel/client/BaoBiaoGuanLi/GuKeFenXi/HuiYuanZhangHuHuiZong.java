/*
 * Builds a member bill report: eight columns that split the printable A4 width, and a SQL Server
 * query whose eight selected fields line up in order with those columns. The query reads settled
 * bills joined to their member and that member's cards. It is limited by the inherited date and
 * member parameters, and isShowRealBill switches both the bill number shown and whether hidden
 * bills are dropped.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 会员账户汇总表
 *
 */
public class HuiYuanZhangHuHuiZong extends AboutMemberReportBase {
	@Override
	protected String setSaveName() {
		return getMessage("HuiYuanZhangHuHuiZong.reportTitle");
	}
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Nine width units are handed out below and the operator column takes whatever is left, so
		// the integer-division remainder is kept: a usable width of 535 gives width 53 and a last
		// column of 535 - 477 = 58.
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		final int width = (sumWidth)/10;
		colsTmp.add(new ColInfo("BianHao", "", width, String.class));
		colsTmp.add(new ColInfo("ZhangDanHao", "", 2 * width, String.class));
		colsTmp.add(new ColInfo("MemberID", "", width, String.class));
		colsTmp.add(new ColInfo("MemberName", "", width, String.class));
		colsTmp.add(new ColInfo("MemberCardID", "", width, String.class));
		colsTmp.add(new ColInfo("jinE", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("operationTime", "", 2 * width, String.class));
		colsTmp.add(new ColInfo("Operator", "", sumWidth - 9*width, String.class));

		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("HuiYuanZhangHuHuiZong.%s", c.name));
		}
		return colsTmp;
	}
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		if(isShowRealBill()){
			sql += "SELECT dan.PID, dan.XiaoFeiDanID, \n";
		} else {
			// FalseID is shown when it is present; otherwise the real bill ID is shown.
			sql += "SELECT dan.PID,ISNULL(dan.FalseID, dan.XiaoFeiDanID) AS showID, \n";
		}

		sql += "\t   member.ID AS memberID, member.Name, _card.ID AS cardID, \n";
		sql += "\t   dan.YingShouJinE, CONVERT(varchar(100), dan.JieZhangShiJian, 20) AS sj,\n";
		sql += "       dan.ShouYinRen \n";
		sql += "FROM XiaoFeiDan dan \n";
		sql += "INNER JOIN Crm_member member \n";
		sql += "ON dan.MemberID = member.ID \n";
		sql += "INNER JOIN Crm_member_card _card \n";
		sql += "ON  member.PID = _card.Member \n";
		// The end bound is exclusive and falls one day after the end parameter, so bills settled
		// at any time on the end day are kept.
		sql += String.format("Where dan.MemberID IS NOT NULL AND dan.JieZhangShiJian >= '%s' AND dan.JieZhangShiJian < DATEADD(day, 1, '%s') \n", paraKaiShiShiJian.getValue(), paraJieShuShiJian.getValue());
		// The member ID matches as a substring, and the card ID must match exactly unless the name
		// pattern matches. The card join yields one row per matching card of the member.
		sql += String.format("AND (member.ID LIKE '%%%s%%' AND (_card.ID = '%s' or member.Name LIKE '%s'))\n", literal(paraMemberId.getValue()), literal(paraMemberCardId.getValue()), literal(getMemberName()));
		if(!isShowRealBill()) {
			// A null Hide counts as not hidden.
			sql += "AND ISNULL(dan.Hide, 0) = 0\n";
		}
		sql += String.format("ORDER BY dan.PID, member.Name, dan.YingShouJinE, dan.JieZhangShiJian");
		return sql;
	}

	private static String literal(Object value) {
		// Doubles single quotes so that O'Neil becomes O''Neil and stays inside its SQL string
		// literal; a null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
}
