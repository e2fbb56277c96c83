/*
 * Builds a gift exchange report: fourteen columns that split the landscape A4 width into fifteen
 * units, and a query whose fourteen fields match those columns in order. It reads exchange records
 * joined to the card they used, adds that card's Owner, filters by exchange time and the member
 * parameters, and sorts by member ID.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class LiPinDiuHuanChaXun extends AboutMemberReportBase {

	@Override
	protected String setSaveName() {
		return getMessage("LiPinDiuHuanChaXun.reportTitle");
	}
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		int sumWidth = A4_LAN_COL_WIDTH;
		// Thirteen columns take one unit and ExcTime takes two, so the columns total 15 * width
		// and up to 14 units of remainder go unused: 800 gives width 53 and a total of 795.
		final int width	= sumWidth / 15;
		colsTmp.add(new ColInfo("BianHao", "", width, String.class));
		colsTmp.add(new ColInfo("MemberID", "", width, String.class));
		colsTmp.add(new ColInfo("MemberName", "", width, String.class));
		colsTmp.add(new ColInfo("MemberCardID", "", width, String.class));
		colsTmp.add(new ColInfo("owner", "", width, String.class));
		colsTmp.add(new ColInfo("GiftID", "", width, String.class));
		colsTmp.add(new ColInfo("GiftName", "", width, String.class));
		colsTmp.add(new ColInfo("GiftTypeID", "", width, String.class));
		colsTmp.add(new ColInfo("GiftTypeName", "", width, String.class));
		colsTmp.add(new ColInfo("ExcAmount", "", width, Integer.class));
		colsTmp.add(new ColInfo("DeductPoints", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("Operator", "", width, String.class));
		colsTmp.add(new ColInfo("ExcRule", "", width, String.class));
		colsTmp.add(new ColInfo("ExcTime", "", 2 * width, String.class));

		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("LiPinDiuHuanChaXun.%s", c.name));
		}
		return colsTmp;
	}
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT recode.PID, MemberID, \n";
		sql += "       MemberName, MemberCardID, _card.Owner, \n";
		sql += "       GiftID, GiftName, \n";
		sql += "       GiftTypeID, GiftTypeName, \n";
		sql += "       ExcAmount, DeductPoints, \n";
		// A null exchange rule shows as an empty string, and CONVERT style 20 formats the time as
		// yyyy-mm-dd hh:mi:ss.
		sql += "       Operator, ISNULL(ExcRule,'') AS gz, CONVERT(varchar(100), ExcTime, 20) AS sj\n";
		sql += "FROM Crm_GiftExchangeRecode recode \n";
		sql += "INNER JOIN Crm_member_card _card ON _card.ID = recode.MemberCardID \n";
		// The end bound is exclusive and falls one day after the end parameter, so every exchange
		// on the end day is kept.
		sql += String.format("Where ExcTime >= '%s' AND ExcTime < DATEADD(day, 1, '%s') ", paraKaiShiShiJian.getValue(), paraJieShuShiJian.getValue());
		// The member ID matches as a substring, and the card ID must match exactly unless the name
		// pattern matches.
		sql += String.format("AND (MemberID LIKE '%%%s%%' AND (MemberCardID = '%s' or MemberName LIKE '%s'))", literal(paraMemberId.getValue()), literal(paraMemberCardId.getValue()), literal(getMemberName()));
		sql += String.format("ORDER BY MemberID");

		return sql;
	}

	private static String literal(Object value) {
		// Doubles single quotes, so O'Neil becomes O''Neil in the SQL text.
		return String.valueOf(value).replace("'", "''");
	}

}
