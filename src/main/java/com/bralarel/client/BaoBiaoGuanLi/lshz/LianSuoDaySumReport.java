/*
 * Produces a per-shop, day-by-day sum of ShiShouJinE for one calendar month as a chain-store
 * report. initColInfo declares 33 columns: the shop name, days 1 to 31, then a total.
 * getSqlForDataSource builds a query whose select list follows that same order, reading
 * XiaoFeiDanEx for the year and month fields. The shops in selShopName narrow the query, and
 * building the SQL also writes that selection into tfShopName.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase.ColInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class LianSuoDaySumReport extends LianSuoSumReportBase {

	@Override
	protected void layoutPara(JPanel panel) {
		// Controls are added in order: the chain store picker, the shop name field and btnShaXin,
		// with glue filling the rest of the row. After addBlankLn come the year and month labels,
		// each followed by its input.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(btnChainStoreSel);
		pb.add(tfShopName);
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(yearLbl);
		pb.add(yearOpertion);
		pb.add(monthLbl);
		pb.add(monthOpertion);
		pb.doLayout(panel);
	}

	@Override
	protected void initTitleInfo() {
		// Clearing first means repeated calls never stack up more than the single title entry.
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("LianSuoDaySumReport.reportTitle"), 14 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<>();

		// All 33 columns share this width.
		int width = 60;
		// Column order here mirrors the SQL select list: ShopName, the 31 day sums, then hz.
		colsTmp.add(new ColInfo("shopName", "", width, String.class));
		colsTmp.add(new ColInfo("zeroOne", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroTwo", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroThree", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroFour", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroFive", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroSix", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroSeven", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroEight", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroNine", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneZero", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneOne", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneTwo", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneThree", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneFour", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneFive", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneSix", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneSeven", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneEight", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("oneNine", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoZero", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoOne", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoTwo", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoThree", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoFour", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoFive", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoSix", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoSeven", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoEight", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("twoNine", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("threeZero", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("threeOne", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("hz", "", width, BigDecimal.class));

		// Each column declared with an empty display name gets one from the message key built from
		// its own name, formatted with month. For example, zeroOne looks up
		// LianSuoDaySumReport.zeroOne, and a format placeholder in that text receives the month. A
		// column given a non-empty name keeps it.
		for (ColInfo c : colsTmp) {
			if (c.dspName.equals("")) {
				c.dspName = String.format(getMessage(String.format("LianSuoDaySumReport.%s", c.name)), month);
			}
		}

		return colsTmp;
	}

	@Override
	protected String getReportSaveName() {
		// The whole result, message text included, has every hyphen removed, so a date that
		// formats with hyphens is reduced to digits only.
		return String.format("%s_%s_%s", getMessage("LianSuoDaySumReport.saveName"),
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-",
						"");
	}

	@Override
	protected String getSqlForDataSource() {

		// Builds a comma-separated list of quoted names. Shops A and B give 'A','B', and a name
		// A'B becomes 'A''B'. With selShopName null or empty, subSql stays empty and no shop
		// filter is applied.
		String subSql = "";
		if (selShopName != null) {
			for (String shopN : selShopName) {
				if (!"".equals(subSql)) {
					subSql += ",";
				}
				// escape single quotes so shop names cannot break out of the SQL literal
				subSql += String.format("'%s'", String.valueOf(shopN).replace("'", "''"));
			}
		}

		// Building the query also updates the visible shop field: it shows the quoted list, or the
		// message for the unfiltered case when nothing is selected.
		if (!"".equals(subSql)) {
			tfShopName.setText(subSql);
		} else {
			tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
		}

		String sql = "";
		// Each day column sums only rows whose YingYeRiQi falls on that day of the month; all
		// other rows add 0. In a month with fewer days, the unused day columns come out as 0 for
		// every shop.
		sql += "SELECT ShopName \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 1 THEN ShiShouJinE ELSE 0 END) '1日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 2 THEN ShiShouJinE ELSE 0 END) '2日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 3 THEN ShiShouJinE ELSE 0 END) '3日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 4 THEN ShiShouJinE ELSE 0 END) '4日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 5 THEN ShiShouJinE ELSE 0 END) '5日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 6 THEN ShiShouJinE ELSE 0 END) '6日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 7 THEN ShiShouJinE ELSE 0 END) '7日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 8 THEN ShiShouJinE ELSE 0 END) '8日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 9 THEN ShiShouJinE ELSE 0 END) '9日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 10 THEN ShiShouJinE ELSE 0 END) '10日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 11 THEN ShiShouJinE ELSE 0 END) '11日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 12 THEN ShiShouJinE ELSE 0 END) '12日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 13 THEN ShiShouJinE ELSE 0 END) '13日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 14 THEN ShiShouJinE ELSE 0 END) '14日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 15 THEN ShiShouJinE ELSE 0 END) '15日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 16 THEN ShiShouJinE ELSE 0 END) '16日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 17 THEN ShiShouJinE ELSE 0 END) '17日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 18 THEN ShiShouJinE ELSE 0 END) '18日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 19 THEN ShiShouJinE ELSE 0 END) '19日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 20 THEN ShiShouJinE ELSE 0 END) '20日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 21 THEN ShiShouJinE ELSE 0 END) '21日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 22 THEN ShiShouJinE ELSE 0 END) '22日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 23 THEN ShiShouJinE ELSE 0 END) '23日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 24 THEN ShiShouJinE ELSE 0 END) '24日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 25 THEN ShiShouJinE ELSE 0 END) '25日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 26 THEN ShiShouJinE ELSE 0 END) '26日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 27 THEN ShiShouJinE ELSE 0 END) '27日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 28 THEN ShiShouJinE ELSE 0 END) '28日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 29 THEN ShiShouJinE ELSE 0 END) '29日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 30 THEN ShiShouJinE ELSE 0 END) '30日' \n";
		sql += "	,SUM(CASE WHEN DATEPART(dd,YingYeRiQi) = 31 THEN ShiShouJinE ELSE 0 END) '31日' \n";
		// The hz total sums every row in the month, so it equals the sum of the 31 day columns.
		sql += "	,SUM(ShiShouJinE) 'hz' \n";
		sql += "FROM XiaoFeiDanEx  \n";
		// Year and month are inserted straight into the SQL text rather than bound as parameters.
		sql += String.format("		WHERE DATEPART(yyyy,YingYeRiQi) = %s", year);
		sql += String.format("		AND DATEPART(mm,YingYeRiQi) = %s", month);
		// "".endsWith(x) is true only when x is empty, so the IN clause is added only when at
		// least one shop was selected.
		if (!"".endsWith(subSql)) {
			sql += String.format("AND ShopName IN (%s) \n", subSql);
		}
		// Grouping by ShopID as well as ShopName gives one row per shop ID, and the rows are
		// returned in ShopID order.
		sql += "GROUP BY ShopID,ShopName \n";
		sql += "ORDER BY ShopID \n";

		return sql;
	}
}
