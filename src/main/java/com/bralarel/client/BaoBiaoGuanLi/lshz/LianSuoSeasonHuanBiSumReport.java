/*
 * Builds a per-shop quarter-over-quarter sales report for one chosen year, as a
 * LianSuoSumReportBase subclass that supplies its layout, title, columns, save name and SQL. The
 * query sums ShiShouJinE from XiaoFeiDanEx per shop for the fourth quarter of the previous year
 * and for each quarter of the chosen year. For quarters one to four it then derives the change
 * from the previous quarter and a percentage rate. initColInfo describes the same fifteen columns,
 * in the same order, as the SELECT list in getSqlForDataSource. Building the SQL also writes the
 * shop filter in use into tfShopName.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase.ColInfo;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 连锁分店季度环比汇总报表
 */
public class LianSuoSeasonHuanBiSumReport  extends LianSuoSumReportBase{
    
    @Override
    protected void layoutPara(JPanel panel) {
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
    protected void initTitleInfo() {
        // Cleared first so that calling this again leaves a single title entry instead of
        // appending a second one.
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("LianSuoSeasonHuanBiSumReport.reportTitle"),14});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Fifteen equal columns share the landscape A4 width; integer division drops any
        // remainder, so the total can fall a few units short of A4_LAN_COL_WIDTH.
        int width = A4_LAN_COL_WIDTH / 15 ;
        colsTmp.add(new ColInfo("shopName", "",Integer.valueOf(width), String.class));
        colsTmp.add(new ColInfo("zeroZero", "",Integer.valueOf(width), BigDecimal.class));
        
