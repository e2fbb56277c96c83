/*
 * Builds a monthly customer-flow report: the chosen month is cut into week slices, three SQL
 * queries total closed bills for each week, and their result rows are reshaped into text rows for
 * a report data source. reflashReport first rebuilds the week map and reads the time slots, then
 * hands over to the base class. The column builder, every SQL builder and the three row builders
 * all walk the same week map, so result and report columns line up only because its insertion
 * order is fixed. Each query has a branch variant and a head-office variant with the same column
 * layout, chosen by shop settings.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.guiUtil.PanelBuilder;
import com.bralarel.framework.liansuo.global.GlobalFunctions;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.design.JasperDesign;

public class Month extends DynamicReportBase {

	@Override
	public String getQXKey() {
		return "caiPingFenXi";
	}

	@Override
	public void reflash() {
		// The month is formatted as two digits with Calendar's zero-based month plus one, so it
		// equals one of the "01".."12" items. For a non-editable combo box, a value that is not in
		// the list leaves the selection unchanged; a year outside 2012–2050 is one such value.
		Calendar c = Calendar.getInstance();
		cbxYear.setSelectedItem(String.valueOf(c.get(Calendar.YEAR)));
		cbxMonth.setSelectedItem(String.format("%02d", c.get(Calendar.MONTH) + 1));
		
		super.reflash();
	};
	
	protected void createInnerPara() {
		//年
		labYear = new JLabel(getMessage("MonthReport.year"));
		labYear.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labYear, ParaForInputBase.fixSizeForLable);

		// Years are added as strings, so reflash must select them with String.valueOf rather than
		// an Integer.
		cbxYear = new JComboBox();
		fixSize(cbxYear, ParaForInputBase.fixSizeForComponent);
		for (int i = 2012; i <= 2050; i++) {
			cbxYear.addItem(String.valueOf(i));
		}
		
		//月
		labMonth = new JLabel(getMessage("MonthReport.month"));
		labMonth.setHorizontalAlignment(SwingConstants.RIGHT);
		fixSize(labMonth, ParaForInputBase.fixSizeForLable);

		cbxMonth = new JComboBox();
		fixSize(cbxMonth, ParaForInputBase.fixSizeForComponent);
		for (int i = 1; i <= 12; i++) {
			cbxMonth.addItem(String.format("%02d", i));
		}
		
		// The button opens the period dialog; it is laid out but not added to parasForWeb.
		setPriBtn = new JButton(new setPrioAction());
	}
	
	@SuppressWarnings("deprecation")
	protected void layoutPara(JPanel panel) {
		fixSize(setPriBtn, ParaForInputBase.fixSizeForComponent);
		// Components are placed in the order they are added: store, year, month, period button,
		// refresh, then glue that pushes them to the left.
		PanelBuilder pb = new PanelBuilder();
		pb.setInsets(new Insets(3, 0, 3, 0));
		
		//分店
		pb.add(labChainStore);
		pb.add(cbChainStore);
		
		//年
		pb.add(labYear);
		pb.add(cbxYear);

		//月
		pb.add(labMonth);
		pb.add(cbxMonth);

		//时段
		pb.add((JComponent) Box.createHorizontalStrut(ParaForInputBase.fixSizeForLable.width));
		pb.add(setPriBtn);

		//刷新
		pb.add((JComponent) Box.createHorizontalStrut(ParaForInputBase.fixSizeForLable.width));
		pb.add(btnShaXin);
		
		pb.addHorizontalGlue();
		pb.doLayout(panel);
		
		// Cleared first so that running the layout again does not append a second copy of each web
		// parameter.
		parasForWeb.clear();
		
		//分店
		parasForWeb.add(new ParaForWeb(labChainStore, cbChainStore));
		
		//年
		parasForWeb.add(new ParaForWeb(labYear, cbxYear));
		
		//月
		parasForWeb.add(new ParaForWeb(labMonth, cbxMonth));
		
		//刷新
		parasForWeb.add(new ParaForWeb(btnShaXin));
	};
	
	protected void initTitleInfo() {
		// The company name falls back to the config file entry when the in-memory setting has
		// none; getReportSaveName repeats the same lookup.
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);
		if (companyName == null){
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		}
		
		titleInfo.clear();

		String title = getMessage("MonthCustomerFlow.title", new String[]{(String)cbxYear.getSelectedItem(),(String)cbxMonth.getSelectedItem(), companyName});
		// Each title entry is {text, number}; the second entry adds an empty line below the title.
		titleInfo.add(new Object[]{title,14});
		titleInfo.add(new Object[]{"",9});
	};
	
	protected List<ColInfo> initColInfo(Boolean modInnerPara) {
		List<ColInfo> colsTmp = new Vector<ColInfo>();
		// One share of the width goes to each week and the first column takes the remainder, so
		// the total is exactly A4_PAR_COL_WIDTH. If that width were 700 with 5 weeks: comWidth =
		// 700/6 = 116, and the first column gets 700 - 580 = 120. weaks must already be filled by
		// refreshWeeks.
		int comWidth = A4_PAR_COL_WIDTH/(weaks.size()+1);
		colsTmp.add(new ColInfo("yueFen", "", A4_PAR_COL_WIDTH - comWidth*weaks.size(), String.class));
		for(String key : weaks.keySet()){
			// The week label serves as both the field key and the header text, matching the keys
			// produced by refreshWeeks.
			colsTmp.add(new ColInfo(key, key, comWidth, String.class));
		}
		
		return colsTmp;
	}
	
	protected void initParaInfo() {
		// This report has no parameter lines under its title.
		paraInfos.clear();
	}
	
	protected String getReportSaveName() {
		String companyName = getQjcsManager().getStrValue(QJCSManager.g_CompanyName);
		if (companyName == null){
			companyName = QJCSInCfgFile.getInstance().getStrVal("COMPANY");
		}
		return getMessage("MonthCustomerFlow.title", new String[]{(String)cbxYear.getSelectedItem(),(String)cbxMonth.getSelectedItem(), companyName});
	};

	@SuppressWarnings("unchecked")	
	protected HibernateQueryResultDataSource getDataSourceInMem() {
		final String strYear = (String)cbxYear.getSelectedItem();
		
		List<Object[]> cdData = null;
		List<Object[]> sdData = null;
		List<Object[]> cdFTData = null;
		
		// All three queries run before any rows are built, and their blocks are appended in a
		// fixed order: meal periods, time slots, then table types. An empty result skips only its
		// own block.
		cdData = executeSqlRetList(getCdDataSql());
		sdData = executeSqlRetList(getSdDataSql());
		cdFTData = executeSqlRetList(getFtDataSql());

		List<Object[]> data = new Vector<Object[]>();
		if(!cdData.isEmpty()){
			addCanDuan(data, cdData, strYear);
		}
		
		if(!sdData.isEmpty()){
			addShiDuan(data, sdData);
		}
		
		if(!cdFTData.isEmpty()){
			addCdFT(data, cdFTData, strYear);
		}

		return new HibernateQueryResultDataSource(data, getFieldNames());
	}

	/**
	 * 不做汇总
	 */
	protected void setReportSummary(JasperDesign jasperDesign, List<ColInfo> cols, String strSummaryCol) {
	}
	
	protected void reflashReport(){
		// weaks and times must be set before the base refresh, because the column builder and the
		// SQL builders read both.
		refreshWeeks();
		times = readShiDuan();
		
		super.reflashReport();
	}
	
	@SuppressWarnings("unchecked")	
	private void addCanDuan(List<Object[]> data, List<Object[]> cdData, String strYear){
		for (Object[] v : cdData) {
			String cdName = (String)v[0];
			List cdrs = new Vector();
			List cdrjrs = new Vector();
			List cdxfje = new Vector();
			List cdrjxfje = new Vector();
			List cdrenjxfje = new Vector();
			
			cdrs.add(cdName + getMessage("MonthCustomerFlow.rs"));
			cdrjrs.add(cdName + getMessage("MonthCustomerFlow.rjrs"));
			cdxfje.add(cdName + getMessage("MonthCustomerFlow.xfje"));
			cdrjxfje.add(cdName + getMessage("MonthCustomerFlow.renjxfje"));
			cdrenjxfje.add(cdName + getMessage("MonthCustomerFlow.rijxfje"));
			
			int i = 0;
			for(String key : weaks.keySet()){
				Object[] weak = weaks.get(key);
				Date begin = (Date)weak[0];
				Date strEnd = (Date)weak[1];
				// The day count comes from the span between the two dates. For a Wednesday to
				// Saturday week, maxDay is 4.
				float maxDay = countDays(begin, strEnd);
				
				// Headcount and amount sit in adjacent columns for each week; the third week (i =
				// 2) reads indexes 5 and 6.
				Integer rs = (Integer)v[1+i*2];
				BigDecimal je = (BigDecimal)v[1+i*2+1];
				
				cdrs.add(String.format("%d", rs));
				// maxDay is a float, so this division is fractional: 45 guests over a 4-day slice
				// gives 11.25.
				cdrjrs.add(String.format("%s", BigDecimal.valueOf(rs/maxDay).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
				cdxfje.add(String.format("%s", je.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
				cdrjxfje.add(String.format("%s", je.divide(BigDecimal.valueOf(maxDay), BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
				
				// A week with no guests shows a text marker, because BigDecimal.divide by zero
				// throws ArithmeticException.
				if(rs == 0){
					cdrenjxfje.add("#DIV/0!");
				}
				else{
					cdrenjxfje.add(String.format("%s", je.divide(BigDecimal.valueOf(rs), BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
				}
				
				++i;
			}
			data.add(cdrs.toArray());
			data.add(cdrjrs.toArray());
			data.add(cdxfje.toArray());
			data.add(cdrjxfje.toArray());
			data.add(cdrenjxfje.toArray());
			
			// The spacer row has one null for the label column and one for each week, which is the
			// report's column count.
			data.add(new Object[weaks.keySet().size() + 1]);
		}
	}
	
	private void addShiDuan(List<Object[]> data, List<Object[]> sdData){
		// The time-slot query aggregates without grouping, so it returns a single row. Index 0 is
		// the 'empty' placeholder, followed by times.size()*weeksCount headcounts ordered slot by
		// slot, week by week, and then weeksCount per-day averages.
		Object[] shiDuanData = sdData.get(0);
		if(shiDuanData.length == 0){
			return;
		}

		List<Object> rjkl = new Vector();
		rjkl.add(getMessage("MonthCustomerFlow.rjkl"));
		
		int weeksCount = weaks.keySet().size();
		for (int i = 0; i < times.size(); i++) {
			String[] time = times.get(i);
			
			List<Object> sdKl = new Vector();
			sdKl.add(time[0]);

			List<Object> sjKl = new Vector();
			sjKl.add(getMessage("MonthCustomerFlow.sjkl"));
			
			// The slot span in hours is the divisor for guests per hour: a slot from 11 to 14
			// spans 3, so 30 guests give 10.00.
			float shiCha = (Integer.valueOf(time[2]).intValue() - Integer.valueOf(time[1]).intValue());
			
			// Slot i takes the block of weeksCount columns just after the placeholder; with 4
			// weeks, slot 1 reads indexes 5 to 8.
			for(int j = weeksCount*i+1; j <= weeksCount*i+weeksCount; j++){
				sdKl.add(shiDuanData[j]);
				
				// shiCha is a float, so the integer headcount is divided fractionally, not
				// truncated.
				float sj = ((Integer)shiDuanData[j]).intValue() / shiCha;
				sjKl.add(BigDecimal.valueOf(sj).setScale(2, BigDecimal.ROUND_HALF_EVEN));
			}
			
			data.add(sdKl.toArray());
			data.add(sjKl.toArray());
		}
		
		// The last weeksCount columns hold the per-day averages computed in SQL. With 5 slots and
		// 4 weeks the row has 25 columns, and this loop reads 21 to 24.
		for(int i = (shiDuanData.length - weeksCount); i < shiDuanData.length; i++){
			rjkl.add(((BigDecimal)shiDuanData[i]).setScale(2, BigDecimal.ROUND_HALF_EVEN));
		}

		data.add(rjkl.toArray());
		
		data.add(new Object[weaks.keySet().size() + 1]);
	}

	@SuppressWarnings("unchecked")
	private void addCdFT(List<Object[]> data, List<Object[]> cdFTData, String strYear){
		// Each row is [period name, table type, bill count per week...], following the column
		// order of getFtDataSql. Each pair produces a count row and a per-day row, with no spacer
		// after it.
		for (Object[] v : cdFTData) {
			String cdName = (String)v[0];
			String tableType = (String)v[1];
			
			List kts = new Vector();
			List rjkts = new Vector();
			
			// The message text is used as a format pattern that receives the period name and the
			// table type.
			kts.add(String.format(getMessage("MonthCustomerFlow.kts"), cdName, tableType));
			rjkts.add(String.format(getMessage("MonthCustomerFlow.rjkts"), cdName, tableType));
			
			int i = 0;
			for(String key : weaks.keySet()){
				Object[] weak = weaks.get(key);
				Date begin = (Date)weak[0];
				Date strEnd = (Date)weak[1];
				float maxDay = countDays(begin, strEnd);
				
				// Week counts begin at index 2, after the two grouping columns.
				Integer billCount = (Integer)v[2+i++];
				
				kts.add(String.format("%d", billCount));
				rjkts.add(String.format("%s", BigDecimal.valueOf(billCount/maxDay).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
			}
			
			data.add(kts.toArray());
			data.add(rjkts.toArray());
		}
	}
	
	/**
	 * Fills weaks with one entry per calendar-week slice of the chosen month, clipped to the
	 * month's first and last days. With weeks starting on Sunday, May 2024 gives 1–4, 5–11, 12–18,
	 * 19–25 and 26–31. Instances come from Calendar.getInstance, so the current time of day is
	 * kept; countDays rounds it away.
	 */
	private void refreshWeeks() {
		Calendar monthBegin = Calendar.getInstance();
		monthBegin.set(Calendar.YEAR, Integer.valueOf((String)cbxYear.getSelectedItem()));
		monthBegin.set(Calendar.MONTH, Integer.valueOf((String)cbxMonth.getSelectedItem()) - 1);
		monthBegin.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar monthEnd = Calendar.getInstance();
		monthEnd.set(Calendar.YEAR, Integer.valueOf((String)cbxYear.getSelectedItem()));
		// The 1-based month number is used as the zero-based next month, and day 0 rolls back to
		// the last day of the chosen month: "02" in 2024 gives 29 February, and "12" rolls over to
		// 31 December.
		monthEnd.set(Calendar.MONTH, Integer.valueOf((String)cbxMonth.getSelectedItem()));
		monthEnd.set(Calendar.DAY_OF_MONTH, 0);
		
		Calendar weakBegin = Calendar.getInstance();
		weakBegin.setTime(monthBegin.getTime());
		
		Calendar weakEnd = Calendar.getInstance();
		weakEnd.setTime(weakBegin.getTime());
		// The first slice ends on the last weekday of the week that contains the 1st, so it can be
		// shorter than seven days.
		weakEnd.set(Calendar.DAY_OF_WEEK, weakEnd.getFirstDayOfWeek() + 6);
		
		// Cleared so that only the slices of the current selection remain; insertion order is what
		// sets the column order everywhere else.
		weaks.clear();
		
		SimpleDateFormat sdf = new SimpleDateFormat(getMessage("yearMonth"));
		// The loop stops once a slice would begin after the month's last day. Comparing
		// DAY_OF_YEAR also stops December, because the next start falls in January and has a small
		// day number.
		while(weakBegin.get(Calendar.DAY_OF_YEAR) >= monthBegin.get(Calendar.DAY_OF_YEAR) 
			&& weakBegin.get(Calendar.DAY_OF_YEAR) <= monthEnd.get(Calendar.DAY_OF_YEAR)){
			
			String tips = String.format("%s~%s", sdf.format(weakBegin.getTime()), sdf.format(weakEnd.getTime()));
			weaks.put(tips, new Object[]{weakBegin.getTime(), weakEnd.getTime()});
			
			weakEnd.add(Calendar.DAY_OF_YEAR, 7);
			weakBegin.setTime(weakEnd.getTime());
			// The next start is computed from the unclipped end, and only then is the end clipped
			// to the month end; in May 2024 the end 1 June becomes 31 May.
			weakBegin.add(Calendar.DAY_OF_YEAR, -6);
			
			if(weakEnd.after(monthEnd)){
				weakEnd.setTime(monthEnd.getTime());
			}
		}
	}
	
	private float countDays(Date begin, Date end) {
		// Rounding the millisecond difference to whole days absorbs hour shifts, and adding 1
		// makes the count inclusive: 1 May to 4 May gives 3 + 1 = 4. The result is returned as a
		// float so callers divide fractionally.
		return Math.round((end.getTime() - begin.getTime()) / 86400000.0) + 1;
	}
	
	/**
	 * Action for the period button: it builds a GuoLvSeting dialog for this report, calls its init
	 * and reflash, then shows it.
	 */
	class setPrioAction extends AbstractAction{
		public setPrioAction(){
			super(getMessage("MonthCustomerFlow.setPeriod"));
		}
		
		@Override
		public void actionPerformed(ActionEvent arg0) {
			GuoLvSeting dlg = new GuoLvSeting(owner);
			dlg.setTitle(getMessage("MonthCustomerFlow.setPeriod"));
			dlg.setReportBase(Month.this);
			
			dlg.init();
			dlg.reflash();
			dlg.setVisible(true);
		}
	}
	
	private String getCdDataSql(){
    	// The head-office query is used only when isZongBu accepts the shop ID and the flag is
    	// set. The defaults, false and an empty ID, select the branch query; getSdDataSql and
    	// getFtDataSql decide the same way.
    	Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
    	String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
    	
    	
    	// 使用总部的数据源
    	if(GlobalFunctions.isZongBu(shopID)  && cpBzdtb){
    		return getMsZbCdDataSql();
    	} else {
    		return getFdCdDataSql();
    	}
    }
	
	private String getSdDataSql(){
    	Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
    	String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
    	
    	// 使用总部的数据源
    	if(GlobalFunctions.isZongBu(shopID)  && cpBzdtb){
    		return getMsZbSdDataSql();
    	} else {
    		return getFdSdDataSql();
    	}
    }
	
	private String getFtDataSql(){
    	Boolean cpBzdtb = QJCSInMemManager.getInstance().getBoolValue(QJCSManager.g_CaiPinBuZiDongTongBu, false);
    	String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
    	
    	// 使用总部的数据源
    	if(GlobalFunctions.isZongBu(shopID)  && cpBzdtb){
    		return getMsZbFtDataSql();
    	} else {
    		return getFdFtDataSql();
    	}
    }
	
	/**
	 * Returns one row per meal period from YongCanShiDuan, with an rs_ and je_ column pair for
	 * each week in weaks order, as addCanDuan expects.
	 */
	private String getFdCdDataSql(){
    	String SQL = null;
    	
    	SQL = "\nSELECT cd.YongCanShiDuanName \n";
    	
    	for(String key : weaks.keySet()){
    		Object[] v = weaks.get(key);
    		String strBegin = sdfDate.format(v[0]);
    		String strEnd = sdfDate.format(v[1]);
    		
    		// The status, payment type and date checks sit inside CASE rather than WHERE, so
    		// periods with no matching bills still appear, summed as 0. Together the two DATEDIFF
    		// tests keep business dates from begin to end inclusive.
    		SQL += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' " +
    				"AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 THEN bill.RenShu ELSE 0 END ,0)) 'rs_%s'\n", strBegin, strEnd, key);
    		SQL += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' " +
    				"AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 THEN bill.YingShouJinE ELSE 0 END,0)) 'je_%s'\n", strBegin, strEnd, key);
    	}
    	
    	SQL += "FROM YongCanShiDuan cd \n";
    	SQL += "LEFT JOIN XiaoFeiDanEx bill ON  bill.CanDuanId = cd.YongCanShiDuanID \n";
    	
    	SQL += sqlHelper.addShopFillterSql("bill");
    	
    	// Hidden bills are counted only when isShowRealBill returns true.
    	if(!isShowRealBill()){
    		SQL += " AND ISNULL(bill.Hide, 0) = 0\n";
    	}
    	
    	SQL += "GROUP BY cd.YongCanShiDuanName, cd.YongCanShiDuanID \n";
    	SQL += "ORDER BY cd.YongCanShiDuanID ASC \n";
    	
    	return SQL;
    }
	
	/**
	 * Returns a single aggregate row for the chosen year's closed bills. The 'empty' first column
	 * shifts the data to start at index 1, which addShiDuan relies on.
	 */
	private String getFdSdDataSql(){
    	final String strYear = (String)cbxYear.getSelectedItem();
    	
    	String SQL = null;
    	
    	SQL = "SELECT 'empty' empty\n";
    	
    	for (String[] time : times) {
    		// A begin hour of "24" is written as 0, since DATEPART(HOUR) yields 0–23.
    		int beginTime = "24".equals(time[1])?0:Integer.valueOf(time[1]);
			int endTime = Integer.valueOf(time[2]);
			
    		for(String key : weaks.keySet()){
        		Object[] v = weaks.get(key);
        		String strBegin = sdfDate.format(v[0]);
        		String strEnd = sdfDate.format(v[1]);
        		
        		// The opening hour must be at least the slot's begin hour and below its end hour,
        		// so an hour that is both one slot's end and the next slot's begin is counted
        		// once.
        		SQL += String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 \n", strBegin, strEnd);
        		SQL += String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) >= %d \n", beginTime);
        		SQL += String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) < %d \n", endTime);
        		SQL += "                             THEN bill.RenShu \n";
        		SQL += String.format("                        ELSE 0 END ,0)), 0) 'rs_%s_%s'\n", key, time[0]);
        	}
		}
    	
    	for(String key : weaks.keySet()){
    		Object[] v = weaks.get(key);
    		String strBegin = sdfDate.format(v[0]);
    		String strEnd = sdfDate.format(v[1]);
    		Date begin = (Date)v[0];
			Date end = (Date)v[1];
			float maxDay = countDays(begin, end);
			
    		SQL += String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 \n", strBegin, strEnd);
    		SQL += "                             THEN bill.RenShu \n";
    		// The week's headcount is divided by its day count inside SQL; %f writes the float as,
    		// for example, 4.000000.
    		SQL += String.format("                        ELSE 0 END ,0)) / %f , 0) 'rs_%s'\n", maxDay,key);
    	}
    	
    	SQL += "FROM XiaoFeiDanEx bill\n";
    	SQL += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
    	SQL += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
    	
    	SQL += sqlHelper.addShopFillterSql("bill");
    	
		if(!isShowRealBill()){
			SQL += " AND ISNULL(bill.Hide, 0) = 0\n";
		}
		
		return SQL;
    }
	
	/**
	 * Counts bills per week for each meal-period name and table type; THEN 1 counts bills rather
	 * than guests. The inner joins leave out bills whose table or table type has no match.
	 */
	private String getFdFtDataSql(){
    	final String strYear = (String)cbxYear.getSelectedItem();
    	
    	String SQL = null;
    	
    	SQL = "SELECT bill.CanDuan\n";
    	SQL += "       ,ztlx.ZuoTaiLeiXingName\n";
    	
    	for(String key : weaks.keySet()){
    		Object[] v = weaks.get(key);
    		String strBegin = sdfDate.format(v[0]);
    		String strEnd = sdfDate.format(v[1]);
    		
    		SQL += String.format("       ,SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 " +
    				"AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 THEN 1 ELSE 0 END ,0)) 'rs_%s'\n", strBegin, strEnd, key);
    	}
    	
    	SQL += "FROM XiaoFeiDanEx bill\n";
    	SQL += "INNER JOIN ZuoTai zt ON zt.ZuoTaiID = bill.TaiHao \n";
    	SQL += "INNER JOIN ZuoTaiLeiXing ztlx ON ztlx.PID = zt.LeiXing \n";
    	SQL += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
    	SQL += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
    	SQL += sqlHelper.addShopFillterSql("bill");
    	if(!isShowRealBill()){
    		SQL += " AND ISNULL(bill.Hide, 0) = 0\n";
    	}
    	
    	SQL += "GROUP BY bill.CanDuan\n";
    	SQL += "         ,ztlx.ZuoTaiLeiXingName\n";
    	SQL += "ORDER BY bill.CanDuan ASC\n";
    	
    	return SQL;
    }
	
	/**
	 * Same columns as getFdCdDataSql, but the meal-period list is the distinct CanDuanId and
	 * CanDuan pairs found in bills with a non-null PID, not the YongCanShiDuan table.
	 */
	private String getMsZbCdDataSql(){
    	String SQL = null;
    	
    	SQL = "\nSELECT cd.YongCanShiDuanName \n";
    	
    	for(String key : weaks.keySet()){
    		Object[] v = weaks.get(key);
    		String strBegin = sdfDate.format(v[0]);
    		String strEnd = sdfDate.format(v[1]);
    		
    		SQL += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' " +
    				"AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 THEN bill.RenShu ELSE 0 END ,0)) 'rs_%s'\n", strBegin, strEnd, key);
    		SQL += String.format("       ,SUM(ISNULL(CASE WHEN bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ' " +
    				"AND DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 THEN bill.YingShouJinE ELSE 0 END,0)) 'je_%s'\n", strBegin, strEnd, key);
    	}
    	
    	SQL += "FROM (SELECT DISTINCT CanDuanId YongCanShiDuanID \n";
		SQL += "               ,CanDuan YongCanShiDuanName \n";
		SQL += "\t  FROM XiaoFeiDanEx \n";
		SQL += "      WHERE PID IS NOT NULL \n";
	    // This shop filter gets an empty alias because the inner query's table has none.
	    SQL += sqlHelper.addShopFillterSql("");
		SQL += "\t ) cd \n";
		
    	SQL += "LEFT JOIN XiaoFeiDanEx bill ON  bill.CanDuanId = cd.YongCanShiDuanID \n";
    	
    	SQL += sqlHelper.addShopFillterSql("bill");
    	
    	if(!isShowRealBill()){
    		SQL += " AND ISNULL(bill.Hide, 0) = 0\n";
    	}
    	
    	SQL += "GROUP BY cd.YongCanShiDuanName, cd.YongCanShiDuanID \n";
    	SQL += "ORDER BY cd.YongCanShiDuanID ASC \n";
    	
    	return SQL;
    }
	
	/**
	 * Produces the same layout as getFdSdDataSql: placeholder column, slot-by-week headcounts,
	 * then per-day averages, so addShiDuan reads either one.
	 */
	private String getMsZbSdDataSql(){
    	final String strYear = (String)cbxYear.getSelectedItem();
    	
    	String SQL = null;
    	
    	SQL = "SELECT 'empty' empty\n";
    	
    	for (String[] time : times) {
    		int beginTime = "24".equals(time[1])?0:Integer.valueOf(time[1]);
			int endTime = Integer.valueOf(time[2]);
			
			for(String key : weaks.keySet()){
				Object[] v = weaks.get(key);
				SQL += String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 " +
    					" AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0  \n", sdfDate.format(v[0]), sdfDate.format(v[1]));
    			SQL += String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) >= %d \n", beginTime);
    			SQL += String.format("                             AND DATEPART(HOUR, bill.KaiTaiShiJian) < %d \n", endTime);
    			SQL += "                             THEN bill.RenShu \n";
    			SQL += String.format("                        ELSE 0 END ,0)), 0) 'rs_%s_%s'\n", key, time[0]);
        	}
		}
    	
		for(String key : weaks.keySet()){
			Object[] v = weaks.get(key);
			
			//该周天数
			float maxDay = countDays((Date)v[0], (Date)v[1]);
			
			SQL += String.format("        ,ISNULL(SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 " +
    					"AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 \n", sdfDate.format(v[0]), sdfDate.format(v[1]));
			SQL += "                             THEN bill.RenShu \n";
    		SQL += String.format("                        ELSE 0 END ,0)) / %f , 0) 'rs_%s'\n", maxDay, key);
    	}
    	
    	SQL += "FROM XiaoFeiDanEx bill\n";
    	SQL += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
    	SQL += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
    	
    	SQL += sqlHelper.addShopFillterSql("bill");
    	
		if(!isShowRealBill()){
			SQL += "AND ISNULL(bill.Hide, 0) = 0\n";
		}
		
		return SQL;
    }
	
	/**
	 * Produces the same layout as getFdFtDataSql, so addCdFT reads either one.
	 */
	private String getMsZbFtDataSql(){
    	final String strYear = (String)cbxYear.getSelectedItem();
    	
    	String SQL = null;
    	
    	SQL = "SELECT bill.CanDuan\n";
    	SQL += "       ,ztlx.ZuoTaiLeiXingName\n";
    	
    	for(String key : weaks.keySet()){
    		Object[] v = weaks.get(key);
    		String strBegin = sdfDate.format(v[0]);
    		String strEnd = sdfDate.format(v[1]);
    		
    		SQL += String.format("       ,SUM(ISNULL(CASE WHEN DATEDIFF(DAY,'%s',bill.YingYeRiQi) >= 0 " +
    				"AND DATEDIFF(DAY,bill.YingYeRiQi,'%s') >= 0 THEN 1 ELSE 0 END ,0)) 'rs_%s'\n", strBegin, strEnd, key);
    	}
    	
    	SQL += "FROM XiaoFeiDanEx bill\n";
    	SQL += "INNER JOIN ZuoTai zt ON zt.ZuoTaiID = bill.TaiHao \n";
    	SQL += "INNER JOIN ZuoTaiLeiXing ztlx ON ztlx.PID = zt.LeiXing \n";
    	SQL += "WHERE bill.MaiDanZhuangTai = 'YJZ' AND bill.JieZhangFangShi <> 'LJZ'  \n";
    	SQL += String.format("AND DATEPART(YEAR, bill.YingYeRiQi) = %d \n", Integer.valueOf(strYear));
    	SQL += sqlHelper.addShopFillterSql("bill");
    	if(!isShowRealBill()){
    		SQL += " AND ISNULL(bill.Hide, 0) = 0\n";
    	}
    	
    	SQL += "GROUP BY bill.CanDuan\n";
    	SQL += "         ,ztlx.ZuoTaiLeiXingName\n";
    	SQL += "ORDER BY bill.CanDuan ASC\n";
    	
    	return SQL;
    }

	/**
	 * Maps each week label to {begin Date, end Date}. LinkedHashMap keeps insertion order, so all
	 * the loops over keySet() produce columns in the same chronological order.
	 */
	private Map<String, Object[]> weaks = new LinkedHashMap<String, Object[]>();
	
	/**
	 * Each entry is read as {slot label, begin hour, end hour}; it stays null until reflashReport
	 * calls readShiDuan.
	 */
	private List<String[]> times;
	
	private JComboBox cbxYear;
	private JLabel labYear ;
	
	private JComboBox cbxMonth;
	private JLabel labMonth;
	
	private JButton setPriBtn;
}
