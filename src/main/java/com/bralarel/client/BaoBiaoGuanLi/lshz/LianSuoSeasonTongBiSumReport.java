/*
 * Builds a chain-store report of quarterly sales compared with the same quarter of the year
 * before. For each year found in XiaoFeiDanEx, every shop gets four quarter totals, and each total
 * is followed by its difference from the prior year and that difference as a percentage string.
 * initColInfo and getSqlForDataSource run the same distinct-year query, so the column names built
 * by the first match the aliases written by the second, in the same ascending year order.
 * getSqlForDataSource also turns the shop selection into a filter and shows it in tfShopName.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 连锁店季度同比报表
 */
public class LianSuoSeasonTongBiSumReport extends LianSuoSumReportBase {

	@Override
	protected void layoutPara(JPanel jpanel) {
		// Controls go into one row in the order they are added, and the horizontal glue pushes any
		// spare width to the right end.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(btnChainStoreSel);
		pb.add(tfShopName);
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.doLayout(jpanel);
	}
	
	@Override
	protected void initTitleInfo() {
		// Clearing first means a repeated call replaces the title entry instead of adding a second
		// one.
		titleInfo.clear();
		titleInfo.add(new Object[] {
				getMessage("LianSuoSeasonTongBiSumReport.reportTitle"),
				Integer.valueOf(14) });
	}
	
	/**
	 * 初始化列信息
	 */
	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		// The years come back ascending, and that order sets the left-to-right order of the year
		// groups.
		String sql = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
		List<Integer> data = executeSqlRetList(sql);
		
		String yyrq = "";
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		
		// Each year adds twelve columns, and the shop and total columns add two more, so the
		// landscape width is split evenly. With three years each column gets A4_LAN_COL_WIDTH/38,
		// and with no years the +2 still keeps the divisor nonzero.
		int width = A4_LAN_COL_WIDTH/(data.size()*12+2);
		colsTmp.add(new DynamicReportBase.ColInfo("shopName", "", width, String.class));

		for (Integer nd : data) {
			
			// Each quarter yields three names: the plain amount, a zz difference column and a bl
			// rate column. The bl column is a String because the query returns it as text ending
			// in a percent sign.
			yyrq = String.format("%s年第一季", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第一季zz", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第一季bl", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, String.class));
			
