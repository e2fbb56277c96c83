/*
 * Validates an edited time slot of a print queue before it is saved. commit reads the start time,
 * end time and queue from the attribute panel's inputs. It then runs count queries on
 * Prn_ShiDuanInPrnQueue that compare only the time of day, looking for other slots on the same
 * queue whose range meets the new one. If a count is positive, or the start is after the end, an
 * error dialog is shown and the save stops. Otherwise, or when a value is missing or a check
 * throws, the inherited commit runs.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.beans.Prn_ShiDuanInPrnQueue;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.JOptionPane;

public class ModPrn_ShiDuanInPrnQueueDlg extends ModBeanBaseDlg {

	public ModPrn_ShiDuanInPrnQueueDlg() {
		super();
	}

	public ModPrn_ShiDuanInPrnQueueDlg(Window owner) {
		super(owner);
	}

	@Override
	protected void commit() {
		// The string forms feed the SQL and the Time forms feed the start/end order check. Each
		// stays null if its input is not in the panel.
		String ksSj = null;
		String jsSj = null;
		Time tKsSj = null;
		Time tJsSj = null;
		Integer dydl = null;

		List<ParaForInputBase> paraLst = this.getAttrPanel()
				.getParasForInput();
		for (ParaForInputBase paraForInputBase : paraLst) {
			if ("BeginTime".equals(paraForInputBase.getName())) {
				Timestamp bTime = (Timestamp)paraForInputBase.getValue();
				ksSj = sdfTime.format(bTime);
				// Building a Time from hour, minute and second drops the date, so the later
				// comparison sees only the time of day.
				tKsSj = new Time(bTime.getHours(), bTime.getMinutes(),
						bTime.getSeconds());
			} else if ("EndTime".equals(paraForInputBase.getName())) {
				Timestamp eTime = (Timestamp)paraForInputBase.getValue();
				jsSj = sdfTime.format(eTime);
				tJsSj = new Time(eTime.getHours(), eTime.getMinutes(),
						eTime.getSeconds());
			} else if ("PrnQueue".equals(paraForInputBase.getName())) {
				Prn_PrinterQueue objDydl = (Prn_PrinterQueue)paraForInputBase.getValue();
				dydl = objDydl.getPID();
			}
		}
		// If any of the three values is missing, validation is skipped and the base commit runs
		// directly.
		if (ksSj != null && jsSj != null && dydl != null) {
			try {
				// 校验时间段
				Prn_ShiDuanInPrnQueue curBean = (Prn_ShiDuanInPrnQueue) this
						.getAttrPanel().getBean();
				// The slot's own PID is excluded so that saving an edited slot does not count its
				// stored copy as a clash.
				Integer pid = curBean.getPID();
				String sql;
				Integer sl;

				// Each side becomes '1' followed by HH, mm and ss cut from style-120 text at
				// positions 12, 15 and 18, so 08:30:05 gives 1083005 and dates are ignored. The
				// WHERE matches rows whose stored begin is at or before the new end and whose
				// stored end is at or after the new start, that is, ranges that overlap or share
				// an endpoint. The literal substrings rely on sdfTime text having the same
				// yyyy-mm-dd hh:mi:ss layout.
				sql = "SELECT COUNT(1) sl \n";
				sql += "FROM Prn_ShiDuanInPrnQueue \n";
				sql += "WHERE CONVERT(NUMERIC(19), '1' \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n";
				sql += String.format(
						"+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",
						jsSj);
				sql += String.format(
						"+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",
						jsSj);
				sql += String.format(
						"+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2))   \n",
						jsSj);
				sql += "AND CONVERT(NUMERIC(19), '1' \n";
				sql += String.format(
						"+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n",
						ksSj);
				sql += String.format(
						"+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",
						ksSj);
				sql += String
						.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n",
								ksSj);
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),12,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),15,2) \n";
				sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),18,2))   \n";
				sql += String.format("AND PrnQueue =%d \n", dydl);
				sql += String.format("AND PID <>%d \n", pid);
				// The query result is cast to Integer, and any count above zero counts as a clash.
				sl = (Integer) spring.executeSqlRetObj(sql);
				if (sl.intValue() > 0) {
					JOptionPane.showMessageDialog(this.getContentPane(),
							getMessage("AddPrn_ShiDuanInPrnQueueDlg.Tips"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					// A second count in the same time-of-day number form, which also rejects the
					// save on any match.
					sql = "SELECT COUNT(1) sl \n";
					sql += "FROM Prn_ShiDuanInPrnQueue \n";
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
									jsSj);
					sql += String
							.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n",
									jsSj);
					sql += String
							.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n",
									jsSj);
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),12,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),15,2) \n";
					sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),18,2))   \n";
					sql += String.format("AND PrnQueue =%d \n", dydl);
					sql += String.format("AND PID <>%d \n", pid);
					sl = (Integer) spring.executeSqlRetObj(sql);
					if (sl.intValue() > 0) {
						JOptionPane.showMessageDialog(this.getContentPane(),
								getMessage("AddPrn_ShiDuanInPrnQueueDlg.Tips"),
								getMessage("Error"), JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				
				// A start after the end is rejected, while equal times pass. This runs only after
				// both queries found no clash.
				if(tKsSj.after(tJsSj)){
					JOptionPane.showMessageDialog(this.getContentPane(),
							getMessage("AddRC_ShiDuanInWeeksDlg.StartTimeDaYuStopTime"),
							getMessage("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}

			} catch (Exception e) {
				// Failures are only logged, and control falls through to super.commit, so the save
				// still goes ahead.
				logger.error(StackTraceToString.getExceptionTrace(e));
			}
		}
		// Reached when all checks pass, when a value is missing, or when a check threw.
		super.commit();
	}
}
