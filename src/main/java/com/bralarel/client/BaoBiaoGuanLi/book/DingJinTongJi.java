/*
 * Lists the bookings in the chosen date range that carry a positive deposit, one row per booking
 * with salesman, member, times, status and deposit, on top of the DynamicReportBase frame. The
 * base class drives the overridden hooks. They set up and lay out the controls, declare the title,
 * columns and parameters, and getSqlForDataSource supplies the rows. There is no mode switch, so
 * the title, columns and query are fixed.
 */
package com.bralarel.client.BaoBiaoGuanLi.book;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DingJinTongJi extends DynamicReportBase
{
	
	/**
	 * 追加参数,修改布局
	 * 父类方法
	 */
	@Override
	protected void createInnerPara() {
		//★★★★★★★★★★★★★★★★★★ 调整页面布局,追加页面控件
		{

			//页面初始化数据
			cbShiJianDuan.setSelectedIndex(0);
			// Selecting index 0 just before index 2 makes this a real change of selection, so the
			// combo box fires its events even if index 2 was already selected.
			cbShiJianDuan.setSelectedIndex(2);

		}
	}

	/**
	 * 布局设置
	 * 父类方法
	 */
	@Override
	protected void layoutPara(JPanel panel) {

		
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(5, 5, 5, 5));
		
		//时间段---------------------------------------------
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		
		//开始时间-结束时间---------------------------
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());

		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());

		//弹簧行--弹簧配重
		pb.addHorizontalGlue();
		pb.addBlankLn();

		
		//----------- 第二行 
		//品牌连锁
		pb.add(labChainStore);
		pb.add(cbChainStore);
		
		//空白占位-----
		pb.addBlank();
		pb.addBlank();
		pb.addBlank();
		// The three blanks added before it push the refresh button further right on the second
		// row.
		pb.add(btnShaXin);

	
		//------------
		pb.doLayout(panel);

		
		// web 方便管理
		parasForWeb.clear();
		// The list was cleared just before, so calling layoutPara again does not register the
		// controls twice; each entry pairs a label with its control or wraps a single component.
		parasForWeb.add(new ParaForWeb(labShiJianDuan,cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(btnShaXin));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
	}


	/**
	 * 标题设置
	 * 父类方法
	 */
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		String title = getMessage("DingJinTongJi.title");
		
		titleInfo.add(new Object[]{title, 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
	}

	//==============================================================================================
	/**
	 * 初始化列信息
	 * 父类方法实现
	 */
	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) 
	{
		// -----------给父类用的列表
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// The offsets -10, -10, -10, +25, +25 and -20 sum to zero, so six columns take 6 × width
		// and the deposit column gets the remainder, keeping the total at A4_PAR_COL_WIDTH.
		int width = A4_PAR_COL_WIDTH / 7;

		colsTmp.add(new ColInfo("yddh", "", width-10, String.class, false));
		colsTmp.add(new ColInfo("ddr", "", width-10, String.class, false));
		colsTmp.add(new ColInfo("yudingren",getMessage("BookRecord.yudingren"), width-10, String.class, false));
		colsTmp.add(new ColInfo("djsj", "", width+25,String.class, false));
		colsTmp.add(new ColInfo("ydsj", "", width+25, String.class, false));
		colsTmp.add(new ColInfo("zhaungTai", "", width-20, String.class, false));
		colsTmp.add(new ColInfo("dinJin", "", A4_PAR_COL_WIDTH - width * 6, BigDecimal.class, false));

		//未指定显示名的列从资源中取
		for (ColInfo c : colsTmp) {
			// Only columns built with an empty display name get a BookTypeTongJi message;
			// yudingren keeps its BookRecord label.
			if (!c.dspName.equals(""))
				continue;
			c.dspName = getMessage(String.format("BookTypeTongJi.%s", c.name));
		}
    
		return colsTmp;	
	}

	/**
	 * 报表参数信息
	 * 父类方法实现
	 */
	@Override
	protected void initParaInfo() 
	{
		paraInfos.clear();
		// -----------给父类用的列表
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}


	/**
	 * 获得报表存储
	 * 父类方法实现
	 */
	@Override
	protected String getReportSaveName() 
	{
		String title = getMessage("DingJinTongJi.title");
		// Hyphens are stripped from the whole name, from the title and the formatted dates alike.
		String saveFileName = String.format("%s%s_%s", 
				title,
				sdfDate.format(paraKaiShiShiJian.getValue()),
				sdfDate.format(paraJieShuShiJian.getValue())).replace("-", "");
		return saveFileName;
	}


    /**
     * 获得数据sql
     * 父类方法实现
     */
	@Override
	protected String getSqlForDataSource() 
	{
		String sql = "";
		sql += "SELECT bookBill.XiaoFeiDanID\n";
		sql += "       ,bookBill.YeWuYuan ddr\n";
		sql += "       ,bookBill.MemberName ydr\n";
		sql += "       ,CONVERT(varchar(100), bookBill.BookTime, 20) djsj\n";
		sql += "       ,CONVERT(varchar(100), bookBill.KaiTaiShiJian, 20) ydsj\n";
		//已开单 作废 待开单
		sql += "       ,CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN '已开单' --已经开单\n";
		sql += "             WHEN bookBill.MaiDanZhuangTai = 'YDYYMD' THEN '作废' --人为取消\n";
		// Status branches apply in order: billed first, then the MaiDanZhuangTai code, then a
		// JieZhangShiJian at or before now; anything else is pending.
		sql += "             WHEN DATEDIFF(SECOND,bookBill.JieZhangShiJian,GETDATE()) >= 0 THEN '作废'--过期\n";
		sql += "             ELSE '待开单' END zhaungTai\n";
		sql += "       ,bookBill.JiuXiDingJin dinJin\n";
		sql += "FROM XiaoFeiDanOrder bookBill\n";
		sql += "LEFT JOIN XiaoFeiDanEx xfdBill ON xfdBill.OrderBillID = bookBill.XiaoFeiDanID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bookBill.KaiTaiShiJian) >= 0\n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		// Both tests compare calendar days, so a booking at any time on the start or end day is
		// included.
		sql += String.format("      AND DATEDIFF(DAY,bookBill.KaiTaiShiJian,'%s') >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		// A null deposit counts as 0, so it is left out along with zero deposits.
		sql += "      AND ISNULL(bookBill.JiuXiDingJin ,0) > 0\n";
		// The shop filter for the xfdBill alias is appended inside the WHERE clause, just before
		// ORDER BY.
		sql += sqlHelper.addShopFillterSql("xfdBill");
		
		sql += "ORDER BY bookBill.XiaoFeiDanID\n";
		
		return sql;
	}
	

}
