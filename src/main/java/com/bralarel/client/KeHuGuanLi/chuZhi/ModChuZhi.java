/*
 * Modify dialog for a chuZhi record that wires the same dependent-field rules as the add dialog,
 * with dates handled through a shared method. init looks up six input parameters by attribute
 * name. The KongZhiShuL combo toggles SumOfAll and SumOfLeft, and the KongZhiRiQi combo delegates
 * to setDataEnable for BeginTime and EndTime. setBeanInstane reruns setDataEnable after a record
 * is loaded, so the date fields follow its stored choice, while requestFocus disables all four
 * dependent fields.
 */
package com.bralarel.client.KeHuGuanLi.chuZhi;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputDate;
import com.bralarel.client.ParaForInput.ParaForInputEnum;
import com.bralarel.client.ParaForInput.ParaForInputInt;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class  ModChuZhi extends ModBeanBaseDlg 
{
	public ModChuZhi()
	{
		super();
	}

	public ModChuZhi(Window owner) 
	{
		super(owner);
	}

	public void init()
	{
		super.init();
		// Matching is by index, so selfAttrs and parasForInput must list the same attributes in
		// the same order; all six names must exist, because the fields are dereferenced below.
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
		
		// The first escaped label enables SumOfAll and SumOfLeft, while the second label or a null
		// selection disables them; any other item changes nothing.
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
		
		// The date listener calls setDataEnable, so user changes and loaded records follow one
		// rule.
		final JComboBox cbrq=(JComboBox)(czKongZhiRiQi.getComponent());
		
		cbrq.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setDataEnable();
			}			
		});
	}
	
	/**
	 * Reads the current KongZhiRiQi selection: the first escaped label enables both date fields,
	 * while null or the second label disables them. Any other value leaves them unchanged. It
	 * needs init to have run, since it uses the looked-up fields.
	 */
	private void setDataEnable()
	{
		final JComboBox cbrq=(JComboBox)(czKongZhiRiQi.getComponent());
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
	
	/**
	 * Disables all four dependent fields after the base focus request; if this runs after
	 * setBeanInstane, the date fields enabled there are turned off again.
	 */
	@Override
	public void requestFocus() 
	{
		super.requestFocus();
		this.czSumOfAll.getComponent().setEnabled(false);
		this.czSumOfLeft.getComponent().setEnabled(false);
		this.czBeginTime.getComponent().setEnabled(false);
		this.czEndTime.getComponent().setEnabled(false);
	}
	
	/**
	 * The base class stores the record first, so setDataEnable sees the loaded KongZhiRiQi value;
	 * the count fields are not recomputed here.
	 */
	@Override
	public void setBeanInstane(Object oBeanInstance) 
	{
		super.setBeanInstane(oBeanInstance);
		setDataEnable();
	}
	
	/**
	 * Filled by init from the attribute panel; setDataEnable and requestFocus need them set.
	 */
	private ParaForInputEnum czKongZhiShuL = null;;
	private ParaForInputInt czSumOfAll = null;
	private ParaForInputInt czSumOfLeft = null;
	private ParaForInputEnum czKongZhiRiQi = null;
	private ParaForInputDate czBeginTime = null;;
	private ParaForInputDate czEndTime = null;

}
