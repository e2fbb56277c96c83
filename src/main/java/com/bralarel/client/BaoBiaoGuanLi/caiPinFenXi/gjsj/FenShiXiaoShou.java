/*
 * Builds a per-shop, per-hour sales report from XiaoFeiDanEx by overriding DynamicReportBase
 * hooks. The query groups bills by ShopName and the hour of KaiTaiShiJian. For each group it
 * returns the summed RenShu, the bill count, the average ShiShouJinE per RenShu and the summed
 * ShiShouJinE. initColInfo declares six columns in the same order as the six SELECT columns.
 * getDataSourceInMem then turns each hour number into a label before wrapping the rows with
 * getFieldNames().
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class FenShiXiaoShou  extends DynamicReportBase {
	
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}
	@Override
	protected void layoutPara(JPanel panel) {

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3,0,3,0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);
		
		pb.addHorizontalGlue();

		pb.doLayout(panel);
		
		// The list is cleared before refilling so that a repeated layout does not duplicate
		// entries; only the time span, the start, the end and the refresh button are listed here.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan,cbShiJianDuan)); 
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}
	

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		// The second entry is filled from the tongJiRiQi parameter declared in initParaInfo.
		titleInfo.add(new Object[] { getMessage("FenShiXiaoShou.title"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}
	@Override
	protected String getReportSaveName() {
		// The name is the title, the start date and the end date joined by underscores, with every
		// hyphen removed from the result.
		return String.format("%s_%s_%s"
				, getMessage("FenShiXiaoShou.title")
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue()))
		.replace("-", "");
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara)
	{ 
		// Five columns get a sixth of the width and the hour column takes the remainder, so the
		// widths add up exactly; with a width of 100 that is five columns of 16 and an hour column
		// of 20.
		int comWidth = A4_PAR_COL_WIDTH/6;
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("AccountDetail.dianming", "", comWidth, String.class));
		colsTmp.add(new ColInfo("FenShiXiaoShou.xiaoShi", "", A4_PAR_COL_WIDTH-comWidth*5, String.class));
		colsTmp.add(new ColInfo("FenShiXiaoShou.renShu", "", comWidth, Integer.class));
		colsTmp.add(new ColInfo("FenShiXiaoShou.danShu", "", comWidth, Integer.class));
		colsTmp.add(new ColInfo("FenShiXiaoShou.renJunXiaoFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("FenShiXiaoShou.jinE", "", comWidth, BigDecimal.class));
		for (ColInfo c : colsTmp)
			c.dspName = getMessage(c.name);
		return colsTmp;
		
	}

	@Override
	protected void initParaInfo() {
		 paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		String sql = "";
		
		sql += "SELECT ShopName\n";
		sql += "       ,DATEPART(HOUR,KaiTaiShiJian) xs\n";
		sql += "       ,SUM(RenShu) rs\n";
		sql += "       ,COUNT(1) ds\n";
		// The CASE guards against dividing by zero: a group whose RenShu sums to 0 reports 0
		// instead of failing.
		sql += "       ,CASE WHEN SUM(RenShu) = 0 THEN 0 ELSE SUM(ShiShouJinE) / SUM(RenShu) END rj\n";
		sql += "       ,SUM(ShiShouJinE) je\n";
	
		sql += "FROM XiaoFeiDanEx\n";
		// The shared filter is written against the alias xfd, and this query has no alias, so
		// those prefixes are stripped before appending.
		sql += this.sqlHelper.getCommBillFilterSql(true).toString().replaceAll("xfd.", "");
		sql += "GROUP BY ShopName, DATEPART(HOUR,KaiTaiShiJian)\n";
		sql += "ORDER BY ShopName, DATEPART(HOUR,KaiTaiShiJian) ASC\n";
		
		List<Object[]> data = executeSqlRetList(sql);
		// Column 1 comes back as the DATEPART integer but is declared as a String column. Each row
		// is rewritten in place, so an hour of 9 becomes "09:00".
		for (Object[] v : data)
		{
			Integer ktsj = (Integer)v[1];
			v[1] = String.format("%02d:00", ktsj);
			
		}
		return new HibernateQueryResultDataSource(data, this.getFieldNames());
	}
	
	
}
