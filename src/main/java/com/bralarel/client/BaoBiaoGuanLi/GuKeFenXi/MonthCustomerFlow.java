/*
 * Builds a monthly customer-flow report for the 7:00–12:00 window. The user picks a year and a
 * month, and the report lists headcount, spending and per-type counts for the type names read from
 * ZuoTaiLeiXing. createInnerPara builds the pickers, whose listeners keep the year and month
 * strings current. initColInfo splits the month into week column pairs, and getDataSourceInMem
 * runs one aggregate SQL query and copies its result row into the value column of prebuilt label
 * rows. The year and month strings, the shared calendar and the shared formatter are read by
 * several methods, so each method that uses the calendar sets its year, month and day first.
 */
package com.bralarel.client.BaoBiaoGuanLi.GuKeFenXi;

import com.bralarel.client.BaoBiaoGuanLi.DynamicReportBase;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.HibernateQueryResultDataSource;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * 月度顾客客流信息
 */
public class MonthCustomerFlow extends DynamicReportBase {
    // 年份值
    private String year;
    // 月份值
    private String month;
    
    // year标签
    private JLabel yearLbl;
    /**
     * Holds the strings "2012" to "2050"; selecting one copies it into year.
     */
    private JComboBox yearOption;
    
    // 月份标签
    private JLabel monthLbl;
    /**
     * Holds the strings "1" to "12" with no leading zero; selecting one copies it into month.
     */
    private JComboBox monthOption;
    
    // 设置期间按钮
    private JButton setPriBtn;
        
    @Override
    public String getQXKey() {
        return "kuCunFenXi";
    }

    @Override
    public void reflash() {
        // Rebuilds the report from whatever year and month are currently held.
        reflashReport();
    }
    
    @Override
    protected Map<String, Object> getParaInReoprt() {
        Map<String, Object> paras = super.getParaInReoprt();
        // For year "2024" and month "3" the message gets "2024年3月"; the title's second line reads
        // it back through $P{tongJiRiQi}.
        String tips = getMessageSource().getMessage("ReportSummary.tjnf", 
                new String[]{year + "年" + month + "月"});
        paras.put("tongJiRiQi", tips);        
        return paras;
    }
    
