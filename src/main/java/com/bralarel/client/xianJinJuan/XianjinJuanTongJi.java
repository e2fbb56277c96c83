/*
 * Builds a coupon-usage report screen on top of DynamicReportBase. It creates two extra combo
 * boxes, one for statistic mode and one for usage state, and lays them out next to the inherited
 * date-range controls. It then supplies the SQL, the columns and the title to the base class. The
 * statistic-mode index drives both getSqlForDataSource and initColInfo, so the query and the
 * column list always match: index 0 gives the eleven-column detail listing and any other index
 * gives the seven-column per-type summary. createInnerPara has to run before layoutPara and before
 * the SQL and column methods, because they read the components it creates.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 代金券使用统计
 */
public class XianjinJuanTongJi extends DynamicReportBase {

    private JLabel labShiYongQingkuang;
    /**
     * Usage-state filter, which only getSqlForDataSourceMX reads; that method compares the
     * selected item against translated message texts, so the keys used here and there must stay
     * the same.
     */
    private JComboBox cbxShiYongQingkuang;
    /**
     * Index 0 means detail and index 1 means summary; getSqlForDataSource and initColInfo both
     * branch on this index.
     */
    private JComboBox cbxTongJiFangShi;
    private JLabel labTongJiFangShi;

    @Override
    protected void createInnerPara() {
        labTongJiFangShi = new JLabel(getMessage("XianjinJuanTongJi.tjfs"));
        labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labTongJiFangShi, ParaForInputBase.fixSizeForLable);

        //统计方式：明细、汇总
        cbxTongJiFangShi = new JComboBox();
        cbxTongJiFangShi.addItem(getMessage("XianjinJuanTongJi.mx"));
        cbxTongJiFangShi.addItem(getMessage("XianjinJuanTongJi.hz"));
        fixSize(cbxTongJiFangShi, ParaForInputBase.fixSizeForComponent);

