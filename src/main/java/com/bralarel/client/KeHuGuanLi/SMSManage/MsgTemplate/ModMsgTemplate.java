/*
 * Modify dialog for a message template: init builds a generic attribute panel for this dialog's
 * owner window, lets the base dialog initialise, then sizes it to 650 by 200 and centres it.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage.MsgTemplate;

import com.bralarel.client.ComCompent.ModBeanBaseDlg;
import com.bralarel.client.ComCompent.PanelForAttr;

import java.awt.Dimension;
import java.awt.Window;

public class  ModMsgTemplate extends ModBeanBaseDlg 
{
	public ModMsgTemplate()
	{
		super();
	}

	public ModMsgTemplate(Window owner) 
	{
		super(owner);
	}

	public void init()
	{
		this.setAttrPanel(new PanelForAttr(this.getOwner()));
		super.init();
		this.setPreferredSize(new Dimension(650,200));
		this.pack();
		setLocationRelativeTo(null);
	}
}
