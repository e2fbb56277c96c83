/*
 * Builds a per-shop sales report that splits the collected amount ShiShouJinE into 24 hourly
 * columns plus a total, over a chosen range of business days. It overrides hooks of
 * LianSuoSumReportBase. initTitleInfo fills titleInfo and initColInfo declares the column layout.
 * getReportSaveName builds the export name from the two date parameters. getSqlForDataSource turns
 * the selected shop names and the date range into a SQL Server query, and as a side effect writes
 * the shop filter into tfShopName.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase.ColInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class LianSuoHourSumReport extends LianSuoSumReportBase
{

	@Override
    protected void initTitleInfo()
    {
		// Cleared first so repeated calls replace the title rows instead of appending another
		// copy.
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("LianSuoHourSumReport.reportTitle"),14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
    }

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara )
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// All 26 columns share this width: the shop name, 24 hourly buckets from hour 0 to hour
		// 23, then the total hz.
		int width = 60;
		colsTmp.add(new ColInfo("shopName","",width,String.class));
		colsTmp.add(new ColInfo("zeroZero","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroOne","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroTwo","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroThree","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroFour","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroFive","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroSix","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroSeven","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroEight","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("zeroNine","",width,BigDecimal.class));

		colsTmp.add(new ColInfo("oneZero","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneOne","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneTwo","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneThree","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneFour","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneFive","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneSix","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneSeven","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneEight","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("oneNine","",width,BigDecimal.class));

		colsTmp.add(new ColInfo("twoZero","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("twoOne","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("twoTwo","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("twoThree","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("hz","",width,BigDecimal.class));

		// Every column starts with an empty display name, so each gets a label from the key
		// LianSuoHourSumReport.<name>; zeroOne, for example, looks up
		// LianSuoHourSumReport.zeroOne.
		for(ColInfo c:colsTmp)
		{
			if(c.dspName.equals(""))
			{
				c.dspName = getMessage(String.format("LianSuoHourSumReport.%s",c.name));
			}
		}

		return colsTmp;

	}

	@Override
	protected String getReportSaveName()
	{

		// Joins the save-name prefix and the formatted start and end dates with underscores, then
		// strips every hyphen in the whole string, the prefix included.
		return String.format("%s_%s_%s",
				getMessage("LianSuoHourSumReport.saveName"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())
				).replace("-", "");
	}

	@Override
    protected String getSqlForDataSource()
    {
		// sum table
		String subSql = "";
		// Builds a comma-separated list of quoted names for an IN clause; a null or empty
		// selection leaves subSql empty, which means no shop filter. Single quotes are doubled, so
		// A'B becomes 'A''B', and the selections A and B give 'A','B'.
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
		// 取得时间
		Date beginDay = (Date) paraKaiShiShiJian.getValue();
		Date endDay = (Date) paraJieShuShiJian.getValue();
		// Only the calendar day of each bound is kept, and these strings feed the DATEDIFF filter
		// below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String startDay = sdf.format(beginDay);
		String stopDay = sdf.format(endDay);


		String sql = "";

		sql += "SELECT ShopName \n";
		// DATEPART(hh, ...) yields 0 to 23, so each row lands in exactly one bucket and the
		// buckets add up to hz; the hour comes from JieZhangShiJian while the day filter uses
		// YingYeRiQi.
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 0 AND DATEPART(hh,JieZhangShiJian) < 1  THEN ShiShouJinE ELSE 0 END) '00:00-01:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 1 AND DATEPART(hh,JieZhangShiJian) < 2  THEN ShiShouJinE ELSE 0 END) '01:00-02:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 2 AND DATEPART(hh,JieZhangShiJian) < 3  THEN ShiShouJinE ELSE 0 END) '02:00-03:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 3 AND DATEPART(hh,JieZhangShiJian) < 4  THEN ShiShouJinE ELSE 0 END) '03:00-04:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 4 AND DATEPART(hh,JieZhangShiJian) < 5  THEN ShiShouJinE ELSE 0 END) '04:00-05:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 5 AND DATEPART(hh,JieZhangShiJian) < 6  THEN ShiShouJinE ELSE 0 END) '05:00-06:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 6 AND DATEPART(hh,JieZhangShiJian) < 7  THEN ShiShouJinE ELSE 0 END) '06:00-07:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 7 AND DATEPART(hh,JieZhangShiJian) < 8  THEN ShiShouJinE ELSE 0 END) '07:00-08:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 8 AND DATEPART(hh,JieZhangShiJian) < 9  THEN ShiShouJinE ELSE 0 END) '08:00-09:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 9 AND DATEPART(hh,JieZhangShiJian) < 10  THEN ShiShouJinE ELSE 0 END) '09:00-10:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 10 AND DATEPART(hh,JieZhangShiJian) < 11  THEN ShiShouJinE ELSE 0 END) '10:00-11:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 11 AND DATEPART(hh,JieZhangShiJian) < 12  THEN ShiShouJinE ELSE 0 END) '11:00-12:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 12 AND DATEPART(hh,JieZhangShiJian) < 13  THEN ShiShouJinE ELSE 0 END) '12:00-13:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 13 AND DATEPART(hh,JieZhangShiJian) < 14  THEN ShiShouJinE ELSE 0 END) '13:00-14:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 14 AND DATEPART(hh,JieZhangShiJian) < 15  THEN ShiShouJinE ELSE 0 END) '14:00-15:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 15 AND DATEPART(hh,JieZhangShiJian) < 16  THEN ShiShouJinE ELSE 0 END) '15:00-16:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 16 AND DATEPART(hh,JieZhangShiJian) < 17  THEN ShiShouJinE ELSE 0 END) '16:00-17:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 17 AND DATEPART(hh,JieZhangShiJian) < 18  THEN ShiShouJinE ELSE 0 END) '17:00-18:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 18 AND DATEPART(hh,JieZhangShiJian) < 19  THEN ShiShouJinE ELSE 0 END) '18:00-19:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 19 AND DATEPART(hh,JieZhangShiJian) < 20  THEN ShiShouJinE ELSE 0 END) '19:00-20:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 20 AND DATEPART(hh,JieZhangShiJian) < 21  THEN ShiShouJinE ELSE 0 END) '20:00-21:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 21 AND DATEPART(hh,JieZhangShiJian) < 22  THEN ShiShouJinE ELSE 0 END) '21:00-22:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 22 AND DATEPART(hh,JieZhangShiJian) < 23  THEN ShiShouJinE ELSE 0 END) '22:00-23:00' \n";
		sql += "	,SUM(CASE WHEN DATEPART(hh,JieZhangShiJian) >= 23 AND DATEPART(hh,JieZhangShiJian) < 24  THEN ShiShouJinE ELSE 0 END) '23:00-00:00' \n";
		sql += "	,SUM(ShiShouJinE) 'hz' \n";
		// ShopID is grouped on as well, giving one row per ID and name pair.
		sql += "	,ShopID \n";

		sql += "FROM XiaoFeiDanEx  \n";
		// Both checks are inclusive at day granularity: a row counts when its business day is on
		// or after the start day and on or before the end day, whatever its time.
		sql += String.format("\t\tWHERE DATEDIFF(DAY,'%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY,YingYeRiQi,'%s') >=0 \n", startDay, stopDay);
		// This test is true only for a non-empty subSql, so the IN clause appears only when shops
		// were selected.
		if (!"".endsWith(subSql))
			sql += String.format("AND ShopName IN (%s) \n", subSql);
		sql += "GROUP BY ShopID,ShopName \n";
		sql += "ORDER BY ShopID \n";


		return sql;
	}

	
}
