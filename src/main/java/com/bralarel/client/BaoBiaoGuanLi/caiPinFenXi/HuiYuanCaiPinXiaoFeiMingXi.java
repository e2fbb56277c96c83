/*
 * Builds a detail report of dishes ordered on member bills, on top of DynamicReportBase. It adds
 * sort-field and sort-order combo boxes to the inherited date-range, shop and button controls,
 * lays them out in two rows and registers them for the web view. The column setup groups the
 * original and member price under one shared header. The title shows the tongJiRiQi parameter. The
 * SQL is built from the current control values, so createInnerPara must have created the combo
 * boxes before getSqlForDataSource runs.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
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

public class HuiYuanCaiPinXiaoFeiMingXi extends DynamicReportBase {

	@Override
	public String getQXKey(){
		return "caiPingFenXi";		
	}	
	
	private JLabel labOrderField;
	private JComboBox cbxOrderField;
	private JLabel labOrderType;
	private JComboBox cbxOrderType;
	
	/**
	 * Each combo box starts with a null item at index 0, so leaving it unselected keeps the
	 * default ordering in getSqlByMingXi. Indexes 1 and 2 are bill number and dish name, or
	 * ascending and descending.
	 */
	@Override
	protected void createInnerPara() {
		labOrderField = new JLabel(getMessage("HuiYuanCaiPinXiaoFeiMingXi.pxzd"));
		labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxOrderField = new JComboBox();
		cbxOrderField.addItem(null);
		cbxOrderField.addItem(getMessage("HuiYuanCaiPinXiaoFeiMingXi.zdbh"));
		cbxOrderField.addItem(getMessage("HuiYuanCaiPinXiaoFeiMingXi.cpmc"));
		
		labOrderType = new JLabel(getMessage("HuiYuanCaiPinXiaoFeiMingXi.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxOrderType = new JComboBox();
		cbxOrderType.addItem(null);
		cbxOrderType.addItem(getMessage("HuiYuanCaiPinXiaoFeiMingXi.sx"));
		cbxOrderType.addItem(getMessage("HuiYuanCaiPinXiaoFeiMingXi.nx"));
	}
	
	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb=new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(btnHideColSet);		
		pb.addHorizontalGlue();		
		pb.addBlankLn();
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labOrderField);
		pb.add(cbxOrderField);
		pb.add(labOrderType);
		pb.add(cbxOrderType);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		// The list is cleared before it is refilled, so a repeated layout call does not register
		// the same controls twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(labOrderField, cbxOrderField));
		parasForWeb.add(new ParaForWeb(labOrderType, cbxOrderType));
		parasForWeb.add(new ParaForWeb(btnShaXin));		
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("HuiYuanCaiPinXiaoFeiMingXi.reportTitle"), 14});
		// $P{tongJiRiQi} refers to the String parameter declared in initParaInfo.
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});				
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// Always passes true whatever modInnerPara is, so the merged price header is rebuilt on
		// every call.
		return initColInfoByMingXi(true);
	}
	
	private List<ColInfo> initColInfoByMingXi(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The offsets added to comWidth (-15, +15, +70, -10, -10, -40, -10) sum to zero, so the
		// seven columns together span 7 * comWidth. That is A4_PAR_COL_WIDTH less the remainder of
		// the integer division.
		int comWidth = A4_PAR_COL_WIDTH / 7;
		colsTmp.add(new ColInfo("fenDianMingCheng", getMessage("HuiYuanCaiPinXiaoFeiMingXi.fdmc"), comWidth - 15, String.class));
		colsTmp.add(new ColInfo("zhangDanBianHao", getMessage("HuiYuanCaiPinXiaoFeiMingXi.zdbh"), comWidth  + 15, String.class));
		colsTmp.add(new ColInfo("caiPinMingCheng", getMessage("HuiYuanCaiPinXiaoFeiMingXi.cpmc"), comWidth  + 40+30, String.class));
		colsTmp.add(new ColInfo("yuanShiJiaGe", getMessage("HuiYuanCaiPinXiaoFeiMingXi.xgqjg"), comWidth - 10, 
				BigDecimal.class, true, false));
		colsTmp.add(new ColInfo("huiYuanJiaGe", getMessage("HuiYuanCaiPinXiaoFeiMingXi.xghjg"), comWidth - 10, 
				BigDecimal.class, true, false));
		// Quantity is a String because the query joins the formatted number with its unit text.
		colsTmp.add(new ColInfo("shuLiang", getMessage("HuiYuanCaiPinXiaoFeiMingXi.sl"), comWidth - 40, String.class));
		colsTmp.add(new ColInfo("chaE", getMessage("HuiYuanCaiPinXiaoFeiMingXi.ce"), comWidth - 10, BigDecimal.class));
		if(modInnerPara) {
			// combinColInfo maps a header label to the field names placed under it; here both
			// price columns share one label.
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("yuanShiJiaGe");
			set.add("huiYuanJiaGe");
			combinColInfo.put(getMessage("HuiYuanCaiPinXiaoFeiMingXi.jg"), set);
		}		
		return colsTmp;	
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// replace strips every hyphen from the whole name, both from the formatted dates and from
		// the message text.
		return String.format("%s_%s_%s", getMessage("HuiYuanCaiPinXiaoFeiMingXi.saveName"),								   							
									   									                               
				            			   sdfDate.format(paraKaiShiShiJian.getValue()),						   
				            			   sdfDate.format(paraJieShuShiJian.getValue())
							   ).replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		return getSqlByMingXi();		
	}	
	
	private String getSqlByMingXi() {
		String sql = "";

		sql += "SELECT xfd.ShopName\n";		
		sql += " ,xfd.XiaoFeiDanID\n";
		sql += "       ,xfcp.XiaFeiCaiPingName\n";
		sql += "       ,xfcp.YuanShiJiaGe\n";
		// Per-unit member price is the list price less the per-unit share of the dish discount.
		// For example, JiaGe 20, ShiPinZheKuoE 6 and quantity 3 give 20 - 6/3 = 18.
		sql += "       ,(xfcp.JiaGe - xfcp.ShiPinZheKuoE / xfcp.XiaoFeiShuLiang) HuiYuanJia\n";
		sql += "       ,DBO.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl\n";
		sql += "       ,-xfcp.ShiPinZheKuoE je\n";		
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		// Only bills with a member ID that is neither null nor empty are included, and dish rows
		// with status 'YTC' are dropped.
		sql += "WHERE xfd.MemberID IS NOT NULL AND xfd.MemberID <> ''\n";
		sql += "\tAND xfcp.SCZhuangTai <> 'YTC'\n";
		// The two DATEDIFF tests keep YingYeRiQi within the start and end days inclusive,
		// comparing by whole day.
		sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
											   sdfDate.format(paraKaiShiShiJian.getValue()),
											   sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfd");
		// Rows on hidden bills are excluded unless isShowRealBill returns true.
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}
		
		String strOrderField = "xfd.XiaoFeiDanID";
		// Only index 2 switches the sort to dish name; index 0 (null) and index 1 both keep the
		// bill-number default.
		if(cbxOrderField.getSelectedIndex() == 2) {
			strOrderField = "xfcp.XiaFeiCaiPingName";
		}
		String strOrderType = "ASC";
		// Likewise only index 2 gives descending order; index 0 and index 1 both sort ascending.
		if(cbxOrderType.getSelectedIndex() == 2) {
			strOrderType = "DESC";
		}
		sql += "ORDER BY " + strOrderField + " " + strOrderType + "\n";
		
		return sql;
	}

}
