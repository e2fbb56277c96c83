package com.bralarel.billUploader.baoBiao;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 日营业汇总报表: one row per shop and business day of the chosen year (the day twin of
 * MonthReportEx).
 */
public class DayReportEx extends ReportSummaryEx {

    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    @Override
    protected Map<String, Object> getParaInReoprt() {
        Map<String, Object> paras = super.getParaInReoprt();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String strKssj = sdf.format(paraKaiShiShiJian.getValue());
        paras.put("tongJiRiQi", getMessageSource().getMessage("ReportSummary.tjnf", new String[]{strKssj}, Locale.getDefault()));
        return paras;
    }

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
    protected void initTitleInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = super.initColInfo(modInnerPara);
        colsTmp.add(0, new ColInfo("th", getMessage("ZhangDanMingXi.dangKou"), 45, String.class));
        colsTmp.get(1).width = 80;
        for (ColInfo c : colsTmp) {
            if (c.name.equals("peopleNum")) {
                colsTmp.get(0).width += c.width;
                c.width = 0;
            }
        }
        return colsTmp;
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
