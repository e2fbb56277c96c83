/*
 * Builds a per-member report of counts and amounts, split by the periods listed in YongCanShiDuan,
 * for business days in the chosen range. initColInfo and getSqlForDataSource each read the period
 * names with the same ordered query. Both derive the aliases c<i>bs and c<i>je from the list
 * index, so grid columns match SQL results only while both orderings stay identical. Rows are
 * limited to bills with a non-empty MemberID and grouped per member.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

public class HuiYuanXiaoFeiCiShuChaXun extends DynamicReportBase{

	@Override
	protected void createInnerPara() {
		// Starts the period selector at its first entry. layoutPara selects index 2 when it runs.
		cbShiJianDuan.setSelectedIndex(0);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new java.awt.Insets(3, 0, 3, 0));		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		pb.addHorizontalGlue();
		// addBlankLn starts a second row holding the chain-store selector, three blank cells and
		// the refresh button.
		pb.addBlankLn();
		
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);
		
		pb.doLayout(panel);
		
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		
		String title = getMessage("DayReport.hyxf");
		
		titleInfo.add(new Object[]{title, 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
		
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		String sql = "";
		
		sql = sql + "SELECT YongCanShiDuanName\n";
		sql = sql + "FROM YongCanShiDuan\n";
		sql = sql + "ORDER BY KuaiChiShiJian ASC\n";
		
		// The names come back in KuaiChiShiJian order. The position of each name, not the name
		// itself, forms its column keys.
		List<String> cdNames = (List<String>) this.executeSqlRetList(sql);
		
		final int width = A4_PAR_COL_WIDTH / 10;
		
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("id", getMessage("Crm_MemberFinanceRecode.MemberID"), width, String.class));
		colsTmp.add(new ColInfo("name", getMessage("Crm_MemberFinanceRecode.MemberName"), width, String.class));
		
		// Each period adds a count column and an amount column. With two periods, the columns are
		// id, name, c0bs, c0je, c1bs, c1je.
		for (int i = 0; i < cdNames.size(); i++)
		{			
			colsTmp.add(new ColInfo(String.format("c%dbs", i), getMessage("HuiYuanShiShiCunKuan.xfcs"), width, Integer.class));
			colsTmp.add(new ColInfo(String.format("c%dje", i), getMessage("HuiYuanShiShiCunKuan.xfje"), width, BigDecimal.class));
		}
		
		// combinColInfo is rebuilt only when modInnerPara is true. Each group is keyed by period
		// name and holds that period's count and amount keys.
		if ( modInnerPara )
		{
			combinColInfo.clear();
			for (int i = 0; i < cdNames.size(); i++)
			{
				Set<String> set = new HashSet<String>();
				set.add(String.format("c%dbs", i));
				set.add(String.format("c%dje", i));
				
				combinColInfo.put(cdNames.get(i), set);
			}
		}
		
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		String title = getMessage("DayReport.hyxf");
		
		// The title is joined directly to the start date with no separator. Hyphens are then
		// stripped from the whole name.
		String saveFileName = String.format("%s%s_%s", title
				,sdfDate.format(paraKaiShiShiJian.getValue())
				,sdfDate.format(paraJieShuShiJian.getValue()) ).replace("-", "");
		
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		
		sql = sql + "SELECT YongCanShiDuanName\n";
		sql = sql + "FROM YongCanShiDuan\n";
		sql = sql + "ORDER BY KuaiChiShiJian ASC\n";
		
		List<String> cdNames = (List<String>) this.executeSqlRetList(sql);
		
		sql = "SELECT MemberID\n";
		sql = sql + "       ,MemberName\n";
		
		for (int i = 0; i < cdNames.size(); i++)
		{
			// escape quotes so the name stays a string literal
			String cdName = cdNames.get(i) == null ? null : cdNames.get(i).replace("'", "''");
			// For each member, the first CASE counts bills whose CanDuan equals the period name,
			// and the second sums ShiShouJinE over those bills. Every other bill adds 0.
			sql = sql + String.format("       ,SUM(CASE WHEN CanDuan = '%s' THEN 1 ELSE 0 END) c%dbs\n", cdName, i);
			sql = sql + String.format("       ,SUM(CASE WHEN CanDuan = '%s' THEN ShiShouJinE ELSE 0 END) c%dje\n", cdName, i);
		}
		
		sql = sql + "FROM XiaoFeiDanEx\n";
		// Uses the same inclusive whole-day filter on YingYeRiQi as the start and end fields
		// define.
		sql = sql + String.format("WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 \n",(sdfDate.format(paraKaiShiShiJian.getValue())) );
		sql = sql + String.format("      AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 \n",(sdfDate.format(paraJieShuShiJian.getValue())) );
		// ISNULL maps a NULL MemberID to an empty string, so both NULL and empty IDs are excluded.
		sql = sql + "      AND ISNULL(MemberID, '') <> ''\n";
		
		// Grouping by both MemberID and MemberName yields one row per distinct ID and name pair.
		sql = sql + "GROUP BY MemberID\n";
		sql = sql + "         ,MemberName\n";
		sql = sql + "ORDER BY MemberID\n";
		
		return sql;
	}

}
