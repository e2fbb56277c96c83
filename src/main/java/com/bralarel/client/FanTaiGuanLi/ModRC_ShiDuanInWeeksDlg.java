/*
 * Checks an edited weekly time period before passing it to the base dialog's commit. It reads the
 * begin time, end time and week type from the attribute panel. Two COUNT queries then look for
 * another period of the same week type that overlaps it, comparing only the time of day. A last
 * check confirms that the begin time is not after the end time. A failed check shows an error and
 * returns before super.commit(); a missing input or a failing query lets the base commit run
 * anyway.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.RC_ShiDuanInWeeks;
import com.bralarel.framework.beans.RC_ZiDongZheKouWeeks;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.JOptionPane;

public class ModRC_ShiDuanInWeeksDlg extends ModBeanBaseDlg {

	/**
	 * @wbp.parser.constructor
	 */
	public ModRC_ShiDuanInWeeksDlg() {

	}

	public ModRC_ShiDuanInWeeksDlg(Window owner) {
		super(owner);
	}
	
	/**
	 * Every rejection path returns early, so super.commit() is reached only when all checks pass,
	 * are skipped or throw.
	 */
	@Override
	protected void commit() {
		String ksSj = null; // 开始时间
		String jsSj = null; //结束时间
		Time tKsSj = null;
		Time tJsSj = null;
		Integer xqlx = null;
		
		// Only the inputs named BeginTime, EndTime and WeekType are read. The two times must be
		// Timestamps and WeekType an RC_ZiDongZheKouWeeks, or the casts throw.
		List<ParaForInputBase> paraLst = getAttrPanel().getParasForInput();
		for(ParaForInputBase paraForInputBase: paraLst) {
			if("BeginTime".equals(paraForInputBase.getName())) {
				Timestamp bTime = (Timestamp) paraForInputBase.getValue();
				// ksSj keeps the formatted text used inside the SQL, while tKsSj keeps a Time used
				// for the final begin/end comparison.
				ksSj = sdfTime.format(bTime);
				// Building a Time from hour, minute and second drops the date, so two timestamps
				// on different days, both at 10:00:00, compare as equal.
				tKsSj = new Time(bTime.getHours(),bTime.getMinutes(),bTime.getSeconds());
			}else if("EndTime".equals(paraForInputBase.getName())){
				Timestamp eTime = (Timestamp) paraForInputBase.getValue();
				jsSj = sdfTime.format(eTime);
				tJsSj= new Time(eTime.getHours(),eTime.getMinutes(),eTime.getSeconds());
			}else if("WeekType".equals(paraForInputBase.getName())) {
				RC_ZiDongZheKouWeeks objXqlx = (RC_ZiDongZheKouWeeks) paraForInputBase.getValue();
				// Only the PID of the chosen week type is kept; it filters both overlap queries by
				// WeekType.
				xqlx = objXqlx.getPID();
			}
		}
		
		// When any of the three inputs was not found, no check runs and the base commit proceeds
		// directly.
		if(ksSj != null && jsSj != null && xqlx != null) {
			try {
				// 查看时段在同一星期类型的其他时段中是否有重叠
				RC_ShiDuanInWeeks curBean = (RC_ShiDuanInWeeks) getAttrPanel().getBean();
				// The current bean's PID is excluded below so that an edited period is not counted
				// as overlapping itself.
				Integer pid = curBean.getPID();
				
				// First probe: counts other periods with BeginTime <= new begin <= EndTime, so the
				// new begin lies inside an existing period. The bounds are inclusive, so a period
				// ending at 10:00 collides with one beginning at 10:00.
				String sql = "SELECT COUNT(1) sl \n";
				sql += "FROM RC_ShiDuanInWeeks \n";
				// Each side turns a time of day into a number. Style 120 renders yyyy-mm-dd
				// hh:mi:ss, and positions 12, 15 and 18 take the hour, minute and second after a
				// leading '1'. For example, 08:30:05 becomes 1083005 and 17:00:00 becomes 1170000,
				// which order correctly as numbers. The text of ksSj and jsSj must put its time
				// fields at these same positions.
				sql += "WHERE CONVERT(NUMERIC(19), '1' \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n";
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",ksSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",ksSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2))   \n",ksSj);
				sql += "AND CONVERT(NUMERIC(19), '1' \n";
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",ksSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",ksSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n",ksSj);
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),12,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),15,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),18,2))   \n";
				sql += String.format("AND WeekType =%d \n", xqlx);
				sql += String.format("AND PID <>%d \n",pid);
				
				// COUNT(1) comes back cast to Integer; any matching row rejects the commit.
				Integer sl = (Integer) spring.executeSqlRetObj(sql);
				if(sl > 0) {
					JOptionPane.showMessageDialog(getContentPane(), getMessage("AddRC_ShiDuanInWeeksDlg.Tips"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The second probe counts other periods whose begin time lies within the new
				// begin-end range, with the same week type and PID filter.
				sql = "SELECT COUNT(1) sl \n";
				// This probe catches what the first misses. With a new period of 09:00-12:00
				// against an existing 10:00-11:00, 09:00 is not inside 10:00-11:00, but 10:00 lies
				// inside 09:00-12:00.
				sql += "FROM RC_ShiDuanInWeeks \n";
				sql += "WHERE CONVERT(NUMERIC(19), '1' \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2)) >= CONVERT(NUMERIC(19), '1' \n";
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",ksSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",ksSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2))   \n",ksSj);
				sql += "AND CONVERT(NUMERIC(19), '1' \n";
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",jsSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",jsSj);
					sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) >= CONVERT(NUMERIC(19), '1' \n",jsSj);
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2))   \n";
				sql += String.format("AND WeekType =%d \n", xqlx);
				sql += String.format("AND PID <>%d \n",pid);
				
				sl = (Integer) spring.executeSqlRetObj(sql);
				if(sl > 0) {
					JOptionPane.showMessageDialog(getContentPane(), getMessage("AddRC_ShiDuanInWeeksDlg.Tips"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// The begin/end order is checked only after both overlap probes pass. A begin
				// equal to the end is accepted, since only after() rejects.
				if(tKsSj.after(tJsSj)) {
					JOptionPane.showMessageDialog(getContentPane(), getMessage("AddRC_ShiDuanInWeeksDlg.StartTimeDaYuStopTime"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}catch (Exception e) {
				// A failing query is only logged; control then leaves the try block and
				// super.commit() still runs.
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
		
		super.commit();
	}
}
