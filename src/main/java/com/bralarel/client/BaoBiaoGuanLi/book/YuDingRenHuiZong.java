/*
 * Builds a report of settled bills for a date range, one row per bill with the staff member taken
 * from its order, the bill number and the amount. The overrides supply the parameter panel, the
 * title lines, three columns, the report parameters, a file name and the SQL. The file name and
 * the SQL both read the start and end dates through sdfDate.
 */
package com.bralarel.client.BaoBiaoGuanLi.book;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class YuDingRenHuiZong extends DynamicReportBase {

	@Override
	protected void createInnerPara() {
		// Selecting index 0 before index 2 makes the final selection a change even when index 2
		// was already chosen, so item-change handling on the combo box runs.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		pb.add(btnShaXin);
		

		pb.doLayout(panel);
		
		// Cleared first so that laying out again does not list the same web parameters twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		String title = getMessage("YuDingRenHuiZong.title");
		titleInfo.add(new Object[] {title, 14});
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}
	
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// For a width of 600, width is 200, the first two columns get 190 each and the amount
		// column gets 600 - 400 = 200, which also takes any remainder of the division.
		int width = A4_PAR_COL_WIDTH / 3;
		 
		colsTmp.add(new ColInfo("ydr", "", width - 10, String.class, true));
		colsTmp.add(new ColInfo("xfdh", "", width - 10, String.class, false));
		colsTmp.add(new ColInfo("xfje", "", A4_PAR_COL_WIDTH - width*2, BigDecimal.class, false));
		
		// Column names become message keys such as YuDingRenHuiZong.xfje, and only empty display
		// names are looked up.
		for (ColInfo c : colsTmp) {
			if (!c.dspName.equals("")) {
				continue;
			}
			c.dspName = getMessage(String.format("YuDingRenHuiZong.%s", c.name));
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
		String title = getMessage("YuDingRenHuiZong.title");
		String saveFileName = String.format("%s%s_%s",
											title,
											sdfDate.format(paraKaiShiShiJian.getValue()),
											sdfDate.format(paraJieShuShiJian.getValue())
											).replace("-","");
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		
		// The order's YeWuYuan is used when present and the bill's own value otherwise; the ORDER
		// BY repeats the same expression so rows stay grouped by it.
		sql += "SELECT ISNULL(xfdOrder.YeWuYuan,xfd.YeWuYuan) YeWuYuan\n";
		
		if(this.isShowRealBill()){
			// 显示真实单据号
			sql += " ,xfd.XiaoFeiDanID\n";
		}else{
			// Shows FalseID when it is set and falls back to the real bill number otherwise.
			sql += " ,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID\n";
		}
		
		sql += " ,xfd.YingShouJinE + xfd.JiuXiDingJin xfje\n";
		sql += "FROM XiaoFeiDanEx xfd \n";
		sql += "INNER JOIN XiaoFeiDanOrder xfdOrder ON xfdOrder.XiaoFeiDanID = xfd.OrderBillID\n";
		// Keeps bills whose YingYeRiQi day lies between the start and end days, both inclusive,
		// regardless of time of day.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",sdfDate.format(paraKaiShiShiJian.getValue()),sdfDate.format(paraJieShuShiJian.getValue()));
		sql += " AND xfd.MaiDanZhuangTai = 'YJZ'\n";
		sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		
		sql += " ORDER BY ISNULL(xfdOrder.YeWuYuan,xfd.YeWuYuan) ASC\n";
		
		if(this.isShowRealBill()){
			// 显示真实单据号
			sql += " ,xfd.XiaoFeiDanID ASC \n";
		}else{
			sql += " ,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) ASC\n";
		}
			
		return sql;
	}
	
}
