/*
 * Yearly sales summary built on ReportSummary. The first column is the year of YingYeRiQi, rows
 * are grouped and sorted by that year, and the only filter is the time-period SQL on
 * xfd.KaiTaiShiJian. The parameter panel puts store, content and refresh controls on the first
 * line and time controls on the second, and only the first line's controls go to parasForWeb.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;

import javax.swing.JPanel;

/**
 * 年度营业报表
 * 
 * 
 */
public class YearReport extends ReportSummary{

	@Override
	public String getQXKey() {
		return "yingYeFenXi";
	}
	
	@Override
	protected String firstColSql() {
		String sql = "";
		sql += "        DATEPART(Year, xfd.YingYeRiQi) nd \n";
		return sql;
	}

	@Override
	protected String getFilter() {
		// Only the clause from getShiJianDuanSql is used; no date-range, cashier or shop clause is
		// added here.
		return getShiJianDuanSql("xfd.KaiTaiShiJian");
	}

	@Override
	protected String getGroupStr() {
		String sql = "";
		// Grouping and sorting use the same DATEPART expression as firstColSql, so each row is one
		// year, in ascending order.
		sql += "GROUP BY DATEPART(Year, xfd.YingYeRiQi) \n";
		sql += "ORDER BY DATEPART(Year, xfd.YingYeRiQi) ASC \n";
		return sql;
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(contentDspLbl);
		pb.add(opertion);

		
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		pb.add(labTime);
		pb.add(cbTime);
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		pb.doLayout(panel);

		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(contentDspLbl, opertion));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}
	
	@Override
	protected String getFirstColName(){
		return getMessage("year");
	}

	@Override
	protected void initParaInfo(){
		titleInfo.clear();
		// Only the title line is set here, at size 14.
		titleInfo.add(new Object[]{getMessage("ReportSummary.year") , 14});
	}

	@Override
	protected void initTitleInfo(){
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	
	@Override
	protected String getReportSaveName() {
		// The save name is just the title, with no date range in it.
		return getMessage("ReportSummary.year");
	}
}
