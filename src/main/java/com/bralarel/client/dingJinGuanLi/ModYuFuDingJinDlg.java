/*
 * Edit dialog that, once the base dialog has built its input parameters, overwrites two date
 * parameters with computed defaults. The order-time parameter gets midnight today, and the
 * validity parameter gets the last second of the same calendar date one year ahead. Both values
 * are built as text and parsed through the inherited sdfTime formatter.
 */
package com.bralarel.client.dingJinGuanLi;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class ModYuFuDingJinDlg extends ModBeanBaseDlg {
	public ModYuFuDingJinDlg() {
	}
	
	public ModYuFuDingJinDlg(Window owner) {
		super(owner);
	}

	@Override
	public void init() {
		super.init();
		List<ParaForInputBase> paraLst = getAttrPanel().getParasForInput();
		for (ParaForInputBase paraForInputBase : paraLst) {
			// order time defaults to the start of today
			if("XiaDingShiJian".equals(paraForInputBase.getName())){
				Calendar now = Calendar.getInstance();
				try {
					// Calendar months are zero-based, hence the +1; on 5 March 2024 this parses
					// "2024-03-05 00:00:00". If parsing fails, the trace is logged and this
					// parameter is not set here.
					paraForInputBase.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 00:00:00", now.get(Calendar.YEAR), now.get(Calendar.MONTH)+1, now.get(Calendar.DAY_OF_MONTH))));
				} catch (ParseException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			// validity defaults to the end of the same day one year later
			}else if("YouXiaoShiJian".equals(paraForInputBase.getName())){
				Calendar now = Calendar.getInstance();
				try {
					// Only the year is incremented: on 5 March 2024 the text becomes "2025-03-05
					// 23:59:59".
					paraForInputBase.setValue(sdfTime.parse(String.format("%04d-%02d-%02d 23:59:59", now.get(Calendar.YEAR)+1, now.get(Calendar.MONTH)+1, now.get(Calendar.DAY_OF_MONTH))));
				} catch (ParseException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}
	}


}
