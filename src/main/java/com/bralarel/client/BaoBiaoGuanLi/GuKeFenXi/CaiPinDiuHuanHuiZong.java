/*
 * Summary of the same ZengSong and JiFenDuiHuan dish rows as the detail report, with one row per
 * dish and its summed quantity and points. The four columns from initColInfo line up, in order,
 * with the four fields selected by getSqlForDataSource. That query replaces the base one and
 * applies the same day range and optional member filters.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class CaiPinDiuHuanHuiZong extends AboutMemberReportBase {
	
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}
	
	@Override
	protected String setSaveName() {
		return getMessage("CaiPinDiuHuanHuiZong.reportTitle");
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		int sumWidth = A4_PAR_COL_WIDTH;
		// Each of the four columns gets a quarter of the portrait width, so together they fill
		// A4_PAR_COL_WIDTH less its remainder by 4.
		int width = sumWidth / 4;
		// 设置列 Column
		// new ColInfo(名, 对应注册的类, 宽度, 对应的数据类型)	
		colsTmp.add(new ColInfo("CaiPinID", "", width, String.class));
		colsTmp.add(new ColInfo("CaiPinName", "", width, String.class));
		colsTmp.add(new ColInfo("ExcAmount", "", width, Integer.class));
		colsTmp.add(new ColInfo("DeductPoints", "", width, BigDecimal.class));

		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("CaiPinDiuHuanHuiZong.%s", c.name));
		}

		return colsTmp;
	}
	
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql +=("SELECT XiaFeiCaiPingID\n");
		sql +=("       ,XiaFeiCaiPingName\n");

		// Quantity and points are summed over every matching row of a dish. The member filters
		// therefore decide which rows enter each total.
		sql +=("       ,SUM(XiaoFeiShuLiang) xfsl\n");
		sql +=("       ,SUM(XiaoHaoJiFen) xhjf\n");
		sql +=("FROM XiaoFeiDanEx xfd \n");
		sql +=("INNER JOIN XiaoFeiCaiPingEx cp ON cp.XiaoFeiD = xfd.PID \n");
		sql +=("INNER JOIN CaiPing ca ON ca.CaiPingID = cp.XiaFeiCaiPingID \n");
		sql +=("INNER JOIN CaiPingXiaoLei xl ON xl.PID = ca.XiaoLei \n");
		sql +=("INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n");
		sql +=("LEFT JOIN Crm_member cm ON cm.ID = xfd.MemberID \n");
		
		sql += String.format("WHERE DATEDIFF(DAY,'%s',DianCaiShiJian) >= 0\n",paraKaiShiShiJian.getValue());
		sql += String.format("   AND DATEDIFF(DAY,DianCaiShiJian,'%s') >= 0\n",paraJieShuShiJian.getValue());
		
		sql += " AND cp.ZengSong = 1\n";
		sql += " AND cp.JiFenDuiHuan = 1 \n";
			
		if(!paraMemberId.getValue().equals("")){
			sql += String.format("AND MemberID LIKE '%%%s%%'\n", escapeSql(paraMemberId.getValue()));
		}
		if(!paraMemberCardId.getValue().equals("")){
			sql += String.format("AND HuiYuanCaHao = '%s'\n", escapeSql(paraMemberCardId.getValue()));
		}
		if(!paraMemberName.getValue().equals("")){
			sql += String.format("AND MemberName LIKE '%%%s%%'\n", escapeSql(paraMemberName.getValue()));
		}
		
		// Grouping on both dish ID and dish name gives each distinct ID and name pair its own row.
		sql +=("GROUP BY XiaFeiCaiPingID\n");
		sql +=("        ,XiaFeiCaiPingName\t\t\n");
		sql +=("ORDER BY XiaFeiCaiPingID\n");
		return sql;
	}
}
