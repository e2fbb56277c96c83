/*
 * Add dialog for YuFuDingJin records that pre-fills two date fields once the base init has built
 * the input parameters. XiaDingShiJian is set to the start of today. YouXiaoShiJian is set to the
 * end of the same calendar day one year later.
 */
package com.bralarel.client.dingJinGuanLi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.framework.comUtil.StackTraceToString;

import java.awt.Window;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("serial")
public class AddYuFuDingJinDlg extends AddBeanBaseDlg {
	public AddYuFuDingJinDlg(){
		super();
	}
	
	public AddYuFuDingJinDlg(Window wd){
		super(wd);
	}
	
	@Override
	public void init(){
		super.init();
		// Requires super.init() first, since that call creates the attribute panel and its
		// parameters.
		List<ParaForInputBase> paraLst = getAttrPanel().getParasForInput();
		for(ParaForInputBase paraForInputBase : paraLst){
			if("XiaDingShiJian".equals(paraForInputBase.getName())){
				Calendar now = Calendar.getInstance();
				try {
					// Calendar.MONTH is zero-based, hence the +1; the string is parsed back
					// through sdfTime, and on a parse failure the error is logged and the field
					// keeps its value.
					paraForInputBase.setValue(
							sdfTime.parse(String.format("%04d-%02d-%02d %s",
							now.get(Calendar.YEAR),
							now.get(Calendar.MONTH)+1,
							now.get(Calendar.DAY_OF_MONTH),"00:00:00")));
				} catch (ParseException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}else if("YouXiaoShiJian".equals(paraForInputBase.getName())){
				Calendar now = Calendar.getInstance();
				try {
					paraForInputBase.setValue(
							sdfTime.parse(String.format("%04d-%02d-%02d %s",
							now.get(Calendar.YEAR)+1,
							now.get(Calendar.MONTH)+1,
							now.get(Calendar.DAY_OF_MONTH),"23:59:59")));
				} catch (ParseException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		}
	}
	
	
}
