/*
 * Summarizes revenue per shop, table area, business date and meal period on top of ReportSummary.
 * The two combo boxes exist only after layoutPara creates them, so reflash and getFilter rely on
 * it having run first. reflash reloads both choice lists from the database before delegating to
 * the base refresh. The base query is assembled from three overrides: firstColSql supplies the
 * leading select columns, getFilter the WHERE conditions and getGroupStr the GROUP BY and ORDER BY
 * clauses. initColInfo replaces the base's first column with four columns matching those leading
 * select columns.
 */
package com.bralarel.client.BaoBiaoGuanLi.fangTaiFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// 台区营业收入汇总
public class TaiQuYingYeShouRuHuiZong extends ReportSummary {
	/**
	 * A null selection in either box means no filter on that field in getFilter.
	 */
	private JComboBox cbxCanDuan;
	private JComboBox cbxTaiQu;

	@Override
	public String getQXKey() {
		return "fangTaiFenXi";
	}

	@Override
	public void reflash() {
		// 餐段
		String sql = "";
		sql += "SELECT YongCanShiDuanName\n";
		sql += "FROM YongCanShiDuan\n";
		sql += "ORDER BY KuaiChiShiJian ASC\n";
		List<String> cdNames = this.executeSqlRetList(sql);

		// 台区
		sql = "SELECT ZuoTaiQuYuName\n";
		sql += "FROM ZuoTaiQuYu\n";
		sql += "ORDER BY ZuoTaiQuYuID ASC\n";
		List<String> tqNames = this.executeSqlRetList(sql);

		// The current choice is saved before the list is cleared and then reselected by value. A
		// name that no longer exists leaves the selection unchanged.
		String curCD = (String) cbxCanDuan.getSelectedItem();
		cbxCanDuan.removeAllItems();
		// The leading null entry is the "all" choice.
		cbxCanDuan.addItem(null);
		for (String cdName : cdNames)
			cbxCanDuan.addItem(cdName);
		cbxCanDuan.setSelectedItem(curCD);

		String curTQ = (String) cbxTaiQu.getSelectedItem();
		cbxTaiQu.removeAllItems();
		cbxTaiQu.addItem(null);
		for (String tqName : tqNames)
			cbxTaiQu.addItem(tqName);
		cbxTaiQu.setSelectedItem(curTQ);

		// Runs only after both lists are refilled and their selections restored.
		super.reflash();
	}

	@Override
	protected void layoutPara(JPanel panel) {
		final JLabel labCanDuan = new JLabel(getMessage("YingYeMingXi.canDuan") + "：");// 餐段：
		labCanDuan.setHorizontalAlignment(SwingUtilities.RIGHT);
		fixSize(labCanDuan, ParaForInputBase.fixSizeForLable);
		this.cbxCanDuan = new JComboBox();// 餐段
		fixSize(cbxCanDuan, ParaForInputBase.fixSizeForComponent);

		final JLabel labTaiQu = new JLabel(getMessage("YingYeMingXiBaoBiao.tq"));
		labTaiQu.setHorizontalAlignment(SwingUtilities.RIGHT);
		fixSize(labTaiQu, ParaForInputBase.fixSizeForLable);
		this.cbxTaiQu = new JComboBox();// 台区
		fixSize(cbxTaiQu, ParaForInputBase.fixSizeForComponent);

		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labChainStore);
		pb.add(cbChainStore);

		pb.add(contentDspLbl);
		pb.add(opertion);

		pb.add(labCanDuan);
		pb.add(cbxCanDuan);
		pb.add(labTaiQu);
		pb.add(cbxTaiQu);

