/*
 * Builds a report of settled bills over a chosen business-date range, one row per bill, with one
 * extra money column for each pay way name loaded from sqlHelper. createInnerPara must run first:
 * it loads payNames and creates the filter widgets that layoutPara, initColInfo and
 * getSqlForDataSource read. getSqlForDataSource turns the current widget state into one SQL
 * statement, using getGuoLvStr, getGroupByStr and getOrderStr. convertData then formats the two
 * rate columns as percentages. initColInfo and getSqlForDataSource both walk payNames in list
 * order, so the report columns and the zf_ result columns line up by position.
 */
package com.bralarel.client.BaoBiaoGuanLi.yingYeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.YongCanShiDuan;
import com.bralarel.framework.beans.ZheKouFangShi;
import com.bralarel.framework.beans.ZuoTaiQuYu;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.iwd.Attr;

import java.awt.Insets;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.sf.jasperreports.swing.JRViewerToolbar;

/**
 * 历史营业查询：查询营业日期范围内按照账单的结账时间汇总每笔账单的收入情况；
 */
@SuppressWarnings("serial")
public class YingYeMingXi extends DynamicReportBase {

	@Override
	public String getQXKey() {
		return "yingYeFenXi";
	}

	@Override
	public void reflash() {
		// Runs the same action as a user click on the inherited refresh button, so every refresh
		// path goes through that button's listener.
		btnShaXin.doClick();
	}

