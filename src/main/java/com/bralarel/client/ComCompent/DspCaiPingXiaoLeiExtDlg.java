/*
 * Configures the dialog's one related-object group: the CaiPai attribute of CaiPingDaiLeiExt, then
 * the DaiLei attribute of CaiPingXiaoLeiExt, made current.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.iwd.Attr;

import java.util.Vector;

/**
 * Description: dsp菜品扩展小类对话框
 */
public class DspCaiPingXiaoLeiExtDlg extends DspBeanBaseDlg {

	@Override
	protected void setParentBeans() {
		Vector<Attr> v = new Vector<Attr>();
		v.add(getIwd().getObjByName("CaiPingDaiLeiExt").getAttrByName("CaiPai"));
		v.add(getIwd().getObjByName("CaiPingXiaoLeiExt").getAttrByName("DaiLei"));
		relatedObjs.add(v);
		curRelatedObj = 0;
	}

}
