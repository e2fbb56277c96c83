/*
 * Builds a profit report with one row per department or per dish category, plus a totals row. The
 * Swing parameter controls are created in createInnerPara and placed in layoutPara.
 * getSqlForDataSource then chooses one of two SQL builders from a global setting; both builders
 * read the cost-mode and goods-group combos while they assemble the text. Both queries return the
 * same nine columns in the order initColInfo declares: key, name, food fee, service fee, negated
 * discount, total, cost, profit and rate. convertData formats the rate by position and appends the
 * totals row.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.beans.GoodsGroup;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * <b>部门利润分析  表</b>
 */
public class DptSourceChengBenHeSuan extends DynamicReportBase{
    
    private JLabel labGoodsGroup              ; // 物品类型固定Label：
    /**
     * Refilled in reflash. Its selection only affects the SQL in cost mode 0, where it adds the
     * Goods join and the g.Grp filter.
     */
    private JComboBox cbGoodsGroup            ; // 物品类型(物品大类)
    
    private JLabel chengbenHeSuanLbl;    //选择呈本核算模式标签
    /**
     * Index 0 is inventory consumption and index 1 is dish cost, in the order the items are added.
     * Every SQL branch tests getSelectedIndex against these numbers, so the order of the items
     * must not change.
     */
    private JComboBox chengbenHeSuanCombo;  //选择呈本核算模式
    
    /**
     * 重写父类方法，返回报表的权限 Key
     * @see com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#getQXKey()
     */
    @Override
    public String getQXKey() {
        return "kuCunFenXi";
    }
    
    @Override
    public void reflash() {
        // One display string is built for each GoodsGroup constant through getIwd(). The SQL
        // filters reverse the chosen string with convertFromString, so the two conversions must
        // stay paired.
        List<String> goodsGroup = new ArrayList<String>();
        for (GoodsGroup group : GoodsGroup.values()) {
            goodsGroup.add(GoodsGroup.convertToString(group, getIwd()));
        }
        // The current selection is passed in along with the new list. The combo is refilled before
        // the base refresh is invoked.
        resetCombox(cbGoodsGroup, goodsGroup, true, cbGoodsGroup.getSelectedItem());
        super.reflash();
    }
    
    
    /**
     * @see com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#createInnerPara()
     */
    protected void createInnerPara() {
        cbGoodsGroup = new JComboBox();
        fixSize(cbGoodsGroup, ParaForInputBase.fixSizeForComponent);
        
        labGoodsGroup = new JLabel(getMessage("DptSourceChengBenHeShuan.wplx"));
        labGoodsGroup.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labGoodsGroup, ParaForInputBase.fixSizeForLable);
        
        chengbenHeSuanLbl = new JLabel(getMessage("DayMingXi.ChengbenHesuan")+"：");  //选择呈本核算模式
        chengbenHeSuanLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        chengbenHeSuanCombo = new JComboBox();
        chengbenHeSuanCombo.addItem(getMessage("DayMingXi.KucunHaoyong"));  //存呈本核算模式-库存耗用
        chengbenHeSuanCombo.addItem(getMessage("DayMingXi.CaipinChengben"));  //存呈本核算模式-菜品呈本
        // Only inventory mode (index 0) joins Goods and filters by group, so the goods-group
        // controls are enabled only for that mode.
        chengbenHeSuanCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires a DESELECTED event for the old item and a SELECTED
                // event for the new one, so handling only SELECTED runs the toggle once per
                // change.
                if(e.getStateChange()==ItemEvent.DESELECTED){
                    return;
                }
                