        colsTmp.add(new ColInfo("zeroOne", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroOnezz", "",Integer.valueOf(width), BigDecimal.class));
        // The rate columns are String because the query returns them as text with a percent sign,
        // e.g. '25.00％'.
        colsTmp.add(new ColInfo("zeroOnebl", "",Integer.valueOf(width), String.class));
        colsTmp.add(new ColInfo("zeroTwo", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroTwozz", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroTwobl", "",Integer.valueOf(width), String.class));
        colsTmp.add(new ColInfo("zeroThree", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroThreezz", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroThreebl", "",Integer.valueOf(width), String.class));
        colsTmp.add(new ColInfo("zeroFour", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroFourzz", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroFourbl", "",Integer.valueOf(width), String.class));
        colsTmp.add(new ColInfo("hz", "",Integer.valueOf(width), BigDecimal.class));
        // Any column left with an empty display name gets its label from the message key built
        // from its name, e.g. LianSuoSeasonHuanBiSumReport.zeroOnezz.
        for(ColInfo c : colsTmp) {
            if (c.dspName.equals("")) {
                c.dspName =  getMessage(String.format("LianSuoSeasonHuanBiSumReport.%s",c.name));
            }
        }
        return colsTmp;
    }
    
    @Override
    protected String getReportSaveName(){
        // Joins the save-name message and the formatted start and end parameter values with
        // underscores, then removes every hyphen from the whole result, including any in the
        // message text.
        return String.format("%s_%s_%s",getMessage("LianSuoSeasonHuanBiSumReport.saveName"),sdfDate.format(paraKaiShiShiJian.getValue()),sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {
        String subSql = "";
        // Builds a comma-separated list of quoted names, e.g. [A, O'B] becomes 'A','O''B'; a null
        // or empty selection leaves subSql empty, which means no shop filter.
        if (null != selShopName) {
            for (String shopN : selShopName) {
                if (!"".equals(subSql)) {
                    subSql += ",";
                }
                // escape single quotes so shop names can't break the SQL literal
                subSql +=  String.format("'%s'",shopN == null ? null : shopN.replace("'", "''"));
            }
        }
        // The text field shows the exact quoted list used in the filter, or the all-shops message
        // when none is chosen.
        if (!"".equals(subSql)) {
            this.tfShopName.setText(subSql);
        } else {
            this.tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
        }
        // The previous year is needed for the fourth-quarter baseline in ZERO; a year value of Y
        // gives Y-1.
        String preYear = String.format("%s",(Integer.valueOf(year).intValue() - 1));
        String sql = "";
        sql ="SELECT t1.ShopName \n";
        sql +="      ,t1.ZERO '上一度' \n";
        sql +="      ,t1.ONE '第一季度' \n";
        sql +="      ,t1.ONE-t1.ZERO '第一季度比上季度增长' \n";
        // When the previous quarter is zero, the rate is the fixed text '100％'; otherwise it is
        // (current - previous) / previous * 100 rounded to two decimals, e.g. ZERO 200 and ONE 250
        // give 50.00％.
        sql +="      ,CASE WHEN t1.ZERO = 0 THEN '100％' ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (t1.ONE-t1.ZERO) / t1.ZERO *100))+'％' END '第一季度比上季度增长率' \n";
        sql +="      ,t1.TWO '第二季度' \n";
        sql +="      ,t1.TWO-t1.ONE '第二季度比上季度增长' \n";
        sql +="      ,CASE WHEN t1.ONE = 0 THEN '100％' ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (t1.TWO-t1.ONE) / t1.ONE *100))+'％' END '第二季度比上季度增长率' \n";
        sql +="      ,t1.THREE '第三季度' \n";
        sql +="      ,t1.THREE-t1.TWO '第三季度比上季度增长' \n";
        sql +="      ,CASE WHEN t1.TWO = 0 THEN '100％' ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (t1.THREE-t1.TWO) / t1.TWO *100))+'％' END '第三季度比上季度增长率' \n";
        sql +="      ,t1.FOUR '第四季度' \n";
        sql +="      ,t1.FOUR-t1.THREE '第四季度比上季度增长' \n";
        sql +="      ,CASE WHEN t1.THREE = 0 THEN '100％' ELSE CONVERT(VARCHAR(20),CONVERT(NUMERIC(16,2), (t1.FOUR-t1.THREE) / t1.THREE *100))+'％' END '第四季度比上季度增长率' \n";
        // hz covers only the chosen year, so it leaves out the previous-year quarter summed in
        // ZERO.
        sql +="      ,t1.hz \n";
        sql +=" FROM \n";
        sql +="(SELECT ShopName,ShopID  \n";
        // Both the quarter and the year come from
        // YingYeRiQi. This is Oct–Dec of the previous year.
        sql +=String.format("\t,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END) 'ZERO'--'上一度'  \n",preYear);
        sql +=String.format("\t,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END) 'ONE'--'第一季度'  \n",year);
        sql +=String.format("\t,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END) 'TWO'--'第二季度'  \n",year);
        sql +=String.format("\t,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END) 'THREE'--'第三季度'  \n",year);
        sql +=String.format("\t,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s AND DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END) 'FOUR'--'第四季度'  \n",year);
        sql +=String.format("\t,SUM(CASE WHEN DATEPART(yyyy,YingYeRiQi) = %s THEN ShiShouJinE ELSE 0 END) 'hz'  \n",year);
        sql +="FROM XiaoFeiDanEx   \n";
        // Rows are limited to the chosen and previous year, the only two years that any of the
        // sums read.
        sql +=String.format("\t\tWHERE (DATEPART(yyyy,YingYeRiQi) = %s \n",year);
        sql +=String.format("\t\tOR DATEPART(yyyy,YingYeRiQi) = %s) \n",preYear);
        // "".endsWith(subSql) is true only for an empty subSql, so the IN filter is added only
        // when shops were selected.
        if (!"".endsWith(subSql)) {
            sql +=  String.format("AND ShopName IN (%s) \n",subSql);
        }
        // Grouping by ShopID as well keeps shops that share a name in separate rows, and the outer
        // query orders by that ID.
        sql +="\t\tGROUP BY ShopID,ShopName  \n";
        sql +=") t1 ORDER BY t1.ShopID \n";
        return sql;
    }

}
