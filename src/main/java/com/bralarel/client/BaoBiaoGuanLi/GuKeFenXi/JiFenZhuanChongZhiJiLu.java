/*
 * Builds a report of point conversion records: nine columns over the landscape A4 column width,
 * and a query whose nine fields match those columns in order. The query reads finance records that
 * have both an extended bill row and an integral record, restricted by fixed name and
 * operation-type values. It filters by a day range and the member parameters, then orders by
 * record key and member name.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

/**
 * 积分转冲值记录
 *
 */
public class JiFenZhuanChongZhiJiLu extends AboutMemberReportBase {

	@Override
	protected String setSaveName() {
		return getMessage("JiFenZhuanChongZhiJiLu.reportTitle");
	}
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();


		int sumWidth = A4_LAN_COL_WIDTH;
		final int width	= sumWidth / 10;
		colsTmp.add(new ColInfo("XiaoFeiDanID", "", width, String.class));
		colsTmp.add(new ColInfo("MemberID", "", width, String.class));
		colsTmp.add(new ColInfo("MemberName", "", width, String.class));
		colsTmp.add(new ColInfo("MemberCardID", "", width, String.class));
		// CreateTime gets two units plus the division remainder: a sumWidth of 803 gives width 80
		// and a CreateTime width of 803 - 640 = 163.
		colsTmp.add(new ColInfo("CreateTime", "", sumWidth - 8*width, String.class));
		colsTmp.add(new ColInfo("oldBalance", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("Balance", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("OperateAmount", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("Amount", "", width, BigDecimal.class));


		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("JiFenZhuanChongZhiJiLu.%s", c.name));
		}
		return colsTmp;
	}
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT mf.ID\n";
		sql += "       ,mf.MemberID\n";
		sql += "       ,mf.MemberName\n";
		sql += "       ,mf.MemberCardID\n";
		sql += "       ,mf.CreateTime\n";
		// The balance before the operation is derived as Balance minus Amount, for example 150 -
		// 50 = 100.
		sql += "       ,(mf.Balance-mf.Amount) ds\n";
		sql += "       ,mf.Balance\n";
		// ABS shows the operated amount without its sign.
		sql += "       ,ABS(ir.OperateAmount)\n";
		sql += "       ,mf.Amount\n";
		sql += "FROM Crm_MemberFinanceRecode mf \n";
		sql += "INNER JOIN XiaoFeiDanEx xfd \n";
		sql += "ON mf.ID = xfd.XiaoFeiDanID \n";
		sql += "INNER JOIN Crm_IntegralRecode ir \n";
		sql += "on ir.BillID=mf.ID \n";

		sql += "WHERE mf.Name = '蓝补'\n";
		sql += "and ir.OperatType='积分转储值'\n";
		// DATEDIFF in days compares calendar dates only, so the start and end days are both
		// included whatever their time of day.
		sql += String.format("and DATEDIFF(DAY, '%s', mf.CreateTime) >= 0\n"
				, sdfDate.format(paraKaiShiShiJian.getValue()));
				sql += String.format("      AND DATEDIFF(DAY, mf.CreateTime, '%s') >= 0\n"
				, sdfDate.format(paraJieShuShiJian.getValue()));
		 // The member ID matches as a substring, and the card ID must match exactly unless the
		 // name pattern matches.
		 sql += String.format("       AND (mf.MemberID LIKE '%%%s%%' AND (mf.MemberCardID = '%s' or mf.MemberName LIKE '%s'))"
				 , literal(paraMemberId.getValue()), literal(paraMemberCardId.getValue()), literal(getMemberName()));
		sql += "ORDER BY mf.PID ASC\n";
		sql += "         ,mf.MemberName ASC\n";
		return sql;
	}

	private static String literal(Object value) {
		// Doubles single quotes so a value stays inside its SQL string literal; a null value
		// becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

}
