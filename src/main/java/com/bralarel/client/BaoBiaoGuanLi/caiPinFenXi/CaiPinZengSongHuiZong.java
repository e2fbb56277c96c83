/*
 * Builds a summary report of dish rows flagged ZengSong = 1 by reusing the sales summary report it
 * extends and replacing its columns, parameters, title, file name and query. The cbxTongJiFangShi
 * selection picks the path. At index 0, getSqlForDataSource returns getSqlByJiFei, whose twelve
 * select expressions line up in order with the twelve columns from initColInfoByJiFei, and
 * convertData passes those rows through unchanged. Any other index falls back to the inherited
 * getSqlByJiLiang and convertData. The query is assembled from the filter controls inherited from
 * the parent each time it is requested.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * 菜品赠送汇总表
 */
public class CaiPinZengSongHuiZong extends CaiPinXiaoShouHuiZong {

	@Override
	public String getQXKey() {
		// Same permission key as the single-item discount report, so both reports are governed by
		// one right.
		return "caiPingFenXi";
	}

	@Override
	protected void createInnerPara() {
		super.createInnerPara();
		// Relabels the inherited person field, because getSqlByJiFei matches its text against
		// xfcp.ZengSongRen.
		labDianCaiRen.setText(getMessage("DianCaiJiLuHuiZong.ZengCaiRen"));
	}

