/*
 * Builds a four-tab stock report whose tabs share one report panel and differ in column layout and
 * SQL Server query. Switching tabs moves the shared panel into the selected tab and calls
 * reflashReport; initColInfo then picks the column builder and query builder for that index and
 * stores the query in the sql field returned by getSqlForDataSource. Column builders can also
 * refill combinColInfo with headings over unit-price, quantity and amount triples. The detail
 * builders load shouFaCols before getWuPinMingXiSql reads it. Queries are built as text from the
 * filter controls, deriving balances by subtracting later postings from current stock.
 */
package com.bralarel.client.jinXiaoCun;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase.ColInfo;
import com.bralarel.framework.beans.PiaoJuLeiXing;
import com.bralarel.framework.beans.ReferFlag;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.iwd.IWD;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Reads inherited controls and fields such as cbxTongJiLiDu, rbtnCangKu, cbCangKu, tfWp and
 * combinColInfo at the moment each builder runs, so a query reflects the control values at build
 * time, not when the tab was first shown.
 */
public class St_BillBaseReport extends JinXiaoCunReportBase {

	/**
	 * Its selected index is the single switch for the report title, the column layout and the
	 * query; the order of the add calls in createReportPanel fixes which index means which report.
	 */
	private JTabbedPane tabReport;

