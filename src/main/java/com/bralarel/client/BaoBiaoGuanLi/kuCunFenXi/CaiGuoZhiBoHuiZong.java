/*
 * Builds a per-supplier report of purchase amounts within a date range, with one column per
 * department plus a total. Each amount is the sum of CGZBD bill lines minus the sum of CGZBTHD
 * bill lines. initColInfo refills buMens from the department map and sizes the columns.
 * getSqlForDataSource then walks the same list to emit one je column per department, so it relies
 * on initColInfo having run first. layoutPara arranges the filter controls and registers a subset
 * of them for the web view.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.beans.GoodsGroup;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

public class CaiGuoZhiBoHuiZong extends JinXiaoCunReportBase {
	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}

	@Override
	protected Boolean checkOnlyOneShop() {
		return true;
	}

	@Override
	protected void layoutPara(JPanel panel) {
		((JXCDateTimeChooser)dateTime).setOrgShiJianFileName("KuaiPiaoShiJian");
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labGoodsGroup);
		pb.add(cbGoodsGroup);

		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.doLayout(panel);

		// Cleared first so that repeated layout calls do not register parameters twice; the chain
		// store selector and column-hiding button are left out of the web set.
		parasForWeb.clear();
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(labGoodsGroup, cbGoodsGroup));
		parasForWeb.add(new DynamicReportBase.ParaForWeb(btnShaXin));
	}

	@Override
	protected void initParaInfo() {
		// Fills titleInfo with eight rows: the title, six blank size-14 rows, then the tongJiRiQi
		// placeholder at size 9.
		titleInfo.clear();
		String title = getMessage("CaiGuoZhiBoHuiZong.title");
		titleInfo.add(new Object[] { title, 14 });
		titleInfo.add(new Object[] { "", 14 });
		titleInfo.add(new Object[] { "", 14 });
		titleInfo.add(new Object[] { "", 14 });
		titleInfo.add(new Object[] { "", 14 });
		titleInfo.add(new Object[] { "", 14 });
		titleInfo.add(new Object[] { "", 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected void initTitleInfo() {
		// Fills paraInfos with the two String parameters; tongJiRiQi is the one referenced by the
		// last title row.
		paraInfos.clear();
		paraInfos.add(new DynamicReportBase.ParaInfo("title", String.class));
		paraInfos.add(new DynamicReportBase.ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara) {
		// Refreshes buMens here so that both the column list and the later SQL use the same
		// department order.
		getBuMens();
		int hideColNum = readHideCol().size();

		int pageWidth = A4_LAN_COL_WIDTH;
		// Fewer than five departments fit a portrait page. For example, 3 departments with nothing
		// hidden gives A4_PAR_COL_WIDTH / 5 per column, while 6 departments with 1 hidden gives
		// A4_LAN_COL_WIDTH / 7, using integer division.
		if (buMens.size() < 5)
			pageWidth = A4_PAR_COL_WIDTH;
		int width = pageWidth / (buMens.size() + 2 - hideColNum);

		List<DynamicReportBase.ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();

		colsTmp.add(new DynamicReportBase.ColInfo("gys", getMessage("CaiGuoZhiBoHuiZong.gys"),
				width, String.class));

		// Column bm_i takes its title from buMens.get(i), so it lines up with the SQL alias je i
		// built from the same index.
		for (int i = 0; i < buMens.size(); i++) {
			DynamicReportBase.ColInfo c = new DynamicReportBase.ColInfo(String.format("bm_%d", i), buMens.get(i),
					width, BigDecimal.class);
			colsTmp.add(c);
		}
		colsTmp.add(new DynamicReportBase.ColInfo("xiaoJi", getMessage("XiaoJi"), width,
				BigDecimal.class));

		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource() {
		QJCSInMemManager.getInstance().getStrValue(
				QJCSManager.g_ShopName, "");
		String subSql = sqlHelper.combinBillSameGoodsSql();
		String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		String strEnd = sdfDate.format(paraJieShuShiJian.getValue());
		String sql = "SELECT  sup.SupplierName\n";

		// Each department yields one expression aliased je i, equal to its CGZBD total minus its
		// CGZBTHD total; a department name such as A'B is written as A''B inside the literal.
		for (int i = 0; i < buMens.size(); i++) {
			String gtName = escapeSqlLiteral(buMens.get(i));
			sql = sql + String
					.format("        ,SUM(CASE WHEN bm.DepartmentName = '%s' AND bill.CangKuYeWuDanLeiXing = 'CGZBD' THEN item.JinE ELSE 0 END) \n",
							gtName);
			sql = sql
					+ String.format(
							"         - SUM(CASE WHEN bm.DepartmentName = '%s' AND bill.CangKuYeWuDanLeiXing = 'CGZBTHD' THEN item.JinE ELSE 0 END) je%d\n",
							gtName, i);
		}
		// jeAll repeats the subtraction without a department condition, giving the row total.
		sql = sql
				+ "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' THEN item.JinE ELSE 0 END)\n";
		sql = sql
				+ "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' THEN item.JinE ELSE 0 END) jeAll\n";
		sql = sql + String.format("FROM (%s) item\n", subSql);
		// ISNULL treats a missing YinCan as 0, so only goods whose flag is null or 0 are counted.
		sql = sql + "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID AND ISNULL(g.YinCan,0) = 0\n";
		sql = sql + "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		sql = sql + "INNER JOIN Supplier sup ON bill.GongYinShuang = sup.PID\n";
		sql = sql + "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql = sql + sqlHelper.addShopFillterSql("bm");
		// Both DATEDIFF checks compare whole days, so any bill time on the begin or end day is
		// included.
		sql = sql
				+ String.format("WHERE DATEDIFF(DAY, '%s',bill.KuaiPiaoShiJian) >= 0\n",
						strBegin);
		sql = sql + "      AND bill.RefFlag = 'ZC' \n";
		sql = sql
				+ String.format("      AND DATEDIFF(DAY,bill.KuaiPiaoShiJian, '%s') >= 0\n",
						strEnd);
		sql = sql
				+ "      AND bill.CangKuYeWuDanLeiXing IN ('CGZBD', 'CGZBTHD')\n";
		// The goods group condition is added only when a group is selected.
		if (!isNull((String) cbGoodsGroup.getSelectedItem()))
			sql = sql
					+ String.format(
							"                      AND g.Grp = '%s' \n",
							GoodsGroup.convertFromString(
									(String) cbGoodsGroup.getSelectedItem(),
									getIwd()));
		// Grouping on both ID and name gives one row per supplier, ordered by supplier ID.
		sql = sql
				+ "GROUP BY sup.SupplierID,sup.SupplierName\n";
		sql = sql + "ORDER BY sup.SupplierID ASC";

		sql = replaceByShiJian(sql);
		return sql;
	}

	/** Doubles single quotes so the value can sit inside a SQL string literal. */
	private static String escapeSqlLiteral(String value) {
		// Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Copies the department map's keys; their iteration order becomes the column order.
	 */
	private void getBuMens() {
		buMens.clear();
		Set<String> departmentNames = department.keySet();
		for (String buMen : departmentNames) {
			buMens.add(buMen);
		}
	}

	private List<String> buMens = new Vector<String>();

	@Override
	protected String getReportTitle() {
		return getMessage("CaiGuoZhiBoHuiZong.title");
	}

}
