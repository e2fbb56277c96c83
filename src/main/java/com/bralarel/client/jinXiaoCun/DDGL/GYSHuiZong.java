/*
 * Builds a supplier summary report on the DynamicReportBase hooks. The panel holds a period
 * selector, start and end dates and a refresh button, and the same controls are listed in
 * parasForWeb. getSqlForDataSource reads the two dates and returns a query with one row per
 * supplier giving ordered amount, matched amount and their ratio. convertData turns the ratio at
 * index 2 into percent text, and initColInfo declares five columns in the query's column order.
 */
package com.bralarel.client.jinXiaoCun.DDGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class GYSHuiZong extends DynamicReportBase
{

    @Override
    public String getQXKey()
    {
        // Returns the same key as GYSMingXi, so both reports share it.
        return "caiGuoRuKu";
    }

    @Override
    protected void createInnerPara()
    {
        // Selecting index 0 first makes the switch to index 2 a real change of selection, so the
        // combo box reports it even when index 2 was already selected.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(2);
    }

    @Override
    protected void layoutPara(JPanel panel)
    {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0,3,0));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // parasForWeb is cleared before refilling so a repeated call does not list the same
        // controls twice; its entries follow the panel's order.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected String getSqlForDataSource()
    {
        // Both dates are formatted with sdfDate and written into the SQL text as quoted literals,
        // so the query depends on that format being one the database accepts.
        String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
        String strEnd = sdfDate.format(paraJieShuShiJian.getValue());

        String sql = "";
        sql += "SELECT gys.SupplierID\n";
        sql += "       ,gys.SupplierName\n";
        // The CASE guards against dividing by zero: an order total of 0 yields a ratio of 0,
        // otherwise e.g. 850 matched over 1000 ordered gives 0.85.
        sql += "       ,CASE WHEN SUM(item.JiBenDanJia * item.JiBenShuLiang) = 0 THEN 0\n";
        sql += "             ELSE SUM(ISNULL(cgd.JinE,0)) / SUM(item.JiBenDanJia * item.JiBenShuLiang) END daoHuoLv\n";
        sql += "       ,SUM(item.JiBenDanJia * item.JiBenShuLiang) dingDanJinE\n";
        sql += "       ,SUM(ISNULL(cgd.JinE,0)) daoHuoJinE\n";
        sql += "FROM ShangPingBianDongDan item\n";
        sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
        sql += "INNER JOIN Supplier gys ON bill.GongYinShuang = gys.PID\n";
        // The subquery sums amounts per ShangPingHao and DingDanHao over bills with RefFlag 'ZC',
        // so each item matches at most one cgd row; items with no match get a NULL amount that
        // ISNULL counts as 0.
        sql += "LEFT JOIN (SELECT itemInner.ShangPingHao\n";
        sql += "                  ,SUM(itemInner.JiBenDanJia * itemInner.JiBenShuLiang) jinE\n";
        sql += "                  ,billInner.DingDanHao \n";
        sql += "           FROM ShangPingBianDongDan itemInner\n";
        sql += "           INNER JOIN CangKuYeWuDan billInner ON itemInner.CangKuYeWuDan = billInner.PID\n";
        sql += "           WHERE billInner.RefFlag = 'ZC'\n";
        sql += "           GROUP BY itemInner.ShangPingHao\n";
        sql += "                    ,billInner.DingDanHao) cgd ON item.ShangPingHao = cgd.ShangPingHao AND cgd.DingDanHao = bill.CangKuYeWuDanID\n";
        // The two DATEDIFF tests keep bills whose KuaiPiaoShiJian falls on or after the start day
        // and on or before the end day, compared in whole days so the time of day does not matter.
        sql += String.format("WHERE DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0\n", strBegin);
        sql += String.format("      AND  DATEDIFF(DAY,bill.KuaiPiaoShiJian,'%s') >= 0\n", strEnd);
        sql += "      AND bill.CangKuYeWuDanLeiXing = 'CGDHD'\n";
        sql += "      AND bill.RefFlag = 'ZC'\n";

        // Grouping by supplier ID and name yields one row per supplier; there is no ORDER BY, so
        // row order is left to the database.
        sql += "GROUP BY gys.SupplierID\n";
        sql += "         ,gys.SupplierName\n";

        return sql;
    }

    @Override
    protected void initTitleInfo()
    {
        titleInfo.clear();
        // The second title line refers to the tongJiRiQi parameter declared in initParaInfo, so
        // the two must keep the same name.
        titleInfo.add(new Object[]{getMessage("GYSHuiZong.title"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<Object[]> convertData(List<Object[]> data) {
        // Rows are changed in place: the ratio at index 2 must be a BigDecimal and becomes text,
        // e.g. 0.85 formats as 85% in the default locale, matching the String type declared for
        // column qgsc.
        NumberFormat nf = NumberFormat.getPercentInstance();
        for(Object[] v : data) {
            BigDecimal daoHuoLv = (BigDecimal)v[2];
            v[2] = nf.format(daoHuoLv);
        }
        return data;
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        List<ColInfo> colsTmp = new Vector<>();
        // Widths add up to exactly A4_PAR_COL_WIDTH: the offsets -30, +60, -10, -10 and -10
        // cancel, and the third column absorbs the remainder of the division; with 800, comWidth
        // is 160 and the widths are 130, 220, 150, 150, 150.
        int comWidth = A4_PAR_COL_WIDTH / 5;

        colsTmp.add(new ColInfo("gysID", getMessage("GYSMingXi.gysID"),
                comWidth - 30, String.class));
        colsTmp.add(new ColInfo("gysName", getMessage("GYSMingXi.gysName"),
                comWidth + 30 + 30, String.class));
        colsTmp.add(new ColInfo("qgsc", getMessage("GYSMingXi.DaoHouLv"),
                A4_PAR_COL_WIDTH - comWidth * 4 - 10, String.class));
        colsTmp.add(new ColInfo("dingDanJinE", getMessage("GYSMingXi.dingDanJinE"),
                comWidth - 10, BigDecimal.class));
        colsTmp.add(new ColInfo("yanShouJinE", getMessage("GYSMingXi.yanShouJinE"),
                comWidth - 10, BigDecimal.class));
        return colsTmp;
    }

    @Override
    protected void initParaInfo()
    {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName()
    {
        // Joins the title and both formatted dates with underscores, then removes every '-' from
        // the whole string, including any in the title.
        return String.format("%s_%s_%s", getMessage("GYSHuiZong.title"), sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

}