	@Override
	protected JPanel createReportPanel() {
		// One report panel from the base class is shared by all four tabs; only one tab holds it
		// at a time.
		JPanel panelForReport = super.createReportPanel();

		// 包含标签页
		tabReport = new JTabbedPane();
		// Tabs are added in index order 0 to 3, matching the cases in initColInfo, so reordering
		// these lines changes which columns and query each title gets unless the switch is
		// reordered too. Each tab starts as an empty BorderLayout panel.
		tabReport.add("物品流水账", new JPanel(new BorderLayout()));
		tabReport.add("物品明细账", new JPanel(new BorderLayout()));
		tabReport.add("物品汇总账", new JPanel(new BorderLayout()));
		tabReport.add("物品进销存", new JPanel(new BorderLayout()));

		// The tab pane is wrapped in its own panel, and that wrapper, not the shared report panel,
		// is what this method returns.
		JPanel p = new JPanel(new BorderLayout());
		p.add(tabReport);

		tabReport.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// Runs after the selection has changed, so the selected component is the newly
				// chosen tab's holder panel.
				JComponent panel = (JComponent) tabReport.getSelectedComponent();
				panel.removeAll();
				// A Swing component has at most one parent, so adding the shared panel here also
				// detaches it from the tab that held it before; removeAll first empties the new
				// holder.
				panel.add(panelForReport);
				panel.updateUI();
				// Refresh comes last so initColInfo and the title read the new selected index and
				// the panel is already shown in the new tab.
				reflashReport();
			}
		});

		// The listener was attached after the tabs were added, so it never saw the initial
		// selection; the shared panel is placed by hand in the first tab, which JTabbedPane
		// selects when it is added.
		JComponent panel = (JComponent) tabReport.getSelectedComponent();
		panel.add(panelForReport);
		return p;
	}

	/**
	 * Overrides the summary hook with an empty body, so none of the four tabs gets a summary built
	 * from cols or strSummaryCol.
	 */
	@Override
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {

	}

	/**
	 * The report title is the text of the selected tab, so it changes with every tab switch.
	 */
	@Override
	protected String getReportTitle() {
		return tabReport.getTitleAt(tabReport.getSelectedIndex());
	}

	/**
	 * Returns the columns for the selected tab and, as a side effect, stores that tab's query in
	 * the sql field; getSqlForDataSource returns whatever the last call stored.
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// If the index matches no case, this empty list is returned and sql keeps its previous
		// text.
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		switch (tabReport.getSelectedIndex()) {
		case 0:
			colsTmp = getWuPinLiuShuiColInfo(modInnerPara);
			sql = getWuPinLiuShuiSql();
			break;
		case 1:
			// Columns must come before the query here: getWuPinMingXiColInfo loads shouFaCols, and
			// getWuPinMingXiSql builds one column group per entry of that list.
			colsTmp = getWuPinMingXiColInfo(modInnerPara);
			sql = getWuPinMingXiSql();
			break;
		case 2:
			// Index 2 delegates to the index 1 builders for both columns and query, so the two
			// tabs produce the same layout and query.
			colsTmp = getWuPinHuiZongColInfo(modInnerPara);
			sql = getWuPinHuiZongSql();
			break;
		case 3:
			colsTmp = getWuPinJinXiaoCunColInfo(modInnerPara);
			sql = getWuPinJinXiaoCunSql();
			break;
		default:
			break;
		}
		return colsTmp;
	}

	// 物品流水
	protected List<ColInfo> getWuPinLiuShuiColInfo(Boolean modInnerPara) {
		// Lists 19 journal columns in the same order as the select list of getWuPinLiuShuiSql:
		// GoodsID, GoodsName, GoodsTypeName, the GoodsSuperType name, JiBenDanWei, the bill type
		// name, three QiChu values, three CaoZhuo values, three JieCun values, then
		// CangKuYeWuDanID, FaHuoFang, ShouHuoFang and the date.
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Integer division of the width left after the 70-wide name column into 19 shares; for
		// example, with A4_LAN_COL_WIDTH at 780 this gives 710 / 19 = 37.
		int width = (A4_LAN_COL_WIDTH - 70) / 19;
		colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
		colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), 70, String.class));
		colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width + 5, String.class));
		colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 5, String.class));

		colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width - 10, String.class));
		colsTmp.add(new ColInfo("djlx", getMessage("GoodsClause.djlx"), 70, String.class));

		colsTmp.add(new ColInfo("qcpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("qcSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("qcJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("sfpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("sfSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("sfJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("xypjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("xySL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		// The last amount column takes what 18 shares leave of that width, so it absorbs the
		// division remainder: with 780, 710 - 37 * 18 = 44, which is 37 plus the remainder 7.
		colsTmp.add(new ColInfo("xyJE", getMessage("KuCunChaXun.jinE"), A4_LAN_COL_WIDTH - 70 - width * 18, BigDecimal.class));

		colsTmp.add(new ColInfo("djbh", getMessage("GoodsClause.djbh"), 80, String.class));
		colsTmp.add(new ColInfo("fhf", getMessage("GoodsClause.fhf"), 80, String.class));
		colsTmp.add(new ColInfo("shf", getMessage("GoodsClause.shf"), 80, String.class));
		colsTmp.add(new ColInfo("kpriq", getMessage("GoodsClause.kpriq"), 60, String.class));

		Iterator<ColInfo> iterator = colsTmp.iterator();
		while (iterator.hasNext()) {
			ColInfo colInfo = iterator.next();
			if (cbxTongJiLiDu.getSelectedIndex() == 0) {

			} else if (cbxTongJiLiDu.getSelectedIndex() == 1) {

			} else {

			}
		}

		// With modInnerPara set, combinColInfo is cleared and refilled so groups from another
		// tab's layout do not survive; each heading from getMessage maps to the three field names
		// it spans: unit price, quantity and amount.
		if (modInnerPara) {
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("qcpjdj");
			set.add("qcSL");
			set.add("qcJE");
			combinColInfo.put(getMessage("KuCunChaXun.qiChu"), set);
			set = new HashSet<String>();
			set.add("sfpjdj");
			set.add("sfSL");
			set.add("sfJE");
			combinColInfo.put(getMessage("KuCunChaXun.shouFa"), set);
			set = new HashSet<String>();
			set.add("xypjdj");
			set.add("xySL");
			set.add("xyJE");
			combinColInfo.put(getMessage("KuCunChaXun.xianYou"), set);
		}

		return colsTmp;

	}

	/**
	 * Rows loaded by getWuPinMingXiColInfo and read by getWuPinMingXiSql; element 0 is a
	 * PiaoJuLeiXing name as a String and element 1 an Integer flag. It stays null until the column
	 * builder first runs, and getWuPinMingXiSql calls size() on it.
	 */
	List<Object[]> shouFaCols = null;

	// 物品明细
	protected List<ColInfo> getWuPinMingXiColInfo(Boolean modInnerPara) {

		// Builds the detail layout: fixed goods columns, an opening triple, one triple per
		// shouFaCols row, then ShouRu, FaChu, net CaoZhuo and closing triples, in the same order
		// as the select list of getWuPinMingXiSql. The dynamic part makes the column count vary
		// with the query result.
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int width = (A4_LAN_COL_WIDTH - 70) / 19;
		colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
		colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), 70, String.class));
		colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width + 5, String.class));
		colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 5, String.class));

		colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width - 10, String.class));

		colsTmp.add(new ColInfo("qcpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("qcSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("qcJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		// Re-queried on every call, so the dynamic columns reflect the current result of
		// getShouFaColSql, and the query builder that runs next sees the same list.
		shouFaCols = executeSqlRetList(getShouFaColSql());
		// 动态收发货内容列
		for (int i = 0; i < shouFaCols.size(); i++) {
			Object[] shouFaCol = shouFaCols.get(i);
			String typeNamae = (String) shouFaCol[0];
			String name = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(typeNamae), IWD.getInstance());
			// Field names carry the row index, e.g. row 2 gives 2_shouFa_pjdj, 2_shouFa_SL and
			// 2_shouFa_JE; getWuPinMingXiSql uses the same prefix and index for its SL and JE
			// aliases.
			String str = i + "_shouFa_";
			colsTmp.add(new ColInfo(str + "pjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
			colsTmp.add(new ColInfo(str + "SL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
			colsTmp.add(new ColInfo(str + "JE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));
		}

		colsTmp.add(new ColInfo("rkpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("rkSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("rkJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("ckpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("ckSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("ckJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("sfpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("sfSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("sfJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("xypjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("xySL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		// Same remainder rule as the journal layout: the closing amount column gets the width that
		// 18 shares leave.
		colsTmp.add(new ColInfo("xyJE", getMessage("KuCunChaXun.jinE"), A4_LAN_COL_WIDTH - 70 - width * 18, BigDecimal.class));

		Iterator<ColInfo> iterator = colsTmp.iterator();
		while (iterator.hasNext()) {
			ColInfo colInfo = iterator.next();
			if (cbxTongJiLiDu.getSelectedIndex() == 0) {

			} else if (cbxTongJiLiDu.getSelectedIndex() == 1) {

			} else {

			}
		}

		// Headings are put in the same order as the column triples: opening, one per shouFaCols
		// row, then ShouRu, FaChu, net and current.
		if (modInnerPara) {
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("qcpjdj");
			set.add("qcSL");
			set.add("qcJE");
			combinColInfo.put(getMessage("KuCunChaXun.qiChu"), set);

			for (int i = 0; i < shouFaCols.size(); i++) {
				Object[] shouFaCol = shouFaCols.get(i);
				String typeNamae = (String) shouFaCol[0];
				// Unboxed by the == comparisons below, so each row's flag must be non-null.
				Integer inOutFlag = (Integer) shouFaCol[1];
				String name = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(typeNamae), IWD.getInstance());
				// The heading gets a suffix by flag: 1 appends (收), -1 appends (发), and any other
				// value leaves the translated type name bare; a type shown as X with flag -1
				// becomes X(发).
				if (inOutFlag == 1)
					name = String.format("%s(%s)", name, "收");
				else if (inOutFlag == -1)
					name = String.format("%s(%s)", name, "发");
				String str = i + "_shouFa_";
				set = new HashSet<String>();
				set.add(str + "pjdj");
				set.add(str + "SL");
				set.add(str + "JE");
				combinColInfo.put(name, set);
			}

			set = new HashSet<String>();
			set.add("rkpjdj");
			set.add("rkSL");
			set.add("rkJE");
			combinColInfo.put(getMessage("KuCunChaXun.ruKu"), set);
			set = new HashSet<String>();
			set.add("ckpjdj");
			set.add("ckSL");
			set.add("ckJE");
			combinColInfo.put(getMessage("KuCunChaXun.chuKu"), set);

			set = new HashSet<String>();
			set.add("sfpjdj");
			set.add("sfSL");
			set.add("sfJE");
			combinColInfo.put(getMessage("KuCunChaXun.shouFa"), set);
			set = new HashSet<String>();
			set.add("xypjdj");
			set.add("xySL");
			set.add("xyJE");
			combinColInfo.put(getMessage("KuCunChaXun.xianYou"), set);
		}

		return colsTmp;
	}

	// 物品汇总
	protected List<ColInfo> getWuPinHuiZongColInfo(Boolean modInnerPara) {

		// Delegates entirely to the detail builder, so this tab also reloads shouFaCols and, with
		// modInnerPara, rewrites combinColInfo.
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		colsTmp = getWuPinMingXiColInfo(modInnerPara);
		return colsTmp;

	}

	// 物品进销存
	protected List<ColInfo> getWuPinJinXiaoCunColInfo(Boolean modInnerPara) {

		// Fixed layout of nine triples after the goods columns, in the same order as the blocks of
		// getWuPinJinXiaoCunSql: QiShu, Jin, Xiao, LinYongXiao, HouTaiXiao, QianTaiXiao, YingKui,
		// SYYingKui and JieCun.
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int width = (A4_LAN_COL_WIDTH - 70) / 19;
		colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
		colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), 70, String.class));
		colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width + 5, String.class));
		colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 5, String.class));

		colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width - 10, String.class));

		colsTmp.add(new ColInfo("qcpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("qcSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("qcJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("rkpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("rkSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("rkJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("ckpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("ckSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("ckJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("jljy_ckpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("jljy_ckSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("jljy_ckJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("htxsck_ckpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("htxsck_ckSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("htxsck_ckJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("qtxshl_ckpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("qtxshl_ckSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("qtxshl_ckJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("ykpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("ykSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("ykJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("SY_ykpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("SY_ykSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("SY_ykJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

		colsTmp.add(new ColInfo("xypjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
		colsTmp.add(new ColInfo("xySL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
		colsTmp.add(new ColInfo("xyJE", getMessage("KuCunChaXun.jinE"), A4_LAN_COL_WIDTH - 70 - width * 18, BigDecimal.class));

		// Nine headings, one per triple; this builder has no shouFaCols part, so its groups do not
		// depend on any query result.
		if (modInnerPara) {
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("qcpjdj");
			set.add("qcSL");
			set.add("qcJE");
			combinColInfo.put(getMessage("KuCunChaXun.qiChu"), set);
			set = new HashSet<String>();
			set.add("rkpjdj");
			set.add("rkSL");
			set.add("rkJE");
			combinColInfo.put(getMessage("KuCunChaXun.JinHuo"), set);
			set = new HashSet<String>();
			set.add("ckpjdj");
			set.add("ckSL");
			set.add("ckJE");
			combinColInfo.put(getMessage("KuCunChaXun.XiaoHao"), set);
			set = new HashSet<String>();
			set.add("jljy_ckpjdj");
			set.add("jljy_ckSL");
			set.add("jljy_ckJE");
			combinColInfo.put(getMessage("KuCunChaXun.JLJY"), set);
			set = new HashSet<String>();
			set.add("htxsck_ckpjdj");
			set.add("htxsck_ckSL");
			set.add("htxsck_ckJE");
			combinColInfo.put(getMessage("KuCunChaXun.HTXSCK"), set);
			set = new HashSet<String>();
			set.add("qtxshl_ckpjdj");
			set.add("qtxshl_ckSL");
			set.add("qtxshl_ckJE");
			combinColInfo.put(getMessage("KuCunChaXun.QTXSHL"), set);
			set = new HashSet<String>();
			set.add("ykpjdj");
			set.add("ykSL");
			set.add("ykJE");
			combinColInfo.put(getMessage("KuCunChaXun.yinKu"), set);
			set = new HashSet<String>();
			set.add("SY_ykpjdj");
			set.add("SY_ykSL");
			set.add("SY_ykJE");
			combinColInfo.put(getMessage("KuCunChaXun.yinKuSY"), set);
			set = new HashSet<String>();
			set.add("xypjdj");
			set.add("xySL");
			set.add("xyJE");
			combinColInfo.put(getMessage("KuCunChaXun.xianYou"), set);
		}

		return colsTmp;
	}

	/**
	 * Query text for the selected tab, written only by initColInfo; it starts empty, so
	 * getSqlForDataSource returns an empty string until initColInfo has run once.
	 */
	private String sql = "";

	/**
	 * Rows reach the base conversion unchanged.
	 */
	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		Iterator<Object[]> i = data.iterator();
		while (i.hasNext()) {
			Object[] row = i.next();
		}

		return super.convertData(data);
	}

	/**
	 * Returns the text stored by the most recent initColInfo call, not a query built from the
	 * current controls, so columns must be initialised before the data source is fetched.
	 */
	@Override
	protected String getSqlForDataSource() {

		return sql;
	}

	/**
	 * Builds an in-memory source from an empty row list with the current field names, so it
	 * carries column names but no rows.
	 */
	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		List<Object[]> data = new ArrayList<Object[]>();
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	/**
	 * 移动单视图
	 */
	public StringBuilder getShangPingBianDongDanView() {
		// Returns per-line movement rows in two UNION ALL branches: one with the warehouse-side
		// figures where the bill has a CangKu, one with the department-side figures where it has a
		// BuMen. Each branch multiplies the movement by CkInOutFlag or BmInOutFlag and adds
		// display text for CangKuYeWuDanLeiXing and RefFlag. getFromWhereSql uses the result as a
		// derived table.
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT DISTINCT item.ShangPingHao\n");
		sql.append("    , item.ShangPingMing\n");
		sql.append("    , item.DaLeiName\n");
		sql.append("    , item.XiaoLeiName\n");
		sql.append("    , item.JiBenDanWei\n");
		sql.append("    , item.JiBenDanJia\n");
		sql.append("    , item.DanJia\n");
		// Unit price is amount over quantity, with a zero quantity giving 0 instead of a division
		// by zero; CKQiChuJE 50 and CKQiChuSL 10 give 5.
		sql.append("    , CASE WHEN ISNULL(CKQiChuSL,0) = 0 \n");
		sql.append("           THEN CAST(0 AS DECIMAL) \n");
		sql.append("           ELSE ISNULL(CKQiChuJE,0) / ISNULL(CKQiChuSL,0) \n");
		sql.append("           END AS QiChuDJ\n");
		sql.append("    , item.CKQiChuSL AS QiChuSL\n");
		sql.append("	, item.CKQiChuJE AS QiChuJE\n");

		// Received and issued figures are summed with NULL as 0 before dividing; CKShouRuSL 10,
		// CKFaChuSL NULL and amounts 50 and NULL give 50 / 10 = 5.
		sql.append("    , CASE WHEN (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) = 0 \n");
		sql.append("           THEN CAST(0 AS DECIMAL) \n");
		sql.append("           ELSE (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) \n");
		sql.append("              / (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) \n");
		sql.append("           END AS CaoZhuoDJ\n");
		// The movement is signed by CkInOutFlag; with the figures above and a flag of -1,
		// CaoZhuoSL is -10 and CaoZhuoJE is -50.
		sql.append("	, (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * bill.CkInOutFlag AS CaoZhuoSL\n");
		sql.append("	, (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * bill.CkInOutFlag AS CaoZhuoJE\n");

		sql.append("    , CASE WHEN ISNULL(CKJieCunSL,0) = 0 \n");
		sql.append("           THEN CAST(0 AS DECIMAL) \n");
		sql.append("           ELSE ISNULL(CKJieCunJE,0) / ISNULL(CKJieCunSL,0) \n");
		sql.append("           END AS JieCunDJ\n");
		sql.append("	, item.CKJieCunSL AS JieCunSL\n");
		sql.append("	, item.CKJieCunJE AS JieCunJE\n");
		sql.append("	, item.CangKuYeWuDan\n");
		sql.append("	, bill.CkInOutFlag CaoZhuoInOutFlag\n");
		sql.append("	, bill.CangKu AS CaoZhuoCangKu\n");
		// NULL keeps this branch's shape equal to the department branch, where the warehouse
		// column is NULL and the department column is set; getFromWhereSql joins each to its own
		// lookup table.
		sql.append("	, NULL        AS CaoZhuoBuMen\n");
		sql.append("	, CASE\n");
		// One WHEN per PiaoJuLeiXing constant, comparing the column to the constant's string form
		// and returning its text from convertToString; a value matching no constant yields NULL.
		for (PiaoJuLeiXing e : PiaoJuLeiXing.values()) {
			sql.append(String.format("	  WHEN bill.CangKuYeWuDanLeiXing = '%s' THEN '%s'\n", e,
					PiaoJuLeiXing.convertToString(e, IWD.getInstance())));
		}
		sql.append("	  END AS CangKuYeWuDanLeiXingName\n");
		sql.append("	, CASE\n");
		// Same mapping for RefFlag over every ReferFlag constant.
		for (ReferFlag e : ReferFlag.values()) {
			sql.append(String.format("	  WHEN bill.RefFlag = '%s' THEN '%s'\n", e, ReferFlag.convertToString(e, IWD.getInstance())));
		}
		sql.append("	  END AS RefFlagName\n");

		// bill.* comes last in both branches and from the same table, so both branches end with
		// the same columns.
		sql.append("	, bill.*\n");
		sql.append("FROM CangKuYeWuDan bill\n");
		sql.append("INNER JOIN ShangPingBianDongDan item ON item.CangKuYeWuDan = bill.PID\n");
		// Only rows whose ShiFouGuoZhang is 'YGZ', whose CkInOutFlag is non-zero and that have a
		// CangKu enter this branch.
		sql.append("WHERE bill.PID IS NOT NULL\n");
		sql.append("AND bill.ShiFouGuoZhang = 'YGZ'\n");
		sql.append("AND bill.CkInOutFlag <> 0 \n");
		sql.append("AND bill.CangKu IS NOT NULL\n");
		// UNION ALL keeps rows present in both branches, and the result takes its column names
		// from the first branch, so the second branch must match it in column count and position;
		// its own aliases name nothing.
		sql.append("UNION ALL\n");

		// Department branch: the same expressions over the BM columns and BmInOutFlag, with the
		// warehouse column NULL.
		sql.append("SELECT DISTINCT item.ShangPingHao\n");
		sql.append("    , item.ShangPingMing\n");
		sql.append("    , item.DaLeiName\n");
		sql.append("    , item.XiaoLeiName\n");
		sql.append("    , item.JiBenDanWei\n");
		sql.append("    , item.JiBenDanJia\n");
		sql.append("    , item.DanJia\n");
		sql.append("    , CASE WHEN ISNULL(BMQiChuSL,0) = 0 \n");
		sql.append("           THEN CAST(0 AS DECIMAL) \n");
		sql.append("           ELSE ISNULL(BMQiChuJE,0) / ISNULL(BMQiChuSL,0) \n");
		sql.append("           END AS QiChuDJ\n");
		sql.append("    , item.BMQiChuSL AS QiChuSL\n");
		sql.append("	, item.BMQiChuJE AS QiChuJE\n");

		sql.append("    , CASE WHEN (ISNULL(BMShouRuSL, 0) + ISNULL(BMFaChuSL, 0)) = 0 \n");
		sql.append("           THEN CAST(0 AS DECIMAL) \n");
		sql.append("           ELSE (ISNULL(BMShouRuJE, 0) + ISNULL(BMFaChuJE, 0)) \n");
		sql.append("              / (ISNULL(BMShouRuSL, 0) + ISNULL(BMFaChuSL, 0)) \n");
		sql.append("           END AS CaoZhuoDJ\n");
		sql.append("	, (ISNULL(BMShouRuSL, 0) + ISNULL(BMFaChuSL, 0)) * bill.BmInOutFlag AS CaoZhuoSL\n");
		sql.append("	, (ISNULL(BMShouRuJE, 0) + ISNULL(BMFaChuJE, 0)) * bill.BmInOutFlag AS CaoZhuoJE\n");

		sql.append("    , CASE WHEN ISNULL(BMJieCunSL,0) = 0 \n");
		sql.append("           THEN CAST(0 AS DECIMAL) \n");
		sql.append("           ELSE ISNULL(BMJieCunJE,0) / ISNULL(BMJieCunSL,0) \n");
		sql.append("           END AS QiChuDJ\n");
		sql.append("	, item.BMJieCunSL AS JieCunSL\n");
		sql.append("	, item.BMJieCunJE AS JieCunJE\n");
		sql.append("	, item.CangKuYeWuDan\n");
		sql.append("	, bill.BmInOutFlag CaoZhuoInOutFlag\n");
		sql.append("	, NULL AS CaoZhuoCangKu\n");
		sql.append("	, bill.BuMen AS CaoZhuoBuMen\n");
		sql.append("	, CASE\n");
		for (PiaoJuLeiXing e : PiaoJuLeiXing.values()) {
			sql.append(String.format("	  WHEN bill.CangKuYeWuDanLeiXing = '%s' THEN '%s'\n", e,
					PiaoJuLeiXing.convertToString(e, IWD.getInstance())));
		}
		sql.append("	  END AS CangKuYeWuDanLeiXingName\n");
		sql.append("	, CASE\n");
		for (ReferFlag e : ReferFlag.values()) {
			sql.append(String.format("	  WHEN bill.RefFlag = '%s' THEN '%s'\n", e, ReferFlag.convertToString(e, IWD.getInstance())));
		}
		sql.append("	  END AS RefFlagName\n");
		sql.append("	, bill.* \n");
		sql.append("FROM CangKuYeWuDan bill\n");
		sql.append("INNER JOIN ShangPingBianDongDan item ON item.CangKuYeWuDan = bill.PID\n");
		sql.append("WHERE bill.PID IS NOT NULL\n");
		sql.append("AND bill.ShiFouGuoZhang = 'YGZ'\n");
		// Mirrors the warehouse filter: non-zero BmInOutFlag and a non-null BuMen.
		sql.append("AND bill.BmInOutFlag <> 0 \n");
		sql.append("AND bill.BuMen IS NOT NULL\n");

		return sql;
	}

	/**
	 * 流水帐
	 */
	private String getWuPinLiuShuiSql() {

		// Journal query: one row per movement from the view, with the 19 columns in the order of
		// getWuPinLiuShuiColInfo; getFromWhereSql supplies the joins and filters, then the
		// ordering follows cbxTongJiLiDu.
		String sql = "";
		sql += "SELECT g.GoodsID\n";
		sql += "      ,g.GoodsName\n";
		sql += "      ,gt.GoodsTypeName\n";
		sql += "      ,gst.[Name] dlName\n";
		sql += "      ,g.JiBenDanWei\n";

		sql += "      ,bill.CangKuYeWuDanLeiXingName\n";

		sql += "      ,bill.QiChuDJ\n";
		sql += "      ,bill.QiChuSL\n";
		sql += "      ,bill.QiChuJE\n";

		sql += "      ,bill.CaoZhuoDJ\n";
		sql += "      ,bill.CaoZhuoSL\n";
		sql += "      ,bill.CaoZhuoJE\n";

		sql += "      ,bill.JieCunDJ\n";
		sql += "      ,bill.JieCunSL\n";
		sql += "      ,bill.JieCunJE\n";

		sql += "      ,bill.CangKuYeWuDanID \n";
		sql += "      ,bill.FaHuoFang \n";
		sql += "      ,bill.ShouHuoFang \n";
		// Style 23 formats the date as yyyy-mm-dd text.
		sql += "      ,CONVERT(varchar(100), bill.KuaiPiaoShiJian, 23) kpsj \n";

		sql += getFromWhereSql();

		// The journal lists every line; by small or big type its lines come ordered by that type.
		if (cbxTongJiLiDu.getSelectedIndex() == 0) {
			sql += "ORDER BY g.GoodsID ASC\n";
		} else if (cbxTongJiLiDu.getSelectedIndex() == 1) {
			sql += "ORDER BY gt.GoodsTypeid ASC\n";
		} else {
			sql += "ORDER BY gst.[ID] ASC\n";
		}
		// Within each key, rows run by GuoZhuanShiJian, oldest first.
		sql += ", bill.GuoZhuanShiJian ASC\n";
		return sql;
	}

	/**
	 * Runs getWuPinLiuShuiSql and hands the rows straight to the base convertData, bypassing this
	 * class's override.
	 */
	protected List<Object[]> getWuPinMingXiData() {
		List<Object[]> data = executeSqlRetList(getWuPinLiuShuiSql());
		String preWuPing = null;
		Iterator<Object[]> i = data.iterator();
		while (i.hasNext()) {
			Object[] row = i.next();
		}

		return super.convertData(data);

	}

	/**
	 * 对应财务视图：ShangPingKuCunQingKuang
	 */
	private String getWuPinMingXiSql() {

		// Detail query: one row per goods with opening balance, per-type movement, ShouRu, FaChu,
		// net movement and closing balance, with movements taken from the selected warehouse or
		// department between the two date controls. The five %s slots in the subqueries are filled
		// by one String.format after the text is built; user filters are appended afterwards.
		boolean isShowBuMen = rbtnBuMen.isSelected();

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT \n");
		sql.append("      g.GoodsID\n");
		sql.append("    , g.GoodsName\n");
		sql.append("    , gt.GoodsTypeName\n");
		sql.append("    , gst.[Name] dlName\n");
		sql.append("    , g.JiBenDanWei\n");

		sql.append("    , NULL AS QiChuDJ\n");
		// Opening is the end-date balance minus net movement in range. For a goods held in one
		// warehouse: stock now 100, postings after the end date +20, so JieCun.SL is 80; in-range
		// postings +30 and -10 net 20, so QiChuSL is 60. MAX collapses the JieCun value repeated
		// on each joined movement row.
		sql.append("    , MAX(JieCun.SL) - SUM(ISNULL(CaoZuo.CaoZhuoSL, 0)) AS QiChuSL\n");
		sql.append("	, MAX(JieCun.JE) - SUM(ISNULL(CaoZuo.CaoZhuoJE, 0)) AS QiChuJE\n");

		// Reads shouFaCols, so getWuPinMingXiColInfo must have run first; loop order and index
		// match the column builder's, giving aliases such as 0_shouFa_SL.
		for (int i = 0; i < shouFaCols.size(); i++) {
			Object[] shouFaCol = shouFaCols.get(i);
			String typeNamae = (String) shouFaCol[0];
			Integer inOutFlag = (Integer) shouFaCol[1];
			String name = PiaoJuLeiXing.convertToString(PiaoJuLeiXing.valueOf(typeNamae), IWD.getInstance());
			if (inOutFlag == 1)
				name = String.format("%s(%s)", name, "收");
			else if (inOutFlag == -1)
				name = String.format("%s(%s)", name, "发");
			String str = i + "_shouFa_";
			String pjdj = str + "pjdj";
			String SL = str + "SL";
			String JE = str + "JE";

			// Key compared with LX_IO from the CaoZuo subquery; XSCKD with flag -1 gives XSCKD-1.
			// CONVERT(CHAR, ...) pads LX_IO with trailing blanks, which SQL Server ignores when
			// comparing with =.
			String typtInOut = typeNamae + inOutFlag;
			// This template is resolved before appending, so its %s markers never reach the format
			// call at the end.
			String strCase = "SUM(CASE WHEN CaoZuo.LX_IO = '%s' THEN ISNULL(%s, 0) ELSE 0 END) AS '%s'";
			sql.append("    , NULL AS CaoZhuoDJ\n");
			sql.append(String.format("	, %s\n", String.format(strCase, typtInOut, "CaoZuo.CaoZhuoSL", SL)));
			sql.append(String.format("	, %s\n", String.format(strCase, typtInOut, "CaoZuo.CaoZhuoJE", JE)));
		}

		sql.append("    , NULL AS ShouRuDJ\n");
		// Sign decides the bucket: non-negative movements sum into ShouRu and negative ones into
		// FaChu, so FaChuSL is zero or negative; +30 and -10 give ShouRuSL 30 and FaChuSL -10.
		sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) AS ShouRuSL\n");
		sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) >= 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END) AS ShouRuJE\n");
		sql.append("    , NULL AS FaChuDJ\n");
		sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoSL, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoSL, 0) ELSE 0 END) AS FaChuSL\n");
		sql.append("	, SUM(CASE WHEN ISNULL(CaoZuo.CaoZhuoJE, 0) < 0 THEN ISNULL(CaoZuo.CaoZhuoJE, 0) ELSE 0 END) AS FaChuJE\n");
		sql.append("    , NULL AS CaoZhuoDJ\n");
		// Net movement in range, 20 in that example.
		sql.append("	, SUM(ISNULL(CaoZuo.CaoZhuoSL, 0)) AS CaoZhuoSL\n");
		sql.append("	, SUM(ISNULL(CaoZuo.CaoZhuoJE, 0)) AS CaoZhuoJE\n");
		sql.append("    , NULL AS JieCunDJ\n");
		// Closing is current stock minus postings after the end date, 100 - 20 = 80 in the
		// example.
		sql.append("	, MAX(kc.Shuliang) - MAX(ISNULL(JieCun.CaoZhuoSL, 0)) AS JieCunSL\n");
		sql.append("	, MAX(kc.Shuliang * kc.JiaGe) - MAX(ISNULL(JieCun.CaoZhuoJE, 0)) AS JieCunJE\n");
		sql.append("FROM ShangPingKuCunQingKuang kc\n");
		// Goods, types and super types with a non-zero YinCan are excluded; NULL counts as 0.
		sql.append("INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0 \n");
		sql.append("INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 \n");
		sql.append("INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0\n");

		// In-range movements per document, goods and warehouse; both DATEDIFF tests count in whole
		// days, so both dates are inclusive.
		sql.append("LEFT JOIN (\n");
		sql.append("	-- 某日期之间的操作数量\n");
		sql.append("	SELECT DISTINCT\n");
		sql.append("		  CangKuYeWuDan, bill.CangKuYeWuDanLeiXing + CONVERT(CHAR, bill.CkInOutFlag) LX_IO, ShangPingHao, bill.CangKu \n");
		// ISNULL treats a NULL CkInOutFlag as 1.
		sql.append("		, (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL\n");
		sql.append("		, (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE\n");
		sql.append("	FROM ShangPingBianDongDan item\n");
		sql.append("	INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan\n");
		sql.append("	WHERE bill.ShiFouGuoZhang = 'YGZ' AND bill.CangKu IS NOT NULL AND bill.CkInOutFlag <> 0\n");
		// Placeholders in order: key, begin date and end date here, then key and end date in the
		// JieCun subquery; the format call after the text is built must keep that order.
		sql.append("	    AND bill.CangKu IN (%s)\n");
		sql.append("		AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) >= 0\n");
		sql.append("		AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) <= 0\n");
		sql.append("	--END\n");
		sql.append(") AS CaoZuo ON CaoZuo.ShangPingHao = g.GoodsID AND CaoZuo.CangKu = kc.CangKu \n");

		// Balance at the end date per goods and warehouse: current stock minus postings dated
		// strictly after it.
		sql.append("LEFT JOIN (\n");
		sql.append("	-- 某日期物品库存\n");
		sql.append("	SELECT g.GoodsID, kc.CangKu \n");
		sql.append("		, SUM(ISNULL(item.CaoZhuoSL, 0)) AS CaoZhuoSL\n");
		sql.append("		, SUM(ISNULL(item.CaoZhuoJE, 0)) AS CaoZhuoJE\n");
		sql.append("		, MAX(kc.Shuliang) Shuliang\n");
		sql.append("		, MAX(kc.JiaGe) JiaGe\n");
		sql.append("		, MAX(kc.Shuliang * kc.JiaGe) JinE\n");
		sql.append("		, MAX(kc.Shuliang) - SUM(ISNULL(item.CaoZhuoSL, 0)) SL\n");
		sql.append("		, MAX(kc.Shuliang * kc.JiaGe) - SUM(ISNULL(item.CaoZhuoJE, 0)) JE\n");
		sql.append("	FROM ShangPingKuCunQingKuang kc\n");
		sql.append("	INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0\n");
		sql.append("	LEFT JOIN ( \n");
		sql.append("		-- 某日期之后的操作数量\n");
		sql.append("		SELECT DISTINCT \n");
		sql.append("			  CangKuYeWuDan, bill.CangKuYeWuDanLeiXing + CONVERT(CHAR, bill.CkInOutFlag) LX_IO, ShangPingHao, bill.CangKu \n");
		sql.append("			, (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL \n");
		sql.append("			, (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE \n");
		sql.append("		FROM ShangPingBianDongDan item\n");
		sql.append("		INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan \n");
		sql.append("		WHERE bill.ShiFouGuoZhang = 'YGZ' AND bill.CangKu IS NOT NULL AND bill.CkInOutFlag <> 0\n");
		sql.append("			AND bill.CangKu IN (%s)\n");
		// Greater than 0 means a later day than the end date, so the end date's own postings stay
		// in the balance.
		sql.append("			AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) > 0\n");
		sql.append("		--END\n");
		sql.append("		) AS item ON item.ShangPingHao = g.GoodsID AND item.CangKu = kc.CangKu \n");
		sql.append("	WHERE kc.CangKu IS NOT NULL\n");
		sql.append("	GROUP BY g.GoodsID, kc.CangKu \n");
		sql.append("	--END \n");
		sql.append("	) AS JieCun ON JieCun.GoodsID = g.GoodsID AND JieCun.CangKu = kc.CangKu \n");
		sql.append("WHERE kc.CangKu IS NOT NULL \n");


		String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
		String endDate = sdfDate.format(paraJieShuShiJian.getValue());
		// The selected warehouse or department name is looked up in warehouse or department to get
		// the key that fills both IN (%s) slots.
		Integer kcPID = 1;
		if (rbtnCangKu.isSelected()) {
			kcPID = warehouse.get(cbCangKu.getSelectedItem());
		} else {
			kcPID = department.get(cbBuMen.getSelectedItem());
		}

		String sqlStr = sql.toString();
		// Argument order must follow the placeholder order noted above.
		sqlStr = String.format(sqlStr, kcPID, beginDate, endDate, kcPID, endDate);
		if (isShowBuMen) { // 查询部们
			// Switches the query to department data by text replacement: the stock table name,
			// .CangKu columns, CkInOutFlag and each CK-prefixed column.
			sqlStr = sqlStr.replace("ShangPingKuCunQingKuang", "ShangPingBuMenQingKuang");
			// This literal replace only catches .CangKu followed by a space; every such reference
			// above ends in a space, so new SQL written with .CangKu before a comma or newline
			// would keep the warehouse column.
			sqlStr = sqlStr.replace(".CangKu ", ".BuMen ");
			sqlStr = sqlStr.replace("CkInOutFlag", "BmInOutFlag");

			sqlStr = sqlStr.replace("CKQiChuSL", "BMQiChuSL");
			sqlStr = sqlStr.replace("CKQiChuJE", "BMQiChuJE");
			sqlStr = sqlStr.replace("CKShouRuSL", "BMShouRuSL");
			sqlStr = sqlStr.replace("CKShouRuJE", "BMShouRuJE");
			sqlStr = sqlStr.replace("CKFaChuSL", "BMFaChuSL");
			sqlStr = sqlStr.replace("CKFaChuJE", "BMFaChuJE");
			sqlStr = sqlStr.replace("CKJieCunSL", "BMJieCunSL");
			sqlStr = sqlStr.replace("CKJieCunJE", "BMJieCunJE");
		}
		// User filters are appended after the format call, so a % typed into the name field never
		// passes through String.format a second time.
		sql = new StringBuilder(sqlStr);
		
		// 单引号转义，防止注入
		String wpmc = tfWp.getText().replace("'", "''");
		// Selections are escaped the same way; a null selection stays null and is skipped by the
		// checks below.
		String xlmc = escapeSqlLiteral(cbXiaoLei.getSelectedItem());
		String dlmc = escapeSqlLiteral(cbDaLei.getSelectedItem());
		// Only one filter applies, by precedence: goods name matched anywhere with LIKE, then
		// GoodsTypeName, then the GoodsSuperType name.
		if (!wpmc.equals(""))
			sql.append(String.format("AND g.GoodsName LIKE '%%%s%%' \n", wpmc));
		else if (xlmc != null && !xlmc.equals(""))
			sql.append(String.format("AND gt.GoodsTypeName = '%s' \n", xlmc));
		else if (dlmc != null && !dlmc.equals(""))
			sql.append(String.format("AND gst.[Name] = '%s' \n", dlmc));
		// Groups by the five descriptive columns, so every other selected column is an aggregate
		// or NULL.
		sql.append("GROUP BY\n");
		sql.append("      g.GoodsID \n");
		sql.append("    , g.GoodsName \n");
		sql.append("    , gt.GoodsTypeName \n");
		sql.append("    , gst.[Name] \n");
		sql.append("    , g.JiBenDanWei \n");

		return sql.toString();
	}

	/**
	 * 汇总
	 */
	private String getWuPinHuiZongSql() {

		// Returns the detail query unchanged, so tab 2 shows the same data as tab 1.
		String sql = "";
		sql = getWuPinMingXiSql();
		return sql;
	}

	/**
	 * 进销存
	 */
	private String getWuPinJinXiaoCunSql() {
		
		// Stock-flow query over all warehouses and departments together: one row per goods with
		// QiShu, Jin, Xiao and its three parts, YingKui, SYYingKui and JieCun for the two date
		// controls. Unlike the detail query it reads neither the warehouse nor the department
		// selector.
		String beginDate = sdfDate.format(paraKaiShiShiJian.getValue());
		String endDate = sdfDate.format(paraJieShuShiJian.getValue());
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT \n");
		sql.append("      g.GoodsID\n");
		sql.append("    , g.GoodsName\n");
		sql.append("    , gt.GoodsTypeName\n");
		sql.append("    , gst.[Name] dlName\n");
		sql.append("    , g.JiBenDanWei\n");

		sql.append("     , NULL AS QiShuDJ\n");
		// Opening is combined current stock minus postings after the end date minus net in-range
		// postings; stock 100, +20 after the end and net +30 in range give QiShuSL 50.
		sql.append("	 , MAX(KC.Shuliang) - MAX(ISNULL(JieShuCaoZhuo.CaoZhuoSL, 0)) - SUM(ShouFa.CaoZhuoSL) QiShuSL\n");
		sql.append("	 , MAX(KC.JinE) - MAX(ISNULL(JieShuCaoZhuo.CaoZhuoJE, 0)) - SUM(ShouFa.CaoZhuoJE) QiShuJE\n");

		sql.append("	 , NULL AS JinDJ        \n");
		// Jin sums every in-range movement whose bill type is none of the five listed codes.
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing NOT IN ('BMHLD', 'XSCKD', 'YKD', 'BYD', 'BSD') \n");
		sql.append("	       THEN ShouFa.CaoZhuoSL \n");
		sql.append("	       ELSE 0 END) AS JinSL\n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing NOT IN ('BMHLD', 'XSCKD', 'YKD', 'BYD', 'BSD') \n");
		sql.append("	       THEN ShouFa.CaoZhuoJE \n");
		sql.append("	       ELSE 0 END) AS JinJE\n");
		
		sql.append("	 , NULL AS XiaoDJ      \n");
		// Xiao covers BMHLD and XSCKD; the three blocks below split it by type and bill ID.
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD', 'XSCKD') \n");
		sql.append("	       THEN ShouFa.CaoZhuoSL \n");
		sql.append("	       ELSE 0 END) AS XiaoSL\n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD', 'XSCKD') \n");
		sql.append("	       THEN ShouFa.CaoZhuoJE \n");
		sql.append("	       ELSE 0 END) AS XiaoJE\n");
		
		sql.append("	 , NULL LinYongXiaoDJ\n");
		// BMHLD rows split by CangKuYeWuDanID: IDs not starting with XC- go to LinYongXiao and IDs
		// starting with XC- to QianTaiXiao, so the two add up to the BMHLD part of Xiao.
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD') AND CangKuYeWuDanID NOT LIKE 'XC-%' --即领即用耗料 \n");
		sql.append("	       THEN ShouFa.CaoZhuoSL\n");
		sql.append("	       ELSE 0 END) AS LinYongXiaoSL\n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD') AND CangKuYeWuDanID NOT LIKE 'XC-%' --即领即用耗料 \n");
		sql.append("	       THEN ShouFa.CaoZhuoJE\n");
		sql.append("	       ELSE 0 END) AS LinYongXiaoJE\n");
		
		sql.append("	 , NULL HouTaiXiaoDJ\n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('XSCKD')  --后台销售出库 \n");
		sql.append("	       THEN ShouFa.CaoZhuoSL\n");
		sql.append("	       ELSE 0 END) AS HouTaiXiaoSL\n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('XSCKD')  --后台销售出库 \n");
		sql.append("	       THEN ShouFa.CaoZhuoJE\n");
		sql.append("	       ELSE 0 END) AS HouTaiXiaoJE\n");

		sql.append("	 , NULL QianTaiXiaoDJ\n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD') AND CangKuYeWuDanID LIKE 'XC-%' --前台销售耗料 \n");
		sql.append("	       THEN ShouFa.CaoZhuoSL \n");
		sql.append("	       ELSE 0 END) AS QianTaiXiaoSL\n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD') AND CangKuYeWuDanID LIKE 'XC-%' --前台销售耗料 \n");
		sql.append("	       THEN ShouFa.CaoZhuoJE \n");
		sql.append("	       ELSE 0 END) AS QianTaiXiaoJE\n");

		sql.append("	 , NULL YingKuiDJ \t       \t       \n");
		// YKD movements alone; BYD and BSD go to the SYYingKui pair below.
		sql.append("     , SUM(CASE WHEN ShouFa.CangKuYeWuDanLeiXing = 'YKD' THEN ShouFa.CaoZhuoSL ELSE 0 END ) YingKuiSL\n");
		sql.append("     , SUM(CASE WHEN ShouFa.CangKuYeWuDanLeiXing = 'YKD' THEN ShouFa.CaoZhuoJE ELSE 0 END ) YingKuiJE\n");
		
		sql.append("	 , NULL SYYingKuiDJ \t       \t       \n");
		sql.append("     , SUM(CASE WHEN ShouFa.CangKuYeWuDanLeiXing IN('BYD', 'BSD') THEN ShouFa.CaoZhuoSL ELSE 0 END ) SYYingKuiSL\n");
		sql.append("     , SUM(CASE WHEN ShouFa.CangKuYeWuDanLeiXing IN('BYD', 'BSD') THEN ShouFa.CaoZhuoJE ELSE 0 END ) SYYingKuiJE\n");
		
		sql.append("     , NULL JieCunDJ\n");
		// Closing is combined current stock minus postings after the end date, 80 in the example
		// above.
		sql.append("     , MAX(KC.Shuliang) - MAX(ISNULL(JieShuCaoZhuo.CaoZhuoSL, 0)) AS JieCunSL\n");
		sql.append("     , MAX(KC.JinE) - MAX(ISNULL(JieShuCaoZhuo.CaoZhuoJE, 0)) AS JieCunJE\n");
		
		sql.append("     , MAX(KC.Shuliang)+ MAX(ISNULL(JieShuCaoZhuo.CaoZhuoSL, 0)) \n");
		sql.append("	 + SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD', 'XSCKD') \n");
		sql.append("       THEN ShouFa.CaoZhuoSL \n");
		sql.append("       ELSE 0 END) \n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing NOT IN ('BMHLD', 'XSCKD') \n");
		sql.append("	       THEN ShouFa.CaoZhuoSL \n");
		sql.append("	       ELSE 0 END) AS JinSL \n");
		sql.append("	 , SUM(CASE WHEN CangKuYeWuDanLeiXing IN ('BMHLD', 'XSCKD') \n");
		sql.append("	       THEN ShouFa.CaoZhuoSL \n");
		sql.append("	       ELSE 0 END) AS XiaoSL\t       \n");
		sql.append("     , SUM(ShouFa.CaoZhuoSL) CaoZhuoSL\n");
		

		sql.append("FROM Goods g\n");
		sql.append("INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 AND ISNULL(g.YinCan,0) = 0\n");
		sql.append("INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0\n");
		// Current stock per goods from both ShangPingKuCunQingKuang and ShangPingBuMenQingKuang,
		// summed across every warehouse and department; the INNER JOIN drops goods with no stock
		// row in either.
		sql.append("INNER JOIN (\n");
		sql.append("    -- 库存现有量\n");
		sql.append("	SELECT g.GoodsID\n");
		sql.append("		 , SUM(KC.Shuliang) Shuliang\n");
		sql.append("		 , SUM(KC.JinE) JinE\n");
		sql.append("	FROM Goods g\n");
		sql.append("	INNER JOIN (\n");
		sql.append("		SELECT ShangPing, SUM(Shuliang) Shuliang , SUM(JiaGe) JiaGe , SUM(Shuliang * JiaGe) JinE\n");
		sql.append("		FROM ShangPingKuCunQingKuang\n");
		sql.append("		GROUP BY ShangPing\n");
		sql.append("		UNION ALL\n");
		sql.append("		SELECT ShangPing, SUM(Shuliang) Shuliang , SUM(JiaGe) JiaGe , SUM(Shuliang * JiaGe) JinE\n");
		sql.append("		FROM ShangPingBuMenQingKuang\n");
		sql.append("		GROUP BY ShangPing\n");
		sql.append("	) AS KC ON KC.ShangPing = g.PID\n");
		sql.append("	GROUP BY g.GoodsID\n");
		sql.append("	--END\n");
		sql.append(") AS KC ON KC.GoodsID = g.GoodsID\n");
		// In-range movements per document and goods, adding the department-side and warehouse-side
		// figures, each signed by its flag with NULL treated as 1. Only the 'YGZ' and date tests
		// apply, and DISTINCT collapses lines of one document with identical goods and figures
		// into one.
		sql.append("LEFT JOIN (\n");
		sql.append("	SELECT DISTINCT \n");
		sql.append("		  CangKuYeWuDan, bill.CangKuYeWuDanLeiXing, ShangPingHao, CangKuYeWuDanID\n");
		sql.append("		, (ISNULL(BMShouRuSL, 0) + ISNULL(BMFaChuSL, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
		sql.append("		  + (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL \n");
		sql.append("		, (ISNULL(BMShouRuJE, 0) + ISNULL(BMFaChuJE, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
		sql.append("		  + (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE    \n");
		sql.append("	FROM ShangPingBianDongDan item\n");
		sql.append("	INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan\n");
		sql.append("	WHERE bill.ShiFouGuoZhang = 'YGZ'\n");
		sql.append(String.format("	AND DATEDIFF(DAY, '%s' , bill.GuoZhuanShiJian) >= 0\n", beginDate));
		sql.append(String.format("	AND DATEDIFF(DAY, '%s', bill.GuoZhuanShiJian) <= 0\n", endDate));
		sql.append(") AS ShouFa ON g.GoodsID = ShouFa.ShangPingHao\n");
		// Net postings per goods dated strictly after the end date, deduplicated per document and
		// then summed per goods.
		sql.append("LEFT JOIN (\n");
		sql.append("    -- 结束日期数量\n");
		sql.append("    SELECT ShangPingHao, SUM(CaoZhuoSL) CaoZhuoSL, SUM(CaoZhuoJE) CaoZhuoJE\n");
		sql.append("    FROM (\n");
		sql.append("	SELECT DISTINCT \n");
		sql.append("		  CangKuYeWuDan, ShangPingHao\n");
		sql.append("		, (ISNULL(BMShouRuSL, 0) + ISNULL(BMFaChuSL, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
		sql.append("		  + (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoSL \n");
		sql.append("		, (ISNULL(BMShouRuJE, 0) + ISNULL(BMFaChuJE, 0)) * ISNULL(bill.BmInOutFlag, 1)\n");
		sql.append("		  + (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1) AS CaoZhuoJE    \n");
		sql.append("	FROM ShangPingBianDongDan item\n");
		sql.append("	INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan\n");
		sql.append("	WHERE bill.ShiFouGuoZhang = 'YGZ'\n");
		sql.append(String.format("	AND DATEDIFF(DAY, '%s' , bill.GuoZhuanShiJian) > 0\n",  endDate));
		sql.append("	) AS Item\n");
		sql.append("	GROUP BY ShangPingHao\n");
		sql.append("	--END\n");
		sql.append(") AS JieShuCaoZhuo ON JieShuCaoZhuo.ShangPingHao = g.GoodsID\n");
		
		sql.append("WHERE g.GoodsID IS NOT NULL \n");
		
		// Same single-filter precedence as the detail query; the goods ID field is not read here.
		String wpmc = tfWp.getText().replace("'", "''");
		String xlmc = escapeSqlLiteral(cbXiaoLei.getSelectedItem());
		String dlmc = escapeSqlLiteral(cbDaLei.getSelectedItem());
		if (!wpmc.equals(""))
			sql.append(String.format("AND g.GoodsName LIKE '%%%s%%' \n", wpmc));
		else if (xlmc != null && !xlmc.equals(""))
			sql.append(String.format("AND gt.GoodsTypeName = '%s' \n", xlmc));
		else if (dlmc != null && !dlmc.equals(""))
			sql.append(String.format("AND gst.[Name] = '%s' \n", dlmc));
		sql.append("GROUP BY\n");
		sql.append("      g.GoodsID\n");
		sql.append("    , g.GoodsName\n");
		sql.append("    , gt.GoodsTypeName\n");
		sql.append("    , gst.[Name]\n");
		sql.append("    , g.JiBenDanWei\n");

		return sql.toString();
	}

	/**
	 * Completes the journal query: the movement view as a derived table joined to goods, type and
	 * super type, then a date window, a warehouse or department name and at most one goods filter.
	 */
	private String getFromWhereSql() {

		String sql = "";
		sql += String.format("FROM (%s) AS bill\n", getShangPingBianDongDanView());
		sql += "INNER JOIN Goods g ON bill.ShangPingHao = g.GoodsID AND ISNULL(g.YinCan,0) = 0 \n";
		sql += "INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 \n";
		sql += "INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0 \n";
		// LEFT JOINs keep both view branches: warehouse rows have a NULL CaoZhuoBuMen and
		// department rows a NULL CaoZhuoCangKu, and the name filter below then keeps only the
		// branch whose lookup matched.
		sql += "LEFT JOIN Warehouse ck ON  bill.CaoZhuoCangKu = ck.PID\n";
		sql += "LEFT JOIN Department bm ON  bill.CaoZhuoBuMen = bm.PID\n";

		sql += "WHERE bill.PID IS NOT NULL\n";
		// Both tests count whole days and include the end points: on or after the start date and
		// on or before the end date, by KuaiPiaoShiJian.
		sql += String.format("      AND DATEDIFF(DAY, '%s', bill.KuaiPiaoShiJian) >= 0\n", sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, bill.KuaiPiaoShiJian, '%s' ) >= 0\n", sdfDate.format(paraJieShuShiJian.getValue()));
		// rbtnCangKu picks which name filter applies; the name is matched exactly after quote
		// escaping, and a null selection is formatted as the text null.
		if (rbtnCangKu.isSelected())
			sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSqlLiteral(cbCangKu.getSelectedItem()));
		else
			sql += String.format("      AND bm.DepartmentName = '%s'\n", escapeSqlLiteral(cbBuMen.getSelectedItem()));

		String goodsID = tfWpID.getText().replace("'", "''");
		String wpmc = tfWp.getText().replace("'", "''");
		String xlmc = escapeSqlLiteral(cbXiaoLei.getSelectedItem());
		String dlmc = escapeSqlLiteral(cbDaLei.getSelectedItem());
		// Precedence: goods ID matched anywhere in GoodsID, then goods name, then GoodsTypeName,
		// then the super type name; the first for which isNull returns false is used and the rest
		// are ignored.
		if (isNull(goodsID) == false)
			sql += String.format("AND g.GoodsID LIKE '%%%s%%' \n", goodsID);
		else if (isNull(wpmc) == false)
			sql += String.format("      AND g.GoodsName LIKE '%%%s%%' \n", wpmc);
		else if (isNull(xlmc) == false)
			sql += String.format("      AND gt.GoodsTypeName = '%s' \n", xlmc);
		else if (isNull(dlmc) == false)
			sql += String.format("      AND gst.[Name] = '%s' \n", dlmc);

		return sql;

	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, so a'b becomes
	 * a''b; null stays null and any other object is first turned into text with toString.
	 */
	private static String escapeSqlLiteral(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * Template for a query built from hook methods: getSql joins firstColSql, getBaseField and
	 * getEndField, the fixed joins, connetTableSql, getFilter and getGroupStr, and a subclass
	 * changes a part by overriding its hook. It declares no abstract method, and as an inner class
	 * it reads the outer report's controls and combinColInfo.
	 */
	public abstract class SQLColInfo {
		/**
		 * 列
		 */
		protected List<ColInfo> getColInfo(Boolean modInnerPara) {

			// Same 19 columns and the same three groups as getWuPinLiuShuiColInfo.
			List<ColInfo> colsTmp = new Vector<ColInfo>();
			int width = (A4_LAN_COL_WIDTH - 70) / 19;
			colsTmp.add(new ColInfo("bianMa", getMessage("KuCunChaXun.bianMa"), width, String.class));
			colsTmp.add(new ColInfo("pinMing", getMessage("KuCunChaXun.pinMing"), 70, String.class));
			colsTmp.add(new ColInfo("xiaoLei", getMessage("KuCunChaXun.xiaoLei"), width + 5, String.class));
			colsTmp.add(new ColInfo("daLei", getMessage("KuCunChaXun.daLei"), width + 5, String.class));

			colsTmp.add(new ColInfo("dw", getMessage("CangKuPanDian.dw"), width - 10, String.class));
			colsTmp.add(new ColInfo("djlx", getMessage("GoodsClause.djlx"), 70, String.class));

			colsTmp.add(new ColInfo("qcpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
			colsTmp.add(new ColInfo("qcSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
			colsTmp.add(new ColInfo("qcJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

			colsTmp.add(new ColInfo("sfpjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
			colsTmp.add(new ColInfo("sfSL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
			colsTmp.add(new ColInfo("sfJE", getMessage("KuCunChaXun.jinE"), width, BigDecimal.class));

			colsTmp.add(new ColInfo("xypjdj", getMessage("KuCunChaXun.danjia"), width, BigDecimal.class, false, false));
			colsTmp.add(new ColInfo("xySL", getMessage("KuCunChaXun.shuLiang"), width, BigDecimal.class));
			colsTmp.add(new ColInfo("xyJE", getMessage("KuCunChaXun.jinE"), A4_LAN_COL_WIDTH - 70 - width * 18, BigDecimal.class));

			colsTmp.add(new ColInfo("djbh", getMessage("GoodsClause.djbh"), 80, String.class));
			colsTmp.add(new ColInfo("fhf", getMessage("GoodsClause.fhf"), 80, String.class));
			colsTmp.add(new ColInfo("shf", getMessage("GoodsClause.shf"), 80, String.class));
			colsTmp.add(new ColInfo("kpriq", getMessage("GoodsClause.kpriq"), 60, String.class));

			if (modInnerPara) {
				combinColInfo.clear();
				Set<String> set = new HashSet<String>();
				set.add("qcpjdj");
				set.add("qcSL");
				set.add("qcJE");
				combinColInfo.put(getMessage("KuCunChaXun.qiChu"), set);
				set = new HashSet<String>();
				set.add("sfpjdj");
				set.add("sfSL");
				set.add("sfJE");
				combinColInfo.put(getMessage("KuCunChaXun.shouFa"), set);
				set = new HashSet<String>();
				set.add("xypjdj");
				set.add("xySL");
				set.add("xyJE");
				combinColInfo.put(getMessage("KuCunChaXun.xianYou"), set);
			}

			return colsTmp;
		}

		/**
		 * 数据查询Sql
		 * 
		 * @param isShowBuMen
		 *            是否查询部门
		 */
		protected String getSql(boolean isShowBuMen) {

			// Assembles the query from the hooks and, when isShowBuMen is true, rewrites the
			// finished text for department data.
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT DISTINCT \n");
			// Pieces are joined with no separator: getBaseField starts with g.GoodsID and no
			// comma, so a non-empty firstColSql must end with one, and since getBaseField ends
			// after GuoZhuanShiJian a non-empty getEndField must start with one.
			sql.append("      " + firstColSql());
			sql.append("      " + getBaseField());
			sql.append("      " + getEndField());
			sql.append("FROM ShangPingKuCunQingKuang kc\n");
			sql.append("INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0 \n");
			sql.append("INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 \n");
			sql.append("INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0\n");

			// Each stock row is tied to its warehouse, then to every movement line for the goods
			// whose bill posts to that same warehouse with a non-zero CkInOutFlag.
			sql.append("INNER JOIN Warehouse ck ON kc.CangKu = ck.PID AND kc.ShangPing = g.PID\n");
			sql.append("INNER JOIN ShangPingBianDongDan item ON item.ShangPingHao = g.GoodsID\n");
			sql.append("INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID AND bill.CangKu = kc.CangKu AND bill.CkInOutFlag <> 0\n");
			
			sql.append(connetTableSql());

			sql.append(getFilter());

			sql.append(getGroupStr());

			String sqlStr = sql.toString();
			// The rewrite covers hook output too: the stock table name, every .CangKu reference
			// and the item.CK-prefixed columns.
			if (isShowBuMen) { // 查询部们
				sqlStr = sqlStr.replace("ShangPingKuCunQingKuang", "ShangPingBuMenQingKuang");
				// The word boundary stops the match at a word end, so .CangKu is replaced before a
				// space, comma or newline while .CangKuYeWuDan is left alone.
				sqlStr = sqlStr.replaceAll("\\.CangKu\\b", ".BuMen");
				sqlStr = sqlStr.replace("item.CKQiChuSL", "item.BMQiChuSL");
				sqlStr = sqlStr.replace("item.CKQiChuJE", "item.BMQiChuJE");
				sqlStr = sqlStr.replace("item.CKShouRuSL", "item.BMShouRuSL");
				sqlStr = sqlStr.replace("item.CKShouRuJE", "item.BMShouRuJE");
				sqlStr = sqlStr.replace("item.CKFaChuSL", "item.BMFaChuSL");
				sqlStr = sqlStr.replace("item.CKFaChuJE", "item.BMFaChuJE");
				sqlStr = sqlStr.replace("item.CKJieCunSL", "item.BMJieCunSL");
				sqlStr = sqlStr.replace("item.CKJieCunJE", "item.BMJieCunJE");
			}
			return sqlStr;
		}

		/**
		 * Default returns an empty string; getSql does not call it.
		 */
		protected String getFirstColName() {
			return "";
		}
		
		/**
		 * Joins the balance per goods and warehouse as of today: current Shuliang minus postings
		 * dated after GETDATE(), and Shuliang times JiaGe minus the matching amounts.
		 */
		protected String connetTableSql(){
			
			StringBuilder sql = new StringBuilder();
			sql.append("INNER JOIN (\n");
			sql.append("	--某日期的结存数量(当前库存-某日期之后的操作数量)\n");
			sql.append("	SELECT DISTINCT\n");
			sql.append("		  g.GoodsID\n");
			sql.append("		, kc.CangKu\n");
			sql.append("		, kc.Shuliang - SUM(ISNULL(CaoZhuoSL, 0)) AS JieCunSL\n");
			sql.append("		, kc.Shuliang * kc.JiaGe - SUM(ISNULL(CaoZhuoJE, 0)) AS JieCunJE\n");
			sql.append("	FROM ShangPingKuCunQingKuang kc\n");
			sql.append("	INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0\n");
			sql.append("	INNER JOIN Warehouse ck ON  kc.CangKu = ck.PID\n");
			sql.append("	LEFT JOIN (\n");
			sql.append("		-- 某日期之后的操作数量\n");
			sql.append("		SELECT DISTINCT\n");
			sql.append("			  CangKuYeWuDan, ShangPingHao, bill.CangKu\n");
			// SUM(DISTINCT ...) within one document, goods and warehouse counts each distinct
			// signed value once, so lines of +5, +5 and +3 sum to 8.
			sql.append("			, SUM(DISTINCT (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1)) AS CaoZhuoSL\n");
			sql.append("			, SUM(DISTINCT (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1)) AS CaoZhuoJE\n");
			sql.append("		FROM ShangPingBianDongDan item\n");
			sql.append("		INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan \n");
			sql.append("			AND bill.CkInOutFlag <> 0 \n");
			// Only postings on a later day than today are subtracted, so the balance is at today's
			// date rather than at a date control.
			sql.append("			AND DATEDIFF(DAY, GETDATE(), bill.GuoZhuanShiJian) > 0\n");
			sql.append("		GROUP BY CangKuYeWuDan, ShangPingHao, bill.CangKu\n");
			sql.append("		--END \n");
			sql.append("		) AS item ON item.ShangPingHao = g.GoodsID AND kc.CangKu = item.CangKu\n");
			sql.append("	GROUP BY  g.GoodsID\n");
			sql.append("			, kc.CangKu\n");
			sql.append("			, kc.Shuliang\n");
			sql.append("			, kc.JiaGe\n");
			sql.append("	--END\n");
			sql.append(") AS JieCun ON JieCun.GoodsID = g.GoodsID AND JieCun.CangKu = kc.CangKu\n");
			
			return sql.toString();
		}

		/**
		 * 第一列sql
		 */
		protected String firstColSql(){
			// Default leading column: none.
			return "";
		}
		
		
		/**
		 * 选择字段sql
		 */
		protected String getBaseField() {

			// Default select list: goods descriptors, the raw bill type, opening, signed movement
			// and closing triples with NULL unit prices, then CangKuYeWuDanID, FaHuoFang,
			// ShouHuoFang, the date text and GuoZhuanShiJian.
			StringBuilder sql = new StringBuilder();
			sql.append("      g.GoodsID\n");
			sql.append("    , g.GoodsName\n");
			sql.append("    , gt.GoodsTypeName\n");
			sql.append("    , gst.[Name] dlName\n");
			sql.append("    , g.JiBenDanWei\n");

			sql.append("    , bill.CangKuYeWuDanLeiXing\n");

			sql.append("    , NULL AS QiChuDJ\n");
			sql.append("    , item.CKQiChuSL AS QiChuSL\n");
			sql.append("	, item.CKQiChuJE AS QiChuJE\n");

			sql.append("    , NULL AS CaoZhuoDJ\n");
			// CaoZhuo figures are signed by CkInOutFlag as in the movement view.
			sql.append("	, (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * bill.CkInOutFlag AS CaoZhuoSL\n");
			sql.append("	, (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * bill.CkInOutFlag AS CaoZhuoJE\n");

			sql.append("    , NULL AS JieCunDJ\n");
			sql.append("	, CKJieCunSL AS JieCunSL\n");
			sql.append("	, CKJieCunJE AS JieCunJE\n");

			sql.append("    , bill.CangKuYeWuDanID \n");
			sql.append("    , bill.FaHuoFang \n");
			sql.append("    , bill.ShouHuoFang \n");
			sql.append("    , CONVERT(varchar(100), bill.KuaiPiaoShiJian, 23) kpsj\n");
			sql.append("    , bill.GuoZhuanShiJian\n");

			return sql.toString();
		}

		/**
		 * 末尾字段
		 */
		protected String getEndField() {

			// Default trailing columns: none.
			return "";
		}

		/**
		 * 过滤条件
		 */
		protected String getFilter() {

			// Builds the WHERE clause from the outer report's controls: a warehouse name through
			// the ck join or a department through a subquery on kc.BuMen, then at most one goods
			// filter.
			String sql = "";
			sql += "WHERE bill.PID IS NOT NULL\n";
			if (rbtnCangKu.isSelected())
				sql += String.format("      AND ck.WarehouseName = '%s'\n", escapeSqlLiteral(cbCangKu.getSelectedItem()));
			else
				sql += String.format("      AND kc.BuMen IN (SELECT PID FROM Department WHERE DepartmentName = '%s')\n", escapeSqlLiteral(cbBuMen.getSelectedItem()));

			// 设置物品类别.小类,大类 查询条件
			String wpmc = tfWp.getText().replace("'", "''");
			String xlmc = escapeSqlLiteral(cbXiaoLei.getSelectedItem());
			String dlmc = escapeSqlLiteral(cbDaLei.getSelectedItem());
			// Same single-filter precedence as the detail query: goods name, then GoodsTypeName,
			// then the super type name.
			if (!wpmc.equals(""))
				sql += String.format("      AND g.GoodsName LIKE '%%%s%%' \n", wpmc);
			else if (xlmc != null && !xlmc.equals(""))
				sql += String.format("      AND gt.GoodsTypeName = '%s' \n", xlmc);
			else if (dlmc != null && !dlmc.equals(""))
				sql += String.format("      AND gst.[Name] = '%s' \n", dlmc);

			return sql;
		}

		/**
		 * Returns an ORDER BY clause: goods ID, then GuoZhuanShiJian.
		 */
		protected String getGroupStr() {
			String sql = "";
			sql += "ORDER BY g.GoodsID, bill.GuoZhuanShiJian\n";
			return sql;
		}
	}

	/**
	 * Adds nothing to SQLColInfo, so it uses every default hook.
	 */
	class LiuShui extends SQLColInfo {
		
	}
	
	/**
	 * Assembles the select list, joins and balance subquery that SQLColInfo.getSql builds from its
	 * default hooks, but with a fixed WHERE literal in place of getFilter, so no filter control is
	 * read; only rbtnBuMen changes the text, through the department rewrite.
	 */
	protected String getSql() {
		boolean isShowBuMen = rbtnBuMen.isSelected();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT \n");
		sql.append("      g.GoodsID\n");
		sql.append("    , g.GoodsName\n");
		sql.append("    , gt.GoodsTypeName\n");
		sql.append("    , gst.[Name] dlName\n");
		sql.append("    , g.JiBenDanWei\n");

		sql.append("    , bill.CangKuYeWuDanLeiXing\n");

		sql.append("    , NULL AS QiChuDJ\n");
		sql.append("    , item.CKQiChuSL AS QiChuSL\n");
		sql.append("	, item.CKQiChuJE AS QiChuJE\n");

		sql.append("    , NULL AS CaoZhuoDJ\n");
		sql.append("	, (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * bill.CkInOutFlag AS CaoZhuoSL\n");
		sql.append("	, (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * bill.CkInOutFlag AS CaoZhuoJE\n");

		sql.append("    , NULL AS JieCunDJ\n");
		sql.append("	, CKJieCunSL AS JieCunSL\n");
		sql.append("	, CKJieCunJE AS JieCunJE\n");

		sql.append("    , bill.CangKuYeWuDanID \n");
		sql.append("    , bill.FaHuoFang \n");
		sql.append("    , bill.ShouHuoFang \n");
		sql.append("    , CONVERT(varchar(100), bill.KuaiPiaoShiJian, 23) kpsj\n");
		sql.append("    , bill.GuoZhuanShiJian\n");

		sql.append("FROM ShangPingKuCunQingKuang kc\n");
		sql.append("INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0 \n");
		sql.append("INNER JOIN GoodsType gt ON g.WuPingLeiXing = gt.PID AND ISNULL(gt.YinCan,0) = 0 \n");
		sql.append("INNER JOIN GoodsSuperType gst ON gt.DaLei = gst.PID AND ISNULL(gst.YinCan,0) = 0\n");

		sql.append("INNER JOIN Warehouse ck ON kc.CangKu = ck.PID AND kc.ShangPing = g.PID\n");
		sql.append("INNER JOIN ShangPingBianDongDan item ON item.ShangPingHao = g.GoodsID\n");
		sql.append("INNER JOIN CangKuYeWuDan bill ON item.CangKuYeWuDan = bill.PID AND bill.CangKu = kc.CangKu AND bill.CkInOutFlag <> 0\n");
		sql.append("INNER JOIN (\n");
		sql.append("	--某日期的结存数量(当前库存-某日期之后的操作数量)\n");
		sql.append("	SELECT DISTINCT\n");
		sql.append("		  g.GoodsID\n");
		sql.append("		, kc.CangKu\n");
		sql.append("		, kc.Shuliang - SUM(ISNULL(CaoZhuoSL, 0)) AS JieCunSL\n");
		sql.append("		, kc.Shuliang * kc.JiaGe - SUM(ISNULL(CaoZhuoJE, 0)) AS JieCunJE\n");
		sql.append("	FROM ShangPingKuCunQingKuang kc\n");
		sql.append("	INNER JOIN Goods g ON kc.ShangPing = g.PID AND ISNULL(g.YinCan,0) = 0\n");
		sql.append("	INNER JOIN Warehouse ck ON  kc.CangKu = ck.PID\n");
		sql.append("	LEFT JOIN (\n");
		sql.append("		-- 某日期之后的操作数量\n");
		sql.append("		SELECT DISTINCT\n");
		sql.append("			  CangKuYeWuDan, ShangPingHao, bill.CangKu\n");
		sql.append("			, SUM(DISTINCT (ISNULL(CKShouRuSL, 0) + ISNULL(CKFaChuSL, 0)) * ISNULL(bill.CkInOutFlag, 1)) AS CaoZhuoSL\n");
		sql.append("			, SUM(DISTINCT (ISNULL(CKShouRuJE, 0) + ISNULL(CKFaChuJE, 0)) * ISNULL(bill.CkInOutFlag, 1)) AS CaoZhuoJE\n");
		sql.append("		FROM ShangPingBianDongDan item\n");
		sql.append("		INNER JOIN CangKuYeWuDan bill ON bill.PID = item.CangKuYeWuDan \n");
		sql.append("			AND bill.CkInOutFlag <> 0 \n");
		sql.append("			AND DATEDIFF(DAY, GETDATE(), bill.GuoZhuanShiJian) > 0\n");
		sql.append("		GROUP BY CangKuYeWuDan, ShangPingHao, bill.CangKu\n");
		sql.append("		--END \n");
		sql.append("		) AS item ON item.ShangPingHao = g.GoodsID AND kc.CangKu = item.CangKu\n");
		sql.append("	GROUP BY  g.GoodsID\n");
		sql.append("			, kc.CangKu\n");
		sql.append("			, kc.Shuliang\n");
		sql.append("			, kc.JiaGe\n");
		sql.append("	--END\n");
		sql.append(") AS JieCun ON JieCun.GoodsID = g.GoodsID AND JieCun.CangKu = kc.CangKu\n");

		sql.append("WHERE kc.CangKu IN (1)\n");

		sql.append("ORDER BY g.GoodsID, bill.GuoZhuanShiJian\n");

		String sqlStr = sql.toString();
		if (isShowBuMen) { // 查询部们
			sqlStr = sqlStr.replace("ShangPingKuCunQingKuang", "ShangPingBuMenQingKuang");
			// Same word-boundary rewrite of .CangKu as in SQLColInfo.getSql.
			sqlStr = sqlStr.replaceAll("\\.CangKu\\b", ".BuMen");
			sqlStr = sqlStr.replace("item.CKQiChuSL", "item.BMQiChuSL");
			sqlStr = sqlStr.replace("item.CKQiChuJE", "item.BMQiChuJE");
			sqlStr = sqlStr.replace("item.CKShouRuSL", "item.BMShouRuSL");
			sqlStr = sqlStr.replace("item.CKShouRuSL", "item.BMShouRuSL");
			sqlStr = sqlStr.replace("item.CKFaChuSL", "item.BMFaChuSL");
			sqlStr = sqlStr.replace("item.CKFaChuJE", "item.BMFaChuJE");
			sqlStr = sqlStr.replace("item.CKJieCunSL", "item.BMJieCunSL");
			sqlStr = sqlStr.replace("item.CKJieCunJE", "item.BMJieCunJE");

		}
		return sqlStr;
	}
}
