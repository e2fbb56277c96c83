/*
 * Builds a pivot report with one row per DianCaiRen value found on consumption lines whose
 * MaiDanZhuangTai is 'YJZ', one column per dish in the chosen category holding summed quantities,
 * a per-row amount column, and a final totals row. reflash loads user-group names on a background
 * thread, refills the group combo on the event thread, then calls reflashReport. initColInfo
 * queries the dish list into caiPingNames and builds the columns from it. getDataSourceInMem lays
 * out each row from that same list, so its cells line up with the columns only when initColInfo
 * has already run for the current category filter.
 */
package com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.design.JasperDesign;

public class DianCaiHuiZong extends CaiPinReportBase
{
    public DianCaiHuiZong()
    {
    	// Asks the base class to show a progress bar while the report is produced.
    	setNeedProgressBar(true);
    }
    
    @Override
    public String getQXKey() 
    {
        return "xiaoShouTiChen";
    }

    @Override
    protected void createInnerPara()
    {
        this.labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
        this.labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);
        this.cbCaiPinXiaoLei = new JComboBox();
        
        this.labUserGrp = new JLabel(getMessage("CaiPinXiaoShouMingXi.yhz"));
        this.labUserGrp.setHorizontalAlignment(SwingConstants.RIGHT);
        // Starts empty; reflash fills it with a blank entry followed by the group names.
        this.cbxUserGrp = new JComboBox();
    }
    
    @Override
    protected void layoutPara(JPanel panel)
    {
        // Lays out two rows: store, category and sub-category with the buttons, then addBlankLn
        // starts the date-range and user-group row.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
        pb.add(this.labChainStore);
        pb.add(this.cbChainStore);
        pb.add(this.labCaiPinDaLei);
        pb.add(this.cbCaiPinDaLei);
        pb.add(this.labCaiPinXiaoLei);
        pb.add(this.cbCaiPinXiaoLei);
        pb.add(this.btnHideColSet);
        pb.add(this.btnShaXin);
        pb.addHorizontalGlue();
        
        pb.addBlankLn();
        
        pb.add(this.labShiJianDuan);
        pb.add(this.cbShiJianDuan);
        pb.add(this.paraKaiShiShiJian.getLabel());
        pb.add(this.paraKaiShiShiJian.getComponent());
        pb.add(this.paraJieShuShiJian.getLabel());
        pb.add(this.paraJieShuShiJian.getComponent());
        pb.add(this.labUserGrp);
        pb.add(this.cbxUserGrp);
        pb.addBlank();
        pb.addBlank();
        pb.addHorizontalGlue();
        
        pb.doLayout(panel);
        
        // Cleared first so a repeated layout does not append duplicate entries; the user-group
        // combo and the hide-column button are not in this list.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(this.labShiJianDuan, this.cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(this.paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(this.paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(this.labChainStore, this.cbChainStore));
        parasForWeb.add(new ParaForWeb(this.labCaiPinDaLei, this.cbCaiPinDaLei, DynamicReportBase.CmbType.CP_DA_LEI));
        parasForWeb.add(new ParaForWeb(this.labCaiPinXiaoLei, this.cbCaiPinXiaoLei, DynamicReportBase.CmbType.CP_XIAO_LEI));
        parasForWeb.add(new ParaForWeb(this.btnShaXin));
    }
    
    @Override
    public void reflash()
    {
        new SwingWorker<Void, Void>()
        {
            // Written in doInBackground and read in done, which SwingWorker runs on the event
            // thread after the background step has finished.
            List<String> userGrpNames;
            @Override
            protected Void doInBackground() throws Exception 
            {
                try
                {
                    String sql = "";
                    sql += "SELECT Name\n";
                    sql += "FROM YongHuZu\n";
                    sql += "ORDER BY ID ASC \n";
                    this.userGrpNames = (List<String>)executeSqlRetList(sql);
                }
                catch(Exception e)
                {
                    logger.error(StackTraceToString.getExceptionTrace(e));
                    // On any query failure the list is left empty, so the combo holds only the
                    // blank entry and the report still refreshes.
                    this.userGrpNames = new Vector<String>();
                }

                return null;
            }
            
            @Override
            protected void done()
            {
            	//执行具体的报表刷新逻辑
                String curItem = (String)cbxUserGrp.getSelectedItem();
                // The current selection is read before clearing, because removing all items drops
                // it.
                cbxUserGrp.removeAllItems();
                // The blank first entry means no group filter: getDataSourceInMem adds the
                // usrGrp.Name condition only when isNull rejects the selection.
                cbxUserGrp.addItem("");
                for(String name : this.userGrpNames)
                    cbxUserGrp.addItem(name);
                // If the old name is no longer listed, a non-editable combo ignores this call and
                // keeps the blank entry, which was selected when it was added to the empty model.
                cbxUserGrp.setSelectedItem(curItem);

            	// Runs after the combo is rebuilt, so the report query sees the restored group
            	// selection.
            	reflashReport();
            }
        }.execute();
    }
    
    @Override
    protected void initTitleInfo()
    {
        titleInfo.clear();
        titleInfo.add(new Object[] {getMessage("TiChengCaiPingHuiZong.reportTitle"), 14});
        // A JasperReports parameter expression, filled from the tongJiRiQi parameter declared in
        // initParaInfo.
        titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
    }
    
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara)
    {
        String sql = "";
        sql += "SELECT cp.CaiPingName\n";
        sql += "       ,cp.CaiPingID\n";
        sql += "FROM CaiPing cp\n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
        sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
        // The sub-category takes precedence: when both are chosen only its name filters, and with
        // neither every joined dish is listed. Single quotes are doubled so the name stays a valid
        // SQL literal.
        if(!isNull((String)cbCaiPinXiaoLei.getSelectedItem()))
            sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n", ((String)cbCaiPinXiaoLei.getSelectedItem()).replace("'", "''"));
        else if(!isNull((String)cbCaiPinDaLei.getSelectedItem()))
            sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n", ((String)cbCaiPinDaLei.getSelectedItem()).replace("'", "''"));
        sql += "ORDER BY cp.CaiPingID ASC\n";

        // Each row is [name, id] in ascending id order; getDataSourceInMem reuses this list to
        // place cells.
        this.caiPingNames = (List<Object[]>)executeSqlRetList(sql);

        List<ColInfo> colsTmp = new Vector<ColInfo>();

        // Integer division; each dish column and the amount column get this width, and the
        // DianCaiRen column gets twice as much.
        int width = A4_PAR_COL_WIDTH/20;
        colsTmp.add(new ColInfo("dcr", getMessage("RenDianCai.dcr"), width * 2, java.lang.String.class));
        for(int i=0; i<this.caiPingNames.size(); i++)
        {
        	Object[] v = this.caiPingNames.get(i);
        	String cpName = (String)v[0];
        	String cpID = (String)v[1];
            // Each dish column is keyed by its CaiPingID and titled with its name.
            colsTmp.add(new ColInfo(cpID, cpName, width, java.lang.String.class));
        }
        // The amount column holds BigDecimal values, while the dish columns hold formatted
        // strings.
        colsTmp.add(new ColInfo("je", getMessage("SPKCCXDlg.colJineHeJi"), width, BigDecimal.class));
        return colsTmp;
    }
    
    @Override
    protected void initParaInfo()
    {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", java.lang.String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", java.lang.String.class));
    }
    
    @Override
    protected String getReportSaveName()
    {
        // replace removes every hyphen in the whole name, prefix included, so hyphenated formatted
        // dates contribute only their digits.
        String saveFileName = String.format("%s%s_%s", 
                getMessage("XiaoShouTiChengCaiPinHuiZong.saveName"),
                this.sdfDate.format(this.paraKaiShiShiJian.getValue()),
                this.sdfDate.format(this.paraJieShuShiJian.getValue()))
                .replace("-", "");
        return saveFileName;
    }

    @Override
    protected HibernateQueryResultDataSource getDataSourceInMem()
    {
        String sql = "";
        sql += "SELECT xfcp.DianCaiRen\n";
        sql += "       ,xfcp.XiaFeiCaiPingID\n";
        sql += "	   ,SUM(xfcp.XiaoFeiShuLiang) sl\n";
        sql += "	   ,SUM(xfcp.ShiPinFei + xfcp.JiaGongFei) spf\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        sql += "INNER JOIN XiTongYongHu usr ON usr.StaffName = xfcp.DianCaiRen\n";
        sql += "INNER JOIN YongHuZu usrGrp ON usr.Zu = usrGrp.PID\n";
        // Together the two DATEDIFF tests keep YingYeRiQi days from the start to the end day, both
        // inclusive, ignoring the time of day.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0\n", this.sdfDate.format(this.paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0\n", this.sdfDate.format(this.paraJieShuShiJian.getValue()));
        sql += "      AND MaiDanZhuangTai = 'YJZ'\n";
        sql += this.sqlHelper.addShopFillterSql("xfd");
        // Hidden bills are left out unless isShowRealBill is set; ZengSong = 0 then drops flagged
        // lines.
        if(!isShowRealBill())
            sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
        sql += "      AND xfcp.ZengSong = 0\n";
        if(!isNull((String)this.cbxUserGrp.getSelectedItem()))
            sql += String.format("      AND usrGrp.Name = '%s'\n",
                    ((String)this.cbxUserGrp.getSelectedItem()).replace("'", "''"));
        // Each result row is one (dish, DianCaiRen) pair holding its summed quantity and summed
        // ShiPinFei + JiaGongFei.
        sql += "GROUP BY xfcp.XiaFeiCaiPingID\n";
        sql += "	,xfcp.DianCaiRen\n";
        sql += "ORDER BY xfcp.XiaFeiCaiPingID ASC, xfcp.DianCaiRen ASC\n";
        List<Object[]> dataTmp = executeSqlRetList(sql);
        // Insertion order decides the report rows: results sorted by dish then person, such as
        // (D1,B),(D2,A), give row B before row A.
        Map<String, Map<String, BigDecimal>> dcrInfo = new LinkedHashMap<String, Map<String,BigDecimal>>();
        
        Map<String, BigDecimal> dcrJinE = new LinkedHashMap<String, BigDecimal>();
        for(Object[] v : dataTmp)
        {
            String dcr = (String)v[0];
            String cpID = (String)v[1];
            BigDecimal sl = (BigDecimal)v[2];
            BigDecimal je = (BigDecimal)v[3];
            
            Map<String, BigDecimal> cpInfo = dcrInfo.get(dcr);
            if(cpInfo == null) {cpInfo = new HashMap<String, BigDecimal>(); dcrInfo.put(dcr, cpInfo);}
            
            BigDecimal dcrJe = dcrJinE.get(dcr);
            if(dcrJe == null) dcrJe = BigDecimal.ZERO;
            // This query has no category filter, so fees of dishes outside the current columns
            // still add to the person's amount.
            dcrJe = dcrJe.add(je);
            dcrJinE.put(dcr, dcrJe);
            
            // GROUP BY makes each (dish, person) pair unique, so this never overwrites an earlier
            // quantity.
            cpInfo.put(cpID, sl);
        }
        List<Object[]> data = new Vector<Object[]>();
        
        // Two extra cells: the label in front and the amount at the end, around one cell per dish.
        Object[] summary = new Object[this.caiPingNames.size() + 2];
        summary[0] = getMessage("WuPingCaiGaoHuiZong.heJi");
        
        for(String dcr : dcrInfo.keySet())
        {
            Object[] v = new Object[this.caiPingNames.size() + 2];
            data.add(v);
            
            
            v[0] = dcr;
            Map<String, BigDecimal> cpInfo = dcrInfo.get(dcr);
            
            for(int i=0; i<this.caiPingNames.size(); i++)
            {
            	String cpId = (String)this.caiPingNames.get(i)[1];
            	// A dish the person never ordered shows zero and adds zero to the column total,
            	// which stays a BigDecimal until the end.
            	BigDecimal sl = cpInfo.get(cpId); if(sl == null) sl = BigDecimal.ZERO;
            	
            	if(summary[i+1] == null) summary[i+1] = BigDecimal.ZERO;
            	summary[i+1] = ((BigDecimal)summary[i+1]).add(sl);
            	
                v[i+1] = CommonFunc.formateWithDecimal(sl);
            }
            // The amount stays an unformatted BigDecimal, matching the column class.
            v[this.caiPingNames.size() + 1] = dcrJinE.get(dcr);
            
        	// Running total of all amounts for the last cell of the totals row; with no data rows
        	// this cell stays null.
        	BigDecimal sum = (BigDecimal)summary[this.caiPingNames.size() + 1];
        	if(sum == null) sum = BigDecimal.ZERO;
        	sum = sum.add(dcrJinE.get(dcr));
        	summary[this.caiPingNames.size() + 1] = sum;
        }
        // Runs after all rows are built, turning the column totals into formatted strings; with no
        // data rows each dish total becomes a formatted zero.
        for(int i=0; i<this.caiPingNames.size(); i++)
        {
        	if(summary[i+1] == null) summary[i+1] = BigDecimal.ZERO;
        	summary[i+1] = CommonFunc.formateWithDecimal((BigDecimal)summary[i+1]);
        }
        // The totals row is always the last row of the data.
        data.add(summary);
        
        return new HibernateQueryResultDataSource(data, this.getFieldNames());
    }

    @Override
    protected void setReportSummary(JasperDesign jasperDesign,List<ColInfo> cols, 
            String strSummaryCol)
    {
    }
    
    /**
     * Filled by initColInfo; holds [dish name, dish id] pairs that fix the order of the dish
     * columns.
     */
    private List<Object[]> caiPingNames = new Vector<Object[]>();
    private JLabel labUserGrp;
    private JComboBox cbxUserGrp;

}
