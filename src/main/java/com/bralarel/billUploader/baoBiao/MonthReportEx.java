/*
 * Builds a monthly summary on top of ReportSummaryEx. Rows are grouped by a shop key (ShopID and
 * ShopName joined by '_') and by the month of the business date, and that key is shown in a new
 * leading column. The expressions in firstColSql and getGroupStr must stay the same.
 */
package com.bralarel.billUploader.baoBiao;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月度报表
 *
 */
public class MonthReportEx extends ReportSummaryEx {

    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    @Override
    protected Map<String, Object> getParaInReoprt() {
        Map<String, Object> paras = super.getParaInReoprt();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        // Only the year of the start value is formatted, so the caption names a year.
        String strKssj = sdf.format(paraKaiShiShiJian.getValue());
        String tips = getMessageSource().getMessage("ReportSummary.tjnf", new String[]{strKssj}, Locale.getDefault());
        paras.put("tongJiRiQi", tips);
        return paras;
    }

    @Override
    protected String getFirstColName() {
        return getMessage("month");
    }

    @Override
    protected void initParaInfo() {
        // Fills titleInfo, which is cleared first so repeated calls add no duplicate lines; its
        // second line shows the tongJiRiQi value set in getParaInReoprt.
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("ReportSummary.month"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected void initTitleInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = super.initColInfo(modInnerPara);

        // Inserting at index 0 shifts the base columns right, so index 1 is now the base's first
        // column.
        colsTmp.add(0, new ColInfo("th", getMessage("ZhangDanMingXi.dangKou"), 45, String.class));
        colsTmp.get(1).width = 80;

        for (ColInfo c : colsTmp) {
            // A peopleNum column is hidden by setting its width to 0, and that width moves to the
            // shop column: if it were 30, the shop column would grow from 45 to 75.
            if (c.name.equals("peopleNum")) {
                ColInfo info = colsTmp.get(0);
                info.width += c.width;
                c.width = 0;
            }
        }

        return colsTmp;
    }

    @Override
    protected String firstColSql() {
        String sql = "ShopID + '_' + ShopName showName\n";
        sql += "       ,DATEPART(MONTH, xfd.YingYeRiQi ) yue \n";
        return sql;
    }

    @Override
    protected String getGroupStr() {
        String sql = "";
        // SQL Server requires every non-aggregated expression selected in firstColSql to appear in
        // this GROUP BY.
        sql += "GROUP BY ShopID + '_' + ShopName\n";
        sql += "         ,DATEPART(MONTH, xfd.YingYeRiQi )\n";
        sql += "ORDER BY ShopID + '_' + ShopName ASC\n";
        sql += "         ,DATEPART(MONTH, xfd.YingYeRiQi ) ASC";
        return sql;
    }

    @Override
    protected String getReportSaveName() {
        return getMessage("ReportSummary.month");
    }

}
