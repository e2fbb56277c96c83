/*
 * Recomputes a CRM member's accumulated points and membership type. executeInner first looks up
 * the member ID from the consumption record ID when only the record ID is set. Then, unless a
 * record ID was given but matched no member, it backfills the points total and moves members into
 * the type whose point band holds that total. With no member ID, both updates cover every member.
 */
package com.bralarel.framework.actions.crm;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.guiUtil.CommonFunc;

import java.math.BigDecimal;
import java.util.List;

public class AutoUpgMB extends ActionBase {
	
	private String mbId;
	
	private String xfdId;
	
	@Override
	public String executeInner() {
		getMbIdByXfdId();
		
		if(isNullStr(xfdId) || !isNullStr(mbId)){
			upgSumOfIntegral();
			resetMbType();
		}
		return SUCCESS;
	}
	
	private void getMbIdByXfdId(){
		if(!isNullStr(mbId)){
			return ;
		}
		if(isNullStr(xfdId)){
			return ;
		}
		
		String sql = "";
		sql += "SELECT MemberID\n";
		sql += "FROM XiaoFeiDan\n";
		sql += String.format("WHERE XiaoFeiDanID = '%s'\n", xfdId.replace("'", "''"));
		
		// The first column of the lookup is cast to String and becomes the member ID that all
		// later updates filter on.
		mbId = (String) executeSqlRetObj(sql);
	}
	
	private void upgSumOfIntegral(){
		String sql = "";
		sql += "UPDATE Crm_Member\n";
		// Only a null or zero total is replaced: a total of 0 with 120 available becomes 120,
		// while a total of 300 stays 300.
		sql += "SET SumOfIntegral = CASE WHEN ISNULL(SumOfIntegral,0) = 0 THEN AvailableIntegral\n";
		sql += "                    ELSE SumOfIntegral END\n";
		if(!isNullStr(mbId)){
			sql += String.format("WHERE ID = '%s'", mbId.replace("'", "''"));
		}
		executeUpdateSql(sql);
	}
	
	private void resetMbType(){
		String sql = "";
		sql += "SELECT PID\n";
		sql += "       ,ISNULL(UpgradeIntegral,0) BEGIN_JF\n";
		sql += "       ,ISNULL(UpgradeIntegral,0) END_JF\n";
		sql += "FROM Crm_member_type\n";
		sql += "WHERE ISNULL(UpgradeIntegral,0) > 0\n";
		sql += "ORDER BY ISNULL(UpgradeIntegral,0)\n";
		
		List<Object[]> mts = executeSqlRetList(sql);
		// With at most one type above zero points, no types are reassigned.
		if(mts.size() <= 1){
			return ;
		}
		
		// each type's range starts where the previous one ends; the last one is open-ended
		BigDecimal curVal = BigDecimal.ZERO;
		// For thresholds 100, 500 and 1000, the bands become [0,100), [100,500) and
		// [500,Integer.MAX_VALUE).
		for(int i = 0 ; i < mts.size() ; i++){
			Object[] v = mts.get(i);
			v[1] = curVal;
			curVal = (BigDecimal)v[2];
			if(i == mts.size() - 1){
				v[2] = BigDecimal.valueOf(Integer.MAX_VALUE);
			}
		}
		
		String subSql = "";
		// Builds a derived table of literal rows, one per type, joined with UNION ALL.
		for(int i = 0 ; i < mts.size() ; i++){
			Object[] v = mts.get(i);
			Integer pid = (Integer)v[0];
			BigDecimal begin = (BigDecimal)v[1];
			BigDecimal end = (BigDecimal)v[2];
			if(isNullStr(subSql)){
				subSql = String.format("SELECT %d PID ,%s BEGIN_JF,%s END_JF\n", pid, CommonFunc.formate(begin), CommonFunc.formate(end));
			}else{
				subSql += String.format("            UNION ALL SELECT %d PID ,%s BEGIN_JF,%s END_JF\n", pid, CommonFunc.formate(begin), CommonFunc.formate(end));
			}
		}
		
		sql = "UPDATE Crm_Member\n";
		sql += "SET MemberType = t.PID\n";
		sql += "FROM Crm_Member mb\n";
		// Members whose current type has no row in Crm_member_type, or whose total falls in no
		// band, keep their type.
		sql += "INNER JOIN Crm_member_type mt ON mb.MemberType = mt.PID\n";
		sql += String.format("INNER JOIN (%s) t ON t.BEGIN_JF <= mb.SumOfIntegral\n", subSql);
		sql += "                                                                AND mb.SumOfIntegral < t.END_JF\n";
		if(!isNullStr(mbId)){
			sql += String.format("WHERE mb.ID = '%s'\n", mbId.replace("'", "''"));
		}
		
		executeUpdateSql(sql);
	}
	
	
	public void setMbId(String mbId) {
		this.mbId = mbId;
	}

	public String getMbId() {
		return mbId;
	}

	public void setXfdId(String xfdId) {
		this.xfdId = xfdId;
	}

	public String getXfdId() {
		return xfdId;
	}

}
