/*
 * Lists cash-withdrawal records for members. initColInfo sets seven columns whose widths fill
 * A4_PAR_COL_WIDTH exactly. getSqlForDataSource reads the table named by needQuearyTableName and
 * keeps rows whose Name equals the localized operation name from setRecodeOperationName. It then
 * adds shop, date and member conditions, with member values passed through escapeSql.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 会员取现记录.
 *
 */
@SuppressWarnings("serial")
public class HuiYuanQuXianJiLu extends AboutMemberReportBase{

	@Override
	protected void layoutPara(JPanel panel) {
		super.layoutPara(panel);
		cbShiJianDuan.setSelectedIndex(2);
	}
	
	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<>();
		int width = A4_PAR_COL_WIDTH / 7;
		colsTmp.add(new DynamicReportBase.ColInfo("shopName"	, "", width     , String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("BianHao"	, "", width     , String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberID"	, "", width - 20, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberName", "", width     , String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("CreateTime", "", width + 20, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Operator"  ,"" , width     , String.class));
		// Amount absorbs the remainder of the integer division. With A4_PAR_COL_WIDTH 500, width
		// is 71 and Amount is 74, so the row sums to 500.
		colsTmp.add(new DynamicReportBase.ColInfo("Amount"	, "", A4_PAR_COL_WIDTH - width * 6, BigDecimal.class));
		
		for (DynamicReportBase.ColInfo c : colsTmp) {
			// Headers use this report's own message prefix, such as HuiYuanQuXianJiLu.Amount.
			c.dspName = getMessage(String.format("HuiYuanQuXianJiLu.%s", c.name));
		}
		return colsTmp;
	}
	
	@Override
	protected String setSaveName() {
		return getMessage("HuiYuanQuXianJiLu.reportTitle");
	}

	@Override
	protected String setRecodeOperationName() {
		return getMessage("MemberCardManager.quXian");
	}

	/**
	 * 获取取现记录的数据源.
	 */
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT ShopName\n";
		sql += "       ,ID\n";
		sql += "       ,MemberID\n";
		sql += "       ,MemberName\n";
		sql += "       ,CONVERT(varchar(100), CreateTime, 20) AS sj\n";
		sql += "       ,Operator\n";
		sql += "       ,Amount\n";
		sql += String.format("FROM %s\n", needQuearyTableName());
		// The operation name is inserted as it stands, so rows match only when Name equals the
		// current language's text for MemberCardManager.quXian.
		sql += String.format("WHERE Name = '%s'\n", setRecodeOperationName());
		sql += sqlHelper.addShopFillterSql(null, null, "ShopID", "ShopName");
		sql += sqlHelper.addDateFilterSql(null, null, "CreateTime", "CreateTime"); 
		// The parenthesis opened here closes at the end of the next line, giving MemberID LIKE
		// '%x%' AND (card match OR name match).
		sql += String.format("      AND (MemberID LIKE '%%%s%%'\n", escapeSql(paraMemberId.getValue()));
		sql += String.format("      AND (MemberCardID = '%s' OR MemberName LIKE '%s')) \n",
				escapeSql(paraMemberCardId.getValue()), escapeSql(getMemberName()));
		sql += String.format("ORDER BY ID, MemberName");
		return sql;
	}

	/**
	 * 转义单引号, 以便把输入值放进 SQL 字符串字面量.
	 */
	protected static String escapeSql(Object value) {
		// A null value becomes "null", and it'x becomes it''x.
		return String.valueOf(value).replace("'", "''");
	}
	
}
