/*
 * Builds a year-over-year sales report per shop. For every business year found in XiaoFeiDanEx it
 * shows that year's collected total, the change from the previous year and a growth rate, then an
 * all-time total. initColInfo and getSqlForDataSource each query the year list on their own, so
 * the columns match the SELECT only while both calls see the same years. The query applies no date
 * filter.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase.ColInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class LianSuoHuanBiSumReport extends LianSuoSumReportBase
{
	@Override
	protected void layoutPara(JPanel panel)
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(btnChainStoreSel);
		pb.add(tfShopName);
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.doLayout(panel);
	}
	
	@Override
    protected void initTitleInfo()
    {
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("LianSuoHuanBiSumReport.reportTitle"),14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
    }

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		

		// 取得所有营业年份
		String sql = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
		List<Integer> data = executeSqlRetList(sql);
		String yyrq = "";

		// sum table

		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Three columns per year, plus the shop name and hz, share the A4 width; three years give
		// a divisor of 11, and no years give 2.
		int width = A4_PAR_COL_WIDTH / (data.size() * 3 + 2);
		colsTmp.add(new ColInfo("shopName","",width,String.class));

		for (Integer nd : data)
		{
			yyrq = String.format("%s", nd);
			colsTmp.add(new ColInfo(yyrq,"",width,BigDecimal.class));
			yyrq = String.format("%szz", nd);
			colsTmp.add(new ColInfo(yyrq,"",width,BigDecimal.class));
			yyrq = String.format("%sbl", nd);
			colsTmp.add(new ColInfo(yyrq,"",width,String.class));
		}
		colsTmp.add(new ColInfo("hz","",width,BigDecimal.class));

		for(ColInfo c:colsTmp)
		{
			if(c.dspName.equals(""))
			{
				// shopName and hz take message keys. Names containing zz or bl take their first
				// four characters (the year) with a growth or growth-rate caption, and a bare year
				// gets a year caption. A bare year contains neither zz nor bl.
				if("shopName".equals(c.name) || "hz".equals(c.name))
				{
					c.dspName = getMessage(String.format("LianSuoHuanBiSumReport.%s",c.name));
				}
				else if(c.name.indexOf("zz") > -1)
				{
					c.dspName = String.format("%s年比上年增长",c.name.substring(0,4));
				}
				else if(c.name.indexOf("bl") > -1)
				{
					c.dspName = String.format("%s年比上年增长率",c.name.substring(0,4));
				}
				else
				{
					c.dspName = String.format("%s年度",c.name);
				}
			}
		}

		return colsTmp;
	}

	@Override
	protected String getReportSaveName()
	{

		// Built from the inherited date parameters, with every hyphen stripped from the result.
		return String.format("%s_%s_%s",
				getMessage("LianSuoHuanBiSumReport.saveName"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())
				).replace("-", "");
	}

	@Override
    protected String getSqlForDataSource()
    {
		// sum table
		
		String subSql = "";
		if(selShopName != null)
		{
			for (String shopN : selShopName)
			{
				if (!"".equals(subSql))
				{
					subSql += ",";
				}
				subSql += String.format("'%s'", String.valueOf(shopN).replace("'", "''"));
			}
		}

		if (!"".equals(subSql))
			tfShopName.setText(subSql);
		else
		{
			tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
		}
		
		String sql = "";

		sql += "SELECT ShopName \n";

		String sqlTmp = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
		List<Integer> data = executeSqlRetList(sqlTmp);

		List<ColInfo> colsTmp = new Vector<ColInfo>();

		int width = A4_PAR_COL_WIDTH / (data.size() * 3 + 2);
		colsTmp.add(new ColInfo("shopName","",width,String.class));

		for (Integer yyrq : data)
		{
			// Each year adds three values: the year's sum, that sum minus the previous year's sum,
			// and a rate as text.
			sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) '%s' \n", yyrq, yyrq);
			sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END)-SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = CAST('%s' AS INT)-1 THEN ShiShouJinE ELSE 0 END) '%szz' \n",
					yyrq, yyrq, yyrq);
			// 上年为0时增长率记为100％
			sql += String.format("	,CASE WHEN SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = CAST('%s' AS INT)-1 THEN ShiShouJinE ELSE 0 END) = 0 THEN '100％' \n",yyrq);
			// When the previous year sums to zero, the rate is the fixed text 100％, so no division
			// by zero occurs. Otherwise the rate is (current − previous) / previous × 100, rounded
			// to two decimals: 250 after 200 gives 25.00％.
			sql += String.format("	ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) \n",yyrq);
			sql += String.format("	-SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = CAST('%s' AS INT)-1 THEN ShiShouJinE ELSE 0 END)) \n",yyrq);
			sql += String.format("	/ SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = CAST('%s' AS INT)-1 THEN ShiShouJinE ELSE 0 END)*100))+'％' END '%sbl' \n",yyrq,yyrq);
		}
		sql += "	,SUM(ShiShouJinE) 'hz' \n";

		sql += "FROM XiaoFeiDanEx  \n";
		// Only the optional shop filter narrows the rows, so the totals span every year.
		if (!"".endsWith(subSql))
			sql += String.format("WHERE ShopName IN (%s) \n", subSql);
		sql += "GROUP BY ShopID,ShopName \n";
		sql += "ORDER BY ShopID \n";

		return sql;
	}

	
}
