/*
 * Turns the framework's stock checks into a yes/no answer for the ordering screen. Each public
 * method creates an empty message list and hands it to the framework check of the same name, which
 * fills it. The list and the returned Boolean then go to showMsgWhenGQ. That method either shows
 * the collected tips or asks the user whether to keep ordering. The six-argument check may first
 * expand one order row into that row plus the rows whose MainCai points at it, and checks each row
 * in turn.
 */
package com.bralarel.qtyy.gui.guQing;

import com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.CaiInfoBase;
import com.bralarel.framework.beans.XiaoFeiCaiPing;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.qtyy.gui.PopDlgBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数量估清
 */
public class ShuLiangGuQingServer {
	 /**
	  * Owner of every message and confirm dialog, so it must be set before any check that reports
	  * a hit.
	  */
	 private PopDlgBase dlg = null;
	 
	 public ShuLiangGuQingServer(PopDlgBase dlg){
	 	this.dlg = dlg;
	 }
	 
	 public static SpringContextAdapter spring = SpringContextAdapter.getInstance();

	private static Logger logger = LoggerFactory.getLogger("ShuLiangGuQingServer");
	 
	/**
	 * Returns false only when the check returned exactly false; a null result still shows the
	 * tips. When ordering past the limit is not allowed, the tips are shown and true is returned.
	 * Otherwise the user confirms.
	 */
	private boolean showMsgWhenGQ(List<CaiInfoBase> retMsg, Boolean bool){
		 if(bool != null && bool == false) {
			 return false;
		 }

		 StringBuilder tips = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.getTips(retMsg);
		 if(!com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.isGuQingKeYuDianCai()){
			 dlg.showMessageDialog(tips.toString());
			 return true;
		 }
		 else{
			int okOrNo = dlg.showConfirmDialog( tips.toString() + "！是否继续点菜？" );
			// OK means keep ordering, so the item is not treated as blocked.
			if( JOptionPane.OK_OPTION == okOrNo )
				return false;
			return true;
		 }
	}
	
	/**
	 * @param xfdID
	 * @param cpID
	 * @param xfcpPID
	 * @param curShuLiang
	 * @param curDwBiLv
	 * @param curDwName
	 * @return true - 估情
	 */
	public boolean checkGuQing(String xfdID, String cpID, Integer xfcpPID, BigDecimal curShuLiang, BigDecimal curDwBiLv, String curDwName){
		// Without a PID this single row is checked: no quantity already ordered, and the caller's
		// new quantity and unit.
		BigDecimal yiDianShuLiang = BigDecimal.ZERO;
		
		List<Object[]> xfcps = new ArrayList<Object[]>();
		xfcps.add( new Object[]{cpID, yiDianShuLiang, curShuLiang, curDwBiLv, curDwName } );
		
		// Row layout from here on is id, quantity already ordered in base units, new quantity,
		// unit ratio, unit name and PID.
		if( xfcpPID != null ){
			String sql = "\n";
			sql += "SELECT  xfcp.XiaFeiCaiPingID \n";
			sql += "       ,( xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang ) * xfcp.DanWeiBiLv moRenDwSl\n";
			// A linked row's new quantity is scaled by its share of the main row times XiShu
			// (default 1). For example, with main ordered 2, linked ordered 4, XiShu 1 and
			// curShuLiang 3, the result is 4/2*1*3 = 6. With no main, or a main quantity of 0, it
			// is just XiShu*curShuLiang.
			sql += "       ,CASE WHEN mainXfcp.DianCaiShuLiang IS NULL OR mainXfcp.DianCaiShuLiang = 0 THEN ISNULL(xfcp.XiShu,1) \n";
			sql += "             ELSE (xfcp.DianCaiShuLiang / mainXfcp.DianCaiShuLiang) * ISNULL(xfcp.XiShu,1) END \n";
			sql += String.format(" * %s AS DianCaiShuLiang\n", curShuLiang );
			sql += "       ,xfcp.DanWeiBiLv\n";
			sql += "       ,xfcp.DanWei\n";
			sql += "       ,xfcp.PID\n";
			sql += "FROM XiaoFeiCaiPing xfcp\n";
			sql += "LEFT JOIN XiaoFeiCaiPing mainXfcp ON xfcp.MainCai = mainXfcp.PID\n";
			sql += String.format("WHERE xfcp.PID = %d\n", xfcpPID );
			sql += String.format("      OR xfcp.MainCai = %d\n", xfcpPID );
			xfcps =  spring.executeSqlRetList( sql );
		}
		
		for(Object[] xfcp : xfcps){
			String curCpID = (String)xfcp[0];
			yiDianShuLiang = (BigDecimal)xfcp[1];
			curShuLiang = (BigDecimal)xfcp[2];
			BigDecimal rowDwBiLv = curDwBiLv;
			String rowDwName = curDwName;
			// Only the row matching cpID uses the unit passed in by the caller; linked rows keep
			// their own ratio and unit name.
			if( !curCpID.equals(cpID) ){
				rowDwBiLv = (BigDecimal)xfcp[3];
				rowDwName = (String)xfcp[4];
			}
			List<CaiInfoBase> retMsg = new ArrayList<CaiInfoBase>();
			Boolean bool = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.checkGuQing( retMsg, xfdID, curCpID, yiDianShuLiang, curShuLiang, rowDwBiLv, rowDwName );
			// The first row that reports a hit decides the result; later rows are not checked.
			if( bool ){
				return showMsgWhenGQ(retMsg, bool);
			}
		}
		return false;
	}
	
	/**
	 * @param xfdID
	 * @param cpID
	 * @return - true : 估情
	 */
	public boolean checkGuQing(String xfdID, String cpID ){
		List<CaiInfoBase> retMsg = new ArrayList<CaiInfoBase>();
		Boolean bool = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.checkGuQing( retMsg, xfdID, cpID );
		return showMsgWhenGQ( retMsg, bool );
	}

	public boolean checkDwGuQing(String xfdID, String cpID, XiaoFeiCaiPing xfcp, BigDecimal curShuLiang, BigDecimal curDwBiLv, Integer curDwPID, String curDwName){
		List<CaiInfoBase> retMsg = new ArrayList<CaiInfoBase>();
		Boolean bool = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.checkDwGuQing( retMsg, xfdID, cpID, xfcp, curShuLiang, curDwBiLv, curDwPID, curDwName );
		return showMsgWhenGQ(retMsg, bool);
	}

	public boolean checkGuQing(String xfdID, Integer xfcpPid) {
		List<CaiInfoBase> retMsg = new ArrayList<CaiInfoBase>();
		Boolean bool = com.bralarel.framework.actions.caiCaoZuo.ShuLiangGuQingServer.checkGuQing( retMsg, xfdID, xfcpPid );
		return showMsgWhenGQ(retMsg, bool);
	}
}
