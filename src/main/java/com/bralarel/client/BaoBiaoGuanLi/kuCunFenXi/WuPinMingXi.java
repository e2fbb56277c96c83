/*
 * Builds a stock ledger report by goods: for each goods in the chosen warehouse or department, it
 * shows an opening-balance row and then each posted document in the date range, with inflow,
 * outflow and a running balance. getSqlForDataSource returns rows ordered by goods and posting
 * time, and each row carries the goods' opening balance in columns 11 and 12. convertData then
 * inserts the opening rows, turns columns 11 and 12 into running balances and adds up closing
 * totals in fields. getParaInReoprt passes those totals to the report as slJieYu and jeJieYu,
 * which setReportSummary prints under the last two columns, so convertData has to run before the
 * parameters are read.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.iwd.IWD;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.SplitTypeEnum;

@SuppressWarnings("serial")
public class WuPinMingXi extends JinXiaoCunReportBase {

    /**
     * Declares the two BigDecimal parameters that setReportSummary uses and getParaInReoprt fills;
     * the list is cleared first so a repeated call does not register them twice.
     */
    @Override
    protected void initParaInfo() {
        paraInfos.clear();
        paraInfos.add(new ParaInfo("slJieYu", BigDecimal.class));
        paraInfos.add(new ParaInfo("jeJieYu", BigDecimal.class));
    }

    @Override
    protected String getReportTitle() {
        return getMessage("WuPinMingXi.title");
    }

    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        List<ColInfo> colsTmp = new Vector<>();
        // Integer division: 85 is the fixed product-name width, and the rest is split into twelve
        // parts for the other twelve columns.
        int width = (A4_LAN_COL_WIDTH - 85) / 12;
        colsTmp.clear();
        colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
        colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), 85, String.class));
        colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width + 10, String.class));
        colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 10, String.class));
        colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width - 20, String.class));
        colsTmp.add(new ColInfo("djlx", getMessage("WuPinMingXi.djlx"), width + 20, String.class));
        // djbh takes the remainder, A4_LAN_COL_WIDTH - 85 - 11*width + 40. The other adjustments
        // (+10, +10, -20, +20 and six times -10) add up to -40 and cancel its +40, so the thirteen
        // widths always sum to exactly A4_LAN_COL_WIDTH, whatever the division drops.
        colsTmp.add(new ColInfo("djbh", getMessage("WuPinMingXi.djbh"), A4_LAN_COL_WIDTH - 85 - width * 11 + 40,
                String.class));
        // The three quantity/amount pairs share caption keys; the group headers built below tell
        // them apart.
        colsTmp.add(new ColInfo("rkSL", getMessage("KuCunChaXun.shuLiang"), width - 10, BigDecimal.class));
        colsTmp.add(new ColInfo("rkJE", getMessage("KuCunChaXun.jinE"), width - 10, BigDecimal.class));
        colsTmp.add(new ColInfo("ckSL", getMessage("KuCunChaXun.shuLiang"), width - 10, BigDecimal.class));
        colsTmp.add(new ColInfo("ckJE", getMessage("KuCunChaXun.jinE"), width - 10, BigDecimal.class));
        colsTmp.add(new ColInfo("xySL", getMessage("KuCunChaXun.shuLiang"), width - 10, BigDecimal.class));
        colsTmp.add(new ColInfo("xyJE", getMessage("KuCunChaXun.jinE"), width - 10, BigDecimal.class));
        // Group headers map a caption to the two column names under it. They are rebuilt only when
        // modInnerPara is true, and a null Boolean would throw on unboxing.
        if (modInnerPara) {
            combinColInfo.clear();
            HashSet<String> set = new HashSet<>();
            set.add("rkSL");
            set.add("rkJE");
            combinColInfo.put(getMessage("KuCunChaXun.ruKu"), set);
            set = new HashSet<>();
            set.add("ckSL");
            set.add("ckJE");
            combinColInfo.put(getMessage("KuCunChaXun.chuKu"), set);
            set = new HashSet<>();
            set.add("xySL");
            set.add("xyJE");
            combinColInfo.put(getMessage("KuCunChaXun.xianYou"), set);
        }
        return colsTmp;
    }

    /**
     * The query has seven %s slots filled by a single String.format. The goods filter is appended
     * only after that call, so a % in user text cannot shift the slots.
     */
    @Override
    protected String getSqlForDataSource() {

        // This flag only selects the rewrite to department names at the end; the id itself is
        // chosen below from rbtnCangKu.
        boolean isShowBuMen = rbtnBuMen.isSelected();

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT \n");
        sql.append("      g.GoodsID\n");
        sql.append("    , g.GoodsName\n");
        sql.append("    , gt.GoodsTypeName\n");
        sql.append("    , gst.[Name] dlName\n");
        sql.append("    , g.JiBenDanWei\n");
        sql.append("    , CangKuYeWuDanLeiXing\n");
        sql.append("    , CangKuYeWuDanID\n");
        // CaoZhuoSL and CaoZhuoJE are signed, so positive values go to the inflow columns and
        // negative ones are negated into the outflow columns; a movement of -5 gives ShouRuSL 0
        // and FaChuSL 5. ISNULL turns goods with no movement into zeros.
        sql.append(
                "	, CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END AS ShouRuSL\n");
        sql.append(
                "	, CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END AS ShouRuJE\n");
        sql.append(
                "	, -1 * CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END AS FaChuSL\n");
        sql.append(
                "	, -1 * CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END AS FaChuJE\n");

        // The opening balance repeats on every row of a goods, and convertData reads it from
        // columns 11 and 12.
        sql.append("    , JieCun.SL AS QiChuSL\n");
        sql.append("	, JieCun.JE AS QiChuJE\n");

        sql.append("	, CaoZuo.RefFlag\n");
        // Rows start from the per-warehouse stock table, so only goods with a stock record appear
        // there; goods, types and super types whose YinCan is nonzero are left out.
        sql.append("FROM ShangPingKuCunQingKuang kc\n");
        sql.append("INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0 \n");
        sql.append("INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 \n");
        sql.append(
                "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0\n");

        // 已过账
        sql.append("LEFT JOIN (\n");
        // Posted (YGZ) documents in the selected warehouse whose posting day falls between the
        // begin and end dates, both included. Per document and goods, the in and out maxima are
        // added and multiplied by a sign, which is replaced below by a CASE.
        sql.append("	-- 某日期之间的操作数量\n");
        sql.append("	SELECT DISTINCT\n");
        sql.append("		  CangKuYeWuDan, bill.CangKuYeWuDanLeiXing + CONVERT(CHAR, bill.CkInOutFlag) LX_IO, bill.CangKuYeWuDanLeiXing, ShangPingHao, bill.CangKu \n");
        sql.append("		, bill.CangKuYeWuDanID, bill.GuoZhuanShiJian, bill.ShenHeID, bill.RefFlag \n");
        sql.append(
                "		, (ISNULL(MAX(CKShouRuSL), 0) + ISNULL(MAX(CKFaChuSL), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL\n");
        sql.append(
                "		, (ISNULL(MAX(CKShouRuJE), 0) + ISNULL(MAX(CKFaChuJE), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE\n");
        sql.append("	FROM ShangPingBianDongDan item\n");
        sql.append("	INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan\n");
        sql.append("	WHERE bill.ShiFouGuoZhang = 'YGZ'\n");
        sql.append("	    AND bill.CangKu IN (%s)\n");
        sql.append("		AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) >= 0\n");
        sql.append("		AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) <= 0\n");

        // The same ZC-only condition is added to both movement subqueries, so the listed rows and
        // the opening balance leave out the same documents.
        if (cbxNoHongDan.isSelected()) {
            sql.append("		AND bill.RefFlag = 'ZC'\n");
        }

        sql.append("	GROUP BY CangKuYeWuDan, bill.CangKuYeWuDanLeiXing, bill.CangKuYeWuDanLeiXing, ShangPingHao, bill.CangKu \n");
        sql.append("		, bill.CangKuYeWuDanID, bill.GuoZhuanShiJian, bill.ShenHeID, bill.RefFlag \n");
        sql.append("	--END\n");
        sql.append(") AS CaoZuo ON CaoZuo.ShangPingHao = g.GoodsID AND CaoZuo.CangKu = kc.CangKu \n");

        // 期初库存
        sql.append("LEFT JOIN (\n");
        // Opening balance = current stock minus every posted movement on or after the begin date.
        // With 100 on hand now and a net +30 since then, it is 70; the amount uses Shuliang*JiaGe
        // in the same way.
        sql.append("	-- 某日期物品库存\n");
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
        sql.append(
                "			, (ISNULL(MAX(CKShouRuSL), 0) + ISNULL(MAX(CKFaChuSL), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL\n");
        sql.append(
                "			, (ISNULL(MAX(CKShouRuJE), 0) + ISNULL(MAX(CKFaChuJE), 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE\n");
        sql.append("		FROM ShangPingBianDongDan item\n");
        sql.append("		INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan \n");
        sql.append("		WHERE bill.ShiFouGuoZhang = 'YGZ'\n");
        sql.append("			AND bill.CangKu IN (%s)\n");
        sql.append("			AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) >= 0\n");

        if (cbxNoHongDan.isSelected()) {
            sql.append("			AND bill.RefFlag = 'ZC'\n");
        }

        sql.append("		GROUP BY CangKuYeWuDan, bill.CangKuYeWuDanLeiXing, ShangPingHao, bill.CangKu \n");
        sql.append("		--END\n");
        sql.append("		) AS item ON item.ShangPingHao = g.GoodsID AND item.CangKu = kc.CangKu \n");
        sql.append("	WHERE kc.CangKu IN (%s) \n");
        sql.append("	GROUP BY g.GoodsID, kc.CangKu \n");
        sql.append("	--END \n");
        sql.append("	) AS JieCun ON JieCun.GoodsID = g.GoodsID AND JieCun.CangKu = kc.CangKu \n");

        sql.append("WHERE kc.CangKu IN (%s) \n");

        String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
        String endDate = sdfDate.format(paraJieShuShiJian.getValue());
        // The starting 1 is always overwritten by the warehouse or department lookup for the
        // selected combo item.
        Integer kcPID = 1;
        if (rbtnCangKu.isSelected()) {
            kcPID = warehouse.get(cbCangKu.getSelectedItem());
        } else {
            kcPID = department.get(cbBuMen.getSelectedItem());
        }

        String sqlStr = sql.toString();
        // The argument order follows the slots: CaoZuo warehouse, begin, end; inner JieCun
        // warehouse, begin; JieCun warehouse; outer warehouse.
        sqlStr = String.format(sqlStr, kcPID, beginDate, endDate, kcPID, beginDate, kcPID, kcPID);

        // 替换 单据是否冲红情况下的正负号逻辑
        StringBuilder strCkInOutFlag = new StringBuilder();
        // The sign comes from the first nonzero aggregate, checked in this order: inbound quantity
        // gives 1, outbound quantity -1, then the amounts the same way, otherwise 0. A document
        // with only an outbound amount gets -1. The CASE replaces every bill.CkInOutFlag,
        // including the one inside LX_IO, and it is inserted before the department rewrite so that
        // its CK column names get switched too.
        strCkInOutFlag.append("(CASE ");

        strCkInOutFlag.append("WHEN MAX(CKShouRuSL) <> 0 THEN 1 ");
        strCkInOutFlag.append("WHEN MAX(CKFaChuSL) <> 0 THEN -1 ");
        strCkInOutFlag.append("WHEN MAX(CKShouRuJE) <> 0 THEN 1 ");
        strCkInOutFlag.append("WHEN MAX(CKFaChuJE) <> 0 THEN -1 ");
        strCkInOutFlag.append("ELSE 0 END ");

        strCkInOutFlag.append(")");

        sqlStr = sqlStr.replace("bill.CkInOutFlag", strCkInOutFlag.toString());

        // Department mode rewrites the finished text. Every .CangKu reference in the query is
        // followed by a space, which the pattern needs, while names such as bill.CangKuYeWuDanID
        // do not match because no space follows CangKu there.
        if (isShowBuMen) {
            sqlStr = sqlStr.replace("ShangPingKuCunQingKuang", "ShangPingBuMenQingKuang");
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

        // -------------------------------------------------
        // 物品筛选条件
        // -------------------------------------------------
        String goodsID = tfWpID.getText();
        String wpmc = tfWp.getText();
        String xlmc = (String) cbXiaoLei.getSelectedItem();
        String dlmc = (String) cbDaLei.getSelectedItem();

        // Only the first non-empty value among ID, name, sub-category and category is applied. ID
        // and name match as substrings, categories match exactly. Quotes are doubled and %% yields
        // a literal %, so an ID of A'1 becomes LIKE '%A''1%'.
        if (!isNull(goodsID)) {
            sql.append(String.format("AND g.GoodsID LIKE '%%%s%%' \n", goodsID.replace("'", "''")));
        } else if (!isNull(wpmc)) {
            sql.append(String.format("AND g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''")));
        } else if (!isNull(xlmc)) {
            sql.append(String.format("AND gt.GoodsTypeName = '%s' \n", xlmc.replace("'", "''")));
        } else if (!isNull(dlmc)) {
            sql.append(String.format("AND gst.[Name] = '%s' \n", dlmc.replace("'", "''")));
        }

        // The rows of each goods must be contiguous and in posting order, because convertData
        // compares the goods IDs of neighbouring rows and carries the balance over from the
        // previous row.
        sql.append("ORDER BY g.GoodsID, GuoZhuanShiJian, ShenHeID, CangKuYeWuDan\n");

        return replaceByShiJian(sql.toString());
    }

    /**
     * Closing-balance totals over all goods, built in convertData and passed to the report by
     * getParaInReoprt.
     */
    private BigDecimal jieYuHeJiShuLiang = BigDecimal.ZERO;
    private BigDecimal jieYuHeJiJinE = BigDecimal.ZERO;

    /**
     * Sum of the last running balance of each goods, reset and accumulated in convertData.
     */
    private BigDecimal lastJieChunSL = BigDecimal.ZERO;
    private BigDecimal lastJieChunJE = BigDecimal.ZERO;

    /**
     * The row layout follows the SELECT: 0 goods ID, 5 document type, 6 document ID, 7-10 inflow
     * and outflow quantity and amount, 11-12 opening balance, 13 flag. All running state is reset
     * first so that a second run does not carry totals over.
     */
    @Override
    protected List<Object[]> convertData(List<Object[]> data) {
        slJieYu = BigDecimal.ZERO;
        jeJieYu = BigDecimal.ZERO;

        jieYuHeJiShuLiang = BigDecimal.ZERO;
        jieYuHeJiJinE = BigDecimal.ZERO;

        lastJieChunSL = BigDecimal.ZERO;
        lastJieChunJE = BigDecimal.ZERO;

        // These track the goods last processed and the column 11/12 values read from its latest
        // row before they were recomputed.
        String wpid = null;
        BigDecimal wpsljy = BigDecimal.ZERO;
        BigDecimal wpjejy = BigDecimal.ZERO;

        for (int index = 0; index < data.size(); index++) {
            Object[] v = data.get(index);
            String curWpid = (String) v[0];
            BigDecimal curSl = (BigDecimal) v[11];
            BigDecimal curJe = (BigDecimal) v[12];

            String strRefFlag = (String) v[13];

            String djlx = (String) v[5];

            // A row is handled as a ledger line if it is already an opening row or continues the
            // previous row's goods. The first row of each goods goes to the else branch, which
            // places an opening row in front of it.
            if ((djlx != null && djlx.equals("期初")) || (index != 0 && data.get(index - 1)[0].equals(curWpid))) {
                if (wpid != null && wpid.equals(curWpid) == false) {
                    slJieYu = slJieYu.add(wpsljy);
                    jeJieYu = jeJieYu.add(wpjejy);
                }

                wpid = curWpid;
                wpsljy = curSl;
                wpjejy = curJe;

                BigDecimal shouRuSl = (BigDecimal) v[7];
                BigDecimal shouRuJe = (BigDecimal) v[8];
                BigDecimal faChuSl = (BigDecimal) v[9];
                BigDecimal faChuJe = (BigDecimal) v[10];
                BigDecimal jieYuSl = (BigDecimal) v[11];
                BigDecimal jieYuJe = (BigDecimal) v[12];

                // Converts the type code into its display name and adds the flag name in
                // parentheses for any flag other than ZC.
                try {
                    String strVct = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(djlx), IWD.getInstance());

                    ReferFlag refFlag = ReferFlag.valueOf(strRefFlag);
                    if (refFlag != ReferFlag.ZC) {
                        String refFlagName = ReferFlag.convertToString(refFlag, IWD.getInstance());
                        strVct = String.format("%s(%s)", strVct, refFlagName);
                    }

                    v[5] = strVct;

                    // Running balance = the previous row's already updated balance + inflow -
                    // outflow; from an opening row of 70, an inflow of 10 and an outflow of 25
                    // give 55.
                    if (index > 0) {
                        Object[] preV = data.get(index - 1);
                        BigDecimal preJieYuSl = (BigDecimal) preV[11];
                        BigDecimal preJieYuJe = (BigDecimal) preV[12];

                        v[11] = preJieYuSl.add(shouRuSl).subtract(faChuSl);
                        v[12] = preJieYuJe.add(shouRuJe).subtract(faChuJe);
                    }
                } catch (Exception e) {
                    shouRuSl = jieYuSl;
                    shouRuJe = jieYuJe;
                }

                // 已有+收入-发出=最终结存
                if (shouRuSl != null) {
                    // The null checks skip missing values, so the totals add up to the opening
                    // balances plus the net movement over all goods.
                    jieYuHeJiShuLiang = jieYuHeJiShuLiang.add(shouRuSl);
                    jieYuHeJiJinE = jieYuHeJiJinE.add(shouRuJe);
                }
                if (faChuSl != null) {
                    jieYuHeJiShuLiang = jieYuHeJiShuLiang.subtract(faChuSl);
                    jieYuHeJiJinE = jieYuHeJiJinE.subtract(faChuJe);
                }

                // At the last row of a goods (end of the list, or the next ID differs), its final
                // running balance is added to lastJieChun.
                if (index >= data.size() - 1 || !data.get(index + 1)[0].equals(v[0])) {
                    lastJieChunSL = lastJieChunSL.add((BigDecimal) v[11]);
                    lastJieChunJE = lastJieChunJE.add((BigDecimal) v[12]);
                }

                // Zero inflow and outflow cells are blanked so they print empty. This comes last
                // because the balance and totals above still need the numbers, and the next row
                // reads only columns 11 and 12 from this one.
                for (int i = 7; i <= 10; i++) {
                    BigDecimal b = (BigDecimal) v[i];
                    if (b != null && b.compareTo(BigDecimal.ZERO) == 0) {
                        v[i] = null;
                    }
                }

            } else {
                // The opening row is built from a copy so that the original row stays whole when
                // it is kept after it: type 期初, columns 6 onward cleared, and the opening balance
                // put back into 11 and 12.
                v = Arrays.copyOf(v, v.length);
                v[5] = "期初";

                for (int i = 6; i < v.length; i++) {
                    v[i] = null;
                }

                v[11] = curSl;
                v[12] = curJe;

                // A row that has a document type is kept, and the opening row is inserted before
                // it; for goods with no movement the row is replaced instead. In both cases
                // index-- makes the loop revisit this position, which now holds the 期初 row, and
                // the first branch handles it.
                if (djlx != null) {
                    // 为已过账的记录插入期初
                    data.add(index, v);
                    index--;
                } else {
                    // 为未过账物品插入期初
                    data.set(index, v);
                    index--;
                }
            }
        }

        // Adds the values of the last goods, which no later change of goods reached.
        slJieYu = slJieYu.add(wpsljy);
        jeJieYu = jeJieYu.add(wpjejy);

        // When the total quantity is zero, the total amount is forced to zero.
        if (jieYuHeJiShuLiang.compareTo(BigDecimal.ZERO) == 0) {
            jieYuHeJiJinE = BigDecimal.ZERO;
        }

        return super.convertData(data);
    }

    /**
     * Builds a one-line summary band with a bordered cell, 20 high, for each visible column,
     * placed side by side; zero-width columns are skipped and take no space.
     */
    @Override
    protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {
        JRDesignBand band = new JRDesignBand();
        band.setHeight(20);
        band.setSplitType(SplitTypeEnum.STRETCH);
        jasperDesign.setSummary(band);

        // 宽度
        int curX = 0;

        for (int i = 0; i < cols.size(); i++) {
            ColInfo c = cols.get(i);
            if (c.width == 0) {
                continue;
            }

            String name = c.name;
            Class classInfo = c.classInfo;

            JRDesignTextField text = new JRDesignTextField();
            JRDesignExpression expression = new JRDesignExpression();

            // The last two numeric columns show the closing totals passed as parameters, because
            // adding up a running-balance column does not give the closing stock; other numeric
            // columns show the variable named name plus _1.
            if (!classInfo.equals(String.class) && c.hasSummary) {
                if (i == cols.size() - 2) {
                    expression.setText(String.format("$P{slJieYu}", name));
                } else if (i == cols.size() - 1) {
                    expression.setText(String.format("$P{jeJieYu}", name));
                } else {
                    expression.setText(String.format("$V{%s_1}", name));
                }
                if (classInfo.equals(BigDecimal.class)) {
                    text.setPattern("###0.00");
                }

            } else if (i == 0) {
                if (strSummaryCol.equals("XiaoJi")) {
                    String preColName = null;
                    for (ColInfo cTmp : colInfos) {
                        if (cTmp.name.equals(c.name)) {
                            break;
                        }
                        preColName = cTmp.name;
                    }

                    if (preColName != null) {
                        expression.setText(String.format("($F{%s} == null ? \"\" : $F{%s}) + \"%s\"", preColName,
                                preColName, getMessage(strSummaryCol)));
                    }
                } else {
                    expression.setText(String.format("\"%s\"", getMessage(strSummaryCol)));
                }
            }

            text.setExpression(expression);
            text.setX(curX);
            text.setY(0);
            text.setWidth(c.width);
            curX += c.width;
            text.setHeight(20);
            setBorderForText(text);
            band.addElement(text);
        }
    }

    /**
     * The values come from the last convertData run, under the names declared in initParaInfo.
     */
    @Override
    protected Map<String, Object> getParaInReoprt() {
        Map<String, Object> paras = new HashMap<>();
        paras.put("slJieYu", jieYuHeJiShuLiang);
        paras.put("jeJieYu", jieYuHeJiJinE);
        return paras;
    }

    /**
     * These are reset and added up in convertData; the report parameters with the same names are
     * filled from jieYuHeJiShuLiang and jieYuHeJiJinE instead.
     */
    private BigDecimal slJieYu = null;
    private BigDecimal jeJieYu = null;

}
