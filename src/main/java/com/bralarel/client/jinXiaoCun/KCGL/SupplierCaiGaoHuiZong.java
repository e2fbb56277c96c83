/*
 * Builds the supplier purchase summary report: one row per supplier, optionally split by receiving
 * warehouse or department. Each row holds quantity and amount totals for gift receipts, purchase
 * receipts, purchase returns, direct purchases and direct purchase returns, plus a net total.
 * createInnerPara creates the split checkbox and addComp2Toolbar places it on the report toolbar.
 * initColInfo and getSqlForDataSource both read the checkbox state, so the column list and the
 * query follow the same setting. initColInfo also fills combinColInfo with header groups, each
 * pairing a quantity column with its amount column.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JCheckBox;

import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * 供应商对应的采购汇总表
 */
public class SupplierCaiGaoHuiZong extends CaiGaoReport {

	/**
	 * Checkbox that splits each supplier's totals by warehouse. crtJCheckBox ties it to the
	 * g_ShowGongHuoCangKu parameter key.
	 */
	private JCheckBox cbxSongHuoCangKu;
	
	@Override
	protected void createInnerPara() {
		// super runs first so the inherited filter controls are created before this report's own
		// checkbox.
		super.createInnerPara();
		
		cbxSongHuoCangKu = crtJCheckBox(QJCSManager.g_ShowGongHuoCangKu,
			getMessage("WuPingCaiGaoHuiZong.g_ShowGongHuoCangKu"));
	}

	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		
		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		
		// Each data column is one fifteenth of the landscape width, and the supplier column gets
		// what is left after 13 such widths. For a full width of 800, width is 53 by integer
		// division, so the supplier column is 800 - 689 = 111. With the warehouse column the
		// widths add up to the full width; without it they total one width less.
		int width = A4_LAN_COL_WIDTH / 15;
		colsTmp.clear();
		colsTmp.add(new DynamicReportBase.ColInfo("Supplier", "",A4_LAN_COL_WIDTH-13*width, String.class));
		
		if(cbxSongHuoCangKu.isSelected()){
			// When the report is split by warehouse, the supplier cell is merged across that
			// supplier's rows and gets a subtotal.
			colsTmp.get(0).combinRow = true;
			colsTmp.get(0).hasSummary = true;
			colsTmp.add(new DynamicReportBase.ColInfo("CangKu", "",width, String.class));
		}
		
		colsTmp.add(new DynamicReportBase.ColInfo("zprk_shuLiang", "",width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("zprk_jinE", "",width, BigDecimal.class));
		
		colsTmp.add(new DynamicReportBase.ColInfo("rk_shuLiang", "",width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("rk_jinE", "",width, BigDecimal.class));
		
		colsTmp.add(new DynamicReportBase.ColInfo("th_shuLiang", "",width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("th_jinE", "",width, BigDecimal.class));
		
		colsTmp.add(new DynamicReportBase.ColInfo("zb_shuLiang", "",width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("zb_jinE", "",width, BigDecimal.class));
		
		colsTmp.add(new DynamicReportBase.ColInfo("zbth_shuLiang", "",width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("zbth_jinE", "",width, BigDecimal.class));
		
		colsTmp.add(new DynamicReportBase.ColInfo("hj_shuLiang", "",width, BigDecimal.class));
		colsTmp.add(new DynamicReportBase.ColInfo("hj_jinE", "",width, BigDecimal.class));
		
		// Each caption comes from a message key built from the column name, for example
		// WuPingCaiGaoHuiZong.rk_jinE.
		for(DynamicReportBase.ColInfo c: colsTmp){
			c.dspName = getMessage(String.format("WuPingCaiGaoHuiZong.%s", c.name));
		}
		
		// Header groups are rebuilt only when the caller asks. Each group maps a caption to the
		// two column names placed beneath it.
		if(modInnerPara){
			String comStr = "WuPingCaiGaoHuiZong";
			combinColInfo.clear();
			
			// 赠品入库
			Set<String> set = new HashSet<String>();
			set.add("zprk_shuLiang");
			set.add("zprk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "zengPingRuKu")), set);
			
			// 采购入库
			set = new HashSet<String>();
			set.add("rk_shuLiang");
			set.add("rk_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoRuKu")), set);
			
			// 采购退货
			set = new HashSet<String>();
			set.add("th_shuLiang");
			set.add("th_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoTuiHuo")), set);
			
			// 采购直拨
			set = new HashSet<String>();
			set.add("zb_shuLiang");
			set.add("zb_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBao")), set);
			
			// 采购直拨退货
			set = new HashSet<String>();
			set.add("zbth_shuLiang");
			set.add("zbth_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "caiGaoZhiBaoTuiHuo")), set);
			
			// 合计
			set = new HashSet<String>();
			set.add("hj_shuLiang");
			set.add("hj_jinE");
			combinColInfo.put(getMessage(String.format("%s.%s", comStr, "heJi")), set);
		}
		
		return colsTmp;
	}
	
	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {
		super.addComp2Toolbar(toolbar);
		
		toolbar.add(cbxSongHuoCangKu);
	}
	
