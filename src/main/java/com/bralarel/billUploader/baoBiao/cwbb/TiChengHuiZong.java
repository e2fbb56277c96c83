/*
 * Supplies the parts a ReportSummaryEx summary needs to break totals down by shop: a filter on
 * business date and optional shop, the first-column and grouping expressions, a two-row parameter
 * panel, and title and parameter lists. The shop key ShopID + '_' + ShopName appears alike in
 * filter, select and grouping, and is compared with the text chosen in cbxShops.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.billUploader.baoBiao.ReportSummaryEx;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;

public class TiChengHuiZong extends ReportSummaryEx {
	@Override
	public String getQXKey() {
		return "yingYeFenXi";
	}

	@Override
	protected String getFilter() {
		String sql = "";
		// Each clause begins with AND, so it must follow an existing condition; the DATEDIFF pair
		// keeps business days from start to end inclusive.
		sql += String
				.format("AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
						sdfDate.format(paraKaiShiShiJian.getValue()),
						sdfDate.format(paraJieShuShiJian.getValue()));
		String curShop = (String) cbxShops.getSelectedItem();
		// With no shop selected no shop condition is added; doubled single quotes keep an
		// apostrophe inside the SQL literal.
		if (curShop != null)
			sql += String.format("AND (ShopID + '_' + ShopName) = '%s'\n",
					curShop.replace("'", "''"));

		return sql;
	}

	@Override
	protected void layoutPara(final JPanel panel) {
		PanelBuilder pb = new PanelBuilder();

		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShops);
		pb.add(cbxShops);
		pb.addBlank();
		pb.addBlank();
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.doLayout(panel);
		cbShiJianDuan.setSelectedIndex(0);
	}

	@Override
	protected String getFirstColName() {
		return "档口";
	}

	@Override
	protected void initParaInfo() {
		// This fills titleInfo, while initTitleInfo below fills paraInfos, where the tongJiRiQi
		// parameter that the second title row reads is declared.
		titleInfo.clear();
		titleInfo.add(new Object[] { "销售汇总报表", 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected void initTitleInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String firstColSql() {
		return "ShopID + '_' + ShopName showName\n";
	}

	@Override
	protected String getGroupStr() {
		String sql = "";
		sql += "GROUP BY ShopID + '_' + ShopName\n";
		sql += "         ,ShopID + '_' + ShopName\n";
		if (isShowRealBill())
			sql += "ORDER BY ShopID + '_' + ShopName\n";
		else
			sql += "ORDER BY ShopID + '_' + ShopName\n";
		return sql;
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> cols = super.initColInfo(modInnerPara);
		// The base list must hold at least one column; only the first column's width is changed.
		cols.get(0).width = 120;
		return cols;
	}

	@Override
	protected String getReportSaveName() {
		return String.format("%s_%s_%s", "销售汇总报表",
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}
}
