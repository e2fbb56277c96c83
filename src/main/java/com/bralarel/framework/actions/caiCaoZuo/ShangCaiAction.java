/*
 * Accepts dishes in YSD, YCC or JQ, stamps the serve time, and sets the served quantity to ordered
 * minus returned. It passes no slip type.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.beans.DanYinDanLeiXing;

/**
 * 上菜：已送单的菜标为已上菜(YSC)，记上菜时间与数量。
 */
public class ShangCaiAction extends CaiZhuangTaiActionBase {
	public ShangCaiAction() {
		setQXKey("shangCai");
	}

	@Override
	public String executeInner() {
		return changeStatus("'YSD','YCC','JQ'", "SCZhuangTai = 'YSC', ShangCaiShiJian = GETDATE(), YiShangCaiShuLiang = DianCaiShuLiang - ISNULL(TuiCaiShuLiang,0)", null);
	}
}
