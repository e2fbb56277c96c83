/*
 * Sets dishes in status YSD or YCC to YCC, stamps CuiCaiRenShiJian with the current time as
 * hh:mm:ss, and prints a CCD slip.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.beans.DanYinDanLeiXing;

/**
 * 催菜：已送单未上的菜改为催菜(YCC)，打催菜单(CCD)。
 */
public class CuiCaiAction extends CaiZhuangTaiActionBase {
	public CuiCaiAction() {
		setQXKey("cuiCai");
	}

	@Override
	public String executeInner() {
		return changeStatus("'YSD','YCC'", "SCZhuangTai = 'YCC', CuiCaiRenShiJian = CONVERT(varchar(8), GETDATE(), 108)", DanYinDanLeiXing.CCD);
	}
}
