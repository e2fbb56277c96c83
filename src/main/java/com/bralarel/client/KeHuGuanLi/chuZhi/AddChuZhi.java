/*
 * Add dialog for a chuZhi record that ties two enum combo boxes to the fields they govern. After
 * the base init builds the attribute panel, init finds six input parameters by attribute name and
 * attaches listeners. The KongZhiShuL choice enables or disables SumOfAll and SumOfLeft, and the
 * KongZhiRiQi choice does the same for BeginTime and EndTime. requestFocus disables all four
 * dependent fields, so they start off until a choice is made.
 */
package com.bralarel.client.KeHuGuanLi.chuZhi;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.client.ParaForInput.ParaForInputEnum;
import com.bralarel.client.ParaForInput.ParaForInputInt;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class  AddChuZhi extends AddBeanBaseDlg 
{
	public AddChuZhi()
	{
		super();
	}
	
	public AddChuZhi(Window owner) 
	{
		super(owner);
	}

	public void init()
	{
		super.init();
		// selfAttrs and parasForInput are read with the same index, so the two lists must hold
		// matching entries in the same order; all six names must be present, because every field
		// is dereferenced after the loop.
		for(int iIndex=0;iIndex<this.getAttrPanel().selfAttrs.size();iIndex++)
		{
			Attr oAttr=this.getAttrPanel().selfAttrs.get(iIndex);
			if(oAttr.getName().equals("KongZhiShuL"))
			{
				czKongZhiShuL=(ParaForInputEnum)this.getAttrPanel().parasForInput.get(iIndex);
			}else if(oAttr.getName().equals("SumOfAll"))
			{
				czSumOfAll=(ParaForInputInt)this.getAttrPanel().parasForInput.get(iIndex);
			}else if(oAttr.getName().equals("SumOfLeft"))
			{
				czSumOfLeft=(ParaForInputInt)this.getAttrPanel().parasForInput.get(iIndex);
			}else if(oAttr.getName().equals("KongZhiRiQi"))
			{
				czKongZhiRiQi=(ParaForInputEnum)this.getAttrPanel().parasForInput.get(iIndex);
			}else if(oAttr.getName().equals("BeginTime"))
			{
				czBeginTime=(ParaForInputDate)this.getAttrPanel().parasForInput.get(iIndex);
			}else if(oAttr.getName().equals("EndTime"))
			{
				czEndTime=(ParaForInputDate)this.getAttrPanel().parasForInput.get(iIndex);
			}
		}
		
		// Only the two exact labels change state: the first enables both count fields and the
		// second disables them. A null selection also disables them, and any other item leaves
		// them as they are.
		final JComboBox cbsl=(JComboBox)(czKongZhiShuL.getComponent());
		cbsl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(cbsl.getSelectedItem()== null)
				{
					czSumOfAll.getComponent().setEnabled(false);
					czSumOfLeft.getComponent().setEnabled(false);
				}else{
					if(  ("\u63a7\u5236\u6570\u91cf").equals(cbsl.getSelectedItem().toString())  )
					{
						czSumOfAll.getComponent().setEnabled(true);
						czSumOfLeft.getComponent().setEnabled(true);
					}else if( ("\u4e0d\u63a7\u5236\u6570\u91cf").equals(cbsl.getSelectedItem().toString())  ){
						czSumOfAll.getComponent().setEnabled(false);
						czSumOfLeft.getComponent().setEnabled(false);
					}
				}
			}			
		});
		
		// Same rule for the dates: the first escaped label enables BeginTime and EndTime, while
		// the second label or a null selection disables them.
		final JComboBox cbrq=(JComboBox)(czKongZhiRiQi.getComponent());
		cbrq.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(cbrq.getSelectedItem()== null)
				{
					czBeginTime.getComponent().setEnabled(false);
					czEndTime.getComponent().setEnabled(false);
				}else{
					if(  ("\u63a7\u5236\u65e5\u671f").equals(cbrq.getSelectedItem().toString())  )
					{
						czBeginTime.getComponent().setEnabled(true);
						czEndTime.getComponent().setEnabled(true);
					}else if( ("\u4e0d\u63a7\u5236\u65e5\u671f").equals(cbrq.getSelectedItem().toString())  ){
						czBeginTime.getComponent().setEnabled(false);
						czEndTime.getComponent().setEnabled(false);
					}
				}
			}			
		});
	}
	
	/**
	 * Runs the base focus request, then disables the four dependent fields whatever the combo
	 * boxes show; they come back on only when a combo listener fires.
	 */
	@Override
	public void requestFocus() 
	{
		super.requestFocus();
		this.czBeginTime.getComponent().setEnabled(false);
		this.czEndTime.getComponent().setEnabled(false);
		this.czSumOfAll.getComponent().setEnabled(false);
		this.czSumOfLeft.getComponent().setEnabled(false);
	}
	
	/**
	 * Filled by init from the attribute panel and null until init has run.
	 */
	private ParaForInputEnum czKongZhiShuL = null;;
	private ParaForInputInt czSumOfAll = null;
	private ParaForInputInt czSumOfLeft = null;
	private ParaForInputEnum czKongZhiRiQi = null;
	private ParaForInputDate czBeginTime = null;;
	private ParaForInputDate czEndTime = null;
	
}
