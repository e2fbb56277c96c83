/*
 * Builds a department requisition summary: net issued amount (BMLYD bills minus BMTLD bills) per
 * goods super-type, grouped by department or by day. initColInfo loads the super-type list into
 * goodsTypes and sizes one column per type. getSqlForDataSource then emits one amount column per
 * type in the same order, followed by a total. Because both read the same goodsTypes list,
 * initColInfo must run first for the columns and query fields to line up.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 部门领料汇总
 */
public class BuMenLingLiaoHuiZong extends JinXiaoCunReportBase
{

	@Override
	public String getQXKey()
	{
		return "kuCunFenXi";
	}

	@Override
	protected void createInnerPara()
	{
		super.createInnerPara();

		labSumType = new JLabel(getMessage("BuMenLingLiaoHuiZong.hzfs")); // 匯總方式
		labSumType.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(labSumType, ParaForInputBase.fixSizeForLable);

		cbxSumType = new JComboBox();
		cbxSumType.addItem(getMessage("BuMenLingLiaoHuiZong.abm")); // 按部門
		cbxSumType.addItem(getMessage("BuMenLingLiaoHuiZong.arq")); // 按日期
		fixSize(cbxSumType, ParaForInputBase.fixSizeForComponent);

		// Selecting index 0 before 2 makes the second call a real selection change even when 2 was
		// already selected, so change listeners fire.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}

	/**
	 * 检测是否只选择了一家门店
	 */
	@Override
	protected Boolean checkOnlyOneShop()
	{
		// Always passes, so reports spanning several shops are allowed.
		return true; // 跳過檢查
	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		// 開單時間
		((JXCDateTimeChooser) dateTime).setOrgShiJianFileName("KuaiPiaoShiJian");

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0)); // 设置边缘
		pb.add(cbShiJian); // 開單時間
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue(); // 在这行后面的组件都会右对齐
		pb.addBlankLn();
		pb.add(labChainStore); // 分店
		pb.add(cbChainStore);
		pb.add(labSumType); // 匯總方式
		pb.add(cbxSumType);
		pb.addBlank();
		pb.add(btnShaXin);

