/*
 * Produces a report of dish lines that carry a DaZheRen and have ZengSong = 0, either line by line
 * or totalled per DaZheRen. The cbxTongJiFangShi index drives both halves: initColInfo and
 * getSqlForDataSource branch on it in the same way, so column lists and select lists stay paired.
 * At index 0 the pair is ten columns and ten expressions, and at index 1 it is two of each.
 * createInnerPara builds the order and mode combos, and layoutPara places them on two rows and
 * registers them for the web query panel. A listener on the mode combo resets and disables the
 * sort-field combo while the per-person total is shown, since that query always sorts by DaZheRen.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 单品打折表
 */
public class DanPinDaZhe extends DynamicReportBase {

	private JLabel labOrderField;
	/**
	 * Indexes: 0 empty, 1 bill number, 2 DaZheRen, 3 dish name; 0 and 1 both sort by bill ID in
	 * getSqlByMingXi.
	 */
	private JComboBox cbxOrderField;
	private JLabel labOrderType;
	/**
	 * Indexes: 0 empty, 1 ascending, 2 descending; only index 2 changes the SQL.
	 */
	private JComboBox cbxOrderType;
	private JLabel labTongJiFangShi;
	/**
	 * Index 0 selects the line-by-line report, and index 1 selects the per-person total.
	 */
	private JComboBox cbxTongJiFangShi;

	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	protected void createInnerPara() {
		labOrderField = new JLabel(getMessage("DanPinDaZhe.pxzd") + ":");
		labOrderField.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxOrderField = new JComboBox();
		// The null first entry is the unselected state that the listener restores.
		cbxOrderField.addItem(null);
		cbxOrderField.addItem(getMessage("DanPinDaZhe.zdbh"));
		cbxOrderField.addItem(getMessage("DanPinDaZhe.dzr"));
		cbxOrderField.addItem(getMessage("DanPinDaZhe.cpmc"));

		labOrderType = new JLabel(getMessage("DanPinDaZhe.pxfs"));
		labOrderType.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxOrderType = new JComboBox();
		cbxOrderType.addItem(null);
		cbxOrderType.addItem(getMessage("DanPinDaZhe.sx"));
		cbxOrderType.addItem(getMessage("DanPinDaZhe.nx"));

		labTongJiFangShi = new JLabel(getMessage("DanPinDaZhe.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(getMessage("DanPinDaZhe.mingXi"));
		cbxTongJiFangShi.addItem(getMessage("DanPinDaZhe.huiZong"));
		cbxTongJiFangShi.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A change of selection fires once for the old item and once for the new, so only
				// the selection event is handled.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;

				Object item = cbxTongJiFangShi.getSelectedItem();
				try {
					// In total mode the field is reset to the empty entry and locked, because
					// getSqlByHuiZong always orders by DaZheRen.
					if (item == getMessage("DanPinDaZhe.huiZong")) {
						cbxOrderField.setSelectedIndex(0);
						cbxOrderField.setEnabled(false);
					} else {
						cbxOrderField.setEnabled(true);
					}
				} catch (Exception ex) {
					// Errors are only logged, so a failure here leaves the combo states as they
					// were.
					logger.error(StackTraceToString.getExceptionTrace(ex));
				}
			}
		});
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// Date range, column settings and refresh go on the first row; shop, sort and mode
		// controls go on the second after addBlankLn.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(btnHideColSet);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labOrderField);
		pb.add(cbxOrderField);
		pb.add(labOrderType);
		pb.add(cbxOrderType);
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		pb.doLayout(panel);
		// Chooses the third entry of cbShiJianDuan as the starting period once the layout is done.
		cbShiJianDuan.setSelectedIndex(2);

