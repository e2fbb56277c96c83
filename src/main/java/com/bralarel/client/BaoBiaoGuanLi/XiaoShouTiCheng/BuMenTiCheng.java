/*
 * Builds a department commission report: a detail-or-summary selector is added to the inherited
 * parameters, and SQL is generated that sums sales amounts and commission over an inclusive
 * business-date range. The selector's index (0 detail, 1 summary) drives the SELECT and GROUP BY
 * clauses, the title, the column list and the save name, so these branches must stay in step. The
 * global flag g_ShowLiRunBuMen decides whether rows are grouped, ordered and filtered by BuMen or
 * by DaLei.
 */
package com.bralarel.client.BaoBiaoGuanLi.XiaoShouTiCheng;

import com.bralarel.client.BaoBiaoGuanLi.BuMenReportBase;
import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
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

public class BuMenTiCheng extends BuMenReportBase{
	
	/**
	 * Label and combo for the report mode; index 0 adds the detail items, index 1 the summary
	 * items.
	 */
	private JLabel           labTongJiFangShi;
	private JComboBox        cbTongJiFangShi;
	
	@Override
	public String getQXKey() {
		return "xiaoShouTiChen";
	}


	@Override
	protected void createInnerPara() {
		labTongJiFangShi = new JLabel(getMessage("BuMenTiCheng.TongJiFangShi"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
		cbTongJiFangShi  = new JComboBox();
		cbTongJiFangShi.addItem(getMessage("BuMenTiCheng.TiChengMingXi"));
		cbTongJiFangShi.addItem(getMessage("BuMenTiCheng.TiChengHuiZong"));
		// Starts in summary mode.
		cbTongJiFangShi.setSelectedIndex(1);
		// Presets the inherited time-period combo to its third entry.
		cbShiJianDuan.setSelectedIndex(2);
	}


	@Override
	protected void layoutPara(JPanel panel) {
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
		
		pb.addHorizontalGlue();
		// Begins a second row of controls below the shop and date parameters.
		pb.addBlankLn();
		
		pb.add(labRenShiBuMen);
		pb.add(cbRenShiBuMen);
		pb.add(labTongJiFangShi);
		pb.add(cbTongJiFangShi);

		
		pb.addBlank();

		pb.add(btnHideColSet);
		pb.addBlank();

		pb.add(btnShaXin);
		pb.addBlank();

		pb.addHorizontalGlue();
		pb.doLayout(panel);
		
		// Cleared before refilling so a repeated layout does not duplicate entries; the mode combo
		// is not added here.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan , cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore , cbChainStore));
		parasForWeb.add(new ParaForWeb(labRenShiBuMen , cbRenShiBuMen));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	
	@Override
	protected String getSqlForDataSource() {
		String mainSql = "";
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName,"");
		// The first column is the group key (BuMen or DaLei), which fills the lrbm column; summary
		// mode selects seven columns and detail mode eleven, in the same count and order as
		// getHuiZongColInfo and getMingXiColInfo.
		if ( getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false)){
			mainSql += "SELECT xfcp.BuMen,\n";
		}
		else{
			mainSql += "SELECT xfcp.DaLei,\n";
		}
		
		if ( cbTongJiFangShi.getSelectedIndex() == 0 ){ //明细
			mainSql += "\txfcp.XiaFeiCaiPingName cp,\n";
			mainSql += "\tSUM(xfcp.ShiPinFei) spf,\n" ;
			mainSql += "\tSUM(xfcp.JiaGongFei) jgf,\n";
			// Service fee counts as 0 for a line whose bill has MianDiaoFuWuFei above 0, with null
			// treated as 0.
			mainSql += "\tSUM(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf,\n";
			mainSql += "\tSUM(xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) zke,\n";
			// Subtotal is food fee + processing fee + service fee − both discounts, e.g. 100 + 10
			// + 5 − 15 = 100.
			mainSql += "\tSUM(xfcp.ShiPinFei + xfcp.JiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.ShiPinZheKuoE - xfcp.JiaGongZheKuoE ) xj,\n";
			mainSql += "\tSUM(xfcp.XiaoFeiShuLiang) xfsl,\n";
			mainSql += "\txfcp.DanWei dw,\n";
			// Per-unit commission shown in detail mode: the unit-specific value from dwjg if a row
			// matched, otherwise the dish's base value.
			mainSql += "\tCASE WHEN dwjg.BuMenTiCheng IS NULL THEN cp.BuMenTiCheng\n";
			mainSql += "\t         ELSE dwjg.BuMenTiCheng END  dwtc,\n";
			// Without a unit row, commission is quantity × DanWeiBiLv × base commission (3 × 2 ×
			// 0.5 = 3); with one it is quantity × unit commission (3 × 1.2 = 3.6).
			mainSql += "\tSUM(CASE WHEN dwjg.BuMenTiCheng IS NULL THEN xfcp.XiaoFeiShuLiang * xfcp.DanWeiBiLv * cp.BuMenTiCheng\n";
			mainSql += "\t         ELSE xfcp.XiaoFeiShuLiang * dwjg.BuMenTiCheng END ) cptc\n"; //（单位提成优先取单位提成）
		}
		else{ //汇总
			mainSql += "\tSUM(xfcp.ShiPinFei) spf,\n" ;
			mainSql += "\tSUM(xfcp.JiaGongFei) jgf,\n";
			mainSql += "\tSUM(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf,\n";
			mainSql += "\tSUM(xfcp.ShiPinZheKuoE + xfcp.JiaGongZheKuoE) zke,\n";
			mainSql += "\tSUM(xfcp.ShiPinFei + xfcp.JiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.ShiPinZheKuoE - xfcp.JiaGongZheKuoE ) xj,\n";
			mainSql += "\tSUM(CASE WHEN dwjg.BuMenTiCheng IS NULL THEN xfcp.XiaoFeiShuLiang * xfcp.DanWeiBiLv * cp.BuMenTiCheng\n";
			mainSql += "\t         ELSE xfcp.XiaoFeiShuLiang * dwjg.BuMenTiCheng END ) cptc\n"; //（单位提成优先取单位提成）
		}
		mainSql += "from XiaoFeiCaiPingEx xfcp\n";
		mainSql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.Pid\n";
		mainSql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		// The LEFT JOIN keeps lines that have no matching unit-price row; for them
		// dwjg.BuMenTiCheng is null and the base commission applies.
		mainSql += "LEFT JOIN CPDanWeiJiaGe dwjg ON dwjg.CaiP = cp.PID AND dwjg.DanWeiMing = xfcp.DanWei\n"; //左联接取单位提成
		// Both DATEDIFF checks being >= 0 make the range inclusive at day granularity on
		// YingYeRiQi.
		mainSql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n" 
								+"      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n"
								+"      AND MaiDanZhuangTai = 'YJZ'\n",sdfDate.format(paraKaiShiShiJian.getValue()),sdfDate.format(paraJieShuShiJian.getValue()));
		// Dishes whose base commission is null or 0 are excluded, even if a unit-specific
		// commission exists.
		mainSql += "      AND ISNULL(cp.BuMenTiCheng, 0) <> 0\n";
		mainSql += sqlHelper.addShopFillterSql("xfd");
		
		// Hidden bills are dropped unless isShowRealBill() is true.
		if ( !isShowRealBill() ){
			mainSql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		
		mainSql += getGuoLvHql();
		
		if ( getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false) ){
			mainSql += "GROUP BY xfcp.BuMen\n";
		}
		else{
			mainSql += "GROUP BY xfcp.DaLei\n";
		}
		
		// Detail mode selects non-aggregated name, unit and commission expressions, so each must
		// also appear in the GROUP BY.
		if ( cbTongJiFangShi.getSelectedIndex() == 0 ){
			mainSql += "    ,xfcp.XiaFeiCaiPingName\n";
			mainSql += "    ,xfcp.DanWei\n";
			mainSql += "    ,cp.BuMenTiCheng\n";
			mainSql += "    ,CASE WHEN dwjg.BuMenTiCheng IS NULL THEN cp.BuMenTiCheng\n";
			mainSql += "\t         ELSE dwjg.BuMenTiCheng END\n";
		}
		
		
		
		if ( getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false) ){
			mainSql += "ORDER BY xfcp.BuMen ASC\n";
		}
		else{
			mainSql += "ORDER BY xfcp.DaLei ASC\n";
		}
		
