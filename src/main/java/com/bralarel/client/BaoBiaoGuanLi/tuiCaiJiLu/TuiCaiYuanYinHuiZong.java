/*
 * Builds a returned-dish report grouped by return reason and dish category, on top of
 * TuiCaiReportBase. reflash first reloads the reason list into the reason combo on a background
 * worker and only then hands over to the base refresh, so the query built during that refresh
 * reads the rebuilt combo. getSqlForDataSource turns the date range, the reason, category and
 * store selections, and the hidden-bill setting into one grouped SQL Server query that counts
 * lines and sums quantity times price. initColInfo, initTitleInfo and initParaInfo describe the
 * four printed columns, the title rows and the date parameter.
 */
package com.bralarel.client.BaoBiaoGuanLi.tuiCaiJiLu;

import com.bralarel.client.BaoBiaoGuanLi.TuiCaiReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class TuiCaiYuanYinHuiZong extends TuiCaiReportBase {
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	public void reflash() {
		// 先刷退菜原因
		new SwingWorker<Void, Void>() {
			// Written in doInBackground and read in done(); the catch substitutes an empty list,
			// so a failed load leaves only the blank entry in the combo.
			List<String> tcyys;

			@Override
			protected Void doInBackground() throws Exception {
				try {
					// 取出所有退菜原因
					String sql = "";
					sql += "SELECT TuiCaiYanYingName\n";
					sql += "FROM TuiCaiYanYing\n";
					sql += "ORDER BY TuiCaiYanYingID ASC\n";

					tcyys = executeSqlRetList(sql);
				} catch (Exception e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					tcyys = new Vector<String>();
				}
				return null;
			}

			@Override
			protected void done() {
				// Keeps the user's choice across the rebuild; if that reason is no longer listed,
				// setSelectedItem leaves the blank entry, selected when it was added first, in
				// place.
				String curTcyys = (String) cbxTCYY.getSelectedItem();
				cbxTCYY.removeAllItems();

				// The blank first entry stands for no reason filter in getSqlForDataSource.
				cbxTCYY.addItem("");
				for (String tcyy : tcyys)
					cbxTCYY.addItem(tcyy);

				cbxTCYY.setSelectedItem(curTcyys);
				// The base refresh runs only after the combo is repopulated, so the report query
				// uses the restored selection.
				TuiCaiYuanYinHuiZong.super.reflash();
			}

		}.execute();
	}

	@Override
	protected void createInnerPara() {
		super.createInnerPara();

		labTCYY = new JLabel(getMessage("TuiCaiYuanYinHuiZong.tcyy") + ": ");
		labTCYY.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labTCYY, ParaForInputBase.fixSizeForLable);
		cbxTCYY = new JComboBox<>();
		fixSize(cbxTCYY, ParaForInputBase.fixSizeForComponent);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		// 店铺名
		pb.add(labChainStore);
		pb.add(cbChainStore);

		// 菜品大类
		pb.add(labCaiPinDaLei);
		pb.add(cbCaiPinDaLei);

		// 退菜原因
		pb.add(labTCYY);
		pb.add(cbxTCYY);

		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();

		// 换行，开始结束时间
		// -------- 时间相关
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());

		pb.doLayout(panel);

		// Registers only the date, store and refresh controls; the reason and category combos are
		// not listed here.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "\n";

		// Reasons containing all three marker substrings are reported under one fixed label
		// instead of their own text; other reasons pass through unchanged.
		sql += "SELECT CASE WHEN CHARINDEX('\u3010', xfcp.TuiCaiYuanYin) > 0\n";
		sql += "                 AND CHARINDEX('[\u62b5\u5145]', xfcp.TuiCaiYuanYin) > 0 \n";
		sql += "                 AND CHARINDEX('\u3011', xfcp.TuiCaiYuanYin) > 0 \n";
		sql += "            THEN '\u7cfb\u7edf\u81ea\u52a8'\n";
		sql += "            ELSE xfcp.TuiCaiYuanYin END TuiCaiYuanYin\n";
		sql += "       ,xfcp.DaLei\n";
		sql += "       ,COUNT(1) cs\n";
		// cs counts returned lines and je sums quantity times price per line; e.g. lines (1 x 10)
		// and (3 x 5) in one group give cs 2 and je 25.
		sql += "       ,SUM(xfcp.TuiCaiShuLiang * xfcp.JiaGe) je\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// Both DATEDIFF checks are inclusive at day granularity: a bill whose business day equals
		// the start or the end day yields 0 and is kept.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "      AND xfd.MaiDanZhuangTai = 'YJZ'\n";
		sql += "      AND xfcp.TuiCaiShuLiang > 0\n";

		// 添加筛选语句
		String tcyy = (String) cbxTCYY.getSelectedItem();
		if (!isNull(tcyy))
			sql += String.format("      AND ISNULL(xfcp.TuiCaiYuanYin,'') = '%s'\n", tcyy.replace("'", "''"));

		String dlName = (String) cbCaiPinDaLei.getSelectedItem();
		if (!isNull(dlName))
			sql += String.format("      AND xfcp.DaLei = '%s'\n", dlName.replace("'", "''"));

		// 添加店铺过滤
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill()) {
			// 不显示隐藏账单
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		// The CASE is repeated because GROUP BY cannot refer to the select alias, while ORDER BY
		// can and so uses TuiCaiYuanYin directly.
		sql += "GROUP BY xfcp.DaLei\n";
		sql += "         ,CASE WHEN CHARINDEX('\u3010', xfcp.TuiCaiYuanYin) > 0 \n";
		sql += "                    AND CHARINDEX('[\u62b5\u5145]', xfcp.TuiCaiYuanYin) > 0 \n";
		sql += "                    AND CHARINDEX('\u3011', xfcp.TuiCaiYuanYin) > 0 \n";
		sql += "               THEN '\u7cfb\u7edf\u81ea\u52a8'\n";
		sql += "               ELSE xfcp.TuiCaiYuanYin END\n";
		sql += "ORDER BY TuiCaiYuanYin ASC\n";
		sql += "         ,xfcp.DaLei ASC\n";
		sql += "         ,cs DESC\n";

		return sql;
	}


	@Override
	protected void initTitleInfo() {
		titleInfo.clear();

		// 报表标题
		titleInfo.add(new Object[] { getMessage("TuiCaiYuanYinHuiZong.title"), 14 });

		// 统计日期
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		int comWidth = A4_PAR_COL_WIDTH / 4;
		List<ColInfo> colsTmp = new Vector<>();

		// 退菜原因、大类、次数、金额
		colsTmp.add(new ColInfo("tcyy", "", comWidth, String.class, true));
		colsTmp.add(new ColInfo("dl", "", comWidth, String.class));
		colsTmp.add(new ColInfo("tccs", "", comWidth, Integer.class));
		// The last column takes the remainder of the integer division so the four widths sum
		// exactly to A4_PAR_COL_WIDTH; with 550, three columns get 137 and this one 139.
		colsTmp.add(new ColInfo("tcje", "", A4_PAR_COL_WIDTH - comWidth * 3, BigDecimal.class));

		for (ColInfo c : colsTmp)
			c.dspName = getMessage(String.format("TuiCaiYuanYinHuiZong.%s", c.name));

		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		// 报表标题信息 - 统计日期
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// Joins title, start and end dates with underscores, then strips every hyphen from the
		// whole string, the title included.
		return String.format("%s_%s_%s", getMessage("TuiCaiYuanYinHuiZong.title"), sdfDate.format(paraKaiShiShiJian
				.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	// 添加的控件
	private JComboBox cbxTCYY;
	private JLabel labTCYY;
}
