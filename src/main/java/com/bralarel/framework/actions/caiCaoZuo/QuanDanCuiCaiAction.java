/*
 * Passes changeStatus the statuses 'YSD','YCC' and a SET fragment writing YCC. The fragment also
 * stamps CuiCaiRenShiJian with the server time as hh:mm:ss (style 108). The print type is QDCCD.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.beans.DanYinDanLeiXing;

/**
 * 全单催菜：单上已送单未上的菜都改为催菜(YCC)，打全单催菜单(QDCCD)。
 */
public class QuanDanCuiCaiAction extends CaiZhuangTaiActionBase {
	public QuanDanCuiCaiAction() {
		setQXKey("cuiCai");
	}

	@Override
	public String executeInner() {
		return changeStatus("'YSD','YCC'", "SCZhuangTai = 'YCC', CuiCaiRenShiJian = CONVERT(varchar(8), GETDATE(), 108)", DanYinDanLeiXing.QDCCD);
	}
}
