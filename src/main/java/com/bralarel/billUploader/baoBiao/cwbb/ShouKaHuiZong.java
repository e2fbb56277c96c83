/*
 * Summarises card finance records by member type and station over the chosen date range, counting
 * and summing 充值 and 退卡 records and giving a net subtotal. initColInfo defines seven columns and,
 * when modInnerPara is true, groups the count and amount pairs under 充值 and 退卡 headers through
 * combinColInfo. getSqlForDataSource returns its seven columns in the same order.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

public class ShouKaHuiZong extends DynamicReportBase {
	@Override
	public String getQXKey() {
		return "yingYeFenXi";
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { "售卡汇总报表", 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The station column takes two eighths and five others one each, and 小计 takes what is left
		// after seven shares, so the widths sum to exactly A4_PAR_COL_WIDTH.
		int comWidth = A4_PAR_COL_WIDTH / 8;
		colsTmp.add(new ColInfo("klx", "卡类型", comWidth, String.class, true));
		colsTmp.add(new ColInfo("zdmc", "站点名称", comWidth * 2, String.class));
		colsTmp.add(new ColInfo("czcs", "次数", comWidth, Integer.class));
		colsTmp.add(new ColInfo("czje", "金额", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("tkcs", "次数", comWidth, Integer.class));
		colsTmp.add(new ColInfo("tkje", "金额", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xj", "小计", A4_PAR_COL_WIDTH - comWidth * 7,
				BigDecimal.class));
		if (modInnerPara) {
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("czcs");
			set.add("czje");
			combinColInfo.put("充值", set);
			// A fresh set is needed because the first one is already stored under 充值; adding to it
			// would mix the groups.
			set = new HashSet<String>();
			set.add("tkcs");
			set.add("tkje");
			combinColInfo.put("退卡", set);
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
		return String.format("%s_%s_%s", "售卡汇总报表",
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected void layoutPara(JPanel panel) {
		super.layoutPara(panel);
		// Selecting index 0 first makes the switch to index 2 a real change, so item listeners
		// fire even if index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected String getSqlForDataSource() {
		String beginTime;
		String endTime;
		beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
		endTime = sdfDate.format(paraJieShuShiJian.getValue());

		String sql = "";
		sql += "SELECT mt.Name mtName\n";
		// Records with no matching shift row fall back on their own ShopName, and the date filter
		// below falls back on CreateTime the same way.
		sql += "       ,ISNULL(bill.StationName,item.ShopName) c1\n";
		sql += "       ,SUM(CASE WHEN item.Name = '充值' THEN 1 ELSE 0 END) czcs\n";
		sql += "       ,SUM(CASE WHEN item.Name = '充值' THEN item.Amount ELSE 0 END) czje\n";
		sql += "       ,SUM(CASE WHEN item.Name = '退卡' THEN 1 ELSE 0 END) tkcs\n";
		sql += "       ,SUM(CASE WHEN item.Name = '退卡' THEN item.Amount ELSE 0 END) tkje\n";
		// Three recharges totalling 300 and one 退卡 of 50 give czcs 3, czje 300, tkcs 1, tkje 50
		// and xj 250.
		sql += "       ,SUM(CASE WHEN item.Name = '退卡' THEN -1 * item.Amount \n";
		sql += "                 WHEN item.Name = '充值' THEN item.Amount\n";
		sql += "                 ELSE 0 END) xj\n";
		sql += "FROM Crm_MemberFinanceRecode item\n";
		sql += "LEFT JOIN SKZXJiaoBanXinXi bill ON item.JiaoBanHao = bill.JiaoBanHao\n";
		sql += "LEFT JOIN Crm_member_type mt ON item.OtherMemberID = mt.ID\n";
		// Both DATEDIFF checks compare calendar days, so the range includes the whole start and
		// end days.
		sql += String.format(
				"WHERE DATEDIFF(DAY,'%s',ISNULL(bill.YingYeRiQi,item.CreateTime)) >=0 \n",
				beginTime);
		sql += String
				.format("      AND DATEDIFF(DAY,ISNULL(bill.YingYeRiQi,item.CreateTime),'%s') >=0\n",
						endTime);
		sql += "GROUP BY mt.Name,ISNULL(bill.StationName,item.ShopName)\n";
		sql += "ORDER BY mt.Name,ISNULL(bill.StationName,item.ShopName)\n";

		return sql;
	}
}
