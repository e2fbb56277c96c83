/*
 * Defines a report of stored-value exchange records. It declares twelve display columns and builds
 * a SQL Server query that joins exchange records to member cards. The query is filtered by the
 * inherited date inputs and member inputs.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class ChuZhiDiuHuanChaXun extends AboutMemberReportBase {

	@Override
	protected String setSaveName() {
		return getMessage("ChuZhiDiuHuanChaXun.reportTitle");
	}

	@Override
	protected List<ColInfo> initColInfo(final Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		final int sumWidth = A4_LAN_COL_WIDTH;
		// Ten single-width columns plus two double-width ones use 14 shares, so the row fills the
		// landscape width less the integer-division remainder.
		final int width = sumWidth / 14;
		// The twelve columns follow the order of the twelve SELECT expressions; BianHao lines up
		// with recode.PID and ExcTime with the formatted alias sj.
		colsTmp.add(new ColInfo("BianHao", "", width, String.class));
		colsTmp.add(new ColInfo("MemberID", "", width, String.class));
		colsTmp.add(new ColInfo("MemberName", "", width, String.class));
		colsTmp.add(new ColInfo("MemberCardID", "", width, String.class));
		colsTmp.add(new ColInfo("owner", "", width, String.class));
		colsTmp.add(new ColInfo("ChuZhiID", "", width, String.class));
		colsTmp.add(new ColInfo("ChuZhiName", "", width * 2, String.class));

		colsTmp.add(new ColInfo("ExcChuZhi", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("ExcAmount", "", width, Integer.class));
		colsTmp.add(new ColInfo("DeductPoints", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("Operator", "", width, String.class));
		colsTmp.add(new ColInfo("ExcTime", "", width * 2, String.class));

		// 设置显示名称
		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("ChuZhiDiuHuanChaXun.%s", c.name));
		}

		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT recode.PID, MemberID, \n";
		sql += "       MemberName, MemberCardID, _card.Owner, \n";
		sql += "       ChuZhiID, ChuZhiName, \n";
		sql += "       ExcChuZhi, \n";
		sql += "       ExcAmount, DeductPoints, \n";
		sql += "       Operator, CONVERT(varchar(100), ExcTime, 20) AS sj\n";
		sql += "FROM Crm_ChuZhiExchangeRecode recode \n";
		sql += "INNER JOIN Crm_member_card _card ON _card.ID = recode.MemberCardID \n";
		// The upper bound is one day after the end date with a strict less-than, so records at any
		// time on the end date are included.
		sql += String.format("Where ExcTime >= '%s' AND ExcTime < DATEADD(day, 1, '%s') ", paraKaiShiShiJian.getValue(),
				paraJieShuShiJian.getValue());
		// An empty member ID gives LIKE '%%', which matches every non-null ID; the card ID is
		// compared exactly, and the name pattern comes from getMemberName().
		sql += String.format("AND (MemberID LIKE '%%%s%%' AND (MemberCardID = '%s' or MemberName LIKE '%s'))",
				escapeSql(paraMemberId.getValue()), escapeSql(paraMemberCardId.getValue()), getMemberName());
		sql += String.format("ORDER BY MemberID");
		return sql;
	}

	// 转义单引号，防止输入内容破坏SQL语句
	protected static String escapeSql(Object value) {
		// String.valueOf turns null into the text null, and each single quote is doubled, e.g.
		// O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
}
