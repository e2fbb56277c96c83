/*
 * Builds a sales summary per dish major and minor category or, when the auxiliary-ID box is
 * ticked, per first character of the dish's auxiliary ID (falling back to the consumed-dish ID).
 * That checkbox decides the SQL select and grouping, the column list, and which row index
 * convertData sums, so all three must change together. Toolbar checkboxes save their state through
 * the QJCSManager and rerun the base refresh. convertData stores the subtotal total in
 * sumShuLiang, which addFieldToBand needs for the percentage column, so data must be converted
 * before fields are laid out.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.client.BaoBiaoGuanLi.yybb.ReportSummary;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * 菜类分析-菜类汇总
 */

public class CaiLeiHuiZong extends CaiPinReportBase {
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	/**
	 * When unticked, gift rows are filtered out of the query; its state is saved under
	 * QJCSManager.g_BaoHanZengSong.
	 */
	protected JCheckBox cbIncludeZengSong;
	/**
	 * Has no action command, so Swing reports its label text as the command and cbAction saves it
	 * under that text; reflash never restores it.
	 */
	private JCheckBox cbxShowFuZhiId;

	@Override
	public void reflash() {
		// Restores the saved gift choice before the base refresh builds the query, so the SQL sees
		// the stored value.
		initReportContentShowConsoleCBVal(cbIncludeZengSong);
		super.reflash();
	}

	/**
	 * Each box is keyed by its action command and defaults to unticked when nothing is stored.
	 */
	protected void initReportContentShowConsoleCBVal(JCheckBox... cb) {
		for (JCheckBox jCheckBox : cb) {
			jCheckBox.setSelected(getQjcsManager().getBoolValue(jCheckBox.getActionCommand(), false));
		}
	}

	@Override
	protected void createInnerPara() {
		cbxShowFuZhiId = new JCheckBox(getMessage("CaiPinXiaoShouMingXi.fzcaiHao"));
		cbxShowFuZhiId.addActionListener(cbAction);

		labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
		labCaiPinXiaoLei.setHorizontalAlignment(JLabel.RIGHT);
		cbCaiPinXiaoLei = new JComboBox<>();

		fixSize(labCaiPinXiaoLei, ParaForInputBase.fixSizeForLable);
		fixSize(cbCaiPinXiaoLei, ParaForInputBase.fixSizeForComponent);

		// Created through the override below, so it gets cbAction and its action command.
		cbIncludeZengSong = crtJCheckBox(QJCSManager.g_BaoHanZengSong,
				getMessage("CaiPinXiaoShouHuiZong.BaoHanZengSong"));

	}

	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {
		toolbar.add(cbIncludeZengSong);
		toolbar.add(cbxShowFuZhiId);
	}

	@Override
	protected JCheckBox crtJCheckBox(String actionCmd, String text) {
		JCheckBox cb = new JCheckBox(text);
		cb.setActionCommand(actionCmd);
		cb.addActionListener(cbAction);
		return cb;
	}

