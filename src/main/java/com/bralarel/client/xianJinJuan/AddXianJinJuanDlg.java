/*
 * Presets the time range of a new entry: once the base dialog has built its input panel, the
 * BeginTime parameter is set to today at 00:00:00 and EndTime to one month later at 23:59:59.
 */
package com.bralarel.client.xianJinJuan;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class AddXianJinJuanDlg extends AddBeanBaseDlg{

	public AddXianJinJuanDlg()
	{
		super();
	}
	
	public AddXianJinJuanDlg(Window owner )
	{
		super(owner);
	}
	
	@Override
	public void init() {
		// super.init() must run first so that the attribute panel and its input parameters exist.
		// Parameters are matched by name, and any other name is left untouched.
		super.init();
		List<ParaForInputBase> paraLst = getAttrPanel().getParasForInput();
		for ( ParaForInputBase paraForInputBase : paraLst )
		{
			if ( "BeginTime".equals(paraForInputBase.getName()) )
			{
				Calendar now = Calendar.getInstance();
				try {
					// Calendar.MONTH is zero-based, hence the +1 (MONTH 0 gives "-01-"). The built
					// text is parsed back through sdfTime. On a ParseException the error is only
					// logged and the parameter keeps its earlier value.
					paraForInputBase.setValue(sdfTime.parse(String.format("%04d-%02d-%02d %s", now.get(Calendar.YEAR)
												  ,now.get(Calendar.MONTH)+1, now.get(Calendar.DAY_OF_MONTH),"00:00:00")));
				} catch (ParseException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
			else if ( "EndTime".equals(paraForInputBase.getName()) )
			{
				Calendar now = Calendar.getInstance();
				try {
					// Adding a month moves the end one month ahead on the same day (or the last day
					// of a shorter month), ending at 23:59:59. For example, MONTH 2 gives "-04-".
					now.add(Calendar.MONTH, 1);
					paraForInputBase.setValue(sdfTime.parse(String.format("%04d-%02d-%02d %s", now.get(Calendar.YEAR)
												  ,now.get(Calendar.MONTH)+1, now.get(Calendar.DAY_OF_MONTH),"23:59:59")));
				} catch (ParseException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}
	}
}
