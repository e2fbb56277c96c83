/*
 * Builds a report of goods ordered on purchase arrival bills against the goods received for those
 * bills, with one row per product per bill, within a chosen date range. The base report class
 * calls the overridden methods: createInnerPara makes the class and name filters, and layoutPara
 * places them with the inherited period and date controls. reflash loads the big-class list, and
 * getSqlForDataSource turns the filters into one grouped SQL query. convertData rewrites the rate
 * column as percent text. The two item listeners tie the small-class list to the big class and
 * clear the name text when a small class is picked.
 */
package com.bralarel.client.jinXiaoCun.DDGL;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WPMingXi extends DynamicReportBase {
	/** 大类下拉框 */
	private JComboBox cbDaLei;
	/** 小类下拉框 */
	private JComboBox cbXiaoLei;
	/** 商品名称 */
	private JTextField tfWp;

	@Override
	public String getQXKey() {
		return "caiGuoRuKu";
	}

	@Override
	public void reflash() {
		// 查询部门名（结果未使用）
		String sql = "SELECT DepartmentName FROM Department ORDER BY DepartmentID ASC";
		executeSqlRetList(sql);
		// 初始化所有商品大类名
		sql = "SELECT [NAME] FROM [GoodsSuperType] ORDER BY [ID] ASC ";
		List<String> dlNames = executeSqlRetList(sql);
		resetCombox(cbDaLei, dlNames, true);

		// 商品小类为空
		resetCombox(cbXiaoLei, new Vector<String>(), true);

		// The class lists are rebuilt before the inherited refresh runs, so it starts with the
		// small-class filter empty.
		super.reflash();
	}

	@Override
	protected void createInnerPara() {
		// 大类选择框
		cbDaLei = new JComboBox();
		fixSize(cbDaLei, ParaForInputBase.fixSizeForComponent);
		cbDaLei.addItemListener(new DaLeiItemListener());

		// 小类选择框
		cbXiaoLei = new JComboBox();
		fixSize(cbXiaoLei, ParaForInputBase.fixSizeForComponent);
		cbXiaoLei.addItemListener(new XiaoLeiItemListener());

		// 商品名称输入框
		tfWp = new JTextField();
		fixSize(tfWp, ParaForInputBase.fixSizeForComponent);

		// 默认时间段选择下标
		cbShiJianDuan.setSelectedIndex(0);
		// Selecting index 0 first makes the move to index 2 a real change of selection, so the
		// period box's listeners react even if index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// 大类标签
		JLabel labDL = new JLabel(getMessage("KuCunChaXun.ycldl"));
		labDL.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(labDL, ParaForInputBase.fixSizeForLable);

		// 小类标签
		JLabel labXL = new JLabel(getMessage("KuCunChaXun.yclxl"));
		labXL.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(labXL, ParaForInputBase.fixSizeForLable);

		// 商品名称标签
		JLabel labWP = new JLabel(getMessage("ShiShiWuPing.wpmc"));
		labWP.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(labWP, ParaForInputBase.fixSizeForLable);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);

		pb.doLayout(panel);
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] {getMessage("WPMingXi.title"), 14});
		// This title line refers to the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// Columns follow the order of the SELECT list, and their widths add up to exactly
		// A4_LAN_COL_WIDTH: seven fixed columns take 7 * comWidth + 10 and the rate column takes
		// the rest. With a page width of 703, comWidth is 87 and the rate column gets 703 - 609 -
		// 10 = 84.
		int comWidth = A4_LAN_COL_WIDTH / 8;
		colsTmp.add(new ColInfo("gysID", getMessage("WPMingXi.wpID"), comWidth - 30, String.class));
		colsTmp.add(new ColInfo("gysName", getMessage("WPMingXi.wpName"), comWidth + 30 + 60, String.class));
		colsTmp.add(new ColInfo("billID", getMessage("WPMingXi.billID"), comWidth - 10, String.class));
		// Typed String because convertData replaces the numeric rate with percent text.
		colsTmp.add(new ColInfo("qgsc", getMessage("WPMingXi.DaoHouLv"), A4_LAN_COL_WIDTH - comWidth * 7 - 10,
				String.class));
		colsTmp.add(new ColInfo("dingDanShuLiang", getMessage("WPMingXi.dingDanShuLiang"), comWidth - 10,
				BigDecimal.class));
		colsTmp.add(new ColInfo("dingDanJinE", getMessage("WPMingXi.dingDanJinE"), comWidth - 10, BigDecimal.class));
		colsTmp.add(new ColInfo("yanShouShuLiang", getMessage("WPMingXi.yanShouShuLiang"), comWidth - 10,
				BigDecimal.class));
		colsTmp.add(new ColInfo("yanShouJinE", getMessage("WPMingXi.yanShouJinE"), comWidth - 10, BigDecimal.class));
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {

		// Every dash in the formatted result is removed, including any in the title text.
		return String.format("%s_%s_%s", getMessage("WPMingXi.title"), sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		// 按商品和单据列出订单数量、金额及到货数量、金额和到货率
		String strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		String strEnd = sdfDate.format(paraJieShuShiJian.getValue());
		String sql = "";
		sql += "SELECT item.ShangPingHao\n";
		sql += "       ,item.ShangPingMing\n";
		// The bill ID is also in GROUP BY and ORDER BY, so each product gets one row per bill,
		// sorted by product and then by bill.
		sql += "       ,bill.CangKuYeWuDanID\n";
		// The CASE yields 0 when the ordered amount is zero, so no division by zero occurs;
		// otherwise, e.g., 300 received against 400 ordered gives 0.75.
		sql += "       ,CASE WHEN SUM(item.JiBenDanJia * item.JiBenShuLiang) = 0 THEN 0\n";
		sql += "             ELSE SUM(ISNULL(cgd.JinE,0)) / SUM(item.JiBenDanJia * item.JiBenShuLiang) END daoHuoLv\n";
		sql += "       ,SUM(item.JiBenShuLiang) dingDanShuLiang\n";
		sql += "       ,SUM(item.JiBenDanJia * item.JiBenShuLiang) dingDanJinE\n";
		sql += "       ,SUM(ISNULL(cgd.shuLiang,0)) daoHuoShuLiang\n";
		sql += "       ,SUM(ISNULL(cgd.JinE,0)) daoHuoJinE\n";
		sql += "FROM ShangPingBianDongDan item\n";
		sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		// The derived table sums receipt lines from bills with RefFlag 'ZC' per product and
		// DingDanHao, and joins to the outer bill whose CangKuYeWuDanID equals that DingDanHao.
		// ISNULL makes a product with no receipt count as 0.
		sql += "LEFT JOIN (SELECT itemInner.ShangPingHao\n";
		sql += "                  ,SUM(itemInner.JiBenDanJia * itemInner.JiBenShuLiang) jinE\n";
		sql += "                  ,SUM(itemInner.JiBenShuLiang) shuLiang\n";
		sql += "                  ,billInner.DingDanHao \n";
		sql += "           FROM ShangPingBianDongDan itemInner\n";
		sql += "           INNER JOIN CangKuYeWuDan billInner ON itemInner.CangKuYeWuDan = billInner.PID\n";
		sql += "           WHERE billInner.RefFlag = 'ZC'\n";
		sql += "           GROUP BY itemInner.ShangPingHao\n";
		sql += "                    ,billInner.DingDanHao) cgd ON item.ShangPingHao = cgd.ShangPingHao AND cgd.DingDanHao = bill.CangKuYeWuDanID\n";
		// These inner joins drop lines whose product or class rows are missing, and they supply
		// the columns the filters below test.
		sql += "INNER JOIN Goods goods ON item.ShangPingHao = goods.GoodsID\n";
		sql += "INNER JOIN GoodsType gt ON gt.PID = goods.WuPingLeiXing\n";
		sql += "INNER JOIN GoodsSuperType gst ON gst.PID = gt.DaLei\n";
		// 时间
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bill.KuaiPiaoShiJian) >= 0\n", strBegin);
		sql += String.format("      AND  DATEDIFF(DAY,bill.KuaiPiaoShiJian,'%s') >= 0\n", strEnd);
		// 单据类型与状态
		sql += "      AND bill.CangKuYeWuDanLeiXing = 'CGDHD'\n";
		sql += "      AND bill.RefFlag = 'ZC'\n";
		// 商品搜索，优先级wpmc > xlmc > dlmc
		String wpmc = tfWp.getText();
		String xlmc = (String) cbXiaoLei.getSelectedItem();
		String dlmc = (String) cbDaLei.getSelectedItem();
		// Only one filter applies: non-empty name text first, then a chosen small class, then a
		// chosen big class. Single quotes are doubled so the value stays inside the SQL literal,
		// and the name matches as a substring.
		if (!wpmc.equals("")) {
			sql += String.format("      AND goods.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''"));
		} else if (xlmc != null && !xlmc.equals("")) {
			sql += String.format("      AND gt.GoodsTypeName = '%s' \n", xlmc.replace("'", "''"));
		} else if (dlmc != null && !dlmc.equals("")) {
			sql += String.format("      AND gst.[Name] = '%s' \n", dlmc.replace("'", "''"));
		}
		sql += "GROUP BY item.ShangPingHao\n";
		sql += "         ,item.ShangPingMing\n";
		sql += "         ,bill.CangKuYeWuDanID \n";
		sql += "ORDER BY item.ShangPingHao ASC\n";
		sql += "         ,bill.CangKuYeWuDanID ASC\n";

		return sql;
	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// 将到货率转换成百分比显示
		NumberFormat nf = NumberFormat.getPercentInstance();

		for (Object[] v : data) {
			// 商品到货率
			BigDecimal daoHuoLv = (BigDecimal) v[3];
			v[3] = nf.format(daoHuoLv);
		}
		return data;
	}

	/** 大类选择对应小类选择联动 */
	private class DaLeiItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// The old big class's DESELECTED event only empties the box, and the new class's
			// SELECTED event refills it.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				cbXiaoLei.removeAllItems();
				return;
			}

			String sql = "";
			sql += "\nSELECT GoodsTypeName\n";
			sql += "FROM GoodsType xl\n";
			sql += "INNER JOIN GoodsSuperType dl ON xl.DaLei = dl.PID\n";
			// The selected big-class name is embedded with its quotes doubled, and the results
			// come back in GoodsTypeID order.
			sql += String.format("WHERE dl.[NAME] = '%s'\n", String.valueOf(e.getItem()).replace("'", "''"));
			sql += "ORDER BY GoodsTypeID ASC\n";
			List<String> xlNames = executeSqlRetList(sql);

			cbXiaoLei.removeAllItems();
			// The leading null entry lets the small class stay unset, which the query builder
			// treats as no small-class filter.
			cbXiaoLei.addItem(null);
			for (String xl : xlNames) {
				cbXiaoLei.addItem(xl);
			}
		}
	}

	/** 小类选择后清空商品名称 */
	private class XiaoLeiItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.DESELECTED) {

				return;
			}
			// Non-empty name text takes priority over the class filters in getSqlForDataSource, so
			// it is cleared to let the chosen small class take effect.
			tfWp.setText("");
		}
	}
}
