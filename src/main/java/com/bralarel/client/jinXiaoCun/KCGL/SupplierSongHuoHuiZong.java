/*
 * Builds a per-supplier, per-location money summary over bill types ZSRKD, CGJHD, CGTHD, CGZBD and
 * CGZBTHD by filling the parameter panel, the column list and a SQL Server query for the
 * CaiGaoReport base. The query joins item rows to their bills, departments, warehouses and
 * suppliers. It sums JinE into one column per bill type plus a signed total, then groups by
 * supplier and location. Column widths come from A4_PAR_COL_WIDTH, and the SQL reads its date
 * range and filters from the shared panel widgets.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 供应商采高汇总，按供应商和仓库汇总赠品入库、采高入库、采高退货、采高直拨、采高直拨退货的金额。
 */

public class SupplierSongHuoHuiZong extends CaiGaoReport
{
	
	@Override
	protected void createInnerPara()
	{
		super.createInnerPara();
	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		
		PanelBuilder pb = new PanelBuilder();
		
		// 3 pixels above and below each component, none at the sides.
		pb.setInsets(new Insets(3,0,3,0));	//横纵间隙
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(gongYingShangLbl);
		pb.add(cbGongYinShang);
		pb.add(btnHideColSet);
		
		pb.addLn(btnShaXin);
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.addHorizontalGlue();
		
		pb.doLayout(panel);
		
		// Rebuilt from empty on each layout so repeated calls don't leave duplicate entries.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan,cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(gongYingShangLbl,cbGongYinShang));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		
		// Emptied, so any entries from an earlier call are dropped and none are added for this
		// report.
		jiLians.clear();

	}

	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Supplier takes two widths and the seven other columns one each, so the nine shares add
		// up to A4_PAR_COL_WIDTH, less the remainder of the integer division.
		int width = A4_PAR_COL_WIDTH / 9;
		
		colsTmp.clear();
		
		colsTmp.add(new ColInfo("Supplier",	getMessage("WuPingCaiGaoHuiZong.Supplier"),	2*width,	String.class,		true,true));
		colsTmp.add(new ColInfo("CangKu",	getMessage("WuPingCaiGaoHuiZong.CangKu"	),	width,		String.class			));
		colsTmp.add(new ColInfo("zprk_jinE",getMessage("WuPingCaiGaoHuiZong.zengPingRuKu"),	width,		BigDecimal.class		));
		colsTmp.add(new ColInfo("rk_jinE",	getMessage("WuPingCaiGaoHuiZong.caiGaoRuKu"),	width,		BigDecimal.class		));
		colsTmp.add(new ColInfo("th_jinE",	getMessage("WuPingCaiGaoHuiZong.caiGaoTuiHuo"),	width,		BigDecimal.class		));
		colsTmp.add(new ColInfo("zb_jinE",	getMessage("WuPingCaiGaoHuiZong.caiGaoZhiBao"),	width,		BigDecimal.class		));
		colsTmp.add(new ColInfo("zbth_jinE",getMessage("WuPingCaiGaoHuiZong.caiGaoZhiBaoTuiHuo"),width,	BigDecimal.class		));
		colsTmp.add(new ColInfo("hj_jinE",	getMessage("InitSysBase.jinESum"),width,	BigDecimal.class		));

		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource()
	{
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		// The small-category filter reads cbXiaoLei, which this panel layout does not add.
		String xiaoLei = (String)cbXiaoLei.getSelectedItem();
		String gongYinShang = (String)cbGongYinShang.getSelectedItem();

		String sql = "";

		// ~ 按仓库维度汇总
		sql += " SELECT gys.SupplierName \n";
		// Rows of bill types CGZBD and CGZBTHD are placed under their department name, and all
		// others under their warehouse name. Because of the LEFT JOINs, a bill with no matching
		// row gets a null location.
		sql += "        ,CASE WHEN bill.CangKuYeWuDanLeiXing IN ('CGZBD', 'CGZBTHD') \n";
		sql += "                   THEN bm.DepartmentName \n";
		sql += "                   ELSE ck.WarehouseName END kcName\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'ZSRKD' \n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE 0 END ) zprk_je\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGJHD' \n";
		sql += "                   THEN ISNULL(item.JinE, 0)\n";
		sql += "                   ELSE 0 END ) jh_je\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGTHD' \n";
		sql += "                   THEN ISNULL(item.JinE, 0)\n";
		sql += "                   ELSE 0 END ) th_je\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBD' \n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE 0 END ) zb_je\n";
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing = 'CGZBTHD' \n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE 0 END ) zbth_je\n";
		// CGJHD, CGZBD and ZSRKD add and the remaining types subtract. For example, 100 on CGJHD
		// and 30 on CGTHD give 70. A null JinE counts as 0 either way.
		sql += "        ,SUM( CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE ISNULL(-1*item.JinE, 0) END ) hj_je\n";
		sql += " FROM ShangPingBianDongDan item \n";
		sql += " INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += " LEFT JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql += " LEFT JOIN Warehouse ck ON bill.CangKu = ck.PID\n";
		sql += sqlHelper.addShopFillterSql(" ",null,"bm.ShopID","bm.ShopName");
		sql += " INNER JOIN Supplier gys ON gys.PID = bill.GongYinShuang \n";
		sql += " WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD','CGZBD', 'CGTHD', 'CGZBTHD', 'ZSRKD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		// DATEDIFF by DAY keeps bills from the start day through the end day inclusive, whatever
		// the time of day. Both dates go into the text unescaped.
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n",paraKaiShiShiJian.getValue());
		sql += String.format("       AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n",paraJieShuShiJian.getValue());
		sql += sqlHelper.addShopFillterSql("bill");

		// 单引号转义，防止拼接出错或注入
		if(!isNull(xiaoLei))sql += String.format("       AND item.XiaoLeiName = '%s' \n",xiaoLei.replace("'", "''"));

		if(!isNull(gongYinShang)) sql += String.format("       AND gys.SupplierName = '%s' \n", gongYinShang.replace("'", "''"));

		// The location CASE here must match the SELECT expression exactly, or the grouped query is
		// rejected. Grouping also by SupplierID keeps two suppliers with the same name apart and
		// lets ORDER BY use that ID.
		sql += " GROUP BY gys.SupplierName, gys.SupplierID \n";
		sql += "        ,CASE WHEN bill.CangKuYeWuDanLeiXing IN ('CGZBD', 'CGZBTHD') \n";
		sql += "                   THEN bm.DepartmentName \n";
		sql += "                   ELSE ck.WarehouseName END \n";
		sql += " ORDER BY gys.SupplierID ASC \n";

		// Applied only after the whole statement is assembled.
		sql = replaceByShiJian(sql);

		return sql;
	}

	@Override
	public String getReportTitle()
	{
		return getMessage("SupplierCaiGaoHuiZong.reportTitle");
	}
}
