/*
 * Lists, one row per dish, the XiaoFeiCaiPingEx rows with SCZhuangTai 'YTC', a non-blank
 * TuiCaiYuanYin and a non-null ChuShi. Each row is joined to its bill for the shop name, bill
 * number and business day. createInnerPara builds the controls, and layoutPara lays them out and
 * registers them in parasForWeb. getSqlForDataSource and orderByClause read them when the query is
 * built, while reflash refills the cook list and then clicks btnShaXin. isShowRealBill switches
 * both the bill-number column and the Hide filter.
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

public class ChuShiTuiCaiJiLuMingXi extends DynamicReportBase {
	private JComboBox cbCookName;
	private JLabel labCookName;
	private JComboBox cbOrderField; // 排序字段
	private JComboBox cbOrderType; // 排序方式

	private JLabel labOrderField; // 排序字段
	private JLabel labOrderType; // 排序方式

	public ChuShiTuiCaiJiLuMingXi() {
		super();
	}

	/**
	 * Refills cbCookName from staff rows with IsCook = 1 and hands the current selection to
	 * resetCombox. Only after that does it fire btnShaXin's listeners with doClick.
	 */
	public void reflash() {
		String sql = "\n";
		sql += "SELECT StaffName\n ";
		sql += "FROM XiTongYongHu\n ";
		sql += "WHERE [Type] = 'Staff' AND IsCook = 1\n ";
		sql += "ORDER BY StaffName\n ";

		List<String> cookNames = executeSqlRetList(sql);

		resetCombox(cbCookName, cookNames, true, cbCookName.getSelectedItem());

		btnShaXin.doClick();

	}

	@Override
	protected void createInnerPara() {
		labOrderField = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxzd"));
		labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
		// In orderByClause, index 0 sorts by xfcp.PID, 1 by ChuShi and 2 by TuiCaiYuanYin.
		// Reordering these items changes which column each choice sorts on.
		cbOrderField = new JComboBox();
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strCaiPing"));
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strChuShi"));
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strTuiCaiYuanYin"));

		labOrderType = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
		// Index 0 gives ASC in orderByClause; any other index gives DESC.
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
		// Glue and addBlankLn end the first row of store, period and date controls. Sorting, cook
		// and btnShaXin go on the second row.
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
		parasForWeb.add(new ParaForWeb(labCookName, cbCookName));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("ChuShiTuiCaiJiLuMingXi.reportTitle"),
				14 });
		// The tongJiRiQi name here must match the parameter declared in initParaInfo.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		int sumWidth = A4_PAR_COL_WIDTH;
		// The five fixed columns take 45 + 70 + 50 + 50 + 40 = 255, written as 210 + 45, and the
		// dish and reason columns split the rest. With 555, for example, 300 is left and each gets
		// 150. If the remainder is odd, integer division drops one unit.
		int width = (sumWidth - 210 - 45) / 2;

		// There are seven columns, in the same order as the seven columns the SELECT returns.
		colsTmp.add(new ColInfo("fdmc", "", 45, String.class));
		colsTmp.add(new ColInfo("danHao", "", 70, String.class));
		colsTmp.add(new ColInfo("caiPing", "", width, String.class));
		colsTmp.add(new ColInfo("chuShi", "", 50, String.class));
		colsTmp.add(new ColInfo("tuiCaiYuanYin", "", width, String.class));
		colsTmp.add(new ColInfo("danWei", "", 50, String.class));
		colsTmp.add(new ColInfo("shuLiang", "", 40, BigDecimal.class));



		for (ColInfo c : colsTmp) {
			// Headers come from message keys built from each column name, such as
			// ChuShiTuiCaiJiLuMingXi.caiPing.
			c.dspName = getMessage(String.format("ChuShiTuiCaiJiLuMingXi.%s", c.name));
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
		// Stripping every dash leaves prefix + start + '_' + end, with compact dates.
		String saveFileName = String.format("%s%s_%s",
				getMessage("BaoBiaoGuanLi.csfx.cstcmxjl"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");

		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		// orderBy最后拼
		String sql = "";
		// When real bills are shown, the raw XiaoFeiDanID is selected. Otherwise FalseID replaces
		// it whenever FalseID is not null.
		if(isShowRealBill()){
			sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID \n";
		}else{
			sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID\n";
		}
		sql += "\t   ,xfcp.XiaFeiCaiPingName\n";
		sql += "       ,xfcp.ChuShi\n";
		sql += "       ,xfcp.TuiCaiYuanYin \n";
		sql += "\t   ,xfcp.DanWei";
		sql += "       ,xfcp.TuiCaiShuLiang sl\n";
		sql += "FROM XiaoFeiCaiPingEx as xfcp \n";
		sql += "INNER JOIN XiaoFeiDanEx xfd on xfd.PID=xfcp.XiaoFeiD  \n";
		// There is no GROUP BY, so each qualifying dish row appears once with its own
		// TuiCaiShuLiang.
		sql += "WHERE xfcp.ChuShi IS NOT NULL \n";
		// Both checks compare whole days, which makes the range inclusive at each end and ignores
		// time of day.
		sql += String.format("      AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format(
				"      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "      AND xfcp.SCZhuangTai ='YTC' \n";
		sql += "      AND ISNULL(xfcp.TuiCaiYuanYin,'') <> ''\n";

		sql += sqlHelper.addShopFillterSql("xfd");
		
		// Bills with Hide set are dropped unless real bills are shown. A null Hide counts as 0 and
		// is kept.
		if (!isShowRealBill()) {
			sql += "      AND ISNULL(xfd.Hide, 0) = 0 \n";
		}

		// 厨师筛选, 单引号转义后再拼入SQL
		if (!isNull((String) cbCookName.getSelectedItem())) {
			sql += String.format("      AND xfcp.ChuShi = '%s'\n",
					String.valueOf(cbCookName.getSelectedItem()).replace("'", "''"));
		}

		// 尾部拼上排序条件
		sql += orderByClause();

		return sql;
	}

	private String orderByClause() {

		// Only one sort key is used. For example, index 2 with the second direction gives " ORDER
		// BY xfcp.TuiCaiYuanYin DESC".
		String sql = " ORDER BY ";
		switch (cbOrderField.getSelectedIndex()) {
		case 0:
			sql += "xfcp.PID";
			break;
		case 1:
			sql += "xfcp.ChuShi";
			break;
		case 2:
			sql += "xfcp.TuiCaiYuanYin";
			break;
		}
		if (cbOrderType.getSelectedIndex() == 0) {
			sql += " ASC\n";
		}
		else {
			sql += " DESC\n";
		}
		return sql;
	}
}
