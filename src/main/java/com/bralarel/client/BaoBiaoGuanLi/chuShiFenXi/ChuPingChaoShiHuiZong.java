/*
 * Summarises dishes served per cook, grouped by cook, dish and unit. For each group it gives
 * quantity, amount, and total and average seconds from ordering to serving. reflash reloads the
 * cook list from cook staff and then clicks the refresh button, so the query runs against the
 * rebuilt list. getSqlForDataSource limits rows by business date range, shop, hidden flag and the
 * chosen cook, then appends an ORDER BY built from the two sort combos. initColInfo declares seven
 * columns in the same order as the seven SELECT expressions.
 */
package com.bralarel.client.BaoBiaoGuanLi.chuShiFenXi;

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
import javax.swing.SwingConstants;

public class ChuPingChaoShiHuiZong extends DynamicReportBase{
	/**
	 * When the selection is empty, no cook filter is applied.
	 */
	private JComboBox cbCookName;
	private JLabel labCookName;
	private JLabel labOrderField;
	private JLabel labOrderType;
	private JComboBox cbOrderField;
	private JComboBox cbOrderType;
	
	@Override
	public void reflash(){
		String sql = "\n";
		sql += "SELECT StaffName\n ";
		sql += "FROM XiTongYongHu\n ";
		sql += "WHERE [Type] = 'Staff' AND IsCook = 1\n ";
		sql += "ORDER BY StaffName\n ";
		// Only XiTongYongHu rows with Type 'Staff' and IsCook = 1 feed the combo, sorted by name.
		List<String> cookNames = executeSqlRetList(sql);
		// The previous selection is passed along with the fresh list.
		resetCombox(cbCookName, cookNames, true, cbCookName.getSelectedItem());
		// The refresh is clicked after the combo is rebuilt, so the query sees the new list.
		btnShaXin.doClick();
	}
	