                if(chengbenHeSuanCombo.getSelectedIndex()==0){
                    cbGoodsGroup.setEnabled(true);
                    labGoodsGroup.setEnabled(true);
                }else{
                    cbGoodsGroup.setEnabled(false);
                    labGoodsGroup.setEnabled(false);
                }
            }
        });
        
        fixSize(chengbenHeSuanLbl, ParaForInputBase.fixSizeForLable); 
        fixSize(chengbenHeSuanCombo, ParaForInputBase.fixSizeForComponent); 
        
    }

    protected void layoutPara(JPanel panel) {
        JLabel labQiJian = new JLabel(getMessage("DptSourceChengBenHeShuan.qiJian"));
        labQiJian.setHorizontalAlignment(SwingConstants.RIGHT);
        fixSize(labQiJian, ParaForInputBase.fixSizeForLable);
        
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
      //起始时间、结束时间
        if(appModel != AppModel.HOTEL_EASY){
            pb.add(labShiJianDuan);
            pb.add(cbShiJianDuan);
            pb.add(paraKaiShiShiJian.getLabel());
            pb.add(paraKaiShiShiJian.getComponent());
            pb.add(paraJieShuShiJian.getLabel());
            pb.add(paraJieShuShiJian.getComponent());
            
            pb.add(chengbenHeSuanLbl);
            pb.add(chengbenHeSuanCombo);
            
            pb.add(labChainStore);
            pb.add(cbChainStore);
            
            pb.addBlankLn();
            pb.add(labTime); // 按时段统计
            pb.add(cbTime);
            pb.add(beginTimeLbl); // 开始时间
            pb.add(beginTimeSpin); // 开始时间
            pb.add(endTimeLbl); // 结束时间
            pb.add(endTimeSpin); // 结束时间
            
            pb.add(labGoodsGroup);
            pb.add(cbGoodsGroup);
            
            // The list is cleared first, so a repeated layout call does not keep stale entries. It
            // then gets the same controls that are placed on the panel.
            parasForWeb.clear();
            parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
            parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
            parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
            parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
            parasForWeb.add(new ParaForWeb(chengbenHeSuanLbl, chengbenHeSuanCombo));
            parasForWeb.add(new ParaForWeb(labGoodsGroup, cbGoodsGroup));
            parasForWeb.add(new ParaForWeb(btnShaXin));
        }else{
            // This forces dish-cost mode. The listener then disables the goods-group controls, and
            // the combo is not added to the panel, so the user cannot switch back.
            chengbenHeSuanCombo.setSelectedIndex(1);
            
            pb.add(labShiJianDuan);
            pb.add(cbShiJianDuan);
            pb.add(paraKaiShiShiJian.getLabel());
            pb.add(paraKaiShiShiJian.getComponent());
            pb.add(paraJieShuShiJian.getLabel());
            pb.add(paraJieShuShiJian.getComponent());
            
            pb.add(beginTimeLbl); // 开始时间
            pb.add(beginTimeSpin); // 开始时间
            pb.add(endTimeLbl); // 结束时间
            pb.add(endTimeSpin); // 结束时间
            pb.add(labChainStore);
            pb.add(cbChainStore);
            
            parasForWeb.clear();
            parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
            parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
            parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
            parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
            parasForWeb.add(new ParaForWeb(btnShaXin));
        }
                
        // A blank strut as wide as the label column sits in front of the refresh button.
        pb.add((JComponent) (Box.createHorizontalStrut(ParaForInputBase.fixSizeForLable.width)));
        
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        
        pb.doLayout(panel);
        
        // After selecting 0, the selection of 2 is always a real change, so the combo's listeners
        // fire even when 2 was already selected.
        cbShiJianDuan.setSelectedIndex(0);              //下拉框重新选回默认
        cbShiJianDuan.setSelectedIndex(2); //下拉框重新选回默认
    }

    protected void initTitleInfo() {
        if(appModel == AppModel.HOTEL_EASY ){
            // Each entry pairs a text with a font size. The $P{tongJiRiQi} entry refers to the
            // report parameter of the same name declared in initParaInfo.
            titleInfo.clear();
            titleInfo.add(new Object[] {getMessage("DptLiRun.reportTitle"), 14}); // 报表标题
            titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});                  // 统计日期
        }else{
            titleInfo.clear();
            titleInfo.add(new Object[] {getMessage("DptLiRun.reportTitle"), 14}); // 报表标题
            titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});                  // 统计日期
        }
    }
    
    protected void initParaInfo() {
        // The list is cleared before it is refilled, so repeated initialisation starts from empty.
        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class)); 
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
        
        if (appModel == AppModel.HOTEL_EASY) {
            paraInfos.add(new ParaInfo("title", String.class)); 
            paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
        }
    }

    protected String getReportSaveName() {
        // The saved name is the localized title, an underscore, and the start value formatted with
        // sdfDate.
        String tips = sdfDate.format(paraKaiShiShiJian.getValue());
        return getMessage("DptLiRun.reportTitle") + "_" + tips;
    }

    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        //定义列展示的位置
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        //获得平均列宽
        final int width = A4_PAR_COL_WIDTH / 9;
        // width is the integer ninth of the page width. The two name columns trade 15 units, and
        // the last column takes whatever is left. For a page width of 800: width is 88, the first
        // column 73, the second 103, six columns of 88, and the last 800 - 704 = 96, which adds up
        // to exactly 800.
        colsTmp.clear();
        colsTmp.add(new ColInfo("buMenBianHao", getMessage("DptSourceChengBenHeShuan.buMenBianHao"), width - 15, String.class));
        colsTmp.add(new ColInfo("buMenMingCheng", getMessage("DptSourceChengBenHeShuan.buMenMingCheng"), width + 15, String.class));
        colsTmp.add(new ColInfo("cpje", getMessage("DptSourceChengBenHeShuan.cpje"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("fwf", getMessage("DptSourceChengBenHeShuan.fwf"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("zke", getMessage("DptSourceChengBenHeShuan.zke"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("sjsr", getMessage("DptSourceChengBenHeShuan.sjsr"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("xiaoHao", getMessage("DptSourceChengBenHeShuan.haoYong"), width, BigDecimal.class));
        colsTmp.add(new ColInfo("liRun", getMessage("DptSourceChengBenHeShuan.liRun"), width, BigDecimal.class));
        // This column is typed String because convertData replaces the numeric rate with formatted
        // percent text.
        colsTmp.add(new ColInfo("liRunLv", getMessage("DptSourceChengBenHeShuan.liRunLv"), A4_PAR_COL_WIDTH - width*8, String.class));
        
        // When modInnerPara is true, the four revenue fields are grouped under one combined
        // header. The set holds the field names used in the ColInfo entries above.
        if(modInnerPara) {
            //合并列
            combinColInfo.clear();
            Set<String> set = new HashSet<String>();
            set.add("cpje");
            set.add("fwf");
            set.add("zke");
            set.add("sjsr");
            combinColInfo.put(getMessage("DptSourceChengBenHeShuan.shouRu"), set); // 合并：收入总金额
        }
        return colsTmp;
    }
    
    /**
     * 获得查询按部门分组 sql
     * @return
     */
    private String getSqlForDataSourceByBm()
    {
        // Each row is one department from sqlHelper.getDepartment(). Dish sales (cp) and
        // ZuoFaInShiFaEx charges (jgf) are left-joined by department name and added. ISNULL turns
        // a department with no sales into zeros instead of NULL.
        String sql = "\n";
        sql += "SELECT bm.DepartmentID \n";
        sql += "       , bm.DepartmentName dptName \n";    //部门名称(按部门来显示报表)
        //金额
        sql += "       , SUM(ISNULL(cp.spf,0)) + SUM(ISNULL(jgf.spf,0)) spf\n";  //食品费
        sql += "       , SUM(ISNULL(cp.fwf,0)) + SUM(ISNULL(jgf.fwf,0)) fwf \n";  //服务费
        // The discount is negated so it reads as a deduction; a summed discount of 30 is shown as
        // -30.
        sql += "       , (SUM(ISNULL(cp.zke,0)) + SUM(ISNULL(jgf.zke,0))) * -1 zke \n";  //折扣额
        sql += "       , SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) zje \n";  //总金额
        //成本和毛利润
        String bmhy = null;
        // bmhy holds the SQL expression for cost, not a value. It is used without aggregation, so
        // the same column is repeated in the GROUP BY near the end.
        if(this.chengbenHeSuanCombo.getSelectedIndex()==0){ // 存呈本核算-库存耗用  模式
            bmhy = "ISNULL(bmhy.hy, 0)";      //以物品为主的成本
        }else{
            bmhy = "ISNULL(cp.spcb, 0)";      //以菜品为主的成本
        }
        
        sql += String.format("       , %s hy \n", bmhy);  //耗用(成本)
        // Profit is total minus cost; a total of 1000 with a cost of 400 gives 600.
        sql += String.format("       , SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) - %s lr \n", bmhy);  //毛利润
        
        // 毛利率
        sql += "       , CASE WHEN ISNULL(SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)), 0) = 0 \n";
        sql += "  \t      THEN 0 \n";
        // The rate is (total - cost) / total, and the CASE returns 0 when the total is zero or
        // NULL. For example, 600 / 1000 gives 0.6, which convertData later shows as 60%.
        sql += String.format("  \t      ELSE ( SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) - %s ) \n",bmhy); 
        sql += "                   / ( SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) ) \n";
        sql += "  \t      END lrl \n";
        
        //sql语句的from部分
        sql += String.format("      FROM %s bm \n", this.sqlHelper.getDepartment());// 部门
        // 菜品信息
        sql += "      LEFT JOIN (SELECT xfcp.BuMen \n";   //部门名称
        sql += "                       ,SUM(xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) sl \n"; // 数量
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinFei, 0)) spf \n"; // 食品费（原价*点菜数）
        // Bills with MianFuWuFei = 1 contribute 0 service fee, both here and in zje below.
        sql += "                       ,SUM(CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n"; // 免服务费
        sql += "                                 THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END) fwf \n"; // 服务费
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinZheKuoE, 0)) zke \n"; //折扣额
        // zje per line is food fee - discount + service fee; for example, 100 - 10 + 5 = 95. If
        // ShiPinZheKuoE is NULL, the inner sum is NULL and the outer ISNULL makes that line
        // contribute 0.
        sql += "                       ,SUM(ISNULL(ISNULL(xfcp.ShiPinFei, 0) - xfcp.ShiPinZheKuoE \n"; // 减折扣
        sql += "                                   + CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n"; // 免服务费
        sql += "                                          THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END , 0)) zje \n"; // + 服务费 = 总金额
        // The spcb column exists only in dish-cost mode, which is the mode where the outer query
        // refers to cp.spcb.
        if(this.chengbenHeSuanCombo.getSelectedIndex()==1){
            sql += "\t\t       ,SUM(xfcp.YuanCaiLiaoZongChengBen) spcb\n";   //菜品原材料成本
        }
        // The dish-line source comes from ReportSummary as a table expression, indented with the
        // given padding.
        String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("                      ", null);
        sql += String.format("                 FROM %s xfcp \n", xfcpTable);  // 消费菜品表
        // This cp alias is scoped to the subquery. The outer cp is the grouped derived table.
        if(this.chengbenHeSuanCombo.getSelectedIndex()==1){
            sql += "                 LEFT JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        }
        //关联消费单
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        // The jgf subquery repeats the same status, settlement, date, time-slot, shop and
        // hidden-bill filters, so both revenue parts cover the same bills.
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";       // 非赠送
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n"; // 已结帐
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n"; // 非零结
        // getXFDRiQiDuanSql builds the date-range condition from the business-date and
        // settlement-time column names.
        sql += String.format("                       AND %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian")); // 日期段过滤
        sql += getShiJianDuanSql("KaiTaiShiJian"); // 过滤时段 group by 中是否展示
        sql += this.sqlHelper.addShopFillterSql("xfd");
        // Bills with Hide = 1 are left out unless isShowRealBill() is true.
        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        // The join key is the department name, so xfcp.BuMen must hold names that equal
        // Department.DepartmentName.
        sql += "                 GROUP BY xfcp.BuMen) AS cp ON cp.BuMen = bm.DepartmentName \n";
        // 金额
        sql += "      LEFT JOIN (SELECT zfsf.BuMen \n";
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei, 0)) spf \n";
        sql += "                       ,SUM(CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                 THEN 0 ELSE ISNULL(zfsf.FuWuFei, 0) END) fwf \n";
        sql += "                       ,SUM(ISNULL(zfsf.ZheKouE, 0)) zke \n";
        // If ZheKouE is NULL the whole expression is NULL, so the outer ISNULL makes that row
        // contribute 0.
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei - zfsf.ZheKouE \n";
        sql += "                                   + CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                          THEN 0 ELSE ISNULL(zfsf.FuWuFei, 0) END, 0)) zje \n";
        sql += "                 FROM XiaoFeiCaiPingEx xfcp \n";
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "                 LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID \n";
        sql += "                 LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = sf.PID \n";
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n";
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += String.format("                       AND %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian")); // 日期段过滤
        sql += getShiJianDuanSql("KaiTaiShiJian"); // 过滤时段 group by 中是否展示
        sql += this.sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        sql += "                 GROUP BY zfsf.BuMen) AS jgf ON jgf.BuMen = bm.DepartmentName \n";

        // In inventory mode, cost is the sum of JinE over movement lines from the four listed
        // document types, and YKD amounts are negated. For example, lines of 50 and 20 plus a YKD
        // line of 5 give 65.
        if(this.chengbenHeSuanCombo.getSelectedIndex()==0){ // 存呈本核算-库存耗用  模式
            
            // 耗用
            sql += "      LEFT JOIN (SELECT  bm.DepartmentName hybm, \n";  //部门名称
            
            // 溢亏单(YKD)金额取负
            sql += "                         SUM(CASE WHEN ckywd.CangKuYeWuDanLeiXing <> 'YKD' \n";
            sql += "                                  THEN  ISNULL(spbdd.JinE, 0) \n";
            sql += "                                  ELSE -1 * ISNULL(spbdd.JinE, 0) \n";
            sql += "                                  END) hy \n";
            
            sql += "                FROM CangKuYeWuDan ckywd \n";
            sql += "                INNER JOIN ShangPingBianDongDan spbdd ON spbdd.CangKuYeWuDan = ckywd.PID \n";
            
            // 过滤物品大类
            if(!isNull((String) cbGoodsGroup.getSelectedItem())){
                sql += "                INNER JOIN Goods g ON g.GoodsID = spbdd.ShangPingHao \n";
            }
            
            // This inner join keeps only documents that have a matching St_AccountPeriod row.
            sql += "                INNER JOIN St_AccountPeriod period ON ckywd.AccountPeriod = period.PID \n";  //存销结账期
            // This bm alias names Department inside the subquery and is separate from the outer
            // bm.
            sql += "                INNER JOIN Department bm ON ckywd.BuMen = bm.PID\n";
            sql += "\t\tWHERE ckywd.RefFlag = 'ZC' \n";
            
            sql += "                      AND ckywd.CangKuYeWuDanLeiXing IN ('BMHLD','YKD','XSCKD','XSTHD') \n";
            // The same date helper is used with the document time passed as both columns.
            sql += String.format("                       AND %s \n", getXFDRiQiDuanSql("ckywd.KuaiPiaoShiJian", "ckywd.KuaiPiaoShiJian"));
            sql += this.getShiJianDuanSql("ckywd.KuaiPiaoShiJian"); // 过滤时段 group by 中是否展示
            sql += this.sqlHelper.addShopFillterSql("ckywd"); //门店
           
            // 过滤物品大类
            if(!isNull((String) cbGoodsGroup.getSelectedItem())){
                // The display string is turned back into the group value, which is placed between
                // quotes in the SQL text.
                sql += String.format("                      AND g.Grp = '%s' \n", GoodsGroup.convertFromString((String) cbGoodsGroup.getSelectedItem(), getIwd()));
            }
            
            sql += "                GROUP BY bm.DepartmentName) bmhy ON bmhy.hybm = bm.DepartmentName \n";
        }
        
    
        // NULL <> 1 is not true in SQL, so both NoShowInCash = 1 and NULL exclude a department.
        sql += " WHERE (bm.NoShowInCash <> 1)\n";
        sql += this.sqlHelper.addShopFillterSql("bm");
        sql += "      GROUP BY bm.DepartmentID \n";  //部门编号
        sql += "             , bm.DepartmentName \n";//部门名称
        // The cost column is not inside an aggregate, so it must be grouped. The branch matches
        // the expression chosen for bmhy.
        if(this.chengbenHeSuanCombo.getSelectedIndex()==0){ // 存呈本核算-库存耗用  模式
            sql += "             , bmhy.hy \n";
        }else{
            sql += "             , cp.spcb \n";
        }
        // ShowInReport is grouped so it can drive the ORDER BY. Higher values come first, and NULL
        // counts as -1; for example, 5, 2 and NULL sort as 5, 2, NULL, with ties ordered by
        // DepartmentID.
        sql += "             ,ISNULL(bm.ShowInReport,-1)\n";
        sql += "ORDER BY ISNULL(bm.ShowInReport,-1) DESC\n";
        sql += "         ,bm.DepartmentID ASC\n";
        return sql;
    }

    /**
     * 获得查询按菜品大类分组 sql
     * @return
     */
    private String getSqlForDataSourceByCPDL()
    {
        String sql = "\n";
        // A NULL key keeps the nine-column row shape of the department query, so convertData's
        // positions still match.
        sql += "SELECT NULL CaiPingDaiLeiID \n";
        sql += "       , bm.CaiPingDaiLeiName dptName \n";    //菜品大类名称
        //金额
        sql += "       , SUM(ISNULL(cp.spf,0)) + SUM(ISNULL(jgf.spf,0)) spf\n";  //食品费
        sql += "       , SUM(ISNULL(cp.fwf,0)) + SUM(ISNULL(jgf.fwf,0)) fwf \n";  //服务费
        sql += "       , (SUM(ISNULL(cp.zke,0)) + SUM(ISNULL(jgf.zke,0))) * -1 zke \n";  //折扣额
        sql += "       , SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) zje \n";  //总金额
        //成本和毛利润
        String bmhy = null;
        if(this.chengbenHeSuanCombo.getSelectedIndex()==0){ // 存呈本核算-库存耗用  模式
            bmhy = "ISNULL(bmhy.hy, 0)";      //以物品为主的成本
        }else{
            bmhy = "ISNULL(cp.spcb, 0)";      //以菜品为主的成本
        }
        
        sql += String.format("       , %s hy \n", bmhy);  //耗用(成本)
        sql += String.format("       , SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) - %s lr \n", bmhy);  //毛利润
        
        // 毛利率
        sql += "       , CASE WHEN ISNULL(SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)), 0) = 0 \n";
        sql += "  \t      THEN 0 \n";
        sql += String.format("  \t      ELSE ( SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) - %s ) \n",bmhy); 
        sql += "                   / ( SUM(ISNULL(cp.zje,0)) + SUM(ISNULL(jgf.zje,0)) ) \n";
        sql += "  \t      END lrl \n";
        
        //sql语句的from部分
        sql += "FROM (SELECT DISTINCT xfcp.DaLei CaiPingDaiLeiName FROM XiaoFeiCaiPingEx xfcp) bm\n";
        // 菜品信息
        sql += "      LEFT JOIN (SELECT xfcp.DaLei \n";   //菜品大类名称
        // Categories are every distinct DaLei in XiaoFeiCaiPingEx, with no date filter, so a
        // category with no sales in the period still gets a row of zeros. This subquery supplies
        // their sales, keyed by DaLei.
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinFei, 0)) spf \n"; // 食品费（原价*点菜数）
        sql += "                       ,SUM(CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n"; // 免服务费
        sql += "                                 THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END) fwf \n"; // 服务费
        sql += "                       ,SUM(ISNULL(xfcp.ShiPinZheKuoE, 0)) zke \n"; //折扣额
        sql += "                       ,SUM(ISNULL(ISNULL(xfcp.ShiPinFei, 0) - xfcp.ShiPinZheKuoE \n"; // 减折扣
        sql += "                                   + CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n"; // 免服务费
        sql += "                                          THEN 0 ELSE ISNULL(xfcp.ShiPinFuWuFei, 0) END , 0)) zje \n"; // + 服务费 = 总金额
        if(this.chengbenHeSuanCombo.getSelectedIndex()==1){
            sql += "\t\t       ,SUM(xfcp.YuanCaiLiaoZongChengBen) spcb\n";   //菜品原材料成本
        }
        String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("                      ", null);
        sql += String.format("                 FROM %s xfcp \n", xfcpTable);  // 消费菜品表
        if(this.chengbenHeSuanCombo.getSelectedIndex()==1){
            sql += "                 LEFT JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
        }
        //关联消费单
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";       // 非赠送
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n"; // 已结帐
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n"; // 非零结
        sql += String.format("                       AND %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian")); // 日期段过滤
        sql += getShiJianDuanSql("KaiTaiShiJian"); // 过滤时段 group by 中是否展示
        sql += this.sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        sql += "                 GROUP BY xfcp.DaLei) AS cp ON cp.DaLei = bm.CaiPingDaiLeiName \n";
        // 金额
        sql += String.format("      LEFT JOIN (SELECT CASE WHEN zfsf.BuMen = '%s' THEN xfcp.DaLei ELSE zfsf.BuMen END BuMen\n",getMessage("AddPrn_DepartmentDlg.mrbm"));
        // Charges are grouped by zfsf.BuMen. Charges whose BuMen equals the localized
        // default-department text are moved to the dish's DaLei, and only groups whose key equals
        // a category name join.
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei, 0)) spf \n";
        sql += "                       ,SUM(CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                 THEN 0 ELSE ISNULL(zfsf.FuWuFei, 0) END) fwf \n";
        sql += "                       ,SUM(ISNULL(zfsf.ZheKouE, 0)) zke \n";
        sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei - zfsf.ZheKouE \n";
        sql += "                                   + CASE WHEN ISNULL(xfd.MianFuWuFei, 0) = 1 \n";
        sql += "                                          THEN 0 ELSE ISNULL(zfsf.FuWuFei, 0) END, 0)) zje \n";
        sql += "                 FROM XiaoFeiCaiPingEx xfcp \n";
        sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
        sql += "                 LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID \n";
        sql += "                 LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = sf.PID \n";
        sql += "                 WHERE xfcp.ZengSong <> 1 \n";
        sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' \n";
        sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' \n";
        sql += String.format("                       AND %s \n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian")); // 日期段过滤
        sql += getShiJianDuanSql("KaiTaiShiJian"); // 过滤时段 group by 中是否展示
        sql += this.sqlHelper.addShopFillterSql("xfd");
        if (!isShowRealBill()) {
            sql += "                       AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        // The GROUP BY repeats the same CASE with the same message text, so the selected key and
        // the grouping key agree.
        sql += String.format("                 GROUP BY CASE WHEN zfsf.BuMen = '%s' THEN xfcp.DaLei ELSE zfsf.BuMen END ) AS jgf ON jgf.BuMen = bm.CaiPingDaiLeiName \n",getMessage("AddPrn_DepartmentDlg.mrbm"));

        // Consumption is grouped by department name here but joined on category name. A category
        // therefore gets a cost only when a department has the same name.
        if(this.chengbenHeSuanCombo.getSelectedIndex()==0){ // 存呈本核算-库存耗用  模式
            
            // 耗用
            sql += "      LEFT JOIN (SELECT  dt.DepartmentName hybm, \n";  //部门名称
            
            // 溢亏单(YKD)金额取负
            sql += "                         SUM(CASE WHEN ckywd.CangKuYeWuDanLeiXing <> 'YKD' \n";
            sql += "                                  THEN  ISNULL(spbdd.JinE, 0) \n";
            sql += "                                  ELSE -1 * ISNULL(spbdd.JinE, 0) \n";
            sql += "                                  END) hy \n";
            
            sql += "                FROM CangKuYeWuDan ckywd \n";
            sql += "                INNER JOIN ShangPingBianDongDan spbdd ON spbdd.CangKuYeWuDan = ckywd.PID \n";
            
            // 过滤物品大类
            if(!isNull((String) cbGoodsGroup.getSelectedItem())){
                sql += "                INNER JOIN Goods g ON g.GoodsID = spbdd.ShangPingHao \n";
            }
            
            sql += "                INNER JOIN St_AccountPeriod period ON ckywd.AccountPeriod = period.PID \n";  //存销结账期
            sql += "                INNER JOIN Department dt ON ckywd.BuMen = dt.PID\n";
            sql += "\t\tWHERE ckywd.RefFlag = 'ZC' \n";
            
            sql += "                      AND ckywd.CangKuYeWuDanLeiXing IN ('BMHLD','YKD','XSCKD','XSTHD') \n";
            sql += String.format("                       AND %s \n", getXFDRiQiDuanSql("ckywd.KuaiPiaoShiJian", "ckywd.KuaiPiaoShiJian"));
            sql += this.getShiJianDuanSql("ckywd.KuaiPiaoShiJian"); // 过滤时段 group by 中是否展示
            sql += this.sqlHelper.addShopFillterSql("ckywd"); //门店
           
            // 过滤物品大类
            if(!isNull((String) cbGoodsGroup.getSelectedItem())){
                sql += String.format("                      AND g.Grp = '%s' \n", GoodsGroup.convertFromString((String) cbGoodsGroup.getSelectedItem(), getIwd()));
            }
            
            sql += "                GROUP BY dt.DepartmentName) bmhy ON bmhy.hybm = bm.CaiPingDaiLeiName \n";
        }
        
        // CaiPingDaiLei supplies only the ID and ShowInReport used for ordering. A category
        // without a row there sorts as -1 with a NULL ID.
        sql += "LEFT JOIN CaiPingDaiLei dlEx ON dlEx.CaiPingDaiLeiName = bm.CaiPingDaiLeiName\n";
        sql += "      GROUP BY bm.CaiPingDaiLeiName \n";  //菜品大类名称
        if(this.chengbenHeSuanCombo.getSelectedIndex()==0){ // 存呈本核算-库存耗用  模式
            sql += "             , bmhy.hy \n";
        }else{
            sql += "             , cp.spcb \n";
        }
        // These dlEx columns are grouped because the ORDER BY below refers to them.
        sql += "             ,dlEx.CaiPingDaiLeiID\n";
        sql += "             ,ISNULL(dlEx.ShowInReport,-1)\n";
        sql += "ORDER BY ISNULL(dlEx.ShowInReport,-1) DESC\n";
        sql += "         ,dlEx.CaiPingDaiLeiID ASC\n";
        return sql;
    }
    
    protected String getSqlForDataSource() {
        String sql = "";
        // 按照部门显示报表
        if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen))
        {
            // A true g_ShowLiRunBuMen gives one row per department; otherwise the report has one
            // row per dish category.
            sql = getSqlForDataSourceByBm();
        }else{
            // 按照菜品大类显示报表
            sql = getSqlForDataSourceByCPDL();
        }
        return sql;
    }

    @SuppressWarnings("deprecation")
    protected List<Object[]> convertData(List<Object[]> data) {
      // This is a percent formatter with at most two fraction digits; 0.123456 becomes "12.35%".
      NumberFormat numberFormat = NumberFormat.getPercentInstance();
      numberFormat.setMaximumFractionDigits(2);
      
        BigDecimal cpje = BigDecimal.ZERO;
        BigDecimal fwf = BigDecimal.ZERO;
        BigDecimal zke = BigDecimal.ZERO;
        BigDecimal shouru = BigDecimal.ZERO ;
        BigDecimal haoyong = BigDecimal.ZERO;
        BigDecimal liru = BigDecimal.ZERO;
        
        for (Object[] v : data) {
            // Index 8 is the rate, which is replaced in place by text, and a null rate is shown as
            // "#DIV/0!". Indexes 2 to 7 must be non-null BigDecimal values for the sums below.
            BigDecimal val = (BigDecimal)v[8];
            if(val != null){
                v[8] = numberFormat.format(val);    
            }else{
                v[8] = "#DIV/0!";    
            }
            // The totals add up only the query rows, because the total row is appended after this
            // loop.
            cpje = cpje.add((BigDecimal)v[2]); //菜品金额
            fwf = fwf.add((BigDecimal)v[3]);  //服务费
            zke = zke.add((BigDecimal)v[4]);  //折扣额
            shouru = shouru.add((BigDecimal)v[5]); //收入
            haoyong = haoyong.add((BigDecimal)v[6]); //耗用
            liru = liru.add((BigDecimal)v[7]);  //利润
        }
        
        Object lirulv = null;
        // The total rate is summed profit over summed revenue, not an average of the row rates.
        // Rows of 600/1000 and 100/500 give 700/1500, which is "46.67%".
        if(shouru!=null && shouru.compareTo(BigDecimal.ZERO)!=0){
            // The rate is computed to six decimal places and rounded half-even, so the two percent
            // fraction digits are kept, as for the row rates.
            lirulv = liru.divide(shouru, 6, BigDecimal.ROUND_HALF_EVEN);
        }
        
        if(lirulv==null){
            lirulv = "#DIV/0!"; 
        }else{
            lirulv = numberFormat.format(lirulv);    
        }
       
        // The total row keeps the nine positions of a query row, with the localized total label
        // and an empty key.
        Object [] totalObj ={ getMessage("HeJi"),"",cpje,fwf,zke,shouru,haoyong,liru,lirulv};
        
        // The caller's list is changed in place and also returned.
        data.add(totalObj); // 合计行
        
        return data;
    }
    
    /**
     * The empty body replaces the base implementation, so no summary is built here; the totals row
     * from convertData serves as the report's total.
     */
    @Override
    protected void setReportSummary(JasperDesign jasperDesign,
            List<ColInfo> cols, String strSummaryCol) {
    }

}
