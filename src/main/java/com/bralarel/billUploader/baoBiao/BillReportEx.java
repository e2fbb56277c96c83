/*
 * Builds a per-bill version of the summary report. It supplies the SQL fragments for the date and
 * shop filter, the extra selected fields, the first-column fields and the grouping. It also
 * adjusts the columns, report parameters and file name that the base report uses. Rows are keyed
 * by shop and bill number, showing either the real bill ID or its false ID depending on
 * isShowRealBill, and getGroupStr orders them by that same value.
 */
package com.bralarel.billUploader.baoBiao;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;

public class BillReportEx extends ReportSummaryEx
{	
	@Override
	public String getQXKey()
	{
		return "yingYeFenXi";
	}
	
	@Override
	protected String getFilter()
	{
		String sql = "";
		
		// Both DATEDIFF tests together make the range inclusive at each end by calendar day, so a
		// bill on the end date still matches.
		sql += "AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n";
		sql = String.format(sql, sdfDate.format(paraKaiShiShiJian.getValue()), 
					      sdfDate.format(paraJieShuShiJian.getValue()));

		String curShop = (String)cbxShops.getSelectedItem(); 
		if(curShop != null)
		{
			// Quotes are doubled before insertion, so a shop named A'B becomes 'A''B'. With no
			// shop selected, no shop filter is added.
			sql = sql + String.format("AND (ShopID + '_' + ShopName) = '%s'\n", curShop.replace("'", "''"));
		}

		return sql;
	}
	
	@Override
	protected String getBaseField()
	{
		String sql = "";
		
		sql += "       ,CONVERT(varchar(100), KaiTaiShiJian, 8) ktsj\n";
		// 人数
		sql += "       ,ISNULL( SUM(xfd.RenShu), 0) rs\n";
		// 人均消费
		sql += "       ,CASE WHEN ISNULL(SUM(xfd.RenShu),0) = 0 THEN 0 \n";
		// The CASE avoids division by zero: zero people gives 0; otherwise, for example, 300 over
		// 4 people gives 75.
		sql += "             ELSE ISNULL(SUM(xfd.ShiShouJinE),0) / SUM(xfd.RenShu) END rjxf  \n";
		return sql;	
	}
	
	@Override
	protected void layoutPara(JPanel panel)
	{
		PanelBuilder pb = new PanelBuilder();
		
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShops);
		pb.add(cbxShops);
		pb.add(contentDspLbl);
		pb.add(opertion);
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.doLayout(panel);
		
		// Selects the first period option once the controls are laid out.
		cbShiJianDuan.setSelectedIndex(0);
	}
	
	protected String getFirstColName()
	{
		return getMessage("YingYeMingXiBaoBiao.pxdh");
	}
	
	protected void initParaInfo()
	{
		// Despite its name, this method fills titleInfo: the bill report title and the
		// $P{tongJiRiQi} parameter expression, each paired with its number.
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("ReportSummary.bill"),  14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}
	
	protected void initTitleInfo()
	{
		// Declares the two String report parameters, title and tongJiRiQi, that the title rows
		// refer to.
		paraInfos.clear();
		paraInfos.add(new DynamicReportBase.ParaInfo("title", String.class));
		paraInfos.add(new DynamicReportBase.ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected List<DynamicReportBase.ColInfo> initColInfo(Boolean modInnerPara)
	{
		List<DynamicReportBase.ColInfo> colsTmp = super.initColInfo(modInnerPara);
		// Inserting at index 0 shifts the base columns right, so index 2 is the base list's second
		// column and index 1 is its first.
		colsTmp.add(0,new DynamicReportBase.ColInfo("th",getMessage("ZhangDanMingXi.dangKou"), 45,String.class));
		colsTmp.get(2).dspName = getMessage("ZhangDanMingXi.time");
		colsTmp.get(2).hasSummary = false;
		colsTmp.get(2).classInfo = String.class;
		colsTmp.get(1).width = 80;
		for(DynamicReportBase.ColInfo c: colsTmp)
		{
			// A peopleNum column is hidden by giving its width to the first column. For example,
			// widths of 45 and 40 make the first column 85 and peopleNum 0.
			if(c.name.equals("peopleNum"))
			{
				DynamicReportBase.ColInfo info = colsTmp.get(0);
				info.width = info.width + c.width;
				c.width = 0;
			}
		}
		return colsTmp;
	}
	
	protected String firstColSql()
	{
		String sql = "ShopID + '_' + ShopName showName\n";
		
		if(isShowRealBill())
		{
			sql += "       ,xfd.XiaoFeiDanID\n";
		}
		else
		{
			//假单号未分配时用真实单号显示
			sql += "       ,ISNULL(xfd.falseID, xfd.XiaoFeiDanID) AS showID\n";
		}
		
		return sql;
	}

	@Override
	protected String getGroupStr()
	{
		String sql = "";

		// The shop name, bill IDs and KaiTaiShiJian are selected as plain values, so T-SQL
		// requires them in the GROUP BY.
		sql += "GROUP BY xfd.XiaoFeiDanID\n";
		sql += "         ,xfd.TaiHao\n";
		sql += "         ,xfd.FalseID\n";
		sql += "         ,ShopID + '_' + ShopName\n";
		sql += "         ,KaiTaiShiJian\n";
		
		if(isShowRealBill())
		{
			sql += "ORDER BY ShopID + '_' + ShopName, xfd.XiaoFeiDanID ASC\n";
		}
		else
		{
			// Sorts by the same ISNULL expression that firstColSql shows, so rows follow the
			// displayed number.
			sql += "ORDER BY ShopID + '_' + ShopName, ISNULL(xfd.FalseID,xfd.XiaoFeiDanID) ASC\n";
		}

		return sql;
	}
	
	@Override
    protected String getReportSaveName()
    {
    	String fileName = String.format("%s_%s_%s", 
         		getMessage("ReportSummary.bill"), 
         		sdfDate.format(paraKaiShiShiJian.getValue()), 
         		sdfDate.format(paraJieShuShiJian.getValue()));
         
        // Hyphens are removed from the whole name, which covers both the title text and the two
        // formatted dates.
        return fileName.replace("-", "");
    }
}
