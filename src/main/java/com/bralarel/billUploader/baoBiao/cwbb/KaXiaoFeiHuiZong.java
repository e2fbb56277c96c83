/*
 * A Swing report that sums card payments, meaning rows of FuKuanQingKuangEx with Type 'YKT', per
 * shop and member type over a chosen date range, optionally split by business day. createInnerPara
 * builds the shop, member-type and by-day controls, and layoutPara places them on a second row
 * under the inherited time-range controls. reflash fills both combos from the database before
 * handing off to the base refresh. The by-day checkbox is read by both initColInfo and
 * getSqlForDataSource, so the declared columns and the query switch together and list their fields
 * in the same order.
 */
package com.bralarel.billUploader.baoBiao.cwbb;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class KaXiaoFeiHuiZong extends DynamicReportBase {
	private JComboBox cbxShops;
	private JLabel labShops;
	private JComboBox cbxMemberType;
	private JLabel labMemType;

	/**
	 * Switches both the column layout and the SQL between the per-shop totals and the per-day
	 * totals.
	 */
	private JCheckBox cxCountByDay;

	public String getQXKey() {
		return "yingYeFenXi";
	}

	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[]{ "卡消费汇总报表", 14 });
		titleInfo.add(new Object[]{ "$P{tongJiRiQi}", 9 });
	}
	
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		if (cxCountByDay.isSelected()) {
			return initColInfoByDay(modInnerPara);
		}
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Three columns get an equal quarter and the amount column takes the remainder, so the
		// widths sum exactly to A4_PAR_COL_WIDTH. For example, a width of 750 gives 187, 187, 187
		// and 189.
		int comWidth = A4_PAR_COL_WIDTH / 4;

		colsTmp.add(new ColInfo("zdbh", "档口编号", comWidth, String.class));
		colsTmp.add(new ColInfo("zdmc", "档口名称", comWidth, String.class));
		colsTmp.add(new ColInfo("czcs", "会员类型", comWidth, String.class));
		colsTmp.add(new ColInfo("czje", "消费金额", A4_PAR_COL_WIDTH - comWidth * 3,
				BigDecimal.class));
		return colsTmp;
	}
	
	protected List<ColInfo> initColInfoByDay(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The same split in fifths: a width of 753 gives four columns of 150 and a last column of
		// 153.
		int comWidth = A4_PAR_COL_WIDTH / 5;
		colsTmp.add(new ColInfo("yyrq", "营业日期", comWidth, String.class));
		colsTmp.add(new ColInfo("zdbh", "档口编号", comWidth, String.class));
		colsTmp.add(new ColInfo("zdmc", "档口名称", comWidth, String.class));
		colsTmp.add(new ColInfo("czcs", "会员类型", comWidth, String.class));
		colsTmp.add(new ColInfo("czje", "消费金额", A4_PAR_COL_WIDTH - comWidth * 4,
				BigDecimal.class));
		return colsTmp;
	}

	protected void initParaInfo() {
		paraInfos.clear();
		// Supplies the value for the "$P{tongJiRiQi}" placeholder in the second title line.
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	protected String getReportSaveName() {
		// Any '-' produced by sdfDate in the start or end date is removed from the resulting file
		// name.
		return String.format("%s_%s_%s", "售卡汇总报表",
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected void createInnerPara() {
		super.createInnerPara();

		labShops = new JLabel(getMessage("ZhangDanMingXi.dangKou.point"));
		labShops.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxShops = new JComboBox();
		
		labMemType = new JLabel("会员类型：");
		labMemType.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxMemberType = new JComboBox();
		
		cxCountByDay = new JCheckBox("按天统计：");
		cxCountByDay.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	protected void layoutPara(JPanel panel) {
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
		
		pb.add(labShops);
		pb.add(cbxShops);
		pb.add(labMemType);
		pb.add(cbxMemberType);
		pb.add(cxCountByDay);
		
		pb.doLayout(panel);

		// Index 0 is selected first so that selecting index 2 is always a change of item, and any
		// listener reacting to item changes on cbShiJianDuan fires.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}
	
	@Override
	public void reflash() {
		String sql = "";
		// Each shop item is built as "ShopID_ShopName", and getShopId later splits it back apart.
		// DISTINCT keeps a shop from appearing once per bill.
		sql += "SELECT DISTINCT(ShopID + '_' + ShopName)\n";
		sql += "FROM XiaoFeiDanEx\n";
		sql += "ORDER BY ShopID + '_' + ShopName ASC\n";		
		List<String> shopNames = executeSqlRetList(sql);
		resetCombox(cbxShops, shopNames, true);
		
		sql = "SELECT Name\n";
		sql += "FROM Crm_member_type\n";
		sql += "ORDER BY ID\n";		
		List<String> mtNames = executeSqlRetList(sql);
		resetCombox(cbxMemberType, mtNames, true);
		
		// The base refresh runs only after both filter combos have been refilled.
		super.reflash();
	}

	protected String getSqlForDataSource() {
		if (cxCountByDay.isSelected()) {
			return getSqlForDataSourceByDay();
		}
		// When isNull holds for the shop id or the member-type name, that filter is left out of
		// the WHERE clause and all values are included.
		String shopId = getShopId();
		String mtName = (String) cbxMemberType.getSelectedItem();
		
		String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
		String endTime = sdfDate.format(paraJieShuShiJian.getValue());

		String sql = "";
		sql += "SELECT bill.ShopID\n";
		sql += "       ,bill.ShopName\n";
		sql += "       ,mt.Name\n";
		sql += "       ,SUM(item.ShiShouJinE) ShiShouJinE\n";
		sql += "FROM FuKuanQingKuangEx item\n";
		sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		// The member type is matched through QianDanRen against the type ID. Because this is an
		// inner join, payment rows without a matching type drop out of the totals.
		sql += "INNER JOIN Crm_member_type mt ON item.QianDanRen = mt.ID\n";
		// The two DATEDIFF day checks keep bills from the start day through the end day inclusive,
		// comparing whole days and ignoring the time of day.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bill.YingYeRiQi) >=0\n",beginTime);
		sql += String.format("      AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >=0\n",endTime);
		sql += "      AND item.Type = 'YKT'\n";
		if (!isNull(shopId)) {
			// Single quotes are doubled so the value stays inside the SQL string literal.
			sql += String.format("      AND bill.ShopID = '%s'\n",shopId.replace("'", "''"));
		}
		if (!isNull(mtName)) {
			sql += String.format("      AND mt.Name = '%s'\n",mtName.replace("'", "''"));
		}
		sql += "GROUP BY bill.ShopID\n";
		sql += "         ,bill.ShopName\n";
		sql += "         ,mt.Name\n";
		sql += "ORDER BY bill.ShopID\n";
		sql += "         ,bill.ShopName\n";
		sql += "         ,mt.Name\n";

		return sql;
	}
	
	protected String getSqlForDataSourceByDay() {
		String shopId = getShopId();
		String mtName = (String) cbxMemberType.getSelectedItem();
		
		String beginTime = sdfDate.format(paraKaiShiShiJian.getValue());
		String endTime = sdfDate.format(paraJieShuShiJian.getValue());

		String sql = "";
		// Style 23 renders the date as yyyy-mm-dd without a time, so grouping on it yields one row
		// per business day.
		sql += "SELECT CONVERT(varchar(100), bill.YingYeRiQi, 23) YingYeRiQi\n";
		sql += "       ,bill.ShopID\n";
		sql += "       ,bill.ShopName\n";
		sql += "       ,mt.Name\n";
		sql += "       ,SUM(item.ShiShouJinE) ShiShouJinE\n";
		sql += "FROM FuKuanQingKuangEx item\n";
		sql += "INNER JOIN XiaoFeiDanEx bill ON item.XiaoFeiD = bill.PID\n";
		sql += "INNER JOIN Crm_member_type mt ON item.QianDanRen = mt.ID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bill.YingYeRiQi) >=0\n",beginTime);
		sql += String.format("      AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >=0\n",endTime);
		sql += "      AND item.Type = 'YKT'\n";
		if (!isNull(shopId)) {
			sql += String.format("      AND bill.ShopID = '%s'\n",shopId.replace("'", "''"));
		}
		if (!isNull(mtName)) {
			sql += String.format("      AND mt.Name = '%s'\n",mtName.replace("'", "''"));
		}
		sql += "GROUP BY CONVERT(varchar(100), bill.YingYeRiQi, 23)\n";
		sql += "         ,bill.ShopID\n";
		sql += "         ,bill.ShopName\n";
		sql += "         ,mt.Name\n";
		// The date is the last sort key, so each shop and type's days appear together in date
		// order.
		sql += "ORDER BY bill.ShopID\n";
		sql += "         ,bill.ShopName\n";
		sql += "         ,mt.Name\n";
		sql += "         ,CONVERT(varchar(100), bill.YingYeRiQi, 23)\n";

		return sql;
	}
	
	// Shop combo items have the form "ShopID_ShopName"; returns the ShopID part.
	private String getShopId() {
		// Splits at the first underscore, so underscores in the shop name are kept in the name
		// part. An empty string comes back when nothing is selected or the item has no underscore.
		String curShop = (String) cbxShops.getSelectedItem();
		if (isNull(curShop))
			return "";
		int idx = curShop.indexOf("_");
		if (idx == -1)
			return "";
		return curShop.substring(0, idx);
	}
}
