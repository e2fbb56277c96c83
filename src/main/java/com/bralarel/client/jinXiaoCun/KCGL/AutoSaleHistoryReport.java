/*
 * Builds a report of goods deducted automatically by sales, for one shop and a chosen date range,
 * either one row per sale line or summed per goods item. The summary checkbox is created in
 * createInnerPara and added to the viewer toolbar in addComp2Toolbar. Both initColInfo and
 * getSqlForDataSource branch on that checkbox, so it must exist before either runs, and the two
 * must agree on the column set. The query joins two deduction sources with UNION ALL: goods linked
 * to the sold item through CaiPYiWuP, and goods linked to one sale unit through DanWeiYiWuP.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;

import net.sf.jasperreports.swing.JRViewerToolbar;

public class AutoSaleHistoryReport extends DynamicReportBase {
    @Override
    public String getQXKey() {
        return "kuCunFenXi";
    }

    @Override
    protected Boolean checkOnlyOneShop() {
        return true;
    }

    private JCheckBox cbxShowSummary;
    @Override
    protected void createInnerPara() {
        // Selecting index 0 first makes the move to index 2 a real change, so combo box listeners
        // fire even if index 2 was already selected.
        cbShiJianDuan.setSelectedIndex(0);
        cbShiJianDuan.setSelectedIndex(2);
        cbxShowSummary = crtJCheckBox(null, this.getMessage("AutoSaleHistoryReport.SummaryGoods"));
    }

    @Override
    protected void initParaInfo() {
        // The second title row is a JasperReports parameter expression, filled from the tongJiRiQi
        // parameter declared in initTitleInfo.
        this.titleInfo.clear();
        titleInfo.add(new Object[]{this.getMessage("AutoSaleHistoryReport.title"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected void initTitleInfo() {
        this.paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // The dash removal runs on the whole formatted name, so it strips dashes from the
        // formatted dates and from the title text alike.
        return String.format("%s_%s_%s", this.getMessage("AutoSaleHistoryReport.title"),
            sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // In detail mode the eight widths sum to A4_PAR_COL_WIDTH - 10, because the order-number
        // column takes the space the others leave. In summary mode width is a quarter of the page,
        // and the four columns sum to 4 * width - 30.
        int width = A4_PAR_COL_WIDTH / 8;
        colsTmp.clear();
        if(cbxShowSummary.isSelected()){
            width = A4_PAR_COL_WIDTH / 4;
            colsTmp.add(new ColInfo("wpbh", "", width - 10, String.class));
            colsTmp.add(new ColInfo("bpmc", "", width + 20, String.class));
            colsTmp.add(new ColInfo("dw", "", width - 20, String.class));
            colsTmp.add(new ColInfo("xssl", "", width - 20, BigDecimal.class));
        }
        else {
            colsTmp.add(new ColInfo("wpbh", "", width - 10, String.class, true));
            colsTmp.add(new ColInfo("bpmc", "", width + 20, String.class));
            colsTmp.add(new ColInfo("dw", "", width - 20, String.class));
            colsTmp.add(new ColInfo("xssl", "", width - 20, BigDecimal.class));
            colsTmp.add(new ColInfo("xsdh", "", A4_PAR_COL_WIDTH - 7 * width + 20, String.class));
            colsTmp.add(new ColInfo("xsrq", "", width, String.class));
            colsTmp.add(new ColInfo("xsck", "", width, String.class));
            colsTmp.add(new ColInfo("xsbm", "", width, String.class));
        }
        for (ColInfo c : colsTmp){
            // Display names come from message keys "AutoSale.<name>", for example "AutoSale.xssl".
            c.dspName = this.getMessage(String.format("AutoSale.%s", c.name));
        }
        return colsTmp;
    }

    @Override
    protected String getSqlForDataSource() {
        String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
        String strEnd = sdfDate.format(paraJieShuShiJian.getValue());

        String sql = "";
        if(cbxShowSummary.isSelected()){
            // The summary wraps the whole detail union as a derived table and sums sl per goods
            // and unit. Order, date, warehouse and department columns are dropped, matching the
            // four summary columns.
            sql = "SELECT temp.GoodsID, temp.GoodsName, temp.DanWei, SUM(temp.sl) sl\n";
            sql += "FROM (\n";
            sql += getAutoSaleGoodsInfoSql(strBegin, strEnd);
            sql += ") AS temp\n";
            sql += "GROUP BY temp.GoodsID, temp.GoodsName, temp.DanWei\n";
            sql += "ORDER BY temp.GoodsID ASC\n";
        }
        else {
            sql = getAutoSaleGoodsInfoSql(strBegin, strEnd);
            // The ordering is appended after the last branch of the union returned by
            // getAutoSaleGoodsInfoSql.
            sql += "ORDER BY wp.GoodsID ASC\n";
        }
        return sql;
    }


    /**
     * Picks which sale lines both branches read: Subed = 1 when true, Subed = 0 (or NULL) when
     * false. It is initialised to true.
     */
    private boolean isSubed = true;
    // 自动扣减的销售物品明细：默认单位扣减 + 单位物品扣减
    private String getAutoSaleGoodsInfoSql(String strBegin, String strEnd) {
        String sql = "--默认单位扣减\n";
        sql += "SELECT  wp.GoodsID \n";
        sql += "       ,wp.GoodsName \n";
        sql += "       ,cpwp.DanWei \n";
        // Quantity is NoBillingAmount when positive, otherwise XiaoFeiShuLiang, times DanWeiBiLv
        // times cpwp.ShuLiang. For example, 0, 3, 2 and 0.5 give 3 * 2 * 0.5 = 1.5.
        sql += "       ,CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0  \n";
        sql += "             THEN ISNULL(xfcp.NoBillingAmount,0) \n";
        sql += "             ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang sl \n";
        sql += "        \n";
        sql += "       ,xfd.XiaoFeiDanID \n";
        sql += "       ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq \n";
        //取部门或仓库
        //单位物品有仓库的就直接取仓库
        sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN '' \n";
        // The four CASEs below share one priority. First, a department deduction set on cpwp.
        // Next, a warehouse set on cpwp. Next, cpbm.AutoSubBuMen. Last, the sale line's own
        // warehouse ck.
        sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN cpwp.WarehouseName \n";
        sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN '' \n";
        sql += "             ELSE ck.WarehouseName END WarehouseName  \n";
        sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN cpwp.DepartmentName \n";
        sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN '' \n";
        sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN bm.DepartmentName \n";
        sql += "             ELSE '' END DepartmentName               \n";
        sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN NULL \n";
        sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN cpwp.AutoSubWarehouse \n";
        sql += "             WHEN ISNULL(cpbm.AutoSubBuMen,0) = 1 THEN NULL \n";
        sql += "             ELSE ck.PID END AutoSubWarehouse  \n";
        sql += "              \n";
        sql += "       ,CASE WHEN ISNULL(cpwp.SubBuMen,0) = 1 THEN cpwp.AutoSubBuMen \n";
        sql += "             WHEN cpwp.WarehouseName IS NOT NULL THEN bm.PID \n";
        // Unlike the three CASEs above, this third branch tests cpbm.RenShiBuMen rather than
        // cpbm.AutoSubBuMen.
        sql += "             WHEN cpbm.RenShiBuMen IS NOT NULL THEN cpbm.RenShiBuMen \n";
        sql += "             ELSE bm.PID END AutoSubBuMem     \n";
        // The flag comes from cpwp first, then from the sale line, then defaults to 0.
        sql += "       ,ISNULL(cpwp.SubBuMen, ISNULL(xfcp.SubBuMen, 0)) SubBuMem   \n";
        sql += "FROM XiaoFeiCaiPingEx xfcp \n";
        sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID \n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON xl.PID = cp.XiaoLei \n";
        sql += "INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += sqlHelper.addBillShopFillterSql(null).toString();
        sql += "LEFT JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID \n"; // 要根据商店过滤折耗仓库
        sql += sqlHelper.addShopFillterSql(null, "ck.ShopID", "ck.ShopName");
        // Being an INNER JOIN, this drops sale lines whose ChuPingBuMen matches no Prn_Department
        // name.
        sql += "INNER JOIN Prn_Department cpbm ON cpbm.Name = xfcp.ChuPingBuMen \n";
        //部门ID设置，根据利润部门设置关系自动设置
        if(spring.getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false)){
            // With the global setting on, bm comes from the sale line's department id. Otherwise
            // bm is matched by comparing the DaiLei name with the department name.
            sql += "LEFT JOIN Department bm ON xfcp.AutoSubBuMem = bm.PID  \n";
            sql += sqlHelper.addShopFillterSql(null, "bm.ShopID", "bm.ShopName");
        }
        else {
            sql += "LEFT JOIN Department bm ON dl.CaiPingDaiLeiName = bm.DepartmentName  \n"; // 要根据商店过滤部门
            sql += sqlHelper.addShopFillterSql(null, "bm.ShopID", "bm.ShopName");
        }
        //单位物品表
        sql += "INNER JOIN \n";
        // The subquery attaches warehouse and department names to each CaiPYiWuP row. Its ck and
        // bm aliases are local to it. Because the join is INNER, sold items without CaiPYiWuP rows
        // yield nothing in this branch.
        sql += "(SELECT ck.WarehouseName,bm.DepartmentName,cpwp.* FROM CaiPYiWuP cpwp \n";
        sql += "LEFT JOIN Warehouse ck ON ck.PID=cpwp.AutoSubWarehouse \n";
        sql += sqlHelper.addShopFillterSql(null, "ck.ShopID", "ck.ShopName");
        sql += "LEFT JOIN Department bm ON bm.PID=cpwp.AutoSubBuMen\n";
        sql += sqlHelper.addShopFillterSql(null, "bm.ShopID", "bm.ShopName");
        sql += "                           ) cpwp ON cpwp.CaiP = cp.PID \n";
        //物品表
        sql += "INNER JOIN Goods wp ON cpwp.Wup = wp.PID\n";
        //销售时间
        sql += sqlHelper.addBillDateFilterSql(null);
        //是否处理过
        if(isSubed)
            sql += "      AND ISNULL(xfcp.Subed,0) = 1\n";
        else
            sql += "      AND ISNULL(xfcp.Subed,0) = 0\n";
        // Unless the global setting allows negative quantities, rows whose computed quantity is
        // zero or below are dropped. This setting is read from QJCSInMemManager, while the one
        // above is read through spring.getQjcsManager().
        if(!QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPingShuLiangNengShuFuShu,false))
            sql += "      AND CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n"
            +      "             THEN ISNULL(xfcp.NoBillingAmount,0)\n"
            +      "             ELSE xfcp.XiaoFeiShuLiang END * xfcp.DanWeiBiLv * cpwp.ShuLiang > 0\n";
        // Lines sold in a unit that has its own DanWeiYiWuP goods for the same item are counted
        // only by the second branch, so they are not counted twice.
        sql += "      AND xfcp.DanWei NOT IN(SELECT cpdwjg.DanWeiMing\n"; //过滤掉设置单位物品的多单位
        sql += "                             FROM DanWeiYiWuP dwwp\n";
        sql += "                             INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.PID = dwwp.CaiPDanWei\n";
        sql += "                             INNER JOIN CaiPing cpT ON cpT.PID = cpdwjg.CaiP\n";
        sql += "                             WHERE cpT.PID = cp.PID\n";//等于自身的情况。可能一条订单下多个商品，且设置多单位的情况
        sql += "                             )  --过滤掉设置单位物品的多单位\n";

        // UNION ALL keeps duplicate rows. Both branches must keep the same eleven columns in the
        // same order.
        sql += "UNION ALL\n";
        sql += "--单位物品扣减\n";
        sql += "SELECT wp.GoodsID\n";
        sql += "       ,wp.GoodsName\n";
        sql += "       ,dwwp.DanWei\n";
        // For example, if the sold unit matches and 2 are sold with dwwp.ShuLiang 3, sl is 6. A
        // line sold in another unit gives 0.
        sql += "       ,CASE WHEN xfcp.DanWei = cpdwjg.DanWeiMing\n"; //如果销售单位等于设定单位，取数量
        sql += "             THEN CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n";
        sql += "                       THEN ISNULL(xfcp.NoBillingAmount,0)\n";
        sql += "                       ELSE xfcp.XiaoFeiShuLiang END\n";
        sql += "             ELSE 0\n";//销售单位不等于设定单位，数量为零
        sql += "             END * dwwp.ShuLiang sl\n";

        sql += "       ,xfd.XiaoFeiDanID\n";
        sql += "       ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) yyrq\n";
        //单位物品有仓库的就直接取仓库
        sql += "       ,ck.WarehouseName\n";
        // This branch has no department name, so the column is always NULL.
        sql += "       ,NULL DepartmentName \n";

        sql += "       ,xfcp.AutoSubWarehouse\n";
        sql += "       ,xfcp.AutoSubBuMem\n";
        sql += "       ,ISNULL(xfcp.SubBuMen, 0) SubBuMem\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += sqlHelper.addBillShopFillterSql(null).toString();//过滤店铺
        //销售时间
        sql += sqlHelper.addBillDateFilterSql(null);
        // Being an INNER JOIN, this keeps only sale lines whose AutoSubWarehouse matches a
        // Warehouse row. Unlike the first branch, no shop filter is applied to ck.
        sql += "INNER JOIN Warehouse ck ON xfcp.AutoSubWarehouse = ck.PID\n";
        //销售时间
        sql += sqlHelper.addBillDateFilterSql(null);
        sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        // Each sale line fans out to every unit row of its item and every goods item linked to
        // that unit. The CASE zeroes the rows for units other than the sold one.
        sql += "INNER JOIN CPDanWeiJiaGe cpdwjg ON cpdwjg.CaiP = cp.PID\n";
        sql += "INNER JOIN DanWeiYiWuP dwwp ON dwwp.CaiPDanWei = cpdwjg.PID\n";
        sql += "INNER JOIN Goods wp ON dwwp.Wup = wp.PID\n";
        //销售时间
        sql += sqlHelper.addBillDateFilterSql(null);
        //是否处理过
        if(isSubed)
            sql += "      AND ISNULL(xfcp.Subed,0) = 1\n";
        else
            sql += "      AND ISNULL(xfcp.Subed,0) = 0\n";

        // This drops the zeroed rows for other units. Because the test is <> 0, negative
        // quantities pass here whatever the negative-quantity setting.
        sql += "      AND CASE WHEN xfcp.DanWei = cpdwjg.DanWeiMing\n"
                    +      "             THEN CASE WHEN ISNULL(xfcp.NoBillingAmount,0) > 0 \n"
                    +      "                       THEN ISNULL(xfcp.NoBillingAmount,0)\n"
                    +      "                       ELSE xfcp.XiaoFeiShuLiang END\n"
                    +      "             ELSE 0\n"
                    +      "             END * dwwp.ShuLiang <> 0 \n";

        return sql;
    }


    @Override
    protected void addComp2Toolbar(JRViewerToolbar toolbar) {
        super.addComp2Toolbar(toolbar);
        // The checkbox is appended after the toolbar parts added by the base class.
        toolbar.add(cbxShowSummary);
    }
}
