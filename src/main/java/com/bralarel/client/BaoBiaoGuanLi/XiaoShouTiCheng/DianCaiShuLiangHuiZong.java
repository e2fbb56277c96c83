/*
 * Builds a report of how many of each dish every order-taker (DianCaiRen) took in a date range,
 * with one column per dish. initColInfo must run before getDataSourceInMem: it queries the dishes
 * matching the chosen category, stores them in caiPingNames and turns them into columns.
 * getDataSourceInMem then sums settled bill lines by order-taker and dish and lays them out in
 * that same column order. It also appends its own totals row, which is why setReportSummary does
 * nothing.
 */
package com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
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

import net.sf.jasperreports.engine.design.JasperDesign;

public class DianCaiShuLiangHuiZong extends CaiPinReportBase{

    @Override
    public String getQXKey() {
        return "xiaoShouTiChen";
    }

    public DianCaiShuLiangHuiZong() {
        // Turns on the base class's progress bar for this report.
        setNeedProgressBar(true);
    }

    @Override
    protected void createInnerPara() {
        labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
        labCaiPinXiaoLei.setHorizontalAlignment(JLabel.RIGHT);
        cbCaiPinXiaoLei = new JComboBox<>();
    }

    @Override
    protected void layoutPara(JPanel panel) {
        // The first row holds the store and both category filters plus the hide-columns button;
        // after a blank line, the second row holds the period, the start and end dates, and
        // refresh.
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0, 3, 0));
 
        pb.add(labChainStore);
        pb.add(cbChainStore);
        pb.add(labCaiPinDaLei);
        pb.add(cbCaiPinDaLei);
        pb.add(labCaiPinXiaoLei);
        pb.add(cbCaiPinXiaoLei);
        pb.add(btnHideColSet);
        pb.addHorizontalGlue();    	
        
        pb.addBlankLn();
             
        // 时间段、开始时间、结束时间、刷新
        pb.add(labShiJianDuan);
        pb.add(cbShiJianDuan);
        pb.add(paraKaiShiShiJian.getLabel());
        pb.add(paraKaiShiShiJian.getComponent());
        pb.add(paraJieShuShiJian.getLabel());
        pb.add(paraJieShuShiJian.getComponent());
        pb.add(btnShaXin);
 
        pb.addBlank();
        pb.addBlank();
        pb.addHorizontalGlue();

        pb.doLayout(panel);

        // The list is cleared first so that laying out again does not add the web parameters
        // twice; they are listed in a different order from the panel.
        parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));

        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        // The two category combos are tagged with CmbType so that they are treated as dish
        // category lists.
        parasForWeb.add(new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, 
                DynamicReportBase.CmbType.CP_DA_LEI));
        parasForWeb.add(new ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, 
                DynamicReportBase.CmbType.CP_XIAO_LEI));
        
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }

    @Override
    public void reflash() {
        // Refreshing goes through the same button handler a user click would trigger.
        btnShaXin.doClick();
    }
    @Override
    protected void initTitleInfo(){
        this.titleInfo.clear();
        // Each entry pairs text with a number; the second line is the tongJiRiQi report parameter,
        // filled in at fill time.
        this.titleInfo.add(new Object[]{getMessage("DianCaiShuLiangHuiZong.reportTitle"),14});
        this.titleInfo.add(new Object[]{"$P{tongJiRiQi}",9});
    }
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // Fetches the dish columns as name and ID pairs.
        String sql = "";
        sql += "SELECT cp.CaiPingName\n";
        sql += "       ,cp.CaiPingID\n";
        sql += "FROM CaiPing cp\n";
        sql += "INNER JOIN CaiPingXiaoLei xl ON cp.XiaoLei = xl.PID\n";
        sql += "INNER JOIN CaiPingDaiLei dl ON xl.DaiLei = dl.PID\n";
        // A chosen small category takes precedence, so the big category only filters when no small
        // category is selected; quotes are doubled before being put into the SQL literal.
        if(!isNull((String)cbCaiPinXiaoLei.getSelectedItem())){
            sql += String.format("WHERE xl.CaiPingXiaoLeiName = '%s'\n",((String)cbCaiPinXiaoLei.getSelectedItem()).replace("'", "''"));
        }else if(!isNull((String)cbCaiPinDaLei.getSelectedItem())){
            sql += String.format("WHERE dl.CaiPingDaiLeiName = '%s'\n",((String)cbCaiPinDaLei.getSelectedItem()).replace("'", "''"));
        }
        // Ordering by ID fixes the column order, and getDataSourceInMem walks caiPingNames in this
        // same order.
        sql += "ORDER BY cp.CaiPingID ASC\n";
        // The result is kept in the field, because getDataSourceInMem reads it to place each
        // value.
        caiPingNames = executeSqlRetList(sql);
        List<ColInfo> colsTmp = new Vector<>();
        // One twentieth of the A4 width; the order-taker column gets two of these units and every
        // other column one.
        int width = A4_PAR_COL_WIDTH / 20;
        // 店菜人
        colsTmp.add(new ColInfo("dcr", getMessage("RenDianCai.dcr"), width*2, String.class));
        for(int i = 0;i<caiPingNames.size();i++){
            Object[] v = caiPingNames.get(i);
            String cpName = (String)v[0];
            String cpID = (String)v[1];
            // The column key is the dish ID and its header is the dish name.
            colsTmp.add(new ColInfo(cpID, cpName, width, String.class));
        }
        // 数量合计
        colsTmp.add(new ColInfo("zsl", getMessage("DianCaiShuLiangHuiZong.slhj"), width, BigDecimal.class));
        // 销售百分率
        colsTmp.add(new ColInfo("bfl", getMessage("DianCaiShuLiangHuiZong.xsbfl"), width, String.class));
        // 金额合计
        colsTmp.add(new ColInfo("je", getMessage("SPKCCXDlg.colJineHeJi"), width, BigDecimal.class));
        // The final order is order-taker, one column per dish, quantity total, percentage, amount
        // total; the data rows use these positions.
        return colsTmp;
    }

    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        // 标题
        paraInfos.add(new ParaInfo("title", String.class));
        // 统计日期
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }

    @Override
    protected String getReportSaveName() {
        // Joins the message prefix with the formatted start and end dates, then removes every dash
        // from the whole name.
        String saveFileName = String.format("%s%s_%s", getMessage("XiaoShouTiChengCaiPinHuiZong.saveName")
                , sdfDate.format(paraKaiShiShiJian.getValue())
                ,sdfDate.format(paraJieShuShiJian.getValue()))
                .replace("-", "");
        return saveFileName;
    }

	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
        // The amount is the food fee plus the processing fee, summed per group.
        String sql = "";
        sql += "SELECT xfcp.DianCaiRen\n";
        sql += "       ,xfcp.XiaFeiCaiPingID\n";
        sql += "\t   ,SUM(xfcp.XiaoFeiShuLiang) sl\n";
        sql += "\t   ,SUM(xfcp.ShiPinFei + xfcp.JiaGongFei) spf\n";
        sql += "FROM XiaoFeiCaiPingEx xfcp\n";
        sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
        // Together with the next line, this keeps business days from the start day to the end day
        // inclusive; DATEDIFF counts day boundaries, so the time of day is ignored.
        sql += String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0\n",sdfDate.format(paraKaiShiShiJian.getValue()));
        sql += String.format("      AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0\n",sdfDate.format(paraJieShuShiJian.getValue()));
        // Only bills in state YJZ are counted.
        sql += "      AND MaiDanZhuangTai = 'YJZ'\n";
        sql += sqlHelper.addShopFillterSql("xfd");
        // Hidden bills are excluded unless real bills are shown.
        if(!isShowRealBill()){
        	sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        // Gifted dishes are left out of both quantity and amount.
        sql += "      AND xfcp.ZengSong = 0\n";
        // Grouping on the dish and order-taker pair gives at most one row per pair, so the map
        // puts below never overwrite each other.
        sql += "GROUP BY xfcp.XiaFeiCaiPingID\n";
        sql += "	,xfcp.DianCaiRen\n";
        sql += "ORDER BY xfcp.DianCaiRen ASC\n";
        List<Object[]> dataTmp = executeSqlRetList(sql);
        // 店菜人
        Map<String,Map<String,BigDecimal>> dcrInfo = new LinkedHashMap<>();
        // 店菜人金额数据
        Map<String,Map<String,BigDecimal>> dcrJeInfo = new LinkedHashMap<>();
        // 金额
        Map<String,BigDecimal> dcrJinE = new LinkedHashMap<>();
        // 单人总数量
        Map<String,BigDecimal> dcrSumShuL = new LinkedHashMap<>();
        // The LinkedHashMaps keep order-takers in the SQL ordering, which becomes the row order.
        for(Object[] v:dataTmp){
        	// 店菜人
        	String dcr = (String)v[0];
        	String cpID = (String)v[1];
        	BigDecimal sl = (BigDecimal)v[2];
        	BigDecimal je = (BigDecimal)v[3];
        	// Creates the per-order-taker dish map on first sight of that order-taker.
        	Map<String,BigDecimal> cpInfo = dcrInfo.get(dcr);     
        	if(cpInfo == null){
        		cpInfo = new HashMap<>();
        		dcrInfo.put(dcr, cpInfo);
        	}
        	Map<String,BigDecimal> jeInfo = dcrJeInfo.get(dcr);
        	if(jeInfo == null){
        		jeInfo = new HashMap<>();
        		dcrJeInfo.put(dcr, jeInfo);
        	}
        	
        	BigDecimal dcrJe = dcrJinE.get(dcr);
        	if(dcrJe == null){
        		dcrJe = BigDecimal.ZERO;
        	}
        	// These running totals include every dish sold, but the row loop below replaces them
        	// with totals over the listed dishes only.
        	dcrJe = dcrJe.add(je);
        	dcrJinE.put(dcr, dcrJe);
        	
        	BigDecimal dcrZsl = dcrSumShuL.get(dcr);
        	if(dcrZsl == null){
        		dcrZsl = BigDecimal.ZERO;
        	}
        	dcrZsl = dcrZsl.add(sl);
        	dcrSumShuL.put(dcr, dcrZsl);
        	
        	cpInfo.put(cpID, sl);
        	jeInfo.put(cpID, je);
        }
        // 总数量(计算百分率)
        BigDecimal tmpZsl = BigDecimal.ZERO;
        for(String dcr:dcrInfo.keySet()){
        	// 遍历统计总数量
        	Map<String,BigDecimal> cpInfo = dcrInfo.get(dcr);
        	// 当前总数量(当前店菜人的总数量)
        	dqZsl = BigDecimal.ZERO;
        	// Dishes outside the column list are skipped. For example, if one order-taker sold 3
        	// of a listed dish and 2 of an unlisted one, and another sold 5 of the listed dish,
        	// the grand quantity is 8.
        	for(int i = 0;i<caiPingNames.size();i++){
        		String cpId = (String)caiPingNames.get(i)[1];
        		BigDecimal sl = cpInfo.get(cpId);
        		if(sl == null){
        			sl = BigDecimal.ZERO;
        		}
        		tmpZsl = tmpZsl.add(sl);
        	}
        }
        // 数据构造
        List<Object[]> data = new Vector<>();
        // 构造汇总列
        Object[] summary = new Object[caiPingNames.size()+2+2];
        // 合计行标题
        summary[0] = getMessage("WuPingCaiGaoHuiZong.heJi");
        // 当前总数量
        dqZsl = BigDecimal.ZERO;
        // Builds one row per order-taker and adds its values into the totals row at the same time.
        for(String dcr : dcrInfo.keySet()){
            // 数据构造
            Object[] v = new Object[caiPingNames.size()+2+2];
            data.add(v);
            // 店菜人
            v[0] = dcr;
            Map<String,BigDecimal> cpInfo = dcrInfo.get(dcr);
            Map<String,BigDecimal> jeInfo = dcrJeInfo.get(dcr);
            // 当前总数量
            dqZsl = BigDecimal.ZERO;
            // 当前金额合计(最后一列)
            BigDecimal dqZje = BigDecimal.ZERO;
            for(int i = 0;i<caiPingNames.size();i++){
            	String cpId = (String)caiPingNames.get(i)[1];
            	BigDecimal sl = cpInfo.get(cpId);
            	BigDecimal je = jeInfo.get(cpId);
            	if(sl == null){
            		sl = BigDecimal.ZERO;
            	}
            	if(je == null){
            		je = BigDecimal.ZERO;
            	}
            	// 构建每一列的值
                if(summary[i+1] == null){
                	// 如果当前为null,则赋初始值0
                	summary[i+1] = BigDecimal.ZERO;
                }
                summary[i+1] = ((BigDecimal)summary[i+1]).add(sl);
            	// 数据集中装入销售数量
            	v[i+1] = CommonFunc.formateWithDecimal(sl);
            	// 当前总数量累加
            	dqZsl = dqZsl.add(sl);
            	// 当前金额累加
            	dqZje = dqZje.add(je);
            }
            // 当前店菜人的总数量
            dcrSumShuL.put(dcr, dqZsl);
            // 当前店菜人的金额
            dcrJinE.put(dcr,dqZje);
            // 金额合计
            v[caiPingNames.size()+3] = dcrJinE.get(dcr);
            // 数量合计
            v[caiPingNames.size()+1] = dcrSumShuL.get(dcr);
            
            // 销售百分率
            if(tmpZsl != null && tmpZsl.compareTo(BigDecimal.ZERO) == 1){
            	// 当前这条记录的数量(某个店菜人的)
            	BigDecimal dcrZsl = dcrSumShuL.get(dcr);
            	if(dcrZsl == null){
            		dcrZsl = BigDecimal.ZERO;
            	}
            	if(dcrZsl != null && dcrZsl.compareTo(BigDecimal.ZERO) == 1){
            		// Scale 4, then times 100, keeps four decimals.
            		// For example, 3 of 8 gives 0.3750 × 100, shown as "37.5000％".
            		String strBFL = String.format("%s％",dcrZsl.divide(tmpZsl,4,BigDecimal.ROUND_HALF_EVEN).multiply(BigDecimal.valueOf(100)));
                	v[caiPingNames.size()+2] = strBFL;
            	}else{
            		v[caiPingNames.size()+2] = "0％";
            	}
            }else{
            	v[caiPingNames.size()+2] = "0％";
            }
            // 获得金额合计与数量合计
            BigDecimal sum = (BigDecimal)summary[caiPingNames.size()+3];
            BigDecimal zsl = (BigDecimal)summary[caiPingNames.size()+1];
            if(sum == null){
            	sum = BigDecimal.ZERO;
            }
            if(zsl == null){
            	zsl = BigDecimal.ZERO;
            }
            // 合计行的构造
            sum = sum.add(dcrJinE.get(dcr));
            zsl = zsl.add(dcrSumShuL.get(dcr));
            // 最后一列的金额累加
            summary[caiPingNames.size()+3] = sum;
            // 数量合计累加
            summary[caiPingNames.size()+1] = zsl;
        }
        // 处理汇总值为null的情况
        for(int i = 0;i<caiPingNames.size();i++){
        	if(summary[i+1] == null){
        		summary[i+1] = BigDecimal.ZERO;
        	}
        	// 转化type去科学计数法
        	summary[i+1] = CommonFunc.formateWithDecimal((BigDecimal)summary[i+1]);
        }
        // 添加构造完成的汇总行
        data.add(summary);
        // Row arrays are matched to the field names by position.
        return new HibernateQueryResultDataSource(data, getFieldNames());

    }

    @Override
    protected void setReportSummary(JasperDesign jasperDesign,
            List<ColInfo> cols, String strSummaryCol) {
        // 汇总行已在数据中构造
    }
    /**
     * Filled by initColInfo; each entry holds the dish name at index 0 and the dish ID at index 1.
     */
    private List<Object[]> caiPingNames = new Vector<>();
    // 当前店菜人统计数量
    private BigDecimal dqZsl = BigDecimal.ZERO;
}
