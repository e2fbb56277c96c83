/*
 * Builds a report on custom cooking methods, driven by a statistic-mode combo box that picks
 * between two layouts. Detail mode lists one row per cooking method on an ordered dish and can be
 * sorted by several fields. Summary mode totals the method fees per operator and always sorts by
 * operator. initColInfo and getSqlForDataSource both branch on the same combo index, so the
 * columns and the query columns stay in step. The listener built in createInnerPara locks the
 * sort-field combo while summary is chosen.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ZiDingYiZuoFa extends DynamicReportBase{
	
	private JLabel labOrderField;
	private JComboBox cbxOrderField;
	private JLabel labOrderType;
	private JComboBox cbxOrderType;
	private JLabel labTongJiFangShi;
	private JComboBox cbxTongJiFangShi;
	
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}
	
	@Override
	protected void createInnerPara() {
		
		labOrderField = new JLabel(this.getMessage("ZiDingYiZuoFa.pxzd"));
		labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxOrderField = new JComboBox();
		// The leading null entry means no sort field was picked; the detail query treats index 0
		// like index 1 and sorts by bill id.
		cbxOrderField.addItem(null);
		cbxOrderField.addItem(this.getMessage("ZiDingYiZuoFa.zdbh"));
		cbxOrderField.addItem(this.getMessage("ZiDingYiZuoFa.czy"));
		cbxOrderField.addItem(this.getMessage("ZiDingYiZuoFa.zfmc"));
		
		labOrderType = new JLabel(this.getMessage("ZiDingYiZuoFa.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxOrderType = new JComboBox();
		// Index 0 (null) and index 1 both give ascending order; only index 2 gives descending.
		cbxOrderType.addItem(null);
		cbxOrderType.addItem(this.getMessage("ZiDingYiZuoFa.sx"));
		cbxOrderType.addItem(this.getMessage("ZiDingYiZuoFa.nx"));
		
		labTongJiFangShi = new JLabel(this.getMessage("ZiDingYiZuoFa.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(this.getMessage("ZiDingYiZuoFa.mingXi"));
		cbxTongJiFangShi.addItem(this.getMessage("ZiDingYiZuoFa.huiZong"));
		
		cbxTongJiFangShi.addItemListener(new ItemListener() {
            
            @Override
            public void itemStateChanged(ItemEvent e) {
                
                // Swing sends a DESELECTED event for the old item before a SELECTED event for the
                // new one, so returning here runs the logic once, for the new choice.
                if(e.getStateChange() == ItemEvent.DESELECTED){
                    return;
                }
                
                Object item = cbxTongJiFangShi.getSelectedItem();
                try {
                    if(item == getMessage("ZiDingYiZuoFa.huiZong")){
                        // The summary query ignores this combo and always sorts by operator, so it
                        // is reset to the blank entry and locked to show that.
                        cbxOrderField.setSelectedIndex(0);
                        cbxOrderField.setEnabled(false);
                    }else{
                        cbxOrderField.setEnabled(true);
                    }
                }
                catch (Exception ex) {
                    logger.error(StackTraceToString.getExceptionTrace(ex));
                }
            }
        });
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
        pb.add(paraJieShuShiJian.getComponent());
        pb.add(btnHideColSet);
        pb.add(btnShaXin);
        
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		
		pb.add(labOrderField);
		pb.add(cbxOrderField);
		pb.add(labOrderType);
		pb.add(cbxOrderType);
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		
		pb.doLayout(panel);
		
		// The period selector is given its default choice only after all components are placed on
		// the panel.
		cbShiJianDuan.setSelectedIndex(2);
		
		// The list is cleared before it is refilled, so repeated layouts do not add duplicate
		// parameter entries.
		parasForWeb.clear();
        parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
        parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
        parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
        parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
        parasForWeb.add(new ParaForWeb(labOrderField, cbxOrderField));
        parasForWeb.add(new ParaForWeb(labOrderType, cbxOrderType));
        parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
        parasForWeb.add(new ParaForWeb(btnShaXin));
    }
	
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
        titleInfo.add(new Object[]{this.getMessage("ZiDingYiZuoFa.reportTitle"), 14});
        // This line refers to the tongJiRiQi parameter declared in initParaInfo.
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
        
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		
		// Index 0 is the detail entry added first in createInnerPara; every other index uses the
		// summary layout.
		if(cbxTongJiFangShi.getSelectedIndex() ==0 ){
		    return initColInfoByMingXi(true);
		}else{
		    return initColInfoByHuiZong(false);
		}
	}
	
	private List<ColInfo> initColInfoByMingXi(Boolean modInnerPara){
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// The offsets below sum to zero (-15 +15 -40 +110 -15 -40 -15), so the seven columns
		// together take 7 × comWidth, which is at most A4_PAR_COL_WIDTH after integer division.
		int comWidth = A4_PAR_COL_WIDTH / 7;
		colsTmp.add(new ColInfo("fenDianMingCheng", this.getMessage("ZiDingYiZuoFa.fdmc"), comWidth - 15, String.class)); 
		colsTmp.add(new ColInfo("zhangDanBianHao", this.getMessage("ZiDingYiZuoFa.zdbh"), comWidth + 15, String.class));
		colsTmp.add(new ColInfo("caoZuoYuan", this.getMessage("ZiDingYiZuoFa.czy"), comWidth - 40, String.class));
		colsTmp.add(new ColInfo("zuoFaMingCheng", this.getMessage("ZiDingYiZuoFa.zfmc"), comWidth + 40 + 40 + 30, String.class)); 
		colsTmp.add(new ColInfo("zuoFaJiaGe", this.getMessage("ZiDingYiZuoFa.zfjg"), comWidth - 15, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("shuLiang", this.getMessage("ZiDingYiZuoFa.sl"), comWidth - 40, String.class));
		colsTmp.add(new ColInfo("jinE", this.getMessage("ZiDingYiZuoFa.je"), comWidth - 15, BigDecimal.class));
		
		// combinColInfo is cleared, so no entries from an earlier build remain.
		combinColInfo.clear();
		
		return colsTmp;
		
	}
	private List<ColInfo> initColInfoByHuiZong(Boolean modInnerPara){
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// The two summary columns share the width equally; any odd remainder from the division is
		// left unused.
		int comWidth = A4_PAR_COL_WIDTH / 2;
		colsTmp.add(new ColInfo("caoZuoYuan", this.getMessage("ZiDingYiZuoFa.czy"), comWidth, String.class));
		colsTmp.add(new ColInfo("jinE", this.getMessage("ZiDingYiZuoFa.je"), comWidth, BigDecimal.class));
		
		combinColInfo.clear();
		
		return colsTmp;
		
	}
	
	@Override
	protected void initParaInfo(){
		paraInfos.clear();
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
        
    }
	
	@Override
	protected String getReportSaveName() {
        // The name joins the title with the start and end dates. The replace call then removes
        // every hyphen, including any in the title text.
        return String.format("%s_%s_%s", this.getMessage("ZiDingYiZuoFa.saveName"),
                     sdfDate.format(paraKaiShiShiJian.getValue()),
                     sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
    }
	
    @Override
    protected String getSqlForDataSource() {
        
        if(cbxTongJiFangShi.getSelectedIndex() ==0){
            return getSqlByMingXi();
        }else{
            return getSqlByHuiZong();
        }
        
    }
    
    private String getSqlByMingXi(){
    	String sql = "";

		// The seven selected columns follow the same order as the seven columns in
		// initColInfoByMingXi.
		sql += " SELECT xfd.ShopName\n";
		sql += " ,xfd.XiaoFeiDanID\n";
		sql += "  ,xfcp.DianCaiRen Writer\n";
		sql += "  ,zfisf.[Name]\n";
		sql += "  ,zfisf.JiaGe\n";
		// The formatted quantity is joined with its unit into one text value, which matches the
		// String type of the quantity column.
		sql += "       ,DBO.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl\n";
		sql += "  ,zfisf.JiaGongFei\n";
		// The comma joins, limited by the WHERE conditions, chain each ordered dish to its bill,
		// its cooking entries and the methods under them.
		sql += " FROM XiaoFeiCaiPingEx xfcp, XiaoFeiDanEx xfd, CaiShiFaEx csf, ZuoFaInShiFaEx zfisf\n";
		sql += " WHERE xfcp.XiaoFeiD = xfd.PID AND xfcp.PID = csf.Cai\n";
		sql += " AND csf.PID = zfisf.ShiFa\n";
        // Both DATEDIFF tests must be ≥ 0, so the business day falls between the start and end
        // dates by whole days, including both ends.
        sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", 
    	         sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
        // The shop filter is given the alias xfd, so the bill table must keep that alias.
        sql += sqlHelper.addShopFillterSql("xfd");
        
        // Hidden bills are left out unless isShowRealBill is true.
        if(!isShowRealBill()){
            sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
        }
        
        // 排序字段、排序方式
    	String strOrderField = "xfd.XiaoFeiDanID";
    	// 操作员
    	if (cbxOrderField.getSelectedIndex() == 2) {
    		// Index 2 sorts by operator and index 3 by method name; any other index keeps the bill
    		// id default.
    		strOrderField = "xfcp.DianCaiRen";
        }else if(cbxOrderField.getSelectedIndex() == 3){
        	strOrderField = "zfisf.[Name]";
        }

    	String strOrderType = "ASC";
    	if (cbxOrderType.getSelectedIndex() == 2) {
    		strOrderType = "DESC";
        }
        
        sql += " ORDER BY " + strOrderField + " " + strOrderType + "\n";

		return sql;
    	
    }
    private String getSqlByHuiZong(){
    	String sql = "";

    	sql += " SELECT xfcp.DianCaiRen Writer,\n";
    	// Per operator, this sums the same JiaGongFei value that the detail query shows as its
    	// amount column.
    	sql += " SUM(zfisf.JiaGongFei) je \n";
    	sql += " FROM XiaoFeiCaiPingEx xfcp, XiaoFeiDanEx xfd, CaiShiFaEx csf, ZuoFaInShiFaEx zfisf\n";
    	sql += " WHERE xfcp.XiaoFeiD = xfd.PID AND xfcp.PID = csf.Cai\n";
    	sql += " AND csf.PID = zfisf.ShiFa\n";
    	sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", 
    			sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
    	sql += sqlHelper.addShopFillterSql("xfd");
    	
    	if(!isShowRealBill()){
    		sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
    	}
    	
    	// Grouping by operator gives one row per operator, which fits the two summary columns.
    	sql += " GROUP BY xfcp.DianCaiRen \n";
    	
    	// 排序字段、排序方式
    	String strOrderType = "ASC";
    	if (cbxOrderType.getSelectedIndex() == 2) {
    		strOrderType = "DESC";
    	}
    	
    	// The order field is fixed; only the direction comes from cbxOrderType, where index 2
    	// means DESC.
    	sql += " ORDER BY xfcp.DianCaiRen " + strOrderType + "\n";
    	
    	return sql;
    	
    }
    
}
