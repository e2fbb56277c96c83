/*
 * Detail report of consumed dish rows whose ZengSong and JiFenDuiHuan flags are both 1, within the
 * chosen day range and the optional member filters. initColInfo defines ten columns that line up,
 * in order, with the ten fields selected by getSqlForDataSource, which replaces the base query.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 菜品丢还查询
 */
public class CaiPinDiuHuanChaXun extends AboutMemberReportBase {

	@Override
	protected String setSaveName() {
		return getMessage("CaiPinDiuHuanChaXun.reportTitle");
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		int sumWidth = A4_LAN_COL_WIDTH;
		// The width adjustments cancel out. The +20 and two -10 offsets net to zero, and with two
		// double-width columns the ten widths add up to exactly 12 * width, which is sumWidth less
		// the remainder of the division.
		int width = sumWidth / 12;
		
		//设置列 Column
		//new ColInfo(名, 对应注册的类, 宽度, 对应的数据类型)	
		colsTmp.add(new ColInfo("BianHao", "", width + 20, String.class));
		colsTmp.add(new ColInfo("MemberID", "", width, String.class));
		colsTmp.add(new ColInfo("MemberName", "", width, String.class));
		colsTmp.add(new ColInfo("MemberCardID", "", width, String.class));
		colsTmp.add(new ColInfo("CaiPinID", "", width - 10, String.class));
		colsTmp.add(new ColInfo("CaiPinName", "", 2 * width, String.class));
		colsTmp.add(new ColInfo("ExcAmount", "", width - 10, Integer.class));
		colsTmp.add(new ColInfo("DeductPoints", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("Operator", "", width, String.class));
		colsTmp.add(new ColInfo("ExcTime", "", 2 * width, String.class));
		
		for (ColInfo c : colsTmp) {
			// Display names come from message keys built from each column name, for example
			// CaiPinDiuHuanChaXun.MemberID.
			c.dspName = getMessage(String.format("CaiPinDiuHuanChaXun.%s",c.name));
		}

		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql +=("SELECT XiaoFeiDanID\n");
		sql +=("       ,MemberID\n");
		sql +=("       ,MemberName\n");
		sql +=("       ,HuiYuanCaHao\n");
		sql +=("       ,XiaFeiCaiPingID\n");
		sql +=("       ,XiaFeiCaiPingName\n");

		sql +=("       ,XiaoFeiShuLiang\n");
		sql +=("       ,XiaoHaoJiFen\n");
		sql +=("       ,ShouYinRen\n");
		sql +=("       ,DianCaiShiJian\n");
		sql +=("FROM XiaoFeiDanEx xfd \n");
		sql +=("INNER JOIN XiaoFeiCaiPingEx cp ON cp.XiaoFeiD = xfd.PID \n");
		sql +=("INNER JOIN CaiPing ca ON ca.CaiPingID = cp.XiaFeiCaiPingID \n");
		sql +=("INNER JOIN CaiPingXiaoLei xl ON xl.PID = ca.XiaoLei \n");
		sql +=("INNER JOIN CaiPingDaiLei dl ON dl.PID = xl.DaiLei \n");
		sql +=("LEFT JOIN Crm_member cm ON cm.ID = xfd.MemberID\n");
		
		// The two DATEDIFF tests count whole days. They keep rows whose DianCaiShiJian falls on or
		// between the start and end days, so any time during the end day is included.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',DianCaiShiJian) >= 0\n",paraKaiShiShiJian.getValue());
		sql += String.format("   AND DATEDIFF(DAY,DianCaiShiJian,'%s') >= 0\n",paraJieShuShiJian.getValue());
		
		sql += " AND cp.ZengSong = 1\n";
		sql += " AND cp.JiFenDuiHuan = 1 \n";
			
		// Unlike the base query, each member filter is added only when its input is not the empty
		// string. All the filters that are added must hold together.
		if(!paraMemberId.getValue().equals("")){
			sql += String.format("AND MemberID LIKE '%%%s%%'\n", escapeSql(paraMemberId.getValue()));
		}
		if(!paraMemberCardId.getValue().equals("")){
			sql += String.format("AND HuiYuanCaHao = '%s'\n", escapeSql(paraMemberCardId.getValue()));
		}
		if(!paraMemberName.getValue().equals("")){
			sql += String.format("AND MemberName LIKE '%%%s%%'\n", escapeSql(paraMemberName.getValue()));
		}
		
		sql +=("ORDER BY MemberID\n");
		return sql;
	}

}
