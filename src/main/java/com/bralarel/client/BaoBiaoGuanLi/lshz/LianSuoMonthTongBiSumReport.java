/*
 * Builds a per-shop report that compares one calendar month across every year found in
 * XiaoFeiDanEx, setting each year against the same month of the year before. initColInfo and
 * getSqlForDataSource each query the distinct years. For every year both produce three matching
 * columns: the month's ShiShouJinE sum, the change from the prior year and a percentage rate. A
 * total over all years follows. Column names and SQL aliases are built from the same patterns, so
 * the two methods must change together.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class LianSuoMonthTongBiSumReport
	extends LianSuoSumReportBase
{

    @Override
    protected void layoutPara(JPanel panel)
    {
        // One row holds shop selection, the month control and refresh; no year control is needed
        // because every year is covered.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(btnChainStoreSel);
        pb.add(tfShopName);
        pb.add(monthLbl);
        pb.add(monthOpertion);
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);
    }

    @Override
    protected void initTitleInfo()
    {
        titleInfo.clear();
        titleInfo.add(new Object[] { getMessage("LianSuoMonthTongBiSumReport.reportTitle"), 14 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        // Distinct years in ascending order; each one adds three columns.
        String sql = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
        List<Integer> data = executeSqlRetList(sql);
        String yyrq = "";
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Shop, three columns per year and the total share the landscape width, so three years
        // give 11 columns. With no years the divisor is 2, leaving only shop and total.
        int width = A4_LAN_COL_WIDTH / (data.size() * 3 + 2);
        colsTmp.add(new ColInfo("shopName", "", width, String.class));
        for(Integer nd : data)
        {
	        // For year 2024 and month "3" the names are "2024年3月", "2024年3月zz" and "2024年3月bl",
	        // the same strings getSqlForDataSource uses as aliases.
	        yyrq = String.format("%s年%s月", nd, month);
	        colsTmp.add(new ColInfo(yyrq, "", width, BigDecimal.class));
	        yyrq = String.format("%s年%s月zz", nd, month);
	        colsTmp.add(new ColInfo(yyrq, "", width, BigDecimal.class));
	        yyrq = String.format("%s年%s月bl", nd, month);
	        colsTmp.add(new ColInfo(yyrq, "", width, String.class));
        }
        colsTmp.add(new ColInfo("hz", "", width, BigDecimal.class));
		for(ColInfo c : colsTmp)
		{
			if(!c.dspName.equals(""))
				continue;
			if("shopName".equals(c.name) || 
				"hz".equals(c.name))
			{
				c.dspName = getMessage(String.format("LianSuoHuanBiSumReport.%s", c.name));
			}
			else if(c.name.indexOf("zz") > -1)
			{
				c.dspName = String.format("%s比上年增长", c.name.substring(0, c.name.indexOf("zz")));
			}
			else if(c.name.indexOf("bl") > -1)
			{
				c.dspName = String.format("%s比上年增长率", c.name.substring(0, c.name.indexOf("bl")));
			}
			else
			{
				c.dspName = String.format("%s度", c.name);
			}
		}
        return colsTmp;
    }

    @Override
    protected String getReportSaveName()
    {
        // Message text and the two formatted dates are joined with underscores, and every hyphen
        // is then stripped.
        return String.format("%s_%s_%s", new Object[]
                {
                    getMessage("LianSuoMonthTongBiSumReport.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()),
                    sdfDate.format(paraJieShuShiJian.getValue())
                }).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource()
    {
        String subSql = "";
        // Builds the quoted, comma-separated shop list; a null or empty selection leaves subSql
        // empty.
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
        // The field shows the quoted list, or the all-shops message when none was chosen.
        if (!"".equals(subSql))
        {
	        tfShopName.setText(subSql);
        }
        else 
        {
        	tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
        }
		String preYear = "";
        String sql = "";
        sql += "SELECT ShopName \n";
        String sqlTmp = "SELECT DISTINCT DATEPART(YYYY,YingYeRiQi) YingYeRiQi FROM XiaoFeiDanEx ORDER BY YingYeRiQi";
        List<Integer> data = executeSqlRetList(sqlTmp);
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int width = data.isEmpty() ? A4_PAR_COL_WIDTH : A4_PAR_COL_WIDTH / data.size();
		colsTmp.add(new ColInfo("shopName", "", width, String.class));
		for(Integer yyrq : data)
		{
			// Each year is compared with the year one lower, so 2024 gives 2023.
			preYear = String.format("%s", Integer.valueOf(yyrq)-1);

        	sql += String.format("	,SUM(CASE WHEN DATEPART(YYYY,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) '%s年%s月' \n", yyrq, month, yyrq, month);
			sql += String.format("	,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) \n", yyrq, month);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) '%s年%s月zz' \n", preYear, month, yyrq, month);
			// The years come from this same table, so the earliest year has no data a year earlier
			// and its rate is '100％'. Any year whose previous-year month sums to zero gets '100％'
			// as well.
			sql += String.format("	,CASE WHEN SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) = 0 THEN '100％' \n", preYear, month);
			sql += String.format("	ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END)  \n", yyrq, month);
			sql += String.format("	-SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END)) \n", preYear, month);
			sql += String.format("	/ SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END)*100))+'％' END '%s年%s月bl' \n", preYear, month, yyrq, month);

		}
        sql += "	,SUM(ShiShouJinE) 'hz' \n";
        sql += "FROM XiaoFeiDanEx  \n";
        // Only the month is filtered, so rows from every year for that month are read and hz
        // totals that month across all years.
        sql += String.format("		WHERE DATEPART(mm,YingYeRiQi) = %s\n", month);
        // "".endsWith(s) holds only for an empty s, so the IN clause is added only when shops were
        // selected.
        if (!"".endsWith(subSql))
        {
            sql += String.format("AND ShopName IN (%s) \n", subSql);
        }
        sql += "GROUP BY ShopID,ShopName \n";
        sql += "ORDER BY ShopID \n";
        return sql;
    }
}
