/*
 * Dialog that opens AddQiJian and ModQiJian for adding and modifying, with XDialog.MIN_SIZE as its
 * owner dialog size.
 */
package com.bralarel.client.jinXiaoCun.ymcl;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;
import com.bralarel.xcomponent.XDialog;

import java.awt.Dimension;

public class QiJianSheZhi extends DspBeanBaseDlg {

	protected Dimension getOwnerDialogSize() {
		return XDialog.MIN_SIZE;
	}
	
	public QiJianSheZhi()
	{
		this.setAddClass(AddQiJian.class);
		this.setModClass(ModQiJian.class);
	}

}
