/*
 * Builds a per-day customer-flow report for the date range chosen in the toolbar, one column per
 * calendar day. Before the data is fetched, initTitleInfo fills colName2Day with one entry per day
 * and loads the hour slots into times. Column setup, every SQL builder and the row assemblers then
 * iterate colName2Day in the same order, so the query columns line up with the indexes used to
 * read them back. getDataSourceInMem runs three queries: meal-period totals, hour-slot head counts
 * with daily totals, and table openings per meal period and table type. It turns their results
 * into label-first rows of an in-memory data source.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.CommonFunc;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * 包括当日时段统计，客流，客人价
 */
public class DayCustomerFlow extends DynamicReportBase {

	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	protected void layoutPara(JPanel panel) {
		// A new button and action are created on every layout call; its dialog edits the report's
		// period settings.
		setPriBtn = new JButton(new setPrioAction());
		fixSize(setPriBtn, ParaForInputBase.fixSizeForComponent);
		
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		pb.add(labChainStore);
		pb.add(cbChainStore);
		pb.add(labShiJianDuan);
		pb.add(cbShiJianDuan);
		pb.add(paraKaiShiShiJian.getLabel());
		pb.add(paraKaiShiShiJian.getComponent());
		pb.add(paraJieShuShiJian.getLabel());
		pb.add(paraJieShuShiJian.getComponent());
		pb.add(setPriBtn);
		pb.add(btnShaXin);
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		
		//set default value
		cbShiJianDuan.setSelectedIndex(1);
		
		// Cleared first so that laying out the panel again does not register the same parameters
		// twice.
		parasForWeb.clear();
		parasForWeb.add(new ParaForWeb(labShiJianDuan, cbShiJianDuan));
		parasForWeb.add(new ParaForWeb(paraKaiShiShiJian));
		parasForWeb.add(new ParaForWeb(paraJieShuShiJian));
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		parasForWeb.add(new ParaForWeb(btnShaXin));
	}

	@Override
	protected void initParaInfo() {
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);	//公司名称
		if (companyName == null) {
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		}
		
