/*
 * Counts XiaoFeiCaiPingEx rows whose SCZhuangTai is 'YTC' and whose TuiCaiYuanYin is non-blank,
 * per cook and reason, over the chosen business-day range. createInnerPara builds the sort and
 * cook controls. layoutPara lays them out beside the inherited store, period and date controls and
 * registers them in parasForWeb. reflash refills the cook list, then clicks btnShaXin.
 * getSqlForDataSource and orderByClause read these controls when the query is built, so
 * createInnerPara must run first.
 */
package com.bralarel.client.BaoBiaoGuanLi.chuShiFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ChuShiTuiCaiJiLuHuiZong extends DynamicReportBase {
	private JComboBox cbCookName;

	private JLabel labCookName;
	private JComboBox cbOrderField;

	private JComboBox cbOrderType;

	private JLabel labOrderField;
	private JLabel labOrderType;

	public ChuShiTuiCaiJiLuHuiZong() {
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
		// The order of these items fixes the indices that orderByClause switches on: 0 sorts by
		// the reason alias tcyy, 1 by the count.
		cbOrderField = new JComboBox();
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strTuiCaiYuanYin"));
		cbOrderField.addItem(getMessage("BaoBiaoGuanLi.csfx.strTuiCaiCiShu"));

		labOrderType = new JLabel(getMessage("ChuPingChaoShiHuiZong.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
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
		// Glue and addBlankLn end the first row, which holds the store, period and date controls.
		// The sort controls, cook control and btnShaXin form the second row.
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
		titleInfo.add(new Object[] { getMessage("ChuShiTuiCaiJiLuHuiZong.reportTitle"),
				14 });
		// $P{tongJiRiQi} names the tongJiRiQi parameter declared in initParaInfo, so the two names
		// must match.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// The three widths add up to exactly sumWidth: 70 + (sumWidth - 120) + 50. The reason
		// column takes whatever the fixed columns leave.
		int sumWidth = A4_PAR_COL_WIDTH;

		colsTmp.add(new ColInfo("chuShi", "", 70, String.class, true));
		colsTmp.add(new ColInfo("tuiCaiYuanYin", "", sumWidth - 120, String.class));
		colsTmp.add(new ColInfo("tuiCaiCiShu", "", 50, Integer.class));

		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("ChuShiTuiCaiJiLuHuiZong.%s", c.name));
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
		// The replace strips every dash, from the dates and from the message text, which leaves
		// prefix + start + '_' + end.
		String saveFileName = String.format("%s%s_%s",
				getMessage("BaoBiaoGuanLi.csfx.cstchz"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");

		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {

		String sql = "";
		sql += "SELECT xfcp.ChuShi\n";
		sql += "\t   ,xfcp.TuiCaiYuanYin tcyy\n";
		// tcss counts matching dish rows for each cook and reason pair, not their quantities.
		sql += "\t   ,COUNT(*) tcss\n";
		sql += "FROM XiaoFeiCaiPingEx AS xfcp \n";
		sql += "INNER JOIN XiaoFeiDanEx AS xfd ON xfd.PID=xfcp.XiaoFeiD \n";
		// The inner join drops rows whose ChuShi matches no StaffName in XiTongYongHu.
		sql += "INNER JOIN XiTongYongHu AS xtyh ON xfcp.ChuShi=xtyh.StaffName \n";
		// Both DATEDIFF checks compare whole days, so both ends of the range are inclusive and
		// time of day is ignored. A bill on the end day gives 0 and is kept.
		sql += String.format(
				"WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format(
				"      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "      AND xfcp.SCZhuangTai ='YTC' \n";
		sql += "      AND ISNULL(xfcp.TuiCaiYuanYin,'') <> ''\n";
		sql += sqlHelper.addShopFillterSql("xfd");

		// Unless real bills are shown, bills with Hide set are excluded. A null Hide counts as 0
		// and is kept.
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		// A cook filter is added only when isNull is false for the selection; otherwise all cooks
		// pass.
		if (!isNull((String) cbCookName.getSelectedItem())) {
			// 单引号转义后再拼入SQL
			sql += String.format("      AND xfcp.ChuShi = '%s'\n",
					String.valueOf(cbCookName.getSelectedItem()).replace("'", "''"));
		}

		sql += "GROUP BY xfcp.ChuShi, xfcp.TuiCaiYuanYin \n";

		sql += orderByClause();
		return sql;
	}

	private String orderByClause() {

		// Cook always sorts descending first, and the chosen field only orders rows within one
		// cook. For example, index 1 with DESC gives "ORDER BY xfcp.ChuShi DESC, count(1) DESC".
		String sql = "ORDER BY xfcp.ChuShi DESC, ";
		switch (cbOrderField.getSelectedIndex()) {
		case 0:
			sql += "tcyy ";
			break;
		case 1:
			sql += "count(1) ";
			break;
		}
		if (cbOrderType.getSelectedIndex() == 0) {
			sql += "ASC\n";
		}
		else {
			sql += "DESC\n";
		}
		return sql;
	}
}
