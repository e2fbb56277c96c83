/*
 * Checks a new time period for a print queue before the base dialog saves it. commit reads the
 * BeginTime, EndTime and PrnQueue inputs by name and formats the two times with sdfTime. It then
 * runs two count queries against Prn_ShiDuanInPrnQueue through spring.executeSqlRetObj, then
 * compares the times of day. A match in either query, or a start after the end, shows an error and
 * returns without saving. When any of the three inputs is missing, the checks are skipped and the
 * base commit runs directly.
 */
package com.bralarel.client.DaYinGuanLi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import javax.swing.JOptionPane;

public class AddPrn_ShiDuanInPrnQueueDlg extends AddBeanBaseDlg
{

	public AddPrn_ShiDuanInPrnQueueDlg()
	{
		super();

	}

	/**
	 * @param owner
	 */
	public AddPrn_ShiDuanInPrnQueueDlg(Window owner)
	{
		super(owner);

	}

	@Override
	protected void commit()
	{
		
		// ksSj and jsSj are spliced into the SQL text, while tKsSj and tJsSj carry only hour,
		// minute and second for the order check near the end.
		String ksSj = null;
		String jsSj = null;
		Time tKsSj = null;
		Time tJsSj = null;
		Integer dydl = null;
		List<ParaForInputBase> paraLst = getAttrPanel().getParasForInput();
		// Parameters are matched by name and any others are ignored; if a name repeats, the last
		// match wins.
		for (ParaForInputBase paraForInputBase : paraLst)
		{
			if ("BeginTime".equals(paraForInputBase.getName()))
			{
				// A null value throws here, outside the try block, so the exception leaves commit.
				Timestamp bTime = (Timestamp) paraForInputBase.getValue();
				ksSj = sdfTime.format(bTime);
				// The Time constructor fixes the date at 1970-01-01, so only the time of day
				// decides later comparisons.
				tKsSj = new Time(bTime.getHours(), bTime.getMinutes(), bTime.getSeconds());
				continue;
			}

			if ("EndTime".equals(paraForInputBase.getName()))
			{
				Timestamp eTime = (Timestamp) paraForInputBase.getValue();
				jsSj = sdfTime.format(eTime);
				tJsSj = new Time(eTime.getHours(), eTime.getMinutes(), eTime.getSeconds());
				continue;
			}

			if ("PrnQueue".equals(paraForInputBase.getName()))
			{
				Prn_PrinterQueue objDydl = (Prn_PrinterQueue) paraForInputBase.getValue();
				dydl = objDydl.getPID();
				continue;
			}
		}

		// Any missing input bypasses every check and leaves validation to the base commit.
		if (null == ksSj || null == jsSj || null == dydl)
		{
			super.commit();
			return;
		}

		try
		{

			// Reject the period if it overlaps an existing period of the same queue
			String sql = "SELECT COUNT(1) sl \n";
			sql += "FROM Prn_ShiDuanInPrnQueue \n";
			// Style 120 gives 'yyyy-mm-dd hh:mi:ss', so positions 12, 15 and 18 pick hour, minute
			// and second. The leading '1' keeps leading zeros: 08:05:09 becomes 1080509. Dates are
			// ignored and both bounds are inclusive. ksSj and jsSj must have the same layout
			// for these positions to line up.
			sql += "WHERE CONVERT(NUMERIC(19), '1' \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2))" + " <= CONVERT(NUMERIC(19), '1' \n";
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n", jsSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n", jsSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2))   \n", jsSj);

			sql += "AND CONVERT(NUMERIC(19), '1' \n";
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n", ksSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n", ksSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n", ksSj);
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),12,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),15,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),18,2))   \n";

			sql += String.format("AND PrnQueue =%d \n", dydl);
			// Example: an existing 08:00:00 to 10:00:00 period gives 1080000 and 1100000; a new
			// 09:30:00 to 11:00:00 gives 1093000 and 1110000, and since 1080000 <= 1110000 and
			// 1093000 <= 1100000 the row counts.
			Integer sl = (Integer) spring.executeSqlRetObj(sql);
			// Any existing period of the same queue with BeginTime <= end and start <= EndTime blocks the
			// insert.
			if (sl > 0)
			{
				JOptionPane.showMessageDialog(getContentPane(), getMessage("AddRC_ShiDuanInWeeksDlg.Tips"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Check whether the end time lies inside an existing period
			sql = "SELECT COUNT(1) sl \n";
			sql += "FROM Prn_ShiDuanInPrnQueue \n";
			sql += "WHERE CONVERT(NUMERIC(19), '1' \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),12,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),15,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), BeginTime, 120),18,2))";
			sql += " <= CONVERT(NUMERIC(19), '1' \n";
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n", jsSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n", jsSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2))   \n", jsSj);

			sql += "AND CONVERT(NUMERIC(19), '1' \n";
			// Both sides use jsSj here, so only the end time is tested: against 08:00:00 to
			// 10:00:00, an end of 09:00:00 gives 1080000 <= 1090000 <= 1100000.
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),12,2) \n", jsSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),15,2) \n", jsSj);
			sql += String.format("+SUBSTRING(CONVERT(VARCHAR(19), '%s', 120),18,2)) <= CONVERT(NUMERIC(19), '1' \n", jsSj);
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),12,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),15,2) \n";
			sql += "+SUBSTRING(CONVERT(VARCHAR(19), EndTime, 120),18,2))   \n";

			sql += String.format("AND PrnQueue =%d \n", dydl);
			
			sl = (Integer) spring.executeSqlRetObj(sql);
			if (sl > 0)
			{
				JOptionPane.showMessageDialog(getContentPane(), getMessage("AddRC_ShiDuanInWeeksDlg.Tips"), getMessage("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}							
			
			
			// Because both values share one date, a period crossing midnight such as 22:00 to
			// 02:00 is rejected, while equal start and end pass.
			if (tKsSj.after(tJsSj))
			{
				JOptionPane.showMessageDialog(getContentPane(), getMessage("AddRC_ShiDuanInWeeksDlg.StartTimeDaYuStopTime"), getMessage("Error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}catch (Exception e)
		{
			// Exceptions from the queries or casts are only logged, and control falls through to
			// super.commit below.
			logger.error(StackTraceToString.getExceptionTrace(e));
		}

		super.commit();
	}

}
