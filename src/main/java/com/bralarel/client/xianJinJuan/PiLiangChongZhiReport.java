/*
 * Produces a report over Crm_MemberFinanceRecode rows with BatchSave = 1 inside a date range, on
 * top of DynamicReportBase. A statistics-mode combo is added after the inherited period, start and
 * end parameters. Its selected index picks both the column list (initColInfo) and the matching
 * query (getSqlForDataSource), so the two always come from the same mode. Both methods read
 * cbxTongJiFangShi, so createInnerPara must have built it before either runs.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PiLiangChongZhiReport extends DynamicReportBase {
	/**
	 * Index 0 is the detail mode and index 1 the summary mode, following the order the items are
	 * added below.
	 */
	private JComboBox cbxTongJiFangShi;
	private JLabel labTongJiFangShi;
	
	@Override
	protected void createInnerPara() {
		this.labTongJiFangShi = new JLabel(this.getMessage("XianjinJuanTongJi.tjfs"));
		this.labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
		this.fixSize(this.labTongJiFangShi, ParaForInputBase.fixSizeForLable);
		
		this.cbxTongJiFangShi = new JComboBox();
		this.cbxTongJiFangShi.addItem(this.getMessage("XianjinJuanTongJi.mx"));
		this.cbxTongJiFangShi.addItem(this.getMessage("XianjinJuanTongJi.hz"));
		this.fixSize(this.cbxTongJiFangShi, ParaForInputBase.fixSizeForComponent);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		final PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0,3, 0));
		pb.add(this.labShiJianDuan);
		pb.add(this.cbShiJianDuan);
		pb.add(this.paraKaiShiShiJian.getLabel());
		pb.add(this.paraKaiShiShiJian.getComponent());
		pb.add(this.paraJieShuShiJian.getLabel());
		pb.addLn(this.paraJieShuShiJian.getComponent());
		pb.add(this.labTongJiFangShi);
		pb.add(this.cbxTongJiFangShi);
		pb.addBlank();	
		pb.addBlank();	
		pb.addBlank();	
		pb.add(this.btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);	
		
		// Cleared first so that a repeated layout does not append duplicate web parameter entries.
		this.parasForWeb.clear();
		this.parasForWeb.add(new ParaForWeb(this.labShiJianDuan, this.cbShiJianDuan));
		this.parasForWeb.add(new ParaForWeb(this.paraKaiShiShiJian));
		this.parasForWeb.add(new ParaForWeb(this.paraJieShuShiJian));
		this.parasForWeb.add(new ParaForWeb(this.labTongJiFangShi, this.cbxTongJiFangShi));
		this.parasForWeb.add(new ParaForWeb(this.btnShaXin));
		
		// Defaults the period combo to its third entry once the layout is done.
		this.cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void initParaInfo() {
		this.paraInfos.clear();
		// The single report parameter, which the second title row prints through $P{tongJiRiQi}.
		this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected void initTitleInfo() {
		this.titleInfo.clear();
		// Each title row pairs its text with a number: 14 for the report title and 9 for the date
		// line.
		this.titleInfo.add(new Object[]{this.getMessage("PiLiangChongZhiReport.title"), 14});
		this.titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara){
		// Any index other than 0 falls through to the summary layout.
		if (this.cbxTongJiFangShi.getSelectedIndex() == 0){
			return this.initColInfoMX(modInnerPara);
		} else {
			return this.initColInfoHuZong(modInnerPara);
		}			
	}
	
	protected List<ColInfo> initColInfoMX(Boolean modInnerPara){
		// The width offsets (-20, +50, -30) cancel out, so the first six columns total 6 *
		// comWidth. Amount takes the remainder, which absorbs the rounding of integer division.
		// Example: with a width of 705, comWidth is 100 and Amount gets 705 - 600 = 105.
		final int comWidth = A4_PAR_COL_WIDTH / 7;
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("HuiYuanChongZhiJiLu.BianHao","", comWidth, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.Operator","", comWidth - 20, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.CreateTime","", comWidth + 30 + 20, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.Name","", comWidth - 30, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.MemberID","", comWidth, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.MemberName","", comWidth, String.class));
		colsTmp.add(new ColInfo("HuiYuanChongZhiJiLu.Amount","", A4_PAR_COL_WIDTH - comWidth * 6, BigDecimal.class));
		
		// Header text comes from the message resource keyed by each column's name.
		for (ColInfo c : colsTmp) {
			c.dspName = this.getMessage(c.name);
		}
		
		// Only when the inner parameters change are the combined-header groups dropped.
		if (modInnerPara){
			this.combinColInfo.clear();
		}
		
		return colsTmp;
	}
	
	protected List<ColInfo> initColInfoHuZong(Boolean modInnerPara){
		// Offsets (-20, +50, -30) again sum to zero over the first five columns. Example: with a
		// width of 700, comWidth is 116 and Amount gets 700 - 580 = 120.
		final int comWidth = A4_PAR_COL_WIDTH / 6;
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("HuiYuanChongZhiJiLu.BianHao","", comWidth, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.Operator","", comWidth - 20, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.CreateTime","", comWidth + 30 + 20, String.class));
		colsTmp.add(new ColInfo("Crm_MemberFinanceRecode.Name","", comWidth, String.class));
		// Lines up, position for position, with the COUNT(1) BS column of the summary query.
		colsTmp.add(new ColInfo("YingYeShouRuHuiZong.renShu","", comWidth - 30, Integer.class));
		colsTmp.add(new ColInfo("HuiYuanChongZhiJiLu.Amount","", A4_PAR_COL_WIDTH - comWidth * 5, BigDecimal.class));
		
		for (ColInfo c : colsTmp) {
			c.dspName = this.getMessage(c.name);
		}
		
		if (modInnerPara){
			this.combinColInfo.clear();
		}
		
		return colsTmp;
	}

	@Override
	protected String getSqlForDataSource() {
		if (this.cbxTongJiFangShi.getSelectedIndex() == 0){
			return this.getSqlForDataSourceMX();
		} else {
			return this.getSqlForDataSourceHZ();
		}	
	}
	
	protected String getSqlForDataSourceMX(){
		String sql = "";
		sql += "SELECT ID\n";
		sql += "       ,Operator\n";
		// Style 20 renders the timestamp as yyyy-mm-dd hh:mi:ss text, which is why the column is
		// declared as a String.
		sql += "       ,CONVERT(varchar(100), CreateTime, 20) CreateTime\n";
		sql += "       ,Name\n";
		sql += "       ,MemberID\n";
		sql += "       ,MemberName\n";
		// Rows whose Name equals the localized hongChong message are negated, so an Amount of 50
		// is reported as -50.
		sql += String.format("       ,CASE WHEN Name = '%s' THEN -1 * Amount ELSE Amount END Amount\n", this.getMessage("MemberCardManager.hongChong"));
		sql += "FROM Crm_MemberFinanceRecode\n";
		// Together with the next line, this compares whole days and ignores time of day, so both
		// the start and end days are inclusive.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', CreateTime) >= 0 \n", this.sdfDate.format(this.paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, CreateTime, '%s' ) >= 0 \n", this.sdfDate.format(this.paraJieShuShiJian.getValue()));
		
		// ISNULL maps a NULL flag to 0, so only rows explicitly flagged 1 are kept.
		sql += "      AND ISNULL(BatchSave,0) = 1\n"; 
		sql += "ORDER BY ID ASC\n";
		return sql;
	}
	
	protected String getSqlForDataSourceHZ(){
		String sql = "";
		sql += "SELECT ID\n";
		sql += "       ,Operator\n";
		sql += "       ,CONVERT(varchar(100), CreateTime, 20) CreateTime\n";
		sql += "       ,Name\n";
		sql += "       ,COUNT(1) BS\n";
		// The same sign rule as the detail query, applied before summing within each group.
		sql += String.format("       ,SUM(CASE WHEN Name = '%s' THEN -1 * Amount ELSE Amount END) Amount\n", this.getMessage("MemberCardManager.hongChong"));
		sql += "FROM Crm_MemberFinanceRecode\n";
		sql += String.format("WHERE DATEDIFF(DAY, '%s', CreateTime) >= 0 \n", this.sdfDate.format(this.paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, CreateTime, '%s' ) >= 0 \n", this.sdfDate.format(this.paraJieShuShiJian.getValue()));
		
		sql += "      AND ISNULL(BatchSave,0) = 1\n"; 
		sql += "GROUP BY ID\n";
		sql += "         ,Operator\n";
		sql += "         ,Name\n";
		// The CONVERT expression is repeated here because SQL Server's GROUP BY cannot refer to
		// the CreateTime alias from the SELECT list.
		sql += "         ,CONVERT(varchar(100), CreateTime, 20) \n";
		sql += "ORDER BY ID ASC\n";
		return sql;
	}

	@Override
	protected String getReportSaveName() {
		// Builds title_start_end, then removes every '-' from the whole name, the title included,
		// so dash-separated dates become unbroken digits.
		return String.format("%s_%s_%s", this.getMessage("PiLiangChongZhiReport.title"), this.sdfDate.format(this.paraKaiShiShiJian.getValue()), this.sdfDate.format(this.paraJieShuShiJian.getValue())).replace("-", "");
	}

}
