/*
 * Builds a report of renamed dish lines on top of DynamicReportBase, with a detail mode that lists
 * each renamed line and a summary mode that totals the price difference per person who renamed.
 * The statistics combo box decides both the column set in initColInfo and the query in
 * getSqlForDataSource: index 0 means detail and any other index means summary. The two sort combos
 * only change the ORDER BY text. Both queries use the base class's start and end date parameters,
 * its shop filter and its hidden-bill rule.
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
 * 产品名称修改
 */
public class CaiPinMingChengXiuGai extends DynamicReportBase {
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	private JLabel labOrderField;
	private JComboBox cbxOrderField;
	private JLabel labOrderType;
	private JComboBox cbxOrderType;
	private JLabel labTongJiFangShi;
	private JComboBox cbxTongJiFangShi;
	
	// 特殊要求如下组件
	@Override
	protected void createInnerPara(){
		// 排序字段
		labOrderField = new JLabel(getMessage("CaiPinMingChengXiuGai.pxzd"));//排序字段：
		labOrderField.setHorizontalAlignment(JLabel.RIGHT);
		cbxOrderField = new JComboBox();
		// The leading null entry is index 0, meaning no choice; getSqlByMingXi treats it the same
		// as index 1 and orders by bill number.
		cbxOrderField.addItem(null);
		cbxOrderField.addItem(getMessage("CaiPinMingChengXiuGai.zdbh"));//账单编号
		cbxOrderField.addItem(getMessage("CaiPinMingChengXiuGai.xgr"));//修改人
		cbxOrderField.addItem(getMessage("CaiPinMingChengXiuGai.cpmc"));//菜品名称
		
		// 排序类型
		labOrderType = new JLabel(getMessage("CaiPinMingChengXiuGai.pxfs"));//排序方式：
		labOrderType.setHorizontalAlignment(JLabel.RIGHT);
		cbxOrderType = new JComboBox();
		// Index 0 (null) and index 1 both give ASC; only index 2 gives DESC.
		cbxOrderType.addItem(null);
		cbxOrderType.addItem(getMessage("CaiPinMingChengXiuGai.sx"));//升序
		cbxOrderType.addItem(getMessage("CaiPinMingChengXiuGai.nx"));//逆序
		
		// 统计方式
		labTongJiFangShi = new JLabel(getMessage("CaiPinMingChengXiuGai.tjfs"));//统计方式：
		labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(getMessage("CaiPinMingChengXiuGai.mingXi"));//明细
		cbxTongJiFangShi.addItem(getMessage("CaiPinMingChengXiuGai.huiZong"));//汇总
		// In summary mode the sort-field box is reset to its blank entry and disabled, because the
		// summary query always orders by the person who renamed and never reads this box.
		cbxTongJiFangShi.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// 动态布局仅需要处理“选中”状态
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				
				Object item = cbxTongJiFangShi.getSelectedItem();
				try {
					if(item == getMessage("CaiPinMingChengXiuGai.huiZong")){//汇总
						cbxOrderField.setSelectedIndex(0);
						cbxOrderField.setEnabled(false);
					}else{
						cbxOrderField.setEnabled(true);
					}
				} catch (Exception e1) {
					logger.error(StackTraceToString.getExceptionTrace(e1));
				}
			}
		});
	}
	
	@Override
	protected void layoutPara(JPanel panel){
		PanelBuilder pb = new PanelBuilder();
		
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addBlankLn();
		pb.add(labOrderField);
		pb.add(cbxOrderField );
		pb.add(labOrderType);
		pb.add(cbxOrderType);
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		
		pb.addHorizontalGlue();
		
		pb.doLayout(panel);
		
		// 默认时间段选项
		cbShiJianDuan.setSelectedIndex(2);
		
		// The list is cleared first, so a repeated layout call does not add each parameter twice;
		// its order differs from the on-screen order.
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
		titleInfo.add(new Object[]{getMessage("CaiPinMingChengXiuGai.reportTitle")
				, 14});
		// The second title line is a JasperReports parameter expression filled from tongJiRiQi,
		// which initParaInfo declares.
		titleInfo.add(new Object[]{"$P{tongJiRiQi}"
				, 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// The caller's modInnerPara is ignored: detail mode passes true, so it always rebuilds the
		// merged headers, and summary mode clears them.
		if(cbxTongJiFangShi.getSelectedIndex() == 0){
			return initColInfoByMingXi(true);
		}else{
			return initColInfoByHuiZong(false);
		}
	}
	
	private List<ColInfo> initColInfoByMingXi(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// The width offsets below (-15, +15, -30, +20, +40, +40, -10, -10, -40, -10) add up to
		// zero, so the ten columns together take exactly 10 × comWidth. Because of integer
		// division this can be up to 9 less than A4_LAN_COL_WIDTH.
		int comWidth = A4_LAN_COL_WIDTH / 10;
		colsTmp.add(new ColInfo("fenDianMingCheng", getMessage("CaiPinMingChengXiuGai.fdmc"),//分店名称
				Integer.valueOf(comWidth - 15), String.class));
		
		colsTmp.add(new ColInfo("zhangDanBianHao", getMessage("CaiPinMingChengXiuGai.zdbh"),//账单编号
				Integer.valueOf(comWidth + 15), String.class));
		
		colsTmp.add(new ColInfo("xiuGaiRen", getMessage("CaiPinMingChengXiuGai.xgr"),//修改人
				Integer.valueOf(comWidth - 30), String.class));
		
		colsTmp.add(new ColInfo("xiuGaiShiJian", getMessage("CaiPinMingChengXiuGai.xgsj"),//修改时间
				Integer.valueOf(comWidth + 20), String.class));
		
		colsTmp.add(new ColInfo("xiuGaiQianMingCheng", getMessage("CaiPinMingChengXiuGai.xgqmc"),//修改前名称
				Integer.valueOf(comWidth + 20 + 20), String.class));
		
		colsTmp.add(new ColInfo("xiuGaiHouMingCheng", getMessage("CaiPinMingChengXiuGai.xghmc"),//修改后名称
				Integer.valueOf(comWidth + 20 + 20), String.class));
		
		colsTmp.add(new ColInfo("xiuGaiQianJiaGe", getMessage("CaiPinMingChengXiuGai.xgqjg"),//修改前价格
				Integer.valueOf(comWidth - 10), BigDecimal.class, Boolean.valueOf(true), Boolean.valueOf(false)));
		
		colsTmp.add(new ColInfo("xiuGaiHouJiaGe", getMessage("CaiPinMingChengXiuGai.xghjg"),//修改后价格
				Integer.valueOf(comWidth - 10), BigDecimal.class, Boolean.valueOf(true), Boolean.valueOf(false)));
		
		colsTmp.add(new ColInfo("shuLiang", getMessage("CaiPinMingChengXiuGai.sl"),//数量
				Integer.valueOf(comWidth - 40), String.class));
		
		colsTmp.add(new ColInfo("chaE", getMessage("CaiPinMingChengXiuGai.ce"),//差额
				Integer.valueOf(comWidth - 10), BigDecimal.class));
		
		// Groups the before and after name columns under one dish-name heading, and the before and
		// after price columns under one price heading.
		if(modInnerPara){
			combinColInfo.clear();
			Set<String> setMC = new HashSet<String>();
			setMC.add("xiuGaiQianMingCheng");
			setMC.add("xiuGaiHouMingCheng");
			combinColInfo.put(getMessage("CaiPinMingChengXiuGai.cpmc"), setMC);
			Set<String> setJG = new HashSet<String>();
			setJG.add("xiuGaiQianJiaGe");
			setJG.add("xiuGaiHouJiaGe");
			combinColInfo.put(getMessage("CaiPinMingChengXiuGai.jg"), setJG);
		}
		
		return colsTmp;
	}
	
	private List<ColInfo> initColInfoByHuiZong(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		int comWidth = A4_PAR_COL_WIDTH / 2;
		colsTmp.add(new ColInfo("xiuGaiRen", getMessage("CaiPinMingChengXiuGai.xgr"),//修改人
				Integer.valueOf(comWidth), String.class));
		
		colsTmp.add(new ColInfo("chaE", getMessage("CaiPinMingChengXiuGai.ce"),//差额
				Integer.valueOf(comWidth), BigDecimal.class));
		
		// Cleared so that groupings left from detail mode, which name columns absent here, do not
		// carry over to the two summary columns.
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
		// Produces label_start_end from the two dates, then strips every hyphen from the whole
		// string, including any in the label.
		return String.format("%s_%s_%s", getMessage("CaiPinMingChengXiuGai.saveName"),//菜品名称修改
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
	}
	
	@Override
	protected String getSqlForDataSource() {
		if(cbxTongJiFangShi.getSelectedIndex() == 0){
			return getSqlByMingXi();
		}else{
			return getSqlByHuiZong();
		}
	}
	
	private String getSqlByMingXi() {
		String sql = "";
		
		// The ten selected columns are in the same order as the ten columns built by
		// initColInfoByMingXi.
		sql += " SELECT xfd.ShopName,\n";
		sql += " xfd.XiaoFeiDanID,\n";
		sql += " xfcp.NameModer,\n";
		sql += " CONVERT(varchar(100), xfcp.RenamedTime, 20) RenamedTime,\n";
		sql += " cp.CaiPingName,\n";
		sql += " xfcp.XiaFeiCaiPingName,\n";
		sql += " xfcp.YuanShiJiaGe,\n";
		sql += " xfcp.JiaGe,\n";
		// Quantity and unit are joined into one text value, which matches the String type of the
		// quantity column.
		sql += " DBO.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl,\n";
		// Difference is (new price − original price) × quantity; for example, original 10, new 12
		// and quantity 3 give 6.
		sql += " (xfcp.JiaGe - xfcp.YuanShiJiaGe) * xfcp.XiaoFeiShuLiang je \n";
		sql += " FROM XiaoFeiCaiPingEx xfcp \n";
		sql += " INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += " INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID \n";
		sql += " WHERE xfcp.Renamed = 1 \n";
		// Both DATEDIFF tests must be ≥ 0, so the business date falls within the start and end
		// days, with both ends included.
		sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", 
				sdfDate.format(paraKaiShiShiJian.getValue()), 
				sdfDate.format(paraJieShuShiJian.getValue()));
		
		//门店权限
		sql += sqlHelper.addShopFillterSql("xfd");

		// Unless real bills are shown, only bills whose Hide flag is null or 0 are kept.
		if(!this.isShowRealBill()){
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}
		
		// Index 2 sorts by the person who renamed and index 3 by the new dish name; index 0 or 1
		// keeps bill number.
		String strOrderField = "xfd.XiaoFeiDanID";
		if(cbxOrderField.getSelectedIndex() == 2){
			strOrderField = "xfcp.NameModer";
		}else if(cbxOrderField.getSelectedIndex() == 3){
			strOrderField = "xfcp.XiaFeiCaiPingName";
		}
		
		String strOrderType = "ASC";
		if(cbxOrderType.getSelectedIndex() == 2){
			strOrderType = "DESC";
		}
		
		sql += "ORDER BY " + strOrderField + " " + strOrderType + "\n";
		
		return sql;
	}
	
	private String getSqlByHuiZong() {
		String sql = "";
		
		sql += " SELECT xfcp.NameModer,\n";
		// Adds up the same per-line difference as detail mode, one total for each person who
		// renamed.
		sql += " SUM((xfcp.JiaGe - xfcp.YuanShiJiaGe) * xfcp.XiaoFeiShuLiang) je \n";
		sql += " FROM XiaoFeiCaiPingEx xfcp \n";
		sql += " INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";
		sql += " WHERE xfcp.Renamed = 1 \n";
		sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", 
				sdfDate.format(paraKaiShiShiJian.getValue()), 
				sdfDate.format(paraJieShuShiJian.getValue()));
		
		//门店权限
		sql += sqlHelper.addShopFillterSql("xfd");
		
		if(!this.isShowRealBill()){
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}
		
		// GROUP BY has to come before ORDER BY; only the direction from cbxOrderType is taken from
		// the UI.
		sql += "GROUP BY xfcp.NameModer \n";
		String strOrderType = "ASC";
		if(cbxOrderType.getSelectedIndex() == 2){
			strOrderType = "DESC";
		}
		
		sql += "ORDER BY xfcp.NameModer " + strOrderType + "\n";
		
		return sql;
	}
}
