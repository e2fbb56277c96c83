/*
 * Builds the week-over-week sales comparison for chain stores: the user picks a date, and the SQL
 * compares the Sunday-to-Saturday week containing it with the week before. getSqlForDataSource
 * first turns the shared shop-name set into a quoted IN list and shows it in the shop field. It
 * then derives the four week-boundary dates from the chosen date and today, and finally sums
 * ShiShouJinE from XiaoFeiDanEx per shop for each week. initColInfo supplies six columns whose
 * display names come from message keys.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class LianSuoWeekHuanBiSumReport extends LianSuoSumReportBase {
	@Override
	protected void layoutPara(JPanel panel) {
		// Only the start-date parameter is shown, relabelled as the current week.
		paraKaiShiShiJian.setEnabled(true);
		paraKaiShiShiJian.getLabel().setText(getMessage("LianSuoWeekHuanBiSumReport.dangqianzhou"));
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(btnChainStoreSel);
		pb.add(tfShopName);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		pb.doLayout(panel);
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] {getMessage("LianSuoWeekHuanBiSumReport.reportTitle"), 14});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Six equal columns share the landscape width.
		int width = A4_LAN_COL_WIDTH / 6;
		colsTmp.add(new ColInfo("shopName", "", width, String.class));
		colsTmp.add(new ColInfo("zeroZero", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroOne", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroOnezz", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("zeroOnebl", "", width, String.class));
		colsTmp.add(new ColInfo("hz", "", width, BigDecimal.class));

		// Columns with an empty display name get one from the message keyed by the column name,
		// e.g. LianSuoWeekHuanBiSumReport.hz.
		for (ColInfo c : colsTmp) {
			if (c.dspName.equals(""))
				c.dspName = getMessage(String.format(
						"LianSuoWeekHuanBiSumReport.%s", c.name));

		}
		return colsTmp;
	}

	@Override
	protected String getReportSaveName() {
		// Hyphens from the formatted dates are stripped from the file name.
		return String.format("%s_%s_%s",
				getMessage("LianSuoWeekHuanBiSumReport.saveName"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		String subSql = "";
		if (selShopName != null) {
			// Each name is single-quoted with its inner quotes doubled, so A and O'B become
			// 'A','O''B'; the set's iteration order decides the order.
			for (String shopN : selShopName) {
				if (!"".equals(subSql))
					subSql += ",";
				subSql += String.format("'%s'", shopN.replace("'", "''"));
			}
		}
		// A non-empty list is shown as it is; otherwise the field shows a message text.
		if (!"".equals(subSql))
			tfShopName.setText(subSql);
		else
			tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
		Calendar now = Calendar.getInstance();
		String benZhouKSSJ = "";
		String benZhouJSSJ = "";
		String preZhouKSSJ = "";
		String preZhouJSSJ = "";
		Date szsj =  (Date) paraKaiShiShiJian.getValue();  //实际统计时间
		Date dqsj =  new Date();  //当前时间
		long  days =  0; //相差天数
		// Formatting and then parsing drops the milliseconds of both dates before they are
		// compared.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			Date d1 = df.parse(df.format(dqsj)); 
			Date d2 = df.parse(df.format(szsj));   
			long diff = d1.getTime() - d2.getTime();  
			// Whole days from the chosen date to now, truncated toward zero: 1.5 days gives 1, and
			// a date in the future gives a negative count.
			days = diff/(1000*60*60*24)  ; 
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		try {
			Integer tians = Integer.valueOf(String.format("%s", days)) ; //相差天数
			
			// current week start/end, then the previous week's start/end
			now.add(Calendar.DAY_OF_MONTH, -tians);
			// Going back tians days from today reaches the chosen day; DAY_OF_WEEK runs from
			// Sunday=1 to Saturday=7, so subtracting it less one moves to that week's Sunday, e.g.
			// Wednesday (4) goes back 3.
			now.add(Calendar.DAY_OF_WEEK, -1 * now.get(Calendar.DAY_OF_WEEK) + 1);
			
			benZhouKSSJ = String.format("%04d-%02d-%02d", now
					.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now
					.get(Calendar.DAY_OF_MONTH));
			
			// From Sunday (1) this adds 6 to reach Saturday, the current week's last day.
			now.add(Calendar.DAY_OF_WEEK, 1 * 7 - now.get(Calendar.DAY_OF_WEEK));
			
			benZhouJSSJ = String.format("%04d-%02d-%02d", now
					.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now
					.get(Calendar.DAY_OF_MONTH));
			
			// From Saturday (7) this moves -7+1-7 = -13 days, landing on the previous week's
			// Sunday.
			now.add(Calendar.DAY_OF_WEEK, -1 * now.get(Calendar.DAY_OF_WEEK) + 1 - 7);
			
			preZhouKSSJ = String.format("%04d-%02d-%02d", now
					.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now
					.get(Calendar.DAY_OF_MONTH));
			
			// Again +6, giving the previous week's Saturday.
			now.add(Calendar.DAY_OF_WEEK, 1 * 7 - now.get(Calendar.DAY_OF_WEEK));
			
			preZhouJSSJ = String.format("%04d-%02d-%02d", now
					.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now
					.get(Calendar.DAY_OF_MONTH));
			
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		String sql = "";
		sql = "SELECT t1.ShopName \n";
		sql += "      ,t1.ZERO '上一周' \n";
		sql += "      ,t1.ONE '当前周' \n";
		sql += "      ,t1.ONE-t1.ZERO '当前周比上一周增长' \n";
		// When the previous week is zero the rate is the fixed 100％ text, which avoids a division
		// by zero; otherwise it is (ONE-ZERO)/ZERO*100 to two decimals, so 80 rising to 100 gives
		// 25.00％.
		sql += "      ,CASE WHEN t1.ZERO = 0 THEN '100％' ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (t1.ONE-t1.ZERO) / t1.ZERO *100))+'％' END '当前周比上一周增长率' \n";
		sql += "      ,t1.hz \n";
		sql += " FROM \n";
		sql += "(SELECT ShopName,ShopID  \n";
		sql += String.format("	,SUM(CASE WHEN DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 THEN ShiShouJinE ELSE 0 END) 'ZERO'--'上一周'  \n", preZhouKSSJ, preZhouJSSJ);
		sql += String.format("	,SUM(CASE WHEN DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 THEN ShiShouJinE ELSE 0 END) 'ONE'--'当前周'  \n", benZhouKSSJ, benZhouJSSJ);
		// hz totals the whole span from the previous Sunday to the current Saturday, that is, both
		// weeks.
		sql += String.format("	,SUM(CASE WHEN DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 THEN ShiShouJinE ELSE 0 END) 'hz'  \n", preZhouKSSJ, benZhouJSSJ);
		sql += "FROM XiaoFeiDanEx   \n";
		// Rows outside the two-week window are dropped before grouping, so each CASE only splits
		// the remaining rows between the weeks.
		sql += String.format("		WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 \n", preZhouKSSJ);
		sql += String.format("		AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 \n", benZhouJSSJ);
		// True only when subSql is non-empty, so no shop filter is added when nothing was
		// selected.
		if (!"".endsWith(subSql)) {
			sql += String.format("AND ShopName IN (%s) \n", subSql);
		}
		sql += "		GROUP BY ShopID,ShopName  \n";
		sql += ") t1 ORDER BY t1.ShopID \n";
		return sql;
	}

}
