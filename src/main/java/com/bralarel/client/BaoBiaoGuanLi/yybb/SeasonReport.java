/*
 * Builds the quarterly operating-summary report. firstColSql turns each bill's business month into
 * a quarter number 1–4, and getGroupStr groups and orders by the same expression.
 * getDataSourceFromSql runs the query and replaces each quarter number with a localized label
 * before passing the rows to the report. getParaInReoprt labels the report with the year of the
 * start date.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * 季度报表
 *
 */
public class SeasonReport  extends ReportSummary
{

	@Override
	public String getQXKey()
	{
		return "yingYeFenXi";
	}
	
	@Override 
	protected HibernateQueryResultDataSource getDataSourceFromSql()
	{
        // The rows are the query result, edited in place. Column 0 holds the quarter number
        // produced by firstColSql.
        List<Object[]> data = executeSqlRetList(getSqlForDataSource());
        
        for(Object[] objects : data) 
        {
        	Integer season = (Integer)objects[0];
        	
        	// Quarters 1 to 4 are replaced by their localized names. Any other value is left as
        	// the number.
        	switch (season) {
			case 1:
				objects[0] = getMessage("oneSeason");
				break;
			case 2:
				objects[0] = getMessage("twoSeason");
				break;
			case 3:
				objects[0] = getMessage("threeSeason");
				break;
			case 4:
				objects[0] = getMessage("fourSeason");
				break;
			}
		}
        
        HibernateQueryResultDataSource datasource =
		new HibernateQueryResultDataSource(data, getFieldNames());
        return datasource;
	}
	
	@Override
	protected Map<String, Object> getParaInReoprt()
	{
		Map<String, Object> paras = super.getParaInReoprt();
		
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
		// Integer division maps months to quarters. For example, month 5 gives (5-1)/3+1 = 2, and
		// month 12 gives 11/3+1 = 4.
		sql += "       ((DATEPART(MONTH, xfd.YingYeRiQi) - 1) / 3 + 1 ) jd \n";
		return sql;
	}
	@Override
	protected String getGroupStr()
	{		
        String sql = "";
        // Groups by the expression used in firstColSql, so the selected quarter column is valid,
        // and orders the quarters ascending.
        sql += "GROUP BY ((DATEPART(MONTH, xfd.YingYeRiQi) - 1) / 3 + 1 ) \n";
        sql += "ORDER BY ((DATEPART(MONTH, xfd.YingYeRiQi) - 1) / 3 + 1 ) ASC \n";
        return sql;
	}
	
	/**
	 * 前台界面的顶部 列明
	 */
	@Override
	protected String getFirstColName()
	{
		return getMessage("season");
	}
	@Override
	protected void initParaInfo()
	{
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("ReportSummary.season"), 14 });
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
		return getMessage("ReportSummary.season");
	}
}
