/*
 * Summarizes quantity and amount movements from ShangPingBianDongDan lines joined to their
 * CangKuYeWuDan bills, grouped per item, per GoodsType row or per GoodsSuperType row as chosen in
 * cbxTongJiLiDu. layoutPara places the filter controls and registers the ones exposed through
 * parasForWeb and jiLians. initColInfo and getSqlForDataSource branch on the same selected index,
 * so the column list and the SQL text are picked together and must stay in step. Each query
 * returns, per group, sums for bills dated before the start date, sums for bills between the two
 * dates, and a closing figure built from both. Quantity and amount columns are paired under shared
 * headings through combinColInfo.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 商品进出汇总
 * 
 */
public class WuPingJinChuHuiZong extends CaiGaoReport {

	/**
	 * Lays out the filter panel in two rows: the first ends with addLn after the end-date
	 * component, and the second holds the category combos, the granularity combo and two buttons,
	 * with horizontal glue taking the spare width. It then rebuilds parasForWeb and jiLians, which
	 * are inherited fields shared with the base report.
	 */
	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());

		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labTJLD);
		pb.add(cbxTongJiLiDu);
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);

		// Cleared before adding, so the list holds exactly these six entries even when layoutPara
		// runs again on the same instance. The chain-store combo, the granularity combo and the
		// column button are not added to it.
		parasForWeb.clear();
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labXL, cbXiaoLei, false));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(btnShaXin));

		// Cleared first so keys from an earlier call do not survive; both category combo names are
		// put in with an empty string value.
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
	}

	/**
	 * Maps the granularity index to a column builder: 0 gives the per-item columns, 1 the
	 * GoodsType columns, and any other index, including -1 when nothing is selected, the
	 * GoodsSuperType columns. getSqlForDataSource uses the same mapping, which keeps the 14 or 12
	 * columns built here in line with the 14 or 12 values each matching query selects.
	 */
	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		if (cbxTongJiLiDu.getSelectedIndex() == 0) {
			return this.initColInfoWP(modInnerPara);
		} else if (cbxTongJiLiDu.getSelectedIndex() == 1) {
			return this.initColInfoXL(modInnerPara);
		} else {
			return this.initColInfoDL(modInnerPara);
		}
	}

	/**
	 * Builds the 14 per-item columns: four text columns, then the qc, rk, th, yk and hj pairs,
	 * each a quantity followed by an amount, in the order the per-item query selects them.
	 */
	protected List<DynamicReportBase.ColInfo> initColInfoWP(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		// Fifteen equal shares of the page width: thirteen columns take one share each and pinMing
		// takes two shares plus the remainder of the integer division, so the widths add up to
		// A4_LAN_COL_WIDTH exactly. With a width of 1000, for example, width is 66, pinMing gets
		// 1000 - 990 + 132 = 142, and 13 × 66 + 142 = 1000.
		int width = A4_LAN_COL_WIDTH / 15;
		colsTmp.clear();
		colsTmp.add(new DynamicReportBase.ColInfo("bianMa", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("pinMing", "", A4_LAN_COL_WIDTH - width * 15 + width * 2, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("xiaoLei", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("danWei", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("qc_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("qc_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("rk_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("rk_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("th_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("th_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yk_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yk_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("hj_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("hj_jinE", "", width, BigDecimal.class));

		// Each header text is looked up under the key WuPingJinChuHuiZong.<column name>, e.g.
		// WuPingJinChuHuiZong.qc_jinE, so a new column's header is found under a key built the
		// same way.
		for (DynamicReportBase.ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("WuPingJinChuHuiZong.%s", c.name));
		}
		// The groups are rebuilt only when modInnerPara is true; otherwise combinColInfo keeps
		// whatever an earlier call left in it. The parameter is a Boolean object, so passing null
		// would throw NullPointerException when it is unboxed here.
		if (modInnerPara) {
			String comStr = WuPingJinChuHuiZong.class.getSimpleName();
			// Cleared so groups from a previous call do not linger. The headings are message texts
			// used as map keys, so two headings that resolve to the same text would leave only the
			// later column set.
			this.combinColInfo.clear();
			// A fresh HashSet is made for each heading because the map keeps the set reference;
			// adding to one shared set would make every heading span all ten numeric columns.
			Set<String> set = new HashSet<String>();
			set.add("qc_shuLiang");
			set.add("qc_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "QiChu")), set);
			set = new HashSet<String>();
			set.add("rk_shuLiang");
			set.add("rk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "RuKu")), set);
			set = new HashSet<String>();
			set.add("th_shuLiang");
			set.add("th_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "ChuKu")), set);
			set = new HashSet<String>();
			set.add("yk_shuLiang");
			set.add("yk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "yingKui")), set);
			set = new HashSet<String>();
			set.add("hj_shuLiang");
			set.add("hj_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "jieYu")), set);
		}
		return colsTmp;
	}

	/**
	 * Same structure as initColInfoWP, but the four item text columns become bianMa and xl, giving
	 * 12 columns in all; the five combinColInfo groups are identical.
	 */
	protected List<DynamicReportBase.ColInfo> initColInfoXL(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		// Twelve shares: eleven columns take one share each and xl takes what is left, e.g. a
		// width of 1000 gives width 83 and xl 1000 - 913 = 87, which again sums to 1000.
		int width = A4_LAN_COL_WIDTH / 12;
		colsTmp.clear();
		colsTmp.add(new DynamicReportBase.ColInfo("bianMa", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("xl", "", A4_LAN_COL_WIDTH - width * 11, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("qc_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("qc_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("rk_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("rk_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("th_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("th_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yk_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yk_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("hj_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("hj_jinE", "", width, BigDecimal.class));

		for (DynamicReportBase.ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("WuPingJinChuHuiZong.%s", c.name));
		}
		if (modInnerPara) {
			String comStr = WuPingJinChuHuiZong.class.getSimpleName();
			this.combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("qc_shuLiang");
			set.add("qc_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "QiChu")), set);
			set = new HashSet<String>();
			set.add("rk_shuLiang");
			set.add("rk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "RuKu")), set);
			set = new HashSet<String>();
			set.add("th_shuLiang");
			set.add("th_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "ChuKu")), set);
			set = new HashSet<String>();
			set.add("yk_shuLiang");
			set.add("yk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "yingKui")), set);
			set = new HashSet<String>();
			set.add("hj_shuLiang");
			set.add("hj_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "jieYu")), set);
		}
		return colsTmp;
	}

	/**
	 * Identical to initColInfoXL except that the second text column is named dl; the 12 columns
	 * match the 12 values of the GoodsSuperType query.
	 */
	protected List<DynamicReportBase.ColInfo> initColInfoDL(Boolean modInnerPara) {
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		int width = A4_LAN_COL_WIDTH / 12;
		colsTmp.clear();
		colsTmp.add(new DynamicReportBase.ColInfo("bianMa", "", width, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("dl", "", A4_LAN_COL_WIDTH - width * 11, String.class));
		colsTmp.add(new DynamicReportBase.ColInfo("qc_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("qc_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("rk_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("rk_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("th_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("th_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yk_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("yk_jinE", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("hj_shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("hj_jinE", "", width, BigDecimal.class));

		for (DynamicReportBase.ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("WuPingJinChuHuiZong.%s", c.name));
		}
		if (modInnerPara) {
			String comStr = WuPingJinChuHuiZong.class.getSimpleName();
			this.combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("qc_shuLiang");
			set.add("qc_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "QiChu")), set);
			set = new HashSet<String>();
			set.add("rk_shuLiang");
			set.add("rk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "RuKu")), set);
			set = new HashSet<String>();
			set.add("th_shuLiang");
			set.add("th_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "ChuKu")), set);
			set = new HashSet<String>();
			set.add("yk_shuLiang");
			set.add("yk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "yingKui")), set);
			set = new HashSet<String>();
			set.add("hj_shuLiang");
			set.add("hj_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "jieYu")), set);
		}
		return colsTmp;
	}

	/**
	 * Chooses the query text with the same index mapping as initColInfo: 0 per item, 1 per
	 * GoodsType, and anything else per GoodsSuperType.
	 */
	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		int idx = cbxTongJiLiDu.getSelectedIndex();
		switch (idx) {
		case 0: // 品名
			sql = getSqlForDataSourceWP();
			break;
		case 1: // 小类
			sql = getSqlForDataSourceXL();
			break;
		default: // 大类
			sql = getSqlForDataSourceDL();
			break;
		}

		// Whichever branch ran, its text passes through the inherited replaceByShiJian before it
		// is returned, so that step applies to all three granularities alike.
		sql = replaceByShiJian(sql);
		return sql;
	}

	/**
	 * Builds the per-item query as three derived tables joined on ShangPingHao. t1 lists the items
	 * having a qualifying line dated up to the end date and drives the rows; t2 sums lines before
	 * the start date; t3 sums lines from the start date to the end date. Both joins are LEFT
	 * JOINs, so an item with no earlier or no in-range lines still gets a row, and ISNULL turns
	 * its missing sums into 0.
	 */
	protected String getSqlForDataSourceWP() {
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		// Both combo selections are cast to String; a filter is added only when isNull says the
		// value is present, and the same filters are repeated in all three subqueries so t1, t2
		// and t3 draw on the same lines.
		String xiaoLei = (String) cbXiaoLei.getSelectedItem();
		String daiLei = (String) cbDaLei.getSelectedItem();
		String sql = "";
		// The outer SELECT returns 14 values in the same order as the columns built by
		// initColInfoWP.
		sql += " SELECT t1.ShangPingHao \n";
		sql += "       ,t1.ShangPingMing \n";
		sql += "       ,t1.XiaoLeiName \n";
		sql += "       ,t1.JiBenDanWei \n";
		sql += "       ,ISNULL(t2.qc_sl,0) qc_sl \n";
		sql += "       ,ISNULL(t2.qc_je,0) qc_je \n";
		sql += "       ,ISNULL(t3.jh_sl,0) jh_sl \n";
		sql += "       ,ISNULL(t3.jh_je,0) jh_je \n";
		sql += "       ,ISNULL(t3.th_sl,0) th_sl \n";
		sql += "       ,ISNULL(t3.th_je,0) th_je \n";
		sql += "       ,ISNULL(t3.yk_sl,0) yk_sl \n";
		sql += "       ,ISNULL(t3.yk_je,0) yk_je \n";
		// Closing figure = opening + jh - th + yk, taken from t2 and t3. For example, opening
		// quantity 10, jh_sl 5, th_sl 3 and yk_sl -1 give hj_sl 10 + 5 - 3 - 1 = 11; an item with
		// no t2 row counts its opening as 0.
		sql += "       ,ISNULL(t2.qc_sl,0)+ISNULL(t3.jh_sl,0)-ISNULL(t3.th_sl,0)+ISNULL(t3.yk_sl,0) hj_sl \n";
		sql += "       ,ISNULL(t2.qc_je,0)+ISNULL(t3.jh_je,0)-ISNULL(t3.th_je,0)+ISNULL(t3.yk_je,0) hj_je \n";
		sql += " FROM \n";
		// t1 carries no sums; it only supplies the row keys and labels, grouping lines by code,
		// name, sub-category name and unit.
		sql += " (SELECT item.ShangPingHao \n";
		sql += "        ,item.ShangPingMing \n";
		sql += "        ,item.XiaoLeiName \n";
		sql += "        ,item.JiBenDanWei \n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		// Only lines on bills of these seven types with RefFlag 'ZC' count. BMTLD is not in this
		// list, so an item whose only bills up to the end date are BMTLD gets no row.
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		// DATEDIFF(DAY, end, KuaiPiaoShiJian) <= 0 keeps bills whose day is on or before the end
		// date's day, whatever the time of day. The parameter value is turned into text by
		// escapeLiteral and placed between quotes.
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", escapeLiteral(paraJieShuShiJian.getValue()));
		if (!isNull(xiaoLei)) {
			// Single quotes in the selection are doubled so the value stays one string literal
			// inside the quoted condition.
			sql += String.format("       AND item.XiaoLeiName = '%s' \n", xiaoLei.replace("'", "''"));
		}
		if (!isNull(daiLei)) {
			sql += String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
		}
		// The inherited shop condition for alias bill is appended to each of the three subqueries,
		// so t1, t2 and t3 are limited to the same bills.
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY item.ShangPingHao \n";
		sql += "          ,item.ShangPingMing \n";
		sql += "          ,item.XiaoLeiName \n";
		sql += "          ,item.JiBenDanWei) t1 \n";

		sql += " LEFT JOIN \n";
		sql += " (SELECT item.ShangPingHao \n";
		sql += "        ,item.ShangPingMing \n";
		sql += "        ,item.XiaoLeiName \n";
		sql += "        ,item.JiBenDanWei \n";
		// Opening quantity: CGJHD, ZSRKD and YKD lines add, while CGTHD, CGZBTHD and BMLYD lines
		// subtract. CGZBD passes the WHERE clause but is in neither list, so it contributes 0
		// here.
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JiBenShuLiang ELSE 0 END) qc_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JinE ELSE 0 END) qc_je\n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		// Strictly < 0 keeps only bills from days before the start date, so a bill dated on the
		// start day lands in t3 and not here.
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) < 0 \n", escapeLiteral(paraKaiShiShiJian.getValue()));
		if (!isNull(xiaoLei)) {
			sql += String.format("       AND item.XiaoLeiName = '%s' \n", xiaoLei.replace("'", "''"));
		}
		if (!isNull(daiLei)) {
			sql += String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
		}
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY item.ShangPingHao \n";
		sql += "          ,item.ShangPingMing \n";
		sql += "          ,item.XiaoLeiName \n";
		sql += "          ,item.JiBenDanWei) t2 \n";
		// The join compares the item code alone; the other three grouped fields are not compared.
		sql += " ON t1.ShangPingHao = t2.ShangPingHao \n";

		sql += " LEFT JOIN \n";
		sql += " (SELECT item.ShangPingHao \n";
		sql += "        ,item.ShangPingMing \n";
		sql += "        ,item.XiaoLeiName \n";
		sql += "        ,item.JiBenDanWei \n";
		// jh sums CGJHD, CGZBD and ZSRKD; th sums CGTHD, CGZBTHD, BMLYD and CGZBD, less BMTLD; yk
		// sums YKD alone. A CGZBD line of quantity 4 therefore adds 4 to jh_sl and 4 to th_sl, and
		// its net effect on the outer closing figure is 0.
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD') \n";
		sql += "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql += "                   ELSE 0 END ) jh_sl\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD') \n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE 0 END ) jh_je\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD', 'CGZBD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'BMTLD') THEN item.JiBenShuLiang ELSE 0 END) th_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD', 'CGZBD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'BMTLD') THEN item.JinE ELSE 0 END) th_je\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'YKD') \n";
		sql += "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql += "                   ELSE 0 END ) yk_sl\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'YKD') \n";
		sql += "                   THEN ISNULL(item.JinE, 0)\n";
		sql += "                   ELSE 0 END ) yk_je\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JiBenShuLiang ELSE 0 END) hj_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JinE ELSE 0 END) hj_je\n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		// This is the only type list in the method that admits BMTLD, which feeds the subtraction
		// inside th.
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD', 'BMTLD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";

		// The two bounds make the range inclusive at both ends by day: >= 0 against the start date
		// and <= 0 against the end date. If the start date is after the end date, no bill passes,
		// t3 is empty, and jh, th and yk all come out as 0.
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", escapeLiteral(paraKaiShiShiJian.getValue()));
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", escapeLiteral(paraJieShuShiJian.getValue()));
		if (!isNull(xiaoLei)) {
			sql += String.format("       AND item.XiaoLeiName = '%s' \n", xiaoLei.replace("'", "''"));
		}
		if (!isNull(daiLei)) {
			sql += String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
		}
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY item.ShangPingHao \n";
		sql += "          ,item.ShangPingMing \n";
		sql += "          ,item.XiaoLeiName \n";
		sql += "          ,item.JiBenDanWei) t3 \n";
		sql += " ON t1.ShangPingHao = t3.ShangPingHao \n";

		sql += " ORDER BY t1.ShangPingHao ASC \n";
		return sql;
	}

	/**
	 * Per-GoodsType version of the same three-part query. Lines reach a GoodsType through
	 * Goods.WuPingLeiXing, and these joins are INNER, so a line whose ShangPingHao has no Goods
	 * row, or whose Goods row has no GoodsType, is left out of every total. Only the cbDaLei
	 * selection filters here; cbXiaoLei is not read.
	 */
	protected String getSqlForDataSourceXL() {
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		String daiLei = (String) cbDaLei.getSelectedItem();
		String sql = "";
		// Selects 12 values, matching initColInfoXL: GoodsTypeID and GoodsTypeName, then the five
		// quantity and amount pairs.
		sql += " SELECT t1.GoodsTypeID \n";
		sql += "       ,t1.GoodsTypeName \n";
		sql += "       ,ISNULL(t2.qc_sl,0) qc_sl \n";
		sql += "       ,ISNULL(t2.qc_je,0) qc_je \n";
		sql += "       ,ISNULL(t3.jh_sl,0) jh_sl \n";
		sql += "       ,ISNULL(t3.jh_je,0) jh_je \n";
		sql += "       ,ISNULL(t3.th_sl,0) th_sl \n";
		sql += "       ,ISNULL(t3.th_je,0) th_je \n";
		sql += "       ,ISNULL(t3.yk_sl,0) yk_sl \n";
		sql += "       ,ISNULL(t3.yk_je,0) yk_je \n";
		sql += "       ,ISNULL(t2.qc_sl,0)+ISNULL(t3.jh_sl,0)-ISNULL(t3.th_sl,0)+ISNULL(t3.yk_sl,0) hj_sl \n";
		sql += "       ,ISNULL(t2.qc_je,0)+ISNULL(t3.jh_je,0)-ISNULL(t3.th_je,0)+ISNULL(t3.yk_je,0) hj_je \n";
		sql += " FROM \n";

		// Every subquery groups by GoodsTypeID and GoodsTypeName, while the joins to t2 and t3
		// compare only GoodsTypeID.
		sql += " (SELECT wpxl.GoodsTypeID \n";
		sql += "        ,wpxl.GoodsTypeName \n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " INNER JOIN Goods wp ON wp.GoodsID = item.ShangPingHao \n";
		sql += " INNER JOIN GoodsType wpxl ON wpxl.PID = wp.WuPingLeiXing \n";
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", escapeLiteral(paraJieShuShiJian.getValue()));
		// The category filter tests DaLeiName stored on the line itself, not a field reached
		// through GoodsType.
		if (!isNull(daiLei)) {
			sql += String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
		}
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY wpxl.GoodsTypeID \n";
		sql += "          ,wpxl.GoodsTypeName) t1 \n";

		// t2 holds the sums before the start date, using the same type lists and strict bound as
		// the per-item query.
		sql += " LEFT JOIN \n";
		// 期初
		sql += " (SELECT wpxl.GoodsTypeID \n";
		sql += "        ,wpxl.GoodsTypeName \n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JiBenShuLiang ELSE 0 END) qc_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JinE ELSE 0 END) qc_je\n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " INNER JOIN Goods wp ON wp.GoodsID = item.ShangPingHao \n";
		sql += " INNER JOIN GoodsType wpxl ON wpxl.PID = wp.WuPingLeiXing \n";
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) < 0 \n", escapeLiteral(paraKaiShiShiJian.getValue()));
		if (!isNull(daiLei)) {
			sql += String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
		}
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY wpxl.GoodsTypeID \n";
		sql += "          ,wpxl.GoodsTypeName) t2 \n";
		sql += " ON t1.GoodsTypeID = t2.GoodsTypeID \n";

		// t3 holds the in-range sums, with the same type lists and inclusive day bounds as the
		// per-item query's t3.
		sql += " LEFT JOIN \n";
		// 进出
		sql += " (SELECT wpxl.GoodsTypeID \n";
		sql += "        ,wpxl.GoodsTypeName \n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD') \n";
		sql += "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql += "                   ELSE 0 END ) jh_sl\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD') \n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE 0 END ) jh_je\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD', 'CGZBD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'BMTLD') THEN item.JiBenShuLiang ELSE 0 END) th_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD', 'CGZBD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'BMTLD') THEN item.JinE ELSE 0 END) th_je\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'YKD') \n";
		sql += "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql += "                   ELSE 0 END ) yk_sl\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'YKD') \n";
		sql += "                   THEN ISNULL(item.JinE, 0)\n";
		sql += "                   ELSE 0 END ) yk_je\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JiBenShuLiang ELSE 0 END) hj_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JinE ELSE 0 END) hj_je\n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " INNER JOIN Goods wp ON wp.GoodsID = item.ShangPingHao \n";
		sql += " INNER JOIN GoodsType wpxl ON wpxl.PID = wp.WuPingLeiXing \n";
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD', 'BMTLD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";

		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", escapeLiteral(paraKaiShiShiJian.getValue()));
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", escapeLiteral(paraJieShuShiJian.getValue()));
		if (!isNull(daiLei)) {
			sql += String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
		}
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY wpxl.GoodsTypeID \n";
		sql += "          ,wpxl.GoodsTypeName) t3 \n";
		sql += " ON t1.GoodsTypeID = t3.GoodsTypeID \n";

		sql += " ORDER BY t1.GoodsTypeID ASC \n";
		return sql;
	}

	/**
	 * Per-GoodsSuperType version, reaching the group through Goods, then GoodsType.DaLei to
	 * GoodsSuperType.PID, with INNER JOINs throughout. Neither category combo is read, so the
	 * selections there have no effect at this granularity.
	 */
	protected String getSqlForDataSourceDL() {
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		String sql = "";
		// Twelve values, matching initColInfoDL: the group's ID and [Name], bracketed as a T-SQL
		// identifier, then the five pairs.
		sql += " SELECT t1.ID \n";
		sql += "       ,t1.[Name] \n";
		sql += "       ,ISNULL(t2.qc_sl,0) qc_sl \n";
		sql += "       ,ISNULL(t2.qc_je,0) qc_je \n";
		sql += "       ,ISNULL(t3.jh_sl,0) jh_sl \n";
		sql += "       ,ISNULL(t3.jh_je,0) jh_je \n";
		sql += "       ,ISNULL(t3.th_sl,0) th_sl \n";
		sql += "       ,ISNULL(t3.th_je,0) th_je \n";
		sql += "       ,ISNULL(t3.yk_sl,0) yk_sl \n";
		sql += "       ,ISNULL(t3.yk_je,0) yk_je \n";
		sql += "       ,ISNULL(t2.qc_sl,0)+ISNULL(t3.jh_sl,0)-ISNULL(t3.th_sl,0)+ISNULL(t3.yk_sl,0) hj_sl \n";
		sql += "       ,ISNULL(t2.qc_je,0)+ISNULL(t3.jh_je,0)-ISNULL(t3.th_je,0)+ISNULL(t3.yk_je,0) hj_je \n";
		sql += " FROM \n";
		sql += " (SELECT wpdl.ID \n";
		sql += "        ,wpdl.[Name] \n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " INNER JOIN Goods wp ON wp.GoodsID = item.ShangPingHao \n";
		sql += " INNER JOIN GoodsType wpxl ON wpxl.PID = wp.WuPingLeiXing \n";
		// t1 admits the seven bill types without BMTLD, limited to bills dated up to the end date.
		sql += " INNER JOIN GoodsSuperType wpdl ON wpdl.PID = wpxl.DaLei \n";
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", escapeLiteral(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY wpdl.ID \n";
		sql += "          ,wpdl.[Name]) t1 \n";
		sql += " LEFT JOIN \n";
		// 期初
		sql += " (SELECT wpdl.ID \n";
		sql += "        ,wpdl.[Name] \n";
		// Here BMTLD lines count with a plus sign alongside CGJHD, ZSRKD and YKD, and the WHERE
		// clause below admits BMTLD. For example, 6 units of CGJHD, 2 of BMTLD and 1 of CGTHD
		// before the start date give qc_sl 6 + 2 - 1 = 7.
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD','BMTLD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JiBenShuLiang ELSE 0 END) qc_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD','BMTLD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JinE ELSE 0 END) qc_je\n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " INNER JOIN Goods wp ON wp.GoodsID = item.ShangPingHao \n";
		sql += " INNER JOIN GoodsType wpxl ON wpxl.PID = wp.WuPingLeiXing \n";
		sql += " INNER JOIN GoodsSuperType wpdl ON wpdl.PID = wpxl.DaLei \n";

		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD', 'BMTLD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		// Strictly before the start day; the shop condition follows directly because no category
		// filter applies at this granularity.
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) < 0 \n", escapeLiteral(paraKaiShiShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY wpdl.ID \n";
		sql += "          ,wpdl.[Name]) t2 \n";
		sql += " ON t1.ID = t2.ID \n";

		sql += " LEFT JOIN \n";
		// 进出
		sql += " (SELECT wpdl.ID \n";
		sql += "        ,wpdl.[Name] \n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD') \n";
		sql += "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql += "                   ELSE 0 END ) jh_sl\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD') \n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE 0 END ) jh_je\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD', 'CGZBD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'BMTLD') THEN item.JiBenShuLiang ELSE 0 END) th_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD', 'CGZBD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'BMTLD') THEN item.JinE ELSE 0 END) th_je\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'YKD') \n";
		sql += "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql += "                   ELSE 0 END ) yk_sl\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'YKD') \n";
		sql += "                   THEN ISNULL(item.JinE, 0)\n";
		sql += "                   ELSE 0 END ) yk_je\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD','BMTLD') THEN item.JiBenShuLiang ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JiBenShuLiang ELSE 0 END) hj_sl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'ZSRKD', 'YKD','BMTLD') THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGTHD', 'CGZBTHD', 'BMLYD') THEN item.JinE ELSE 0 END) hj_je\n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " INNER JOIN Goods wp ON wp.GoodsID = item.ShangPingHao \n";
		sql += " INNER JOIN GoodsType wpxl ON wpxl.PID = wp.WuPingLeiXing \n";
		sql += " INNER JOIN GoodsSuperType wpdl ON wpdl.PID = wpxl.DaLei \n";

		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD', 'BMLYD', 'YKD', 'BMTLD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		// Inclusive day range from the start date to the end date, the same bounds as the other
		// in-range subqueries.
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", escapeLiteral(paraKaiShiShiJian.getValue()));
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", escapeLiteral(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("bill"); // shop filter
		sql += " GROUP BY wpdl.ID \n";
		sql += "          ,wpdl.[Name]) t3 \n";
		sql += " ON t1.ID = t3.ID \n";

		sql += " ORDER BY t1.ID ASC \n";
		return sql;
	}

	/**
	 * Turns any parameter value into text with String.valueOf, so a null value becomes the letters
	 * null between the quotes. Every single quote is doubled so the text can sit inside a quoted
	 * SQL literal.
	 */
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * The title text comes from the message key WuPingJinChuHuiZong.reportTitle.
	 */
	@Override
	public String getReportTitle() {
		return getMessage("WuPingJinChuHuiZong.reportTitle");
	}
}
