/*
 * Builds a booking report per salesman in a summary mode or a detail mode, chosen in the
 * cbxTongJiFangShi combo box, on top of the DynamicReportBase report frame. The base class drives
 * the overridden hooks. They create and lay out the controls, declare the title, columns and
 * parameters, and supply the SQL. Every mode-dependent hook tests the same combo index, so index 0
 * pairs the summary columns with the grouped query and other indexes pair the detail columns with
 * the per-booking query. The salesman combo box is filled in the background on refresh. When its
 * selection is not null, it narrows both queries to that salesman.
 */
package com.bralarel.client.BaoBiaoGuanLi.book;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

@SuppressWarnings("serial")
public class BookYeWuYuanTongJi extends DynamicReportBase
{
	private JLabel labTongJiFangShi;
	private JComboBox cbxTongJiFangShi; 

	private JLabel labYeWuYuan;
	private JComboBox cbYeWuYuan;

	//刷新时同时更新业务员下拉
	@Override
	public void reflash() {
		// The base refresh runs first, and then the salesman list is reloaded in the background.
		// Until the worker finishes, the combo box still holds the previous names.
		super.reflash();
		refreshYeWuYuan();
	}
	
	/**
	 * 追加参数,修改布局
	 * 父类方法
	 */
	@Override
	protected void createInnerPara() {
		//★★★★★★★★★★★★★★★★★★ 调整页面布局,追加页面控件
		{

			labTongJiFangShi = new JLabel(getMessage("BookTypeTongJi.tjfs"));
			labTongJiFangShi.setHorizontalAlignment(SwingConstants.RIGHT);
			// Holds two items: index 0 is summary and index 1 is detail, which are the values the
			// mode checks below test.
			cbxTongJiFangShi = new JComboBox();
			cbxTongJiFangShi.addItem(getMessage("BookTypeTongJi.HuiZong"));
			cbxTongJiFangShi.addItem(getMessage("BookTypeTongJi.MingXi"));

			//页面初始化数据
			cbShiJianDuan.setSelectedIndex(0);
			// Selecting index 0 just before index 2 makes this a real change of selection, so the
			// combo box fires its selection events even if index 2 was already selected.
			cbShiJianDuan.setSelectedIndex(2);

			labYeWuYuan = new JLabel(getMessage("BookYeWuYuanTongJi.ddr") + "：");
			labYeWuYuan.setHorizontalAlignment(SwingConstants.RIGHT);
			// Left empty here; refreshYeWuYuan fills it later, with a leading null entry meaning
			// no salesman filter.
			cbYeWuYuan        = new JComboBox();
		}
	}

	/**
	 * 布局设置
	 * 父类方法
	 */
	@Override
	protected void layoutPara(JPanel panel) {

		
		
		// Controls are added left to right; after addBlankLn comes the second row with chain
		// store, salesman, mode and the refresh button.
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

		pb.addBlank();

		//弹簧行--弹簧配重
		pb.addHorizontalGlue();
		pb.addBlankLn();

		
		//----------- 第二行 
		//品牌连锁
		pb.add(labChainStore);
		pb.add(cbChainStore);
		//业务员
		pb.add(labYeWuYuan);
		pb.add(cbYeWuYuan);
		
		//统计方式
		pb.add(labTongJiFangShi);
		pb.add(cbxTongJiFangShi);
		
		//刷新按钮
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
	
		//------------
		pb.doLayout(panel);

	}


	/**
	 * 标题设置
	 * 父类方法
	 */
	@Override
	protected void initTitleInfo() {
		titleInfo.clear();
		String title = getMessage("BookYeWuYuanTongJi.HuiZongtitle");
		// Any index other than 1 falls back to the summary title.
		if (cbxTongJiFangShi.getSelectedIndex() == 1) {
			title = getMessage("BookYeWuYuanTongJi.MingXititle");
		}
		
		titleInfo.add(new Object[]{title, 14});
		// Placeholder filled from the tongJiRiQi parameter declared in initParaInfo.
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
		
		//------------给父类用的列表
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			// Index 0 gives summary columns, and any other index, including -1 with nothing
			// selected, gives detail columns. This matches the branch in getSqlForDataSource, so
			// the columns and the query rows come from the same mode.
			return initColInfoHuiZong(modInnerPara);
		}
		
