/*
 * Declares a member report's printed columns and title and names its operation type. Because it
 * has no query override of its own, its rows come from the getSqlForDataSource it inherits.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("serial")
public class HuiYuanHuiKuanJiLu extends AboutMemberReportBase {
	@Override
	protected String setSaveName() {
		return getMessage("HuiYuanHuiKuanJiLu.reportTitle");
	}
	
	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<>();  
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		// Twelve width units over ten columns. The -20 and +20 on BianHao and CreateTime cancel,
		// so the first nine columns use exactly 11*width.
		int width = sumWidth / 12;
		colsTmp.add(new DynamicReportBase.ColInfo("BianHao"	   , "", width * 2 - 20, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberID"	   , "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberName"   , "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("MemberCardID" , "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("CreateTime"   , "", width * 2 + 20, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("Amount"	   , "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ZengSongJinE" , "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ZengSongType" , "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("ShiFouKaiPiao", "", width, String.class));
		// Operator takes the rest so the row fills sumWidth exactly; for example, sumWidth 500
		// gives width 41 and Operator 49.
		colsTmp.add(new DynamicReportBase.ColInfo("Operator"	   , "", sumWidth - width * 11, String.class));
		for (DynamicReportBase.ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("HuiYuanHuiKuanJiLu.%s", c.name));
		}
		return colsTmp;
	}
	
	@Override
	protected String setRecodeOperationName() {
		// The name is a localized message, so it depends on the active language bundle.
		return getMessage("MemberOperationType.huikuan");
	}
}
