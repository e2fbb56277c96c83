/*
 * Reports quantities and amounts of the goods linked to each product through MN_GoodsAndPeiLiao,
 * summed over the items of CangKuYeWuDan bills in a date range. It extends CaiGaoReport by
 * overriding its hooks: createInnerPara builds the extra filter controls, layoutPara places them,
 * initColInfo defines the columns, getSqlForDataSource builds the query, and convertData passes
 * the rows through unchanged. The other hooks read the fields that createInnerPara assigns. The
 * statistics-mode combo is the shared switch. Index 0 yields six columns grouped per product and
 * linked goods, any other index yields four columns grouped per linked goods, and the column list,
 * select list, merged header and title all follow it.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.KCGL.CaiGaoReport;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.jasperreports.swing.JRViewerToolbar;

public class PeiSongJiaGongMingXi extends CaiGaoReport
{

	private JCheckBox cbBaoBiaoBuXianShiXiaoJi;
	private JLabel labWP;
	private JComboBox comBShengHeDan;
	private JLabel labTongJiFangShi;
	private JComboBox cbxTongJiFangShi;
	private ParaForInputBase paraCangKuYeWuDanID;
	private ParaForInputBase paraBillType;
	private JTextField tfWp;


	public PeiSongJiaGongMingXi()
	{
		super();
	
	}

	@Override
	protected void createInnerPara()
	{
		super.createInnerPara();

		labWP = new JLabel(getMessage("ShiShiWuPing.wpmc"));
		labWP.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(labWP, ParaForInputBase.fixSizeForLable);
		tfWp = new JTextField();
		fixSize(tfWp, ParaForInputBase.fixSizeForComponent);

		// Index 0 (blank) applies no ShenHe filter, index 1 keeps bills whose ShenHe is 0 or NULL,
		// and index 2 keeps ShenHe 1. getSqlForDataSource switches on these positions, so the item
		// order matters. The default is 2.
		comBShengHeDan = new JComboBox();
		comBShengHeDan.addItem("");
		comBShengHeDan.addItem(getMessage("DanChaXunPanel.ShengHeDan0"));
		comBShengHeDan.addItem(getMessage("DanChaXunPanel.ShengHeDan1"));
		comBShengHeDan.setSelectedIndex(2);

		labTongJiFangShi = new JLabel(getMessage("CaiPinJiaGeXiuGai.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);

		// Index 0 is the detail mode. initColInfo, getSqlForDataSource and getReportTitle all test
		// getSelectedIndex() == 0, so every other index takes the summary branch.
		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(getMessage("CaiPinJiaGeXiuGai.mingXi"));
		cbxTongJiFangShi.addItem(getMessage("CaiPinJiaGeXiuGai.huiZong"));
		
		// A hand-built string Attr gives a free-text bill-number input, whose value feeds a LIKE
		// match on bill.CangKuYeWuDanID.
		Attr attrDJBH = new Attr();
		attrDJBH.setDspName(getMessage("BillImportDlg.djbh"));
		attrDJBH.setType(Attr.AttrType.commomAttr);
		attrDJBH.setDataType(Attr.DataType.STRING);
		this.paraCangKuYeWuDanID = createParaForInput(attrDJBH);
		
		// The bill-type input takes its attribute from the CangKuYeWuDan object, the same table
		// the query filters on. It starts at PSSQD, and a null value drops the type filter.
		Obj obj = IWD.getInstance().getObjByName("CangKuYeWuDan");
		Attr attrBillType = obj.getAttrByName("CangKuYeWuDanLeiXing");
		paraBillType = createParaForInput(attrBillType);
		paraBillType.getLabel().setText(attrBillType.getDspName() + "：");
		fixSize(paraBillType.getComponent(), new Dimension(110, 20));
		paraBillType.setValue(PiaoJuLeiXing.PSSQD);

	}

	protected void layoutPara(JPanel panel)
	{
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
		pb.add(paraCangKuYeWuDanID.getLabel());
		pb.add(paraCangKuYeWuDanID.getComponent());
		pb.add(comBShengHeDan);
		// Starts the second row: goods filters, mode, bill type and the refresh button.
		pb.addBlankLn();

		// 物品类型
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		pb.add(paraBillType.getLabel());
		pb.add(paraBillType.getComponent());
		
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);

		// 时间和物品类型等参数在web端页面布局
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labDL, cbDaLei, true));
		parasForWeb.add(new ParaForWeb(labXL, cbXiaoLei, false));
		parasForWeb.add(new ParaForWeb(gongYingShangLbl, cbGongYinShang));
		parasForWeb.add(new ParaForWeb(btnShaXin));

		// 需要自动纪联的下拉框
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
	};

	protected void addComp2Toolbar(JRViewerToolbar toolbar)
	{
		super.addComp2Toolbar(toolbar);

		// Toggling writes the flag both to the stored parameters and to the in-memory copy, which
		// the initial state below reads. Then reflash() rebuilds the report with the new setting.
		cbBaoBiaoBuXianShiXiaoJi = new JCheckBox(new AbstractAction(getMessage("WuPingCaiGaoMingXi.BaoBiaoBuXianShiXiaoJi"))
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				getQjcsManager().setBoolValue(QJCSManager.g_BaoBiaoBuXianShiXiaoJi,
						cbBaoBiaoBuXianShiXiaoJi.isSelected());
				QJCSInMemManager.getInstance().setPara(QJCSManager.g_BaoBiaoBuXianShiXiaoJi,
						cbBaoBiaoBuXianShiXiaoJi.isSelected());
				reflash();
			}

		});
		cbBaoBiaoBuXianShiXiaoJi.setSelected(QJCSInMemManager.getInstance()
				.getBoolValue(QJCSManager.g_BaoBiaoBuXianShiXiaoJi, false));
		toolbar.add(cbBaoBiaoBuXianShiXiaoJi);
		
		// Removes the inherited btnHideColSet button from this report's toolbar.
		toolbar.remove(btnHideColSet);
	}

	/**
	 * 初始化表格行需要显示的字段和显示名称，返回值为显示字段的集合
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Detail columns span 4+5+3+1.5+1+1.5 = 16 widths, filling A4_LAN_COL_WIDTH. Summary
		// resets width to A4_PAR_COL_WIDTH / 8 and spans 3+1.5+1+1.5 = 7 of the 8. Integer
		// division truncates, so with width 45 the term width + width / 2 gives 67.
		int width = A4_LAN_COL_WIDTH / 16;
		// 列出要显示的字段，固定client端显示名称和中文名称，其中中文名称可以自动生成可以为null，采用"金额"的形式
		
		if(cbxTongJiFangShi.getSelectedIndex() == 0){
			colsTmp.add(new ColInfo("pinMing", "", width * 4, String.class, true, false));
			colsTmp.add(new ColInfo("QiangQing", getMessage("PeiSongJiaGongMingXi.QiangQing"), width * 5, String.class, true, false));
		}else {
			width = A4_PAR_COL_WIDTH / 8;
		}
		colsTmp.add(new ColInfo("CaiLiaoMingCheng", getMessage("PeiSongJiaGongMingXi.CaiLiaoMingCheng"), width * 3, String.class));
		colsTmp.add(new ColInfo("YongLiang", getMessage("PeiSongJiaGongMingXi.YongLiang"), width + width / 2, BigDecimal.class));
		colsTmp.add(new ColInfo("DanWei", getMessage("PeiSongJiaGongMingXi.DanWei"), width, String.class));
		colsTmp.add(new ColInfo("JinE", getMessage("PeiSongJiaGongMingXi.JinE"), width + width / 2, BigDecimal.class));
		
		// 未设置中文名称的字段通过getMessage读取中文名称
		for(ColInfo c : colsTmp)
		{
			// Only entries with a blank name, here pinMing, take the fallback key, which for
			// pinMing is WuPingCaiGaoMingXi.pinMing.
			if(isNull(c.dspName))
			{
				c.dspName = getMessage(String.format("WuPingCaiGaoMingXi.%s", c.name));
			}
		}
		// 维护需要合并显示的列关系
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			Set<String> set = new HashSet<String>();
			set.add("CaiLiaoMingCheng");
			set.add("YongLiang");
			set.add("DanWei");
			set.add("JinE");
			combinColInfo.put(getMessage("PeiSongJiaGongMingXi.CaiLiao"), set);
		} else {
			combinColInfo.remove(getMessage("PeiSongJiaGongMingXi.CaiLiao"));
		}
		return colsTmp;

	}

	// 重载该方法得到数据sql
	@Override
	protected String getSqlForDataSource()
	{
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		String daiLei = (String) cbDaLei.getSelectedItem();
		String xiaoLei = (String) cbXiaoLei.getSelectedItem();
		String wpName = tfWp.getText();

		String sql = "";

		// The second detail column is one formatted string. For code C, a summed quantity of 3 and
		// a price of 5 it reads 【C】 3.00/unit X ￥5.00 = ￥15.00, because CONVERT of money to
		// VARCHAR prints two decimals.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			sql += "SELECT \n";
			sql += "      item.ShangPingMing \n";
			sql += "     , '【' + item.ShangPingHao+'】 '+CONVERT(VARCHAR, CONVERT(money, SUM(item.ShuLiangHe)))+'/'+ g.JiBenDanWei \n";
			sql += "      + ' X ' + '￥'+CONVERT(VARCHAR, CONVERT(money, g.JiBenJiaGe))\n";
			sql += "      + ' = ' + '￥'+CONVERT(VARCHAR, CONVERT(money, SUM(item.ShuLiangHe) * g.JiBenJiaGe)) \n";
			sql += "      ,sub_g.GoodsName \n";
		} else {
			sql += "SELECT \n";
			sql += "      sub_g.GoodsName \n";
		}
		// Each item quantity is scaled by pl.Amount. With Amount 0.2 and item quantities 3 and 2,
		// ShuLiang is 0.6 + 0.4 = 1.0, and at a JiBenJiaGe of 10, JinE is 10.
		sql += "      ,SUM(pl.Amount \n";
		sql += "       * ISNULL(item.ShuLiangHe, 0)) ShuLiang\n";
		sql += "      ,pl.Unit \n";
		sql += "      ,SUM(pl.Amount * sub_g.JiBenJiaGe \n";
		sql += "       * ISNULL(item.ShuLiangHe, 0)) JinE\n";
		sql += "FROM ShangPingBianDongDan item \n";
		sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID \n";
		sql += "INNER JOIN Goods g ON item.ShangPingHao = g.GoodsID \n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID \n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID \n";
		// The LEFT JOINs keep products that have no MN_GoodsAndPeiLiao rows. Their sub_g and pl
		// columns are NULL, and so are their sums.
		sql += "LEFT JOIN MN_GoodsAndPeiLiao pl ON pl.ChengPing = g.PID \n";
		sql += "LEFT JOIN Goods sub_g ON sub_g.PID = pl.PeiLiao \n";
		sql += "WHERE bill.RefFlag = 'ZC' \n";
		if (paraBillType.getValue() != null) {
			sql += String.format("      AND bill.CangKuYeWuDanLeiXing IN ('%s') \n", escapeSqlLiteral(paraBillType.getValue()));
		}

		// ISNULL maps a missing ShenHe to 0, so such bills count under index 1.
		switch (comBShengHeDan.getSelectedIndex()) {
		case 1:
			sql += "      AND ISNULL(bill.ShenHe, 0) = 0 \n";
			break;
		case 2:
			sql += "      AND ISNULL(bill.ShenHe, 0) = 1 \n";
			break;
		default:
			break;
		}
		// DATEDIFF by DAY ignores the time of day. A bill at any hour on the start or end day
		// gives 0 and passes, so both ends are inclusive.
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0 \n", escapeSqlLiteral(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) <= 0 \n", escapeSqlLiteral(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("bill");
		
		// 用户输入中的单引号需转义
		if (!isNull(wpName))
		{
			sql += String.format("     AND item.ShangPingMing LIKE '%%%s%%'\n", wpName.replace("'", "''"));
		}
		else if (!isNull(xiaoLei))
		{
			sql += String.format("     AND item.XiaoLeiName = '%s'\n", xiaoLei.replace("'", "''"));
		}
		else if (!isNull(daiLei))
		{
			sql += String.format("     AND item.DaLeiName = '%s'\n", daiLei.replace("'", "''"));
		}
		
		if (!isNull((String) paraCangKuYeWuDanID.getValue()))
		{
			sql += String.format("     AND bill.CangKuYeWuDanID LIKE '%%%s%%'\n",
					((String) paraCangKuYeWuDanID.getValue()).replace("'", "''"));
		}
		// The GROUP BY lists every non-aggregated select column of the chosen mode, plus DaLeiName
		// and XiaoLeiName in detail mode.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			sql += "GROUP BY item.ShangPingHao \n";
			sql += "      ,item.ShangPingMing \n";
			sql += "      ,item.DaLeiName \n";
			sql += "      ,item.XiaoLeiName \n";
			sql += "      ,g.JiBenDanWei \n";
			sql += "      ,g.JiBenJiaGe \n";
			sql += "      ,sub_g.GoodsName \n";
			sql += "      ,pl.Unit \n";
			sql += "ORDER BY item.ShangPingHao ASC\n";
		} else {
			sql += "GROUP BY sub_g.GoodsName \n";
			sql += "      ,pl.Unit \n";
			sql += "ORDER BY sub_g.GoodsName ASC\n";

		}
		
		return sql;
	}

	/**
	 * Doubles single quotes so the value stays inside its quoted literal, so a'b becomes a''b. A
	 * null value becomes the text null.
	 */
	private static String escapeSqlLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 数据转换处理，直接返回原数据
	 */
	@Override
	protected List<Object[]> convertData(List<Object[]> data)
	{
		// Rows keep the select-list order: six values in detail mode and four in summary, in the
		// same order as the six and four columns from initColInfo.
		return data;
	}

	@Override
	public String getReportTitle()
	{
		// The title follows the same mode switch as the columns and the query.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return getMessage("PeiSongJiaGongMingXi.ReportTitle");
		}
		return getMessage("PeiSongJiaGongMingXi.ClSummaryReportTitle");
	}

}