    @Override
    protected void createInnerPara() {
        // One timestamp feeds both the default year and the default month, so the two agree.
        long data = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern("yyyy");
        year = format.format(data);
        // year label
        yearLbl = new JLabel(getMessage("MonthCustomerFlow.year"));
        fixSize(yearLbl, ParaForInputBase.fixSizeForLable);
        yearLbl.setHorizontalAlignment(JLabel.RIGHT);
        // year comboBox
        yearOption = new JComboBox();
        fixSize(yearOption, ParaForInputBase.fixSizeForComponent);
        for (int i = 2012; i <= 2050; i++) {
            yearOption.addItem(String.valueOf(i));
        }
        yearOption.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires DESELECTED for the old item and then SELECTED for the
                // new one; returning on the first keeps year on the new value.
                if (e.getStateChange() == ItemEvent.DESELECTED) 
                    return;
                year = (String)yearOption.getSelectedItem();
            }
        });
        format.applyPattern("yyyy");
        // The current year is in the list up to 2050, so this selection fires the listener, which
        // stores the same year again.
        yearOption.setSelectedItem(format.format(data));
        
        
        // month label
        monthLbl = new JLabel(getMessage("MonthCustomerFlow.month"));
        fixSize(monthLbl, ParaForInputBase.fixSizeForLable);
        monthLbl.setHorizontalAlignment(JLabel.RIGHT);
        // month comboBox
        monthOption = new JComboBox();
        fixSize(monthOption, ParaForInputBase.fixSizeForComponent);
        for (int i = 1; i <= 12; i++) {
            monthOption.addItem(String.valueOf(i));
        }
        monthOption.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) 
                    return;
                month = (String)monthOption.getSelectedItem();
            }
        });        
        // Pattern "M" gives the month unpadded, such as "3", which matches the combo items, so
        // setSelectedItem finds it.
        format.applyPattern("M");
        month = format.format(data);
        monthOption.setSelectedItem(format.format(data));
        
        // period button
        setPriBtn = new JButton(new setPrioAction());
    }
    
    @Override
    protected void layoutPara(JPanel panel) {
        PanelBuilder pb = new PanelBuilder();
        pb.setInsets(new Insets(3, 0 , 3, 0));
        // Lays out a single row: pickers, the period button, the inherited column and refresh
        // buttons, then glue that pushes them to the left.
        pb.add(yearLbl);            pb.add(yearOption);
        pb.add(monthLbl);           pb.add(monthOption);
        
        pb.addBlank();
        pb.add(setPriBtn);
        pb.addBlank();
        pb.add(btnHideColSet);
        pb.addBlank();
        pb.add(btnShaXin);
        pb.addHorizontalGlue();
        
        pb.doLayout(panel);
    }

    @Override
    protected void initTitleInfo() {
        // Registers title and tongJiRiQi as String report parameters.
        paraInfos.clear();
        paraInfos.add(new ParaInfo("title", String.class));
        paraInfos.add(new ParaInfo("tongJiRiQi", String.class));
    }
    
    @Override
    protected void initParaInfo() {
        titleInfo.clear();
        // The second entry is the expression $P{tongJiRiQi}, so the date line shows the text put
        // into that parameter by getParaInReoprt.
        titleInfo.add(new Object[]{getMessage("MonthCustomerFlow.reportTitle"), 14});
        titleInfo.add(new Object[]{"$P{tongJiRiQi}", 9});
    }

    @Override
    protected String getReportSaveName() {
        return getMessage("MonthCustomerFlow.reportTitle");
    }
    
    @Override
    protected List<ColInfo> initColInfo(Boolean modInnerPara) {
        // One entry per week block of the selected month; its size sets how many column pairs
        // follow.
        List<Object[]> dates = getDatesRegionAll();
        int weeks = dates.size();
        List<ColInfo> colsTmp = new Vector<>();
        // With 5 weeks the divisor is 2*(2+5)=14, so times and monthInReport take 2 units each and
        // the ten week columns take 1 each, filling 14 units of the page width.
        int width = A4_PAR_COL_WIDTH / (2 * (2 + weeks));
        int endColWidth = A4_PAR_COL_WIDTH - (1 + weeks) * width;
        colsTmp.clear();
        ColInfo vAcossRow = new ColInfo("times", 
                getMessage("MonthCustomerFlow.times"), 
                2 * width, String.class, true);
        colsTmp.add(vAcossRow);
        
        colsTmp.add(new ColInfo("monthInReport", 
                getMessage("MonthCustomerFlow.customerFlowCase"),
                2 * width, String.class));
        // combinColInfo is cleared before refilling so headers from an earlier month do not
        // remain; each week header maps to its two column names.
        if (modInnerPara) { // 需要处理week单元格
            combinColInfo.clear();
            Set<String> set = null;
            for (int i = 0; i < weeks; i++) {
                // Names run week0num, week0unit, week1num and so on, in the order of the week
                // list.
                String nameNum = String.format("week%snum", i);
                String nameUnit = String.format("week%sunit", i);
                colsTmp.add(new ColInfo(nameNum, "数量", width, String.class));
                colsTmp.add(new ColInfo(nameUnit, "单位", width, String.class));
                set = new HashSet<>();
                set.add(nameNum);
                set.add(nameUnit);
                combinColInfo.put((String)dates.get(i)[0], set);
            }
        }
        return colsTmp;
    }

    @Override
    protected HibernateQueryResultDataSource getDataSourceInMem() {
        List<Object[]> data = new Vector<>();
        // Each row has twelve cells: window label, measure name, the value filled from the query,
        // the unit, then empty strings.
        Object[] peopleRow = new Object[] {"七点到十二点", "人数", "", "人", "", "", "", "", "", "", "", ""};
        Object[] avgTimePeopleRow = new Object[] {"七点到十二点", "时均人数", "", "人", "", "", "", "", "", "", "", ""};
        Object[] avgDayPeopleRow = new Object[] {"七点到十二点", "日均人数", "", "人", "", "", "", "", "", "", "", ""};
        Object[] consumeRow = new Object[] {"七点到十二点", "消费金额", "", "元", "", "", "", "", "", "", "", ""};
        Object[] avgDayConsumeRow = new Object[] {"七点到十二点", "日均消费", "", "元", "", "", "", "", "", "", "", ""};
        Object[] avgPeopleConsumeRow = new Object[] {"七点到十二点", "人均消费", "", "元", "", "", "", "", "", "", "", ""};
        List<String> fangTais = getFangTaiLeiXingName();
        data.add(peopleRow);
        data.add(avgTimePeopleRow);
        data.add(avgDayPeopleRow);
        data.add(consumeRow);
        data.add(avgDayConsumeRow);
        data.add(avgPeopleConsumeRow);        
        // Three rows per type name, in the name order of the type query; for a name X they read
        // "X数", "时均X数" and "日均X数".
        for (String name : fangTais) {
            String numName = String.format("%s数", name);
            Object[] numRow = new Object[] {"七点到十二点", numName, "", "", "", "", "", "", "", "", "", ""};
            Object[] timeRow = new Object[] {"七点到十二点", "时均" + numName, "", "", "", "", "", "", "", "", "", ""};
            Object[] dayRow = new Object[] {"七点到十二点", "日均" + numName, "", "", "", "", "", "", "", "", "", ""};
            data.add(numRow);
            data.add(timeRow);
            data.add(dayRow);
        }
        // Only the first window's start and end times are used for the query.
        List<Object[]> times = getTimesRegionAll();
        calendar.set(Calendar.YEAR, Integer.valueOf(year));
        calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The actual maximum is 28 to 31; for February 2024 it is 29, so the query range is
        // "2024-2-01" to "2024-2-29".
        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String sql = getSqlForCase((String)times.get(0)[1], (String)times.get(0)[2],
                getDate(1), getDate(lastDayOfMonth));
        List<Object[]> dateTimes = executeSqlRetList(sql);
        // Row i takes column i of the first query row. This depends on the fixed rows above and
        // the three rows per type lining up with the SQL select list. That list has six
        // aggregates, then sl, sjs and rjs per type, with types in the same name order. The
        // query has no GROUP BY, so it always returns one row.
        for (int i = 0; i < data.size(); i++) {
            Object[] row = data.get(i);
            row[2] = dateTimes.get(0)[i];
        }
        
        // Wraps the rows with the inherited field names so the report can fill them.
        return new HibernateQueryResultDataSource(data, getFieldNames());
    }
    
    /**
     * Empty override: the design gets no summary section.
     */
    @Override
    protected void setReportSummary(JasperDesign jasperDesign,
            List<ColInfo> cols, String strSummaryCol) {}
    
    /*************************************************************************
     * 获取房态类型的名称
     */
    private List<String> getFangTaiLeiXingName() {
        // The ORDER BY matters: rows and SQL columns are built from two separate calls, and the
        // sort keeps the type order the same in both.
        String sql = "SELECT ZuoTaiLeiXingName FROM ZuoTaiLeiXing \n";
        sql += "ORDER BY ZuoTaiLeiXingName \n";
        return executeSqlRetList(sql);
    }
    
    private String getSqlForCase(String beginTime, String endTime,
            String beginDate, String endDate) {
        List<String> fangTais = getFangTaiLeiXingName();
        String sql = "";
        // The select list order must match the fixed row order: rs, sjrs, rjrs, xfje, timexf,
        // rjxf.
        sql += "SELECT SUM(xfd.RenShu) rs \n";
        sql += "       ,SUM(CONVERT(FLOAT,xfd.RenShu) \n";
        // CONVERT to FLOAT keeps the division from truncating. With '11:00' and '17:00' the hour
        // divisor is 7.
        sql += String.format("        / (DATEDIFF(HOUR, '%s', '%s') + 1)) sjrs \n", beginTime, endTime);
        sql += "       ,SUM(CONVERT(FLOAT,xfd.RenShu) \n";
        // The day divisor counts both end dates; for March it is 30+1=31.
        sql += String.format("        / (DATEDIFF(DAY, '%s', '%s') + 1)) rjrs \n", beginDate, endDate);
        sql += "       ,SUM(ISNULL(xfd.ShiShouJinE, 0)) xfje \n";
        sql += "       ,SUM(ISNULL(xfd.ShiShouJinE, 0) \n";
        // Total paid amount divided by the day count, which feeds the daily-consumption row.
        sql += String.format("        / (DATEDIFF(DAY, '%s', '%s') + 1)) timexf \n", beginDate, endDate);
        // Adds up each bill's amount per person; bills with null or zero RenShu add 0 instead of
        // dividing by zero.
        sql += "       ,SUM(CASE WHEN ISNULL(xfd.RenShu, 0) = 0  \n";
        sql += "                 THEN 0 \n";
        sql += "                 ELSE xfd.ShiShouJinE / xfd.RenShu \n";
        sql += "                 END) rjxf \n";
        for (String name : fangTais) {
            // Per type: the bracket-quoted count, that count per hour, and that count per day, all
            // converted to FLOAT before the division.
            sql += String.format("       ,SUM(ISNULL(ft.[%ssl], 0)) [%ssl] \n", name, name);
            sql += String.format("       ,CONVERT(FLOAT,SUM(ISNULL(ft.[%ssl], 0))) \n", name);
            sql += String.format("        / (DATEDIFF(HOUR, '%s', '%s') + 1) [%ssjs] \n", beginTime, endTime, name);
            sql += String.format("       ,CONVERT(FLOAT,SUM(ISNULL(ft.[%ssl], 0))) \n", name);
            sql += String.format("        / (DATEDIFF(DAY, '%s', '%s') + 1) [%srjs] \n", beginDate, endDate, name);
        }        
        sql += "FROM XiaoFeiDanEx xfd \n";
        // The derived table yields one row per table ID and type name, with COUNT(*) placed only
        // in that type's column and 0 in every other type column.
        sql += "INNER JOIN ( SELECT zt.ZuoTaiID ftid \n";
        sql += "                     ,ztlx.ZuoTaiLeiXingName lxName \n";
        for (String name : fangTais) {
            // Joined to bills by TaiHao, summing a type's column adds one per bill whose table is
            // of that type when each table ID appears once.
            sql += String.format("                     ,CASE WHEN ztlx.ZuoTaiLeiXingName = '%s' THEN COUNT(*) ELSE 0 END [%ssl] \n", name, name);
        }
        sql += "            FROM ZuoTaiLeiXing ztlx \n";
        sql += "            INNER JOIN ZuoTai zt ON ztlx.PID = zt.LeiXing \n";
        sql += "            GROUP BY zt.ZuoTaiID, ztlx.ZuoTaiLeiXingName \n";
        sql += "             \n";
        sql += "          ) ft ON ft.ftid = xfd.TaiHao \n";

        sql += "WHERE xfd.JieZhangFangShi <> 'LJZ' \n";
        // Both bounds are inclusive at the day level on KaiTaiShiJian.
        sql += String.format("      AND DATEDIFF(DAY, '%s', xfd.KaiTaiShiJian) >=0 \n", beginDate);
        sql += String.format("      AND DATEDIFF(DAY, '%s', xfd.KaiTaiShiJian) <=0 \n", endDate);
        // Style 8 yields only the time of day, and DATEDIFF counts hour boundaries, so with 7:00
        // and 12:00 any opening time from 7:00:00 through 12:59:59 passes.
        sql += String.format("      AND DATEDIFF(HOUR, '%s', CONVERT(varchar(100), xfd.KaiTaiShiJian, 8)) >=0 \n", beginTime);
        sql += String.format("      AND DATEDIFF(HOUR, '%s', CONVERT(varchar(100), xfd.KaiTaiShiJian, 8)) <=0 \n", endTime);
        // Rows with a nonzero Hide flag are left out unless isShowRealBill returns true.
        if (!isShowRealBill()) {
            sql += "AND ISNULL(xfd.Hide, 0) = 0\n";
        }
        // Aggregates over all types into a single row.
        return sql;
    }
    
    /************************************************************
     * 获得时间周期内信息
     ***********************************************************/
    private List<Object[]> getTimesRegionAll() {
        List<Object[]> times = new ArrayList<>();
        // Label, start and end of the single window; the start and end become the SQL hour bounds.
        Object [] row = new Object[] {"七点到十二点", "7:00", "12:00"};
        times.add(row);
        return times;
    }
    
    /************************************************************
     * 获得日期周期内信息
     ***********************************************************/
    private List<Object[]> getDatesRegionAll() {
        calendar.set(Calendar.YEAR, Integer.valueOf(year));
        // Calendar.MONTH is zero-based, the selected month is one-based
        calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The formatter's pattern is "d" here, from construction or from the reset below on a
        // previous call, so firstDay is "1".
        String firstDay = simpleFormate.format(calendar.getTime());
        int first = Integer.valueOf(firstDay);
        simpleFormate.applyPattern("EEE");
        // "EEE" gives the short weekday name in the default locale, which getWeek matches against
        // the week1 to week7 messages.
        String firstDayOfWeek = simpleFormate.format(calendar.getTime());
        
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps to the last day of the same month without changing the
        // month; March gives 31.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        simpleFormate.applyPattern("d");
        String lastDay = simpleFormate.format(calendar.getTime());
        int last = Integer.valueOf(lastDay);
        
        List<Object[]> dates = new ArrayList<>();
        // If getWeek returns 3, the first block runs from day 1 to day 5; with no match it returns
        // 0 and the block runs from day 1 to day 8.
        int lastDayOfFirstWeek = 7 - getWeek(firstDayOfWeek);
        int firstWeekEnd = first + lastDayOfFirstWeek;
        String header = getMessage("MonthCustomerFlow.weekHeader", 
                new String[]{month, firstDay, String.valueOf(firstWeekEnd)});
        Object[] firstWeek = new Object[] {header, getDate(first), 
            getDate(firstWeekEnd)};
        dates.clear();
        dates.add(firstWeek);
        // 剩余时间
        for (int i = firstWeekEnd + 1; i <= last; i += 7) {
            String beginDate = String.valueOf(i);
            String endDate = String.valueOf(6 + i);
            // The header's end day is capped at the month's last day.
            if ((6 + i) > last) {
                endDate = lastDay;
            }
            String title = getMessage("MonthCustomerFlow.weekHeader", 
                    new String[]{month, beginDate, endDate});
            Object[] week = new Object[]{title, getDate(i), getDate(6 + i)};
            dates.add(week);
        }
        return dates;
    }
    
    /**
     * Pads only the day; year "2024", month "3" and day 5 give "2024-3-05".
     */
    private String getDate(int day) {
        String dayStr = String.valueOf(day);
        String blowTen = String.format("%s-%s-0%s", year, month, dayStr);
        String overTen = String.format("%s-%s-%s", year, month, dayStr);
        if (day < 10) return blowTen;
        return overTen;
    }
    
    /**
     * Returns the weekday's position from 1 to 7 among the week messages, or 0 when none matches.
     */
    private int getWeek(String week) {
        for (int i = 1; i <= 7; i++) {
            String weeks =  getMessage(
                    String.format("MonthCustomerFlow.week%s", i));
            if (weeks.equals(week)) return i;
        }
        return 0;
    }
    
    /*************************************************************************
     * 返回所选年份与月份拼接的字符串
     *************************************************************************/
    private String getSelectedDate() {
        return year + month;
    }

    class setPrioAction extends AbstractAction {
        public setPrioAction() {
            // The button text comes from the MonthCustomerFlow.setPeriod message.
            super(getMessage("MonthCustomerFlow.setPeriod"));
        }
        @Override
        public void actionPerformed(ActionEvent ae) {
        }
    }

    /**
     * Shared by getDatesRegionAll and getDataSourceInMem; each sets year, month and day before
     * reading it.
     */
    private Calendar calendar = new GregorianCalendar();
    /**
     * getDatesRegionAll changes this pattern to "EEE" and then back to "d".
     */
    private SimpleDateFormat simpleFormate = new SimpleDateFormat("d");
}
