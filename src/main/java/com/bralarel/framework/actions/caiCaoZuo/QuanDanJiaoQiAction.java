/*
 * Uses the same status list, SET fragment and jiaoQi key as JiaoQiAction; only the print type
 * differs, here QDJQD.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.beans.DanYinDanLeiXing;

/**
 * 全单叫起：单上已送单未上的菜都暂缓制作(JQ)，打全单叫起单(QDJQD)。
 */
public class QuanDanJiaoQiAction extends CaiZhuangTaiActionBase {
	public QuanDanJiaoQiAction() {
		setQXKey("jiaoQi");
	}

	@Override
	public String executeInner() {
		return changeStatus("'YSD','YCC'", "SCZhuangTai = 'JQ'", DanYinDanLeiXing.QDJQD);
	}
}
