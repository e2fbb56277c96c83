/*
 * Builds a stock summary report for one warehouse or department over a date range, grouped by
 * goods, small category or big category. For each group it shows opening, received, issued and
 * closing quantity, amount and average unit price, then one such triple for each bill type and
 * direction. initColInfo fills shouFaCols with those bill type rows and builds matching columns
 * and header groups. getSqlForDataSource reads the same list to emit one SQL column triple per
 * entry, so shouFaCols must already be filled by initColInfo. The query works back from the
 * current stock table: closing stock is current stock minus movements after the end date, and
 * opening stock is closing minus movements inside the range.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

public class WuPingHuiZong extends JinXiaoCunReportBase {

	@Override
	protected String getReportTitle() {
		return getMessage("WuPingHuiZong.title");
	}

	@Override
	protected void initParaInfo() {
		// The report keeps no paraInfos entries; its filter widgets are placed directly by
		// layoutPara.
		paraInfos.clear();
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// Three rows, separated by addBlankLn: warehouse or department choice with the refresh
		// button; time range and grouping level; category and goods filters.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(rbtnCangKu);
		pb.add(cbCangKu);
		pb.add(rbtnBuMen);
		pb.add(cbBuMen);
		pb.add(rbtnAll);
		pb.add(btnShaXin);
		pb.addBlankLn();
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(labTJLD);
		pb.add(cbxTongJiLiDu);
		pb.addBlankLn();
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(labWPID);
		pb.add(tfWpID);
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		reflashCkOrBm();
		
		// Cleared first so a repeated call rebuilds the list instead of appending duplicates;
		// jiLians below is reset the same way.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(rbtnCangKu, cbCangKu, true));
		parasForWeb.add(new ParaForWeb(rbtnBuMen, cbBuMen, false));
		parasForWeb.add(new ParaForWeb(labTJLD, cbxTongJiLiDu));
		parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false));
		parasForWeb.add(new ParaForWeb(labWP, tfWp));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
	}

	@Override
	protected String getSqlForDataSource() {
		// Read up front because the table and column renames near the end depend on it: department
		// mode swaps every warehouse stock column for its department counterpart.
		boolean isShowBuMen = rbtnBuMen.isSelected();
		StringBuilder sql = new StringBuilder();
		
		// The same index also selects the GROUP BY at the end and the leading columns in
		// initColInfo, so the three switches must list the same fields in the same order.
		switch (cbxTongJiLiDu.getSelectedIndex()) {
			case 0: //以物品为单位统计
				sql.append("SELECT DISTINCT \n");
				sql.append("      g.GoodsID\n");
				sql.append("    , g.GoodsName\n");
				sql.append("    , gt.GoodsTypeName\n");
				sql.append("    , gst.[Name] dlName\n");
				sql.append("    , g.JiBenDanWei\n");
				break;
			case 1: //以小类为单位统计
				sql.append("SELECT DISTINCT \n");
				sql.append("      gt.GoodsTypeName\n");
				sql.append("    , gst.[Name] dlName\n");
				break;
			case 2: //以大类为单位统计
				sql.append("SELECT DISTINCT \n");
				sql.append("      gst.[Name] dlName\n");
				break;
		}
		
		//0.0       期初单价　　　　　　期初数量　　　　　期初金额 
			sql.append("    , CASE WHEN SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.SL END) - SUM(ISNULL(CaoZuo.CaoZhuoSL, 0)) <> 0 \n");
			sql.append("           THEN ( SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.JE END) - SUM(ISNULL(CaoZuo.CaoZhuoJE, 0)) ) \n");
			sql.append("                / ( SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.SL END) - SUM(ISNULL(CaoZuo.CaoZhuoSL, 0)) ) \n");
			sql.append("           ELSE 0 \n");
			sql.append("           END AS QiChuDJ\n");
			sql.append("    , SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.SL END) - SUM(ISNULL(CaoZuo.CaoZhuoSL, 0)) AS QiChuSL\n");
			sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.JE END) - SUM(ISNULL(CaoZuo.CaoZhuoJE, 0)) AS QiChuJE\n");
		//0.1       收入单价　　　　　　收入数量　　　　　收入金额 
			sql.append("    , CASE WHEN SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) <> 0 \n");
			sql.append("           THEN SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END) \n");
			sql.append("                / SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) \n");
			sql.append("           ELSE 0 \n");
			sql.append("           END AS ShouRuDJ\n");
			sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) AS ShouRuSL\n");
			sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END) AS ShouRuJE\n");
		//0.2       发出单价　　　　　　发出数量　　　　　发出金额 
			sql.append("    , CASE WHEN SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) <> 0 \n");
			sql.append("           THEN SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END) \n");
			sql.append("                / SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) \n");
			sql.append("           ELSE 0 \n");
			sql.append("           END AS FaChuDJ\n");
			sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) AS FaChuSL\n");
			sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END) AS FaChuJE\n");
		//0.3       结存单价　　　　　　结存数量　　　　　结存金额 
			sql.append("    , CASE WHEN SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.SL END) <> 0 \n");
			sql.append("           THEN SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.JE END) \n");
			sql.append("                / SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.SL END) \n");
			sql.append("           ELSE 0 \n");
			sql.append("           END AS JieCunDJ \n");
			// JieCun has one row per goods and warehouse, repeated on every CaoZuo row. Only the
			// first CaoZuo row of each goods adds it, so a group of several goods gets their total.
			sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.SL END) AS JieCunSL\n");
			sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.rn, 1) = 1 THEN JieCun.JE END) AS JieCunJE\n");
		//1.*  各票据类型的收发单价　　　　　　收发数量　　　　　收发金额 
			for (int i = 0; i < shouFaCols.size(); i++) {
				Object[] shouFaCol = shouFaCols.get(i);
				String typeNamae = (String) shouFaCol[0];
				Integer inOutFlag = (Integer) shouFaCol[1];
				String name = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(typeNamae), IWD.getInstance());
				if (inOutFlag == 1) {
					name = String.format("%s(%s)", name, "收");
				} else if (inOutFlag == -1) {
					name = String.format("%s(%s)", name, "发");
				}
				
				String str = i + "_shouFa_";
				String pjdj = str + "pjdj";
				String SL = str + "SL";
				String JE = str + "JE";
				
				// Matched against CaoZuo.LX_IO, which joins the bill type and its direction flag;
				// a type T with flag -1 gives T-1. Only bills of that type and direction add to
				// this triple.
				String typtInOut = typeNamae + inOutFlag;
				String strCase = "SUM(CASE WHEN CaoZuo.LX_IO = '%s' THEN ISNULL(%s, 0) ELSE 0 END) ";
				String sqlSL = String.format(strCase, typtInOut, "CaoZuo.CaoZhuoSL" );
				String sqlJE = String.format(strCase, typtInOut, "CaoZuo.CaoZhuoJE" );

				sql.append(String.format("    , CASE WHEN %s <> 0\n", sqlSL));
				sql.append(String.format("           THEN %s \n", sqlJE));
				sql.append(String.format("                / %s \n", sqlSL));
				sql.append("           ELSE 0 \n");
				sql.append(String.format("           END AS '%s'\n", pjdj));
				sql.append(String.format("	, %s AS '%s'\n", sqlSL, SL));
				sql.append(String.format("	, %s AS '%s'\n", sqlJE, JE));
			}
			
			// Outer rows are stock records of the chosen warehouse whose goods, small category and
			// big category have YinCan null or 0. Each record can fan out into several CaoZuo
			// rows, one per bill that touched it in the range, and the SUMs above fold them back
			// together.
			sql.append("FROM ShangPingKuCunQingKuang kc\n");
			sql.append("INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0 \n");
			sql.append("INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 \n");
			sql.append("INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0\n");
			sql.append("LEFT JOIN (\n");
			sql.append("	-- 某日期之间的操作数量\n");
			sql.append("	SELECT DISTINCT\n");
			sql.append("		  CangKuYeWuDan, bill.CangKuYeWuDanLeiXing + CONVERT(CHAR, bill.CkInOutFlag) LX_IO, ShangPingHao, bill.CangKu \n");
			// Receipt and issue columns are added, then multiplied by the direction flag. That
			// flag is replaced further down by a CASE giving 1 when a receipt column is nonzero,
			// -1 when an issue column is, and 0 otherwise. So an issue of 5 becomes -5, and a row
			// with all four columns zero becomes 0.
			sql.append("		, (ISNULL(MAX(CKShouRuSL), 0) + ISNULL(MAX(CKFaChuSL), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL\n");
			sql.append("		, (ISNULL(MAX(CKShouRuJE), 0) + ISNULL(MAX(CKFaChuJE), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE\n");
			// Numbers each goods' bills within one warehouse, so exactly one CaoZuo row per goods
			// and warehouse has rn = 1.
			sql.append("		, ROW_NUMBER() OVER (PARTITION BY ShangPingHao, bill.CangKu ORDER BY CangKuYeWuDan) AS rn\n");
			sql.append("	FROM ShangPingBianDongDan item\n");
			sql.append("	INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan\n");
			sql.append("	WHERE bill.ShiFouGuoZhang = 'YGZ'\n");
			sql.append("	    AND bill.CangKu IN (%s)\n");
			// Whole-day comparison, inclusive at both ends: a bill posted at any time on the begin
			// or end date is counted.
			sql.append("		AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) >= 0\n");
			sql.append("		AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) <= 0\n");
			// Applied in both subqueries so the in-range movements and the later movements that
			// derive closing stock come from the same set of bills.
			if(cbxNoHongDan.isSelected()) {
				sql.append("		AND bill.RefFlag = 'ZC'\n");
			}
			sql.append("	GROUP BY CangKuYeWuDan, bill.CangKuYeWuDanLeiXing, ShangPingHao, bill.CangKu \n");
			sql.append("	--END\n");
			sql.append(") AS CaoZuo ON CaoZuo.ShangPingHao = g.GoodsID AND CaoZuo.CangKu = kc.CangKu \n");
			sql.append("LEFT JOIN (\n");
			sql.append("	-- 某日期物品库存\n");
			// Closing stock per goods and warehouse is current quantity, and quantity times price,
			// minus every movement dated after the end date. Example: 100 on hand with +20 posted
			// later gives 80 at the end date. MAX keeps the stock values single while the join
			// repeats them once per later bill.
			sql.append("	SELECT g.GoodsID, kc.CangKu \n");
			sql.append("		, SUM(ISNULL(item.CaoZhuoSL, 0)) AS CaoZhuoSL\n");
			sql.append("		, SUM(ISNULL(item.CaoZhuoJE, 0)) AS CaoZhuoJE\n");
			sql.append("		, MAX(kc.Shuliang) Shuliang\n");
			sql.append("		, MAX(kc.JiaGe) JiaGe\n");
			sql.append("		, MAX(kc.Shuliang * kc.JiaGe) JinE\n");
			sql.append("		, MAX(kc.Shuliang) - SUM(ISNULL(item.CaoZhuoSL, 0)) SL\n");
			sql.append("		, MAX(kc.Shuliang * kc.JiaGe) - SUM(ISNULL(item.CaoZhuoJE, 0)) JE\n");
			sql.append("	FROM ShangPingKuCunQingKuang kc\n");
			sql.append("	INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0\n");
			sql.append("	LEFT JOIN ( \n");
			sql.append("		-- 某日期之后的操作数量\n");
			sql.append("		SELECT DISTINCT \n");
			sql.append("			  CangKuYeWuDan, bill.CangKuYeWuDanLeiXing + CONVERT(CHAR, bill.CkInOutFlag) LX_IO, ShangPingHao, bill.CangKu \n");
			sql.append("			, (ISNULL(MAX(CKShouRuSL), 0) + ISNULL(MAX(CKFaChuSL), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL \n");
			sql.append("			, (ISNULL(MAX(CKShouRuJE), 0) + ISNULL(MAX(CKFaChuJE), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE \n");
			sql.append("		FROM ShangPingBianDongDan item\n");
			sql.append("		INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan \n");
			sql.append("		WHERE bill.ShiFouGuoZhang = 'YGZ'\n");
			sql.append("			AND bill.CangKu IN (%s)\n");
			// Strictly after the end date's day, so no bill counted in CaoZuo is also subtracted
			// here.
			sql.append("			AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) > 0\n");
			if(cbxNoHongDan.isSelected()) {
				sql.append("			AND bill.RefFlag = 'ZC'\n");
			}
			sql.append("		GROUP BY CangKuYeWuDan, bill.CangKuYeWuDanLeiXing, ShangPingHao, bill.CangKu \n");
			sql.append("		--END\n");
			sql.append("		) AS item ON item.ShangPingHao = g.GoodsID AND item.CangKu = kc.CangKu \n");
			sql.append("	WHERE kc.CangKu IN (%s)\n");
			sql.append("	GROUP BY g.GoodsID, kc.CangKu \n");
			sql.append("	--END \n");
			sql.append("	) AS JieCun ON JieCun.GoodsID = g.GoodsID AND JieCun.CangKu = kc.CangKu \n");
			sql.append("WHERE kc.CangKu IN (%s) \n");
		
			String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
			String endDate = sdfDate.format(paraJieShuShiJian.getValue());
			// Holds the PID looked up from the warehouse or department map. In department mode the
			// same value ends up in IN lists that compare against BuMen after the renames.
			Integer kcPID = 1;
			if (rbtnCangKu.isSelected()) {
				kcPID = warehouse.get(cbCangKu.getSelectedItem());
			} else {
				kcPID = department.get(cbBuMen.getSelectedItem());
			}
			String sqlStr = sql.toString();
			// The seven placeholders are filled in text order: warehouse, begin and end for
			// CaoZuo; warehouse, end and warehouse for JieCun; warehouse for the outer WHERE. This
			// runs before user filter text is appended, so a % typed into a filter is never read
			// as a format code.
			sqlStr = String.format(sqlStr, kcPID
					, beginDate, endDate
					, kcPID, endDate, kcPID
					, kcPID );
			
			// The direction flag is derived from which quantity or amount column is nonzero. This
			// replacement runs before the department renames so the CK column names inside the
			// CASE are renamed too.
			StringBuilder strCkInOutFlag = new StringBuilder();
			strCkInOutFlag.append("(CASE ");
			strCkInOutFlag.append("WHEN MAX(CKShouRuSL) <> 0 THEN 1 ");
			strCkInOutFlag.append("WHEN MAX(CKFaChuSL) <> 0 THEN -1 ");
			strCkInOutFlag.append("WHEN MAX(CKShouRuJE) <> 0 THEN 1 ");
			strCkInOutFlag.append("WHEN MAX(CKFaChuJE) <> 0 THEN -1 ");
			strCkInOutFlag.append("ELSE 0 END ");
			strCkInOutFlag.append(")");
			sqlStr = sqlStr.replace("bill.CkInOutFlag", strCkInOutFlag.toString());
			
			if(isShowBuMen) {
				sqlStr = sqlStr.replace("ShangPingKuCunQingKuang", "ShangPingBuMenQingKuang");
				// The trailing space limits the match to the bare CangKu column, so
				// bill.CangKuYeWuDanLeiXing is left untouched.
				sqlStr = sqlStr.replace(".CangKu ", ".BuMen ");
				sqlStr = sqlStr.replace("CkInOutFlag", "BmInOutFlag");
				sqlStr = sqlStr.replace("CKQiChuSL", "BMQiChuSL");
				sqlStr = sqlStr.replace("CKQiChuJE", "BMQiChuJE");
				sqlStr = sqlStr.replace("CKShouRuSL", "BMShouRuSL");
				sqlStr = sqlStr.replace("CKShouRuJE", "BMShouRuJE");
				sqlStr = sqlStr.replace("CKFaChuSL", "BMFaChuSL");
				sqlStr = sqlStr.replace("CKFaChuJE", "BMFaChuJE");
				sqlStr = sqlStr.replace("CKJieCunSL", "BMJieCunSL");
				sqlStr = sqlStr.replace("CKJieCunJE", "BMJieCunJE");
			}
			sql = new StringBuilder(sqlStr);
			
			// Only the first value that isNull rejects is used, tested in the order goods ID,
			// goods name, small category, big category; the rest are ignored. ID and name match as
			// substrings, categories match exactly.
			String goodsID = tfWpID.getText();
			String wpmc = tfWp.getText();
			String xlmc = (String)cbXiaoLei.getSelectedItem();
			String dlmc = (String)cbDaLei.getSelectedItem();
			
			// 单引号转义，防止拼接进 SQL 的过滤条件被截断
			if (!isNull(goodsID)) {
				sql.append(String.format("AND g.GoodsID LIKE '%%%s%%' \n", goodsID.replace("'", "''") ));
			} else if (!isNull(wpmc)) {
				sql.append(String.format("AND g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''") ));
			} else if (!isNull(xlmc)) {
				sql.append(String.format("AND gt.GoodsTypeName = '%s' \n", xlmc.replace("'", "''") ));
			} else if (!isNull(dlmc)) {
				sql.append(String.format("AND gst.[Name] = '%s' \n", dlmc.replace("'", "''") ));
			}
			
			
			switch (cbxTongJiLiDu.getSelectedIndex()) {
				case 0: //以物品为单位统计
					sql.append("GROUP BY\n");
					sql.append("      g.GoodsID \n");
					sql.append("    , g.GoodsName \n");
					sql.append("    , gt.GoodsTypeName \n");
					sql.append("    , gst.[Name] \n");
					sql.append("    , g.JiBenDanWei \n");
					sql.append("ORDER BY g.GoodsID\n");
					break;
				case 1: //以小类为单位统计
					sql.append("GROUP BY\n");
					sql.append("      gt.GoodsTypeName \n");
					sql.append("    , gst.[Name] \n");
					sql.append("ORDER BY gt.GoodsTypeName\n");
					break;
				case 2: //以大类为单位统计
					sql.append("GROUP BY\n");
					sql.append("      gst.[Name] \n");
					sql.append("ORDER BY gst.[Name]\n");
					break;
			}
			return replaceByShiJian(sql.toString());
	}

	/**
	 * Bill type and direction pairs read from getShouFaColSql. initColInfo fills it and
	 * getSqlForDataSource reads it, relying on it being non-null and in the same order.
	 */
	List<Object[]> shouFaCols = null;
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// After the fixed 70-wide name column, the remaining space is split into 19 equal parts,
		// and lastWidth is whatever is left after 18 of them. With a total of 1000: width = 930 /
		// 19 = 48 and lastWidth = 930 - 864 = 66.
		int width = (A4_LAN_COL_WIDTH - 70) / 19;
		int lastWidth = A4_LAN_COL_WIDTH - 70 - width * 18;

		switch (cbxTongJiLiDu.getSelectedIndex()) {
		case 0: //以物品为单位统计
			colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
			colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), 70, String.class));
			colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width + 5, String.class));
			colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 5, String.class));
			colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width - 10, String.class));
			break;
		case 1: //以小类为单位统计
			colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width + 5, String.class));
			colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 5, String.class));
			break;
		case 2: //以大类为单位统计
			colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 5, String.class));
			break;
		}
		// The four fixed triples follow the grouping columns in the same order the SQL selects
		// them: opening, received, issued, closing.
		colsTmp.add(new ColInfo("qcpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("qcSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("qcJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("rkpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("rkSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("rkJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("ckpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("ckSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("ckJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("xypjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("xySL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("xyJE", getMessage("KuCunChaXun.jinE"), lastWidth, BigDecimal.class));
		
		// Re-queried on every call and kept in the field, where getSqlForDataSource picks it up to
		// generate the matching SQL columns.
		shouFaCols = executeSqlRetList(getShouFaColSql());
		
		for (int i = 0; i < shouFaCols.size(); i++) {
			Object[] shouFaCol = shouFaCols.get(i);
			String typeNamae = (String) shouFaCol[0];
			typeNamae = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(typeNamae), IWD.getInstance());
			
			String str = i + "_shouFa_";
			colsTmp.add(new ColInfo(str + "pjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
			colsTmp.add(new ColInfo(str + "SL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
			colsTmp.add(new ColInfo(str + "JE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));
		}
		
		// Header groups are rebuilt only when modInnerPara is true. Each group maps a heading to
		// the names of the three columns beneath it.
		if (modInnerPara) {
			combinColInfo.clear();
			
			Set<String> set = new HashSet<String>();
			set.add("qcpjdj" );
			set.add("qcSL" );
			set.add("qcJE" );
			combinColInfo.put(getMessage("KuCunChaXun.qiChu"), set);
			
			for (int i = 0; i < shouFaCols.size(); i++) {
				Object[] shouFaCol = shouFaCols.get(i);
				String typeNamae = (String) shouFaCol[0];
				Integer inOutFlag = (Integer) shouFaCol[1];
				String name = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(typeNamae), IWD.getInstance());
				// A flag of 1 appends 收 and -1 appends 发 to the heading; any other flag leaves the
				// bare type name.
				if (inOutFlag == 1) {
					name = String.format("%s(%s)", name, "收");
				} else if (inOutFlag == -1) {
					name = String.format("%s(%s)", name, "发");
				}
				
				String str = i + "_shouFa_";
				set = new HashSet<String>();
				set.add(str + "pjdj" );
				set.add(str + "SL" );
				set.add(str + "JE" );
				combinColInfo.put(name, set);
			}
			
			set = new HashSet<String>();
			set.add("rkpjdj" );
			set.add("rkSL" );
			set.add("rkJE" );
			combinColInfo.put(getMessage("KuCunChaXun.ruKu"), set);
			
			set = new HashSet<String>();
			set.add("ckpjdj" );
			set.add("ckSL" );
			set.add("ckJE" );
			combinColInfo.put(getMessage("KuCunChaXun.chuKu"), set);
			
			set = new HashSet<String>();
			set.add("xypjdj" );
			set.add("xySL" );
			set.add("xyJE" );
			combinColInfo.put(getMessage("KuCunChaXun.xianYou"), set);
		}
		return colsTmp;
	}
}