	/**
	 * Creates every filter widget and loads payNames, which the combo box below, the report
	 * columns and the SQL all depend on.
	 */
	@Override
	protected void createInnerPara() {
		// 支付方式
		payNames = getPayWaysName();

		// 餐段
		Attr attrCanDuan = new Attr();
		// The related object name decides what paraCanDuan.getValue() returns, and getGuoLvStr
		// casts it to YongCanShiDuan; the same pairing holds for ZheKouFangShi and ZuoTaiQuYu
		// below, so changing a name here needs the matching cast changed there.
		attrCanDuan.setDspName(getMessage("YingYeMingXiBaoBiao.yysd"));
		attrCanDuan.setType(Attr.AttrType.relatedObj);
		attrCanDuan.setDataType(Attr.DataType.STRING);
		attrCanDuan.setRelatedObjName("YongCanShiDuan");
		paraCanDuan = createParaForInput(attrCanDuan);

		// 折扣方式
		Attr attrDZFS = new Attr();
		attrDZFS.setDspName(getMessage("YingYeMingXiBaoBiao.dzfs"));
		attrDZFS.setType(Attr.AttrType.relatedObj);
		attrDZFS.setDataType(Attr.DataType.STRING);
		attrDZFS.setRelatedObjName("ZheKouFangShi");
		paraDaZheFangShi = createParaForInput(attrDZFS);

		// 台区
		Attr attrTQ = new Attr();
		attrTQ.setDspName(getMessage("YingYeMingXiBaoBiao.tq"));
		attrTQ.setType(Attr.AttrType.relatedObj);
		attrTQ.setDataType(Attr.DataType.STRING);
		attrTQ.setRelatedObjName("ZuoTaiQuYu");
		paraTaiQu = createParaForInput(attrTQ);

		// 台名
		labFT = new JLabel(getMessage("YingYeMingXiBaoBiao.ft"));
		labFT.setHorizontalAlignment(JLabel.RIGHT);
		tfFanTai = new JTextField();
		// 开台人
		labKTR = new JLabel(getMessage("YingYeMingXiBaoBiao.ktr"));
		labKTR.setHorizontalAlignment(JLabel.RIGHT);
		tfKaiTaiRen = new JTextField();
		// 支付方式
		labMDR = new JLabel(getMessage("YueBaoBiao.zffs") + "：");
		labMDR.setHorizontalAlignment(JLabel.RIGHT);
		// The empty first item means no pay way filter; getSqlForDataSource compares the selection
		// with "" and then looks the name up in payNames to find its zf_ index.
		tfMaiDanRen = new JComboBox();
		tfMaiDanRen.addItem("");
		if (payNames != null) {
			for (String pay : payNames) {
				tfMaiDanRen.addItem(pay);
			}
		}
		// 收银员
		labSYY = new JLabel(getMessage("YingYeMingXiBaoBiao.syy"));
		labSYY.setHorizontalAlignment(JLabel.RIGHT);
		tfShouYinYuan = new JTextField();

		cbxYouDaZhe = new JCheckBox(getMessage("YingYeMingXiBaoBiao.ydz"));
		cbxYouDaZhe.setHorizontalTextPosition(JRadioButton.LEFT);

		cbxLingJieZhang = new JCheckBox(getMessage("YingYeMingXiBaoBiao.ljz"));
		cbxLingJieZhang.setHorizontalTextPosition(JRadioButton.LEFT);

		cbxHanFaPiao = new JCheckBox(getMessage("YingYeMingXiBaoBiao.hfp"));
		cbxHanFaPiao.setHorizontalTextPosition(JRadioButton.LEFT);

		cbxDuoCiMaiDan = new JCheckBox(getMessage("YingYeMingXiBaoBiao.dcmd"));
		cbxDuoCiMaiDan.setHorizontalTextPosition(JRadioButton.LEFT);

		cbxYSBuDengSS = new JCheckBox(getMessage("YingYeMingXiBaoBiao.ysbdss"));
		cbxYSBuDengSS.setHorizontalTextPosition(JRadioButton.LEFT);

		// Maps display labels to xfd column names; insertion order sets the sort combo's order,
		// and getOrderStr looks the selected label up again, so labels must be distinct or a later
		// entry replaces an earlier one.
		paiXuZiDuans = new LinkedHashMap<String, String>();
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxdh"), "XiaoFeiDanID");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxft"), "TaiMing");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxyysd"), "CanDuan");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxktr"), "KaiTaiRen");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxmdr"), "MaiDanRen");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxsyy"), "ShouYinRen");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxdzr"), "DaZheRen");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxdzfs"),
				"DaZheFangShi");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxktsj"),
				"KaiTaiShiJian");
		paiXuZiDuans.put(getMessage("YingYeMingXiBaoBiao.pxjzsj"),
				"JieZhangShiJian");
		paiXuZiDuans.put(getMessage("YingYeMingXi.renShu"), "renShu");
		paiXuZiDuans.put(getMessage("YingYeMingXi.XiaoFeiJinE"), "ShiPingFei");
		paiXuZiDuans.put(getMessage("XiaoJi"), "ShiShouJinE");
		cbPaiXuZiDuan = new JComboBox(paiXuZiDuans.keySet().toArray());
		labPXZD = new JLabel(getMessage("YingYeMingXiBaoBiao.pxzd"));
		labPXZD.setHorizontalAlignment(JLabel.RIGHT);

		rbtnSx = new JRadioButton(getMessage("YingYeMingXiBaoBiao.sx"));
		rbtnNx = new JRadioButton(getMessage("YingYeMingXiBaoBiao.nx"));
		// Ascending is chosen by default, so one of the two buttons is always selected;
		// getOrderStr treats any state other than ascending as descending.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbtnNx);
		bg.add(rbtnSx);
		rbtnSx.doClick();

		// 账单类型
		labBillType = new JLabel(getMessage("YingYeMingXiBaoBiao.billType"));
		labBillType.setHorizontalAlignment(JLabel.RIGHT);
		fixSize(labBillType, ParaForInputBase.fixSizeForLable);
		cbBillType = new JComboBox();
		fixSize(cbBillType, ParaForInputBase.fixSizeForComponent);
		// Item order matters: getSqlForDataSource switches on the selected index, where 0 adds no
		// condition and 1, 2 and 3 pick the bill-type conditions.
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type1"));
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type2"));
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type3"));
		cbBillType.addItem(getMessage("YingYeMingXiBaoBiao.type4"));
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// Widgets are added as label and component pairs; addBlankLn starts a new row, giving four
		// rows with the refresh button at the end of the last one.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));

		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(paraCanDuan.getLabel());
		pb.add(paraCanDuan.getComponent());
		pb.addHorizontalGlue();
		pb.addBlankLn();
		pb.add(labTime);
		pb.add(cbTime);
		pb.add(beginTimeLbl);
		pb.add(beginTimeSpin);
		pb.add(endTimeLbl);
		pb.add(endTimeSpin);
		pb.add(paraDaZheFangShi.getLabel());
		pb.add(paraDaZheFangShi.getComponent());
		pb.add(labBillType);
		pb.add(cbBillType);
		pb.addBlankLn();
		pb.add(paraTaiQu.getLabel());
		pb.add(paraTaiQu.getComponent());
		pb.add(labFT);
		pb.add(tfFanTai);
		pb.add(labKTR);
		pb.add(tfKaiTaiRen);
		pb.add(labMDR);
		pb.add(tfMaiDanRen);
		pb.add(labSYY);
		pb.add(tfShouYinYuan);
		pb.addBlankLn();

		pb.add(cbxYouDaZhe);
		pb.add(cbxLingJieZhang);
		pb.add(cbxHanFaPiao);
		pb.add(cbxDuoCiMaiDan);
		pb.add(cbxYSBuDengSS);
		pb.add(labPXZD);
		pb.add(cbPaiXuZiDuan);
		pb.add(rbtnSx);
		pb.add(rbtnNx);
		pb.add(btnShaXin);

		pb.doLayout(panel);
	}

	@Override
	protected void addComp2Toolbar(JRViewerToolbar toolbar) {
		// The column-hide button goes in before the toolbar items the base class adds.
		toolbar.add(btnHideColSet);
		super.addComp2Toolbar(toolbar);
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] {
				getMessage("YingYeMingXi.reportTitle"), 14 });
		// "$P{tongJiRiQi}" is a JasperReports parameter expression; it matches the single
		// parameter that initParaInfo declares.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		int comWidth = A4_LAN_COL_WIDTH / 20;
		// 门店名称
		colsTmp.add(new ColInfo("fendian", "", comWidth + 40, String.class));
		// 单号
		colsTmp.add(new ColInfo("danHao", "", comWidth + 40, String.class));
		// 台名
		colsTmp.add(new ColInfo("fanTai", "", comWidth - 10, String.class));
		// 餐段
		colsTmp.add(new ColInfo("canDuan", "", comWidth, String.class));
		// 人数
		colsTmp.add(new ColInfo("renShu", "", comWidth, Integer.class));
		// 开台时间
		colsTmp.add(new ColInfo("KaiTaiShiJian", "", comWidth, String.class));
		// 结账时间
		colsTmp.add(new ColInfo("JieZhangShiJian", "", 40, String.class));
		// 市拼卡号
		colsTmp.add(new ColInfo("ShiPingKaHao", "", comWidth, String.class));
		// 预定人
		colsTmp.add(new ColInfo("yuDingRen", "", comWidth, String.class));
		// 开台人
		colsTmp.add(new ColInfo("kaiTaiRen", "", comWidth, String.class));
		// 买单人
		colsTmp.add(new ColInfo("maiDanRen", "", comWidth, String.class));
		// 收银员
		colsTmp.add(new ColInfo("shouYinYuan", "", comWidth, String.class));
		// 消费金额
		colsTmp.add(new ColInfo("XiaoFeiJinE", "", comWidth, BigDecimal.class));
		// 服务费率
		colsTmp.add(new ColInfo("fuWuFeiLv", "", comWidth, String.class));
		// 服务费
		colsTmp.add(new ColInfo("fuWuFei", "", comWidth, BigDecimal.class));
		// 打折人
		colsTmp.add(new ColInfo("daZheRen", "", comWidth, String.class));
		// 打折方式
		colsTmp.add(new ColInfo("daZheFangShi", "", comWidth, String.class));
		// 折扣率
		colsTmp.add(new ColInfo("zheKouLv", "", comWidth, String.class));
		// 折扣额
		colsTmp.add(new ColInfo("zheKouE", "", comWidth, BigDecimal.class));
		// 税额
		colsTmp.add(new ColInfo("shuiE", "", comWidth, BigDecimal.class));
		// 应收金额
		colsTmp.add(new ColInfo("yingShouJinE", "", comWidth, BigDecimal.class));
		// 实收金额
		colsTmp.add(new ColInfo("shiShouJinE", "", comWidth, BigDecimal.class));
		// 发票金额
		colsTmp.add(new ColInfo("FaPiaoJinE", "", comWidth, BigDecimal.class));

		// Each pay column is named pay_ plus the pay name, shows the name itself, and is widened
		// by getColLenByName; a 6-character name gets 2 × comWidth. The allPay subtotal follows
		// the pay columns.
		if (payNames != null) {
			for (String pay : payNames) {
				colsTmp.add(new ColInfo(String.format("pay_%s", pay), pay,
							comWidth * getColLenByName(pay), BigDecimal.class));
			}
			colsTmp.add(new ColInfo("allPay", getMessage("XiaoJi"), comWidth,
						BigDecimal.class));
		}

		// Display names are replaced by "YingYeMingXi.<column name>" messages, except for pay
		// columns and the subtotal, whose dspName is already the final text.
		if (modInnerPara) {
			for (ColInfo c : colsTmp) {
				if (!c.name.startsWith("pay_")
						&& !getMessage("XiaoJi").equals(c.dspName)) {
					c.dspName = getMessage(String.format("YingYeMingXi.%s",
							c.name));
				}
			}
			
			// Clearing first keeps repeated calls from keeping old groups; each entry maps a group
			// heading to the set of column names it covers.
			combinColInfo.clear();

			Set<String> set = new HashSet<String>();
			set.add("yuDingRen");
			set.add("kaiTaiRen");
			set.add("maiDanRen");
			set.add("shouYinYuan");
			combinColInfo.put(getMessage("YingYeMingXi.combiColFZR"), set);

			set = new HashSet<String>();
			set.add("fuWuFeiLv");
			set.add("fuWuFei");
			combinColInfo.put(getMessage("YingYeMingXi.combiColFWF"), set);

			set = new HashSet<String>();
			set.add("daZheRen");
			set.add("daZheFangShi");
			set.add("zheKouLv");
			set.add("zheKouE");
			combinColInfo.put(getMessage("YingYeMingXi.combiColZK"), set);

			// The pay group takes every pay_ column plus allPay, matching the columns added above.
			if (payNames != null) {
				set = new HashSet<String>();
				for (String pay : payNames) {
					set.add(String.format("pay_%s", pay));
				}
				set.add("allPay");
				combinColInfo.put(getMessage("YueBaoBiao.zffs"), set);
			}
		}

		return colsTmp;
	}

	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	/**
	 * Width factor from name length: more than 12 characters gives 4, 9 to 12 gives 3, 5 to 8
	 * gives 2, otherwise 1; for example a 10-character name gives 3 and an empty name gives 1.
	 */
	private int getColLenByName(String name) {
		if (name.length() > 12) {
			return 4;
		} else if (name.length() > 8) {
			return 3;
		} else if (name.length() > 4) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	protected String getReportSaveName() {
		// Prefix, start date, underscore, end date; every "-" is then removed from the whole
		// string, including any in the prefix.
		String saveFileName = String.format("%s%s_%s",
				getMessage("YingYeMingXi.saveName"),
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		String sql = "";
		// When real bills are not shown, FalseID is displayed when present, with XiaoFeiDanID as
		// the fallback, and hidden rows are filtered out further down.
		if (isShowRealBill()) {
			sql += "SELECT xfd.ShopName,xfd.XiaoFeiDanID,\n";
		} else {
			sql += "SELECT xfd.ShopName,ISNULL(xfd.FalseID, xfd.XiaoFeiDanID) AS showID,\n";
		}
		sql += "\txfd.TaiMing,\n";
		sql += "\txfd.CanDuan,\n";
		sql += "\txfd.renShu,\n";
		// CONVERT style 24 keeps only hh:mi:ss, so these two columns carry the time of day without
		// the date.
		sql += "\tCONVERT(varchar(100), xfd.KaiTaiShiJian, 24) ktsj,\n";
		sql += "\tCONVERT(varchar(100), xfd.JieZhangShiJian, 24) jzsj,\n";
		sql += "\txfd.YanChiDanHao,\n";
		sql += "\tISNULL(xfdOrder.YeWuYuan,xfd.YeWuYuan) YeWuYuan,\n";
		sql += "\txfd.KaiTaiRen,\n";
		sql += "\txfd.MaiDanRen,\n";
		sql += "\txfd.ShouYinRen,\n";
		sql += "\txfd.ShiPingFei,\n";
		sql += "\txfd.FuWuFeiLv,\n";
		sql += "\txfd.FuWuFei,\n";
		sql += "\txfd.DaZheRen,\n";
		sql += "\txfd.DaZheFangShi,\n";
		sql += "\txfd.ZheKouLv,\n";
		// Example: ZheKouE 10, WeiShu 0.5, YingShouJinE 100, ShiShouJinE 95 and ZuiDiXiaoFeiCha 0
		// give 10 - 0.5 + 5 - 0 = 14.5, shown as -14.5; a null in any operand makes the whole
		// value 0.
		sql += "\t-1 * ISNULL(xfd.ZheKouE - xfd.WeiShu + (xfd.YingShouJinE - xfd.ShiShouJinE) - xfd.ZuiDiXiaoFeiCha,0) zk,\n";
		sql += "\txfd.Tax,\n";
		sql += "\txfd.YingShouJinE,\n";
		sql += "\txfd.ShiShouJinE,\n";
		sql += "\txfd.FaPiaoJinE\n";

		if (payNames != null) {
			// Columns are aliased by list index rather than pay name, so pay names never appear in
			// identifiers; SUM is needed because the outer query is grouped.
			for (int i = 0; i < payNames.size(); i++) {
				String pay = String.format("%d", i);
				sql += String
							.format("       ,ISNULL( SUM(zffs.[zf_%s]), 0 ) 'zf_%s'\n",
										pay.replace(" ", ""),
										pay.replace(" ", ""));
			}
			sql += "\t,ISNULL( SUM(zffs.srhj), 0 ) srhj, \n";
		}
		// 买单次数
		sql += "\txfd.MaiDanCiShu\n";

		sql += "FROM XiaoFeiDanEx xfd \n";
		sql += "LEFT JOIN XiaoFeiDanOrder xfdOrder ON xfdOrder.XiaoFeiDanID = xfd.OrderBillID\n";

		if (payNames != null) {
			// The derived table has one row per bill PID, and each CASE routes a payment into its
			// pay way's column; a bill paid 60 in pay way 0 and 40 in pay way 1 gets zf_0 = 60,
			// zf_1 = 40 and srhj = 100.
			sql += "LEFT JOIN (SELECT xfd_fkqk.PID\n";
			for (int i = 0; i < payNames.size(); i++) {
				String pay = String.format("%d", i);
				sql += String
							.format("\t\t       ,SUM(CASE WHEN fkqk.FuKuanQingKuangName = '%s' THEN fkqk.ShiShouJinE ELSE 0 END) 'zf_%s'\n",
										escapeSqlLiteral(payNames.get(i)),
										pay.replace(" ", ""));
			}

			sql += "\t\t       ,SUM(fkqk.ShiShouJinE) srhj\n";

			sql += "\t\tFROM FuKuanQingKuangEx fkqk\n";
			sql += "\t\tINNER JOIN XiaoFeiDanEx xfd_fkqk ON fkqk.XiaoFeiD = xfd_fkqk.PID\n";
			sql += sqlHelper.addShopFillterSql("xfd_fkqk");
			if (!isShowRealBill()) {
				sql += " AND ISNULL(xfd_fkqk.Hide, 0) = 0\n";
			}
			sql += "\t\tGROUP BY xfd_fkqk.PID) AS zffs ON zffs.PID = xfd.PID\n";
		}

		// Only bills with MaiDanZhuangTai 'YJZ' are kept; the date range checks YingYeRiQi and
		// JieZhangShiJian, and the time-of-day filter checks JieZhangShiJian.
		sql += "WHERE xfd.MaiDanZhuangTai = 'YJZ' \n";
		sql += String.format("AND %s \n",
					getXFDRiQiDuanSql("xfd.YingYeRiQi", "xfd.JieZhangShiJian"));
		sql += getShiJianDuanSql("xfd.JieZhangShiJian");
		// Finds the selected pay way's index and keeps bills with a nonzero amount in zf_<index>;
		// the index matches the aliases because both loops walk payNames in the same order, and
		// with duplicate names the first index wins.
		if (!"".equals(tfMaiDanRen.getSelectedItem())) {
			for (int i = 0; i < payNames.size(); i++) {
				String pay = payNames.get(i);
				if (pay.equals(tfMaiDanRen.getSelectedItem())) {
					sql += String.format("AND zf_%d <> 0 \n", i);
					break;
				}
			}
		}
		sql += sqlHelper.addShopFillterSql("xfd");
		if (!isShowRealBill()) {
			sql += " AND ISNULL(xfd.Hide, 0) = 0\n";
		}
		
		// Indexes follow cbBillType's item order: 1 wants IsOrder 0 and no OrderBillID, 2 wants
		// IsOrder 1 and no OrderBillID, 3 wants an OrderBillID.
		switch (cbBillType.getSelectedIndex()) {
		case 1:
			sql += " AND ISNULL(xfd.IsOrder, 0) = 0\n";
			sql += " AND xfd.OrderBillID IS NULL\n";
			break;
		case 2:
			sql += " AND ISNULL(xfd.IsOrder, 0) = 1\n";
			sql += " AND xfd.OrderBillID IS NULL\n";
			break;
		case 3:
			sql += " AND xfd.OrderBillID IS NOT NULL\n";
			break;
		default:
			break;
		}

		sql += getGuoLvStr();
		sql += getGroupByStr();
		sql += getOrderStr();
		return sql;
	}

	/**
	 * Lists the outer query's plain columns, including ZheKouE, WeiShu, ZuiDiXiaoFeiCha, FalseID
	 * and both YeWuYuan sources, which are only used inside ISNULL or arithmetic; any new
	 * non-aggregated SELECT column must be added here too.
	 */
	private String getGroupByStr() {
		String sql = "\n";
		sql += "GROUP BY xfd.ShopName,";
		sql += "\txfd.XiaoFeiDanID,\n ";
		sql += "\txfd.TaiMing,\n ";
		sql += "\txfd.CanDuan,\n ";
		sql += "\txfd.renShu,\n ";
		sql += "\txfdOrder.YeWuYuan,\n ";
		sql += "\txfd.YeWuYuan,\n ";
		sql += "\txfd.KaiTaiRen,\n ";
		sql += "\txfd.MaiDanRen,\n ";
		sql += "\txfd.ShouYinRen,\n ";
		sql += "\txfd.ShiPingFei,\n ";
		sql += "\txfd.FuWuFeiLv,\n ";
		sql += "\txfd.FuWuFei,\n ";
		sql += "\txfd.DaZheRen,\n ";
		sql += "\txfd.DaZheFangShi,\n ";
		sql += "\txfd.ZheKouLv,\n ";
		sql += "    xfd.Tax,\n ";
		sql += "\txfd.YingShouJinE,\n ";
		sql += "\txfd.ShiShouJinE,\n ";
		sql += "\txfd.FaPiaoJinE,\n ";
		sql += "\txfd.MaiDanCiShu,\n ";
		sql += "    xfd.ZheKouE,\n ";
		sql += "    xfd.WeiShu,\n ";
		sql += "    xfd.ZuiDiXiaoFeiCha,\n ";
		sql += "    xfd.FalseID,\n ";
		sql += "\txfd.KaiTaiShiJian, \n";
		sql += "\txfd.JieZhangShiJian, \n";
		sql += "\txfd.YanChiDanHao\n";
		return sql;
	}

	@Override
	protected List<Object[]> convertData(List<Object[]> data) {
		// Percent format with at least two fraction digits, so a rate of 0.1 becomes "10.00%" in
		// the default locale; rows are changed in place and the same list is returned.
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(2);
		for (Object[] v : data) {
			// Index 13 is FuWuFeiLv and 17 is ZheKouLv in the SELECT order.
			BigDecimal fwl = (BigDecimal) v[13];
			v[13] = numberFormat.format(fwl);

			BigDecimal zkl = (BigDecimal) v[17];
			v[17] = numberFormat.format(zkl);
		}

		return data;
	}

	// 餐段
	private ParaForInputBase paraCanDuan;
	// 折扣方式
	private ParaForInputBase paraDaZheFangShi;
	// 台区
	private ParaForInputBase paraTaiQu;

	private JTextField tfFanTai;
	private JTextField tfKaiTaiRen;
	/**
	 * Holds the pay way names for the pay way filter, not free text.
	 */
	private JComboBox tfMaiDanRen;
	private JTextField tfShouYinYuan;

	private JCheckBox cbxYouDaZhe;
	private JCheckBox cbxLingJieZhang;
	private JCheckBox cbxHanFaPiao;
	private JCheckBox cbxDuoCiMaiDan;
	private JCheckBox cbxYSBuDengSS;

	private JComboBox cbPaiXuZiDuan;
	private JLabel labBillType;
	private JComboBox cbBillType;

	/**
	 * Display label to xfd column name, read by getOrderStr.
	 */
	private Map<String, String> paiXuZiDuans;

	/**
	 * Takes the first value of each row from getZhiFuFangShi as the pay name; list order fixes the
	 * zf_ indexes and pay column order, and an empty result gives an empty list, not null.
	 */
	private List<String> getPayWaysName() {
		List<Object[]> zffsInfos = sqlHelper.getZhiFuFangShi();
		List<String> zffsNames = new ArrayList<String>();
		for (Object[] zffs : zffsInfos) {
			zffsNames.add((String) zffs[0]);
		}
		return zffsNames;
	}

	private String getOrderStr() {
		logger.trace("enter");
		// The mapped column name is placed straight after "xfd."; for example the table-name label
		// gives " order by xfd.TaiMing asc".
		String ziDuanName = paiXuZiDuans.get(cbPaiXuZiDuan.getSelectedItem());
		if (rbtnSx.isSelected()) {
			return String.format(" order by xfd.%s asc", ziDuanName);
		} else {
			return String.format(" order by xfd.%s desc", ziDuanName);
		}
	}

	private String escapeSqlLiteral(String s) {
		// Doubles single quotes for use inside a '...' literal; null is passed through, and
		// String.format then writes the text "null".
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Builds the optional filter fragments, each starting with " and": related objects match
	 * exactly, text fields match as substrings with LIKE.
	 */
	private String getGuoLvStr() {
		String str = "";
		YongCanShiDuan canD = (YongCanShiDuan) paraCanDuan.getValue();
		if (canD != null) {
			str += String.format(" and xfd.CanDuan = '%s'",
						escapeSqlLiteral(canD.getYongCanShiDuanName()));
		}
		ZheKouFangShi dzfs = (ZheKouFangShi) paraDaZheFangShi.getValue();
		if (dzfs != null) {
			str += String.format(" and xfd.DaZheFangShi = '%s'",
						escapeSqlLiteral(dzfs.getName()));
		}
		ZuoTaiQuYu tq = (ZuoTaiQuYu) paraTaiQu.getValue();
		if (tq != null) {
			str += String.format(" and xfd.TaiQuMing = '%s'",
						escapeSqlLiteral(tq.getZuoTaiQuYuName()));
		}
		Map<JTextField, String> m = new HashMap<JTextField, String>();
		m.put(tfFanTai, "TaiMing");
		m.put(tfKaiTaiRen, "KaiTaiRen");
		m.put(tfShouYinYuan, "ShouYinRen");
		// HashMap order is not fixed, so the text fragments can come in any order, which does not
		// matter because they are all joined with AND.
		for (JTextField tf : m.keySet()) {
			String s = tf.getText();
			if (s == null) {
				s = "";
			}
			s = s.trim();
			if (s.equals("")) {
				continue;
			}
			// 转义单引号，避免输入内容破坏 SQL 语句
			s = s.replace("'", "''");
			String ziDuanName = m.get(tf);

			// Example: typing A'1 gives " and ( xfd.TaiMing like '%A''1%' or xfd.TaiHao like
			// '%A''1%' )"; %% in the format string produces a literal %.
			if ("TaiMing".equals(ziDuanName)) {
				// 台名与台号按模糊查询做或操作
				str += String
							.format(" and ( xfd.%s like '%%%s%%' or xfd.TaiHao like '%%%s%%' )",
										ziDuanName, s, s);
			} else {
				str += String
							.format(" and xfd.%s like '%%%s%%'", ziDuanName, s);
			}

		}
		// Each checked box adds one fixed condition: a discount above zero, zero ShiShouJinE, an
		// invoice amount above zero, MaiDanCiShu above zero, or ShiShouJinE different from
		// YingShouJinE.
		if (cbxYouDaZhe.isSelected()) {
			str += String.format(" and xfd.ZheKouE > 0");
		}
		if (cbxLingJieZhang.isSelected()) {
			str += String.format(" and xfd.ShiShouJinE = 0");
		}
		if (cbxHanFaPiao.isSelected()) {
			str += String.format(" and xfd.FaPiaoJinE > 0");
		}
		if (cbxDuoCiMaiDan.isSelected()) {
			str += String.format(" and xfd.MaiDanCiShu > 0");
		}
		if (cbxYSBuDengSS.isSelected()) {
			str += String.format(" and xfd.ShiShouJinE <> xfd.YingShouJinE");
		}
		return str;
	}

	/**
	 * Stays null until createInnerPara runs; the null checks elsewhere only matter before then.
	 */
	private List<String> payNames = null;
	private JRadioButton rbtnSx;
	private JRadioButton rbtnNx;
	private JLabel labSYY;
	private JLabel labKTR;
	private JLabel labFT;
	private JLabel labMDR;
	private JLabel labPXZD;

}
