/*
 * Builds the monthly operating-summary report: each row is a calendar month of the business date,
 * with the inherited totals. firstColSql and getGroupStr must use the same DATEPART expression so
 * the selected column is valid under GROUP BY. getParaInReoprt labels the report with the year of
 * the start date.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 月报表
 *
 */
public class MonthReport  extends ReportSummary
{

	@Override
	public String getQXKey()
	{
		return "yingYeFenXi";
	}

	/**
	 * 前台界面的顶部 列明
	 */
	@Override
	protected String getFirstColName()
	{
		return getMessage("month");
	}
	
	/**
	 * 获取需要传入jasperreport的参数
	 */
	@Override
	protected Map<String, Object> getParaInReoprt()
	{
		Map<String, Object> paras = super.getParaInReoprt();
		
		// Only the year of the start date is shown, even when the range crosses into another year.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String strKssj = sdf.format(paraKaiShiShiJian.getValue());
		String tips = getMessageSource().getMessage("ReportSummary.tjnf", new String[]{strKssj});
	    paras.put("tongJiRiQi", tips);
	    return paras;
	}
	
	@Override
	protected String firstColSql()
	{
		String sql = "";
		// Selects the month number of YingYeRiQi, aliased yue, as the first column.
		sql += "       DATEPART(MONTH, xfd.YingYeRiQi ) yue  \n";
		return sql;
	}
	
	/**
	 * 条件
	 */
	@Override
	protected String getFilter()
	{
		return super.getFilter();
	}

	@Override
	protected String getGroupStr()
	{		
        String sql = "";
        // Groups by the expression used in firstColSql and orders the months ascending, so January
        // comes first.
        sql += "GROUP BY DATEPART(MONTH, xfd.YingYeRiQi )  \n";
        sql += "ORDER BY DATEPART(MONTH, xfd.YingYeRiQi ) ASC \n";
        return sql;
	}

	@Override
	protected void initParaInfo()
	{
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("ReportSummary.month"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected void initTitleInfo()
	{
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));	
	}

	@Override
	protected String getReportSaveName()
	{
		return getMessage("ReportSummary.month");
	}
}
