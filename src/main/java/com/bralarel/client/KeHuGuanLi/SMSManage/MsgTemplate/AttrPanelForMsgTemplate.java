/*
 * Attribute panel that calls getParaByName for Type, ID, Name and Content in that order, then
 * places the inherited self-attribute panel in the centre of a BorderLayout.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage.MsgTemplate;

import com.bralarel.client.ComCompent.PanelForAttr;

import java.awt.BorderLayout;
import java.awt.Window;

public class AttrPanelForMsgTemplate extends PanelForAttr
{
	public AttrPanelForMsgTemplate(Window owner) 
	{
		super(owner);
	}
	
	@Override
	 protected void layoutParas() 
	{
		getParaByName("Type");
		getParaByName("ID");
		getParaByName("Name");
		getParaByName("Content");
		
		this.setLayout(new BorderLayout());
		this.add(this.panelForSelfAttr,BorderLayout.CENTER);
		
	}
}
