/*
 * Builds a per-shop report that sets the chosen month's ShiShouJinE total from XiaoFeiDanEx beside
 * the previous month's total. It adds their difference, a percentage rate and the two months
 * combined. initColInfo names the columns from month. getSqlForDataSource derives the previous
 * month, stepping back a year for January, and writes one grouped query whose aliases follow the
 * same month-based pattern. The shop filter comes from selShopName and is written into tfShopName
 * while the SQL is built, so each query also refreshes that field.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class LianSuoMonthHuanBiSumReport
	extends LianSuoSumReportBase
{

    @Override
    protected void layoutPara(JPanel panel)
    {
        // Shop picker and refresh button go on the first row; addBlankLn starts a second row
        // holding the year and month controls.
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
    protected void initTitleInfo()
    {
        titleInfo.clear();
        titleInfo.add(new Object[] { getMessage("LianSuoMonthHuanBiSumReport.reportTitle"), 14 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        // January wraps to "12" and any other month steps down by one, so "3" gives "2"; only the
        // month number is needed because these names carry no year.
        String preMonth = "";
    	if("1".equals(month)) {
    		preMonth = "12";
    	}
    	else {
    		preMonth = String.format("%s", Integer.valueOf(month) - 1);
    	}
        // Six equal slices of the portrait width: shop, previous month, current month, change,
        // rate and total.
        int width = A4_PAR_COL_WIDTH / 6;
        List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("shopName", "", width, String.class));
        String yyrq = "";
        yyrq = String.format("%s", preMonth);
        colsTmp.add(new ColInfo(yyrq, "", width, BigDecimal.class));
        yyrq = String.format("%s", month);
        colsTmp.add(new ColInfo(yyrq, "", width, BigDecimal.class));
        yyrq = String.format("%szz", month);
        colsTmp.add(new ColInfo(yyrq, "", width, BigDecimal.class));
        yyrq = String.format("%sbl", month);
        colsTmp.add(new ColInfo(yyrq, "", width, String.class));
        colsTmp.add(new ColInfo("hz", "", width, BigDecimal.class));
		for(ColInfo c : colsTmp)
		{
			// Every column here is created with an empty label, so all get one below; a preset
			// label would be left as it is.
			if(!c.dspName.equals(""))
				continue;
			if("shopName".equals(c.name) || 
				"hz".equals(c.name))
			{
				c.dspName = getMessage(String.format("LianSuoHuanBiSumReport.%s", c.name));
			}
			else if(c.name.indexOf("zz") > -1)
			{
				c.dspName = String.format("%s月比上月增长", c.name.substring(0, c.name.indexOf("zz")));
			}
			else if(c.name.indexOf("bl") > -1)
			{
				c.dspName = String.format("%s月比上月增长率", c.name.substring(0, c.name.indexOf("bl")));
			}
			else
			{
				c.dspName = String.format("%s月度", c.name);
			}
		}
        return colsTmp;
    }

    @Override
    protected String getReportSaveName()
    {
        // Joins the message text and the two formatted dates with underscores, then removes every
        // hyphen in the whole string, so dashed dates become runs of digits.
        return String.format("%s_%s_%s", new Object[]
                {
                    getMessage("LianSuoMonthHuanBiSumReport.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()),
                    sdfDate.format(paraJieShuShiJian.getValue())
                }).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource()
    {
        String subSql = "";
        // Builds a comma-separated list of quoted names, so two shops give 'A','B'; a null or
        // empty selection leaves subSql empty.
        if (selShopName != null)
            for (String shopN : selShopName)
            {
                if (!"".equals(subSql))
                {
                    subSql += ",";
                }
                // quotes in shop names are doubled for the SQL literal
                subSql += String.format("'%s'", String.valueOf(shopN).replace("'", "''"));
            }
        if (!"".equals(subSql))
        {
	        tfShopName.setText(subSql);
        }
        else 
        {
        	tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
        }
		String preYear = "";
		String preMonth = "";
		// January is compared with December of the year before: year "2024" with month "1" gives
		// preYear "2023" and preMonth "12", while month "5" keeps the year and gives "4".
		if("1".equals(month))
		{
			preYear = String.format("%s", Integer.valueOf(year)-1);
			preMonth = "12";
		}
		else
		{
			preYear = year;
			preMonth = String.format("%s", Integer.valueOf(month)-1);
		}
        String sql = "";
        sql += "SELECT ShopName \n";
        String sqlTmp = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
        List<Integer> data = executeSqlRetList(sqlTmp);
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int width = A4_PAR_COL_WIDTH / Math.max(1, data.size());
		colsTmp.add(new ColInfo("shopName", "", width, String.class));

        sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) '%s月' \n", preYear, preMonth, preMonth);
        sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) '%s月' \n", year, month, month);
        sql += String.format("	,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) \n", year, month);
        sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) '%szz' \n", preYear, preMonth, month);
        // The rate is '100％' whenever the earlier month sums to zero, even if the current month
        // does too. Otherwise it is (current − earlier) / earlier × 100, rounded to NUMERIC(16,2),
        // turned into text and given '％'; with decimal amounts, 200 then 250 give 25.00％.
        sql += String.format("	,CASE WHEN SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) = 0 THEN '100％' \n", preYear, preMonth);
        sql += String.format("	ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END)  \n", year, month);
        sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END)) \n", preYear, preMonth);
        sql += String.format("	/ SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END)*100))+'％' END '%sbl' \n", preYear, preMonth, month);
        // WHERE keeps only the two months, so hz is the earlier month and the current month added
        // together.
        sql += "	,SUM(ShiShouJinE) 'hz' \n";
        sql += "FROM XiaoFeiDanEx  \n";
        sql += String.format("		WHERE ((DATEPART(yyyy,YingYeRiQi) = %s\n", preYear);
        sql += String.format("		AND DATEPART(mm,YingYeRiQi) = %s)\n", preMonth);
        sql += String.format("		OR (DATEPART(yyyy,YingYeRiQi) = %s\n", year);
        sql += String.format("		AND DATEPART(mm,YingYeRiQi) = %s))\n", month);
        // "".endsWith(s) holds only for an empty s, so the IN filter is added only when shops were
        // chosen.
        if (!"".endsWith(subSql))
        {
            sql += String.format("AND ShopName IN (%s) \n", subSql);
        }
        sql += "GROUP BY ShopID,ShopName \n";
        sql += "ORDER BY ShopID \n";
        return sql;
    }
}