		pb.addBlankLn();

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);

		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());

		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());		
		pb.add(btnHideColSet);
		pb.add(btnShaXin);

		pb.addHorizontalGlue();

		pb.doLayout(panel);

		// Only index 2 is selected here, with no prior change, so no selection event fires if it
		// is already at 2.
		this.cbShiJianDuan.setSelectedIndex(2);

		this.parasForWeb.clear();
		this.parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		this.parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		this.parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		this.parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		this.parasForWeb.add(new ParaForWeb(labCanDuan, cbxCanDuan));
		this.parasForWeb.add(new ParaForWeb(labTaiQu, cbxTaiQu));
		this.parasForWeb.add(new ParaForWeb(contentDspLbl, opertion));
		this.parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected String getFirstColName() {
		return "";
	}

	@Override
	protected void initTitleInfo() {
		this.titleInfo.clear();
		this.titleInfo.add(new Object[] { getMessage("TaiQuYingYeShouRuHuiZong.title"), 14 });
		this.titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected void initParaInfo() {
		this.paraInfos.clear();
		// Both parameters are declared; the title row reads tongJiRiQi as $P{tongJiRiQi}.
		this.paraInfos.add(new ParaInfo("title", String.class));
		this.paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// The base list loses its first column, and four columns are inserted at the front. Their
		// order matches firstColSql's ShopName, TaiQuMing, YingYeRiQi, CanDuan, with widths 45,
		// 45, 80 and 80.
		List<ColInfo> colsTmp = super.initColInfo(modInnerPara);
		colsTmp.remove(0);
		int width = 45;
		List<ColInfo> addCol = new ArrayList<ColInfo>();
		addCol.add(new ColInfo("shopName", getMessage("AccountDetail.dianming"), width, String.class, true));
		addCol.add(new ColInfo("taiQu", getMessage("TaiQuYingYeShouRuHuiZong.taiQu"), width, String.class, true));
		addCol.add(new ColInfo("yyrq", getMessage("ZhangDanMingXi.yyrq"), 80, String.class));
		addCol.add(new ColInfo("syjbcd", getMessage("JiaoBanDanHuiZong.cd"), 80, String.class));

		colsTmp.addAll(0, addCol);
		return colsTmp;
	}

	@Override
	protected String firstColSql() {
		String sql = "";
		sql += "\txfd.ShopName\n";
		sql += "\t,xfd.TaiQuMing\n";
		// Style 23 gives yyyy-mm-dd, so all bills of one business day fall into one group whatever
		// their time.
		sql += "    ,CONVERT(varchar(100), xfd.YingYeRiQi, 23) YingYeRiQi\n";		
		sql += "\t,xfd.CanDuan\n";		
		return sql;
	}

	@Override
	protected String getFilter() {
		String sql = "";
		sql += this.sqlHelper.getCommBillFilterSql(false);
		// 餐段
		String curCanDuan = (String) cbxCanDuan.getSelectedItem();
		// Single quotes are doubled for the SQL literal. For example, A'B becomes 'A''B'.
		if (curCanDuan != null)
			sql += String.format("AND xfd.CanDuan = '%s'\n", curCanDuan.replace("'", "''"));
		
		// 台区
		String curTaiQu = (String) cbxTaiQu.getSelectedItem();
		if (curTaiQu != null)
			sql += String.format("AND xfd.TaiQuMing = '%s'\n", curTaiQu.replace("'", "''"));
		return sql;
	}

	@Override
	protected String getGroupStr() {
		String sql = "";
		// The date is grouped by the same CONVERT expression it is selected with. TaiQuHao and
		// CanDuanID are grouped as well because ORDER BY sorts by them.
		sql += "\nGROUP BY CONVERT(varchar(100), xfd.YingYeRiQi, 23),xfd.TaiQuMing, xfd.TaiQuHao, xfd.CanDuan ,xfd.CanDuanID,xfd.ShopName \n";
		sql += "ORDER BY xfd.ShopName, xfd.TaiQuHao ASC, CONVERT(varchar(100), xfd.YingYeRiQi, 23) ASC, xfd.CanDuanID ASC  \n";
		return sql;
	}

	@Override
	protected String getReportSaveName() {
		// Gives title_start_end with every '-' removed.
		return String.format("%s_%s_%s", getMessage("TaiQuYingYeShouRuHuiZong.title")
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}
}
