/*
 * Builds a chain-store settlement summary with one row per shop. The columns are chosen at run
 * time: sales split by department or dish category, payment-method columns, or both. A
 * display-content combo sets two flags. initColInfo reads those flags, queries the needed name
 * lists and builds the column set. When its argument is true, it also stores the lists in dtNames
 * and payNames. getSqlForDataSource then turns those lists into a pivoting SQL query, grouped by
 * shop and filtered by date range, selected shops and the hidden-bill setting.
 */
package com.bralarel.client.BaoBiaoGuanLi.lshz;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 连锁结算汇总表
 */
public class LianSuoPaySumReport extends LianSuoSumReportBase{
    
    /**
     * 设置界面组成
     * @param panel
     */
    @Override
    protected void layoutPara(JPanel  panel){
        // The first row holds the time-period controls. After a blank line come shop selection,
        // the display-content combo and the action buttons, and the trailing glue keeps everything
        // left-aligned.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3,0,3,0));
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        
        pb.addBlankLn();
        pb.add(btnChainStoreSel);
        pb.add(tfShopName);
        pb.add(contentDspLbl);
        pb.add(opertion);

        pb.add(btnHideColSet);
        pb.add(btnShaXin);
        
        pb.addHorizontalGlue();
        pb.doLayout(panel);
        
        cbShiJianDuan.setSelectedIndex(0);
        
        // The list is cleared first so a repeated layout does not add duplicates. It uses
        // labChainStore and cbChainStore, which are not placed on the panel; the panel uses
        // btnChainStoreSel and tfShopName instead.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb( labShiJianDuan, cbShiJianDuan ));
        parasForWeb.add(new ParaForWeb( paraKaiShiShiJian ));
        parasForWeb.add(new ParaForWeb( paraJieShuShiJian ));
        parasForWeb.add(new ParaForWeb( labChainStore, cbChainStore ));
        parasForWeb.add(new ParaForWeb( contentDspLbl, opertion));
        parasForWeb.add(new ParaForWeb( btnShaXin ));
    }
    
    @Override
    public void reflash() {
        // The combo is rebuilt before the base refresh so the flags it sets are current when that
        // refresh runs. Any exception is logged and not rethrown.
        try{
            refreshOpertion();
            super.reflash();
        }catch(Exception e){
            logger.error(StackTraceToString.getExceptionTrace(e));
        }
    }
    
    /**
     * 选则 部门或者菜品
     */
    private void refreshOpertion(){
        // The previous listener is detached so clearing and refilling the items fires no selection
        // handling, and so repeated refreshes never stack listeners.
        if(opertionListener != null){
            opertion.removeItemListener(opertionListener);
        }
        opertion.removeAllItems();
        // The first item depends on the same setting that initColInfo uses to choose between
        // departments and dish categories.
        if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
            opertion.addItem( this.getMessage("ReportSummary.dtNames"));
        }else{
            opertion.addItem( this.getMessage("ReportSummary.CaiPingDaLei"));
        }
        opertion.addItem( this.getMessage("ReportSummary.payNames"));
        opertion.addItem( this.getMessage("ReportSummary.ALL"));/*菜品，支付方式全部显示 */
        opertionListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // Deselection events are ignored so each change is handled once. The selected item
                // is matched against the same message lookups that filled the combo, and any
                // exception is swallowed.
                if(event.getStateChange() == ItemEvent.DESELECTED) return;
                Object sltItem = opertion.getSelectedItem();

                try {
                    if(sltItem == getMessage("ReportSummary.ALL")){/*全部显示*/
                        isCheckedDtNames = true;
                        isCheckedPayName = true;
                    }else if(sltItem == getMessage("ReportSummary.dtNames")
                            || sltItem == getMessage("ReportSummary.CaiPingDaLei")){/*仅显示部门或菜品大类*/
                        // Choosing one view clears the other list so getSqlForDataSource stops
                        // emitting its columns even before initColInfo runs again.
                        payNames = null;
                        isCheckedDtNames = true;
                        isCheckedPayName = false;
                    }else if(sltItem == getMessage("ReportSummary.payNames")){/*仅显示支付方式*/
                        dtNames = null;
                        isCheckedPayName = true;
                        isCheckedDtNames = false;
                    }
                } catch (Exception e) {
                }
            }
        };
        opertion.addItemListener(opertionListener);
        /* 先后触发选中事件，最终默认为全部显示 */
        opertion.setSelectedIndex(1);
        opertion.setSelectedIndex(2);
    }
    