		pb.doLayout(panel);

		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labSumType, cbxSumType)); // 匯總方式
		parasForWeb.add(new ParaForWeb(btnShaXin));

		// Reset on each layout before the two entries are added.
		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");
	}

	@Override
	protected void initParaInfo()
	{
		// 標題相關信息
		titleInfo.clear();
		String title = getMessage("BuMenLingLiaoHuiZong.title"); // 部門領料匯總
		titleInfo.add(new Object[] { title, 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected void initTitleInfo()
	{
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		getGoodsTypes();

		// Columns are department, one per super-type, and subtotal, hence n + 2. For example, with
		// 3 types the portrait width is used and split into 5 equal parts. With no types the width
		// is halved across the department and subtotal columns.
		int pageWidth = A4_LAN_COL_WIDTH;
		if (goodsTypes.size() < 5)
		{
			pageWidth = A4_PAR_COL_WIDTH; // 直印
		}
		int width = pageWidth / (goodsTypes.size() + 2);
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// 部門
		colsTmp.add(new ColInfo("buMen", getMessage("BuMenLingLiaoHuiZong.buMen"), width, String.class));

		// 所有大類
		for (int i = 0; i < goodsTypes.size(); i++)
		{
			// The i-th column matches the je{i} field that getSqlForDataSource selects for the
			// same list position.
			ColInfo c = new ColInfo(String.format("bm_%d", i), goodsTypes.get(i), width, BigDecimal.class);
			colsTmp.add(c);
		}

		// 小計
		colsTmp.add(new ColInfo("xiaoJi", getMessage("XiaoJi"), width, BigDecimal.class));

		return colsTmp;
	}

	@Override
	protected String getReportSaveName()
	{
		String title = getMessage("BuMenLingLiaoHuiZong.title"); // 部門領料匯總
		return String.format("%s_%s_%s", title, sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	/**
	 * 取得資料源SQL
	 */
	@Override
	protected String getSqlForDataSource()
	{
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");

		// 开始时间
		String strBegin;
		// 结束时间
		String strEnd;
		strBegin = sdfDate.format(paraKaiShiShiJian.getValue());
		strEnd = sdfDate.format(paraJieShuShiJian.getValue());

		String subSql = sqlHelper.combinBillSameGoodsSql();

		String sql = "SELECT  bm.DepartmentName\n";
		// The first column is the department name, or, when "by date" is chosen, the bill day as
		// yyyy-mm-dd (style 23); the grouping at the end follows the same choice.
		if (getMessage("BuMenLingLiaoHuiZong.arq").equals(cbxSumType.getSelectedItem())) // 按日期
		{
			sql = "SELECT  CONVERT(varchar(100), bill.KuaiPiaoShiJian, 23)\n";
		}
		for (int i = 0; i < goodsTypes.size(); i++)
		{
			String gtName = String.valueOf(goodsTypes.get(i)).replace("'", "''");
			// Per type, returns are subtracted from issues. For example, 100 issued and 30
			// returned gives je = 70 for that type.
			sql += String.format("        ,SUM(CASE WHEN gst.[Name] = '%s' AND bill.CangKuYeWuDanLeiXing = 'BMLYD' THEN item.JinE ELSE 0 END) \n", gtName);
			sql += String.format("         - SUM(CASE WHEN gst.[Name] = '%s' AND bill.CangKuYeWuDanLeiXing = 'BMTLD' THEN item.JinE ELSE 0 END) je%d\n", gtName, i);
		}
		// jeAll applies the same netting across every type and feeds the subtotal column.
		sql += "        ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'BMLYD' THEN item.JinE ELSE 0 END)\n";
		sql += "        - SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'BMTLD' THEN item.JinE ELSE 0 END) jeAll\n";
		sql += String.format("FROM ShangPingBianDongDan item\n", subSql);
		sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql += "INNER JOIN Goods goods ON goods.GoodsID = item.ShangPingHao\n";
		sql += "INNER JOIN GoodsType gt ON goods.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";

		String whereSql = "";
		whereSql += String.format("WHERE DATEDIFF(DAY, '%s',bill.KuaiPiaoShiJian) >= 0\n", strBegin);
		whereSql += String.format("      AND DATEDIFF(DAY,bill.KuaiPiaoShiJian, '%s') >= 0\n", strEnd);
		// The date conditions pass through replaceByShiJian before being appended, the only part
		// of the query that does.
		whereSql = replaceByShiJian(whereSql);
		sql += whereSql;

		sql += "      AND bill.RefFlag = 'ZC' \n";
		sql += "      AND bill.CangKuYeWuDanLeiXing IN ('BMLYD', 'BMTLD')\n";

		// 连锁情况
		sql += sqlHelper.addShopFillterSql("bill");

		// Goods, types and super-types flagged YinCan are excluded, matching the super-type list,
		// which also skips YinCan rows.
		sql += "      AND ISNULL(goods.YinCan,0) = 0\n";
		sql += "      AND ISNULL(gt.YinCan,0) = 0\n";
		sql += "      AND ISNULL(gst.YinCan,0) = 0\n";

		if (getMessage("BuMenLingLiaoHuiZong.arq").equals(cbxSumType.getSelectedItem())) // 按日期
		{
			sql += "GROUP BY CONVERT(varchar(100), bill.KuaiPiaoShiJian, 23)";
			sql += "ORDER BY CONVERT(varchar(100), bill.KuaiPiaoShiJian, 23) ASC\n";
		}
		else
		{
			// Grouping by ID as well as name keeps departments that share a name apart and allows
			// ordering by ID.
			sql += "GROUP BY bm.DepartmentID,bm.DepartmentName\n";
			sql += "ORDER BY bm.DepartmentID ASC\n";
		}

		return sql;
	}

	/**
	 * 获得大类
	 */
	private void getGoodsTypes()
	{
		String sql = "";
		sql += "SELECT [Name]\n";
		sql += "FROM GoodsSuperType\n";
		sql += "WHERE ISNULL(YinCan,0) = 0\n";
		// Ordered by ID, so column order stays the same between runs. A null result becomes an
		// empty list, so callers can loop on size() without a null check.
		sql += "ORDER BY [ID] ASC\n";

		goodsTypes = executeSqlRetList(sql);

		if (goodsTypes == null)
		{
			goodsTypes = new Vector<String>();
		}
	}

	/**
	 * Filled by getGoodsTypes from initColInfo and reused by getSqlForDataSource.
	 */
	private List<String> goodsTypes = new Vector<String>(); // 所有大類

	private JLabel labSumType; // 匯總方式
	private JComboBox cbxSumType;

	@Override
	protected String getReportTitle()
	{
		return getMessage("BuMenLingLiaoHuiZong.title"); // 部門領料匯總
	}

}
