/*
 * Builds a per-shop report of ShiShouJinE from XiaoFeiDanEx for one year, split into twelve
 * monthly sums plus a yearly total. initColInfo sets up fourteen equal landscape columns whose
 * labels come from message keys. getSqlForDataSource turns the year field and the selShopName list
 * into one grouped query. While doing so it writes the chosen shops, or the all-shops message,
 * into tfShopName.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class LianSuoMonthSumReport
	extends LianSuoSumReportBase
{

    @Override
    protected void layoutPara(JPanel panel)
    {
        // A single row holds shop selection, the year control and the refresh button, and
        // addBlankLn closes it.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(btnChainStoreSel);
        pb.add(tfShopName);
        pb.add(yearLbl);
        pb.add(yearOpertion);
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
        titleInfo.add(new Object[] { getMessage("LianSuoMonthSumReport.reportTitle"), 14 });
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Fourteen equal slices of the landscape width: shop name, twelve months and the total.
        int width = A4_LAN_COL_WIDTH / 14;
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
        colsTmp.add(new ColInfo("hz", "", width, BigDecimal.class));
        for(ColInfo c : colsTmp)
        {
            // All labels start empty, so each comes from the key LianSuoMonthSumReport. plus the
            // column name, e.g. LianSuoMonthSumReport.zeroOne.
            if(!c.dspName.equals(""))
                continue;
            c.dspName = getMessage(String.format("LianSuoMonthSumReport.%s", c.name));
        }
        return colsTmp;
    }

    @Override
    protected String getReportSaveName()
    {
        // Message text and the two formatted dates are joined with underscores, and every hyphen
        // is then removed.
        return String.format("%s_%s_%s", new Object[]
                {
                    getMessage("LianSuoMonthSumReport.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()),
                    sdfDate.format(paraJieShuShiJian.getValue())
                }).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource()
    {
        String subSql = "";
        // Quotes each selected name and joins them with commas; a null or empty selection leaves
        // subSql empty, which means no shop filter.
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
        // The field shows what the query will filter on, or the all-shops message when nothing was
        // chosen.
        if (!"".equals(subSql))
        {
	        tfShopName.setText(subSql);
        }
        else 
        {
        	tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
        }
        String sql = "";
        sql += "SELECT ShopName \n";
        // Rows are put into months by YingYeRiQi, the same date the year filter below uses.
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 1 THEN ShiShouJinE ELSE 0 END) '1月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 2 THEN ShiShouJinE ELSE 0 END) '2月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 3 THEN ShiShouJinE ELSE 0 END) '3月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 4 THEN ShiShouJinE ELSE 0 END) '4月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 5 THEN ShiShouJinE ELSE 0 END) '5月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 6 THEN ShiShouJinE ELSE 0 END) '6月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 7 THEN ShiShouJinE ELSE 0 END) '7月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 8 THEN ShiShouJinE ELSE 0 END) '8月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 9 THEN ShiShouJinE ELSE 0 END) '9月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 10 THEN ShiShouJinE ELSE 0 END) '10月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 11 THEN ShiShouJinE ELSE 0 END) '11月' \n";
        sql += "	,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) = 12 THEN ShiShouJinE ELSE 0 END) '12月' \n";
        // A shop appears only if it has rows in the chosen year, so each month column is at least
        // 0 through ELSE 0, and hz equals the twelve month columns added up.
        sql += "	,SUM(ShiShouJinE) 'hz' \n";
        sql += "FROM XiaoFeiDanEx  \n";
        // year is placed in the SQL unquoted, so it has to be a bare number such as 2024.
        sql += String.format("		WHERE DATEPART(yyyy,YingYeRiQi) = %s\n", year);
        // "".endsWith(s) is true only for an empty s, so the IN filter appears only when shops
        // were selected.
        if (!"".endsWith(subSql))
        {
            sql += String.format("AND ShopName IN (%s) \n", subSql);
        }
        // Grouping on ShopID as well as ShopName keeps shops that share a name on separate rows
        // and lets the result sort by ID.
        sql += "GROUP BY ShopID,ShopName \n";
        sql += "ORDER BY ShopID \n";
        return sql;
    }
}