        labShiYongQingkuang = new JLabel(getMessage("XianjinJuanTongJi.syqk"));
        labShiYongQingkuang.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labShiYongQingkuang, ParaForInputBase.fixSizeForLable);

        //使用情况
        cbxShiYongQingkuang = new JComboBox();
        // The empty first item is the default and means all coupons; the detail query relies on it
        // being exactly "" to choose a LEFT JOIN and to add no WHERE clause.
        cbxShiYongQingkuang.addItem("");
        cbxShiYongQingkuang.addItem(getMessage("XianjinJuanTongJi.yyg"));
        cbxShiYongQingkuang.addItem(getMessage("XianjinJuanTongJi.yyw"));//已用完
        cbxShiYongQingkuang.addItem(getMessage("XianjinJuanTongJi.wyw"));//已用未用完
        cbxShiYongQingkuang.addItem(getMessage("XianjinJuanTongJi.wsy"));//未使用        
        fixSize(cbxShiYongQingkuang, ParaForInputBase.fixSizeForComponent);
    }

    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();

        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.addLn(paraJieShuShiJian.getComponent());
        pb.add(labTongJiFangShi);
        pb.add(cbxTongJiFangShi);
        pb.add(labShiYongQingkuang);
        pb.add(cbxShiYongQingkuang);
        pb.addBlank();
        pb.addBlank();
        pb.add(btnShaXin);

        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // The list is cleared before it is refilled, so calling layoutPara more than once does not
        // add duplicate entries.
        this.parasForWeb.clear();
        this.parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        this.parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        this.parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        this.parasForWeb.add(new ParaForWeb(labTongJiFangShi,cbxTongJiFangShi));
        this.parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    protected String getSqlForDataSource() {
        // Any index other than 0 is treated as summary.
        if(cbxTongJiFangShi.getSelectedIndex()==0){
            return getSqlForDataSourceMX();
        }else{
            return getSqlForDataSourceHZ();
        }
    }

    @Override
    protected void initTitleInfo() {
        this.titleInfo.clear();
        this.titleInfo.add(new Object[]{getMessage("XianjinJuanTongJi.title"), 14});
        // The second title line is a report parameter placeholder, filled from the tongJiRiQi
        // parameter declared in initParaInfo.
        this.titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        if(cbxTongJiFangShi.getSelectedIndex()==0){
            return initColInfoMX(modInnerPara);
        }else{
            return initColInfoHuZong(modInnerPara);
        }
    }

    protected List<ColInfo> initColInfoMX(Boolean modInnerPara) {
        //代金券编号、类型、开始日期、结束日期、面值、可使用次数、消费单号、收银人、支付方式、使用次数、支付金额
        
        final int comWidth = A4_LAN_COL_WIDTH / 11;
        // The last column takes the remainder of the integer division, and the two +20 and two -20
        // adjustments below cancel out, so the columns fill the full width; e.g. a width of 780
        // gives comWidth 70 and a last column of 80.
        final int lastColWidth = A4_LAN_COL_WIDTH - 10 * comWidth;
        List<ColInfo> colsTmp = new Vector<>();
        colsTmp.add(new ColInfo("XianjinJuanTongJi.xjjbh", "", comWidth,
                String.class, Boolean.TRUE, Boolean.TRUE));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.jlx", "",
                comWidth + 20, String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.ksrq", "",
                comWidth, String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.jsrq", "",
                comWidth, String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.mz", "",
                comWidth, BigDecimal.class, Boolean.FALSE, Boolean.FALSE));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.ksycs", "",
                comWidth - 20, Integer.class, Boolean.FALSE, Boolean.FALSE));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.sydh", "",
                comWidth + 20, String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.sysyr", "",
                comWidth, String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.syzffs", "",
                comWidth, String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.sycs", "",
                comWidth - 20, Integer.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.syzfje", "",
                lastColWidth, BigDecimal.class));

        // Each name is used as a message key, so every ColInfo name must exist in the message
        // resources.
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(c.name);
        }

        // Detail mode has no merged header groups, so any grouping left over from summary mode is
        // removed.
        if (modInnerPara) {
            this.combinColInfo.clear();
        }

        return colsTmp;
    }

    protected String getSqlForDataSourceMX() {
        String sql = "";
        sql += "SELECT rl.XianJinJuanNo \n";     //编号
        sql += "      ,ty.Name\n";                //类型
        sql += "      ,CONVERT(varchar(10),rl.BeginTime,120) BeginTime \n";                 //开始日期
        sql += "      ,CONVERT(varchar(10),rl.EndTime,120) EndTime\n";                   //结束日期
        sql += "      ,ty.MianZhi\n";             //面值
        sql += "      ,ty.UseAmt\n";              //可使用次数
        sql += "      ,xfd.XiaoFeiDanID\n";                     //消费单号
        sql += "      ,xfd.ShouYinRen\n";                      //收银人
        sql += "      ,xfd.FuKuanQingKuangName\n";               //支付方式
        // The use count per payment row is the paid amount divided by the face value, e.g. 100
        // paid on a face value of 50 gives 2, and a null or zero face value yields 0 instead of a
        // division by zero.
        sql += "      ,CASE WHEN ISNULL(ty.MianZhi, 0) = 0 THEN 0 ELSE xfd.ZhiFuJinE / ty.MianZhi END _count\n";       //使用次数
        sql += "      ,xfd.ZhiFuJinE\n";                 //支付金额
        sql += "FROM RC_XianJinJuanRule rl \n";
        sql += "INNER JOIN RC_XianJinJuanType ty ON rl.XianJinJuanType=ty.PID \n";

        String selObj = (String)cbxShiYongQingkuang.getSelectedItem();
        // The usage state chooses the join. Blank or unused keeps a LEFT JOIN, so coupons without
        // payments stay in the list, while the three used states use an INNER JOIN, so only
        // coupons with a matching payment row remain.
        if(!selObj.equals("") && !selObj.equals(getMessage("XianjinJuanTongJi.wsy"))){
            if(selObj.equals(getMessage("XianjinJuanTongJi.yyg"))
                    || selObj.equals(getMessage("XianjinJuanTongJi.yyw"))
                    || selObj.equals(getMessage("XianjinJuanTongJi.wyw"))){
                sql += "INNER JOIN ( SELECT xfd.XiaoFeiDanID\n";
            }
        }else{
            //都取
            sql += "LEFT JOIN ( SELECT xfd.XiaoFeiDanID\n";
        }
        
        // The derived table unions coupon payments ('FJ' rows) booked directly on consumption
        // bills with those booked on ordering batches, and both branches are limited to the same
        // business-day range.
        sql += "                  , fkqk.XianJinJuanID\n";                // 现金券真实ID
        sql += "                  , fkqk.PID\n";
        sql += "                  , fkqk.ZhiFuJinE\n";
        sql += "                  , fkqk.FuKuanQingKuangName\n";
        // The cashier falls back to the bill's cashier when the payment row has none.
        sql += "                  , ISNULL(fkqk.ShouYinYuan, xfd.ShouYinRen) ShouYinRen  \n";
        sql += "             FROM XiaoFeiDanEx xfd\n";
        sql += "             INNER JOIN FuKuanQingKuangEx fkqk ON fkqk.XiaoFeiD = xfd.PID AND fkqk.Type = 'FJ'\n";
        // Together the two DATEDIFF tests keep bills whose business day lies between the start and
        // end days inclusive, ignoring the time of day; a bill on the end day gives 0 and is kept.
        sql += String.format("             WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
                sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("               AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                sdfDate.format(paraJieShuShiJian.getValue()));
        sql += "             UNION ALL \n";
        sql += "             SELECT xfd.XiaoFeiDanID\n";
        sql += "                  , fkqk.XianJinJuanID\n";                // 现金券真实ID
        sql += "                  , fkqk.PID\n";
        sql += "                  , fkqk.ZhiFuJinE\n";
        sql += "                  , fkqk.FuKuanQingKuangName\n";
        // Three-level fallback: payment cashier first, then batch cashier, then bill cashier.
        sql += "                  , ISNULL(fkqk.ShouYinYuan, ISNULL(dcpc.ShouYinRen, xfd.ShouYinRen)) ShouYinRen\n";
        sql += "             FROM Bi_DianCaiPiCiEx dcpc\n";
        sql += "             INNER JOIN FuKuanQingKuangEx fkqk ON fkqk.DianCaiPiCi = dcpc.PID AND fkqk.Type = 'FJ'\n";
        sql += "             INNER JOIN XiaoFeiDanEx xfd ON dcpc.XiaoFeiD=xfd.PID \n";
        sql += String.format("             WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
                sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("               AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                sdfDate.format(paraJieShuShiJian.getValue()));
        // A payment matches a coupon either through the coupon's BillId or through its coupon
        // number, so one coupon can produce several rows, one for each matching payment.
        sql += "            ) AS xfd ON xfd.XiaoFeiDanID = rl.BillId OR (xfd.XianJinJuanID IS NOT NULL AND xfd.XianJinJuanID = rl.XianJinJuanNo)\n";
        
        // Blank selection adds no WHERE clause, so every coupon is listed, with or without payments.
        if(selObj.equals(getMessage("XianjinJuanTongJi.wsy"))){
            //未使用
            sql += "WHERE ISNULL(IsUsed, 0) = 0\n";
        }else if(selObj.equals(getMessage("XianjinJuanTongJi.yyw"))){
            //已用完     
            sql += "WHERE ISNULL(rl.IsUsed, 0) = 1 AND ISNULL(rl.UsedAmt, 0) = ISNULL(ty.UseAmt, 0)\n";
        }else if(selObj.equals(getMessage("XianjinJuanTongJi.wyw"))){
            //已用未用完
            sql += "WHERE ISNULL(rl.IsUsed, 0) = 1 AND ISNULL(rl.UsedAmt, 0) < ISNULL(ty.UseAmt, 0)\n";
        }
        
        // Rows are grouped by type, then by coupon number, with each coupon's payments ordered by
        // their PID.
        sql += "ORDER BY ty.Name, rl.XianJinJuanNo, xfd.PID \n";
        return sql;
    }

    protected List<ColInfo> initColInfoHuZong(Boolean modInnerPara) {
        //类型、面值、已使用张数、使用金额、未过期、已过期、小计
        final int comWidth = A4_PAR_COL_WIDTH / 7;
        
        // Seven equal columns of one seventh of the portrait width each; the remainder of the
        // integer division is left unused, e.g. 500 gives 71 per column and 497 in total.
        List<ColInfo> colsTmp = new Vector<>();
        colsTmp.add(new ColInfo("XianjinJuanTongJi.jlx", "", comWidth,
                String.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.MianZhi", "", comWidth,
                BigDecimal.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.ysyzs", "",
                comWidth, Integer.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.ShiYongJinE", "",
                comWidth, BigDecimal.class));
        
        //可以合并
        colsTmp.add(new ColInfo("XianjinJuanTongJi.wgq", "", comWidth,
                Integer.class));
        colsTmp.add(new ColInfo("XianjinJuanTongJi.ygq", "", comWidth,
                Integer.class));
        
        colsTmp.add(new ColInfo("XianjinJuanTongJi.xiaoji", "", comWidth,
                Integer.class));

        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(c.name);
        }

        // In summary mode the unexpired and expired columns are grouped under one combined header
        // named by the wsyzs message, and the keys in the set must match the ColInfo names above.
        if (modInnerPara) {
            this.combinColInfo.clear();
            Set<String> set = new HashSet<>();
            set.add("XianjinJuanTongJi.wgq");
            set.add("XianjinJuanTongJi.ygq");
            this.combinColInfo.put(getMessage("XianjinJuanTongJi.wsyzs"), set);
        }

        return colsTmp;
    }

    protected String getSqlForDataSourceHZ() {
        String sql = "";
        // One row per type name, counted over all coupons; this query reads neither the date range
        // nor the usage-state combo.
        sql += "SELECT ty.Name \n";                //类型
        // This sums the face value over every coupon of the type, so it is the total face value
        // and not a unit price.
        sql += "      ,SUM(ty.MianZhi) MianZhi \n";                   //面值
        sql += "      ,SUM(CASE WHEN rl.IsUsed=1 THEN 1 ELSE 0 END) useAmt \n"; ///已使用张数
        sql += "      ,SUM(CASE WHEN rl.IsUsed=1 THEN ty.MianZhi ELSE 0 END) jinE \n";   ///金额
        // Unused coupons are split by their end day against the database server's current date: an
        // end day of today gives 0 and counts as unexpired, and an earlier day counts as expired.
        sql += "      ,SUM(CASE WHEN rl.IsUsed=0 AND DATEDIFF(DAY, GETDATE(), rl.EndTime) >= 0 THEN 1 ELSE 0 END) wgqAmt \n";  ///未过期
        sql += "      ,SUM(CASE WHEN rl.IsUsed=0 AND DATEDIFF(DAY, GETDATE(), rl.EndTime) < 0 THEN 1 ELSE 0 END) ygqAmt \n";  ///已过期
        // This counts every coupon of the type, whatever its IsUsed value.
        sql += "      ,COUNT(rl.XianJinJuanNo) allAmt \n"; ///总计
        sql += "FROM RC_XianJinJuanRule rl \n";
        sql += "INNER JOIN RC_XianJinJuanType ty ON rl.XianJinJuanType=ty.PID \n";
        sql += "GROUP BY ty.Name \n";
        return sql;
    }

    @Override
    protected void initParaInfo() {
        this.paraInfos.clear();
        // Declares the string parameter that feeds the $P{tongJiRiQi} title placeholder.
        this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // The save name is the title plus the start and end dates joined by underscores, with
        // every hyphen removed, including any hyphen in the title text.
        return String.format("%s_%s_%s", getMessage("XianjinJuanTongJi.title"),
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
                .replace("-", "");
    }

}
