/*
 * Builds a single-shop report of goods movement lines taken from warehouse business bills,
 * filtered by date range, bill type, goods group, warehouse or department, and goods category or
 * name. layoutPara creates the filter controls, including the bill-type combo, so it must run
 * before reflash, which fills that combo. getSqlForDataSource turns the current filter values into
 * one SQL Server query. convertData then rewrites each returned row for display. The twelve
 * columns from initColInfo follow the order of the first twelve selected fields, and that order is
 * the one convertData indexes by.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.BaoBiaoGuanLi.JXCDateTimeChooser;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.beans.GoodsGroup;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.IWD;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class GoodsClause extends JinXiaoCunReportBase
{
	/**
	 * Bill-type filter. It is null until layoutPara creates it, and it holds localized labels that
	 * getSqlForDataSource converts back into bill type codes.
	 */
	private JComboBox cbDjlx;

	@Override
	public String getQXKey()
	{
		return "kuCunFenXi";
	}

	@Override
	protected Boolean checkOnlyOneShop()
	{
		return true;
	}

	@Override
	public void reflash()
	{
		super.reflash();
		// Refills the bill-type list after the base refresh. This relies on cbDjlx already
		// existing.
		initBillTypeItem();

	}

	/**
	 * Adds one localized label for each PiaoJuLeiXing value, in enum order, and passes the current
	 * selection to resetCombox. The labels must convert back through
	 * PiaoJuLeiXing.convertFromString when the query is built.
	 */
	private void initBillTypeItem()
	{
		List<String> types = new ArrayList<String>();
		for (PiaoJuLeiXing key : PiaoJuLeiXing.values())
		{
			String value = PiaoJuLeiXing.convertToString(key, IWD.getInstance());
			types.add(value);
		}
		resetCombox(cbDjlx, types, true, cbDjlx.getSelectedItem());

	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		((JXCDateTimeChooser) dateTime).setOrgShiJianFileName("KuaiPiaoShiJian");

		JLabel djlxLbl = new JLabel(getMessage("JinXiaoCunMingXi.djlx"));
		djlxLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		this.fixSize(djlxLbl, ParaForInputBase.fixSizeForLable);

		this.fixSize(btnShaXin, ParaForInputBase.fixSizeForComponent);

		cbDjlx = new JComboBox<String>();
		this.fixSize(cbDjlx, ParaForInputBase.fixSizeForComponent);

		this.fixSize(rbtnCangKu, ParaForInputBase.fixSizeForLable);
		this.fixSize(rbtnBuMen, ParaForInputBase.fixSizeForLable);
		this.fixSize(btnShaXin, ParaForInputBase.fixSizeForLable);

		// Lays the panel out in three rows: shop and time range, then bill type, goods group and
		// warehouse or department, then category, goods name and the buttons.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(cbShiJian);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addBlank();
		pb.addHorizontalGlue();

		pb.addBlankLn();

		pb.add(djlxLbl);
		pb.add(cbDjlx);
		pb.add(labGoodsGroup);
		pb.add(cbGoodsGroup);
		pb.add(rbtnCangKu);
		pb.add(cbCangKu);
		pb.add(rbtnBuMen);
		pb.addLn(cbBuMen);

		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(btnHideColSet);
		pb.add(btnShaXin);

		pb.doLayout(panel);

		// Selecting index 0 first makes the switch to index 2 a real change of selection, so
		// listeners react even if index 2 was already selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);

		// Cleared before refilling, so a repeated layout does not register the parameters twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(this.labShiJianDuan, this.cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(this.paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(this.paraJieShuShiJian));

		parasForWeb.add(new ParaForWeb(rbtnCangKu, cbCangKu, true));
		parasForWeb.add(new ParaForWeb(rbtnBuMen, cbBuMen, false));

		parasForWeb.add(new ParaForWeb(djlxLbl, cbDjlx));
		parasForWeb.add(new ParaForWeb(labGoodsGroup, cbGoodsGroup));

		parasForWeb.add(new ParaForWeb(this.labDL, this.cbDaLei, true));
		parasForWeb.add(new ParaForWeb(this.labXL, this.cbXiaoLei, false));
		parasForWeb.add(new ParaForWeb(this.labWP, this.tfWp));

		parasForWeb.add(new ParaForWeb(btnShaXin));

		jiLians.clear();
		jiLians.put("cbDaLei", "");
		jiLians.put("cbXiaoLei", "");

	}

	// Report Defination
	@SuppressWarnings("rawtypes")
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Each column width is derived from an eleventh of the total. For a total of 1100, Width
		// is 100, so kpriq gets 1100 - 1000 - 15 = 85.
		int sumWidth = A4_LAN_COL_WIDTH;
		int Width = sumWidth / 11;

		// Keep this order in step with the SELECT list, because convertData reads values by
		// position.
		colsTmp.add(new ColInfo("bh", "", Width - 20, String.class));
		colsTmp.add(new ColInfo("mc", "", Width + 20 + 30, String.class));
		colsTmp.add(new ColInfo("djlx", "", Width + 5, String.class));
		colsTmp.add(new ColInfo("djbh", "", Width + 10, String.class));
		colsTmp.add(new ColInfo("fhf", "", Width, String.class));
		colsTmp.add(new ColInfo("shf", "", Width, String.class));
		colsTmp.add(new ColInfo("kpriq", "", sumWidth - Width * 10 - 15, String.class));
		colsTmp.add(new ColInfo("gg", "", Width, String.class));
		colsTmp.add(new ColInfo("dw", "", Width - 30, String.class));
		colsTmp.add(new ColInfo("sl", "", Width, BigDecimal.class));
		colsTmp.add(new ColInfo("dj", "", Width, BigDecimal.class));
		colsTmp.add(new ColInfo("je", "", Width, BigDecimal.class));

		// Display names come from message keys such as "GoodsClause.bh".
		for (ColInfo colInfo : colsTmp)
		{
			colInfo.dspName = this.getMessage(String.format("GoodsClause.%s",
					colInfo.name));
		}

		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource()
	{
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName, "");
		// This is the localized label. A null or empty value means no bill-type filter is applied.
		String djlxName = ((String) cbDjlx.getSelectedItem());
		String sql = "";
		sql += "SELECT spbdd.ShangPingHao \n";
		sql += "        , spbdd.ShangPingMing \n";
		sql += "    \t, ckywd.CangKuYeWuDanLeiXing \n";
		sql += "    \t, ckywd.CangKuYeWuDanID \n";
		sql += "    \t, ckywd.FaHuoFang \n";
		sql += "    \t, ckywd.ShouHuoFang \n";
		sql += "    \t, CONVERT(varchar(100), ckywd.KuaiPiaoShiJian, 23) kpsj \n";
		sql += "        , g.Sdandard \n";
		sql += "        , spbdd.DanWei \n";
		sql += "        , spbdd.ShuLiangHe \n";
		sql += "        , spbdd.DanJia \n";
		sql += "        , spbdd.JinE \n";
		sql += "        , ckywd.RefFlag \n";
		sql += "FROM CangKuYeWuDan ckywd  \n";
		// The inner joins drop any movement line whose goods, goods type or super type row is
		// missing.
		sql += "INNER JOIN ShangPingBianDongDan spbdd ON spbdd.CangKuYeWuDan = ckywd.PID \n";
		sql += "INNER JOIN Goods g ON spbdd.ShangPingHao = g.GoodsID\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";

		// Warehouse table alias name indicate by "ck", check ShopName column for shop filter
		// Department table alias name indicate by "bm", check ShopName column for shop filter

		sql += "LEFT JOIN Warehouse ck ON ck.PID = ckywd.CangKu \n";
		// The shop filter text from sqlHelper for alias ck is appended right after the warehouse
		// join.
		sql += this.sqlHelper.addShopFillterSql("ck");

		sql += "LEFT JOIN Warehouse dcck ON dcck.PID = ckywd.DiaoChuCangKu \n";
		sql += "LEFT JOIN Department bm ON bm.PID = ckywd.BuMen \n";
		sql += this.sqlHelper.addShopFillterSql("bm");

		String whereSql = "";

		// Both DATEDIFF checks count day boundaries, so the time of day is ignored. A bill made at
		// any hour of the start or end day is included.
		whereSql += String.format("WHERE DATEDIFF(DAY, '%s', ckywd.KuaiPiaoShiJian) >= 0\n",
				sdfDate.format(this.paraKaiShiShiJian.getValue()));
		whereSql += String.format("      AND DATEDIFF(DAY, ckywd.KuaiPiaoShiJian, '%s' ) >= 0\n",
				sdfDate.format(this.paraJieShuShiJian.getValue()));

		whereSql = replaceByShiJian(whereSql);

		sql += whereSql;

		// When this box is ticked, only bills with RefFlag ZC are kept.
		if (this.cbxNoHongDan.isSelected())
			sql += "      AND ckywd.RefFlag = 'ZC' \n";

		// The selected label is converted back to its enum name, which is the value stored in
		// CangKuYeWuDanLeiXing.
		if (!isNull(djlxName))
			sql += String.format("      AND ckywd.CangKuYeWuDanLeiXing = '%s' \n",
					PiaoJuLeiXing.convertFromString(
							(String) this.cbDjlx.getSelectedItem(),
							IWD.getInstance()).toString());

		// Exactly one of warehouse or department is filtered on, chosen by the radio button.
		// Single quotes in the name are doubled so the SQL literal stays intact.
		if (this.rbtnCangKu.isSelected())
		{
			sql += String.format("      AND ck.WarehouseName = '%s' \n",
					String.valueOf(this.cbCangKu.getSelectedItem()).replace("'", "''"));
			sql += this.sqlHelper.addShopFillterSql("ck");

		}
		else
		{
			sql += String.format("      AND bm.DepartmentName = '%s' \n",
					String.valueOf(this.cbBuMen.getSelectedItem()).replace("'", "''"));
			sql += this.sqlHelper.addShopFillterSql("bm");
		}

		if (!isNull((String) cbGoodsGroup.getSelectedItem()))
			sql += String.format("      AND g.Grp = '%s' \n", GoodsGroup.convertFromString(
					(String) cbGoodsGroup.getSelectedItem(), this.getIwd()));

		String wpmc = tfWp.getText();
		String xlmc = (String) this.cbXiaoLei.getSelectedItem();
		String dlmc = (String) this.cbDaLei.getSelectedItem();

		// Only one of these filters applies, tried in order: goods name text, then subcategory,
		// then main category. If a name and a subcategory are both given, only the name LIKE is
		// used. In the format string, %% produces a literal % wildcard on each side.
		if (!wpmc.equals(""))
		{
			sql += String.format("      AND g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''"));
		}
		else if (xlmc != null && !xlmc.equals(""))
		{
			sql += String.format("      AND gt.GoodsTypeName = '%s' \n", xlmc.replace("'", "''"));
		}
		else if (dlmc != null && !dlmc.equals(""))
		{
			sql += String.format("      AND gst.[Name] = '%s' \n", dlmc.replace("'", "''"));
		}

		// Excludes rows whose goods, type or super type has a nonzero YinCan value. A NULL value
		// counts as 0.
		sql += "AND ISNULL(g.YinCan,0) = 0 \n";
		sql += "AND ISNULL(gt.YinCan,0) = 0 \n";
		sql += "AND ISNULL(gst.YinCan,0) = 0 \n";

		sql += "ORDER BY spbdd.ShangPingHao \n";

		return sql;
	}

	/**
	 * Rewrites each row in place and returns the same list.
	 */
	@Override
	protected List<Object[]> convertData(List<Object[]> data)
	{

		for (Object[] v : data)
		{

			// 0: ShangPingHao 商品号
			// 1: ShangPingMing 商品名
			// 2: CangKuYeWuDanLeiXing 仓库业务单类型
			// 3: CangKuYeWuDanID 仓库业务单ID
			// 4: FaHuoFang 发货方
			// 5: ShouHuoFang 收货方
			// 6: kpsj 开票时间
			// 7: Sdandard标准
			// 8: DanWei单位
			// 9: ShuLiangHe数量和
			// 10: DanJia单价
			// 11: JinE金额
			// 12: RefFlag
			String djlx = (String) v[2];
			// Column indexes follow the SELECT list in getSqlForDataSource.
			String strRefFlag = (String) v[12];


			try
			{
				// An unknown or null bill code or RefFlag makes valueOf throw. The exception is
				// caught below, and v[2] stays the raw code because it is assigned only after both
				// lookups succeed.
				String strVct = PiaoJuLeiXing.convertToString(
						PiaoJuLeiXing.valueOf(djlx),
						IWD.getInstance());
				ReferFlag refFlag = ReferFlag.valueOf(strRefFlag);
				// Rows that are not ZC get the flag's label appended, as "label(flag label)".
				if (refFlag != ReferFlag.ZC)
				{
					String refFlagName = ReferFlag.convertToString(refFlag, IWD.getInstance());
					strVct = String.format("%s(%s)", strVct,
							refFlagName);
				}

				v[2] = strVct;

				//HD 的转换数量和金额也反向
				if(refFlag ==ReferFlag.HD)
				{
					// HD rows show negated quantity and amount, so 5 becomes -5. A null value here
					// throws and is caught, but v[2] has already been rewritten by then.
					v[9] = BigDecimal.valueOf(-1).multiply((BigDecimal)v[9]);
					v[11] = BigDecimal.valueOf(-1).multiply((BigDecimal)v[11]);
				}
			}
			catch (Exception e)
			{

				// A failing row is only logged, so the rest of the rows are still converted.
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		return data;
	}

	@Override
	protected String getReportTitle()
	{

		// The title comes from the message key "GoodsClause.report.title".
		return this.getMessage("GoodsClause.report.title");
	}

}