// 以下为创建自己的组件
//===========================================================================================================
    
    @Override
    protected void createComPara(){
        // The base components are created first, then the display-content label and combo, sized
        // to the shared label and component widths.
        super.createComPara();
        
        contentDspLbl = new JLabel(getMessage("ReportSummary.displayContent"));
        contentDspLbl.setHorizontalAlignment(JLabel.RIGHT);
        fixSize(contentDspLbl, ParaForInputBase.fixSizeForLable);
        
        opertion = new JComboBox();
        fixSize(opertion, ParaForInputBase.fixSizeForComponent);
    }
    
    @Override
    protected void initTitleInfo(){
        // There are two title rows: the localized report title and a report parameter placeholder
        // for the statistics period.
        titleInfo.clear();
        titleInfo.add(new Object[]{ getMessage("LianSuoPaySumReport.reportTitle"),14});
        titleInfo.add(new Object[]{ "$P{tongJiRiQi}",9});
    }
    
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara){
        List<ColInfo> colsTmp = new Vector<ColInfo>();
        
        List<String>dtNamesTmp = null;
        List<String>payNamesTmp = null;
        
//从数据库取表头数据
//===========================================================================================================        
        String sql = "";
        // Only the views whose flags are set are queried. A list left null here drops its whole
        // column block below.
        if(isCheckedDtNames){
            if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
                
                String subSql = "";
                // Builds an escaped, quoted list; for example, shops A and B'C give 'A','B''C'.
                if(selShopName!=null){
                    for(String shopN:selShopName){
                        if(!"".equals(subSql))
                            subSql += ",";
                        subSql += String.format("'%s'", shopN.replace("'", "''"));
                    }
                }

                sql = "\nSELECT DepartMentName\n"
                        + "FROM DepartMent\n"
                        + "WHERE Type = 'RenShiBuMen'\n"
                        + " AND (NoShowInCash <> 1)\n";
                // "".endsWith(subSql) is true only when subSql is empty, so the shop restriction
                // is added only when shops were selected.
                if(!"".endsWith(subSql)){
                    sql += String.format("AND ShopName IN (%s) \n", subSql);
                }
                sql += "ORDER BY DepartMentID ASC\n";
                dtNamesTmp = executeSqlRetList(sql);

            }else{
                // In category mode every category is listed, without a shop restriction.
                sql = "\nSELECT CaiPingDaiLeiName\n"
                        + "FROM CaiPingDaiLei\n"
                        + "ORDER BY ShowOrder DESC\n";
                dtNamesTmp = executeSqlRetList(sql);
            }
        }
        
        if(isCheckedPayName){
            sql = "\nSELECT ZhiFuFangShiName\n"
                    + "FROM ZhiFuFangShi\n"
                    + "ORDER BY ZhiFuFangShiID ASC\n";
            payNamesTmp = executeSqlRetList(sql);
        }

