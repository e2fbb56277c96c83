/*
 * Builds the daily summary SQL in a fixed order: the first column (business date as yyyy-mm-dd
 * through CONVERT style 23), base fields, end fields, joins, a fixed WHERE clause, the filter and
 * the grouping. Every hook except getFirstColName returns "" by default, and the WHERE clause
 * refers to alias xfd, so a subclass must supply a FROM that defines it.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;

/**
 * 日汇总表
 *
 */
public abstract class ReportSummary extends DynamicReportBase{

	@Override
	protected String getSqlForDataSource() {
		String sql = "\n";
		sql += "SELECT  \n";
		
		sql += firstColSql();
		sql += getBaseField();
		sql += getEndField();

		sql += connetTableSql();
		sql += "WHERE xfd.JieZhangFangShi IS NOT NULL AND xfd.JieZhangFangShi <> 'LJZ' \n";
		sql += getFilter();
		sql += getGroupStr();
		
		return sql;
	}
	
	protected String connetTableSql() {
		return "";
	}

	protected String firstColSql() {
		String sql = "";
		sql += "       CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq \n";
		return sql;
	}

	protected String getBaseField() {
		return "";
	}
	
	protected String getEndField() {
		return "";
	}
	
	protected String getFilter() {
		return "";
	}	

	protected String getGroupStr() {
		return "";
	}	
	
	protected abstract String getFirstColName();
	
	/**
	 * Maps a name's length to a width band: for example 3 characters give 1, 10 give 3 and 13 give
	 * 4. Null is treated as empty and gives 1.
	 */
	protected int getColLenByName(String name) {
		if (isNull(name))
			name = "";
		
		if (name.length() > 12)
			return 4;
		
		if (name.length() > 8)
			return 3;
		
		if (name.length() > 4)
			return 2;
		
		return 1;
	}
}
