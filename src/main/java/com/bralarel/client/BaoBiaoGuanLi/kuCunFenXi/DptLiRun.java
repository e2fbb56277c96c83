/*
 * Builds a per-department profit report for one chosen day, giving each department one row for
 * that day and one row summed from the start of the enclosing account period up to that day.
 * reflash first loads the account periods into accountPeriod; getFilter later scans that list to
 * find the period start that getSqlForDataSource uses as the lower bound of the cumulative half of
 * the query. The query returns ten columns per row in the same order as initColInfo, and
 * convertData then turns the last one, the profit rate, into percentage text. The report parameter
 * tongJiRiQi is declared in initParaInfo, filled in getParaInReoprt and printed in the title set
 * up by initTitleInfo.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * 部门利润表
 */
public class DptLiRun extends DynamicReportBase {
	// 总账期
	private List<Object[]> accountPeriod;

	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}

	/**
	 * 刷新，SQL获取数据
	 */
	@Override
	public void reflash() {
		String sql = "";
		// Style 112 renders each period boundary as yyyymmdd digits, the form getFilter parses
		// with Integer.valueOf; an end date stored as NULL stays null and is treated as a period
		// with no upper bound.
		sql += " SELECT CONVERT(varchar(100), StartDate, 112) kssj   " + "\n";
		sql += " 		, CONVERT(varchar(100), EndDate, 112) jssj " + "\n";
		sql += " 		, Balanced " + "\n";
		sql += " 				      FROM St_AccountPeriod " + "\n";
		// Ascending start order matters: getFilter returns the first period that covers the chosen
		// day, so when periods overlap the earliest-starting one wins.
		sql += " 					ORDER BY StartDate ASC " + "\n";
		accountPeriod = executeSqlRetList(sql);

		// The periods are loaded before the base refresh because getFilter iterates accountPeriod
		// with no null check, so the list has to be filled before getSqlForDataSource is called.
		super.reflash();
	}

	/**
	 * 子类创建自己的参数面板
	 */
	@Override
	protected void layoutPara(JPanel panel) {
		// 开始时间
		paraKaiShiShiJian.setEnabled(true);
		// 日期
		JLabel riQi = new JLabel(getMessage("PiaoJuLeiXing.rq"));
		riQi.setHorizontalAlignment(JLabel.RIGHT);
		this.fixSize(riQi, ParaForInputBase.fixSizeForLable);
		// 布局
		PanelBuilder pb = new PanelBuilder();
		// One row holds the right-aligned date label, the date picker whose value drives every
		// date filter in the query, and the refresh button; the trailing glue keeps them packed to
		// the left.
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(riQi);
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);
	}

	/**
	 * 报表头部打印参数
	 */
	@Override
	protected Map<String, Object> getParaInReoprt() {
		Map<String, Object> paras = new HashMap<String, Object>();
		// 开始时间
		String strKssj = sdfDate.format(paraKaiShiShiJian.getValue());
		// The key tongJiRiQi must match the parameter declared in initParaInfo and the
		// $P{tongJiRiQi} expression in the title, or the date line prints nothing.
		String tips = getMessageSource().getMessage("PiaoJuLeiXing.tjrq",
				new String[] { strKssj });
		paras.put("tongJiRiQi", tips);

		return paras;
	}

	/**
	 * 初始化参数信息
	 */
	@Override
	protected void initParaInfo() {
		// Cleared first so that a repeated call does not append the same parameters twice.
		paraInfos.clear();
		// 标题
		paraInfos.add(new ParaInfo("title", String.class));
		// 统计日期
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	/**
	 * TITLE
	 */
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("DptLiRun.reportTitle"), 14 });
		// $P{...} is JasperReports parameter syntax, so this title line prints the text
		// getParaInReoprt stores under tongJiRiQi.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	/**
	 * 获取报表保存名
	 */
	@Override
	protected String getReportSaveName() {
		// 统计日期作为文件保存名的一部分
		String tips = sdfDate.format(paraKaiShiShiJian.getValue());

		// Joining the title and the chosen day with an underscore gives exports for different days
		// different names.
		return getMessage("DptLiRun.reportTitle")
				+ "_" + tips;
	}

	/**
	 * 初始化列标题
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<DynamicReportBase.ColInfo>();
		// Nine columns take a tenth of A4_PAR_COL_WIDTH each, and the rate column takes what is
		// left, so no width is lost to integer division: a total of 555 gives nine columns of 55
		// and a last one of 60.
		int width = A4_PAR_COL_WIDTH / 10;

		colsTmp.clear();
		// 部门
		colsTmp.add(new ColInfo("bm", getMessage("DptLiRun.bm"), width,
				String.class));
		// 日计期计
		colsTmp.add(new ColInfo("ji", getMessage("XiaoJi"), width,
				String.class));
		// 营业收入
		colsTmp.add(new ColInfo("yysr", getMessage("DptLiRun.yysr"), width,
				BigDecimal.class));
		// 补正
		colsTmp.add(new ColInfo("bz", getMessage("DptLiRun.bz"), width,
				BigDecimal.class));
		// 其他收入
		colsTmp.add(new ColInfo("qtsr", getMessage("DptLiRun.qtsr"), width,
				BigDecimal.class));
		// 营运成本
		colsTmp.add(new ColInfo("ylcb", getMessage("DptLiRun.ylcb"), width,
				BigDecimal.class));
		// 物流成本
		colsTmp.add(new ColInfo("wlcb", getMessage("DptLiRun.wlcb"), width,
				BigDecimal.class));
		// 其他支出
		colsTmp.add(new ColInfo("qtzc", getMessage("DptLiRun.qtzc"), width,
				BigDecimal.class));
		// 利润
		colsTmp.add(new ColInfo("lr", getMessage("DptLiRun.lr"), width,
				BigDecimal.class));
		// 利润率
		colsTmp.add(new ColInfo("lrl", getMessage("DptLiRun.lrl"),
				A4_PAR_COL_WIDTH - width * 9, String.class));

		// The order must follow the query's select list (dptName, rz, sr, bz, qtsr, yl, wl, qtzc,
		// lr, lrl); the rate column is typed String because convertData replaces the value at
		// index 9 with formatted text.
		return colsTmp;
	}

	/**
	 * 得到数据用的SQL语句
	 */
	@Override
	protected String getSqlForDataSource() {
		/** 日期期间 */
		final Object[] value = getFilter((Timestamp) paraKaiShiShiJian
				.getValue());

		// Two SELECTs joined by UNION ALL: the first covers only the chosen day, the second covers
		// value[0] through value[1], that is, the period start through the chosen day. Both start
		// from Department and use LEFT JOINs, so every department gets both rows even with no
		// sales or stock movements, and its sums then come out as 0.
		String sql = "";
		sql += "SELECT bm.DepartmentName dptName " + "\n";
		// 日计
		sql += "       , '日计' rz " + "\n";
		// 营业收入
		sql += "       , SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) sr "
				+ " \n";
		// 补正
		sql += "       , 0 bz " + "\n";
		// 其他收入
		sql += "       , 0 qtsr " + "\n";
		// 营运成本
		sql += "       , ISNULL(bmhy.yl, 0) yl " + "\n";
		// 物流成本
		sql += "       , ISNULL(bmhy.wl, 0) wl " + "\n";
		// 其他支出
		sql += "       , 0 qtzc " + "\n";
		// 利润
		sql += "       , SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) + 0 - ISNULL(bmhy.yl, 0) - ISNULL(bmhy.wl, 0) lr "
				+ "\n";
		// 利润率
		sql += "       , CASE WHEN ISNULL(SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)), 0) = 0 "
				+ " \n";
		// When revenue is 0, this branch is taken instead of dividing by it, so the query never
		// divides by zero. The rate is then 0.
		sql += "  	          THEN 0 "
				+ " \n";
		// The rate is profit over revenue as a fraction: revenue 1000, operating cost 300 and
		// logistics cost 100 give lr 600 and lrl 0.6.
		sql += "  	          ELSE ( SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) + 0 - ISNULL(bmhy.yl, 0) - ISNULL(bmhy.wl, 0) ) "
				+ "\n";
		sql += "                   / ( SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) ) "
				+ "\n";
		sql += "  	          END lrl " + "\n";
		sql += "      FROM Department bm " + "\n";
		// 菜品
		sql += "      LEFT JOIN (SELECT xfcp.BuMen " + "\n";
		sql += "                       ,SUM(xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) sl "
				+ "\n";
		sql += "                       ,SUM(ISNULL(xfcp.ShiPinFei, 0)) je "
				+ "\n";
		// 当日消费的菜品分摊
		String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx(
				"                      ", null);
		// The dish source is the table expression returned by ReportSummary.getXiaoFeiCaiPingEx,
		// placed as the FROM item; the same string is reused in the cumulative half.
		sql += String.format("                 FROM %s xfcp \n", xfcpTable);
		sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID "
				+ "\n";
		// 非增送
		sql += "                 WHERE xfcp.ZengSong <> 1 " + "\n";
		// 已经结帐
		sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' " + "\n";
		// 排除LJZ结帐方式的帐单
		sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' " + "\n";
		// 当日
		sql += String.format(
				"                       AND DATEDIFF(DAY,'%s' ,xfd.YingYeRiQi) = 0 \n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		// DATEDIFF(DAY, chosen, YingYeRiQi) = 0 keeps bills whose business day is the chosen
		// calendar day, whatever their time part. Hidden bills are dropped unless isShowRealBill()
		// is true, and the same switch is applied to each sales subquery so both revenue parts
		// count the same bills.
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0" + "\n";
		}
		// Revenue is matched to departments by name, while the cost subquery below is matched by
		// department PID.
		sql += "                 GROUP BY xfcp.BuMen) AS cp ON cp.BuMen = bm.DepartmentName"
				+ " \n";
		// 加工费
		sql += "      LEFT JOIN (SELECT zfsf.BuMen " + "\n";
		sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei, 0)) je "
				+ "\n";
		// Processing fees read XiaoFeiCaiPingEx directly rather than the substituted dish source,
		// and they are grouped by the department on the ZuoFaInShiFaEx row. Dishes with no such
		// row group under NULL, which joins to no department.
		sql += "                 FROM XiaoFeiCaiPingEx xfcp " + "\n";
		sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID "
				+ "\n";
		sql += "                 LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID "
				+ "\n";
		sql += "                 LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = sf.PID "
				+ "\n";
		// 非增送
		sql += "                 WHERE xfcp.ZengSong <> 1 " + "\n";
		// 已经结帐
		sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' " + "\n";
		// 排除LJZ结帐方式的帐单
		sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' " + "\n";
		// 当日
		sql += String.format(
				"                       AND DATEDIFF(DAY,'%s' ,xfd.YingYeRiQi) = 0 \n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		// 是否显示Hide的帐单
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0" + "\n";
		}
		sql += "                 GROUP BY zfsf.BuMen) AS jgf ON jgf.BuMen = bm.DepartmentName"
				+ " \n";
		// 日计-营运成本
		sql += "      LEFT JOIN (SELECT  ckywd.BuMen hybm " + "\n";
		// Stock lines are split by Goods.Grp: 'Cost_' feeds yl, 'NonCost' feeds wl, and any other
		// group adds 0. A BMHLD document adds its amount and the only other admitted type, YKD,
		// subtracts it, so BMHLD 500 and YKD 120 of Cost_ goods give yl 380.
		sql += "                        ,SUM(CASE WHEN goods.Grp = 'Cost_' "
				+ "\n";
		sql += "                                  THEN  CASE WHEN ckywd.CangKuYeWuDanLeiXing = 'BMHLD' "
				+ "\n";
		sql += "                                             THEN  ISNULL(spbdd.JinE, 0) "
				+ "\n";
		sql += "                                             ELSE -1 * ISNULL(spbdd.JinE, 0) "
				+ "\n";
		sql += "                                             END " + "\n";
		sql += "                                  ELSE 0 " + "\n";
		sql += "                                  END) yl " + "\n";
		// 日计-物流成本
		sql += "                        ,SUM(CASE WHEN goods.Grp = 'NonCost' "
				+ "\n";
		sql += "                                  THEN  CASE WHEN ckywd.CangKuYeWuDanLeiXing = 'BMHLD' "
				+ "\n";
		sql += "                                             THEN  ISNULL(spbdd.JinE, 0) "
				+ "\n";
		sql += "                                             ELSE -1 * ISNULL(spbdd.JinE, 0) "
				+ "\n";
		sql += "                                             END " + "\n";
		sql += "                                  ELSE 0 " + "\n";
		sql += "                                  END) wl " + "\n";
		sql += "                FROM CangKuYeWuDan ckywd " + "\n";
		sql += "                INNER JOIN ShangPingBianDongDan spbdd ON spbdd.CangKuYeWuDan = ckywd.PID "
				+ "\n";
		sql += "                INNER JOIN Goods goods ON goods.GoodsID = spbdd.ShangPingHao "
				+ "\n";
		// 非红冲
		sql += "		WHERE ckywd.RefFlag = 'ZC' " + "\n";
		sql += "                      AND ckywd.CangKuYeWuDanLeiXing IN ('BMHLD','YKD') "
				+ "\n";
		// 当日
		sql += String
				.format(
						"                      AND DATEDIFF(DAY, ckywd.KuaiPiaoShiJian, '%s') = 0 \n",
						sdfDate.format(paraKaiShiShiJian.getValue()));
		// Costs are dated by KuaiPiaoShiJian instead of the bill business day and are joined on
		// department PID.
		sql += "                GROUP BY ckywd.BuMen) bmhy ON bmhy.hybm = bm.PID"
				+ " \n";

		// yl and wl are not aggregates in the outer select, so they have to appear in GROUP BY;
		// bmhy has one row per department, so this adds no extra rows.
		sql += "      GROUP BY bm.DepartmentName " + "\n";
		sql += "             , bmhy.yl " + "\n";
		sql += "  	         , bmhy.wl " + "\n";
		// UNION ALL keeps both rows for each department without any duplicate check.
		sql += "UNION ALL " + "\n";
		sql += "SELECT bm.DepartmentName dptName " + " \n";
		// 期间累计
		sql += "       , '期间累计' rz " + "\n";
		// 营业收入
		sql += "       , SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) sr "
				+ "\n";
		// 补正
		sql += "       , 0 bz " + "\n";
		// 其他收入
		sql += "       , 0 qtsr " + "\n";
		// 营运成本
		sql += "       , ISNULL(bmhy.yl, 0) yl " + "\n";
		// 物流成本
		sql += "       , ISNULL(bmhy.wl, 0) wl " + "\n";
		// 其他支出
		sql += "       , 0 qtzc " + "\n";
		// 利润
		sql += "       , SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) + 0 - ISNULL(bmhy.yl, 0) - ISNULL(bmhy.wl, 0) lr "
				+ "\n";
		// 利润率
		sql += "       , CASE WHEN ISNULL(SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)), 0) = 0  "
				+ " \n";
		sql += "  	      THEN 0 "
				+ " \n";
		sql += "  	      ELSE ( SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) + 0 - ISNULL(bmhy.yl, 0) - ISNULL(bmhy.wl, 0) ) "
				+ "\n";
		sql += "                   / ( SUM(ISNULL(cp.je,0)) + SUM(ISNULL(jgf.je,0)) ) "
				+ "\n";
		sql += "  	      END lrl " + " \n";
		sql += "      FROM Department bm " + "\n";
		// 菜品
		sql += "      LEFT JOIN (SELECT xfcp.BuMen " + "\n";
		sql += "                       ,SUM(xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) sl "
				+ "\n";
		sql += "                       ,SUM(ISNULL(xfcp.ShiPinFei, 0)) je "
				+ "\n";
		// 消费的菜品分摊
		sql += String.format("                 FROM %s xfcp \n", xfcpTable);
		sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID "
				+ "\n";
		// 非增送
		sql += "                 WHERE xfcp.ZengSong <> 1 " + "\n";
		// 已经结帐
		sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' " + "\n";
		// 排除LJZ结帐方式的帐单
		sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' " + "\n";
		// 期间
		sql += String.format(
				"                       AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi ) >= 0  \n",
				value[0]);
		// Together the two DATEDIFF tests make the range inclusive at both ends: business day on
		// or after value[0] and on or before value[1]. The values are yyyymmdd strings placed as
		// quoted literals, and the same pair bounds the fee and cost subqueries below.
		sql += String.format(
				"                       AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0  \n",
				value[1]);
		// 是否显示Hide的帐单
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0" + "\n";
		}
		sql += "                 GROUP BY xfcp.BuMen) AS cp ON cp.BuMen = bm.DepartmentName"
				+ " \n";
		// 加工费
		sql += "      LEFT JOIN (SELECT zfsf.BuMen " + "\n";
		sql += "                       ,SUM(ISNULL(zfsf.JiaGongFei, 0)) je "
				+ "\n";
		sql += "                 FROM XiaoFeiCaiPingEx xfcp " + "\n";
		sql += "                 INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID "
				+ "\n";
		sql += "                 LEFT JOIN CaiShiFaEx sf ON sf.Cai = xfcp.PID "
				+ "\n";
		sql += "                 LEFT JOIN ZuoFaInShiFaEx zfsf ON zfsf.ShiFa = sf.PID "
				+ "\n";
		// 非增送
		sql += "                 WHERE xfcp.ZengSong <> 1 " + "\n";
		// 已经结帐
		sql += "                       AND xfd.MaiDanZhuangTai = 'YJZ' " + "\n";
		// 排除LJZ结帐方式的帐单
		sql += "                       AND xfd.JieZhangFangShi <> 'LJZ' " + "\n";
		// 期间
		sql += String.format(
				"                       AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi ) >= 0  \n",
				value[0]);
		sql += String.format(
				"                       AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0  \n",
				value[1]);
		// 是否显示Hide的帐单
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0" + "\n";
		}
		sql += "                 GROUP BY zfsf.BuMen) AS jgf ON jgf.BuMen = bm.DepartmentName"
				+ " \n";
		// 期间累计-营运成本
		sql += "      LEFT JOIN (SELECT  ckywd.BuMen hybm,  " + " \n";
		sql += "                         SUM(CASE WHEN goods.Grp = 'Cost_'  "
				+ " \n";
		sql += "                                  THEN  CASE WHEN ckywd.CangKuYeWuDanLeiXing = 'BMHLD' "
				+ " \n";
		sql += "                                             THEN  ISNULL(spbdd.JinE, 0)  "
				+ " \n";
		sql += "                                             ELSE -1 * ISNULL(spbdd.JinE, 0) "
				+ " \n";
		sql += "                                             END   " + "\n";
		sql += "                                  ELSE 0 " + "\n";
		sql += "                                  END) yl " + "\n";
		// 期间累计-物流成本
		sql += "                        ,SUM(CASE WHEN goods.Grp = 'NonCost' "
				+ "\n";
		sql += "                                  THEN  CASE WHEN ckywd.CangKuYeWuDanLeiXing = 'BMHLD' "
				+ " \n";
		sql += "                                             THEN  ISNULL(spbdd.JinE, 0)  "
				+ " \n";
		sql += "                                             ELSE -1 * ISNULL(spbdd.JinE, 0) "
				+ " \n";
		sql += "                                             END " + "\n";
		sql += "                                  ELSE 0	" + "\n";
		sql += "                                  END) wl " + "\n";
		sql += "                FROM CangKuYeWuDan ckywd " + "\n";
		sql += "                INNER JOIN ShangPingBianDongDan spbdd ON spbdd.CangKuYeWuDan = ckywd.PID "
				+ "\n";
		sql += "                INNER JOIN Goods goods ON goods.GoodsID = spbdd.ShangPingHao "
				+ "\n";
		// 非红冲
		sql += "		WHERE ckywd.RefFlag = 'ZC' " + "\n";
		sql += "                      AND ckywd.CangKuYeWuDanLeiXing IN ('BMHLD','YKD') "
				+ "\n";
		// 期间
		sql += String
				.format(
						"                      AND DATEDIFF(DAY, '%s', ckywd.KuaiPiaoShiJian ) >= 0 \n",
						value[0]);
		sql += String
				.format(
						"                      AND DATEDIFF(DAY, ckywd.KuaiPiaoShiJian, '%s' ) >= 0  \n",
						value[1]);
		sql += "                GROUP BY ckywd.BuMen) bmhy ON bmhy.hybm = bm.PID"
				+ " \n";
		sql += "      GROUP BY bm.DepartmentName " + "\n";
		sql += "             , bmhy.yl " + "\n";
		sql += "  	         , bmhy.wl " + "\n";

		// Sorting by department name keeps each department's two rows together; which label comes
		// first depends on how the database collation orders the two texts.
		sql += "ORDER BY bm.DepartmentName ASC,  rz DESC " + "\n";

		return sql;
	}

	/**
	 * 在程序端需要对数据作出的转换
	 */
	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// 百分比
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(2);
		for (Object[] v : data) {
			// 利润率
			BigDecimal val = (BigDecimal) v[9];
			// The cast needs the rate to arrive as BigDecimal. The percent format multiplies by
			// 100 and keeps at least two decimals, so 0.6 becomes 60.00% in a typical locale. Rows
			// are changed in place and the same list is returned.
			v[9] = numberFormat.format(val);
		}
		return data;
	}

	/**
	 * 不需要汇总行
	 */
	@Override
	protected void setReportSummary(JasperDesign jasperDesign,
			List<ColInfo> cols, String strSummaryCol) {
	}

	/**
	 * 获取日期过滤条件：所选日期所在账期的开始日期和所选日期
	 */
	private Object[] getFilter(Timestamp date) {
		// Removing dashes turns the formatted day into plain digits, so it can be compared
		// numerically with the style-112 period bounds.
		String choseDate = sdfDate.format(date).replace("-", "");

		// If no period matches, including when the list is empty, the loop falls through to a
		// fixed pair whose first value is later than its second; the cumulative filters then admit
		// no day, and every cumulative row shows zeros.
		for (Object[] obj : accountPeriod) {
			// A period is skipped if it starts after the chosen day or has an end earlier than it;
			// a null end means the period is open, so a period starting at S with no end covers
			// every day from S on.
			if (Integer.valueOf((String) obj[0]) > Integer.valueOf(choseDate)
					|| (obj[1] != null && Integer.valueOf(choseDate) > Integer
							.valueOf((String) obj[1]))) {
				continue;
			}
			// The first period that is not skipped yields its own start plus the chosen day, so
			// the cumulative range runs from the period start to the chosen day rather than to the
			// period end.
			return new Object[] { obj[0], choseDate };
		}

		// 未找到对应账期时的默认值
		return new Object[] { "20130125", "20130124" };
	}
}