		// Each entry pairs a title text with a number; the second text is a JasperReports
		// parameter expression, filled from the tongJiRiQi parameter declared in initTitleInfo.
		titleInfo.clear();
		titleInfo.add(new Object[]{getReportSaveName(), 14});
		titleInfo.add(new Object[]{"$P{tongJiRiQi}",  9});
	}
	
	/**
	 * initColName2Day
	 * initTimes
	 */
	@Override
	protected void initTitleInfo() {
		// initColInfo and all SQL builders read colName2Day, so it has to be rebuilt from the
		// current dates before anything else.
		initColName2Day();	//必须最先执行
		
		// Each String[] holds a slot name at [0], a start hour at [1] and an end hour at [2], as
		// the SQL builders and addShiDuan read them.
		times = readShiDuan();
		
		paraInfos.clear();
		paraInfos.add(new ParaInfo("title", String.class));
		paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
	}

	@Override
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();

		// Every day column is 50 wide; the label column takes whatever portrait or landscape width
		// is left. For 5 days, width is 250 and minWidth 330, and if 330 fits the portrait width
		// the first column grows to that width minus 250. If neither page width fits, the label
		// column stays at 80.
		int width = 50 * colName2Day.keySet().size();
		int minWidth = width + 80;
		int firstColWidth = 80;
		if (minWidth <= A4_PAR_COL_WIDTH) {
			firstColWidth = A4_PAR_COL_WIDTH - width;
		} else if (minWidth <= A4_LAN_COL_WIDTH) {
			firstColWidth = A4_LAN_COL_WIDTH - width;
		}
		
		//add first column
		colsTmp.add(new ColInfo("yueFen", "", firstColWidth, String.class)); 
		//add all col info
		for (String key : colName2Day.keySet()) {
			colsTmp.add(new ColInfo(key, key, 50, String.class));
		}
		
		return colsTmp;
	}

	@Override
	protected void setReportSummary(JasperDesign jasperDesign,
			List<ColInfo> cols, String strSummaryCol) {
		// 暂不需要
	}
	
	@Override
	protected void reflashReport() {
		// An invalid range has already been reported to the user here, so the refresh is simply
		// skipped.
		if (!validShiDuan()) {
			return;
		}
		
		super.reflashReport();
	}
	
	/**
	 * 报表名称、平台名
	 * @return
	 */
	@Override
	protected String getReportSaveName() {
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);	//公司名称
		if (companyName == null) {
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		}
		// The message gets four arguments: company name, start date, end date, and the company
		// name again. The company name falls back to the COMPANY entry of the config file when the
		// in-memory setting is null.
		return getMessage("DayCustomerFlow.title", new String[]{companyName, sdfDate.format(paraKaiShiShiJian.getValue()), sdfDate.format(paraJieShuShiJian.getValue()), companyName});
	}
	/**
	 * 获取内存数据集
	 * @return
	 */
	@Override
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		// Each getter picks between the head-office variant and the ordinary query; a query that
		// returns no rows adds no rows to the report.
		List<Object[]> cdData = executeSqlRetList(getCdDataSql()); //餐段数据
		List<Object[]> sdData = executeSqlRetList(getSdDataSql()); //时段数据
		List<Object[]> cdFTData = executeSqlRetList(getFtDataSql()); //餐段开台数据

		//读所有要显示的数据，内存计算
		List<Object[]> data = new Vector<Object[]>();
		if (!cdData.isEmpty()) {
			addCanDuan(data, cdData);
		}
		
		if (!sdData.isEmpty()) {
			addShiDuan(data, sdData);
		}
		
		if (!cdFTData.isEmpty()) {
			addCdFT(data, cdFTData);
		}
		
		// Row order in the report is meal-period blocks, then hour-slot rows with daily totals,
		// then table-opening rows.
		return new HibernateQueryResultDataSource(data, getFieldNames());
	}
	
	/**
	 * 校验开始日期必须早于结束日期
	 * @return
	 */
	private boolean validShiDuan() {
		Date beginDate = (Date) paraKaiShiShiJian.getValue();  //开始时间
		Date endDate = (Date) paraJieShuShiJian.getValue();  //结束时间
		//["yyyy-MM-dd"]
		Calendar beginCalendar = getYMDCalendar(beginDate);
		Calendar endCalendar = getYMDCalendar(endDate);
		
		// Both sides are truncated to midnight and before is strict, so a start and end on the
		// same day are rejected too.
		if (!beginCalendar.before(endCalendar)) {
			JOptionPane.showMessageDialog(owner, 
					getMessage("DayCustomerFlow.invalidInput"));
			return false;
		}
		return true;
	}
	
	/**
	 * 餐段统计的sql语句
	 * @return
	 */
	private String findCanDuanDataSql() {
		// Result columns are the meal-period name, then rs and je for each day in turn.
		// procCD2RQData depends on this interleaving.
		String sql = "SELECT cd.YongCanShiDuanName \n";
		
		//构建SQL语句
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			// Only bills with status YJZ and a settlement method other than LJZ count. The per-day
			// CASE picks out each column's day, so no date WHERE clause is needed.
			sql += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 THEN bill.RenShu ELSE 0 END ,0)) 'rs_%s'\n", theDay, key);
			sql += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 THEN bill.YingShouJinE ELSE 0 END,0)) 'je_%s'\n", theDay, key);
		}
		
		sql += "FROM YongCanShiDuan cd \n";
		sql += "LEFT JOIN XiaoFeiDanEx bill ON  bill.CanDuanId = cd.YongCanShiDuanID \n";
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += " AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "GROUP BY cd.YongCanShiDuanName, cd.YongCanShiDuanID \n";
		sql += "ORDER BY cd.YongCanShiDuanID ASC \n";
		
		return sql;
	}
	
	/**
	 * 时段统计的sql语句
	 * @return
	 */
	private String findShiDuanDataSql() {
		// The constant first column keeps the data from index 1 onward, which is the offset
		// addShiDuan assumes.
		String sql = "SELECT 'empty' empty\n";
		
		//构建SQL语句
		//写入人数
		for (String[] time : times) {
			// A start hour of 24 is treated as hour 0, so the lower bound compares against
			// midnight.
			int beginTime = "24".equals(time[1]) ? 0 : Integer.valueOf(time[1]);
			int endTime = "24".equals(time[2]) ? 0 : Integer.valueOf(time[2]);
			for (String key : colName2Day.keySet()) {
				String theDay = colName2Day.get(key);	//键值
				sql +=       String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 \n", theDay);
				sql +=   String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) >= %d \n", beginTime);
				//时段结束于24点时不设上限
				if (!"24".equals(time[2])) {
					sql +=   String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) < %d \n", endTime);
				}
				sql +=   "                             THEN bill.RenShu \n";
				// Each column is named after its day label and slot name. The outer ISNULL turns a
				// SUM over no matching bills into 0 rather than NULL.
				sql +=   String.format("                        ELSE 0 END ,0)), 0) 'rs_%s_%s'\n", key, time[0]);
			}
		}
		
		//今日总人数，今日总营收
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			// After all slot columns come one total-heads column per day, then one total-amount
			// column per day; addShiDuan reads these from the end of the row.
			sql +=   String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 \n", theDay);
			sql +=   "                             THEN bill.RenShu \n";
			sql +=   String.format("                        ELSE 0 END ,0)), 0) 'rs_%s'\n", key);
		}
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			sql +=   String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 \n", theDay);
			sql +=   "                             THEN bill.YingShouJinE \n";
			sql +=   String.format("                        ELSE 0 END ,0)), 0) 'je_%s'\n", key);
		}
		
		sql += "FROM XiaoFeiDanEx bill\n";
		// Both DATEDIFF tests are >= 0, so the range includes both the start day and the end day.
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 \n"
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue()));
		
		sql += sqlHelper.addShopFillterSql("bill") ;
		if (!isShowRealBill()) {
			sql += " AND ISNULL(bill.Hide, 0) = 0\n";
		}
		
		return sql;
	}
	
	/**
	 * 餐段开台统计的sql语句
	 * @return
	 */
	private String findKaiFangDataSql() {
		// Result columns are the meal-period name, the table-type name, then one bill count per
		// day; addCdFT reads counts from index 2.
		String sql = "SELECT bill.CanDuan\n";
		sql += "       ,ztlx.ZuoTaiLeiXingName\n";

		//构建SQL语句
		//写入开台数
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			// Each qualifying bill adds 1, so the value is the number of bills opened for that
			// meal period and table type on that day.
			sql +=   String.format("       ,SUM(ISNULL(CASE WHEN DATEDIFF(DAY,bill.YingYeRiQi,'%s') = 0 THEN 1 ELSE 0 END ,0)) 'rs_%s'\n", theDay, key);
		}
		
		sql += "FROM XiaoFeiDanEx bill\n";
		// Inner joins leave out bills whose table or table type has no matching row.
		sql += "INNER JOIN ZuoTai zt ON zt.ZuoTaiID = bill.TaiHao \n";
		sql += "INNER JOIN ZuoTaiLeiXing ztlx ON ztlx.PID = zt.LeiXing \n";
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 \n"
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue()));
		
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += " AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "GROUP BY bill.CanDuan\n";
		sql += "         ,ztlx.ZuoTaiLeiXingName\n";
		sql += "ORDER BY bill.CanDuan ASC\n";
		return sql;
	}
	
	/**
	 * 添加餐段记录
	 * @param data DataSource data
	 * @param cdData 数据库读出来的餐段数据
	 */
	private void addCanDuan(List<Object[]> data, List<Object[]> cdData) {
		// Each meal period yields four rows: heads, amount, amount per head, and an empty
		// separator.
		for (Object[] v : cdData) {
			String cdName = (String)v[0];
			List<String> cdrs = new Vector<String>();
			List<String> cdxfje = new Vector<String>();
			List<String> cdrenjxfje = new Vector<String>();
			
			cdrs.add(cdName + getMessage("MonthCustomerFlow.rs"));
			cdxfje.add(cdName + getMessage("MonthCustomerFlow.xfje"));
			cdrenjxfje.add(cdName + getMessage("MonthCustomerFlow.rijxfje"));
			
			procCD2RQData(v, cdrs, cdxfje, cdrenjxfje);
			
			data.add(cdrs.toArray());
			data.add(cdxfje.toArray());
			data.add(cdrenjxfje.toArray());
			// Separator size is one label cell plus one per day, matching the column count from
			// initColInfo.
			data.add(new Object[colName2Day.keySet().size() + 1]);
		}
	}
	
	/**
	 * 处理餐段数据集
	 * @param v Object[]
	 * @param cdrs List<String>
	 * @param cdxfje List<String>
	 * @param cdrenjxfje List<String>
	 */
	private void procCD2RQData(Object[] v, List<String> cdrs, List<String> cdxfje, List<String> cdrenjxfje) {
		int len = colName2Day.keySet().size();
		for (int i=0; i<len; i++) {
			// Day i's heads sit at 1 + 2i and its amount right after; with 3 days, the columns
			// read are 1,2 then 3,4 then 5,6.
			int renShuIdx = 1 + i * 2;
			Integer rs = (Integer) v[renShuIdx];
			BigDecimal je = (BigDecimal) v[renShuIdx + 1];
			
			cdrs.add(String.format("%d", rs));
			cdxfje.add(String.format("%s", CommonFunc.formateWith2Point(je)));
			// A day with no guests shows a spreadsheet-style marker instead of dividing by zero.
			if (rs == 0) {
				cdrenjxfje.add("#DIV/0!");
			} else {
				// The divide keeps je's scale, then the result is rounded half-even to 2, so 1000
				// over 3 heads gives 333.33.
				BigDecimal xfje = je.divide(BigDecimal.valueOf(rs), BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN);
				cdrenjxfje.add(xfje.toString());
			}
		}
	}

	/**
	 * 添加时段记录
	 * @param data DataSource data
	 * @param sdData 数据库读出来的时段数据
	 */
	private void addShiDuan(List<Object[]> data, List<Object[]> sdData) {
		// The time-slot query has no GROUP BY, so its aggregates come back as exactly one row.
		Object[] shiDuanData = sdData.get(0);	//只有1行
		if (shiDuanData.length == 0) {
			return;
		}
		List<Object> dayFlow = new Vector<Object>();
		dayFlow.add(getMessage("DayCustomerFlow.dayFlow"));
		List<Object> dayXiaoFeiE = new Vector<Object>();
		dayXiaoFeiE.add(getMessage("DayCustomerFlow.dayXiaoFeiE"));
		
		// Row layout: index 0 is the placeholder, then days values per slot, then days head
		// totals, then days amount totals. With 2 slots and 3 days the length is 13: slot 0 is
		// 1..3, slot 1 is 4..6, head totals 7..9, amounts 10..12.
		int days = colName2Day.keySet().size();	//天数
		for (int i=0; i<times.size(); i++) {
			String[] time = times.get(i);
			List<Object> sdKl = new Vector<Object>();
			sdKl.add(time[0]);
			List<Object> sjKl = new Vector<Object>();
			sjKl.add(getMessage("MonthCustomerFlow.sjkl"));
			// The slot length in hours comes from the raw strings, so 24 stays 24 here; a slot
			// from 11 to 14 gives 3.
			float shiCha = Integer.valueOf(time[2]) - Integer.valueOf(time[1]);
			// Slot i covers indexes days*i+1 through days*i+days; with 3 days, slot 1 reads 4, 5
			// and 6.
			for (int j=days*i+1; j<=days*i+days; j++) {
				sdKl.add(shiDuanData[j]);
				// Heads per hour of the slot: 45 guests over a 3-hour slot gives 15.00 after
				// rounding to 2 places.
				float sj = ((Integer)shiDuanData[j]) / shiCha;
				sjKl.add(BigDecimal.valueOf(sj).setScale(2, BigDecimal.ROUND_HALF_EVEN));
			}
			data.add(sdKl.toArray());
			data.add(sjKl.toArray());
		}
		
		//顾客数
		for (int i=shiDuanData.length - 2*days; i<shiDuanData.length - days; i++) {
			dayFlow.add(shiDuanData[i]);
		}
		//消费额
		for (int i=shiDuanData.length - days; i<shiDuanData.length; i++) {
			// Daily revenue is rounded half-even to 2 decimals for display; head totals are added
			// unchanged.
			BigDecimal xiaoFeiE = ((BigDecimal)shiDuanData[i]).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			dayXiaoFeiE.add(xiaoFeiE);
		}
		
		data.add(dayFlow.toArray());
		data.add(dayXiaoFeiE.toArray());
		// The blank separator row is sized from the key count, one label cell plus one per day.
		data.add(new Object[days + 1]);
	}
	
	/**
	 * 添加餐段开台记录
	 * @param data DataSource data
	 * @param cdFTData 数据库读出来的餐段开台数据
	 */
	private void addCdFT(List<Object[]> data, List<Object[]> cdFTData) {
		for (Object[] v : cdFTData) {
			// The label is built by substituting the meal-period name and table type into a
			// message pattern.
			String cdName = (String)v[0];
			String tableType = (String)v[1];
			List<String> kts = new Vector<String>();
			List<String> rjkts = new Vector<String>();
			
			kts.add(String.format(getMessage("MonthCustomerFlow.kts"), cdName, tableType));
			rjkts.add(String.format(getMessage("MonthCustomerFlow.rjkts"), cdName, tableType));
			
			int i=0;
			for (String key : colName2Day.keySet()) {
				// Counts start after the two name columns and follow colName2Day order, as in the
				// query.
				Integer billCount = (Integer) v[2 + i++];
				kts.add(String.format("%d", billCount));
			}
			data.add(kts.toArray());
		}
	}
	
	/**
	 * 获取年月日
	 * 只有年月日的字段之相等，才像等
	 * @return
	 */
	private Date getYMD(Date date) {
		try {
			// Formatting and re-parsing with sdfDate drops the time of day; if parsing fails, the
			// original date is returned unchanged.
			return sdfDate.parse(sdfDate.format(date));
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * 获取年月日
	 * 只有年月日的字段之相等，才像等
	 * @return
	 */
	private Calendar getYMDCalendar(Date date) {
		Calendar beginCalendar = Calendar.getInstance();
		// The calendar uses the default time zone and locale, the same ones the date formats use.
		beginCalendar.setTime(getYMD(date));
		
		return beginCalendar;
	}
	
	/**
	 * 初始化map
	 * key: 显示的字符串
	 * value: 对应的日期
	 */
	private void initColName2Day() {
		Date beginDate = (Date) paraKaiShiShiJian.getValue();  //开始时间
		Date endDate = (Date) paraJieShuShiJian.getValue();    //结束时间
		//["yyyy-MM-dd"]
		Calendar beginCalendar = getYMDCalendar(beginDate);
		Calendar endCalendar = getYMDCalendar(endDate);
		
		//初始化所有的字段名
		DateFormat fmtTitle = new SimpleDateFormat("MM月dd日(E)");
		// LinkedHashMap keeps days in insertion order, so keySet() iterates chronologically in
		// every builder and reader.
		colName2Day.clear();
		colName2Day.put(fmtTitle.format(beginCalendar.getTime()), sdfDate.format(beginCalendar.getTime()));
		// Adds one day at a time until the end day is reached, so both ends are included; 1st to
		// 3rd gives three entries.
		while (beginCalendar.before(endCalendar)) {
			beginCalendar.add(Calendar.DATE, 1);
			colName2Day.put(fmtTitle.format(beginCalendar.getTime()), sdfDate.format(beginCalendar.getTime()));
		}
	}

	/**
	 * 开始时间到结束时间的天数（含首尾）
	 */
	private int getDays() {
		Date begin = (Date) paraKaiShiShiJian.getValue();
		Date end = (Date) paraJieShuShiJian.getValue();
		// Whole days between the two timestamps, plus one: midnight on the 1st to midnight on the
		// 3rd gives 2 + 1 = 3. Any partial day is truncated away by the integer division.
		return (int)((end.getTime() - begin.getTime()) / (3600 * 24 * 1000)) + 1;
	}

	/**
	 * set period
	 */
	class setPrioAction extends AbstractAction {
		public setPrioAction() {
			super(getMessage("MonthCustomerFlow.setPeriod"));
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The dialog gets this report before init and reflash run, then is shown.
			GuoLvSeting dlg = new GuoLvSeting(owner);
			dlg.setTitle(getMessage("MonthCustomerFlow.setPeriod"));
			dlg.setReportBase(DayCustomerFlow.this);
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}
	
	/**
	 * 获取餐段数据集
	 * @return
	 */
	private String getCdDataSql() {
		
		// The head-office variant is used only when the shop ID counts as head office and the flag
		// is true. The defaults of an empty ID and false select the ordinary query.
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID) && cpBzdtb) {
			return getMsZbCdDataSql();
		} else {
			return findCanDuanDataSql();
		}
	}
	
	/**
	 * 获取时段数据
	 * @return
	 */
	private String getSdDataSql() {
		// Same selection rule as getCdDataSql, applied to the time-slot query.
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID) && cpBzdtb) {
			return getMsZbSdDataSql();
		} else {
			return findShiDuanDataSql();
		}
	}
	
	/**
	 * 获取开台数据
	 * @return
	 */
	private String getFtDataSql() {
		// Same selection rule as getCdDataSql, applied to the table-opening query.
		Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		if (GlobalFunctions.isZongBu(shopID) && cpBzdtb) {
			return getMsZbFtDataSql();
		} else {
			return findKaiFangDataSql();
		}
	}
	
	/**
	 * 总部且菜品不自动同步时的餐段数据sql
	 * 餐段取自账单中出现过的餐段
	 * @return
	 */
	private String getMsZbCdDataSql() {
		String sql = "SELECT cd.YongCanShiDuanName \n";
		
		//构建SQL语句
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			sql += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 THEN bill.RenShu ELSE 0 END ,0)) 'rs_%s'\n", theDay, key);
			sql += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 THEN bill.YingShouJinE ELSE 0 END,0)) 'je_%s'\n", theDay, key);
		}

		// Meal periods come from distinct id and name pairs found in bills with a non-null PID,
		// instead of from the YongCanShiDuan table.
		sql += "FROM (SELECT DISTINCT CanDuanId YongCanShiDuanID \n";
		sql += "               ,CanDuan YongCanShiDuanName \n";
		sql += "	  FROM XiaoFeiDanEx \n";
		sql += "      WHERE PID IS NOT NULL \n";
		// Inside the subquery the shop filter gets an empty alias, because that FROM clause has
		// none.
		sql += sqlHelper.addShopFillterSql("");
		sql += "	 ) cd \n";
		sql += "LEFT JOIN XiaoFeiDanEx bill ON  bill.CanDuanId = cd.YongCanShiDuanID \n";
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += " AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "GROUP BY cd.YongCanShiDuanName, cd.YongCanShiDuanID \n";
		sql += "ORDER BY cd.YongCanShiDuanID ASC \n";
		return sql;
	}
	
	/**
	 * 总部且菜品不自动同步时的时段数据sql
	 * @return
	 */
	private String getMsZbSdDataSql() {
		// Produces the same statement text as findShiDuanDataSql, so addShiDuan's index layout
		// holds for both.
		String sql = "SELECT 'empty' empty\n";
		
		//构建SQL语句
		//写入人数
		for (String[] time : times) {
			int beginTime = "24".equals(time[1]) ? 0 : Integer.valueOf(time[1]);
			int endTime = "24".equals(time[2]) ? 0 : Integer.valueOf(time[2]);
			for (String key : colName2Day.keySet()) {
				String theDay = colName2Day.get(key);	//键值
				sql +=       String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 \n", theDay);
				sql +=   String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) >= %d \n", beginTime);
				//时段结束于24点时不设上限
				if (!"24".equals(time[2])) {
					sql +=   String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) < %d \n", endTime);
				}
				sql +=   "                             THEN bill.RenShu \n";
				sql +=   String.format("                        ELSE 0 END ,0)), 0) 'rs_%s_%s'\n", key, time[0]);
			}
		}
		
		//今日总人数、今日总营收
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			sql +=   String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 \n", theDay);
			sql +=   "                             THEN bill.RenShu \n";
			sql +=   String.format("                        ELSE 0 END ,0)), 0) 'rs_%s'\n", key);
		}
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			sql +=   String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) = 0 \n", theDay);
			sql +=   "                             THEN bill.YingShouJinE \n";
			sql +=   String.format("                        ELSE 0 END ,0)), 0) 'je_%s'\n", key);
		}
		
		sql += "FROM XiaoFeiDanEx bill\n";
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 \n"
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue()));
		
		sql += sqlHelper.addShopFillterSql("bill") ;
		if (!isShowRealBill()) {
			sql += " AND ISNULL(bill.Hide, 0) = 0\n";
		}
		
		return sql;
	}
	
	/**
	 * 总部且菜品不自动同步时的开台数据sql
	 * @return
	 */
	private String getMsZbFtDataSql() {
		// Produces the same statement text as findKaiFangDataSql, so addCdFT reads it the same
		// way.
		String sql = "SELECT bill.CanDuan\n";
		sql += "       ,ztlx.ZuoTaiLeiXingName\n";

		//构建SQL语句
		//写入开台数
		for (String key : colName2Day.keySet()) {
			String theDay = colName2Day.get(key);	//键值
			sql +=   String.format("       ,SUM(ISNULL(CASE WHEN DATEDIFF(DAY,bill.YingYeRiQi,'%s') = 0 THEN 1 ELSE 0 END ,0)) 'rs_%s'\n", theDay, key);
		}
		
		sql += "FROM XiaoFeiDanEx bill\n";
		sql += "INNER JOIN ZuoTai zt ON zt.ZuoTaiID = bill.TaiHao \n";
		sql += "INNER JOIN ZuoTaiLeiXing ztlx ON ztlx.PID = zt.LeiXing \n";
		sql += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
		sql += String.format("AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 \n"
				, sdfDate.format(paraKaiShiShiJian.getValue())
				, sdfDate.format(paraJieShuShiJian.getValue()));
		
		sql += sqlHelper.addShopFillterSql("bill");
		if (!isShowRealBill()) {
			sql += " AND ISNULL(bill.Hide, 0) = 0\n";
		}
		sql += "GROUP BY bill.CanDuan\n";
		sql += "         ,ztlx.ZuoTaiLeiXingName\n";
		sql += "ORDER BY bill.CanDuan ASC\n";
		return sql;
	}
	
	/**
	 * Maps a day's column label in MM月dd日(E) form to its sdfDate date string. It is used both as
	 * the column key and as the date literal in the SQL.
	 */
	private Map<String, String> colName2Day = new LinkedHashMap<String, String>();
	private JButton setPriBtn;
	/**
	 * Loaded by readShiDuan in initTitleInfo; the time-slot SQL builders and addShiDuan both
	 * iterate it in list order.
	 */
	private List<String[]> times;
}
