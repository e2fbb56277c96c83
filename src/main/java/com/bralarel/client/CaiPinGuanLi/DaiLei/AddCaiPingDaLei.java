/*
 * Add dialog that, after the base init builds the attribute panel, keeps the input controls for
 * the CaiPingDaiLeiID and CaiPingDaiLeiName attributes.
 */
package com.bralarel.client.CaiPinGuanLi.DaiLei;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ParaForInput.ParaForInputID;
import com.bralarel.client.ParaForInput.ParaForInputString;
import com.bralarel.framework.iwd.Attr;

import java.awt.Window;

public class AddCaiPingDaLei extends AddBeanBaseDlg
{
	public AddCaiPingDaLei() {} 
	public AddCaiPingDaLei(Window owner) 
	{ 
		super(owner); 
	}
	
	@Override
	public void init()
	{
		super.init();
		
		// selfAttrs and parasForInput are parallel lists, so the same index gives an attribute's
		// input; a field stays null if its attribute is absent.
		for(int i=0; i<getAttrPanel().selfAttrs.size(); ++i)
		{
			Attr attr = getAttrPanel().selfAttrs.get(i);
			if(attr.getName().equals("CaiPingDaiLeiID"))
				paraID = (ParaForInputID)getAttrPanel().parasForInput.get(i);
			else if(attr.getName().equals("CaiPingDaiLeiName"))
				paraName = (ParaForInputString)getAttrPanel().parasForInput.get(i);
		}
	}
	
	private ParaForInputString paraName = null;
	private ParaForInputID paraID = null;
}
