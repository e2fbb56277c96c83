/*
 * Sets the dialog's one related-object group: GoodsType's DaLei attribute, then Goods's
 * WuPingLeiXing attribute, made current.
 */
package com.bralarel.client.ComCompent;

import com.bralarel.framework.iwd.Attr;

import java.util.Vector;

public class DspGoodsDlg extends DspBeanBaseDlg {

	@Override
	protected void setParentBeans() {
		Vector<Attr> v = new Vector<Attr>();
		v.add(getIwd().getObjByName("GoodsType").getAttrByName("DaLei"));
		v.add(getIwd().getObjByName("Goods").getAttrByName("WuPingLeiXing"));
		relatedObjs.add(v);
		curRelatedObj = 0;
	}
}
