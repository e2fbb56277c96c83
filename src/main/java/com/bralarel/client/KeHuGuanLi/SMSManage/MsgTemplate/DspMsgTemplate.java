/*
 * Display dialog whose constructor registers AddMsgTemplate as its add class and ModMsgTemplate as
 * its modify class.
 */
package com.bralarel.client.KeHuGuanLi.SMSManage.MsgTemplate;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;

public class DspMsgTemplate extends DspBeanBaseDlg
{
	public DspMsgTemplate()
	{
		super();
		this.setAddClass(AddMsgTemplate.class);
		this.setModClass(ModMsgTemplate.class);
	}
}
