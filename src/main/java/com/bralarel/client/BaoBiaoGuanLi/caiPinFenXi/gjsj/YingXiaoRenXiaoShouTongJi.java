/*
 * Builds a report of bills that have a non-empty YeWuYuan, in one of two modes picked by
 * cbxTongJiFangShi. Index 0 gives a detail row per bill, and any other index gives one summary row
 * per YeWuYuan. getSqlForDataSource and initColInfo branch on the same index, so the query columns
 * and the column layout stay paired. The detail query also embeds a correlated subquery that
 * counts bills sharing the row's TaiMing. Only the detail query applies the two text filters.
 */
package com.bralarel.client.BaoBiaoGuanLi.caiPinFenXi.gjsj;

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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class YingXiaoRenXiaoShouTongJi extends DynamicReportBase {

	/**
	 * Text typed here becomes a contains-match on YeWuYuan, in the detail query only.
	 */
	private JTextField tfDdr;
	private JLabel labDdr;
	private JLabel labTaiHao;
	private JTextField tfTaiHao;
	/**
	 * The selected index picks the mode, so the order of addItem calls in createInnerPara decides
	 * which index means detail.
	 */
	private JComboBox cbxTongJiFangShi;
	private JLabel labTongJiFangShi;
	
	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	protected void createInnerPara() {
		labTongJiFangShi = new JLabel(getMessage("WaiMaiTongJi.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labTongJiFangShi, ParaForInputBase.fixSizeForLable);
		
		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.mx"));
		cbxTongJiFangShi.addItem(getMessage("WaiMaiTongJi.hz"));
		
		labDdr = new JLabel(getMessage("DaiDingRenTongJi.ddrc")); 
		labDdr.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labDdr, ParaForInputBase.fixSizeForLable);
		
		tfDdr = new JTextField();
		fixSize(cbxTongJiFangShi, ParaForInputBase.fixSizeForComponent);
		
		labTaiHao = new JLabel(getMessage("TaiQuYingYeShouRuMingXi.taiMing")+"：");
		labTaiHao.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labTaiHao, ParaForInputBase.fixSizeForLable);
		
		tfTaiHao = new JTextField();
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.addLn(paraJieShuShiJian.getComponent());
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		pb.add(labDdr);
		pb.add(tfDdr);
		pb.add(labTaiHao);
		pb.add(tfTaiHao);
		pb.addBlank();
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);

		// The list is cleared first so that running layout again does not add the same entries
		// twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labTongJiFangShi, cbxTongJiFangShi));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected String getSqlForDataSource() {
		// Any index other than 0 falls through to the summary query.
		if(cbxTongJiFangShi.getSelectedIndex() == 0)
			return this.getSqlForDataSourceMX();
		else
			return this.getSqlForDataSourceHZ();
	}

	// Subquery counting the bills opened on the same table
	private String getKaiTaiShu()
	{
		// Only valid when embedded in a query that aliases the outer XiaoFeiDanEx as xfd, because
		// the last condition refers to xfd.TaiMing.
		String sql = "SELECT Count(1)\n";
		sql += "FROM XiaoFeiDanEx xfdkt\n";
		// The shared bill filter is written against alias xfd, so each "xfd." is rewritten to the
		// inner alias to apply the same filter to the counted bills.
		sql += sqlHelper.getCommBillFilterSql(true).toString().replace("xfd.", "xfdkt.");
		sql += "      AND ISNULL(YeWuYuan, '') <> ''\n";
		// The count ignores tfDdr and tfTaiHao, so it covers every filtered bill with that table
		// name, not only those shown.
		sql += "      AND xfdkt.TaiMing = xfd.TaiMing\n";
		return sql;
	}
	
	protected String getSqlForDataSourceMX() {
		String sql = "";
		sql += "SELECT YeWuYuan\n";
		sql += "       ,TaiMing\n";	
		sql += String.format("       ,(%s) AS KTS\n",getKaiTaiShu());	
		sql += "       ,XiaoFeiDanID\n";	
		// Style 20 renders the time as yyyy-mm-dd hh:mi:ss text.
		sql += "       ,CONVERT(varchar(100), KaiTaiShiJian, 20) ktsj\n";
		sql += "       ,KaiTaiRen\n";
		sql += "       ,ShouYinRen\n";
		sql += "       ,ShiShouJinE\n";
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += sqlHelper.getCommBillFilterSql(true);
		sql += "      AND ISNULL(YeWuYuan, '') <> ''\n";
		if (!isNull(tfDdr.getText()))
			sql += String.format("      AND YeWuYuan LIKE '%%%s%%'\n", tfDdr.getText().replace("'", "''"));
		if (!isNull(tfTaiHao.getText()))
			sql += String.format("      AND TaiMing LIKE '%%%s%%'\n", tfTaiHao.getText().replace("'", "''"));
		sql += "ORDER BY YeWuYuan ASC, XiaoFeiDanID ASC \n";
		return sql;
	}
	
	protected String getSqlForDataSourceHZ() {
		String sql = "";
		sql += "SELECT YeWuYuan\n";
		// Counts bills per YeWuYuan under the shared filter. The text filters are not applied in
		// this mode.
		sql += "       ,COUNT(1) KTS\n";	
		sql += "       ,SUM(ShiShouJinE) ssje\n";	
		sql += "FROM XiaoFeiDanEx xfd\n";
		sql += sqlHelper.getCommBillFilterSql(true);
		sql += "      AND ISNULL(YeWuYuan, '') <> ''\n";
		sql += "GROUP BY YeWuYuan\n";
		return sql;
	}

	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		titleInfo.add(new Object[] { getMessage("DaiDingRenTongJi.title"), 14 });
		// The subtitle refers to the tongJiRiQi parameter that initParaInfo registers.
		titleInfo.add(new Object[] {"$P{tongJiRiQi}", 9});
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		if(cbxTongJiFangShi.getSelectedIndex() == 0)
			return this.initColInfoMX(modInnerPara);
		else
			return this.initColInfoHuZong(modInnerPara);
	}
	
	protected List<ColInfo> initColInfoMX(Boolean modInnerPara) {
		// Seven columns come to 7 * comWidth in total, since the +20 and -20 pairs cancel. The
		// last column takes the rest, so integer division loses no width: 555 gives comWidth 69
		// and a last column of 555 - 483 = 72.
		int comWidth = A4_PAR_COL_WIDTH / 8;
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("DaiDingRenTongJi.ddr", "", comWidth,String.class, true));
		colsTmp.add(new ColInfo("ZhangDanMingXi.tm", "", comWidth,String.class, true));
		colsTmp.add(new ColInfo("FangTaiTongJi.kts", "", comWidth,String.class, true));
		colsTmp.add(new ColInfo("WaiMaiTongJi.danhao", "", comWidth + 20,String.class));
		colsTmp.add(new ColInfo("DaiDingRenTongJi.ktsj", "", comWidth + 20,String.class));
		colsTmp.add(new ColInfo("DaiDingRenTongJi.ktr", "", comWidth - 20,String.class));
		colsTmp.add(new ColInfo("DaiDingRenTongJi.syy", "", comWidth - 20,String.class));
		colsTmp.add(new ColInfo("DaiDingRenTongJi.xfje", "", A4_PAR_COL_WIDTH - comWidth * 7,BigDecimal.class));
		for (ColInfo c : colsTmp)
			c.dspName = getMessage(c.name);
		return colsTmp;
	}

	protected List<ColInfo> initColInfoHuZong(Boolean modInnerPara) {
		// The three equal widths can add up to as much as 2 less than A4_PAR_COL_WIDTH, because of
		// integer division.
		int comWidth = A4_PAR_COL_WIDTH / 3;
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		colsTmp.add(new ColInfo("DaiDingRenTongJi.ddr", "", comWidth,String.class));
		colsTmp.add(new ColInfo("FangTaiTongJi.kts", "", comWidth,String.class));
		colsTmp.add(new ColInfo("XianjinJuanTongJi.xiaoji", "", comWidth,BigDecimal.class));
		for (ColInfo c : colsTmp)
			c.dspName = getMessage(c.name);
		return colsTmp;
	}	
	
	@Override
	protected void initParaInfo() {
		paraInfos.clear();
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected String getReportSaveName() {
		String saveFileName = String.format("%s_%s_%s", getMessage(
				"DaiDingRenTongJi.title"), sdfDate.format(paraKaiShiShiJian
				.getValue()), sdfDate.format(paraJieShuShiJian.getValue()));
		// Every "-" is removed, whether it comes from the title text or from the formatted dates.
		saveFileName = saveFileName.replace("-", "");
		return saveFileName;

	}
}