	@Override
	protected String getSqlForDataSource() {
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName,"");
		String xiaoLei = (String) cbXiaoLei.getSelectedItem();
		String daiLei = (String) cbDaLei.getSelectedItem();
		String gongYinShang = (String) cbGongYinShang.getSelectedItem();
		
		String sql = "";
		sql = sql + " SELECT gys.SupplierName \n";
		
		// The same CASE expression is repeated in the GROUP BY below, so both copies must change
		// together for the grouping to match the selected column. For direct-purchase bills
		// (CGZBD, CGZBTHD) the location is the department; for all other bills it is the
		// warehouse.
		if (cbxSongHuoCangKu.isSelected()) {
			sql = sql + "        ,CASE WHEN bill.CangKuYeWuDanLeiXing IN ('CGZBD', 'CGZBTHD') \n";
			sql = sql + "                   THEN bm.DepartmentName \n";
			sql = sql + "                   ELSE ck.WarehouseName END kcName\n";
		}
		
		// Each pair of sums counts only one bill type; other types add 0, and a null quantity or
		// amount also counts as 0.
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
		sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) zprk_sl\n";
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
		sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) zprk_je\n";
		
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
		sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) jh_sl\n";
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
		sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
		sql = sql	+ "                   ELSE 0 END ) jh_je\n";
		
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
		sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) th_sl\n";
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
		sql = sql + "                   THEN ISNULL(item.JinE, 0)\n";
		sql = sql + "                   ELSE 0 END ) th_je\n";
		
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
		sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) zb_sl\n";
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
		sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) zb_je\n";
		
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
		sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) zbth_sl\n";
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
		sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
		sql = sql	+ "                   ELSE 0 END ) zbth_je\n";
		
		// The net total adds the inbound types CGJHD, CGZBD and ZSRKD and subtracts the other
		// types the WHERE clause admits, CGTHD and CGZBTHD. For example, 10 received and 3
		// returned gives 7. Negating a null still gives null, which ISNULL then turns into 0.
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
		sql = sql + "                   THEN ISNULL(item.JiBenShuLiang, 0) \n";
		sql = sql + "                   ELSE ISNULL(-1*item.JiBenShuLiang, 0) END ) hj_sl\n";
		sql = sql + "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
		sql = sql + "                   THEN ISNULL(item.JinE, 0) \n";
		sql = sql + "                   ELSE ISNULL(-1*item.JinE, 0) END ) hj_je\n";
		
		sql = sql + " FROM ShangPingBianDongDan item \n";
		sql = sql + " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		
		// Left joins keep bills that have no department or warehouse. The shop filter helper is
		// applied to the department's shop ID and name columns.
		sql = sql + " LEFT JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql = sql + " LEFT JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		sql = sql + sqlHelper.addShopFillterSql(" ", null, "bm.ShopID", "bm.ShopName");
		
		// The inner join drops any bill whose supplier has no matching row.
		sql = sql + " INNER JOIN Supplier gys ON gys.PID = bill.GongYinShuang \n";

		sql = sql + " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD') \n";
		// Only bills whose RefFlag is 'ZC' are counted.
		sql = sql + "      AND bill.RefFlag = 'ZC' \n";
		// The two DATEDIFF tests keep bills whose issue day falls between the start day and the
		// end day, both inclusive. Time of day is ignored because the difference is counted in
		// days.
		sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", paraKaiShiShiJian.getValue());
		sql = sql + String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", paraJieShuShiJian.getValue());
		sql = sql + sqlHelper.addShopFillterSql("bill");

		// 单引号转义，防止 SQL 注入
		if (!isNull(xiaoLei)) {
			sql = sql + String.format("       AND item.XiaoLeiName = '%s' \n", xiaoLei.replace("'", "''"));
		} else if (!isNull(daiLei)) {
			sql = sql + String.format("       AND item.DaLeiName = '%s' \n", daiLei.replace("'", "''"));
		}
		
		if (!isNull(gongYinShang)) {
			sql = sql + String.format("       AND gys.SupplierName = '%s' \n", gongYinShang.replace("'", "''"));
		}
		
		// Grouping also by SupplierID keeps suppliers with the same name apart and lets the result
		// be ordered by ID.
		sql = sql + " GROUP BY gys.SupplierName, gys.SupplierID \n";
			
		if (cbxSongHuoCangKu.isSelected()) {
			sql = sql + "        ,CASE WHEN bill.CangKuYeWuDanLeiXing IN ('CGZBD', 'CGZBTHD') \n";
			sql = sql + "                   THEN bm.DepartmentName \n";
			sql = sql + "                   ELSE ck.WarehouseName END \n";
		}
		
		sql = sql + " ORDER BY gys.SupplierID ASC \n";

		// replaceByShiJian is applied to the complete statement, after all clauses have been
		// added.
		sql = replaceByShiJian(sql);
		
		return sql;
	}
	
	@Override
	public String getReportTitle() {
		return getMessage("SupplierCaiGaoHuiZong.reportTitle");
	}
}
