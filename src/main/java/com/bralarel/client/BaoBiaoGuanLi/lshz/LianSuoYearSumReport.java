/*
 * Builds a per-shop yearly sales summary with one column for every distinct year found in
 * YingYeRiQi of XiaoFeiDanEx, plus a shop-name column and a total. initColInfo and
 * getSqlForDataSource each run the same distinct-year query. For the values to line up, the column
 * names built by the first must equal the year aliases written by the second. Only the
 * shop-selection controls and the refresh button are laid out.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class LianSuoYearSumReport extends LianSuoSumReportBase {
	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(btnChainStoreSel);
		pb.add(tfShopName);
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		pb.doLayout(panel);
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] {getMessage("LianSuoYearSumReport.reportTitle"), 14});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		String sql = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
		List<Integer> data = executeSqlRetList(sql);
		String yyrq = "";
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The shop name, one column per year and the total share the portrait width, so three
		// years give a divisor of 5.
		int width = A4_PAR_COL_WIDTH / (data.size()+2);
		colsTmp.add(new ColInfo("shopName", "", width, String.class));
		for (Integer nd : data) {
			yyrq = String.format("%s", nd);
			colsTmp.add(new ColInfo(yyrq, "", width, BigDecimal.class));
		}
		colsTmp.add(new ColInfo("hz", "", width, BigDecimal.class));
		
		for (ColInfo c : colsTmp) {
			if (c.dspName.equals("")) {
				if("shopName".equals(c.name)||"hz".equals(c.name)){
					c.dspName = getMessage(String.format("LianSuoYearSumReport.%s", c.name));
				}else{
					// Year columns are labelled with the year number followed by 年度.
					c.dspName = String.format("%s年度", c.name);
				}
			}
		}
		return colsTmp;
	}

	@Override
	protected String getReportSaveName() {
		return  String.format("%s_%s_%s",
				getMessage("LianSuoYearSumReport.saveName"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		String subSql = "";
		if (selShopName != null) {
			for (String shopN : selShopName) {
				if (!"".equals(subSql))
					subSql += ",";
				subSql += String.format("'%s'", shopN.replace("'", "''"));
			}
		}
		if (!"".equals(subSql))
			tfShopName.setText(subSql);
		else
			tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
		String sql = "";
		sql += "SELECT ShopName \n";
		String sqlTmp = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
		List<Integer> data = executeSqlRetList(sqlTmp);
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int width = A4_PAR_COL_WIDTH / (data.size()+2);
		colsTmp.add(new ColInfo("shopName", "", width, String.class));
		for (Integer yyrq : data) {
			// Each year becomes a conditional sum aliased by the year number, which matches the
			// column names built in initColInfo.
			sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) '%s' \n", yyrq, yyrq);
		}
		// The total has no date limit, so it covers every year.
		sql += "	,SUM(ShiShouJinE) 'hz' \n";
		sql += "FROM XiaoFeiDanEx  \n";
		// The shop filter is the only condition here, so it opens with WHERE rather than AND, and
		// it is added only when subSql is non-empty.
		if (!"".endsWith(subSql)) {
			sql += String.format("WHERE ShopName IN (%s) \n", subSql);
		}
		sql += "GROUP BY ShopID,ShopName \n";
		sql += "ORDER BY ShopID \n";
		return sql;
	}
	
}
