/*
 * Passes changeStatus the quoted status list 'YSD','YCC', a SET fragment writing JQ, and print
 * type JQD, under the jiaoQi key.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.beans.DanYinDanLeiXing;

/**
 * 叫起：已送单未上的菜暂缓制作(JQ)，打叫起单(JQD)。
 */
public class JiaoQiAction extends CaiZhuangTaiActionBase {
	public JiaoQiAction() {
		setQXKey("jiaoQi");
	}

	@Override
	public String executeInner() {
		return changeStatus("'YSD','YCC'", "SCZhuangTai = 'JQ'", DanYinDanLeiXing.JQD);
	}
}
