/*
 * Builds a report of bills in XiaoFeiDanEx whose LingTouOr is filled in, limited to a business-day
 * range and a shop filter, with a choice between a detail view and a per-LingTouOr summary. The
 * base class calls the override hooks to create and lay out the parameter controls, then to get
 * titles, parameters, columns and SQL. Both initColInfo and getSqlForDataSource branch on the same
 * mode combo, so the column list always matches the query in use. A listener on the mode combo
 * locks the sort-field combo whenever the summary view is chosen.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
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
 * 调整零头
 *
 */
public class TiaoZhengLingTao extends DynamicReportBase {

	/**
	 * Sort-field, sort-direction and mode controls; the SQL builders read them only by selected
	 * index.
	 */
	private JLabel labOrderField;
	private JComboBox cbxOrderField;
	private JLabel labOrderType;
	private JComboBox cbxOrderType;
	private JLabel labTongJiFangShi;
	private JComboBox cbxTongJiFangShi;
	
	public String getQXKey() {
		return "caiPingFenXi";
	}
	
	
	@Override
	protected void createInnerPara() {
		this.labOrderField = new JLabel(getMessage("ZhengDanDaZhe.pxzd"));
		labOrderField.setHorizontalAlignment(JLabel.RIGHT);
		cbxOrderField = new JComboBox();
		// Index 0 is a blank entry; it and index 1 both sort by XiaoFeiDanID, index 2 by LingTouOr
		// and index 3 by LingTou.
		cbxOrderField.addItem(null);
		cbxOrderField.addItem(getMessage("TiaoZhengLingTao.zdbh"));
		cbxOrderField.addItem(getMessage("TiaoZhengLingTao.tzr"));
		cbxOrderField.addItem(getMessage("TiaoZhengLingTao.tze"));
		
		this.labOrderType = new JLabel(getMessage("ZhengDanDaZhe.pxfs"));
		labOrderType.setHorizontalAlignment(JLabel.RIGHT);
		cbxOrderType = new JComboBox();
		// Blank at index 0; only index 2 gives DESC, so indexes 0 and 1 both sort ascending.
		cbxOrderType.addItem(null);
		cbxOrderType.addItem(getMessage("ZhengDanDaZhe.sx"));
		cbxOrderType.addItem(getMessage("ZhengDanDaZhe.nx"));
		
		this.labTongJiFangShi = new JLabel(getMessage("ZhengDanDaZhe.tjfs"));
		this.labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
		this.cbxTongJiFangShi = new JComboBox();
		// Index 0 is detail and index 1 is summary; the column and SQL branches test for index 0.
		this.cbxTongJiFangShi.addItem(getMessage("ZhengDanDaZhe.mingXi"));
		this.cbxTongJiFangShi.addItem(getMessage("ZhengDanDaZhe.huiZong"));
		this.cbxTongJiFangShi.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
                // A selection change fires once for the old item (DESELECTED) and once for the new
                // one, so only the new selection is handled.
                if(e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                Object item = cbxTongJiFangShi.getSelectedItem();
                try {
                    if (item == getMessage("ZhengDanDaZhe.huiZong")) {
                    	// The summary query orders only by LingTouOr, so the sort field is reset
                    	// to the blank entry and disabled.
                    	cbxOrderField.setSelectedIndex(0);
                    	cbxOrderField.setEnabled(false);
               		}else{
               			cbxOrderField.setEnabled(true);
               		}
                } catch (Exception ex) {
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
		// Ends the first row, so shop, sort and mode controls go on a second row.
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
		
		cbShiJianDuan.setSelectedIndex(2);
		
		// Cleared before refilling so a repeated layout call does not add duplicate entries.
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
		titleInfo.add(new Object[] { getMessage("TiaoZhengLingTao.reportTitle"), 14 });
		// JasperReports parameter expression filled from the tongJiRiQi parameter declared in
		// initParaInfo.
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}
	
	
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// The modInnerPara argument is ignored: detail always rebuilds combinColInfo and summary
		// always clears it.
		if(this.cbxTongJiFangShi.getSelectedIndex() == 0){//明细
			return initColInfoByMingXi(true);
		}else{
			return initColInfoByHuiZong(false);
		}
	}

	private List<ColInfo> initColInfoByMingXi(Boolean modInnerPara){
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Offsets -15, -20, +15, 0, -20, -10, -10 and -7 add up to -67, so the eight columns take
		// 8 × comWidth − 67 in total.
		int comWidth = A4_PAR_COL_WIDTH / 8;
		
		// These eight columns line up, in order, with the eight columns selected by
		// getSqlByMingXi.
		colsTmp.add(new ColInfo("fenDianMingCheng", getMessage("TiaoZhengLingTao.fdmc"), comWidth - 15, String.class ));
		colsTmp.add(new ColInfo("TaiHao", getMessage("TiaoZhengLingTao.th"), comWidth - 20, String.class ));
		colsTmp.add(new ColInfo("zhangDanBianHao", getMessage("TiaoZhengLingTao.zdbh"), comWidth + 15, String.class ));
		colsTmp.add(new ColInfo("daZheRen", getMessage("TiaoZhengLingTao.tzr"), comWidth, String.class ));
		colsTmp.add(new ColInfo("TiaoZhengShiJian", getMessage("TiaoZhengLingTao.tzsj"), comWidth - 20, String.class ));
		colsTmp.add(new ColInfo("daZheQianJiaGe", getMessage("TiaoZhengLingTao.tzq"), comWidth - 10, BigDecimal.class, true, false));
		colsTmp.add(new ColInfo("daZheHouJiaGe", getMessage("TiaoZhengLingTao.tzh"), comWidth - 10, BigDecimal.class, true, false));
		colsTmp.add(new ColInfo("chaE", getMessage("TiaoZhengLingTao.tze"), comWidth - 7, BigDecimal.class));
		
		// Puts the before and after amount columns under one shared header.
		if(modInnerPara == true){
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("daZheQianJiaGe");
			set.add("daZheHouJiaGe");
			combinColInfo.put(getMessage("TiaoZhengLingTao.je"), set);
		}
		return colsTmp;
	}
	
	private List<ColInfo> initColInfoByHuiZong(Boolean modInnerPara){
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Two columns, each half of A4_PAR_COL_WIDTH, matching the two columns the summary query
		// selects.
		int comWidth = A4_PAR_COL_WIDTH / 2;
		colsTmp.add(new ColInfo("daZheRen", getMessage("TiaoZhengLingTao.tzr"), comWidth, String.class ));
		colsTmp.add(new ColInfo("chaE", getMessage("TiaoZhengLingTao.tze"), comWidth, BigDecimal.class));
		// Clears any shared header left over from the detail view.
		combinColInfo.clear();
		return colsTmp;
	}
	
	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// Every hyphen is removed after formatting, from the dates and from the title alike.
		return String.format("%s_%s_%s",
				getMessage("TiaoZhengLingTao.reportTitle"), 
				sdfDate.format(this.paraKaiShiShiJian.getValue()),
				sdfDate.format(this.paraJieShuShiJian.getValue())).replace("-", "");
	}
	
