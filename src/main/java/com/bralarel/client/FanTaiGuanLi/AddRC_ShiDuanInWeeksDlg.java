/*
 * Add dialog for weekly time slots. Before the base class save, it reads the begin time, end time
 * and week type from the attribute panel. It rejects a slot whose times of day meet an existing
 * slot of the same week type in RC_ShiDuanInWeeks, or whose begin is later than its end. Dates
 * play no part: the SQL reduces each date-time to a number built from hour, minute and second, and
 * the Java side rebuilds both inputs as java.sql.Time values.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.RC_ZiDongZheKouWeeks;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.JOptionPane;

public class AddRC_ShiDuanInWeeksDlg extends AddBeanBaseDlg {

	public AddRC_ShiDuanInWeeksDlg() {
		super();
	}

	public AddRC_ShiDuanInWeeksDlg(Window owner) {
		super(owner);
	}

	/**
	 * All checks are skipped and the record is saved directly when any of the three named inputs
	 * is absent from the panel list, because the strings or the PID then stay null.
	 */
	@Override
	protected void commit() {
		String ksSj = null, jsSj = null;
		Time tKsSj = null, tJsSj = null;

		Integer xqlx = null;

		List<ParaForInputBase> paraLst = this
				.getAttrPanel().getParasForInput();
		for (ParaForInputBase paraForInputBase : paraLst) {
			if ("BeginTime".equals(paraForInputBase.getName())) {
				// The value is kept twice: as formatted text for the SQL, and as a Time built from
				// hour, minute and second. Dropping the date means the later order check compares
				// times of day only.
				Timestamp bTime = (Timestamp) paraForInputBase.getValue();
				ksSj = sdfTime.format(bTime);
				tKsSj = new Time(bTime.getHours(), bTime.getMinutes(),
						bTime.getSeconds());
			} else if ("EndTime".equals(paraForInputBase.getName())) {
				Timestamp eTime = (Timestamp) paraForInputBase.getValue();
				jsSj = sdfTime.format(eTime);
				tJsSj = new Time(eTime.getHours(), eTime.getMinutes(),
						eTime.getSeconds());
			} else if ("WeekType".equals(paraForInputBase.getName())) {
				RC_ZiDongZheKouWeeks objXqlx = (RC_ZiDongZheKouWeeks) paraForInputBase
						.getValue();
				xqlx = objXqlx.getPID();
			}
		}

		if (ksSj != null && jsSj != null && xqlx != null) {
			try {

				// The first query counts slots of the same week type whose range contains the new
				// begin time. For example, stored 09:00:00–12:00:00 with a new begin of 10:30:00
				// gives 1090000<=1103000<=1120000, so the count is 1.
				String sql = "SELECT COUNT(1) sl \n";
				sql += "FROM RC_ShiDuanInWeeks \n";
				// Each side is '1' followed by the characters at positions 12, 15 and 18 of a
				// style-120 text, each two long, then made numeric. So 08:05:30 becomes 1080530
				// whatever the date.
				sql += "WHERE CONVERT(NUMERIC(19), '1' \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n";
				// The same positions are read from the formatted new time, so this relies on
				// sdfTime output having hour, minute and second at characters 12, 15 and 18.
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",
								ksSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",
								ksSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2))   \n",
								ksSj);
				sql += "AND CONVERT(NUMERIC(19), '1' \n";
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",
								ksSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",
								ksSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n",
								ksSj);
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),12,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),15,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),18,2))   \n";
				sql += String.format("AND WeekType =%d \n", xqlx);

				Integer sl = (Integer) spring.executeSqlRetObj(sql);
				if (sl > 0) {
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_ShiDuanInWeeksDlg.Tips"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The second query counts slots that begin at or before the new end and end at or
				// after the new begin. This also catches a stored slot lying wholly inside the new
				// one, e.g. stored 10:00–11:00 against a new 09:00–12:00.
				sql = "SELECT COUNT(1) sl \n";
				sql += "FROM RC_ShiDuanInWeeks \n";
				sql += "WHERE CONVERT(NUMERIC(19), '1' \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n";
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",
								jsSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",
								jsSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2))   \n",
								jsSj);
				sql += "AND CONVERT(NUMERIC(19), '1' \n";
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",
								ksSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",
								ksSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n",
								ksSj);
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),12,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),15,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),18,2))   \n";
				sql += String.format("AND WeekType =%d \n", xqlx);

				sl = (Integer) spring.executeSqlRetObj(sql);
				if (sl > 0) {
					JOptionPane.showMessageDialog(getContentPane(),
							getMessage("AddRC_ShiDuanInWeeksDlg.Tips"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Time.after compares the rebuilt times of day, so a slot such as 22:00 to 02:00
				// is refused here.
				if (tKsSj.after(tJsSj)) {
					JOptionPane
							.showMessageDialog(
									getContentPane(),
									getMessage("AddRC_ShiDuanInWeeksDlg.StartTimeDaYuStopTime"),
									getMessage("Error"),
									JOptionPane.ERROR_MESSAGE);
					return;
				}
			} catch (Exception e) {
				// A failure is only logged; execution falls through to super.commit(), so the slot
				// is saved without the remaining checks.
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}

		super.commit();
	}

}
