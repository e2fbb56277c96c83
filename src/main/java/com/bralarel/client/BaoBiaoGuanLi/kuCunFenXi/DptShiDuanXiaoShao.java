/*
 * Builds a sales report that splits quantity and amount by meal period (the YongCanShiDuan rows).
 * It reports per department or, when the checkbox is ticked, per dish category, and adds a
 * month-to-date income column. initColInfo must run with modInnerPara true before any SQL is
 * built, because it loads cdNames, and cdNames fixes both the column list and the per-period SQL
 * columns in the same order. getSqlForDataSource picks the department or category query.
 * convertData then renumbers rows and fills the month-to-date column by rerunning the same query
 * under isMouthLeiJiFlag. It also appends totals, head-count and per-capita rows.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Each data row has 2 + 2n + 3 cells for n meal periods: ID, name, a quantity/amount pair per
 * period, the overall quantity and amount, and srlj. The column list and every query here keep
 * that shape, so convertData can index cells by position; for example, 3 periods give 11 cells,
 * the last at index 10.
 */
public class DptShiDuanXiaoShao extends DynamicReportBase {

    // 按菜品大类统计
    private JCheckBox cbAnCaiPingDaLeiTongJi;

    public String getQXKey() {
        return "kuCunFenXi";
    }

    /**
     * No inner parameters are created; the meal-period columns are built in initColInfo instead.
     */
    @Override
    protected void createInnerPara() {
    }

    /**
     * Builds the parameter bar from base-class controls plus the category checkbox, which is kept
     * out of parasForWeb, so the web parameter list never includes it.
     */
    @Override
    protected void layoutPara(JPanel panel) {

        // Toggling the box reruns the report through reflash, because the title, the first column
        // header and the query choice all read its state.
        cbAnCaiPingDaLeiTongJi = new JCheckBox(new AbstractAction(
                getMessage("DptShiDuanXiaoShao.cpdltj")) {
            public void actionPerformed(ActionEvent evt) {
                // 重新统计
                reflash();
            }
        });        
        JLabel labQiJian = new JLabel(
            getMessage("DptSourceChengBenHeShuan.qiJian"));        
        labQiJian.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labQiJian, ParaForInputBase.fixSizeForLable);

        PanelBuilder pb = new PanelBuilder();

        pb.setInsets(new Insets(3, 0, 3, 0));