//将取到的数据与默认列信息结合，形成完整的列信息
//===========================================================================================================        
     
        colsTmp.clear();

        // Each name column is 45 wide, or doubled to 90 when the name is longer than four
        // characters. For example, "Seafood" (7 characters) gets 90 and a two-character name gets
        // 45.
        int width = 45;
        // The first column holds the shop name as text.
        colsTmp.add(new ColInfo("firstCol", getFirstColName(), 60, String.class));
        
        if(dtNamesTmp != null){
            for(String dt:dtNamesTmp){
                if(dt.length()>4){
                    colsTmp.add(new ColInfo(String.format("dt_%s", dt),dt , width*2, BigDecimal.class));
                }else{
                    colsTmp.add(new ColInfo(String.format("dt_%s", dt),dt , width, BigDecimal.class));
                }
            }
            // The subtotal and the service, odd-amount, tax, discount, tail and income columns
            // appear only with the department or category block. The gift and cancel columns below
            // are always present.
            colsTmp.add(new ColInfo("allDt",getMessage("XiaoJi") , width, BigDecimal.class));
            colsTmp.add(new ColInfo("service",getMessage("YueBaoBiao.fwf") , width, BigDecimal.class));
            colsTmp.add(new ColInfo("odd",getMessage("YueBaoBiao.lt") , width, BigDecimal.class));
            colsTmp.add(new ColInfo("tax",getMessage("YueBaoBiao.sf") , width, BigDecimal.class));
            colsTmp.add(new ColInfo("discount",getMessage("YueBaoBiao.zk") , width, BigDecimal.class));
            colsTmp.add(new ColInfo("weiShu",getMessage("YueBaoBiao.weiShu") , width, BigDecimal.class));
            colsTmp.add(new ColInfo("imcome",getMessage("YueBaoBiao.srhj") , width, BigDecimal.class));
        }
        
        colsTmp.add(new ColInfo("gift",getMessage("YueBaoBiao.zsje") , width, BigDecimal.class));
        colsTmp.add(new ColInfo("cancle",getMessage("YueBaoBiao.tcje") , width, BigDecimal.class));
        
        if(payNamesTmp != null){
            for(String pay:payNamesTmp){
                if(pay.length() > 4){
                    colsTmp.add(new ColInfo(String.format("pay_%s", pay), pay , width*2, BigDecimal.class));
                }else {
                    colsTmp.add(new ColInfo(String.format("pay_%s", pay), pay , width, BigDecimal.class));
                }
            }
            colsTmp.add(new ColInfo("allPay",getMessage("XiaoJi") , width, BigDecimal.class));
        }

        // With false, the caller gets the columns without changing the stored name lists or the
        // merged headers.
        if(modInnerPara){
            dtNames = dtNamesTmp;
            payNames = payNamesTmp;

            combinColInfo.clear();

            //构建合并列的列信息
            //=============================================================================================================
            if(dtNamesTmp != null){
                // Groups the dt_ keys plus the subtotal under one merged header, titled by
                // department or dish category according to the same setting.
                Set<String>set = new HashSet<String>();
                for(String dt:dtNamesTmp){
                    set.add(String.format("dt_%s", dt));
                }
                set.add("allDt");
                String title = "";
                if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen))
                    title = this.getMessage("YueBaoBiao.bmsytj");
                else
                    title = this.getMessage("YueBaoBiao.clsytj");
                combinColInfo.put( title, set);
            }

            if(payNamesTmp != null){
                Set<String>set = new HashSet<String>();
                for(String pay:payNamesTmp){
                    set.add(String.format("pay_%s", pay));
                }
                set.add("allPay");
                combinColInfo.put(this.getMessage("YueBaoBiao.zffs"), set);
            }
        }
        return colsTmp;
    }
    
    private String getFirstColName(){
        return getMessage("LianSuoPaySumReport.shopName");
    }
    
    @Override
    protected String getReportSaveName(){
        return String.format("%s_%s_%s", getMessage("LianSuoPaySumReport.saveName"), 
                sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
                .replace("-", "");
    }
    
    @Override
    protected String getSqlForDataSource(){
        String sql = "\n";
        sql += "SELECT  \n";
        
        sql += "xfd.ShopName\n";
        
        // For each name, dish food fees from the cp subquery and processing fees from the jgf
        // subquery are added together. ISNULL turns the nulls from bills with no matching join row
        // into 0.
        if(dtNames != null){
            for(String dt:dtNames){
                // The alias drops spaces, so "Hot Dish" becomes bm_HotDish. The same transform is
                // used inside the subqueries so the names line up. Two names differing only by
                // spaces would give the same alias.
                String bmName = "bm_" + dt.replace(" ", "");
                sql += String.format("       ,ISNULL( SUM(cp.%s), 0 ) + ISNULL( SUM(jgf.%s), 0 ) %s\n", 
                        bracketName(bmName), bracketName(bmName), quoteAlias(bmName));
            }
            sql += "       ,ISNULL( SUM(cp.xfhj), 0 ) + ISNULL( SUM(jgf.xfhj), 0 ) xfhj\n";
                          
            sql += "       ,ISNULL( SUM(xfd.FuWuFei), 0 ) fwf\n";
            sql += "       ,ISNULL( SUM(xfd.LingTou), 0 ) lt\n";
            sql += "       ,ISNULL( SUM(xfd.Tax), 0 ) sf\n";

            
            // The discount is shown as a negative amount. For example, ZheKouE 10, YingShouJinE
            // 100, ShiShouJinE 85 and ZuiDiXiaoFeiCha 0 give -1 × (10 + 15 − 0) = -25.
            sql += "       ,-1 * ISNULL( SUM(ZheKouE + (YingShouJinE - ShiShouJinE) - ZuiDiXiaoFeiCha), 0 ) zk\n";
            sql += "       ,SUM(WeiShu) weiShu\n";
            sql += "       ,ISNULL( SUM(xfd.ShiShouJinE), 0 ) sy\n";
        }

        sql += "       ,ISNULL( SUM(xfd.ZengSongJInE), 0 ) zsje\n";
        sql += "       ,ISNULL( SUM(xfd.TuiCaiJinE), 0 ) tcje       \n";
        
        if(payNames != null){
            for(String pay:payNames){
                String zfName = "zf_" + pay.replace(" ", "");
                sql += String.format("       ,ISNULL( SUM(zffs.%s), 0 ) %s\n", 
                        bracketName(zfName), quoteAlias(zfName));
            }
            sql += "       ,ISNULL( SUM(zffs.srhj), 0 ) srhj\n";
        }
        
        sql += "FROM XiaoFeiDanEx xfd\n";
        
        if(dtNames != null){
            // This subquery produces one row per bill PID, pivoting the dish food fee (ShiPinFei)
            // by department or by category. Items with ZengSong = 1 are excluded.
            sql += "LEFT JOIN (SELECT xfd_cp.PID\n";
            
            for(String dt:dtNames){
                if(getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen)){
                    sql += String.format("\t\t              ,SUM(CASE WHEN xfcp.BuMen = '%s' THEN xfcp.ShiPinFei ELSE 0 END) %s \n",
                        dt.replace("'", "''"), quoteAlias("bm_" + dt.replace(" ", "")));
                }else{
                    sql += String.format("\t\t              ,SUM(CASE WHEN xfcp.DaLei = '%s' THEN xfcp.ShiPinFei ELSE 0 END) %s \n",
                        dt.replace("'", "''"), quoteAlias("bm_" + dt.replace(" ", "")));
                }
            }
            
            sql += "\t\t              ,SUM(ISNULL(xfcp.ShiPinFei, 0)) xfhj\n";
            
            sql += "\t\t       FROM XiaoFeiCaiPingEx xfcp\n";
            sql += "\t\t       INNER JOIN XiaoFeiDanEx xfd_cp ON xfcp.XiaoFeiD = xfd_cp.PID\n";
            sql += "\t\t       WHERE xfcp.ZengSong <> 1\n";
            // Unless real bills are shown, hidden bills are filtered inside the subquery as well
            // as in the outer query.
            if(!isShowRealBill()) {
                sql += " AND ISNULL(xfd_cp.Hide, 0) = 0\n";
            }
            sql += "\t\t       GROUP BY xfd_cp.PID) AS cp ON cp.PID = xfd.PID\n";
            
            //加工费
            sql += "LEFT JOIN (SELECT xfd_cp.PID\n";
            
            // A processing-fee row whose BuMen equals the localized default-department text is
            // credited to the dish's DaLei; otherwise it is credited to its own BuMen. This
            // applies in both department and category mode.
            for(String dt:dtNames){
                sql += String.format(
                        "\t\t                  ,SUM(CASE WHEN (CASE WHEN zfcf.BuMen = '%s' THEN xfcp.DaLei ELSE zfcf.BuMen END) = '%s' THEN zfcf.JiaGongFei ELSE 0 END) %s\n",
                        getMessage("AddPrn_DepartmentDlg.mrbm").replace("'", "''"),dt.replace("'", "''"),quoteAlias("bm_" + dt.replace(" ", "")));
            }
            sql += "\t\t              ,SUM(ISNULL(zfcf.JiaGongFei, 0)) xfhj\n";
            
            sql += "\t\t       FROM XiaoFeiCaiPingEx xfcp\n";
            sql += "\t\t       INNER JOIN XiaoFeiDanEx xfd_cp ON xfcp.XiaoFeiD = xfd_cp.PID\n";
            sql += "\t\t       LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID \n";
            sql += "\t\t       LEFT JOIN ZuoFaInShiFaEx zfcf ON zfcf.ShiFa = sf.PID \n";
            sql += "\t\t       WHERE xfcp.ZengSong <> 1\n";
            if(!isShowRealBill()) {
                sql += " AND ISNULL(xfd_cp.Hide, 0) = 0\n";
            }
            sql += "\t\t       GROUP BY xfd_cp.PID) AS jgf ON jgf.PID = xfd.PID\n";
            
        }
        
        if(payNames != null){
            // Payment amounts are pivoted per bill by FuKuanQingKuangName, with srhj holding the
            // total over all payment rows.
            sql += "LEFT JOIN (SELECT xfd_fkqk.PID\n";
            for(String pay:payNames){
                sql += String.format("\t\t       ,SUM(CASE WHEN fkqk.FuKuanQingKuangName = '%s' THEN fkqk.ShiShouJinE ELSE 0 END) %s\n",
                        pay.replace("'", "''"), quoteAlias("zf_" + pay.replace(" ", "")));
            }
            sql += "\t\t       ,SUM(fkqk.ShiShouJinE) srhj\n";

            sql += "\t\tFROM FuKuanQingKuangEx fkqk\n";
            sql += "\t\tINNER JOIN XiaoFeiDanEx xfd_fkqk ON fkqk.XiaoFeiD = xfd_fkqk.PID\n";
            // Here the hidden-bill condition is appended to the join's ON clause, not to a WHERE
            // clause.
            if(!isShowRealBill()) {
                sql += " AND ISNULL(xfd_fkqk.Hide, 0) = 0\n";
            }
            sql += "\t\tGROUP BY xfd_fkqk.PID) AS zffs ON zffs.PID = xfd.PID\n";
            
        }
        
        // Bills with the settlement mode LJZ are excluded.
        sql += "WHERE xfd.JieZhangFangShi <> 'LJZ' \n";
        
        sql += getFilter();
        
        // The helper adds a further shop restriction on the xfd alias.
        sql += sqlHelper.addShopFillterSql("xfd");
        
        if(!isShowRealBill()) {
            sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        
        sql += getGroupStr();
        
        return sql;
    }
    
    private String getFilter(){

        String subSql = "";
        // As a side effect, the shop text field shows the quoted selection, or the all-shops
        // message when nothing is selected.
        if(selShopName!=null){
            for(String shopN:selShopName){
                if(!"".equals(subSql))
                    subSql += ",";
                subSql += String.format("'%s'", shopN.replace("'", "''"));
            }
        }

        if(!"".equals(subSql))
            tfShopName.setText(subSql);
        else
            tfShopName.setText(this.getMessage("YingYeMingXiBaoBiao.qbfd"));



        String sql = "";
        // Both DATEDIFF tests must be non-negative, so a bill's business day is kept when it falls
        // from the start day through the end day inclusive.
        sql += String.format("AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
                sdfDate.format( paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));

        if(!"".endsWith(subSql)){
            sql += String.format("AND ShopName IN (%s) \n", subSql);
        }

        
        return sql;
    }
    
    /**
     * A closing bracket is doubled inside the brackets; for example, "a]b" becomes "[a]]b]".
     */
    private static String bracketName(String name){
        return "[" + name.replace("]", "]]") + "]";
    }
    
    /**
     * The name becomes a quoted alias, with inner single quotes doubled; for example, "O'Neil"
     * becomes "'O''Neil'".
     */
    private static String quoteAlias(String name){
        return "'" + name.replace("'", "''") + "'";
    }
    
    private String getGroupStr(){

        String sql = "";

        // Grouping by both ShopID and ShopName yields one row per shop, sorted by shop ID.
        sql += "GROUP BY xfd.ShopID,xfd.ShopName \n";
        sql += "ORDER BY xfd.ShopID \n";

        return sql;
        
    }
    
//数据源====================================================================================================
    
    protected List<String>dtNames = null;
    /**
     * Both lists are set only by initColInfo(true) and nulled by the combo listener. A null list
     * omits its columns and its joins from the data SQL.
     */
    protected List<String>payNames = null;
    
    protected JLabel contentDspLbl;
    protected JComboBox opertion;

    /**
     * These flags are set by the combo listener and read by initColInfo to decide which name lists
     * to query.
     */
    private boolean isCheckedDtNames =  false;
    private boolean isCheckedPayName = false;
    /**
     * The listener is kept so refreshOpertion can detach it before rebuilding the items.
     */
    private ItemListener opertionListener = null;
}