	@Override
	protected List<ColInfo> initColInfoByJiFei(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Three fixed columns (100 + 60 + 60) are taken off before the integer division; with a
		// width of 800 this gives 580 / 12 = 48.
		int comWidth = (A4_LAN_COL_WIDTH - 100 - 60 - 60) / 12;
		// An empty display name here is filled in by the loop below from the message bundle.
		colsTmp.add(new ColInfo("caiHao", "", comWidth, String.class));
		colsTmp.add(new ColInfo("caiMing", "", 100, String.class));
		colsTmp.add(new ColInfo("cpxl", getMessage("CaiPinXiaoShouHuiZong.cpxl"), 60, String.class));
		colsTmp.add(new ColInfo("cpdl", getMessage("CaiPinXiaoShouHuiZong.cpdl"), 60, String.class));
		colsTmp.add(new ColInfo("zengCaiShuLiang", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("danWei", "", comWidth, String.class));
		colsTmp.add(new ColInfo("danJia", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
		// The subtotal column takes what is left after eight shares, which also absorbs the
		// truncation. E.g. 800-220-384 = 196.
		colsTmp.add(new ColInfo("xiaoJi", "", A4_LAN_COL_WIDTH - 100 - 60 - 60 - comWidth * 8, BigDecimal.class));

		// Only columns left blank get a name, from the key CaiPinXiaoShouMingXi.<name>, for
		// example CaiPinXiaoShouMingXi.danJia; cpxl and cpdl keep their own captions. dspName must
		// not be null, or equals throws.
		for (ColInfo c : colsTmp) {
			if (!c.dspName.equals("")) {
				continue;
			}
			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		return colsTmp;
	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// The per-fee rows are the gift columns above, not the sales summary's that its totals read.
		return cbxTongJiFangShi.getSelectedIndex() == 0 ? data : super.convertData(data);
	}

	@Override
	protected void initParaInfo() {
		// Drops any parameters the parent registered; tongJiRiQi is the one the title's
		// $P{tongJiRiQi} expression reads.
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("CaiPinZengSongHuiZong.title"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected String getReportSaveName() {
		// The name is title_start_end, and every "-" is then removed, including any inside the
		// title or the formatted dates.
		return String.format("%s_%s_%s", getMessage("CaiPinZengSongHuiZong.title"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		// Index 0 builds the grouped fee query; every other index uses the parent's query.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return getSqlByJiFei();
		} else {
			return getSqlByJiLiang();
		}
	}

	/**
	 * Left empty, so this report adds nothing to the viewer toolbar.
	 */
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {

	}

	/**
	 * Returns one row per dish ID, name, small and large category and unit, with amounts summed
	 * over matching rows only.
	 */
	protected String getSqlByJiFei() {
		String sql = "";

		sql += "SELECT xiaFeiCaiPingID, \n";
		sql += "	xiaFeiCaiPingName ,\n";
		sql += "	xiaoLei,\n";
		sql += "	daLei, \n";
		// 赠送数量
		sql += "	SUM(CASE WHEN xfcp.ZengSong = 1 THEN xiaoFeiShuLiang ELSE 0 END) zssl,\n";
		sql += "	DanWei,\n";
		// Average unit price is total food fee over total quantity, with 0 when the quantity sums
		// to zero; e.g. 60 / 3 = 20.
		sql += "	CASE WHEN SUM(xiaoFeiShuLiang ) <> 0 THEN (SUM(shiPinFei) / SUM(xiaoFeiShuLiang )) ELSE 0 END jiaGe,\n";
		sql += "	SUM(xfcp.shiPinFei) spf,\n";
		sql += "	SUM(xfcp.jiaGongFei) jgf,\n";
		// A bill with a positive MianDiaoFuWuFei contributes no service fee, and a null value
		// counts as 0.
		sql += "	SUM(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf,\n";
		sql += "	SUM(xfcp.shiPinZheKuoE+xfcp.jiaGongZheKuoE) zke,\n";
		// Subtotal is food fee + processing fee + service fee (unless waived) - both discounts,
		// e.g. 50 + 10 + 5 - 8 = 57.
		sql += "	SUM(xfcp.shiPinFei + xfcp.jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE ) xj\n";

		String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("     ", null);

		// The source is the derived table expression from ReportSummary, aliased xfcp for the rest
		// of the query.
		sql += String.format("FROM %s xfcp\n", xfcpTable);

		// The inner join drops dish rows that have no matching bill.
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID \n";

		// Left joins keep bills that have no table or table type.
		sql += "LEFT JOIN ZuoTai zt ON xfd.TaiHao = zt.ZuoTaiID\n";
		sql += "LEFT JOIN ZuoTaiLeiXing ztlx ON zt.LeiXing = ztlx.PID\n";
		// Restricts to bills whose MaiDanZhuangTai is 'YJZ', within the date window built from
		// business date and checkout time.
		sql += String.format("WHERE %s AND MaiDanZhuangTai = 'YJZ'\n",
				getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));

		sql += getShiJianDuanSql("KaiTaiShiJian");
		sql += sqlHelper.addShopFillterSql("xfd");
		String ztlxName = (String) cbxZhuoTaiLeiXing.getSelectedItem();
		if (!isNull(ztlxName)) {
			// Single quotes are doubled so the typed value stays inside the SQL string literal.
			sql += String.format("      AND ISNULL(ztlx.ZuoTaiLeiXingName,'') = '%s'\n", ztlxName.replace("'", "''"));
		}

		// Hidden bills are excluded unless isShowRealBill is on.
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		if (!isNull(tfDianCaiRen.getText())) {
			sql += String.format("AND xfcp.ZengSongRen = '%s'\n", tfDianCaiRen.getText().replace("'", "''"));
		}

		// With this filter every row is flagged, so the CASE in zssl adds the same total as a
		// plain sum.
		sql += "AND xfcp.ZengSong = 1\n";

		sql += getGuoLvHql();

		sql += "GROUP BY xiaFeiCaiPingID, xiaFeiCaiPingName ,xiaoLei,daLei,DanWei\n";

		String strOrderType = "ASC";
		// Only index 2 switches to descending; indexes 0 and 1 stay ascending.
		if (cbxOrderType.getSelectedIndex() == 2) {
			strOrderType = "DESC";
		}
		if (cbxOrderField.getSelectedIndex() == 1) {
			// Sorts by quantity scaled by DanWeiBiLv, treating a null or zero ratio as 1; e.g. 3
			// units at ratio 0.5 count as 1.5.
			sql += String.format("ORDER BY SUM(xiaoFeiShuLiang * CASE WHEN ISNULL(DanWeiBiLv,1) = 0 THEN 1 ELSE ISNULL(DanWeiBiLv,1) END) %s\n", strOrderType);
		} else if (cbxOrderField.getSelectedIndex() == 2) {
			sql += String
					.format("ORDER BY SUM(xfcp.shiPinFei + xfcp.jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - xfcp.shiPinZheKuoE-xfcp.jiaGongZheKuoE ) %s\n",
							strOrderType);
		} else {
			// The default order is by dish ID ascending and ignores the chosen direction.
			sql += "ORDER BY xiaFeiCaiPingID ASC\n";
		}
		return sql;
	}
}
