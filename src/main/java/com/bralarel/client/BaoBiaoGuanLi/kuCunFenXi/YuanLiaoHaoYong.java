/*
 * Builds a stock-analysis report that nets, per goods item, the base quantity and amount on
 * warehouse bills of types 'YKD' and 'BMHLD' within a date range, with 'YKD' lines counted
 * negatively. layoutPara lays out the shop, period, category, subcategory, goods-name and
 * department filters, and registers them in parasForWeb and jiLians. initColInfo declares six
 * columns in the same order as the six values the query selects. getSqlForDataSource reads the
 * same filter controls to build the query.
 */
package com.bralarel.client.BaoBiaoGuanLi.kuCunFenXi;

import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.jinXiaoCun.JinXiaoCunReportBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class YuanLiaoHaoYong extends JinXiaoCunReportBase  {

	@Override
	public String getQXKey() {
		return "kuCunFenXi";
	}
	@Override
	protected Boolean checkOnlyOneShop() {
		return true;
	}
	@Override
	protected void createInnerPara() {
		super.createInnerPara();
	}
	@Override
	protected void layoutPara(JPanel panel) {
		//引用模块的初始化设置
		this.rbtnBuMen.setSelected(true);
		// The department label is local to this method, and it is used twice: once in the layout
		// and once in parasForWeb, where it is paired with cbBuMen.
		JLabel labBM = new JLabel(getMessage("ShiShiWuPing.BuMen"));
		labBM.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labBM,ParaForInputBase.fixSizeForLable);
		
		//布局
		PanelBuilder pb = new PanelBuilder();
		// Each row gets 3 px of space above and below and none at the sides.
		pb.setInsets(new Insets(3,0,3,0));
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
		// The second row holds the category, subcategory, goods-name and department filters and
		// the btnShaXin button.
		pb.addBlankLn();
		pb.add(labDL);
		pb.add(cbDaLei);
		pb.add(labXL);
		pb.add(cbXiaoLei);
		pb.add(labWP);
		pb.add(tfWp);
		pb.add(labBM);
		pb.add(cbBuMen);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		
		// Both collections are cleared before they are refilled, so a repeated layout does not
		// duplicate entries.
		this.parasForWeb.clear();
		this.parasForWeb.add(new ParaForWeb(labShiJianDuan,cbShiJianDuan));
		this.parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		this.parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		
		this.parasForWeb.add(new ParaForWeb(labBM,cbBuMen));
		this.parasForWeb.add(new ParaForWeb(this.labDL,this.cbDaLei,true));
		this.parasForWeb.add(new ParaForWeb(this.labXL,this.cbXiaoLei,false));
		this.parasForWeb.add(new ParaForWeb(this.labWP,this.tfWp));
		this.parasForWeb.add(new ParaForWeb(this.btnShaXin));
		
		
		// jiLians is keyed by the two category combo names, each with an empty value.
		jiLians.clear();
		jiLians.put("cbDaLei","");
		jiLians.put("cbXiaoLei","");
		
	}
	@Override
	protected String getReportTitle() {
		return getMessage("YuanLiaoHaoYong.title");
	}
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The widths always add up to A4_PAR_COL_WIDTH, and the remainder of the integer division
		// goes to the name column. For example, 600 gives width 100 and columns of 90, 90, 140,
		// 80, 100 and 100, which total 600.
		final int width = A4_PAR_COL_WIDTH/6;
		
		colsTmp.clear();
		colsTmp.add(new ColInfo("wpdlb","",width-10,String.class));
		colsTmp.add(new ColInfo("wpxlb","",width-10,String.class));
		colsTmp.add(new ColInfo("wpmc","",A4_PAR_COL_WIDTH-width*5+20+10+10,String.class));
		colsTmp.add(new ColInfo("dw","",width-20,String.class));
		colsTmp.add(new ColInfo("hysl","",width,BigDecimal.class));
		colsTmp.add(new ColInfo("hyje","",width,BigDecimal.class));
		
		for (ColInfo c : colsTmp) {
			// Each header comes from the message key "YuanLiaoHaoYong." plus the column name, for
			// example YuanLiaoHaoYong.hysl.
			c.dspName = getMessage(String.format("YuanLiaoHaoYong.%s", c.name));
		}
		return colsTmp;
	}
	@Override
	protected String getSqlForDataSource() {
		QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopName,"");
		// When isNull treats the selected department as empty, no department condition is added.
		String bm = (String) this.cbBuMen.getSelectedItem();
		
		String sql = "";
		sql += "SELECT item.DaLeiName\n";
		sql += "       ,item.XiaoLeiName\n";
		sql += "       ,item.ShangPingMing\n";
		sql += "       ,item.JiBenDanWei\n";
		// 'YKD' lines are negated so that they offset 'BMHLD' lines in the sum. For example, 10 on
		// BMHLD bills and 3 on YKD bills give 7.
		sql += "       ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'YKD' THEN -1 * item.JiBenShuLiang ELSE item.JiBenShuLiang END) sl\n";
		sql += "       ,SUM(CASE WHEN bill.CangKuYeWuDanLeiXing = 'YKD' THEN -1 * item.JinE ELSE item.JinE END) je\n";
		sql += "FROM ShangPingBianDongDan item\n";
		sql += "INNER JOIN Goods g ON item.ShangPingMing = g.GoodsName\n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID\n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID\n";
		sql += "INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID\n";
		sql += "INNER JOIN St_AccountPeriod period ON bill.AccountPeriod = period.PID\n";
		sql += "INNER JOIN Department bm ON bill.BuMen = bm.PID\n";
		sql += "WHERE bill.RefFlag = 'ZC'";
		// Together with the next condition, this keeps bills whose GuoZhuanShiJian falls on or
		// between the start and end days, compared by whole days.
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.GuoZhuanShiJian) >= 0 \n",paraKaiShiShiJian.getValue());
		sql += String.format("      AND DATEDIFF(DAY,'%s',bill.GuoZhuanShiJian) <= 0 \n",paraJieShuShiJian.getValue());
		sql += "      AND bill.CangKuYeWuDanLeiXing IN ('YKD','BMHLD')\n";
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isNull(bm)) {
			// Single quotes are doubled so that the name can sit inside an SQL string literal.
			sql += String.format("      AND bm.DepartmentName = '%s'\n",bm.replace("'", "''"));
		}
		String wpmc = this.tfWp.getText();
		String xlmc = (String) this.cbXiaoLei.getSelectedItem();
		String dlmc = (String) this.cbDaLei.getSelectedItem();
		// Only one goods filter applies. The name text wins, the subcategory is used only when the
		// name is empty, and the category is used only when both are empty. The name is matched as
		// a substring, because each %% in the format string becomes a literal %.
		if (!wpmc.equals("")) {
			sql += String.format("      AND g.GoodsName LIKE '%%%s%%' \n", wpmc.replace("'", "''"));
		} else if (xlmc != null && !xlmc.equals("")) {
			sql += String.format("      AND gt.GoodsTypeName = '%s' \n", xlmc.replace("'", "''"));
		} else if (dlmc != null && !dlmc.equals("")) {
			sql += String.format("      AND gst.[Name] = '%s' \n", dlmc.replace("'", "''"));
		}
		// Rows are dropped if the goods, type or super type has a non-zero YinCan. A NULL YinCan
		// counts as 0.
		sql += "     AND ISNULL(g.YinCan,0) = 0\n";
		sql += "     AND ISNULL(gt.YinCan,0) = 0\n";
		sql += "     AND ISNULL(gst.YinCan,0) = 0\n";
		
		// The ID columns are grouped too, so that the ORDER BY on them is valid and items that
		// share a name but not an ID stay on separate rows.
		sql += "GROUP BY item.DaLeiName\n";
		sql += "         ,item.DaLeiID\n";
		sql += "         ,item.XiaoLeiName\n";
		sql += "         ,item.XiaoLeiID\n";
		sql += "         ,item.ShangPingMing\n";
		sql += "         ,item.ShangPingHao\n";
		sql += "         ,item.JiBenDanWei\n";
		
		sql += "ORDER BY item.DaLeiID ASC\n";
		sql += "         ,item.XiaoLeiID ASC\n";
		sql += "         ,item.ShangPingHao ASC\n";
		sql = replaceByShiJian(sql);
		return sql;
	}

}
