/*
 * Builds a per-bill supplier report on the DynamicReportBase hooks, adding an optional supplier
 * filter to the date range. createInnerPara must build paraGys before layoutPara places it and
 * getSqlForDataSource reads it. The query returns one row per supplier and bill, with the bill ID
 * inserted at index 2, which shifts the ratio to index 3 for convertData and adds a billID column
 * to initColInfo. When no supplier is chosen, the filter is left out and all suppliers are
 * reported.
 */
package com.bralarel.client.jinXiaoCun.DDGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.Supplier;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Obj;

import java.awt.Insets;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
* description:供应商明细表
*/
public class GYSMingXi extends DynamicReportBase
{
    /**
     * Input built from the GongYinShuang attribute's metadata; its value is read as a Supplier or
     * null.
     */
    private ParaForInputBase paraGys;

    @Override
    public String getQXKey()
    {
        return "caiGuoRuKu";
    }

    @Override
    protected void createInnerPara()
    {
        // paraGys is created here from the CangKuYeWuDan object's GongYinShuang attribute, so the
        // input uses the same attribute that the query joins to Supplier.
        Obj obj = getIwd().getObjByName("CangKuYeWuDan");
        paraGys = this.createParaForInput(obj.getAttrByName("GongYinShuang"));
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
        pb.addHorizontalGlue();

        // The supplier input and the refresh button sit on a second row below the period and date
        // controls.
        pb.addBlankLn();
        pb.add(paraGys.getLabel());
        pb.add(paraGys.getComponent());
        pb.addBlank();
        pb.addBlank();
        pb.addBlank();

        pb.add(btnShaXin);
        pb.doLayout(panel);

        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(paraGys));
        parasForWeb.add(new ParaForWeb(btnShaXin));

        // jiLians is cleared and given the keys cbDaLei and cbXiaoLei with empty values each time
        // the panel is laid out.
        jiLians.clear();
        jiLians.put("cbDaLei","");
        jiLians.put("cbXiaoLei","");
    }

    @Override
    protected String getSqlForDataSource()
    {
        String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
        String strEnd = sdfDate.format(paraJieShuShiJian.getValue());

        String sql = "";
        sql += "SELECT gys.SupplierID\n";
        sql += "       ,gys.SupplierName\n";
        sql += "       ,bill.CangKuYeWuDanID\n";
        // The ratio is computed per bill here, because bill.CangKuYeWuDanID is also in GROUP BY; a
        // bill with a zero order total shows 0.
        sql += "       ,CASE WHEN SUM(item.JiBenDanJia * item.JiBenShuLiang) = 0 THEN 0\n";
        sql += "             ELSE SUM(ISNULL(cgd.JinE,0)) / SUM(item.JiBenDanJia * item.JiBenShuLiang) END daoHuoLv\n";
        sql += "       ,SUM(item.JiBenDanJia * item.JiBenShuLiang) dingDanJinE\n";
        sql += "       ,SUM(ISNULL(cgd.JinE,0)) daoHuoJinE\n";
        sql += "FROM ShangPingBianDongDan item\n";
        sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
        sql += "INNER JOIN Supplier gys ON bill.GongYinShuang = gys.PID\n";
        sql += "LEFT JOIN (SELECT itemInner.ShangPingHao\n";
        sql += "                  ,SUM(itemInner.JiBenDanJia * itemInner.JiBenShuLiang) jinE\n";
        sql += "                  ,billInner.DingDanHao \n";
        sql += "           FROM ShangPingBianDongDan itemInner\n";
        sql += "           INNER JOIN CangKuYeWuDan billInner ON itemInner.CangKuYeWuDan = billInner.PID\n";
        sql += "           WHERE billInner.RefFlag = 'ZC'\n";
        sql += "           GROUP BY itemInner.ShangPingHao\n";
        sql += "                    ,billInner.DingDanHao) cgd ON item.ShangPingHao = cgd.ShangPingHao AND cgd.DingDanHao = bill.CangKuYeWuDanID\n";
        sql += String.format("WHERE DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0\n", strBegin);
        sql += String.format("      AND  DATEDIFF(DAY,bill.KuaiPiaoShiJian,'%s') >= 0\n", strEnd);
        sql += "      AND bill.CangKuYeWuDanLeiXing = 'CGDHD'\n";
        sql += "      AND bill.RefFlag = 'ZC'\n";

        // A null value means no supplier was chosen, so no PID condition is added and every
        // supplier appears; the %d format needs getPID to return an integral type.
        Supplier gys = (Supplier)paraGys.getValue();
        if(gys != null)
        {
            sql += String.format("      AND gys.PID = %d\n", gys.getPID());
        }

        // Adding bill.CangKuYeWuDanID to the grouping gives one row per supplier and bill, sorted
        // by supplier ID and then bill ID.
        sql += "GROUP BY gys.SupplierID\n";
        sql += "         ,gys.SupplierName\n";
        sql += "         ,bill.CangKuYeWuDanID \n";

        sql += "ORDER BY gys.SupplierID ASC\n";
        sql += "         ,bill.CangKuYeWuDanID ASC\n";

        return sql;
    }

    @Override
    protected void initTitleInfo()
    {
        titleInfo.clear();
        titleInfo.add(new Object[]{getMessage("GYSMingXi.title"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<Object[]> convertData(List<Object[]> data)
    {
        NumberFormat nf = NumberFormat.getPercentInstance();
        for(Object[] v : data) {
            // Index 3 holds the ratio because the bill ID occupies index 2; e.g. 0.5 becomes 50%
            // in the default locale.
            BigDecimal daoHuoLv = (BigDecimal)v[3];
            v[3] = nf.format(daoHuoLv);
        }
        return data;
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        List<ColInfo> colsTmp = new Vector<>();
        // Six columns share A4_PAR_COL_WIDTH: the offsets -30, +70, -10, -10, -10 and -10 cancel,
        // and the fourth column takes the division remainder; with 800, comWidth is 133 and the
        // widths are 103, 203, 123, 125, 123, 123, summing to 800.
        int comWidth = A4_PAR_COL_WIDTH / 6;

        colsTmp.add(new ColInfo("gysID", getMessage("GYSMingXi.gysID"),
                comWidth - 30, String.class));
        colsTmp.add(new ColInfo("gysName", getMessage("GYSMingXi.gysName"),
                comWidth + 30 + 40, String.class));
        colsTmp.add(new ColInfo("billID", getMessage("GYSMingXi.billID"),
                comWidth - 10, String.class));
        colsTmp.add(new ColInfo("qgsc", getMessage("GYSMingXi.DaoHouLv"),
                A4_PAR_COL_WIDTH - comWidth * 5 - 10, String.class));
        colsTmp.add(new ColInfo("dingDanJinE", getMessage("GYSMingXi.dingDanJinE"),
                comWidth - 10, BigDecimal.class));
        colsTmp.add(new ColInfo("yanShouJinE", getMessage("GYSMingXi.yanShouJinE"),
                comWidth - 10, BigDecimal.class));
        return colsTmp;
    }

    @Override
    protected void initParaInfo()
    {
        // tongJiRiQi is the parameter that the second title line refers to in initTitleInfo.
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName()
    {
        // The supplier filter is not part of the name, so runs over the same dates with different
        // suppliers produce the same file name.
        return String.format("%s_%s_%s", getMessage("GYSMingXi.title"), sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

}
