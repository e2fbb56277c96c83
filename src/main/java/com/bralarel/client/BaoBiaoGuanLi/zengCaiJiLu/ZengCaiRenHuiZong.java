/*
 * Builds a summary report of complimentary dish lines from settled bills in a date range, grouped
 * by ZengSongRen, ZengSongYuanYin and dish name. Each group gets a line count and an amount. The
 * summary combo box decides which of the three fields comes first. initColInfo and
 * getSqlForDataSource both switch on the same selected index, so the column list and the SELECT
 * list keep the same order, and the ORDER BY starts with the chosen field.
 */
package com.bralarel.client.BaoBiaoGuanLi.zengCaiJiLu;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.swing.JRViewerToolbar;

public class ZengCaiRenHuiZong extends DynamicReportBase  {
	/**
	 * Index 0 puts ZengSongRen first, 1 puts ZengSongYuanYin first, and 2 puts the dish name
	 * first.
	 */
	protected JLabel lblHuiZongXiang;
	protected JComboBox cbHuiZongXiang;
	
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	/**
	 * Adding three items to the empty combo box selects the first one, so index 0 is the default.
	 */
	@Override
	protected void createInnerPara() {
		super.createInnerPara();
		lblHuiZongXiang = new JLabel(getMessage("ZengCaiRenHuiZong.HuiZongXiang")+"：");
		lblHuiZongXiang.setHorizontalAlignment(SwingConstants.RIGHT);
		cbHuiZongXiang = new JComboBox();
		cbHuiZongXiang.addItem(getMessage("ZengCaiRenHuiZong.zcr"));
		cbHuiZongXiang.addItem(getMessage("ZengCaiRenHuiZong.zsyy"));
		cbHuiZongXiang.addItem(getMessage("ZengCaiRenHuiZong.zccp"));
	}


	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(lblHuiZongXiang);
		pb.add(cbHuiZongXiang);
		pb.addBlank();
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

		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("ZengCaiRenHuiZong.tltle"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	/**
	 * The switch has to match the one in getSqlForDataSource so that each column lines up with the
	 * SELECT field in the same position. Only the leading column gets true as its fifth argument.
	 * The last column takes the remainder of the division: a width of 523 gives comWidth 104, so
	 * zsje is 523 - 416 = 107.
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		int comWidth = A4_PAR_COL_WIDTH / 5;
		List<ColInfo> colsTmp = new Vector<>();

		switch (cbHuiZongXiang.getSelectedIndex()) {
		case 0: {
			colsTmp.add(new ColInfo("zcr", "", comWidth, String.class,true));
			colsTmp.add(new ColInfo("zsyy", "", comWidth, String.class));
			colsTmp.add(new ColInfo("zccp", "", comWidth, String.class));
			break;
		}
		case 1: {
			colsTmp.add(new ColInfo("zsyy", "", comWidth, String.class,true));
			colsTmp.add(new ColInfo("zcr", "", comWidth, String.class));
			colsTmp.add(new ColInfo("zccp", "", comWidth, String.class));
			break;
		}
		case 2: {
			colsTmp.add(new ColInfo("zccp", "", comWidth, String.class,true));
			colsTmp.add(new ColInfo("zcr", "", comWidth, String.class));
			colsTmp.add(new ColInfo("zsyy", "", comWidth, String.class));
			break;
		}
		default:
			break;
		}

		colsTmp.add(new ColInfo("zscs", "", comWidth, Integer.class));
		colsTmp.add(new ColInfo("zsje", "", A4_PAR_COL_WIDTH - comWidth * 4, BigDecimal.class));

		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("ZengCaiRenHuiZong.%s", c.name));
		}
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {
		super.addComp2Toolbar(toolbar);
	}

	/**
	 * Joins the title and both formatted dates with underscores, then removes all hyphens.
	 */
	@Override
	protected String getReportSaveName() {
		return String.format("%s_%s_%s", getMessage("ZengCaiRenHuiZong.tltle"),
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue())).replace("-",
				"");
	}


	@Override
	protected String getSqlForDataSource() {

		String sql = "\n";

		// The choice changes only the SELECT order. The GROUP BY below always uses all three
		// fields, so the groups themselves are the same for every option.
		switch (cbHuiZongXiang.getSelectedIndex()) {
		case 0: {
			sql += "SELECT xfcp.ZengSongRen\n";
			sql += "       ,xfcp.ZengSongYuanYin\n";
			sql += "       ,xfcp.XiaFeiCaiPingName\n";
			break;
		}
		case 1: {
			sql += "SELECT xfcp.ZengSongYuanYin\n";
			sql += "       ,xfcp.ZengSongRen\n";
			sql += "       ,xfcp.XiaFeiCaiPingName\n";
			break;
		}
		case 2: {
			sql += "SELECT xfcp.XiaFeiCaiPingName\n";
			sql += "       ,xfcp.ZengSongRen\n";
			sql += "       ,xfcp.ZengSongYuanYin\n";
			break;
		}
		default:
			break;
		}
		// cs counts the dish lines in each group, not their quantity; je sums the net quantity
		// (ordered minus returned) times the price.
		sql += "       ,COUNT(1) cs\n";
		sql += "       ,SUM((xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe) je\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// The day range on the business date is inclusive at both ends, and it is combined with
		// the settled ('YJZ') status, the complimentary flag and sqlHelper's shop filter.
		sql += String.format("WHERE DATEDIFF(DAY, '%s', xfd.YingYeRiQi) >= 0 \n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY, xfd.YingYeRiQi, '%s' ) >= 0 \n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "      AND xfd.MaiDanZhuangTai = 'YJZ'\n";
		sql += "      AND ZengSong = 1\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		sql += "GROUP BY xfcp.ZengSongRen\n";
		sql += "         ,xfcp.ZengSongYuanYin\n";
		sql += "         ,xfcp.XiaFeiCaiPingName\n";

		// The sort starts with the chosen field, then the other two fields, and ends with cs in
		// descending order.
		switch (cbHuiZongXiang.getSelectedIndex()) {
		case 0: {
			sql += "ORDER BY xfcp.ZengSongRen ASC\n";
			sql += "         ,xfcp.ZengSongYuanYin ASC\n";
			sql += "         ,xfcp.XiaFeiCaiPingName ASC\n";
			break;
		}
		case 1: {
			sql += "ORDER BY xfcp.ZengSongYuanYin ASC\n";
			sql += "         ,xfcp.ZengSongRen ASC\n";
			sql += "         ,xfcp.XiaFeiCaiPingName ASC\n";
			break;
		}
		case 2: {
			sql += "ORDER BY xfcp.XiaFeiCaiPingName ASC\n";
			sql += "         ,xfcp.ZengSongRen ASC\n";
			sql += "         ,xfcp.ZengSongYuanYin ASC\n";
			break;
		}
		default:
			break;
		}
		sql += "         ,cs DESC\n";
		return sql;
	}
	
}