	@Override
	protected String getSqlForDataSource() {
		if(this.cbxTongJiFangShi.getSelectedIndex() == 0){//明细
			return getSqlByMingXi();
		}else{
			return getSqlByHuiZong();
		}
	}
	
	
	private String getSqlByMingXi(){
		String sql = "";
		//明細
		sql += "SELECT xfd.ShopName\n" ; 
		sql += "\t   ,xfd.TaiMing\n" ; 
		sql += "\t   ,xfd.XiaoFeiDanID\n" ; 
		sql += "       ,xfd.LingTouOr\n" ; 
		// SQL Server style 8 keeps only the hh:mi:ss time of day.
		sql += "       ,CONVERT(VARCHAR, xfd.JieZhangShiJian, 8)\n" ; 
		// Amount before the adjustment: receivable minus LingTou.
		sql += "       ,xfd.YingShouJinE - xfd.LingTou TQ\n" ; 
		sql += "       ,xfd.YingShouJinE \n" ; 
		sql += "       ,xfd.LingTou\n" ; 
		sql += "FROM XiaoFeiDanEx xfd\n" ; 
		// Keeps only rows whose LingTouOr is neither NULL nor empty.
		sql += "WHERE ISNULL(xfd.LingTouOr, '') <> '' \n" ; 
		// The two day-level DATEDIFF checks keep business days from the start date through the end
		// date, both ends included, ignoring time of day.
		sql += String.format("     AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", 
				sdfDate.format(paraKaiShiShiJian.getValue()), 
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfd");
		// Rows flagged Hide are left out unless real bills are shown; a NULL Hide counts as 0.
		if(!isShowRealBill()){
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}
		//排序
		String strOrderField = "xfd.XiaoFeiDanID"; 
		// Index 2 maps to LingTouOr and index 3 to LingTou; indexes 0 and 1 keep XiaoFeiDanID.
		if(this.cbxOrderField.getSelectedIndex() == 2){
			strOrderField = "xfd.LingTouOr";
		}else if(this.cbxOrderField.getSelectedIndex() == 3){
			strOrderField = "xfd.LingTou"; 
		}
		String strOrderType = "ASC"; 
		if(this.cbxOrderType.getSelectedIndex() == 2){
			strOrderType = "DESC"; 
		}
		sql += "ORDER BY " + strOrderField + " " + strOrderType + "\n";  
		return sql;
	}
	
	private String getSqlByHuiZong(){
		String sql = "";
		//匯總
		sql += " SELECT xfd.LingTouOr,\n";
		sql += " SUM(xfd.LingTou) je \n";
		sql += "FROM XiaoFeiDanEx xfd\n" ; 
		sql += "WHERE ISNULL(xfd.LingTouOr, '') <> '' \n" ; 
		sql += String.format("     AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", 
				sdfDate.format(paraKaiShiShiJian.getValue()), 
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfd");
		if(!isShowRealBill()){
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}
		// Gives one row per LingTouOr value, carrying the sum of LingTou.
		sql += "GROUP BY xfd.LingTouOr \n";
		//排序
		String strOrderType = "ASC"; 
		if(this.cbxOrderType.getSelectedIndex() == 2){
			strOrderType = "DESC"; 
		}
		// Only the direction combo affects summary ordering; the sort field is fixed.
		sql += "ORDER BY xfd.LingTouOr " + strOrderType + "\n";  
		return sql;
	}
}
