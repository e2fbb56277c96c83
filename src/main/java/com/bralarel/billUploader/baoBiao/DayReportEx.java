package com.bralarel.billUploader.baoBiao;

/**
 * 日营业汇总报表: one row per shop and business day of the chosen year (the day twin of
 * MonthReportEx, which gives it the year parameter and the shop column).
 */
public class DayReportEx extends MonthReportEx {

    @Override
    protected String getFirstColName() {
        return getMessage("day");
    }

    @Override
    protected void initParaInfo() {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("ReportSummary.day"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected String firstColSql() {
        String sql = "ShopID + '_' + ShopName showName\n";
        sql += "       ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq \n";
        return sql;
    }

    @Override
    protected String getGroupStr() {
        String sql = "";
        sql += "GROUP BY ShopID + '_' + ShopName\n";
        sql += "         ,CONVERT(varchar(100), xfd.YingYeRiQi, 23)\n";
        sql += "ORDER BY ShopID + '_' + ShopName ASC\n";
        sql += "         ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) ASC";
        return sql;
    }

    @Override
    protected String getReportSaveName() {
        return getMessage("ReportSummary.day");
    }
}