        // 统计时间段
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);

        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());

        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());

        pb.add(labChainStore);
        pb.add(cbChainStore);

        // 未开启显示利润部门时，固定按菜品大类统计
        Boolean showLRBM = QJCSInMemManager.getInstance().getBoolValue(
                QJCSManager.g_ShowLiRunBuMen, false);
        // With the global flag off, the box is ticked but never added to the panel, so only the
        // category query can run.
        if (!showLRBM) {
            cbAnCaiPingDaLeiTongJi.setSelected(true);
        } else {
            pb.add(cbAnCaiPingDaLeiTongJi);
        }

        pb.add(btnShaXin);

        // 填充网页上需要的控件
        parasForWeb.clear();
        // Cleared first so that a repeated layout call does not add the same entries twice.
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(btnShaXin));

        // 计算Glue
        pb.add((JComponent) Box.createHorizontalStrut(ParaForInputBase.fixSizeForLable.width));

        pb.addHorizontalGlue();
        pb.doLayout(panel);
        // Index 0 is set before index 2, so the final call is always a change of selection even
        // when index 2 was already selected.
        cbShiJianDuan.setSelectedIndex(0);
        // 默认自定义时间段。
        cbShiJianDuan.setSelectedIndex(2);
    }

    /**
     * Title pattern giving month, day and weekday name in the default locale; getReportSaveName
     * uses it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("M月d日 EEE");

    @Override
    protected void initTitleInfo() {
        titleInfo.clear();

        // Two title lines, each paired with a number the base class reads: the computed report
        // name, then the tongJiRiQi parameter placeholder.
        titleInfo.add(new Object[] { getReportSaveName(), 14 });
        titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        // Declares the two String report parameters that the title lines above refer to.
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Start and end are first formatted with the inherited sdfDate only to compare them as
        // strings. When they match, the title shows the end date alone; otherwise it shows "start
        // ~ end" in the sdf pattern.
        String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
        String endDate = sdfDate.format(paraJieShuShiJian.getValue());
        String date = null;
        if (beginDate.compareTo(endDate) == 0) {
            date = sdf.format(paraJieShuShiJian.getValue());
        } else {
            date = sdf.format(paraKaiShiShiJian.getValue()) + " ~ "
                    + sdf.format(paraJieShuShiJian.getValue());
        }
        String tongJi = getTongJiNameStr();
        // The message takes the statistic label (category or department) as its argument, and the
        // date text is appended after a space.
        String title = getMessage("DptShiDuanXiaoShao.ReportTitle",
                new String[] { tongJi }) + " " + date;
        return title;
    }

    /**
     * Meal-period names ordered by KuaiChiShiJian ascending. This order sets the index i in the
     * sl/je column keys and the order of the per-period SQL columns, and the two must line up.
     */
    private List<String> findYongCanShiDuanName() {
        String sql = "";
        sql += "SELECT YongCanShiDuanName\n";
        sql += "FROM YongCanShiDuan\n";
        sql += "ORDER BY KuaiChiShiJian ASC\n";

        return (List<String>) spring.executeSqlRetList(sql);
    }

    /**
     * Null until initColInfo runs with modInnerPara true; the three SQL builders loop over it, so
     * calling any of them first throws NullPointerException.
     */
    private List<String> cdNames = null;

    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        String tongJi = getTongJiNameStr();

        List<ColInfo> colsTmp = new Vector<ColInfo>();
        // The first two columns take width-15 and width+15, which together equal two default
        // widths; for example, a width of 80 gives 65 and 95.
        int width = A4_PAR_COL_WIDTH / 10;

        colsTmp.clear();
        colsTmp.add(new ColInfo("buMenBianHao", "", width - 15, String.class));
        colsTmp.add(new ColInfo("buMenMingCheng", tongJi, width + 15,
                String.class));

        // Period columns and combinColInfo are rebuilt only when modInnerPara is true. Otherwise
        // the list holds just the two leading columns and srlj, and cdNames keeps its earlier
        // value.
        if (modInnerPara) {
            this.combinColInfo.clear();

            cdNames = findYongCanShiDuanName();
            for (int i = 0; i < cdNames.size(); i++) {
                String name = cdNames.get(i);

                colsTmp.add(new ColInfo("sl" + i, getMessage("DptShiDuanXiaoShao.sl"), width,
                        BigDecimal.class));
                colsTmp.add(new ColInfo("je" + i, getMessage("DptShiDuanXiaoShao.je"), width,
                        BigDecimal.class));

                Set<String> set = new HashSet<String>();
                set.add("sl" + i);
                set.add("je" + i);

                // Maps each period name to its two column keys so the header groups them under
                // that name; a duplicate name replaces the earlier entry because put overwrites.
                this.combinColInfo.put(name, set);
            }

            colsTmp.add(new ColInfo("sl", getMessage("DptShiDuanXiaoShao.sl"), width + 15,
                    BigDecimal.class));
            colsTmp.add(new ColInfo("je", getMessage("DptShiDuanXiaoShao.je"), width + 15,
                    BigDecimal.class));

            Set<String> set = new HashSet<String>();
            set.add("sl");
            set.add("je");

            // The overall pair is grouped under the qt message and lines up with the qtsl/qtje SQL
            // columns.
            this.combinColInfo.put(getMessage("DptShiDuanXiaoShao.qt"), set);
        }
        // 累计收入
        SimpleDateFormat sdf = new SimpleDateFormat("    M月1-d日    ");
        // Header of the month-to-date column. With an end date on day 15 of month 3, the pattern
        // gives "3月1-15日" padded by four spaces on each side, followed by the srlj message.
        colsTmp.add(new ColInfo("srlj", sdf.format(paraJieShuShiJian.getValue())
                + getMessage("DptShiDuanXiaoShao.srlj"), width + 15, BigDecimal.class));
        return colsTmp;
    }

    private String getTongJiNameStr() {
        String tongJi;
        if (cbAnCaiPingDaLeiTongJi.isSelected()) {
            tongJi = getMessage("DptShiDuanXiaoShao.cpdl");
        } else {
            tongJi = getMessage("DptShiDuanXiaoShao.bmlb");
        }
        return tongJi;
    }

    /**
     * Set only while getMonthLeiJi or getMonthRenShuLeiJi runs. It switches getRiQiDuanSql to the
     * month-to-date range and must be false again afterwards so that later queries use the normal
     * report range.
     */
    private boolean isMouthLeiJiFlag = false;

    @Override
    protected String getRiQiDuanSql(String field) {
        // Month-to-date range, which ignores the report start date: same calendar month as the end
        // date and not after it. For an end date on day 15, days 1 to 15 of that month pass; day
        // 16 fails the DAY test, and any other month fails the MONTH test.
        if (isMouthLeiJiFlag == true) {
            String sql = String.format(
                    "DATEDIFF(MONTH,%s,'%s') = 0 ",
                    field, getEndDate());
            sql += String.format("     AND DATEDIFF(DAY,%s,'%s') >= 0 ",
                    field, getEndDate());
            return sql;
        } else {
            return super.getRiQiDuanSql(field);
        }
    }

    /**
     * Reruns the main query with the flag set. convertData reads this list by the main data's row
     * index, so both queries must return the same rows in the same order.
     */
    List<Object[]> getMonthLeiJi() {
        isMouthLeiJiFlag = true;
        String sql = getSqlForDataSource();
        List<Object[]> result = executeSqlRetList(sql);
        isMouthLeiJiFlag = false;
        return result;
    }
    
    /**
     * Same flag toggle around the head-count query, giving month-to-date head counts laid out like
     * findCanDuanRenShu's row.
     */
    Object[] getMonthRenShuLeiJi() {
        isMouthLeiJiFlag = true;
        Object[] result = findCanDuanRenShu();
        isMouthLeiJiFlag = false;
        return result;
    }

    /**
     * Department version with one row per Department where NoShowInCash <> 1. The left join keeps
     * departments with no sales, and they show zeros because each CASE falls to ELSE 0 and the
     * totals wrap ISNULL.
     */
    String getSqlForDataSourceByBm() {
        String sql = "\n";
        sql += "SELECT bm.DepartmentID \n";
        sql += "       , bm.DepartmentName dptName \n";
        for (String name : cdNames) {
            // 转义单引号，避免餐段名称破坏SQL
            String sqlName = name == null ? null : name.replace("'", "''");
            // Two columns per period in cdNames order: the summed quantity and the summed amount
            // of rows whose CanDuan equals that name.
            sql += String
                    .format("       , SUM(CASE WHEN cp.CanDuan = '%s' THEN cp.xfsl ELSE 0 END) '%s_cdsl'\n",
                            sqlName, sqlName);
            sql += String
                    .format("        , SUM(CASE WHEN cp.CanDuan = '%s' THEN cp.zje ELSE 0 END) '%s_cdje'\n",
                            sqlName, sqlName);
        }
        sql += "       , SUM(ISNULL(cp.xfsl, 0)) qtsl\n";
        sql += "       , SUM(ISNULL(cp.zje,0)) qtje \n";

        // NULL placeholder; convertData overwrites this last cell with the month-to-date amount.
        sql += "       , NULL srlj \n";

        sql += "      FROM Department bm \n";
        sql += "      LEFT JOIN (SELECT xfcp.BuMen \n";
        sql += "                       ,xfd.CanDuan \n";
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinFei, 0)) spf \n";
        // Service fee counts as 0 when the bill has MianFuWuFei = 1, and zje is food fee minus
        // discount plus that service fee.
        sql += "                       ,SUM(CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                 THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END) fwf \n";
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinZheKuoE, 0)) zke \n";
        sql += "                       ,SUM(ISNULL(ISNULL(xfcp.ShiPinFei, 0) - xfcp.ShiPinZheKuoE \n";
        sql += "                                   + CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                          THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END , 0)) zje \n";
        sql += "                       ,SUM(ISNULL(xfcp.XiaoFeiShuLiang, 0)) xfsl \n";

        String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx(
                "                      ", null);

        sql += String.format(
                "                 FROM %s xfcp \n", xfcpTable);
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n";
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += String.format(
                "                       AND %s \n",
                getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
        // Adds the base class's time-of-day filter on KaiTaiShiJian and its shop filter on xfd.
        sql += getShiJianDuanSql("KaiTaiShiJian");
        sql += sqlHelper.addShopFillterSql("xfd");
        
        // Unless real bills are to be shown, bills with Hide set are left out; each branch repeats
        // this check.
        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }        
        
        sql += "                 GROUP BY xfcp.BuMen, xfd.CanDuan \n";

        sql += "                 UNION ALL \n";
        // Second branch adds cooking-method charges (JiaGongFei + FuWuFei - ZheKouE) with quantity
        // 0, so they raise the amount but not the count. Their department comes from the
        // ZuoFaInShiFaEx row.
        sql += "                 SELECT zfsf.BuMen \n";
        sql += "                       ,xfd.CanDuan \n";
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei, 0)) spf \n";
        sql += "                       ,SUM(ISNULL(zfsf.FuWuFei, 0)) fwf \n";
        sql += "                       ,SUM(ISNULL(zfsf.ZheKouE, 0)) zke \n";
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei + zfsf.FuWuFei - zfsf.ZheKouE, 0)) zje \n";
        sql += "                       ,0 xfsl \n";
        sql += "                 FROM XiaoFeiCaiPingEx xfcp \n";
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "                 LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID \n";
        sql += "                 LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = sf.PID \n";
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n";
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += String.format(
                "                       AND %s \n",
                getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
        sql += getShiJianDuanSql("KaiTaiShiJian");
        sql += sqlHelper.addShopFillterSql("xfd");
        
        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }        
        
        sql += "                 GROUP BY zfsf.BuMen, xfd.CanDuan \n";
        // Sales are matched to departments by name, not by ID.
        sql += "                 ) AS cp ON cp.BuMen = bm.DepartmentName \n";
        sql += " WHERE bm.NoShowInCash <> 1 \n";
        sql += sqlHelper.addShopFillterSql("bm");
        sql += "      GROUP BY bm.DepartmentID \n";
        sql += "             , bm.DepartmentName \n";

        return sql;
    }

    /**
     * Category version with the same column shape, grouped by CaiPingDaiLei. The outer table has
     * no NoShowInCash or shop filter here.
     */
    String getSqlForDataSourceByCPDL() {
        String sql = "\n";

        sql += "SELECT bm.CaiPingDaiLeiID \n";
        sql += "       , bm.CaiPingDaiLeiName dptName \n";
        for (String name : cdNames) {
            // 转义单引号，避免餐段名称破坏SQL
            String sqlName = name == null ? null : name.replace("'", "''");
            sql += String
                    .format("       , SUM(CASE WHEN cp.CanDuan = '%s' THEN cp.xfsl ELSE 0 END) '%s_cdsl'\n",
                            sqlName, sqlName);
            sql += String
                    .format("        , SUM(CASE WHEN cp.CanDuan = '%s' THEN cp.zje ELSE 0 END) '%s_cdje'\n",
                            sqlName, sqlName);
        }
        sql += "       , SUM(ISNULL(cp.xfsl, 0)) qtsl\n";
        sql += "       , SUM(ISNULL(cp.zje,0)) qtje \n";

        sql += "       , NULL srlj \n";

        sql += "      FROM CaiPingDaiLei bm \n";
        sql += "      LEFT JOIN (SELECT xfcp.DaLei \n";
        sql += "                       ,xfd.CanDuan \n";
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinFei, 0)) spf \n";
        sql += "                       ,SUM(CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                 THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END) fwf \n";
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinZheKuoE, 0)) zke \n";
        sql += "                       ,SUM(ISNULL(ISNULL(xfcp.ShiPinFei, 0) - xfcp.ShiPinZheKuoE \n";
        sql += "                                   + CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                          THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END , 0)) zje \n";
        sql += "                       ,SUM(ISNULL(xfcp.XiaoFeiShuLiang, 0)) xfsl \n";

        String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx(
                "                      ", null);

        sql += String.format(
                "                 FROM %s xfcp \n", xfcpTable);
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n";
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += String.format(
                "                       AND %s \n",
                getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
        sql += getShiJianDuanSql("KaiTaiShiJian");
        sql += sqlHelper.addShopFillterSql("xfd");

        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }
             
        sql += "                 GROUP BY xfcp.DaLei, xfd.CanDuan\n";

        sql += "                 UNION ALL \n";
        // Cooking-method charges whose department equals the default-department message are
        // credited to the dish's own category. Other charges keep their department name and only
        // join if it equals a category name.
        sql += String.format(
                "      SELECT CASE WHEN zfsf.BuMen = '%s' THEN xfcp.DaLei ELSE zfsf.BuMen END BuMen\n",
                getMessage("AddPrn_DepartmentDlg.mrbm"));
        sql += "                       ,xfd.CanDuan \n";
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei, 0)) spf \n";
        sql += "                       ,SUM(ISNULL(zfsf.FuWuFei, 0)) fwf \n";
        sql += "                       ,SUM(ISNULL(zfsf.ZheKouE, 0)) zke \n";
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei + zfsf.FuWuFei - zfsf.ZheKouE, 0)) zje \n";
        sql += "                       ,0 xfsl \n";
        sql += "                 FROM XiaoFeiCaiPingEx xfcp \n";
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "                 LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID \n";
        sql += "                 LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = sf.PID \n";
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n";
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += String.format(
                "                       AND %s \n",
                getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
        sql += getShiJianDuanSql("KaiTaiShiJian");
        sql += sqlHelper.addShopFillterSql("xfd");

        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }        
        
        // The GROUP BY repeats the same CASE so that rows group on the mapped value, not on the
        // raw department.
        sql += String
                .format("                 GROUP BY CASE WHEN zfsf.BuMen = '%s' THEN xfcp.DaLei ELSE zfsf.BuMen END, xfd.CanDuan \n",
                        getMessage("AddPrn_DepartmentDlg.mrbm"));
        // A union takes its column names from its first branch, so the second branch's BuMen alias
        // is still read as DaLei here.
        sql += "              ) AS cp ON cp.DaLei = bm.CaiPingDaiLeiName  \n";
        sql += "      GROUP BY bm.CaiPingDaiLeiID \n";
        sql += "             , bm.CaiPingDaiLeiName \n";

        return sql;
    }
    
    /**
     * Returns one aggregate row of head counts shaped like a data row. It holds two label cells,
     * then each period's RenShu total written twice so it sits under both the quantity and amount
     * columns, then the overall total twice, then 0.0 under srlj.
     */
    private Object[] findCanDuanRenShu() {
        String sql = "";
        sql += "SELECT '' bmbh\n";
        sql += "       , '人数' rs\n";
        for (String name : cdNames) {
            // 转义单引号，避免餐段名称破坏SQL
            String sqlName = name == null ? null : name.replace("'", "''");
            sql += String
                    .format("       , CONVERT(DECIMAL(10,0), SUM(CASE WHEN xfd.CanDuan = '%s' THEN xfd.RenShu ELSE 0 END)) '%s_cdrs'\n",
                            sqlName, sqlName);
            sql += String
                    .format("       , CONVERT(DECIMAL(10,0), SUM(CASE WHEN xfd.CanDuan = '%s' THEN xfd.RenShu ELSE 0 END)) '%s_cdrs'\n",
                            sqlName, sqlName);
        }
        sql += "       , CONVERT(DECIMAL(10,0), SUM(xfd.RenShu)) qtrs\n";
        sql += "       , CONVERT(DECIMAL(10,0), SUM(xfd.RenShu)) qtrjxf \n";
        sql += "       , 0.0 srlj \n";
        sql += "FROM XiaoFeiDanEx xfd \n";
        sql += "WHERE xfd.MaiDanZhuangTai = 'YJZ'\n";
        sql += " AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += String.format(
                " AND %s \n",
                getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
        sql += sqlHelper.addShopFillterSql("xfd");
        
        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        
        // With no GROUP BY the aggregate yields exactly one row even when no bill matches; the
        // sums are then null.
        return (Object[]) (spring.executeSqlRetObj(sql));
    }

    @Override
    protected String getSqlForDataSource() {
        // An unticked box selects the department query; a ticked one selects the category query.
        if (cbAnCaiPingDaLeiTongJi.isSelected() == false) {            
            return getSqlForDataSourceByBm();
        } else {
            return getSqlForDataSourceByCPDL();
        }
    }

    @Override
    protected List<Object[]> convertData(List<Object[]> data) {
        // Both month-to-date queries run before the loop, even when data is empty.
        List<Object[]> leiJi = getMonthLeiJi();
        Object[] renShuLeiJi = getMonthRenShuLeiJi();
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(2);
        Object[] totalObj = null;
        for (int index = 0; index < data.size(); index++) {
            Object[] v = data.get(index);
            // The totals row is created from the first row's length. Its number, data.size()+1, is
            // the position it takes once appended.
            if (totalObj == null) {
                totalObj = new Object[v.length];
                totalObj[0] = String.valueOf(data.size() + 1);
                totalObj[1] = getMessage("HeJi");
            }
            Object[] leiJiVal = leiJi.get(index);
            for (int i = 0; i < v.length; i++) {
                // The ID cell becomes the 1-based row number. As a String it is then skipped, like
                // the name, and kept out of the totals.
                v[0] = String.valueOf(index + 1);
                if (v[i] instanceof String) {
                    continue;
                }
                // The last cell (srlj) takes the cell before it in the month-to-date row, which is
                // the overall amount qtje. With two periods a row has 9 cells, so index 8 gets
                // leiJiVal[7].
                if (i == v.length - 1) {
                    v[i] = leiJiVal[i - 1];
                }

                BigDecimal val = (BigDecimal) v[i];
                // A null cell stays null in the row but adds zero to the total.
                if (val == null) {
                    val = BigDecimal.ZERO;
                }

                if (totalObj[i] == null) {
                    totalObj[i] = val;
                } else {
                    totalObj[i] = val.add((BigDecimal) totalObj[i]);
                }
            }
        }

        // Summary rows are appended only when data had at least one row.
        if (totalObj != null) {
            data.add(totalObj);
            Object[] rsObj = findCanDuanRenShu();
            // The head-count row is numbered after the totals row. Its srlj cell gets the
            // month-to-date overall head count from the next-to-last cell of renShuLeiJi.
            rsObj[0] = String.valueOf(data.size() + 1);
            rsObj[rsObj.length - 1] = renShuLeiJi[rsObj.length - 2];
            data.add(rsObj);
            
            // The per-capita row is numbered after the head-count row; its cells from index 2
            // onward are filled below.
            Object[] rjxfObj = new Object[rsObj.length];
            rjxfObj[0] = String.valueOf(data.size() + 1);
            rjxfObj[1] = "人均消费";
            
            for(int i = 2; i < rjxfObj.length; i++) {
                BigDecimal cdJinEHeJi      = (BigDecimal)totalObj[i];
                BigDecimal cdXiaoFeiRenShu = (BigDecimal)rsObj[i];
                // Each column divides the totals row by the head-count row. Under a period's
                // quantity column this gives items per person, under its amount column spend per
                // person, and in the last column month-to-date amount over month-to-date heads;
                // for example, 1200 over 40 gives 30.
                if (cdJinEHeJi != null && cdXiaoFeiRenShu != null && cdXiaoFeiRenShu.doubleValue() != 0) {
                    // Scale 100. A null or zero head count yields 0 instead of a division error.
                    rjxfObj[i] = cdJinEHeJi.divide(cdXiaoFeiRenShu, 100, BigDecimal.ROUND_HALF_EVEN);
                } else {
                    rjxfObj[i] = BigDecimal.ZERO;
                }
            }
   
            data.add(rjxfObj);
        }
        return data;
    }

    /**
     * Adds nothing to the design; the totals, head-count and per-capita rows appended by
     * convertData stand in for a summary.
     */
    @Override
    protected void setReportSummary(JasperDesign jasperDesign,
            List<ColInfo> cols, String strSummaryCol) {
    }
}