	@Override
	protected void createInnerPara() {
		labOrderField = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxzd"));
		labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
		// Item order must match the case indexes in orderByClause: 0 cook, 1 average time, 2
		// amount.
		cbOrderField = new JComboBox();
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strChuShi"));
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strPingJunHaoShi"));
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strChuPingJinE"));
		
		labOrderType = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
		// Index 0 sorts ascending and any other index sorts descending.
		cbOrderType = new JComboBox();
		cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strShengXi"));
		cbOrderType.addItem(getMessage("BaoBiaoGuanLi.csfx.strJiangXi"));
		
		labCookName = new JLabel(getMessage("ChuPingChaoShiHuiZong.cookName"));
		labCookName.setHorizontalAlignment(SwingConstants.RIGHT);
		cbCookName = new JComboBox();
		fixSize(cbCookName, ParaForInputBase.fixSizeForComponent);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.add(labOrderField);
		pb.add(cbOrderField);
		pb.add(labOrderType);
		pb.add(cbOrderType);
		
		pb.add(labCookName);
		pb.add(cbCookName);
		
		pb.addBlank();
		pb.add(btnShaXin);
		
		pb.doLayout(panel);
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));

		parasForWeb.add(new ParaForWeb(labOrderField, cbOrderField));
		parasForWeb.add(new ParaForWeb(labOrderType, cbOrderType));
		parasForWeb.add(new ParaForWeb(labCookName,cbCookName));
		
		parasForWeb.add(new ParaForWeb(btnShaXin));		
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[]{getMessage("ChuPingChaoShiHuiZong.reportTitle"), 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		
		// The fifth column takes the remainder so the seven widths add up to exactly sumWidth. For
		// example, 540 gives width 77 and a fifth column of 540 - 462 = 78.
		int sumWidth = A4_WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
		int width = sumWidth / 7;
		colsTmp.add(new ColInfo("chuShi", "", width, String.class, true));
		colsTmp.add(new ColInfo("caiPing", "", width, String.class));
		colsTmp.add(new ColInfo("danWei", "", width, String.class));
		colsTmp.add(new ColInfo("shuLiang", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("chuPingJinE", "", sumWidth - 6 * width , BigDecimal.class));
		colsTmp.add(new ColInfo("zongHaoShi", "", width, BigDecimal.class));
		colsTmp.add(new ColInfo("pingJunHaoShi", "", width, BigDecimal.class));
		for (ColInfo c : colsTmp)
			c.dspName = getMessage(String.format("ChuPingChaoShiHuiZong.%s", c.name));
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
		// The title and start date are joined with no separator, and the end date follows an
		// underscore.
		String saveFileName = String.format("%s%s_%s", getMessage("BaoBiaoGuanLi.csfx.cscphz"), sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue()));
		saveFileName = saveFileName.replace("-", "");
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		sql += "SELECT xfcp.ChuShi,xfcp.XiaFeiCaiPingName \n";
		sql += "\t  ,xfcp.DanWei \n";
		sql += "\t  ,SUM(xfcp.XiaoFeiShuLiang) sl \n";
		sql += "\t  ,SUM(xfcp.ShiPinFei) SumOfConsume\n";
		// When XiaDanShiJian is NULL, DianCaiShiJian is the start time. If ShangCaiShiJian is NULL
		// the difference is NULL, and SUM and AVG skip that row.
		sql += "\t  ,SUM(DATEDIFF(SECOND,ISNULL(xfcp.XiaDanShiJian, xfcp.DianCaiShiJian),xfcp.ShangCaiShiJian)) timeDiff  \n";
		// DATEDIFF returns int, so this is an integer average over the rows in the group whose
		// time is not NULL. 601 seconds over 2 such rows gives 300.
		sql += "\t  ,AVG(DATEDIFF(SECOND,ISNULL(xfcp.XiaDanShiJian, xfcp.DianCaiShiJian),xfcp.ShangCaiShiJian)) avgTimeDiff \n";
		sql += "\tFROM XiaoFeiCaiPingEx AS xfcp  \n";
		sql += "\tINNER JOIN XiaoFeiDanEx AS xfd ON xfcp.XiaoFeiD=xfd.PID  \n";
		// The inner join keeps only items whose ChuShi matches some StaffName, without checking
		// IsCook.
		sql += "\tINNER JOIN XiTongYongHu AS xtyh ON xfcp.ChuShi=xtyh.StaffName  \n";
		sql += "\tWHERE xfcp.ChuShi IS NOT NULL \n";
		// Day-level comparisons make the range inclusive at both ends and ignore time of day. With
		// an end date of the 3rd, a bill on the 3rd gives DATEDIFF 0 and is kept.
		sql += String.format("      AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfd");
		// Unless real bills are shown, bills with a Hide value other than 0 are left out, and NULL
		// counts as 0.
		if(!isShowRealBill())
			sql += "      AND ISNULL(xfd.Hide, 0) = 0\n";
		if(!isNull((String)cbCookName.getSelectedItem()))
			sql += String.format("      AND xfcp.ChuShi = '%s'\n", ((String) cbCookName.getSelectedItem()).replace("'", "''") );
		sql += "\tGROUP BY xfcp.ChuShi \n";
		sql += "\t\t\t,xfcp.XiaFeiCaiPingName \n";
		sql += "\t\t\t,xfcp.DanWei \n";
		// ORDER BY must come after GROUP BY, so it is appended last.
		sql += orderByClause();
		return sql;
	}
	private String orderByClause(){
		String sql = " ORDER BY ";
		// Cases 1 and 2 sort by SELECT aliases, which SQL Server accepts in ORDER BY.
		switch(cbOrderField.getSelectedIndex()){
			case 0:
				sql += "xfcp.ChuShi";
				break;
			case 1:
				sql += "avgTimeDiff";
				break;
			case 2:
				sql += "SumOfConsume";
				break;
		}
		if(cbOrderType.getSelectedIndex() == 0)
			sql += " ASC\n";
		else
			sql += " DESC\n";
		return sql;
	}
}
