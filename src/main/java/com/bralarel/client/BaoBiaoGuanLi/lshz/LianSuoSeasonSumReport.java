/*
 * Builds a per-shop report of sales for each quarter of one chosen year plus the yearly total, as
 * a LianSuoSumReportBase subclass that supplies its layout, title, columns, save name and SQL.
 * getSqlForDataSource sums ShiShouJinE from XiaoFeiDanEx by shop and splits rows into quarters by
 * month. initColInfo describes the six resulting columns in the same order. Building the SQL also
 * writes the shop filter in use into tfShopName.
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
 * 连锁季度汇总报表
 */
public class LianSuoSeasonSumReport  extends LianSuoSumReportBase {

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
        // Cleared first so that repeated calls leave a single title entry.
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("LianSuoSeasonSumReport.reportTitle"),14});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Six equal columns share the portrait A4 width, and integer division drops any remainder.
        int width = A4_PAR_COL_WIDTH / 6 ;
        colsTmp.add(new ColInfo("shopName", "",Integer.valueOf(width), String.class));
        colsTmp.add(new ColInfo("zeroOne", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroTwo", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroThree", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("zeroFour", "",Integer.valueOf(width), BigDecimal.class));
        colsTmp.add(new ColInfo("hz", "",Integer.valueOf(width), BigDecimal.class));
        // Columns with an empty display name take their label from the message key built from
        // their name, e.g. LianSuoSeasonSumReport.zeroTwo.
        for(ColInfo c : colsTmp) {
            if (c.dspName.equals("")) {
                c.dspName =  getMessage(String.format("LianSuoSeasonSumReport.%s",c.name));
            }
        }
        return colsTmp;
    }
    
    @Override
    protected String getReportSaveName(){
        // Joins the save-name message and the formatted start and end values with underscores,
        // then strips every hyphen from the result.
        return String.format("%s_%s_%s",getMessage("LianSuoSeasonSumReport.saveName"),sdfDate.format(paraKaiShiShiJian.getValue()),sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected String getSqlForDataSource() {
        String subSql = "";
        // Quotes each selected name and doubles any single quote inside it, e.g. O'B becomes
        // 'O''B', then joins the names with commas; no selection leaves subSql empty.
        if (null != selShopName) {
            for (String shopN : selShopName) {
                if (!"".equals(subSql)) {
                    subSql += ",";
                }
                // escape single quotes so shop names can't break the SQL literal
                subSql +=  String.format("'%s'",shopN == null ? null : shopN.replace("'", "''"));
            }
        }
        // Shows the quoted list used in the filter, or the all-shops message when no shop is
        // chosen.
        if (!"".equals(subSql)) {
            this.tfShopName.setText(subSql);
        } else {
            this.tfShopName.setText(getMessage("YingYeMingXiBaoBiao.qbfd"));
        }
        String sql = "";
        sql +="SELECT ShopName \n";
        // The quarter comes from the month of YingYeRiQi, the same date the year filter below uses.
        sql +="\t,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) >= 1 AND DATEPART(mm,YingYeRiQi) <= 3 THEN ShiShouJinE ELSE 0 END) '第一季度' \n";
        sql +="\t,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) >= 4 AND DATEPART(mm,YingYeRiQi) <= 6 THEN ShiShouJinE ELSE 0 END) '第二季度' \n";
        sql +="\t,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) >= 7 AND DATEPART(mm,YingYeRiQi) <= 9 THEN ShiShouJinE ELSE 0 END) '第三季度' \n";
        sql +="\t,SUM(CASE WHEN DATEPART(mm,YingYeRiQi) >= 10 AND DATEPART(mm,YingYeRiQi) <= 12 THEN ShiShouJinE ELSE 0 END) '第四季度' \n";
        // Each month from 1 to 12 falls in exactly one quarter range above, and the WHERE keeps
        // only the chosen year, so hz equals the sum of the four quarter columns.
        sql +="\t,SUM(ShiShouJinE) 'hz' \n";
        sql +="FROM XiaoFeiDanEx  \n";
        sql +=String.format("\t\tWHERE DATEPART(yyyy,YingYeRiQi) = %s\n",year);
        // "".endsWith(subSql) holds only for an empty subSql, so the IN clause appears only when
        // shops were selected.
        if (!"".endsWith(subSql)) {
            sql +=  String.format("AND ShopName IN (%s) \n",subSql);
        }
        // Grouping by ShopID as well as ShopName keeps same-named shops in separate rows, and the
        // result is ordered by that ID.
        sql +="GROUP BY ShopID,ShopName \n";
        sql +="ORDER BY ShopID \n";
        return sql;
    }
}
