/*
 * Builds a report of dish quantity changes from NM_XiuGaiShuLiangJiLu, one row per change record,
 * joined to its bill for shop, table and business date. initColInfo builds eleven columns and
 * groups the before and after quantity and unit under two merged headers. getSqlForDataSource
 * filters by the base class's date parameters, shop filter and hidden-bill rule. setReportSummary
 * is overridden to return at once, so the base class summary step is skipped.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * 菜品数量修改
 */
public class CaiPinShuLiangXiuGai extends DynamicReportBase {
	
	@Override
	public String getQXKey(){
		return "caiPingFenXi";
	}
	
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();

		titleInfo.add(new Object[] { getMessage("CaiPinShuLiangXiuGai.saveName"),//菜品数量修改
				14 });

		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// With eleven columns the width is split into elevenths, and the last column takes what is
		// left. If A4_LAN_COL_WIDTH were 770, comWidth would be 70 and the last column 770 − 700 −
		// 20 = 50.
		int comWidth = A4_LAN_COL_WIDTH / 11;
		colsTmp.add(new ColInfo("fenDianMingCheng", getMessage("CaiPinJiaGeXiuGai.fdmc"),//门店名称
				Integer.valueOf(comWidth), String.class));
		
		colsTmp.add(new ColInfo("TaiHao", getMessage("TiaoZhengLingTao.th"),//台号
				Integer.valueOf(comWidth - 15), String.class));
		
		colsTmp.add(new ColInfo("zhangDanBianHao", getMessage("CaiPinJiaGeXiuGai.zdbh"),//账单编号
				Integer.valueOf(comWidth + 15), String.class));
		
		colsTmp.add(new ColInfo("xiuGaiRen", getMessage("CaiPinJiaGeXiuGai.xgr"),//修改人
				Integer.valueOf(comWidth), String.class));
		
		colsTmp.add(new ColInfo("CreateTime", getMessage("CaiPinMingChengXiuGai.xgsj"),//修改时间
				Integer.valueOf(comWidth), String.class));

		colsTmp.add(new ColInfo("caiPinMingCheng", getMessage("CaiPinJiaGeXiuGai.cpmc"),//菜品名称
				Integer.valueOf(comWidth + 80), String.class));

		colsTmp.add(new ColInfo("order", getMessage("CaiPinShuLiangXiuGai.order"),//点单顺序
				Integer.valueOf(comWidth), String.class));
		
		colsTmp.add(new ColInfo("xiuGaiQianShuLiang", getMessage("CaiPinXiaoShouMingXi.shuliang"),//数量
				Integer.valueOf(comWidth - 20), BigDecimal.class, Boolean.valueOf(true), Boolean.valueOf(false)));

		colsTmp.add(new ColInfo("xiuGaiQianDanWei", getMessage("CaiPinXiaoShouMingXi.danWei"),//单位
				Integer.valueOf(comWidth - 20), String.class, Boolean.valueOf(true), Boolean.valueOf(false)));

		colsTmp.add(new ColInfo("xiuGaiHouShuLiang", getMessage("CaiPinXiaoShouMingXi.shuliang"),//数量
				Integer.valueOf(comWidth - 20), BigDecimal.class, Boolean.valueOf(true), Boolean.valueOf(false)));

		colsTmp.add(new ColInfo("xiuGaiHouDanWei", getMessage("CaiPinXiaoShouMingXi.danWei"),//单位
				Integer.valueOf(A4_LAN_COL_WIDTH - comWidth * 10 - 20), String.class, Boolean.valueOf(true), Boolean.valueOf(false)));

		// The before and after quantity-plus-unit pairs each get one merged heading; the same
		// texts head the two quantity columns and the two unit columns.
		if (modInnerPara) {
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("xiuGaiQianShuLiang");
			set.add("xiuGaiQianDanWei");
			combinColInfo.put(getMessage("CaiPinShuLiangXiuGai.modBegin"), set);//修改前
			
			set = new HashSet<String>();
			set.add("xiuGaiHouShuLiang");
			set.add("xiuGaiHouDanWei");
			combinColInfo.put(getMessage("CaiPinShuLiangXiuGai.modEnd"), set);//修改后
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
		return String.format("%s_%s_%s", getMessage("CaiPinShuLiangXiuGai.saveName"),//菜品数量修改
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");

	}

	@Override
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {
		// Returns without adding anything, so none of the base class summary handling runs for
		// this report.
		return;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		
		sql += "SELECT xfd.ShopName\n";
		sql += "       ,xfd.TaiMing\n";
		sql += "       ,xfd.XiaoFeiDanID\n";
		sql += "       ,jl.Operator\n";
		// SQL Server style 8 keeps only the hh:mi:ss time of the change; the date is implied by
		// the business-date filter.
		sql += "       ,CONVERT(VARCHAR, jl.CreateTime, 8) CreateTime\n";
		sql += "       ,jl.FoodName\n";
		sql += "       ,jl.IdxInBill\n";
		sql += "       ,jl.BeginAmount\n";
		sql += "       ,jl.BeginUnit\n";
		sql += "       ,jl.EndAmount\n";
		sql += "       ,jl.EndUnit\n";
		sql += "FROM NM_XiuGaiShuLiangJiLu jl\n";
		// Joins on the bill's XiaoFeiDanID, not its PID as the rename report does.
		sql += "INNER JOIN XiaoFeiDanEx xfd ON jl.BillId = xfd.XiaoFeiDanID\n";
		// Both DATEDIFF tests must be ≥ 0, so the bill's business date falls within the start and
		// end days, with both ends included.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}
		// Rows come out in the order the changes were recorded, whatever bill they belong to.
		sql += "ORDER BY jl.CreateTime ASC\n";
		
		return sql;
	}
}
