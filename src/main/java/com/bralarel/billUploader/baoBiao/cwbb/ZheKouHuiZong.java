/*
 * Builds a per-shop summary report over a chosen date range by filling in the hooks of
 * DynamicReportBase. The parameter panel supplies the start and end dates, and getSqlForDataSource
 * and getReportSaveName both read them. The SQL sums a filtered difference per shop from
 * XiaoFeiDanEx. initTitleInfo, initParaInfo and initColInfo define the printed title, the report
 * parameters and the three output columns.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class ZheKouHuiZong extends DynamicReportBase{

    public ZheKouHuiZong() {
        super();
    }

    @Override
    public String getQXKey() {
        return "yingYeFenXi";
    }

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();

        titleInfo.add(new Object[]{"折扣汇总表",14});
        // The $P{tongJiRiQi} placeholder refers to the report parameter declared in initParaInfo.
        titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});

    }


    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3,0,3,0));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addHorizontalGlue();
        pb.addBlankLn();
        pb.addBlank();pb.addBlank();pb.addBlank();pb.addBlank();pb.addBlank();
        pb.add(btnShaXin);
        pb.doLayout(panel);

        // Selecting index 0 before index 2 makes index 2 a real change from a different entry,
        // even if 2 was already selected.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(2);
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<>();

        // The third column takes the remainder, so all three widths add up exactly to
        // A4_PAR_COL_WIDTH. For example, 100 gives widths 33, 33 and 34.
        int comWidth = A4_PAR_COL_WIDTH/3;

        colsTmp.add(new ColInfo("czdh","店铺编号",comWidth,String.class));
        colsTmp.add(new ColInfo("czsj","店铺名称",comWidth,String.class));
        colsTmp.add(new ColInfo("ye","折扣金额",A4_PAR_COL_WIDTH-comWidth*2, BigDecimal.class));

        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // replace removes every hyphen in the assembled name, including any that sdfDate puts in
        // the two dates.
        return String.format("%s_%s_%s",
                "折扣汇总表",
                sdfDate.format(paraKaiShiShiJian.getValue()),
                sdfDate.format(paraJieShuShiJian.getValue())
        ).replace("-","");
    }

    @Override
    protected String getSqlForDataSource() {
        String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
        String endTime = sdfDate.format(paraJieShuShiJian.getValue());

        String sql = "";
        sql+="SELECT ShopID\n";
        sql+="       ,ShopName\n";
        // A row adds to the sum only when its difference is at least 1 in absolute value. A
        // difference of 0.4 adds 0, while -1.5 adds -1.5.
        sql+="       ,SUM(CASE WHEN ABS(ZheKouE-WeiShu) >= 1 THEN (ZheKouE-WeiShu) ELSE 0 END) AS ZKE\n";
        sql+="FROM XiaoFeiDanEx\n";
        // Together with the next condition, this keeps rows whose day falls between beginTime and
        // endTime, with both end days included.
        sql+=String.format("WHERE DATEDIFF(DAY,'%s',YingYeRiQi) >=0 \n",beginTime);
        sql+=String.format("      AND DATEDIFF(DAY,YingYeRiQi,'%s') >=0\n",endTime);
        sql+="GROUP BY ShopID,ShopName\n";
        return sql;
    }
}