		return initColInfoMingXi(modInnerPara);
	}
	
    /**
     * 初始化列信息-汇总
     * @param modInnerPara
     * @return
     */
	protected List<ColInfo> initColInfoHuiZong(Boolean modInnerPara) 
	{
		// -----------给父类用的列表
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Five columns get one sixth each and the last takes the rest, so the widths add up
		// exactly to A4_PAR_COL_WIDTH; a total of 500 gives 83 × 5 = 415 and a last column of 85.
		int width = A4_PAR_COL_WIDTH / 6;

		colsTmp.add(new ColInfo("ddr", "", width, String.class, false));
		colsTmp.add(new ColInfo("ydcs",  "", width, Integer.class, false));
		colsTmp.add(new ColInfo("ykds", "", width, Integer.class, false));
		colsTmp.add(new ColInfo("zfs", "", width, Integer.class, false));
		colsTmp.add(new ColInfo("dkds", "", width,Integer.class, false));
		colsTmp.add(new ColInfo("ykdje", "", A4_PAR_COL_WIDTH - width * 5, BigDecimal.class, false));

		for (ColInfo c : colsTmp) {
			// Each header comes from a message key built from the column name, for example
			// BookYeWuYuanTongJi.ydcs.
			c.dspName = getMessage(String.format("BookYeWuYuanTongJi.%s", c.name));
		}
    
		return colsTmp;	
	}
	
    /**
     * 初始化列信息-明细
     * @param modInnerPara
     * @return
     */
	protected List<ColInfo> initColInfoMingXi(Boolean modInnerPara) 
	{
		// -----------给父类用的列表
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// The offsets -10, -10, -10, +25, +25, -20 and 0 cancel out, so the first seven columns
		// still take 7 × width and the last column gets the remainder, keeping the total at
		// A4_PAR_COL_WIDTH.
		int width = A4_PAR_COL_WIDTH / 8;

		colsTmp.add(new ColInfo("yddh", "", width-10, String.class, false));
		colsTmp.add(new ColInfo("ydlx",  "", width-10, String.class, false));
		colsTmp.add(new ColInfo("ddr", "", width-10, String.class, false));
		colsTmp.add(new ColInfo("djsj", "", width+25,String.class, false));
		colsTmp.add(new ColInfo("ydsj", "", width+25, String.class, false));
		colsTmp.add(new ColInfo("zhaungTai", "", width-20, String.class, false));
		colsTmp.add(new ColInfo("dinJin", "", width, BigDecimal.class, false));
		colsTmp.add(new ColInfo("kaiDanJinE", "", A4_PAR_COL_WIDTH - width * 7, BigDecimal.class, false));

		for (ColInfo c : colsTmp) {
			c.dspName = getMessage(String.format("BookYeWuYuanTongJi.%s", c.name));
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
		// Cleared first so that repeated calls do not pile up entries; tongJiRiQi is the parameter
		// the second title row refers to.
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
		// Uses the same mode test as initTitleInfo, so the file name starts with the report's
		// title; hyphens are then removed from the whole name.
		String title = getMessage("BookYeWuYuanTongJi.HuiZongtitle");
		if (cbxTongJiFangShi.getSelectedIndex() == 1) {
			title = getMessage("BookYeWuYuanTongJi.MingXititle");
		}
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
		if (cbxTongJiFangShi.getSelectedIndex() == 0) {
			return getSqlForDataSourceHuiZong();
		}
		
		return getSqlForDataSourceMingXi();
	}

    /**
     * 获得数据sql-明细
     */
	protected String getSqlForDataSourceMingXi() {
		String sql = "";
		sql += "SELECT bookBill.XiaoFeiDanID\n";
		sql += "       ,CASE WHEN bookBill.BookType = '' THEN '未定义'\n";
		sql += "            ELSE bookBill.BookType END ydlx       \n";
		sql += "       ,bookBill.YeWuYuan ddr\n";
		sql += "       ,CONVERT(varchar(100), bookBill.BookTime, 20) djsj\n";
		sql += "       ,CONVERT(varchar(100), bookBill.KaiTaiShiJian, 20) ydsj\n";
		//已开单 作废 待开单
		sql += "       ,CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN '已开单' --已经开单\n";
		// The CASE branches are tested in order. A linked XiaoFeiDanEx row wins over the
		// MaiDanZhuangTai code, which wins over expiry, where a JieZhangShiJian at or before now
		// marks the booking void. Anything else is still pending.
		sql += "             WHEN bookBill.MaiDanZhuangTai = 'YDYYMD' THEN '作废' --人为取消\n";
		sql += "             WHEN DATEDIFF(SECOND,bookBill.JieZhangShiJian,GETDATE()) >= 0 THEN '作废'--过期\n";
		sql += "             ELSE '待开单' END zhaungTai\n";
		sql += "       ,bookBill.JiuXiDingJin dinJin\n";
		// A null deposit on the bill is added as 0; bookings without a bill report 0.0.
		sql += "       ,CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN xfdBill.ShiShouJinE + ISNULL(xfdBill.JiuXiDingJin,0)\n";
		sql += "             ELSE 0.0 END kaiDanJinE     \n";
		sql += "FROM XiaoFeiDanOrder bookBill\n";
		// The LEFT JOIN keeps bookings that have no bill, which lets their status fall through to
		// void or pending.
		sql += "LEFT JOIN XiaoFeiDanEx xfdBill ON xfdBill.OrderBillID = bookBill.XiaoFeiDanID\n";
		// Both DATEDIFF(DAY, …) tests compare calendar days, so the range includes both end days
		// and a booking late on the end day still matches.
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bookBill.KaiTaiShiJian) >= 0\n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,bookBill.KaiTaiShiJian,'%s') >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		// Whatever sqlHelper returns for the xfdBill alias becomes part of the WHERE clause,
		// before the salesman condition.
		sql += sqlHelper.addShopFillterSql("xfdBill");

		String selYeWuYuan = (String) cbYeWuYuan.getSelectedItem();
		// The null first entry of the combo box skips this filter; single quotes are doubled so
		// that a name containing one stays inside the string literal.
		if (!isNull(selYeWuYuan)) {
			sql += String.format("\t\tAND bookBill.YeWuYuan = '%s'\n", selYeWuYuan.replace("'", "''"));
		}
		
		sql += "ORDER BY bookBill.XiaoFeiDanID\n";
	
		return sql;
	}
	
    /**
     * 汇总sql
     * @return
     */
	protected String getSqlForDataSourceHuiZong() 
	{
		String sql = "";
		sql += "SELECT bookBill.YeWuYuan\n";
		sql += "       ,COUNT(1) ydcs\n";
		
        //已开单 作废 待开单
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN 1 ELSE 0 END) ykds\n";
		// zfs and dkds repeat the detail query's status order as 0/1 flags, so for every salesman
		// ykds + zfs + dkds equals ydcs.
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN 0 --已经开单\n";
		sql += "                 WHEN bookBill.MaiDanZhuangTai = 'YDYYMD' THEN 1 --人为取消\n";
		sql += "                 WHEN DATEDIFF(SECOND,bookBill.JieZhangShiJian,GETDATE()) >= 0 THEN 1--过期\n";
		sql += "                 ELSE 0 END) zfs\n";
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN 0 --已经开单\n";
		sql += "                 WHEN bookBill.MaiDanZhuangTai = 'YDYYMD' THEN 0 --人为取消\n";
		sql += "                 WHEN DATEDIFF(SECOND,bookBill.JieZhangShiJian,GETDATE()) >= 0 THEN 0--过期\n";
		sql += "                 ELSE 1 END) dkds\n";
		
		//已开单金额
		sql += "       ,SUM(CASE WHEN xfdBill.XiaoFeiDanID IS NOT NULL THEN xfdBill.ShiShouJinE + ISNULL(xfdBill.JiuXiDingJin,0) \n";
		sql += "                 ELSE 0.0 END) ykdje\n";
		
		sql += "FROM XiaoFeiDanOrder bookBill\n";
		sql += "LEFT JOIN XiaoFeiDanEx xfdBill ON xfdBill.OrderBillID = bookBill.XiaoFeiDanID\n";
		sql += String.format("WHERE DATEDIFF(DAY,'%s',bookBill.KaiTaiShiJian) >= 0\n",
				sdfDate.format(paraKaiShiShiJian.getValue()));
		sql += String.format("      AND DATEDIFF(DAY,bookBill.KaiTaiShiJian,'%s') >= 0\n",
				sdfDate.format(paraJieShuShiJian.getValue()));
		sql += sqlHelper.addShopFillterSql("xfdBill");
	
		String selYeWuYuan = (String) cbYeWuYuan.getSelectedItem();
		if (!isNull(selYeWuYuan)) {
			sql += String.format("\t\tAND bookBill.YeWuYuan = '%s'\n", selYeWuYuan.replace("'", "''"));
		}
		sql += "GROUP BY bookBill.YeWuYuan\n";
		// Salesmen with the most bookings in the range come first.
		sql += "ORDER BY ydcs DESC\n";

		return sql;
	}
	
	/**
	 * 刷新业务员下拉列表
	 */
	private void refreshYeWuYuan()
	{
		
		// The query runs in doInBackground off the event thread, and done() rebuilds the combo box
		// on the event thread.
		new SwingWorker<Void, Void>()
		{
			
			// Starts empty so that done() can still run, leaving only the null entry, if the query
			// throws.
			List<String> yeWuYuans = new ArrayList<String>();
			
			@Override
			protected Void doInBackground() throws Exception {
				String sql="";
				
				// Grouping returns each distinct YeWuYuan once, taken from all bookings rather
				// than the chosen date range.
				sql += "SELECT YeWuYuan\n";
				sql += "FROM XiaoFeiDanOrder\n";
				
				//------------------------------------
				sql += "GROUP BY YeWuYuan\n";
				
				yeWuYuans = executeSqlRetList(sql);
				return null;
			}
			
			@Override
			protected void done() 
			{
				//先移除
				cbYeWuYuan.removeAllItems();
				//再添加            
				cbYeWuYuan.addItem(null);
				// After removeAllItems, the null added first becomes the selection, so any earlier
				// salesman choice resets to no filter.
				for(String v : yeWuYuans)
				{
					cbYeWuYuan.addItem(v);
				}
			}
			
		}.execute();
	}


}