		// 初始化WEB查询组件
		parasForWeb.clear();
		// The web list repeats the desktop controls apart from btnHideColSet, in the same order.
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(labOrderField, cbxOrderField));
		parasForWeb.add(new ParaForWeb(labOrderType, cbxOrderType));
		parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("DanPinDaZhe.reportTitle"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// The mode decides the column set, which must match the select order of the query from
		// getSqlForDataSource.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return initColInfoByMingXi(true);
		} else {
			return initColInfoByHuiZong(false);
		}
	}

	private List<ColInfo> initColInfoByMingXi(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The per-column offsets (-15, -10, +25, 0, 0, +50, -10, -10, -20, -10) add up to 0, so
		// the ten widths total 10 * comWidth.
		int comWidth = A4_PAR_COL_WIDTH / 10;
		colsTmp.add(new ColInfo("fenDianMingCheng", getMessage("DanPinDaZhe.fdmc"), comWidth - 15, String.class));
		colsTmp.add(new ColInfo("TaiHao", getMessage("TiaoZhengLingTao.th"), comWidth - 10, String.class));
		colsTmp.add(new ColInfo("zhangDanBianHao", getMessage("DanPinDaZhe.zdbh"), comWidth + 25, String.class));
		colsTmp.add(new ColInfo("daZheRen", getMessage("DanPinDaZhe.dzr"), comWidth, String.class));
		colsTmp.add(new ColInfo("JieZhangShiJian", getMessage("ZhengDanDaZhe.dzsj"), comWidth, String.class));
		colsTmp.add(new ColInfo("caiPinMingCheng", getMessage("DanPinDaZhe.cpmc"), comWidth + 40 + 10, String.class));
		colsTmp.add(new ColInfo("daZheQianJiaGe", getMessage("DanPinDaZhe.dzqjg"), comWidth - 10, BigDecimal.class, true, false));
		colsTmp.add(new ColInfo("daZheHouJiaGe", getMessage("DanPinDaZhe.dzhjg"), comWidth - 10, BigDecimal.class, true, false));
		// Typed String because the query returns the formatted quantity joined to its unit.
		colsTmp.add(new ColInfo("shuLiang", getMessage("DanPinDaZhe.sl"), comWidth - 20, String.class));
		colsTmp.add(new ColInfo("chaE", getMessage("DanPinDaZhe.ce"), comWidth - 10, BigDecimal.class));

		// Puts the before and after price columns under one shared header DanPinDaZhe.jg, clearing
		// any earlier grouping first.
		if (modInnerPara) {
			combinColInfo.clear();
			Set<String> set = new HashSet<String>();
			set.add("daZheQianJiaGe");
			set.add("daZheHouJiaGe");
			combinColInfo.put(getMessage("DanPinDaZhe.jg"), set);
		}
		return colsTmp;
	}

	private List<ColInfo> initColInfoByHuiZong(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		int comWidth = A4_PAR_COL_WIDTH / 2;
		colsTmp.add(new ColInfo("daZheRen", getMessage("DanPinDaZhe.dzr"), comWidth, String.class));
		colsTmp.add(new ColInfo("chaE", getMessage("DanPinDaZhe.ce"), comWidth, BigDecimal.class));

		// Clears the price grouping left by the detail view, since neither column exists here.
		combinColInfo.clear();

		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		// tongJiRiQi feeds the $P{tongJiRiQi} line of the title.
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		// Builds the file name as saveName_start_end with every "-" removed.
		return String.format("%s_%s_%s", getMessage("DanPinDaZhe.saveName"), sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return getSqlByMingXi();
		} else {
			return getSqlByHuiZong();
		}
	}

	/**
	 * The ten select expressions map in order to the detail columns; ZheKouE fills daZheHouJiaGe,
	 * sl fills shuLiang, and je fills chaE.
	 */
	private String getSqlByMingXi() {
		String sql = "";
		sql += "SELECT xfd.ShopName\n";
		sql += "	   ,xfd.TaiMing\n";
		sql += "	   ,xfd.XiaoFeiDanID\n";
		sql += "       ,xfcp.DaZheRen\n";
		sql += "	   ,CONVERT(VARCHAR, xfd.JieZhangShiJian, 8) JieZhangShiJian\n";
		sql += "       ,xfcp.XiaFeiCaiPingName\n";
		sql += "       ,xfcp.JiaGe\n";
		// The price after the discount, e.g. 40 * 0.8 = 32.
		sql += "       ,xfcp.JiaGe * xfcp.ZheKouLv ZheKouE\n";
		sql += "       ,DBO.FMT_NUM(xfcp.XiaoFeiShuLiang) + xfcp.DanWei sl\n";
		// The difference is negative when the rate is below 1, e.g. 40 * (0.8 - 1) * 2 = -16.
		sql += "       ,xfcp.JiaGe * (xfcp.ZheKouLv - 1) * xfcp.XiaoFeiShuLiang je\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		// Keeps only lines where DaZheRen is neither empty nor null.
		sql += "WHERE xfcp.DaZheRen <> '' AND xfcp.DaZheRen IS NOT NULL\n";
		// Both day differences being non-negative keeps business dates from start to end
		// inclusive, compared by whole day.
		sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()));
		// Lines with ZengSong = 1 are left out of both views.
		sql += "      AND xfcp.ZengSong = 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}

		// The default sort is bill ID; index 2 sorts by DaZheRen and index 3 by dish name.
		String strOrderField = "xfd.XiaoFeiDanID";
		if (cbxOrderField.getSelectedIndex() == 2) {
			strOrderField = "xfcp.DaZheRen";
		} else if (cbxOrderField.getSelectedIndex() == 3) {
			strOrderField = "xfcp.XiaFeiCaiPingName";
		}

		String strOrderType = "ASC";
		if (cbxOrderType.getSelectedIndex() == 2) {
			strOrderType = "DESC";
		}
		sql += "ORDER BY " + strOrderField + " " + strOrderType + "\n";

		return sql;
	}

	private String getSqlByHuiZong() {
		String sql = "";
		sql += " SELECT xfcp.DaZheRen,\n";
		// Totals the same per-line difference as the detail view, one row for each DaZheRen.
		sql += " SUM(xfcp.JiaGe * (xfcp.ZheKouLv - 1) * xfcp.XiaoFeiShuLiang) je \n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		sql += "INNER JOIN CaiPing cp ON xfcp.XiaFeiCaiPingID = cp.CaiPingID\n";
		sql += "WHERE xfcp.DaZheRen <> '' AND xfcp.DaZheRen IS NOT NULL\n";
		sql += String.format(" AND DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n", sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "      AND xfcp.ZengSong = 0\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0 \n";
		}
		sql += "GROUP BY xfcp.DaZheRen \n";

		String strOrderType = "ASC";
		if (cbxOrderType.getSelectedIndex() == 2) {
			strOrderType = "DESC";
		}
		// Always ordered by person; only the direction follows cbxOrderType, with index 2 giving
		// DESC.
		sql += "ORDER BY xfcp.DaZheRen " + strOrderType + "\n";

		return sql;
	}
}
