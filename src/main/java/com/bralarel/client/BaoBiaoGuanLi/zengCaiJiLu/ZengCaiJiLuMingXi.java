/*
 * Builds a detail report of complimentary dish lines (ZengSong = 1) from settled bills in a date
 * range, one row per dish line. createInnerPara creates the extra filter controls. layoutPara
 * places them and registers the ones sent as web parameters. initColInfo defines eleven columns in
 * the same order as the SELECT list that getSqlForDataSource builds. getGuoLvHql turns the
 * category, subcategory, dish and ZengSongRen filters into extra SQL conditions.
 */
package com.bralarel.client.BaoBiaoGuanLi.zengCaiJiLu;

import com.bralarel.client.BaoBiaoGuanLi.CaiPinReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 赠菜记录明细
 *
 */
public class ZengCaiJiLuMingXi extends CaiPinReportBase {
	private JTextField tfZengCaiRen;
	private JLabel labZengCaiRen;
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	/**
	 * Creates the subcategory, dish and ZengSongRen controls; layoutPara and getGuoLvHql read
	 * these fields, so this has to run before them or they would see null.
	 */
	@Override
	protected void createInnerPara() {
		labCaiPinXiaoLei = new JLabel(getMessage("CaiPinXiaoShouMingXi.cpxl"));
		labCaiPinXiaoLei.setHorizontalAlignment(SwingConstants.RIGHT);
		cbCaiPinXiaoLei = new JComboBox<>();

		labCaiPin = new JLabel(getMessage("CaiPinXiaoShouMingXi.Caipin"));
		labCaiPin.setHorizontalAlignment(SwingConstants.RIGHT);
		tfCaipin = new JTextField();
		// Selecting all the text on focus lets typing replace the previous dish filter instead of
		// adding to it.
		tfCaipin.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent arg0) {
				tfCaipin.selectAll();
			}
		});
		labZengCaiRen = new JLabel(getMessage("ZengCaiRenHuiZong.tfZcr"));
		labZengCaiRen.setHorizontalAlignment(SwingConstants.RIGHT);
		tfZengCaiRen = new JTextField();
	}
	/**
	 * Lays out two filter rows, then a third row started by addLn that holds the refresh button
	 * and the ZengSongRen field. parasForWeb is cleared before it is refilled so that a repeated
	 * layout does not duplicate entries.
	 */
	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labCaiPinDaLei);
		pb.add(cbCaiPinDaLei);
		pb.add(labCaiPinXiaoLei);
		pb.add(cbCaiPinXiaoLei);
		pb.add(labCaiPin);
		pb.add(tfCaipin);
		pb.addBlank();
		pb.addHorizontalGlue();
		
		pb.addBlankLn();
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(btnHideColSet);

		pb.addLn(btnShaXin);
		pb.add(labZengCaiRen);
		pb.add(tfZengCaiRen);
		pb.doLayout(panel);

		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(labCaiPinDaLei, cbCaiPinDaLei, CmbType.CP_DA_LEI));
		parasForWeb.add(new ParaForWeb(labCaiPinXiaoLei, cbCaiPinXiaoLei, CmbType.CP_XIAO_LEI));
		parasForWeb.add(new ParaForWeb(labZengCaiRen, tfZengCaiRen));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("ZengCaiJiLuMingXi.title"), 14 });
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	/**
	 * Moving 15 units from the first column to the second keeps the total at 11 * comWidth; for
	 * example, a width of 770 gives comWidth 70, so the columns are 55 and 85. Integer division
	 * can leave up to 10 units unused. Display names are looked up from message keys built from
	 * each column name.
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		int comWidth = A4_LAN_COL_WIDTH / 11;
		List<ColInfo> colsTmp = new Vector<>();
		colsTmp.add(new ColInfo("fdmc", "", comWidth - 15, String.class));
		colsTmp.add(new ColInfo("dh", "", comWidth + 15, String.class));
		colsTmp.add(new ColInfo("ft", "", comWidth, String.class));
		colsTmp.add(new ColInfo("cpmc", "", comWidth, String.class));
		colsTmp.add(new ColInfo("cpxl", "", comWidth, String.class));
		colsTmp.add(new ColInfo("cpdl", "", comWidth, String.class));
		colsTmp.add(new ColInfo("zcr", "", comWidth, String.class));
		colsTmp.add(new ColInfo("zsyy", "", comWidth, String.class));
		colsTmp.add(new ColInfo("zssl", "", comWidth, BigDecimal.class));
		colsTmp.add(new ColInfo("dw", "", comWidth, String.class));
		colsTmp.add(new ColInfo("zsje", "", comWidth, BigDecimal.class));
		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("ZengCaiJiLuMingXi.%s", c.name));
		}
		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	/**
	 * Joins the title and both formatted dates with underscores, then removes every hyphen,
	 * including any in the title text.
	 */
	@Override
	protected String getReportSaveName() {
		return String.format("%s_%s_%s", getMessage("ZengCaiJiLuMingXi.title"),
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		// When real bills are hidden, a bill's FalseID is shown if it has one, otherwise the real
		// XiaoFeiDanID; hidden bills are also excluded further down.
		if (isShowRealBill()) {
			sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID\n";
		} else {
			sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID \n";
		}
		sql += "	,xfd.TaiMing\n";
		sql += "	,xfcp.XiaFeiCaiPingName\n";
		sql += "	,xfcp.XiaoLei\n";
		sql += "	,xfcp.DaLei\n";
		sql += "	,xfcp.ZengSongRen\n";
		sql += "	,xfcp.ZengSongYuanYin\n";
		sql += "	,xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang sl\n";
		sql += "	,xfcp.DanWei\n";
		sql += "	,(xfcp.DianCaiShuLiang - xfcp.TuiCaiShuLiang) * xfcp.JiaGe jg\n";
		sql += "FROM XiaoFeiCaiPingEx xfcp\n";
		sql += "INNER JOIN XiaoFeiDanEx xfd ON xfcp.XiaoFeiD = xfd.PID\n";
		// The two DATEDIFF checks make the range inclusive by calendar day, so bills dated on the
		// start or end day both count. Only bills with MaiDanZhuangTai 'YJZ' are included.
		sql += String.format(
				"WHERE DATEDIFF(DAY, '%s', YingYeRiQi) >= 0 AND DATEDIFF(DAY, YingYeRiQi, '%s' ) >= 0 AND MaiDanZhuangTai = 'YJZ'\n",
				sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		sql += "AND xfcp.ZengSong = 1\n";
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill()) {
			sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
		}

		// Every filter fragment starts with " and", so it has to come after the WHERE clause and
		// before ORDER BY.
		sql+=getGuoLvHql();
		sql += "ORDER BY xiaFeiCaiPingID asc ";
		return sql;
	}
	/**
	 * Adds one condition for each filter that isNull does not reject. Category, subcategory and
	 * ZengSongRen must match exactly, while the dish name matches as a substring, because LIKE
	 * wraps it in % on both sides.
	 */
	private String getGuoLvHql(){

		String str="";
		
		String dlName = (String) cbCaiPinDaLei.getSelectedItem();

		if (!isNull(dlName)) {
			str += String.format(" and daLei = '%s'", escapeSql(dlName));
		}
	
		String xl = (String) cbCaiPinXiaoLei.getSelectedItem();

		if (!isNull(xl)) {
			str += String.format(" and XiaoLei = '%s'", escapeSql(xl));
		}
		String caiPing=tfCaipin.getText();
		if (!isNull(caiPing)) {
			str +=String.format(" and XiaFeiCaiPingName LIKE '%%%s%%'", escapeSql(caiPing)); 
		}
		if(!isNull(tfZengCaiRen.getText())){
			str+=String.format(" and ZengSongRen = '%s'", escapeSql(tfZengCaiRen.getText()));
		}
		return str;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}
}
