/*
 * Builds a department material report from warehouse bills. layoutPara arranges the filter
 * controls. The grouping-level combo cbxTongJiLiDu decides three things: which of four column
 * lists initColInfo returns, which extra SELECT and GROUP BY columns getSqlForDataSource emits,
 * and whether initParaInfo uses the detail or the summary title. For each level, the column list
 * and the SQL's SELECT list name the same fields in the same order, so the two must change
 * together. The query nets bill types against each other per group and filters by bill date,
 * department, goods text or category, shop and the YinCan flags.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The filter controls, sqlHelper, sdfDate and the lists filled below all come from
 * JinXiaoCunReportBase.
 */
public class BuMenLingLiaoMingXi extends JinXiaoCunReportBase{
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
		rbtnBuMen.setSelected(true);

		JLabel lblBuMen = new JLabel(getMessage("ShiShiWuPing.BuMen"));
		lblBuMen.setHorizontalAlignment(SwingConstants.RIGHT);

		// The first row holds the shop picker, the date choice and the start/end date pair, padded
		// by glue. The next row holds the department, category, subcategory and goods-text
		// filters, and the last holds the grouping level and btnShaXin.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
			pb.add(paraKaiShiShiJian.getLabel());
			pb.add(paraKaiShiShiJian.getComponent());
			pb.add(paraJieShuShiJian.getLabel());
			pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(lblBuMen);
		pb.add(cbBuMen);
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.addLn(tfWp);

