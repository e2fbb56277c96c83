/*
 * Lists member point records whose operation type is 积分蓝补, with shop, date and member filters. Its
 * column layout and header keys are the same as the 积分红冲 report's. Only the OperatType literal in
 * the query and the report title differ.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class HuiYuanLanBuJiLu extends AboutMemberReportBase {
	
	@Override
	protected void layoutPara(JPanel panel) {
		super.layoutPara(panel);
		// This call follows super.layoutPara, so this default replaces any selection the inherited
		// layout left on the period combo box.
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<>();
		// Integer division, so the row totals 7*width and can be up to six units narrower than
		// A4_PAR_COL_WIDTH.
		int width = A4_PAR_COL_WIDTH / 7;
		colsTmp.add(new DynamicReportBase.ColInfo("shopName"	, "", width     , String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("BianHao"	, "", width     , String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberID"	, "", width - 20, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberName", "", width     , String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("CreateTime", "", width + 20, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Operator"  ,"" , width     , String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Amount"	, "", width     , BigDecimal.class));
		
		for (DynamicReportBase.ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("Crm_MemberFinanceRecode.%s", c.name));
		}
		return colsTmp;
	}
	
	@Override
	protected String setSaveName() {
		return getMessage("HuiYuanLanBuJiLu.reportTitle");
	}

	/**
	 * 获取积分蓝补的数据源.
	 */
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "select cm.ShopName\n";
		sql += "	  ,cir.ID\n";
		sql += "	  ,cir.MemberID\n";
		sql += "	  ,cir.MemberName\n";
		// Style 20 formats the timestamp as yyyy-mm-dd hh:mi:ss text for the CreateTime column.
		sql += "	  ,CONVERT(varchar(100), cir.OperatTime, 20) AS sj\n";
		sql += "	  ,cir.Operator\n";
		sql += "	  ,OperateAmount\n";
		sql += "	  ,OperatType\n";
		sql += "from Crm_IntegralRecode cir\n";
		sql += "LEFT JOIN Crm_member cm ON cm.ID = cir.MemberID\n";
		sql += "where OperatType = '积分蓝补' \n";
		sql += sqlHelper.addShopFillterSql(null, null, "cm.ShopID", "cm.ShopName");
		sql += sqlHelper.addDateFilterSql(null, null, "cir.OperatTime", "cir.OperatTime"); 
		// For a member id of 7, the %% escapes give LIKE '%7%'. The card id needs an exact match
		// and the name is used as given, and one of the two must match alongside the id.
		sql += String.format("      AND (cir.MemberID LIKE '%%%s%%' AND (cir.MemberCardID = '%s' or cir.MemberName LIKE '%s')) \n", 
				escapeSql(paraMemberId.getValue()), escapeSql(paraMemberCardId.getValue()), escapeSql(getMemberName()));
		sql += "ORDER BY cir.ID,cir.MemberName\n";
		return sql;
	}

	/**
	 * 转义单引号, 以便把输入值放进 SQL 字符串字面量.
	 */
	protected static String escapeSql(Object value) {
		// Null input becomes the text "null"; each single quote is doubled.
		return String.valueOf(value).replace("'", "''");
	}
}
