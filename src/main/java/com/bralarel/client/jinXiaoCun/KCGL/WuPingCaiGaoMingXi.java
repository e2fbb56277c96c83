/*
 * Lists individual item rows of bill types CGJHD, CGTHD, CGZBD, CGZBTHD and ZSRKD within a date
 * range. Filters come from product-name text, the category combos or the supplier.
 * getSqlForDataSource returns one row per item with signed quantity and amount, and convertData
 * then turns the raw bill-type code in each row into display text. A toolbar checkbox stores a
 * boolean setting, which initColInfo reads to set flags on the first two columns, and then
 * triggers reflash.
 */
package com.bralarel.client.jinXiaoCun.KCGL;

import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * 供应商供货单位,在时间段内采高，出采高的明细报表
 */

public class WuPingCaiGaoMingXi extends CaiGaoReport
{
	/**
	 * Created only in addComp2Toolbar, so it is null until the toolbar is built.
	 */
	private JCheckBox cbBaoBiaoBuXianShiXiaoJi;

	@Override
	protected void createInnerPara()
	{
		super.createInnerPara();
	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		
		PanelBuilder pb = new PanelBuilder();
		
		pb.setInsets(new Insets(3,0,3,0));	//横纵间隙
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addLn(btnHideColSet);
		
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(gongYingShangLbl);
		pb.add(cbGongYinShang);
		pb.add(btnShaXin);
		
		pb.addHorizontalGlue();
		
		pb.doLayout(panel);
		
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan,cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labDL,cbDaLei,true));
		parasForWeb.add(new ParaForWeb(labXL,cbXiaoLei,false));
		parasForWeb.add(new ParaForWeb(gongYingShangLbl,cbGongYinShang));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		
		jiLians.clear();
		// Unlike SupplierSongHuoHuiZong, this report registers both category combos here, each
		// with an empty value.
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");

	}
	
	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar)
	{
		super.addComp2Toolbar(toolbar);

		cbBaoBiaoBuXianShiXiaoJi = new JCheckBox(
				new AbstractAction(getMessage("WuPingCaiGaoMingXi.BaoBiaoBuXianShiXiaoJi")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The setting is written to both managers. The in-memory copy is the one
						// initColInfo and the checkbox's initial state read, so it is updated
						// before reflash().
						getQjcsManager().setBoolValue(QJCSManager.g_BaoBiaoBuXianShiXiaoJi, cbBaoBiaoBuXianShiXiaoJi.isSelected());

						QJCSInMemManager.getInstance().setPara(QJCSManager.g_BaoBiaoBuXianShiXiaoJi,cbBaoBiaoBuXianShiXiaoJi.isSelected());

						reflash();
					}
				});

		// Defaults to unchecked when no value is stored.
		cbBaoBiaoBuXianShiXiaoJi.setSelected(QJCSInMemManager.getInstance().getBoolValue(
				QJCSManager.g_BaoBiaoBuXianShiXiaoJi, false));

		toolbar.add(cbBaoBiaoBuXianShiXiaoJi);

	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		boolean g_BaoBiaoBuXianShiXiaoJi = QJCSInMemManager.getInstance().getBoolValue(
				QJCSManager.g_BaoBiaoBuXianShiXiaoJi, false);
		// Must equal the number of columns added below (16).
		int colNum = 16;
		int width = A4_LAN_COL_WIDTH / colNum;

		colsTmp.clear();
		
		// These flags follow the negated setting, so checking the toolbar box turns them off for
		// bianMa and pinMing.
		colsTmp.add(new ColInfo("bianMa",			"",		width,		String.class,		!g_BaoBiaoBuXianShiXiaoJi,false));
		colsTmp.add(new ColInfo("pinMing",			"",		width,		String.class,		!g_BaoBiaoBuXianShiXiaoJi,!g_BaoBiaoBuXianShiXiaoJi));
		colsTmp.add(new ColInfo("daLei",			"",		width,		String.class		));
		colsTmp.add(new ColInfo("xiaoLei",			"",		width,		String.class		));
		colsTmp.add(new ColInfo("billType",			"",		width,		String.class		));
		colsTmp.add(new ColInfo("danWei",			"",		width-10,	String.class		));
		colsTmp.add(new ColInfo("danJia",			"",		width-10,	BigDecimal.class,	false,false	));
		colsTmp.add(new ColInfo("shuLiang",			"",		width-10,	BigDecimal.class	));
		colsTmp.add(new ColInfo("jinE",				"",		width,	BigDecimal.class	));
		colsTmp.add(new ColInfo("shouHuoFang",		"",		width,		String.class		));
		// Takes the integer-division remainder plus 30, which makes up for the three columns that
		// are 10 narrower. If A4_LAN_COL_WIDTH were 800, width is 50, so danHao is 800-750+30=80,
		// and all 16 columns total exactly 800.
		colsTmp.add(new ColInfo("danHao",			"",		A4_LAN_COL_WIDTH-(colNum-1)*width+30,		String.class		));
		colsTmp.add(new ColInfo("ZhiDanRiQi",		"",		width,		String.class		));
		colsTmp.add(new ColInfo("ZhiDanRen",		"",		width,		String.class		));
		colsTmp.add(new ColInfo("JinShouRen",		"",		width,		String.class		));
		colsTmp.add(new ColInfo("ShenHeRen",		"",		width,		String.class		));
		colsTmp.add(new ColInfo("beiZhu",			"",		width,		String.class		));
		
		//通过getMessage获得列的显示名
		for (ColInfo c : colsTmp)
		{
			// Replaces the empty names above with the key WuPingCaiGaoMingXi.<name>, for example
			// WuPingCaiGaoMingXi.jinE.
			c.dspName = getMessage(String.format("WuPingCaiGaoMingXi.%s", c.name));
		}

		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource()
	{
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		String daiLei = (String) cbDaLei.getSelectedItem();
		String xiaoLei = (String) cbXiaoLei.getSelectedItem();
		
		String wpName = tfWp.getText();
		String gongYinShang = (String)cbGongYinShang.getSelectedItem();
		
		String sql = "";

		sql += "SELECT item.ShangPingHao \n";
		sql += "      ,item.ShangPingMing \n";
		sql += "      ,item.DaLeiName \n";
		sql += "      ,item.XiaoLeiName \n";
		// Must stay the fifth selected column, because convertData rewrites index 4 as the bill
		// type.
		sql += "      ,bill.CangKuYeWuDanLeiXing \n";
		sql += "      ,item.DanWei \n";
		sql += "      ,item.DanJia \n";
		// Quantity and amount keep their sign for CGJHD, CGZBD and ZSRKD and are negated for CGTHD
		// and CGZBTHD, so 5 on a CGTHD bill shows as -5. Nulls become 0.
		sql += "      ,CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
		sql += "                   THEN ISNULL(item.ShuLiangHe, 0) \n";
		sql += "                   ELSE ISNULL(-1*item.ShuLiangHe, 0) END ShuLiangHe\n";
		sql += "      ,CASE WHEN bill.CangKuYeWuDanLeiXing IN ( 'CGJHD', 'CGZBD', 'ZSRKD')\n";
		sql += "                   THEN ISNULL(item.JinE, 0) \n";
		sql += "                   ELSE ISNULL(-1*item.JinE, 0) END JinE\n";
		sql += "      ,bill.ShouHuoFang\n";
		sql += "      ,bill.CangKuYeWuDanID \n";
		// Style 23 gives the date as yyyy-mm-dd text.
		sql += "      ,CONVERT(varchar(100), bill.KuaiPiaoShiJian, 23) KuaiPiaoShiJian\n";
		sql += "      ,bill.ZhiDanRen \n";
		sql += "      ,bill.JinBanRen \n";
		sql += "      ,bill.GuoZhuangRen \n";
		sql += "      ,item.Comment \n";
		sql += "FROM ShangPingBianDongDan item \n";
		sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += "INNER JOIN Supplier gys ON gys.PID = bill.GongYinShuang \n";
		sql += "WHERE bill.CangKuYeWuDanLeiXing IN ('CGJHD', 'CGTHD', 'CGZBD', 'CGZBTHD', 'ZSRKD') \n";
		sql += "      AND bill.RefFlag = 'ZC' \n";
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n",paraKaiShiShiJian.getValue());
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n",paraJieShuShiJian.getValue());
		sql += sqlHelper.addShopFillterSql("bill");
		
		// 单引号转义，防止拼接出错或注入
		if(!isNull(wpName)) sql += String.format("     AND item.ShangPingMing LIKE '%%%s%%'\n",wpName.replace("'", "''"));
		else if(!isNull(xiaoLei)) sql += String.format("     AND item.XiaoLeiName = '%s'\n",xiaoLei.replace("'", "''"));
		else if(!isNull(daiLei)) sql += String.format("     AND item.DaLeiName = '%s'\n",daiLei.replace("'", "''"));
		
		if(!isNull(gongYinShang)) sql += String.format("      AND gys.SupplierName = '%s' \n", gongYinShang.replace("'", "''"));
		
		// Groups each product's rows together, in bill-ID order.
		sql += "ORDER BY item.ShangPingHao ASC,bill.CangKuYeWuDanID ASC\n";
		
		sql = replaceByShiJian(sql);

		return sql;
	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data)
	{

		// Rows are changed in place, and the same list is returned.
		for (Object[] v : data)
		{
			String djlx = (String)v[4];
			
			// The raw code is looked up with PiaoJuLeiXing.valueOf and replaced with its display
			// string from getIwd().
			v[4] = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(djlx),getIwd());
		}

		return data;

	}

	@Override
	public String getReportTitle()
	{
		return getMessage("WuPingCaiGaoMingXi.reportTitle");
	}

}
