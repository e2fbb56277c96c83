/*
 * Add dialog for a message template: init installs a generic attribute panel before the base
 * dialog initialises, then sizes the window to 650 by 200 and centres it on screen.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage.MsgTemplate;

import com.bralarel.client.ComCompent.AddBeanBaseDlg;
import com.bralarel.client.ComCompent.PanelForAttr;

import java.awt.Dimension;
import java.awt.Window;

public class  AddMsgTemplate extends AddBeanBaseDlg 
{
	public AddMsgTemplate()
	{
		super();
	}
	
	public AddMsgTemplate(Window owner) 
	{
		super(owner);
	}

	public void init()
	{
		this.setAttrPanel(new PanelForAttr(this));
		super.init();
		this.setPreferredSize(new Dimension(650,200));
		this.pack();
		setLocationRelativeTo(null);
	}
	
}