		pb.add(labTJLD);
		pb.add(cbxTongJiLiDu);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);
		pb.doLayout(panel);

		//web
		parasForWeb.clear();
		// parasForWeb is cleared and refilled on each layout, so repeated calls do not duplicate
		// entries. It lists the panel's filters except the shop picker, cbShiJian and the grouping
		// combo.
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(lblBuMen, cbBuMen));
		parasForWeb.add(new ParaForWeb(labDL, cbDaLei,true));
		parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei,false));
		parasForWeb.add(new ParaForWeb(labWP, tfWp));

		parasForWeb.add(new ParaForWeb(btnShaXin));

		// jiLians is likewise cleared and refilled, keying the category and subcategory combos by
		// field name with empty values.
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
	}

	/* (non-Javadoc)
	 * @see com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#initParaInfo()
	 */
	@Override
	protected void initParaInfo() {
		// The list is cleared so only the two lines added here remain. Level 0 (per goods) takes
		// the detail title, and every other index takes the summary title.
		titleInfo.clear();
		int idx = cbxTongJiLiDu.getSelectedIndex();
		switch(idx){
		case 0:
			titleInfo.add(new Object[] { getMessage("BuMenLingLiaoMingXi.title"), 14 }); // 报表标题
			break;
		default:
			titleInfo.add(new Object[] { getMessage("BuMenLingLiaoHuiZong.title"), 14 }); // 报表标题
			break;
		}


		// The $P{tongJiRiQi} placeholder refers to the String parameter of that name declared in
		// initTitleInfo.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	/* (non-Javadoc)
	 * @see com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#initTitleInfo()
	 */
	@Override
	protected void initTitleInfo() {
		// This declares the report parameters that the title lines rely on: title and the
		// tongJiRiQi date text.
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));// 打印标题
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));// 统计日期
	}

	/* (non-Javadoc)
	 * @see com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase#initColInfo(java.lang.Boolean)
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// Index 0 gives per-goods columns, 1 per type, 2 per super type, and 3 or any higher index
		// falls back to the department-only list.
		int idx = cbxTongJiLiDu.getSelectedIndex();
		switch(idx){
		case 0:
			return initColInfoWP(modInnerPara);
		case 1:
			return initColInfoXL(modInnerPara);
		case 2:
			return initColInfoDL(modInnerPara);
		default:
			return initColInfoBM(modInnerPara);
		}

	}

	/**
	 * width is one thirteenth of the page. The goods name takes two widths, and the two category
	 * columns take one and a half each, truncated to int. hjje gets pageWidth minus 12 widths,
	 * which is one width plus the division remainder: for 802, width is 61 and hjje is 802 - 732 =
	 * 70.
	 */
	protected List<ColInfo> initColInfoWP(Boolean modInnerPara){
		int pageWidth = A4_LAN_COL_WIDTH;
		int width = pageWidth / 13;

		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("buMen", getMessage("BuMenLingLiaoMingXi.buMen"), width,  String.class));
		colsTmp.add(new ColInfo("wuPing", getMessage("YuanLiaoMingXi.wpmc"), width * 2,  String.class));
		colsTmp.add(new ColInfo("wpxlb", getMessage("YuanLiaoHaoYong.wpxlb"), (int) (width * 1.5), String.class));
		colsTmp.add(new ColInfo("wpdlb", getMessage("YuanLiaoHaoYong.wpdlb"), (int) (width * 1.5), String.class));
		colsTmp.add(new ColInfo("gg",  getMessage("InitSysBase.gg"), width, String.class));
		colsTmp.add(new ColInfo("dw", getMessage("InitSysBase.dw"), width, String.class));
		colsTmp.add(new ColInfo("llsl",  getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("llje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjdj", getMessage("InitSysBase.dj"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjje", getMessage("InitSysBase.je"), pageWidth - width * 12, BigDecimal.class));


		// combinColInfo is rebuilt only when modInnerPara is true; when it is false the previous
		// groups stay untouched. It maps a group caption to the set of column keys it covers.
		// Since llsl, cgsl and hjsl share the 'InitSysBase.sl' caption, and the amount columns
		// share theirs, these groups are what tell the pairs apart.
		if(modInnerPara){
			combinColInfo.clear();

			HashSet<String> set = new HashSet<String>();
			set.add("llsl");
			set.add("llje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.BMLY"), set);

			set = new HashSet<String>();
			set.add("cgsl");
			set.add("cgje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.CGZB"), set);

			set = new HashSet<String>();
			set.add("hjsl");
			set.add("hjdj");
			set.add("hjje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.HeJi"), set);
		}
		return colsTmp;
	}

	/**
	 * This is the same as initColInfoWP without the goods name, standard and unit columns. width
	 * is a tenth of the page, and hjje again receives one width plus the remainder.
	 */
	protected List<ColInfo> initColInfoXL(Boolean modInnerPara){
		int pageWidth = A4_LAN_COL_WIDTH;
		int width = pageWidth / 10;

		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("buMen", getMessage("BuMenLingLiaoMingXi.buMen"), width,  String.class));
		colsTmp.add(new ColInfo("wpxlb", getMessage("YuanLiaoHaoYong.wpxlb"), (int) (width * 1.5), String.class));
		colsTmp.add(new ColInfo("wpdlb", getMessage("YuanLiaoHaoYong.wpdlb"), (int) (width * 1.5), String.class));
		colsTmp.add(new ColInfo("llsl",  getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("llje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjdj", getMessage("InitSysBase.dj"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjje", getMessage("InitSysBase.je"), pageWidth - width * 9, BigDecimal.class));


		if(modInnerPara){
			combinColInfo.clear();

			HashSet<String> set = new HashSet<String>();
			set.add("llsl");
			set.add("llje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.BMLY"), set);

			set = new HashSet<String>();
			set.add("cgsl");
			set.add("cgje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.CGZB"), set);

			set = new HashSet<String>();
			set.add("hjsl");
			set.add("hjdj");
			set.add("hjje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.HeJi"), set);
		}
		return colsTmp;
	}

	/**
	 * This is an eight-way split: the type column drops out and the super-type column shrinks to
	 * one width. The combinColInfo groups are identical at every level.
	 */
	protected List<ColInfo> initColInfoDL(Boolean modInnerPara){
		int pageWidth = A4_LAN_COL_WIDTH;
		int width = pageWidth / 8;

		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("buMen", getMessage("BuMenLingLiaoMingXi.buMen"), width,  String.class));
		colsTmp.add(new ColInfo("wpdlb", getMessage("YuanLiaoHaoYong.wpdlb"), width, String.class));
		colsTmp.add(new ColInfo("llsl",  getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("llje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjdj", getMessage("InitSysBase.dj"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjje", getMessage("InitSysBase.je"), pageWidth - width * 7, BigDecimal.class));

		if(modInnerPara){
			combinColInfo.clear();

			HashSet<String> set = new HashSet<String>();
			set.add("llsl");
			set.add("llje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.BMLY"), set);

			set = new HashSet<String>();
			set.add("cgsl");
			set.add("cgje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.CGZB"), set);

			set = new HashSet<String>();
			set.add("hjsl");
			set.add("hjdj");
			set.add("hjje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.HeJi"), set);
		}
		return colsTmp;
	}

	/**
	 * This list has the department plus the seven figure columns, with width a seventh of the
	 * page. For 802 the width is 114, and hjje gets 802 - 684 = 118.
	 */
	protected List<ColInfo> initColInfoBM(Boolean modInnerPara) {
		int pageWidth = A4_LAN_COL_WIDTH;
		int width = pageWidth / 7;

		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("buMen", getMessage("BuMenLingLiaoMingXi.buMen"), width,  String.class));
		colsTmp.add(new ColInfo("llsl",  getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("llje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("cgje",  getMessage("InitSysBase.je"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjsl", getMessage("InitSysBase.sl"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjdj", getMessage("InitSysBase.dj"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("hjje", getMessage("InitSysBase.je"), pageWidth - width * 6, BigDecimal.class));


		if(modInnerPara){
			combinColInfo.clear();

			HashSet<String> set = new HashSet<String>();
			set.add("llsl");
			set.add("llje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.BMLY"), set);

			set = new HashSet<String>();
			set.add("cgsl");
			set.add("cgje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.CGZB"), set);

			set = new HashSet<String>();
			set.add("hjsl");
			set.add("hjdj");
			set.add("hjje");
			combinColInfo.put(getMessage("SPBDJLHZDlg.HeJi"), set);
		}
		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource() {
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		// Every filter is read from the controls at call time. The date bounds are formatted with
		// sdfDate and inserted as literals.
		String dlName = (String) cbDaLei.getSelectedItem();
		String xlName = (String) cbXiaoLei.getSelectedItem();
		String wpName = tfWp.getText();
		String bmName = (String) cbBuMen.getSelectedItem();
		String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		String strEnd = sdfDate.format(paraJieShuShiJian.getValue());

		String sql = "";
		sql += "SELECT bm.DepartmentName\n";
		// The level adds descriptive columns after the department, in the order the column lists
		// expect. Level 0 adds goods, type, super type, standard and unit. Level 1 adds type and
		// super type, level 2 adds super type, and any other index adds nothing.
		switch(cbxTongJiLiDu.getSelectedIndex()){
		case 0:
			sql += "       ,g.GoodsName\n";
			sql += "       ,gt.GoodsTypeName\n";
			sql += "       ,gst.Name\n";
			sql += "       ,g.Sdandard\n";
			sql += "       ,item.DanWei\n";
			break;
		case 1:
			sql += "       ,gt.GoodsTypeName\n";
			sql += "       ,gst.Name\n";
			break;
		case 2:
			sql += "       ,gst.Name\n";
			break;
		default:
			break;
		}

		// Each figure is a net: 'BMLYD' and 'CGZBD' rows add, and 'BMTLD' and 'CGZBTHD' rows
		// subtract. Take a group with a 'BMLYD' line of 10 units / 50, a 'BMTLD' line of 2 / 10
		// and a 'CGZBD' line of 4 / 24. It gives llsl 8, llje 40, cgsl 4, cgje 24, hjsl 12 and
		// hjje 64.
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'BMLYD' THEN item.ShuLiangHe ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'BMTLD' THEN item.ShuLiangHe ELSE 0 END) llsl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'BMLYD' THEN item.JinE ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'BMTLD' THEN item.JinE ELSE 0 END) llje\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' THEN item.ShuLiangHe ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' THEN item.ShuLiangHe ELSE 0 END) cgsl\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' THEN item.JinE ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' THEN item.JinE ELSE 0 END) cgje\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMLYD','CGZBD') THEN item.ShuLiangHe ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMTLD','CGZBTHD') THEN item.ShuLiangHe ELSE 0 END) hjsl\n";
		// hjdj is net total amount over net total quantity, so the example gives 64 / 12 ≈ 5.33. A
		// negative net quantity still divides and yields a negative unit price.
		sql += "        ,(SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMLYD','CGZBD') THEN item.JinE ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMTLD','CGZBTHD') THEN item.JinE ELSE 0 END)) /";
		// 合计数量为0时单价为NULL，避免除零错误
		sql += "\n         NULLIF(SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMLYD','CGZBD') THEN item.ShuLiangHe ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMTLD','CGZBTHD') THEN item.ShuLiangHe ELSE 0 END), 0) hjdj\n";
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMLYD','CGZBD') THEN item.JinE ELSE 0 END)";
		sql += "\n        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing IN ('BMTLD','CGZBTHD') THEN item.JinE ELSE 0 END) hjje\n";
		// The inner joins drop any line whose goods, type, super type, bill or department row is
		// missing.
		sql += "FROM ShangPingBianDongDan item\n";
		sql += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		// Only these four bill types are counted, so a group appears only if at least one of its
		// bills has one of them.
		sql += "WHERE bill.CangKuYeWuDanLeiXing IN ('CGZBD','CGZBTHD','BMLYD','BMTLD')\n";
		// DATEDIFF by DAY compares calendar dates only, so both bounds are inclusive whatever the
		// time of day. A bill on the end date at 23:59 is still counted.
		sql += String.format("      AND DATEDIFF(DAY,'%s', bill.KuaiPiaoShiJian) >= 0\n", strBegin);
		sql += String.format("      AND DATEDIFF(DAY,bill.KuaiPiaoShiJian, '%s') >= 0\n", strEnd);
		sql += "      AND bill.RefFlag = 'ZC'\n"; // 过滤掉冲红的单据
		// addShopFillterSql appends the shop condition against the bill alias.
		sql += sqlHelper.addShopFillterSql("bill"); // 加入有关店铺
		// 文本条件中的单引号需转义
		if (!isNull(bmName)) {
			sql += String.format("     AND bm.DepartmentName = '%s'\n", bmName.replace("'", "''"));
		}
		// Only one of the goods-text, type and super-type filters is applied, in that order of
		// precedence, while the department filter applies on its own. The goods text matches as a
		// substring, because %% in the format string yields a literal % on each side.
		if (!isNull(wpName)) {
			sql += String.format("     AND g.GoodsName LIKE '%%%s%%'\n", wpName.replace("'", "''"));
		} else if (!isNull(xlName)) {
			sql += String.format("     AND gt.GoodsTypeName = '%s'\n", xlName.replace("'", "''"));
		} else if (!isNull(dlName)) {
			sql += String.format("     AND gst.[Name] = '%s'\n", dlName.replace("'", "''"));
		}


        // Rows whose goods, type or super type has a non-zero YinCan are left out. A NULL flag
        // counts as 0.
        sql +="     AND ISNULL(g.YinCan,0) = 0\n";
        sql +="     AND ISNULL(gt.YinCan,0) = 0\n";
        sql +="     AND ISNULL(gst.YinCan,0) = 0\n";

		// IDs are grouped alongside names, so two departments or goods sharing a name stay as
		// separate rows. Grouping by the IDs also makes the ORDER BY on them valid for an
		// aggregate query.
		sql += "GROUP BY bm.DepartmentName\n";
		sql += "         ,bm.DepartmentID\n";
		switch(cbxTongJiLiDu.getSelectedIndex()){
		case 0:
			sql += "         ,g.GoodsName\n";
			sql += "         ,g.GoodsID\n";
			sql += "         ,gt.GoodsTypeName\n";
			sql += "         ,gt.GoodsTypeID\n";
			sql += "         ,gst.Name\n";
			sql += "         ,gst.ID\n";
			sql += "         ,g.Sdandard\n";
			sql += "         ,item.DanWei\n";

			sql += "ORDER BY bm.DepartmentID ASC\n";
			sql += "         ,g.GoodsID ASC\n";
			sql += "         ,gt.GoodsTypeID ASC\n";
			sql += "         ,gst.ID ASC\n";

			break;
		case 1:
			sql += "         ,gt.GoodsTypeName\n";
			sql += "         ,gt.GoodsTypeID\n";
			sql += "         ,gst.Name\n";
			sql += "         ,gst.ID\n";

			sql += "ORDER BY bm.DepartmentID ASC\n";
			sql += "         ,gt.GoodsTypeID ASC\n";
			sql += "         ,gst.ID ASC\n";
			break;
		case 2:
			sql += "         ,gst.Name\n";
			sql += "         ,gst.ID\n";

			sql += "ORDER BY bm.DepartmentID ASC\n";
			sql += "         ,gst.ID ASC\n";
			break;
		// Index 3 only adds the department ordering. Any higher index leaves the rows unordered.
		case 3:
			sql += "ORDER BY bm.DepartmentID ASC\n";
			break;
		default:
			break;
		}

		// replaceByShiJian runs on the finished text, after the KuaiPiaoShiJian date conditions
		// are in place. That column name matches the one handed to the date chooser in layoutPara.
		sql = replaceByShiJian(sql);

		return sql;
	}

	@Override
	protected String getReportTitle(){
		// This returns the detail title for every grouping level, whereas initParaInfo switches to
		// the summary title for levels other than 0.
		return getMessage("BuMenLingLiaoMingXi.title");
	}
}
