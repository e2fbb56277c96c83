/*
 * Builds a goods stock-movement report on top of JinXiaoCunReportBase. layoutPara places the
 * period and goods filter controls and registers them in parasForWeb and jiLians. initColInfo
 * describes eight grid columns. getSqlForDataSource reads the same date parameters and filter
 * controls to build one SQL Server query. The query works backwards from current stock: it removes
 * posted movements after the end day to get the closing quantity, then removes movements inside
 * the period to get the opening quantity.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class WuPinJinXiaoCun extends JinXiaoCunReportBase{

    
    @Override
    protected void layoutPara(JPanel panel){
		
		PanelBuilder pb = new PanelBuilder();

		// Three pixels of space above and below each cell, none left or right.
		pb.setInsets(new Insets(3, 0, 3, 0));

		// 第一行：时间段：开始时间、结束时间。
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		// addBlankLn ends the first row, so the class and goods controls below start a second row.
		pb.addBlankLn();

		// 第二行：商品大类、小类、商品、ID
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(labWPID);
		pb.add(tfWpID);
		pb.addHorizontalGlue();

		// 加入主面板
		pb.doLayout(panel);
		
		// 刷新仓库部门下拉框
		reflashCkOrBm();
		
		//参数值传递给Web表现层
		parasForWeb.clear();
		// parasForWeb was emptied just above, so repeated layouts do not duplicate entries. The
		// order is date range, class filters, goods name, goods ID, then the refresh button.
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));

		
		parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false));

		parasForWeb.add(new ParaForWeb(labWP,tfWp));
		parasForWeb.add(new ParaForWeb(labWPID,tfWpID));
		
		parasForWeb.add(new ParaForWeb(btnShaXin));
		
		//联动区域初始化
		jiLians.clear();
		// Both class combo boxes are registered by name with an empty value, after the map is
		// emptied.
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", ""); // 小类联动
	}
    
    
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara){
    	List<ColInfo> colsTmp = new Vector<ColInfo>();
    	// Splits the printable width less 70 into seven shares, while the name column takes a
    	// fixed 110 instead. For example, a width of 770 gives 100, so the code and quantity
    	// columns get 95 and the unit column gets 90.
    	int width = (A4_PAR_COL_WIDTH - 70)/7;
    	
    	colsTmp.add(new ColInfo("bianMa", getMessage("WuPinJinXiaoCun.bianMa"), width-5, String.class));
    	colsTmp.add(new ColInfo("pinMing", getMessage("WuPinJinXiaoCun.pinMing"), 110, String.class));
    	colsTmp.add(new ColInfo("dw", getMessage("WuPinJinXiaoCun.dw"), width-10, String.class));
    	colsTmp.add(new ColInfo("qcSL", getMessage("WuPinJinXiaoCun.qiChu"), width-5, BigDecimal.class));
    	colsTmp.add(new ColInfo("rkSL", getMessage("WuPinJinXiaoCun.ruKu"), width-5, BigDecimal.class));
    	colsTmp.add(new ColInfo("xsSL", getMessage("WuPinJinXiaoCun.xiaoShou"), width-5, BigDecimal.class));
    	colsTmp.add(new ColInfo("ckSL", getMessage("WuPinJinXiaoCun.chuKu"), width-5, BigDecimal.class));
    	colsTmp.add(new ColInfo("xySL", getMessage("WuPinJinXiaoCun.xianYou"), width-5, BigDecimal.class));

    	return colsTmp;
    	
    }
    
    @Override
    protected String getReportTitle(){
    	// 报表标题
    	rbtnAll.setSelected(true);
    	// Asking for the title also selects rbtnAll, so every call sets that radio button.
    	return getMessage("WuPinJinXiaoCun.title");
    }
    
    @Override
    protected String getSqlForDataSource(){
        // Both dates are formatted with sdfDate and pasted into the SQL text as literals.
        String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
        String endDate = sdfDate.format(paraJieShuShiJian.getValue());
        
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT \n");
        sql.append("      g.GoodsID \n");
        sql.append("    , g.GoodsName \n");
        sql.append("    , g.JiBenDanWei \n");
        // MAX is used for KC and JieShuCaoZhuo because the join with ShouFa repeats their single
        // per-goods row once per movement line, and summing would multiply them. Opening equals
        // closing minus net movement in the period. For example, current 100, +20 after the end
        // and +30 inside gives closing 80 and opening 50.
        sql.append("\t , MAX(KC.Shuliang) - MAX(ISNULL(JieShuCaoZhuo.CaoZhuoSL, 0)) - ISNULL(SUM(ShouFa.CaoZhuoSL),0) QiShuSL \n");
        // Incoming counts every movement whose bill type is neither BMHLD nor XSCKD, whatever its
        // sign.
        sql.append("\t , SUM(CASE WHEN CangKuYeWuDanLeiXing NOT IN ('BMHLD', 'XSCKD') \n");
        sql.append("\t       THEN ShouFa.CaoZhuoSL \n");
        sql.append("\t       ELSE 0 END) AS JinSL \n");
        // Front-desk sales are BMHLD or XSCKD bills whose comment is exactly the automatic sales
        // outbound text; a NULL comment becomes empty and does not match.
        sql.append("\t , SUM(CASE WHEN (CangKuYeWuDanLeiXing IN ('BMHLD') AND ISNULL(Comments, '') = '自动销售出库！') \n");
        sql.append("\t              OR (CangKuYeWuDanLeiXing IN ('XSCKD') AND ISNULL(Comments, '') = '自动销售出库！') \n");
        sql.append("\t       THEN ShouFa.CaoZhuoSL \n");
        sql.append("\t       ELSE 0 END) AS QianTaiXiaoSL\n");
        // AND binds tighter than OR, so this takes BMHLD bills whose ID does not start with XC-,
        // plus XSCKD bills with any other or no comment. A BMHLD bill without that prefix counts
        // here even when it carries the automatic comment.
        sql.append("\t , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD') AND CangKuYeWuDanID NOT LIKE 'XC-%' \n");
        sql.append("\t              OR (CangKuYeWuDanLeiXing IN ('XSCKD') AND ISNULL(Comments, '') <> '自动销售出库！') \n");
        sql.append("\t       THEN ShouFa.CaoZhuoSL \n");
        sql.append("\t       ELSE 0 END) AS XiaoSL \n");
        sql.append("     , MAX(KC.Shuliang) - MAX(ISNULL(JieShuCaoZhuo.CaoZhuoSL, 0)) AS JieCunSL \n");
        sql.append("FROM Goods g \n");
        sql.append("INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 AND ISNULL(g.YinCan,0) = 0 \n");
        sql.append("INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0 \n");
        // KC adds warehouse and department stock per product, then regroups by GoodsID, giving one
        // current quantity per goods. The INNER JOIN drops goods with no row in either stock
        // table.
        sql.append("INNER JOIN (\n");
        sql.append("    -- 库存现有量\n");
        sql.append("\tSELECT g.GoodsID\n");
        sql.append("\t\t , SUM(KC.Shuliang) Shuliang\n");
        sql.append("\t\t , SUM(KC.JinE) JinE\n");
        sql.append("\tFROM Goods g\n");
        sql.append("\tINNER JOIN (\n");
        sql.append("\t\tSELECT ShangPing, SUM(Shuliang) Shuliang , SUM(JiaGe) JiaGe , SUM(Shuliang * JiaGe) JinE\n");
        sql.append("\t\tFROM ShangPingKuCunQingKuang\n");
        sql.append("\t\tGROUP BY ShangPing\n");
        sql.append("\t\tUNION ALL\n");
        sql.append("\t\tSELECT ShangPing, SUM(Shuliang) Shuliang , SUM(JiaGe) JiaGe , SUM(Shuliang * JiaGe) JinE\n");
        sql.append("\t\tFROM ShangPingBuMenQingKuang\n");
        sql.append("\t\tGROUP BY ShangPing\n");
        sql.append("\t) AS KC ON KC.ShangPing = g.PID\n");
        sql.append("\tGROUP BY g.GoodsID\n");
        sql.append("\t--END\n");
        sql.append(") AS KC ON KC.GoodsID = g.GoodsID\n");
        sql.append("LEFT JOIN (\n");
        sql.append("\tSELECT DISTINCT \n");
        sql.append("\t\t  CangKuYeWuDan, bill.CangKuYeWuDanLeiXing, ShangPingHao, CangKuYeWuDanID, bill.Comments \n");
        // Quantity per bill line is department plus warehouse received and issued amounts, each
        // multiplied by the bill's in/out flag, with a missing flag taken as 1.
        sql.append("\t\t, (ISNULL(BMShouRuSL, 0) + ISNULL(BMFaChuSL, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
        sql.append("\t\t  + (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL \n");
        sql.append("\t\t, (ISNULL(BMShouRuJE, 0) + ISNULL(BMFaChuJE, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
        sql.append("\t\t  + (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE    \n");
        sql.append("\tFROM ShangPingBianDongDan item\n");
        sql.append("\tINNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan\n");
        sql.append("\tWHERE bill.ShiFouGuoZhang = 'YGZ'\n");
        // Only posted (YGZ) bills dated from the start day through the end day inclusive count,
        // compared by calendar day so the time of day is ignored.
        sql.append(String.format("\tAND DATEDIFF(DAY, '%s' , bill.GuoZhuanShiJian) >= 0\n",beginDate));
        sql.append(String.format("\tAND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) <= 0\n",endDate));
        sql.append(") AS ShouFa ON g.GoodsID = ShouFa.ShangPingHao\n");
        sql.append("LEFT JOIN (\n");
        sql.append("    -- 结束日期数量\n");
        sql.append("    SELECT ShangPingHao, SUM(CaoZhuoSL) CaoZhuoSL, SUM(CaoZhuoJE) CaoZhuoJE\n");
        sql.append("    FROM (\n");
        sql.append("\tSELECT DISTINCT \n");
        sql.append("\t\t  CangKuYeWuDan, ShangPingHao\n");
        sql.append("\t\t, (ISNULL(BMShouRuSL, 0) + ISNULL(BMFaChuSL, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
        sql.append("\t\t  + (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL \n");
        sql.append("\t\t, (ISNULL(BMShouRuJE, 0) + ISNULL(BMFaChuJE, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
        sql.append("\t\t  + (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE    \n");
        sql.append("\tFROM ShangPingBianDongDan item\n");
        sql.append("\tINNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan\n");
        sql.append("\tWHERE bill.ShiFouGuoZhang = 'YGZ'\n");
        // Posted movements strictly after the end day are summed per goods; subtracting them from
        // current stock gives stock at the close of the end day.
        sql.append(String.format("\tAND DATEDIFF(DAY, '%s' , bill.GuoZhuanShiJian) > 0\n",endDate));
        sql.append("\t) AS Item\n");
        sql.append("\tGROUP BY ShangPingHao\n");
        sql.append("\t--END\n");
        sql.append(") AS JieShuCaoZhuo ON JieShuCaoZhuo.ShangPingHao = g.GoodsID\n");
        sql.append("WHERE g.GoodsID IS NOT NULL \n");

		String goodsID = tfWpID.getText();
		String wpmc = tfWp.getText();
		String xlmc = (String) cbXiaoLei.getSelectedItem();
		String dlmc = (String) cbDaLei.getSelectedItem();
		// 单引号转义，防止 SQL 注入
		if (!isNull(goodsID)){
			sql.append(String.format("AND g.GoodsID LIKE '%%%s%%' \n",goodsID.replace("'", "''")));
		} else if (!isNull(wpmc)){
			sql.append(String.format("AND g.GoodsName LIKE '%%%s%%' \n",wpmc.replace("'", "''")));
		} else if (!isNull(xlmc)){
			sql.append(String.format("AND gt.GoodsTypeName = '%s' \n",xlmc.replace("'", "''")));
		} else if (!isNull(dlmc)){
			sql.append(String.format("AND gst.[Name] = '%s' \n",dlmc.replace("'", "''")));
		}
		
		// Each goods gives one row; the type and class names are grouped but not selected.
		sql.append("GROUP BY\n");
		sql.append("      g.GoodsID\n");
		sql.append("    , g.GoodsName\n");
		sql.append("    , gt.GoodsTypeName\n");
		sql.append("    , gst.[Name]\n");
		sql.append("    , g.JiBenDanWei\n");
		sql.append("ORDER BY g.GoodsID\n");
        
		// The finished text passes through replaceByShiJian before it is returned.
		return replaceByShiJian(sql.toString());
    	
    }
}