	/**
	 * Saves the box state, then calls the base refresh directly, skipping this class's override
	 * and its restore step.
	 */
	protected ActionListener cbAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			getQjcsManager().setBoolValue(e.getActionCommand(), ((JCheckBox) e.getSource()).isSelected());
			CaiLeiHuiZong.super.reflash();
		}
	};

	/* 页面布局 */
	@Override
	protected void layoutPara(JPanel panel) {
		// Two rows: date range, major category and store, then time window, minor category and
		// buttons.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(labCaiPinDaLei);
		pb.add(cbCaiPinDaLei);
		pb.add(labChainStore);
		pb.add(cbChainStore);

		pb.addHorizontalGlue();

		pb.addBlankLn();
		pb.add(labTime);
		pb.add(cbTime);
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		pb.add(labCaiPinXiaoLei);
		pb.add(cbCaiPinXiaoLei);
		pb.add(btnShaXin);

		pb.add(btnHideColSet);
		pb.addBlank();

		pb.addHorizontalGlue();

		pb.doLayout(panel);

		// Cleared first so repeated layouts don't add duplicate web parameters.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, CmbType.CP_DA_LEI));
		parasForWeb.add(new ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, CmbType.CP_XIAO_LEI));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected String getSqlForDataSource() {
		// In auxiliary mode each row has one key column before the amounts; in category mode it
		// has two, which shifts the subtotal index used in convertData.
		Boolean showFuZhiId = cbxShowFuZhiId.isSelected();

		String sql = "";
		if (showFuZhiId) {
			sql += "SELECT LEFT(ISNULL(cp.FuZhuID,xfcp.XiaFeiCaiPingID),1) XiaFeiCaiPingID,\n";
		} else {
			sql += "select daLei,\n";
			sql += "	xiaoLei, \n";
		}
		sql += "	sum(shiPinFei) spf,\n";
		sql += "	sum(jiaGongFei) jgf,\n";
		// The service fee counts only when the bill's waived service fee is null or zero.
		sql += "	sum(CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END) fwf,\n";
		sql += "	sum(shiPinZheKuoE+jiaGongZheKuoE) zke,\n";
		// Gift amount and the next line's subtotal use the same net formula split on ZengSong,
		// e.g. food 50 + processing 10 + service 6 - discounts 5 = 61 goes to zsje for a gift row
		// and to xj otherwise.
		sql += "	sum(CASE WHEN xfcp.ZengSong = 1 THEN 1 ELSE 0 END * (shiPinFei + jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - shiPinZheKuoE-jiaGongZheKuoE )) zsje,\n";
		sql += "	sum(CASE WHEN xfcp.ZengSong = 1 THEN 0 ELSE 1 END * (shiPinFei + jiaGongFei + CASE WHEN ISNULL(xfd.MianDiaoFuWuFei,0) > 0 THEN 0 ELSE (xfcp.ShiPinFuWuFei + xfcp.JiaGongFuWuFei) END - shiPinZheKuoE-jiaGongZheKuoE )) xj,\n";
		// Placeholder for the percentage, which the report computes in addFieldToBand.
		sql += "	NULL xjBFB\n";

		String xfcpTable = ReportSummary.getXiaoFeiCaiPingEx("     ", null);
		sql += String.format("from %s xfcp\n", xfcpTable);
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.Pid\n";
		if (showFuZhiId) {
			sql += "INNER JOIN CaiPing cp ON cp.CaiPingID = xfcp.XiaFeiCaiPingID\n";
		}
		// Only bills in state 'YJZ' within the selected date range count.
		sql += String.format("WHERE %s AND MaiDanZhuangTai = 'YJZ'\n", getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += getShiJianDuanSql("xfd.KaiTaiShiJian");
		sql += sqlHelper.addShopFillterSql("xfd");
		// Hidden bills are dropped unless the real-bill view is on.
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		// With gifts excluded, zsje sums to zero.
		if (!cbIncludeZengSong.isSelected()) {
			sql += "AND ZengSong <> 1\n";
		}

		// The filter has no trailing newline, hence the leading newline on the category GROUP BY.
		sql += getGuoLvHql();
		if (showFuZhiId) {
			sql += "GROUP BY LEFT(ISNULL(cp.FuZhuID,xfcp.XiaFeiCaiPingID),1)\n";
			sql += "ORDER BY LEFT(ISNULL(cp.FuZhuID,xfcp.XiaFeiCaiPingID),1)\n";
		} else {
			sql += "\nGROUP BY xiaoLei,daLei\n";
			sql += "ORDER BY daLei ASC,xiaoLei asc\n";
		}

		return sql;
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();

		titleInfo.add(new Object[] { getMessage("CaiLeiXiaoShouHuiZong.saveName"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	/**
	 * Seven columns: six take a seventh of the width and the subtotal takes the remainder so the
	 * row fills it exactly, e.g. width 535 gives 76 each and 79 for the subtotal.
	 */
	protected List<ColInfo> initColInfoShowFuZhiId(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int comWidth = A4_PAR_COL_WIDTH / 7;
		colsTmp.add(new ColInfo("cpdl", getMessage("CaiPinXiaoShouHuiZong.cpdl"), comWidth, String.class));
		colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zengSongJinE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoJi", "", A4_PAR_COL_WIDTH - comWidth * 6, BigDecimal.class));

		for (ColInfo c : colsTmp) {
			// Only columns left with an empty name get their label from the CaiPinXiaoShouMingXi
			// key for their name.
			if (!c.dspName.equals("")) {
				continue;
			}

			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		return colsTmp;

	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		Boolean showFuZhiId = cbxShowFuZhiId.isSelected();
		if (showFuZhiId) {
			return initColInfoShowFuZhiId(modInnerPara);
		}
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Nine columns: the subtotal gets the width left after eight regular ones, so with the
		// percentage column the total is still A4_PAR_COL_WIDTH.
		int comWidth = A4_PAR_COL_WIDTH / 9;
		colsTmp.add(new ColInfo("cpdl", getMessage("CaiPinXiaoShouHuiZong.cpdl"), comWidth, String.class));
		colsTmp.add(new ColInfo("cpxl", getMessage("CaiPinXiaoShouHuiZong.cpxl"), comWidth, String.class));
		colsTmp.add(new ColInfo("xiaoFeiE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zuoFaFuJiaFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("zengSongJinE", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("xiaoJi", "", A4_PAR_COL_WIDTH - comWidth * 8, BigDecimal.class));
		colsTmp.add(new ColInfo("jinEBaiFenb", "", comWidth, BigDecimal.class));

		for (ColInfo c : colsTmp) {
			if (!c.dspName.equals("")) {
				continue;
			}

			c.dspName = getMessage(String.format("CaiPinXiaoShouMingXi.%s", c.name));
		}
		return colsTmp;
	}

	@Override
	protected JasperPrint getJasperPrint() {
		// A blank report skips the query entirely.
		if (getShowBlankReport()) {
			return null;
		}

		try {
			// Columns are rebuilt on every fill because the auxiliary-ID box may have changed.
			colInfos = initColInfo(true);

			InnerDataSource ds = (InnerDataSource) getDataSource();
			JasperReport jasperReport = getJasperReport();

			// A missing report or any exception is logged and gives a null print.
			if (jasperReport == null) {
				logger.error("jasperReport is null");
				return null;
			}
			Map<String, Object> paras = getParaInReoprt();
			// Subreports and their data sources are passed as report parameters.
			paras.putAll(subReports);
			paras.putAll(subDs);

			return JasperFillManager.fillReport(jasperReport, paras, ds);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}

	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// Index of xj: 6 after one key column plus five amounts, 7 when there are two key columns.
		int index = 6;
		Boolean showFuZhiId = cbxShowFuZhiId.isSelected();
		if (!showFuZhiId) {
			index = 7;
		}
		{
			// 按照xiaoJi汇总数据
			sumShuLiang = BigDecimal.ZERO;
			for (Object[] v : data) {
				sumShuLiang = sumShuLiang.add((BigDecimal) v[index]);
			}
		}
		return super.convertData(data);

	}

	private BigDecimal sumShuLiang;

	@Override
	protected void addFieldToBand(ColInfo c, JRDesignBand band, int curX) {
		super.addFieldToBand(c, band, curX);
		// Only the percentage column is changed; auxiliary mode has no such column.
		if (!"jinEBaiFenb".equals(c.name)) {
			return;
		}

		JRElement[] elem = band.getElements();
		// Relies on the base method having just appended this column's text field as the last band
		// element.
		JRDesignTextField text = (JRDesignTextField) elem[elem.length - 1];
		JRDesignExpression expression = (JRDesignExpression) text.getExpression();
		// A zero total would divide by zero, so the expression is emptied instead.
		if (sumShuLiang.compareTo(BigDecimal.ZERO) == 0) {
			expression.setText("");
		} else {
			// The total is baked into the expression, e.g. xiaoJi 30 over total 120 gives 0.25,
			// shown as "25.00 %" by the pattern.
			String exp = String.format("$F{%s}/%s", "xiaoJi", sumShuLiang);
			expression.setText(exp);
			text.setPattern("###0.00 %   ");
			text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
		}
	}

	@Override
	protected void initParaInfo() {
		// Feeds the "$P{tongJiRiQi}" title line.
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {

		// Name plus start and end dates, with dashes removed from the whole string.
		return String.format("%s_%s_%s", getMessage("CaiLeiXiaoShouHuiZong.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	/**
	 * 获到过滤sql语句
	 * 
	 * @return
	 */
	private String getGuoLvHql() {

		logger.trace("enter");
		String str = "";
		// A selected minor category takes precedence over the major one; single quotes are
		// doubled, so O'Neil becomes O''Neil.
		String xlName = (String) cbCaiPinXiaoLei.getSelectedItem();
		if (isNull(xlName)) {
			String dlName = (String) cbCaiPinDaLei.getSelectedItem();
			if (!isNull(dlName))
				str = String.format(" and daLei = '%s'", dlName.replace("'", "''"));
		} else {
			str = String.format(" and xiaoLei = '%s'", xlName.replace("'", "''"));
		}
		return str;
	}
}
