/*
 * Lists each warehouse-bill line one by one, where the parent report sums them per item, and adds
 * the bill number and the bill type to each line. Filter layout comes from YuanLiaoHaoYong, and
 * the query keeps the parent's joins, filters and 'YKD' negation but has no GROUP BY. convertData
 * then replaces the bill-type code in each row with its display text from PiaoJuLeiXing.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class YuanLiaoMingXi extends YuanLiaoHaoYong {

	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}
	@Override
	protected String getReportTitle() {
		return getMessage("YuanLiaoMingXi.title");
	}
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Here too the widths total exactly A4_PAR_COL_WIDTH. For example, 800 gives width 100 and
		// columns of 90, 90, 140, 70, 110, 100, 100 and 100.
		final int width = A4_PAR_COL_WIDTH/8;
		
		colsTmp.clear();
		colsTmp.add(new ColInfo("wpdlb","",width-10,String.class));
		colsTmp.add(new ColInfo("wpxlb","",width-10,String.class));
		colsTmp.add(new ColInfo("wpmc","",A4_PAR_COL_WIDTH-width*7+20+10+10,String.class));
		colsTmp.add(new ColInfo("dw","",width-20-10,String.class));
		colsTmp.add(new ColInfo("dh","",width+10,String.class));
		colsTmp.add(new ColInfo("djlx","",width,String.class));
		colsTmp.add(new ColInfo("hysl","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("hyje","",width,BigDecimal.class));
		
		
		
		for (ColInfo c : colsTmp) {
			// Headers use the "YuanLiaoMingXi." key prefix rather than the parent's.
			c.dspName = getMessage(String.format("YuanLiaoMingXi.%s", c.name));
		}
		return colsTmp;
	}
	@Override
	protected String getSqlForDataSource() {
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName,"");
		String bm = (String) this.cbBuMen.getSelectedItem();
		
		String sql = "";
		sql += "SELECT item.DaLeiName\n";
		sql += "       ,item.XiaoLeiName\n";
		sql += "       ,item.ShangPingMing\n";
		sql += "       ,item.JiBenDanWei\n";
		// The bill ID and bill type are the fifth and sixth selected values, matching the dh and
		// djlx columns. convertData reads the type at index 5.
		sql += "       ,bill.CangKuYeWuDanID\n";
		sql += "       ,bill.CangKuYeWuDanLeiXing\n";
		// The sign is applied per line, with no SUM, so each 'YKD' line shows a negative quantity
		// and amount.
		sql += "       ,CASE WHEN bill.CangKuYeWuDanLeiXing = 'YKD' THEN -1 * item.JiBenShuLiang ELSE item.JiBenShuLiang END sl\n";
		sql += "       ,CASE WHEN bill.CangKuYeWuDanLeiXing = 'YKD' THEN -1 * item.JinE ELSE item.JinE END je\n";
		sql += "FROM ShangPingBianDongDan item\n";
		sql += "INNER JOIN Goods g ON item.ShangPingMing = g.GoodsName\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		sql += "INNER JOIN St_AccountPeriod period ON bill.AccountPeriod = period.PID\n";
		sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql += "WHERE bill.RefFlag = 'ZC'";
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.GuoZhuanShiJian) >= 0 \n",paraKaiShiShiJian.getValue());
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.GuoZhuanShiJian) <= 0 \n",paraJieShuShiJian.getValue());
		// This restriction means only the 'YKD' and 'BMHLD' codes reach PiaoJuLeiXing.valueOf in
		// convertData.
		sql += "      AND bill.CangKuYeWuDanLeiXing IN ('YKD','BMHLD')\n";
		
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isNull(bm)) {
			sql += String.format("      AND bm.DepartmentName = '%s'\n",bm.replace("'", "''"));
		}
		String wpmc = this.tfWp.getText();
		String xlmc = (String) this.cbXiaoLei.getSelectedItem();
		String dlmc = (String) this.cbDaLei.getSelectedItem();
		if (!wpmc.equals("")) {
			sql += String.format("      AND g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''"));
		} else if (xlmc != null && !xlmc.equals("")) {
			sql += String.format("      AND gt.GoodsTypeName = '%s' \n", xlmc.replace("'", "''"));
		} else if (dlmc != null && !dlmc.equals("")) {
			sql += String.format("      AND gst.[Name] = '%s' \n", dlmc.replace("'", "''"));
		}
		sql += "     AND ISNULL(g.YinCan,0) = 0\n";
		sql += "     AND ISNULL(gt.YinCan,0) = 0\n";
		sql += "     AND ISNULL(gst.YinCan,0) = 0\n";
		
		// Without GROUP BY, this ordering keeps the lines of one item together. The query itself
		// leaves the order of lines within an item unspecified.
		sql += "ORDER BY item.DaLeiID ASC\n";
		sql += "         ,item.XiaoLeiID ASC\n";
		sql += "         ,item.ShangPingHao ASC\n";
		sql = replaceByShiJian(sql);
		return sql;
	}
	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// Rows are rewritten in place, and the same list is returned.
		for (Object[] v : data) {
			String djlx = (String) v[5];
			v[5] = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(djlx), this.getIwd());
		}
		return data;
	}
}