			yyrq = String.format("%s年第二季", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第二季zz", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第二季bl", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, String.class));
			
			yyrq = String.format("%s年第三季", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第三季zz", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第三季bl", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, String.class));
			
			yyrq = String.format("%s年第四季", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第四季zz", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, BigDecimal.class));
			yyrq = String.format("%s年第四季bl", nd);
			colsTmp.add(new DynamicReportBase.ColInfo(yyrq, "", width, String.class));
		}
		// The hz total column always comes after every year group.
		colsTmp.add(new DynamicReportBase.ColInfo("hz", "", width, BigDecimal.class));
		
		for (DynamicReportBase.ColInfo c : colsTmp) {
			// Display names are only filled in where none is set. For example, 2023年第一季zz becomes
			// 2023年第一季比上年增长, 2023年第一季bl becomes 2023年第一季比上年增长率, and 2023年第一季 becomes 2023年第一季度.
			if (c.dspName.equals("")) {
				if ("shopName".equals(c.name) || "hz".equals(c.name)) {
					c.dspName = getMessage(String.format("LianSuoHuanBiSumReport.%s", c.name));
				} else {
					// zz is tested before bl, but the year-and-quarter prefix contains neither
					// string, so only the suffix can match.
					if (c.name.indexOf("zz") > -1) {
						c.dspName = String.format("%s比上年增长", c.name.substring(0, c.name.indexOf("zz")));
					} else {
						if (c.name.indexOf("bl") > -1) {
							c.dspName = String.format("%s比上年增长率", c.name.substring(0, c.name.indexOf("bl")));
						} else {
							c.dspName = String.format("%s度", c.name);
						}
					}
				}
			}
		}
		
		return colsTmp;
	}
	
	/**
	 * 取得保存用名字
	 */
	@Override
	protected String getReportSaveName() {
		// Any hyphens produced by the date format are removed, so a date printed as 2024-01-31
		// ends up as 20240131 in the file name.
		return String.format("%s_%s_%s"
				, getMessage("LianSuoSeasonTongBiSumReport.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}
	
	/**
	 * 取得数据源用sql
	 */
	@Override
	protected String getSqlForDataSource() {
		String subSql = "";
		// Each selected name becomes a single-quoted literal, and the literals are joined with
		// commas. For example, shops A and O'Neil give 'A','O''Neil'.
		if (selShopName != null) {
			for (String shopN : selShopName) {
				if (!"".equals(subSql)) subSql += ",";
				// 单引号转义，防止店名破坏SQL
				subSql += String.format("'%s'", shopN == null ? null : shopN.replace("'", "''"));
			}
		}
		// The field shows the quoted list itself, or the YingYeMingXiBaoBiao.qbfd message when no
		// shop is selected.
		if (!"".equals(subSql)) {
			tfShopName.setText(subSql);
		} else {
			tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
		}
		
		String preYear = "";
		String sql = "";
		sql += "SELECT ShopName \n";

		String sqlTmp = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";		
		// This repeats the year query from initColInfo, so the aliases below appear in the same
		// year order as the columns.
		List<Integer> data = executeSqlRetList(sqlTmp);
		
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		
		int width = data.isEmpty() ? A4_PAR_COL_WIDTH : A4_PAR_COL_WIDTH/data.size();
		colsTmp.add(new DynamicReportBase.ColInfo("shopName", "", width, String.class));

		for (Integer yyrq : data) {
			// preYear is the previous calendar year as text; for yyrq 2023 it is "2022".
			preYear = String.format("%s", Integer.valueOf(Integer.valueOf(yyrq) - 1));
			// The year and the quarter both come from YingYeRiQi. Months 1–3, 4–6, 7–9 and 10–12 map to quarters one to four.
			sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END) '%s年第一季' \n", yyrq, yyrq);
			// This line and the next compute the zz value: the quarter's sum for yyrq minus the
			// same quarter's sum for preYear.
			sql += String.format("	,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END) \n", yyrq, month);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END) '%s年第一季zz' \n", preYear, yyrq);
			// The rate is the difference divided by the prior-year sum, times 100, rounded to two
			// places and suffixed with ％. For example, 150 this year against 100 last year gives
			// 50.00％. When the prior-year sum is 0 the result is fixed at 100％, which also avoids
			// dividing by zero. The first year in the list always has prior sums of 0, since no
			// rows exist for the year before it.
			sql += String.format("	,CASE WHEN SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END) = 0 THEN '100％' \n", preYear);
			sql += String.format("	ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END)  \n", yyrq);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END)) \n", preYear);
			sql += String.format("	/ SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END)*100))+'％' END '%s年第一季bl' \n", preYear, yyrq);

			// Quarters two to four repeat the first-quarter pattern with only the month range
			// changed.
			sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END) '%s年第二季' \n", yyrq, yyrq);
			sql += String.format("	,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END) \n", yyrq, month);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END) '%s年第二季zz' \n", preYear, yyrq);
			sql += String.format("	,CASE WHEN SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END) = 0 THEN '100％' \n", preYear);
			sql += String.format("	ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END)  \n", yyrq);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END)) \n", preYear);
			sql += String.format("	/ SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END)*100))+'％' END '%s年第二季bl' \n", preYear, yyrq);

			sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END) '%s年第三季' \n", yyrq, yyrq);
			sql += String.format("	,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END) \n", yyrq, month);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END) '%s年第三季zz' \n", preYear, yyrq);
			sql += String.format("	,CASE WHEN SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END) = 0 THEN '100％' \n", preYear);
			sql += String.format("	ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END)  \n", yyrq);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END)) \n", preYear);
			sql += String.format("	/ SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END)*100))+'％' END '%s年第三季bl' \n", preYear, yyrq);

			sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END) '%s年第四季' \n", yyrq, yyrq);
			sql += String.format("	,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END) \n", yyrq, month);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END) '%s年第四季zz' \n", preYear, yyrq);
			sql += String.format("	,CASE WHEN SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END) = 0 THEN '100％' \n", preYear);
			sql += String.format("	ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END)  \n", yyrq);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END)) \n", preYear);
			sql += String.format("	/ SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END)*100))+'％' END '%s年第四季bl' \n", preYear, yyrq);
		}
		// hz sums ShiShouJinE over all rows of the shop, across every year and quarter.
		sql += "	,SUM(ShiShouJinE) 'hz' \n";
		sql += "FROM XiaoFeiDanEx  \n";
		// "".endsWith(subSql) is true only when subSql is empty, so the IN filter is added only
		// when at least one shop was selected; otherwise every shop is reported.
		if (!"".endsWith(subSql)) {
			sql += String.format("WHERE ShopName IN (%s) \n", subSql);
		}
		// Grouping by ShopID and ShopName gives one row per shop, and rows are sorted by ShopID.
		sql += "GROUP BY ShopID,ShopName \n";
		sql += "ORDER BY ShopID \n";
		
		return sql;
	}
}