		return mainSql;
	}
	
	
	/**
	 * Returns an empty string when no department is selected (null or ""), so no filter is added.
	 * Otherwise it returns an AND clause on the bare column BuMen or DaLei, chosen by the same
	 * flag as the grouping.
	 */
	private String getGuoLvHql(){
		String guoLvSql = "";
		String bmName = (String)cbRenShiBuMen.getSelectedItem();
		if ( bmName == null || "".equals(bmName) ){
			return guoLvSql;
		}
		
		// 转义单引号，防止拼接 SQL 出错
		String safeName = bmName.replace("'", "''");
		if ( getQjcsManager().getBoolValue(QJCSManager.g_ShowLiRunBuMen, false) ){
			guoLvSql = String.format(" and BuMen = '%s'",safeName);
		}
		else{
			guoLvSql = String.format(" and DaLei = '%s'",safeName);
		}
		
		return guoLvSql;
	}

	
	@Override
	protected void initTitleInfo() {
		// Cleared first so each call rebuilds the title for the current mode.
		titleInfo.clear();
		String key = null;
		if ( cbTongJiFangShi.getSelectedIndex() == 0 ){
			key = "BuMenTiCheng.TiChengMingXiTitle";
		}
		else{
			key = "BuMenTiCheng.TiChengHuiZongTitle";
		}
		titleInfo.add(new Object[]{getMessage(key),Integer.valueOf(14)});
		// $P{tongJiRiQi} refers to the string parameter declared in initParaInfo.
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",Integer.valueOf(9)});
	}
	

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = null;
		if ( cbTongJiFangShi.getSelectedIndex() == 0 ){
			colsTmp = getMingXiColInfo();
		}
		else{
			colsTmp = getHuiZongColInfo();
		}
		
		// The column group is rebuilt only when modInnerPara is true. It gathers the five amount
		// columns under the bmsr message.
		if ( modInnerPara ){
			combinColInfo.clear();
			Set<String> buMenShouRu = new HashSet<String>();
			buMenShouRu.add("xiaoFeiE");
			buMenShouRu.add("zuoFaFuJiaFei");
			buMenShouRu.add("fuWuFei");
			buMenShouRu.add("zheKouE");
			buMenShouRu.add("xiaoJi");
			combinColInfo.put(getMessage("BuMenTiCheng.bmsr"), buMenShouRu);
		}
		
		return colsTmp;
	}
	
	/**
	 * 汇总
	 */
	private List<ColInfo> getHuiZongColInfo() {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The last column takes the remainder of the integer division, e.g. a width of 703 gives
		// six columns of 100 and a last column of 703 − 600 = 103.
		int comWidth = A4_PAR_COL_WIDTH / 7;
		colsTmp.add(new ColInfo("lrbm",getMessage("BuMenTiCheng.lrbm"),comWidth,String.class));
		colsTmp.add(new ColInfo("xiaoFeiE","",comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei","",comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei","",comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE","",comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoJi","",comWidth,BigDecimal.class));
		colsTmp.add(new ColInfo("cptc",getMessage("BuMenTiCheng.cptc"),A4_PAR_COL_WIDTH - (comWidth * 6),BigDecimal.class));
		
		for ( ColInfo c : colsTmp ){
			// Columns created with a blank display name take their header from the
			// CaiPinXiaoShouMingXi.<name> message key.
			if ( !c.dspName.equals("") ) continue;
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		
		return colsTmp;
	}

	/**
	 * 明细
	 */
	private List<ColInfo> getMingXiColInfo() {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The first ten widths total 10 × comWidth + 10 + 35 − 8 × 5 = 10 × comWidth + 5. The last
		// column takes the width minus 10 × comWidth minus 5, so the columns add up to exactly
		// A4_PAR_COL_WIDTH.
		int comWidth = A4_PAR_COL_WIDTH / 11;
		colsTmp.add(new ColInfo("lrbm",getMessage("BuMenTiCheng.lrbm"),comWidth + 10,String.class,true));
		colsTmp.add(new ColInfo("cp",getMessage("BuMenTiCheng.CaiPing"),comWidth + 35,String.class));
		colsTmp.add(new ColInfo("xiaoFeiE","",comWidth - 5,BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei","",comWidth - 5,BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei","",comWidth - 5,BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE","",comWidth - 5,BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoJi","",comWidth - 5,BigDecimal.class));
		colsTmp.add(new ColInfo("xfsl",getMessage("BuMenTiCheng.XiaoFeiShuLiang"),comWidth - 5,BigDecimal.class));
		colsTmp.add(new ColInfo("jbdw",getMessage("BuMenTiCheng.JiBenDanWei"),comWidth - 5,String.class));
		colsTmp.add(new ColInfo("jbtc",getMessage("BuMenTiCheng.JiBenTiCheng"),comWidth - 5,BigDecimal.class));
		colsTmp.add(new ColInfo("cptc",getMessage("BuMenTiCheng.cptc"),A4_PAR_COL_WIDTH - (comWidth * 10) - 5,BigDecimal.class));
		
		for ( ColInfo c : colsTmp ){
			if ( !c.dspName.equals("") ) continue;
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		// Declares the single report parameter that the title line refers to.
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		String key = null;
		if ( cbTongJiFangShi.getSelectedIndex() == 0 ){
			key = "BuMenTiCheng.TiChengMingXiTitle";
		}
		else{
			key = "BuMenTiCheng.TiChengHuiZongTitle";
		}
		// The name is the mode title, start date and end date joined by underscores, with every
		// hyphen removed from the result.
		return String.format("%s_%s_%s", getMessage(key),sdfDate.format(paraKaiShiShiJian.getValue()),sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

}
