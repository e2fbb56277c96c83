/*
 * Builds a report that counts bills (kts) and sums ShiShouJinE (ssje) per shop, table area and
 * table from XiaoFeiDanEx, narrowed by the shared bill filter. layoutPara lays out the inherited
 * shop, period and date controls and registers which of them are sent as web parameters.
 * getSqlForDataSource supplies the query, and initColInfo declares five columns, in the same order
 * and count as its select list. initTitleInfo's second row uses the tongJiRiQi parameter that
 * initParaInfo declares.
 */
package com.bralarel.client.BaoBiaoGuanLi.fangTaiFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

// 台数统计
public class FangTaiTongJi extends DynamicReportBase {
	@Override
	public String getQXKey() {
		return "fangTaiFenXi";
	}

	@Override
	protected void layoutPara(JPanel panel) {
		this.setIgnorePagination(true);
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labChainStore);
		pb.add(cbChainStore);
		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);

		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());

		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.add(btnShaXin);
		
		pb.addHorizontalGlue();

		pb.doLayout(panel);

		// Selecting index 0 first makes the later selection of index 2 a real change, so Swing
		// fires selection events even if index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);

		this.parasForWeb.clear();
		this.parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		this.parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		this.parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		this.parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected String getSqlForDataSource() {
		// Bills with no table area or table name show this message text, and the same ISNULL
		// expression in GROUP BY puts all such bills in one group.
		String kuaiCan = getMessage("FangTaiTongJi.kc");
		String sql = "";
		sql += "SELECT ShopName\n";
		sql += String.format("       ,ISNULL(TaiQuMing,'%s') TaiQuMing\n", kuaiCan);
		sql += String.format("       ,ISNULL(TaiMing,'%s') TaiMing\n", kuaiCan);
		sql += "       ,COUNT(1) kts\n";
		sql += "       ,SUM(ShiShouJinE) ssje\n";
		sql += "FROM XiaoFeiDanEx bill\n";
		// The shared filter is written against the xfd alias, so its prefixes are rewritten to the
		// bill alias used in this query.
		sql += this.sqlHelper.getCommBillFilterSql(true).toString().replaceAll("xfd.", "bill.");
		// TaiQuHao and TaiHao are grouped although not selected, because ORDER BY needs them. Two
		// tables with the same name but different numbers therefore give separate rows.
		sql += String.format("GROUP BY ISNULL(TaiQuMing,'%s')\n", kuaiCan);
		sql += "         ,TaiQuHao\n";
		sql += String.format("         , ISNULL(TaiMing,'%s')\n", kuaiCan);
		sql += "         ,TaiHao\n";
		sql += "         ,ShopName\n";
		sql += "ORDER BY ShopName\n";
		sql += "         ,TaiQuHao\n";
		sql += "         ,TaiHao\n";
		return sql;
	}

	@Override
	protected void initTitleInfo() {
		this.titleInfo.clear();
		this.titleInfo.add(new Object[] { getMessage("FangTaiTongJi.title"), 14 });
		this.titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// Integer division gives each of the five columns an equal share. For example, a width of
		// 523 gives 104 per column and leaves 3 unused.
		int comWidth = A4_PAR_COL_WIDTH / 5;
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("AccountDetail.dianming", "", comWidth, String.class, true));
		colsTmp.add(new ColInfo("FangTaiTongJi.tq", "", comWidth, String.class, true));
		colsTmp.add(new ColInfo("FangTaiTongJi.zt", "", comWidth, String.class));
		colsTmp.add(new ColInfo("FangTaiTongJi.kts", "", comWidth, Integer.class));
		colsTmp.add(new ColInfo("FangTaiTongJi.xfje", "", comWidth, BigDecimal.class));

		// The name field holds a message key, and each column's display name is resolved from it.
		for (ColInfo c : colsTmp)
			c.dspName = getMessage(c.name);
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		this.paraInfos.clear();
		this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// Gives title_start_end with every '-' removed, from the title and the formatted dates
		// alike.
		return String.format("%s_%s_%s", getMessage("FangTaiTongJi.title")
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}
}
