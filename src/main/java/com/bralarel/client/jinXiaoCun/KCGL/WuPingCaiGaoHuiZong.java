/*
 * Summarises purchase-related warehouse bills as a report. Rows from ShangPingBianDongDan are
 * joined to their CangKuYeWuDan bill and Supplier, limited to five bill types, RefFlag 'ZC' and an
 * inclusive day range, and then summed per item, per xiaoLei or per daLei according to
 * cbxTongJiLiDu. initColInfo and getSqlForDataSource switch on the same selected index, so a
 * column list and a SELECT list always belong to the same granularity. The cxAnGYSTJ checkbox adds
 * a leading supplier column and supplier grouping to both. Its state is saved through
 * getQjcsManager on every click and restored in the background by reflash before the base refresh
 * runs.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Supplies the column layout, query text, title and one extra checkbox for a CaiGaoReport. The
 * combo boxes, date parameters, helpers and refresh cycle it uses are inherited, not declared
 * here.
 */
public class WuPingCaiGaoHuiZong extends CaiGaoReport {

    /**
     * Split-by-supplier toggle. It stays null until createInnerPara runs, and every column and SQL
     * builder below reads it, so none of them may run earlier. When selected, each granularity
     * gains a leading gys column and groups and orders by supplier first.
     */
    private JCheckBox cxAnGYSTJ;

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // Index 0 gives item rows and 1 gives xiaoLei rows. Any other index, such as -1 when
        // nothing is selected, falls to daLei. getSqlForDataSource uses the same mapping, so a new
        // granularity needs both switches changed together.
        int idx = cbxTongJiLiDu.getSelectedIndex();
        switch (idx) {
            case 0:
                return initColInfoWP(modInnerPara);
            case 1:
                return initColInfoXL(modInnerPara);
            default:
                return initColInfoDL(modInnerPara);
        }
    }

    /**
     * Item-level columns: five text columns, then thirteen BigDecimal columns in the same order as
     * the SELECT list of getSqlForDataSourceWP, with gys in front when the supplier split is on.
     */
    protected List<ColInfo> initColInfoWP(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Width uses integer division by 19. With A4_LAN_COL_WIDTH of 1900, each fixed column gets
        // 100, and pinMing (and gys when shown) gets 1900 - 16*100 = 300.
        int width = A4_LAN_COL_WIDTH/19;//小类的宽度
        colsTmp.clear();
        if (cxAnGYSTJ.isSelected()) {
            // gys is only added when the toggle is on, and it takes the same wider size as
            // pinMing, so the list has 18 or 19 entries.
            colsTmp.add(new ColInfo("gys", "", A4_LAN_COL_WIDTH - 16 * width, String.class));
        }
        colsTmp.add(new ColInfo("bianMa", "", width, String.class));
        colsTmp.add(new ColInfo("pinMing", "", A4_LAN_COL_WIDTH - 16 * width, String.class));
        colsTmp.add(new ColInfo("xiaoLei", "", width, String.class));
        colsTmp.add(new ColInfo("guige", "", width, String.class));
        colsTmp.add(new ColInfo("danWei", "", width, String.class));
        // The numeric columns come in quantity/amount pairs, one pair per bill type, followed by
        // the three hj_ columns. The pairs must keep the same order as the SUM columns in the
        // query.
        colsTmp.add(new ColInfo("zprk_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zprk_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("rk_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("rk_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("th_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("th_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zb_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zb_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zbth_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zbth_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_danjia", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_jinE", "", width, BigDecimal.class));
        // Header text comes from message keys of the form "WuPingCaiGaoHuiZong.<name>", e.g.
        // "WuPingCaiGaoHuiZong.hj_danjia", so every column name needs a matching message entry.
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String.format("WuPingCaiGaoHuiZong.%s", c.name));
        }
        // combinColInfo is rebuilt only when modInnerPara is true. It is cleared first so groups
        // from an earlier call do not linger. Each entry maps a localized header to the column
        // names it spans, and the text columns belong to no group.
        if (modInnerPara) {
            String comStr = "WuPingCaiGaoHuiZong";
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            set.add("zprk_shuLiang");
            set.add("zprk_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "zengPingRuKu")), set);
            set = new HashSet<String>();
            set.add("rk_shuLiang");
            set.add("rk_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoRuKu")), set);
            set = new HashSet<String>();
            set.add("th_shuLiang");
            set.add("th_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoTuiHuo")), set);
            set = new HashSet<String>();
            set.add("zb_shuLiang");
            set.add("zb_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBao")), set);
            set = new HashSet<String>();
            set.add("zbth_shuLiang");
            set.add("zbth_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBaoTuiHuo")), set);
            set = new HashSet<String>();
            // The heJi group spans three columns rather than two because it also covers hj_danjia.
            set.add("hj_shuLiang");
            set.add("hj_danjia");
            set.add("hj_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "heJi")), set);
        }
        return colsTmp;
    }

    /**
     * xiaoLei-level columns: one text column, or two with the supplier split, followed by the same
     * thirteen numeric columns as the item level.
     */
    protected List<ColInfo> initColInfoXL(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // Without the supplier split, width is A4_LAN_COL_WIDTH/15 and xiaoLei gets
        // A4_LAN_COL_WIDTH - 12*width. For example, 1500 gives 100 per numeric column and 300 for
        // xiaoLei.
        int width = A4_LAN_COL_WIDTH/15;
        colsTmp.clear();
        if (cxAnGYSTJ.isSelected()) {
            // With the split, width shrinks to A4_LAN_COL_WIDTH/16 to leave room for gys, which
            // gets one standard width. xiaoLei gets A4_LAN_COL_WIDTH - 13*width, so 1600 gives gys
            // 100 and xiaoLei 300.
            width = (A4_LAN_COL_WIDTH/16);
            colsTmp.add(new ColInfo("gys", "", width, String.class));
            colsTmp.add(new ColInfo("xiaoLei", "", A4_LAN_COL_WIDTH - 13 * width, String.class));
        }else{
            colsTmp.add(new ColInfo("xiaoLei", "", A4_LAN_COL_WIDTH - 12 * width, String.class));
        }
        colsTmp.add(new ColInfo("zprk_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zprk_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("rk_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("rk_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("th_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("th_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zb_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zb_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zbth_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zbth_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_danjia", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_jinE", "", width, BigDecimal.class));
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String.format("WuPingCaiGaoHuiZong.%s", c.name));
        }
        // Header groups here are identical to the item level, so grouping stays the same when the
        // granularity combo changes.
        if (modInnerPara) {
            String comStr = "WuPingCaiGaoHuiZong";
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            set.add("zprk_shuLiang");
            set.add("zprk_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "zengPingRuKu")), set);
            set = new HashSet<String>();
            set.add("rk_shuLiang");
            set.add("rk_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoRuKu")), set);
            set = new HashSet<String>();
            set.add("th_shuLiang");
            set.add("th_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoTuiHuo")), set);
            set = new HashSet<String>();
            set.add("zb_shuLiang");
            set.add("zb_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBao")), set);
            set = new HashSet<String>();
            set.add("zbth_shuLiang");
            set.add("zbth_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBaoTuiHuo")), set);
            set = new HashSet<String>();
            set.add("hj_shuLiang");
            set.add("hj_danjia");
            set.add("hj_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "heJi")), set);
        }
        return colsTmp;
    }

    /**
     * daLei-level columns, laid out exactly like the xiaoLei level except that the grouping column
     * is daLei.
     */
    protected List<ColInfo> initColInfoDL(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        int width = A4_LAN_COL_WIDTH/15;
        colsTmp.clear();
        if (cxAnGYSTJ.isSelected()) {
            // Same width rule as the xiaoLei level: one sixteenth per column when gys is present,
            // otherwise one fifteenth.
            width = (A4_LAN_COL_WIDTH/16);
            colsTmp.add(new ColInfo("gys", "", width, String.class));
            colsTmp.add(new ColInfo("daLei", "", A4_LAN_COL_WIDTH - 13 * width, String.class));
        }else{
            colsTmp.add(new ColInfo("daLei", "", A4_LAN_COL_WIDTH - 12 * width, String.class));
        }
        colsTmp.add(new ColInfo("zprk_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zprk_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("rk_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("rk_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("th_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("th_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zb_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zb_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zbth_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("zbth_jinE", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_shuLiang", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_danjia", "", width, BigDecimal.class));
        colsTmp.add(new ColInfo("hj_jinE", "", width, BigDecimal.class));
        for (ColInfo c : colsTmp) {
            c.dspName = getMessage(String.format("WuPingCaiGaoHuiZong.%s", c.name));
        }
        if (modInnerPara) {
            String comStr = "WuPingCaiGaoHuiZong";
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            set.add("zprk_shuLiang");
            set.add("zprk_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "zengPingRuKu")), set);
            set = new HashSet<String>();
            set.add("rk_shuLiang");
            set.add("rk_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoRuKu")), set);
            set = new HashSet<String>();
            set.add("th_shuLiang");
            set.add("th_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoTuiHuo")), set);
            set = new HashSet<String>();
            set.add("zb_shuLiang");
            set.add("zb_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBao")), set);
            set = new HashSet<String>();
            set.add("zbth_shuLiang");
            set.add("zbth_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBaoTuiHuo")), set);
            set = new HashSet<String>();
            set.add("hj_shuLiang");
            set.add("hj_danjia");
            set.add("hj_jinE");
            combinColInfo.put(getMessage(String.format("%s.%s", comStr, "heJi")), set);
        }
        return colsTmp;
    }

    @Override
    protected String getSqlForDataSource() {
        String sql = "";
        int idx = cbxTongJiLiDu.getSelectedIndex();
        switch (idx) {
            case 0:
                sql = getSqlForDataSourceWP();
                break;
            case 1:
                sql = getSqlForDataSourceXL();
                break;
            default:
                sql = getSqlForDataSourceDL();
                break;
        }
        // replaceByShiJian is applied after the branch, so every granularity's query gets the same
        // post-processing.
        sql = replaceByShiJian(sql);
        return sql;
    }

    /**
     * Item-level query. It yields one row per item number, name, xiaoLei, Sdandard and unit, plus
     * the supplier when split.
     */
    protected String getSqlForDataSourceWP() {
        QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName,"");
        String xiaoLei = (String) cbXiaoLei.getSelectedItem();
        String daiLei = (String) cbDaLei.getSelectedItem();
        String gongYinShang = (String) cbGongYinShang.getSelectedItem();
        String sql = "";
        //查询数据的sql
        if(cxAnGYSTJ.isSelected()) {
            sql = sql + " SELECT  gys.SupplierName \n";
            sql = sql + "         ,item.ShangPingHao \n";
        }else{
            sql = sql + " SELECT item.ShangPingHao \n";
        }
        sql = sql + "        ,item.ShangPingMing \n";
        sql = sql + "        ,item.XiaoLeiName \n";
        sql = sql + "        ,gd.Sdandard \n";
        sql = sql + "        ,item.JiBenDanWei \n";
        // Each pair of SUM(CASE ...) columns totals JiBenShuLiang and JinE for a single bill type,
        // counting other types and nulls as 0. For example, a 'CGJHD' line of 10 units adds 10 to
        // jh_sl and nothing to the other per-type quantities.
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zprk_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zprk_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) jh_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
        sql = sql + "                   ELSE 0 END ) jh_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) th_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
        sql = sql + "                   ELSE 0 END ) th_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zb_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zb_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zbth_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zbth_je\n";
        // hj_sl nets the types: 'CGJHD', 'CGZBD' and 'ZSRKD' add, and the other two kept types
        // subtract. ISNULL around -1*x turns a null quantity into 0.
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JiBenShuLiang, 0) END ) hj_sl\n";
        // hj_danjia divides the net amount by the net quantity, and the outer CASE replaces a zero
        // net quantity with 1 so the division cannot fail. Example: a 'CGJHD' line of 10 units for
        // 50 and a 'CGTHD' line of 2 units for 10 net to 8 units and 40, giving 5. With a net
        // quantity of 0, the value equals the net amount.
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JinE, 0) END ) /\n";
        sql = sql + "         (CASE WHEN SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                              THEN ISNULL(item.JiBenShuLiang, 0)  \n";
        sql = sql + "                              ELSE ISNULL(-1*item.JiBenShuLiang, 0) END ) = 0\n";
        sql = sql + "               THEN 1 ELSE SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                                     THEN ISNULL(item.JiBenShuLiang, 0)\n";
        sql = sql + "                              ELSE ISNULL(-1*item.JiBenShuLiang, 0) END )\n";
        sql = sql + "               END)  hj_danjia\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JinE, 0) END ) hj_je\n";
        // Inner joins keep only item rows whose bill exists and whose bill has a matching
        // Supplier, even when the supplier split is off.
        sql = sql + " FROM ShangPingBianDongDan item \n";
        sql = sql + " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
        sql = sql + " INNER JOIN Supplier gys ON gys.PID = bill.GongYinShuang \n";
        // The Goods join matches on name, so each item row pairs with every Goods row of the same
        // GoodsName, and items with no such row drop out.
        sql = sql + " INNER JOIN Goods gd ON gd.GoodsName = item.ShangPingMing \n";     //添加按商品取商品名称 规格等信息
        // Only these five bill types reach the sums, so the ELSE branches of the hj_ columns apply
        // only to 'CGTHD' and 'CGZBTHD'.
        sql = sql + " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD') \n";
        sql = sql + "      AND bill.RefFlag = 'ZC' \n";
        // The two DATEDIFF checks keep bills whose KuaiPiaoShiJian falls on or between the start
        // and end days. They count whole days, so the time of day does not matter, and both values
        // are written into the text inside quotes.
        sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", paraKaiShiShiJian.getValue());
        sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", paraJieShuShiJian.getValue());
        // Selected names are embedded in quotes with each ' doubled, so a value a'b becomes 'a''b'
        // in the query text.
        if (!isNull(xiaoLei)) {
            sql = sql + String.format("       AND item.XiaoLeiName = '%s' \n", xiaoLei.replace("'", "''"));
        }
        //如果选择了小类 大类选项无效   如果没有选择小类 大类有效
        if (!isNull(xiaoLei)) {
            sql = sql + String.format("     AND item.XiaoLeiName = '%s'\n", xiaoLei.replace("'", "''"));
        } else if (!isNull(daiLei)) {
            sql = sql + String.format("     AND item.DaLeiName = '%s'\n", daiLei.replace("'", "''"));
        }
        // The supplier filter matches on SupplierName, not on the supplier's key.
        if (!isNull(gongYinShang)) {
            sql = sql + String.format("       AND gys.SupplierName = '%s' \n", gongYinShang.replace("'", "''"));
        }
        // Whatever sqlHelper returns for the alias bill lands after the WHERE conditions and
        // before GROUP BY, so it has to be text that can continue the WHERE clause.
        sql = sql + sqlHelper.addShopFillterSql("bill");
        // Every non-aggregated SELECT column, including Sdandard from Goods, is grouped. When
        // split, SupplierID is grouped too so that it may appear in ORDER BY.
        sql = sql + " GROUP BY item.ShangPingHao \n";
        sql = sql + "          ,item.ShangPingMing \n";
        sql = sql + "          ,item.XiaoLeiName \n";
        sql = sql + "          ,gd.Sdandard \n";
        sql = sql + "          ,item.JiBenDanWei \n";
        if(cxAnGYSTJ.isSelected()) {
            sql = sql + "          ,gys.SupplierName \n";
            sql = sql + "          ,gys.SupplierID\n";
            // Ordering by supplier first keeps each supplier's rows together, with item numbers
            // ascending within each supplier.
            sql = sql + " ORDER BY gys.SupplierID ASC\n";
            sql = sql + "          ,item.ShangPingHao ASC \n";
        }else{
            sql = sql + " ORDER BY item.ShangPingHao ASC \n";
        }
        return sql;
    }

    /**
     * xiaoLei-level query. It has the same sums and conditions as the item level, but one row per
     * XiaoLeiName (per supplier when split), and no Goods join.
     */
    protected String getSqlForDataSourceXL() {
        QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName,"");
        String xiaoLei = (String) cbXiaoLei.getSelectedItem();
        String gongYinShang = (String) cbGongYinShang.getSelectedItem();
        String sql = "";
        //查询数据的sql
        if(cxAnGYSTJ.isSelected()) {
            // The selected columns must stay in step with initColInfoXL: SupplierName only when
            // the toggle is on, then XiaoLeiName, then the sums.
            sql = sql + " SELECT  gys.SupplierName \n";
            sql = sql + "         ,item.XiaoLeiName \n";
        }else{
            sql = sql + "  SELECT item.XiaoLeiName \n";
        }
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zprk_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zprk_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) jh_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
        sql = sql + "                   ELSE 0 END ) jh_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) th_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
        sql = sql + "                   ELSE 0 END ) th_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zb_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zb_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zbth_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zbth_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JiBenShuLiang, 0) END ) hj_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JinE, 0) END ) /\n";
        sql = sql + "         (CASE WHEN SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                              THEN ISNULL(item.JiBenShuLiang, 0)  \n";
        sql = sql + "                              ELSE ISNULL(-1*item.JiBenShuLiang, 0) END ) = 0\n";
        sql = sql + "               THEN 1 ELSE SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                                     THEN ISNULL(item.JiBenShuLiang, 0)\n";
        sql = sql + "                              ELSE ISNULL(-1*item.JiBenShuLiang, 0) END )\n";
        sql = sql + "               END)  hj_danjia\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JinE, 0) END ) hj_je\n";
        sql = sql + " FROM ShangPingBianDongDan item \n";
        sql = sql + " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
        sql = sql + " INNER JOIN Supplier gys ON gys.PID = bill.GongYinShuang \n";
        sql = sql + " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD') \n";
        sql = sql + "      AND bill.RefFlag = 'ZC' \n";
        sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", paraKaiShiShiJian.getValue());
        sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", paraJieShuShiJian.getValue());
        // If both categories are chosen, only the xiaoLei condition is added. For example, xiaoLei
        // "x" with daLei "y" filters on XiaoLeiName = 'x' alone.
        String daiLei = (String) cbDaLei.getSelectedItem();
        if (!isNull(xiaoLei)) {
            sql = sql + String.format("       AND item.XiaoLeiName = '%s' \n", xiaoLei.replace("'", "''"));
        } else if (!isNull(daiLei)) {
            sql = sql + String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
        }
        if (!isNull(gongYinShang)) {
            sql = sql + String.format("       AND gys.SupplierName = '%s' \n", gongYinShang.replace("'", "''"));
        }
        sql = sql + sqlHelper.addShopFillterSql("bill");
        // XiaoLeiID is grouped although it is not selected, so rows can be ordered by it. Two IDs
        // sharing one name therefore produce two rows with the same XiaoLeiName.
        sql = sql + " GROUP BY item.XiaoLeiName  \n";
        sql = sql + "          ,item.XiaoLeiID \n";
        if(cxAnGYSTJ.isSelected()) {
            sql = sql + "          ,gys.SupplierName \n";
            sql = sql + "          ,gys.SupplierID\n";
            sql = sql + " ORDER BY gys.SupplierID ASC\n";
            sql = sql + "          ,item.XiaoLeiID ASC \n";
        }else{
            sql = sql + " ORDER BY item.XiaoLeiID ASC \n";
        }
        return sql;
    }

    /**
     * daLei-level query. It mirrors the xiaoLei level, grouping by DaLeiName and ordering by
     * DaLeiID.
     */
    protected String getSqlForDataSourceDL() {
        QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName,"");
        String xiaoLei = (String) cbXiaoLei.getSelectedItem();
        String gongYinShang = (String) cbGongYinShang.getSelectedItem();
        String sql = "";
        //查询数据的sql
        if(cxAnGYSTJ.isSelected()) {
            sql = sql + " SELECT  gys.SupplierName \n";
            sql = sql + "         ,item.DaLeiName \n";
        }else{
            sql = sql + "  SELECT item.DaLeiName \n";
        }
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zprk_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zprk_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) jh_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
        sql = sql + "                   ELSE 0 END ) jh_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) th_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
        sql = sql + "                   ELSE 0 END ) th_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zb_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zb_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE 0 END ) zbth_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE 0 END ) zbth_je\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JiBenShuLiang, 0) END ) hj_sl\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JinE, 0) END ) /\n";
        sql = sql + "         (CASE WHEN SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                              THEN ISNULL(item.JiBenShuLiang, 0)  \n";
        sql = sql + "                              ELSE ISNULL(-1*item.JiBenShuLiang, 0) END ) = 0\n";
        sql = sql + "               THEN 1 ELSE SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                                     THEN ISNULL(item.JiBenShuLiang, 0)\n";
        sql = sql + "                              ELSE ISNULL(-1*item.JiBenShuLiang, 0) END )\n";
        sql = sql + "               END)  hj_danjia\n";
        sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
        sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
        sql = sql + "                   ELSE ISNULL(-1*item.JinE, 0) END ) hj_je\n";
        sql = sql + " FROM ShangPingBianDongDan item \n";
        sql = sql + " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
        sql = sql + " INNER JOIN Supplier gys ON gys.PID = bill.GongYinShuang \n";
        sql = sql + " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD') \n";
        sql = sql + "      AND bill.RefFlag = 'ZC' \n";
        sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", paraKaiShiShiJian.getValue());
        sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", paraJieShuShiJian.getValue());
        // As in the other queries, a chosen xiaoLei overrides the daLei choice, so a daLei report
        // can still be narrowed to a single xiaoLei.
        String daiLei = (String) cbDaLei.getSelectedItem();
        if (!isNull(xiaoLei)) {
            sql = sql + String.format("       AND item.XiaoLeiName = '%s' \n", xiaoLei.replace("'", "''"));
        } else if (!isNull(daiLei)) {
            sql = sql + String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
        }
        if (!isNull(gongYinShang)) {
            sql = sql + String.format("       AND gys.SupplierName = '%s' \n", gongYinShang.replace("'", "''"));
        }
        sql = sql + sqlHelper.addShopFillterSql("bill");
        // DaLeiID is grouped so ORDER BY can use it, which keeps row order by key rather than by
        // name.
        sql = sql + " GROUP BY item.DaLeiName  \n";
        sql = sql + "          ,item.DaLeiID \n";
        if(cxAnGYSTJ.isSelected()) {
            sql = sql + "          ,gys.SupplierName \n";
            sql = sql + "          ,gys.SupplierID\n";
            sql = sql + " ORDER BY gys.SupplierID ASC\n";
            sql = sql + "          ,item.DaLeiID ASC \n";
        }else{
            sql = sql + " ORDER BY item.DaLeiID ASC \n";
        }
        return sql;
    }

    @Override
    public String getReportTitle() {
        // The title is looked up from messages each time, with no caching here.
        return getMessage("WuPingCaiGaoHuiZong.reportTitle");
    }

    @Override
    public void reflash() {
        // Reads the saved toggle on a worker thread and applies it in done(), which Swing runs on
        // the event dispatch thread. The base refresh only starts there, so it builds columns and
        // SQL with the restored setting.
        new SwingWorker<Void, Void>() {
            private Boolean agystj = false;
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    agystj = getQjcsManager().getBoolValue(getParaKey(), false);
                }catch (Exception e){
                    // Any failure to read the setting is logged and treated as off, so the refresh
                    // still proceeds.
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    agystj = false;
                }
                return null;
            }

            @Override
            protected void done() {
                // setSelected does not fire ActionEvents, so restoring the value here neither
                // saves it again nor triggers the listener's reflashReport.
                cxAnGYSTJ.setSelected(agystj);
                WuPingCaiGaoHuiZong.super.reflash();
            }
        }.execute();
    }

    /**
     * One key serves both the read in reflash and the write in the click listener. It is also the
     * message key used for the checkbox label.
     */
    private String getParaKey() {
        return "WuPingCaiGaoHuiZong.agystj";
    }

    @Override
    protected void createInnerPara() {
        // The base parameters are created first. The checkbox must exist before layoutPara adds it
        // and before any refresh reads it.
        super.createInnerPara();
        cxAnGYSTJ = new JCheckBox(getMessage("WuPingCaiGaoHuiZong.agystj"));
        cxAnGYSTJ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The new state is saved before reflashReport, so the next reflash restores what
                // was last chosen.
                getQjcsManager().setBoolValue(getParaKey(), cxAnGYSTJ.isSelected());
                reflashReport();
            }
        });
    }

    @Override
    protected void layoutPara(JPanel panel) {
        // Controls are added in order: shop, time choice and range, and the start and end dates,
        // closed by addLn after btnShaXin. Then come category, supplier, granularity and the split
        // toggle, with glue absorbing the remaining width.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.add(cbShiJian);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.addLn(btnShaXin);
        pb.add(labDL);
        pb.add(cbDaLei);
        pb.add(labXL);
        pb.add(cbXiaoLei);
        pb.add(gongYingShangLbl);
        pb.add(cbGongYinShang);
        pb.add(labTJLD);
        pb.add(cbxTongJiLiDu);
        pb.add(cxAnGYSTJ);
        pb.addHorizontalGlue();
        pb.doLayout(panel);

        // parasForWeb and jiLians are cleared before refilling, so repeated layout does not
        // duplicate entries. cbxTongJiLiDu and cxAnGYSTJ are not registered in parasForWeb.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true));
        parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false));
        parasForWeb.add(new ParaForWeb(gongYingShangLbl, cbGongYinShang));
        parasForWeb.add(new ParaForWeb(btnShaXin));
        jiLians.clear();
        jiLians.put("cbDaLei", "");
        jiLians.put("cbXiaoLei", "");
    }
}
