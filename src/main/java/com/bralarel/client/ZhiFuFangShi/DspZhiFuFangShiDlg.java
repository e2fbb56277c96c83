/*
 * List dialog for ZhiFuFangShi beans that opens the add and modify dialogs below.
 */
package com.bralarel.client.ZhiFuFangShi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;

@SuppressWarnings("serial")
public class DspZhiFuFangShiDlg extends DspBeanBaseDlg {
	public DspZhiFuFangShiDlg() {
		super();
		setAddClass(AddZhiFuFangShiDlg.class);
		setModClass(ModZhiFuFangShiDlg.class);
	}
}
