/*
 * Attribute panel for an accounting period. It picks its input fields out of parasForInput by
 * attribute name and lays them out in a fixed order, adding the balancing fields only when
 * editing. reflash chooses by panel status. In edit mode it copies the bean into the fields and
 * locks the balancing fields, and also the end date once the period is balanced. In add mode it
 * proposes the period after the latest one in St_AccountPeriod, or the current month when there is
 * none.
 */
package com.bralarel.client.jinXiaoCun.ymcl;

import com.bralarel.client.ComCompent.PanelForAttr;
import com.bralarel.client.ParaForInput.ParaForInputBase;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.framework.beans.St_AccountPeriod;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.guiUtil.PanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QiJianAttrPanel extends PanelForAttr {

	public QiJianAttrPanel(Window owner) {
		super(owner);
	}

	@Override
	protected void layoutParas(){
		// Fields whose names match none of the five are ignored. An unmatched field stays null,
		// which reflashForAdd and AddQiJian.getPeriod allow for the balancing pair.
		for(ParaForInputBase para : parasForInput){
			String attrName = para.getAttr().getName();
			if(attrName.equals("Name"))
				pName = para;
			else if(attrName.equals("StartDate"))
				pStartDate = para;
			else if(attrName.equals("EndDate"))
				pEndDate = para;
			else if(attrName.equals("BalanceDate"))
				pBalanceDate = para;
			else if(attrName.equals("Balanced"))
				pBalanced = para;
		}
		
		PanelBuilder pb = new PanelBuilder();
		pb.setGridBagConstraints(new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(8,5,8,5), 0, 0));
		
		pb.addLn(pName.getContentPanel());
		pb.addLn(pStartDate.getContentPanel());
		pb.addLn(pEndDate.getContentPanel());
		// In add mode BalanceDate and Balanced are not laid out, so only the name and the two
		// dates appear.
		if(status == PanelStatus.ForMod){
			pb.addLn(pBalanceDate.getContentPanel());
			pb.addLn(pBalanced.getContentPanel());
		}
		pb.doLayout(this);
	}
	
	@Override
	public void reflash(){
		if(status == PanelStatus.ForMod){
			reflashForMod();
		}else{
			reflashForAdd();
		}
		
	}
	
	//////////////////////////////////////////////
	/// 小函数
	//////////////////////////////////////////////
	private void reflashForAdd(){
		Calendar cal = Calendar.getInstance();
		// The default name is the four-digit year and two-digit month, with one added to
		// Calendar's zero-based month. The period runs from day 1 to the current month's last day,
		// found by adding a month and stepping back one day.
		String name = String.format("%04d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Date startDate = cal.getTime();
		cal.add(Calendar.MONTH, 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date endDate = cal.getTime();
		Date balanceDate = cal.getTime();
		Boolean balanced = false;

		String sql = "";
		sql += "SELECT [Name]\n";
		sql += "       ,EndDate\n";
		sql += "FROM St_AccountPeriod\n";
		sql += "ORDER BY StartDate DESC\n";
		
		SpringContextAdapter sc = SpringContextAdapter.getInstance();
		// The result is read as the Name and EndDate of one row. With the DESC order that is the
		// period with the latest StartDate, and null means no period exists yet.
		Object[] lastQiJian = (Object[])sc.executeSqlRetObj(sql);
		
		if(lastQiJian != null){
			String oldName = (String)lastQiJian[0];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			try{
				Calendar dateForName = Calendar.getInstance();
				// The old name is parsed as yyyyMM and moved on one month, so month 12 rolls to
				// month 01 of the next year. If parsing fails, the current-month name is kept.
				dateForName.setTime(sdf.parse(oldName));
				dateForName.add(Calendar.MONTH, 1);
				name = String.format("%04d%02d", dateForName.get(Calendar.YEAR),
						                         dateForName.get(Calendar.MONTH)+1);
			}catch(Exception e){}
			
			Date oldEndDate = (Date)lastQiJian[1];
			cal.setTime(oldEndDate);
			
			// The new period starts the day after the old end date and ends a month later less one
			// day. When the old period ends on a month's last day, the new one covers exactly the
			// next calendar month.
			cal.add(Calendar.DAY_OF_YEAR, 1);
			startDate = cal.getTime();
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			endDate = cal.getTime();
			
			balanceDate = endDate;
			balanced = false;
		}
		
		pName.setValue(name);
		pStartDate.setValue(startDate);
		pEndDate.setValue(endDate);
		if(pBalanceDate != null){
			pBalanceDate.setValue(balanceDate);
			pBalanceDate.setEnabled(false);
		}
		if(pBalanced != null){
			pBalanced.setValue(balanced);
			pBalanced.setEnabled(false);
		}

	}
	
	private void reflashForMod(){
		St_AccountPeriod period = (St_AccountPeriod)bean;
		pName.setValue(period.getName());
		pStartDate.setValue(period.getStartDate());
		pEndDate.setValue(period.getEndDate());
		pBalanceDate.setValue(period.getBalanceDate());
		((ParaForInputDate)pBalanceDate).cleanData();
		pBalanced.setValue(period.getBalanced());
	
		pBalanceDate.setEnabled(false);
		pBalanced.setEnabled(false);
		//已转结的期间不允许修改结束日期。
		if(period.getBalanced()){
			pEndDate.setEnabled(false);
		}
	}
	///////////////////////////////////////////////////
	/// 属性的成员变量
	///////////////////////////////////////////////////
	protected ParaForInputBase pName = null;
	protected ParaForInputBase pStartDate = null;
	protected ParaForInputBase pEndDate = null;
	protected ParaForInputBase pBalanceDate = null;
	protected ParaForInputBase pBalanced = null;
	
}
