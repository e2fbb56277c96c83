/*
 * Builds a booking-type statistics report on top of DynamicReportBase in one of two modes picked
 * in a combo box: a summary with one row per booking type, or a detail listing with one row per
 * booking. The combo box's selected index is read again by the title, column, SQL and save-name
 * methods, so they all follow the same mode. Both queries filter bookings by an inclusive day
 * range taken from the start and end parameters and append the shop filter from sqlHelper.
 */
package com.bralarel.client.BaoBiaoGuanLi.book;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BookTypeTongJi extends DynamicReportBase {

	private JLabel labTongJiFangShi;
	/**
	 * Index 0 selects the summary mode and index 1 the detail mode.
	 */
	private JComboBox cbxTongJiFangShi;
	
	@Override
	protected void createInnerPara() {
		labTongJiFangShi=new JLabel(getMessage("BookTypeTongJi.tjfs"));
		labTongJiFangShi.setHorizontalAlignment(JLabel.RIGHT);
		cbxTongJiFangShi = new JComboBox();
		cbxTongJiFangShi.addItem(getMessage("BookTypeTongJi.HuiZong"));
		cbxTongJiFangShi.addItem(getMessage("BookTypeTongJi.MingXi"));
		
		// Leaves the third time-range entry selected.
		cbShiJianDuan.setSelectedIndex(0);
		cbShiJianDuan.setSelectedIndex(2);
	}

	@Override
	protected void layoutPara(JPanel panel) {
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		//节点1
		pb.add(labShiJianDuan); pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel()); pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel()); pb.add(paraJieShuShiJian.getComponent());
		// The first row holds the time range; the second holds the shop, the mode and the refresh
		// button.
		pb.addHorizontalGlue();
		//节点2
		pb.addBlankLn();
		pb.add(labChainStore); pb.add(cbChainStore);
		pb.add(labTongJiFangShi); pb.add(cbxTongJiFangShi);
		pb.addBlank();
		pb.add(btnShaXin); 

		pb.doLayout(panel);
	}

	@Override
	protected void initTitleInfo() {
		// Cleared first because the title depends on the mode and is rebuilt on each run.
		titleInfo.clear();
		String title = getMessage("BookTypeTongJi.HuiZongtitle");
		if (cbxTongJiFangShi.getSelectedIndex() == 1) {
			title = getMessage("BookTypeTongJi.MingXititle");
		}
		titleInfo.add(new Object[] { title, 14 });
		// Refers to the tongJiRiQi parameter declared in initParaInfo; each entry pairs its text
		// with a number, 14 for the title and 9 for this row.
		titleInfo.add(new Object[] { "$P{tongJiRiQi}", 9 });
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		// Any index other than 0 falls through to the detail columns.
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return initColInfoHuiZong(modInnerPara);
		} else {
			return initColInfoMingXi(modInnerPara);
		}
	}

	protected List<ColInfo> initColInfoHuiZong(Boolean modInnerPara){
		//colsTmp 2 report
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// Five columns get a sixth of the width and the last takes the remainder, so the row fills
		// A4_PAR_COL_WIDTH exactly; with 535, width is 89 and the last column is 535 - 445 = 90.
		int width = A4_PAR_COL_WIDTH / 6;
		colsTmp.add(new ColInfo("ydlx", "", width, String.class, false));
		colsTmp.add(new ColInfo("ydcs", "", width, Integer.class, false));
		colsTmp.add(new ColInfo("zfs", "", width, Integer.class, false));
		colsTmp.add(new ColInfo("ykds", "", width, Integer.class, false));
		colsTmp.add(new ColInfo("dkds", "", width, Integer.class, false));
		colsTmp.add(new ColInfo("ykdje", "", A4_PAR_COL_WIDTH - width * 5, BigDecimal.class, false));
		
		for (ColInfo c : colsTmp) {
			// Display names come from keys such as BookTypeTongJi.ydcs.
			c.dspName = getMessage(String.format("BookTypeTongJi.%s", c.name));
		}
		return colsTmp;
	}
	
	protected List<ColInfo> initColInfoMingXi(Boolean modInnerPara){
		//colsTmp 2 report
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// The offsets -10, -10, -10, +25, +25, -20 and 0 sum to zero, so the first seven columns
		// total 7 * width; with 535, width is 66 and kaiDanJinE gets 535 - 462 = 73.
		int width = A4_PAR_COL_WIDTH / 8;
		colsTmp.add(new ColInfo("yddh", "", width - 10, String.class, false));
		colsTmp.add(new ColInfo("ydlx", "", width - 10, String.class, false));
		colsTmp.add(new ColInfo("ddr", "", width - 10, String.class, false));
		colsTmp.add(new ColInfo("djsj", "", width + 25, String.class, false));
		
		colsTmp.add(new ColInfo("ydsj", "", width + 25, String.class, false));
		colsTmp.add(new ColInfo("zhaungTai", "", width - 20, String.class, false));
		colsTmp.add(new ColInfo("dinJin", "", width, BigDecimal.class, false));
		//合计字段为行宽剩下部分，防止行宽未填满
		colsTmp.add(new ColInfo("kaiDanJinE", "", A4_PAR_COL_WIDTH - width * 7, BigDecimal.class, false));
		
		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("BookTypeTongJi.%s", c.name));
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
		String title = getMessage("BookTypeTongJi.HuiZongtitle");
		if (cbxTongJiFangShi.getSelectedIndex() == 1) {
			title = getMessage("BookTypeTongJi.MingXititle");
		}
		// Title, start date, an underscore and end date, with every hyphen removed from the
		// result.
		String saveFileName = String.format("%s%s_%s", 
				title,
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue()))
				.replace("-", "");
		
		return saveFileName;
	}

	@Override
	protected String getSqlForDataSource() {
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return getSqlForDataSourceHuiZong();
		} else {
			return getSqlForDataSourceMingXi();
		}
	}
	
	protected String getSqlForDataSourceMingXi(){
		String sql = "";
		sql += "SELECT bookBill.XiaoFeiDanID\n";
		// An empty booking type is reported as '未定义'.
		sql += "       ,CASE WHEN bookBill.BookType = '' THEN '未定义'\n";
		sql += "            ELSE bookBill.BookType END ydlx       \n";
		sql += "       ,bookBill.YeWuYuan ddr\n";
		sql += "       ,CONVERT(varchar(100), bookBill.BookTime, 20) djsj\n";
		sql += "       ,CONVERT(varchar(100), bookBill.KaiTaiShiJian, 20) ydsj\n";
		// Checked in order: a linked XiaoFeiDanEx row means opened, then a manual cancel or a
		// JieZhangShiJian at or before now means void, else pending.
		sql += "       ,CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN '已开单' --已经开单\n";
		sql += "             WHEN bookBill.MaiDanZhuangTai = 'YDYYMD' THEN '作废' --人为取消\n";
		sql += "             WHEN DATEDIFF(SECOND,bookBill.JieZhangShiJian,GETDATE()) >= 0 THEN '作废'--过期\n";
		sql += "             ELSE '待开单' END zhaungTai\n";
		sql += "       ,bookBill.JiuXiDingJin dinJin\n";
		// A null deposit counts as 0 so the sum is not null.
		sql += "       ,CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN xfdBill.ShiShouJinE + ISNULL(xfdBill.JiuXiDingJin,0)\n";
		sql += "             ELSE 0.0 END kaiDanJinE     \n";
		sql += "FROM XiaoFeiDanOrder bookBill\n";
		// The left join keeps bookings that have no opened bill yet.
		sql += "LEFT JOIN XiaoFeiDanEx xfdBill ON xfdBill.OrderBillID = bookBill.XiaoFeiDanID\n";
		// Both bounds compare whole days on KaiTaiShiJian, so bookings on the start and end days
		// are included.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bookBill.KaiTaiShiJian) >= 0\n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,bookBill.KaiTaiShiJian,'%s') >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		// Appended after the WHERE conditions and before ORDER BY.
		sql += sqlHelper.addShopFillterSql("xfdBill");
		sql += "ORDER BY bookBill.XiaoFeiDanID\n";
		
		return sql;
	}
	
	protected String getSqlForDataSourceHuiZong(){
		String sql = "";
		sql += "SELECT CASE WHEN bookBill.BookType = '' THEN '未定义'\n";
		sql += "            ELSE bookBill.BookType END ydlx            \n";
		// The void, opened and pending sums use the same precedence as the detail status, so each
		// booking adds 1 to exactly one of zfs, ykds and dkds, and together they equal ydcs.
		sql += "       ,COUNT(1) ydcs\n";
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN 0 --已经开单\n";
		sql += "                 WHEN bookBill.MaiDanZhuangTai = 'YDYYMD' THEN 1 --人为取消\n";
		sql += "                 WHEN DATEDIFF(SECOND,bookBill.JieZhangShiJian,GETDATE()) >= 0 THEN 1--过期\n";
		sql += "                 ELSE 0 END) zfs\n";
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN 1 ELSE 0 END) ykds\n";
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN 0 --已经开单\n";
		sql += "                 WHEN bookBill.MaiDanZhuangTai = 'YDYYMD' THEN 0 --人为取消\n";
		sql += "                 WHEN DATEDIFF(SECOND,bookBill.JieZhangShiJian,GETDATE()) >= 0 THEN 0--过期\n";
		sql += "                 ELSE 1 END) dkds\n";
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN xfdBill.ShiShouJinE + ISNULL(xfdBill.JiuXiDingJin,0) \n";
		sql += "                 ELSE 0.0 END) ykdje\n";
		sql += "FROM XiaoFeiDanOrder bookBill\n";
		sql += "LEFT JOIN XiaoFeiDanEx xfdBill ON xfdBill.OrderBillID = bookBill.XiaoFeiDanID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bookBill.KaiTaiShiJian) >= 0\n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,bookBill.KaiTaiShiJian,'%s') >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfdBill");
		// Groups on the raw BookType, while the selected label maps an empty type to '未定义'.
		sql += "GROUP BY bookBill.BookType\n";
		// Booking types with the most bookings come first.
		sql += "ORDER BY ydcs DESC\n";
		return sql;
	}
}
