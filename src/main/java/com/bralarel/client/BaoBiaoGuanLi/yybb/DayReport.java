/*
 * Builds the daily operating-summary report on top of ReportSummary, adding a cashier filter to
 * the inherited date, time and shop filters. layoutPara creates the cashier label and combo and
 * places them under the shared period, time, display and shop controls. reflash reloads the staff
 * names into that combo before the inherited refresh runs. getFilter then turns the chosen period,
 * time window, cashier and shop into AND clauses on the xfd bill alias.
 */
package com.bralarel.client.BaoBiaoGuanLi.yybb;

import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 日营业汇总报表
 *
 */
public class DayReport  extends ReportSummary
{
	@Override
	public String getQXKey()
	{
		return "yingYeFenXi";
	}
	/**
	 * The cashier list is reloaded before super.reflash so the combo already holds current staff
	 * when the inherited refresh runs. resetSYR reads cbShowSYR, so layoutPara must have created
	 * the combo before this is called.
	 */
	@Override
	public void reflash()
	{
		resetSYR();
		super.reflash();
	}
	/**
	 * Builds the WHERE fragment as a chain of AND clauses. The selected cashier is cached in
	 * ShouYR first, and a blank selection adds no cashier condition.
	 */
	@Override
	protected String getFilter()
	{	
		ShouYR = (String) cbShowSYR.getSelectedItem();
		
		String sql = "";
		sql += String.format("AND %s \n", 
				getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += getShiJianDuanSql("xfd.KaiTaiShiJian");
		
		// 收银人条件
		if(!isNull(ShouYR))
		{
			// Single quotes are doubled so a name is read as one SQL literal. For example, ab'c
			// becomes 'ab''c'.
			sql += String.format("AND ShouYinRen = '%s'\n", ShouYR.replace("'", "''"));
		}
		// 营业点条件
		sql += sqlHelper.addShopFillterSql("xfd");
		return sql;
	}

	@Override
	protected void layoutPara(JPanel panel)
	{
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		// 时间段
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		// 开始时间区域
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		// 结束时间区域
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		
		// 显示内容
		pb.add(contentDspLbl);
		pb.add(opertion);
		
		pb.add(btnHideColSet);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		// 显示时间
		pb.add(labTime);
		pb.add(cbTime);
		// 时间段区域
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		
		//营业点
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		
		// 收银员
		labShowSYR = new JLabel(getMessage("YingYeMingXiBaoBiao.syy"));
		labShowSYR.setHorizontalAlignment(SwingConstants.RIGHT);
		cbShowSYR = new JComboBox();
		
		// 收银员
		pb.add(labShowSYR);
		pb.add(cbShowSYR);
		
		pb.doLayout(panel);
		// The default period is set after doLayout, so the combo already sits in the panel when
		// its selection changes.
		cbShiJianDuan.setSelectedIndex(2);
		
		// 添加参数
		parasForWeb.clear();
		// parasForWeb is cleared and rebuilt on every layout, so repeated calls do not pile up
		// duplicate entries.
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(contentDspLbl, opertion));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}
	@Override
	protected String getFirstColName()
	{
		return getMessage("day"); 
	}
	@Override
	protected void initParaInfo()
	{
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("ReportSummary.day"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}
	@Override
	protected void initTitleInfo()
	{
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}
	/**
	 * Example: the localized day title, then the formatted start date, then the formatted end
	 * date, joined with '_'. Every '-' in the result is removed, including any in the title.
	 */
	@Override
	protected String getReportSaveName()
	{
		// 输出报表 名称应该包含日期
		return String.format("%s_%s_%s", getMessage("ReportSummary.day"), 
				sdfDate.format(paraKaiShiShiJian.getValue()), 
				sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
	}
	
	/**
	 * Loads the StaffName of every XiTongYongHu row whose Type is 'Staff' into the cashier combo,
	 * passing the current selection so resetCombox can keep it across reloads.
	 */
	private void resetSYR()
	{
		String sql = "";
		sql += "SELECT StaffName\n";
		sql += "FROM XiTongYongHu\n";
		sql += "WHERE Type = 'Staff'\n";
		List<String> syr = (List<String>) executeSqlRetList(sql);
		resetCombox(cbShowSYR, syr, true, cbShowSYR.getSelectedItem());
	}
	
	protected JLabel labShowSYR;
	protected JComboBox cbShowSYR;
	private String ShouYR;
}
