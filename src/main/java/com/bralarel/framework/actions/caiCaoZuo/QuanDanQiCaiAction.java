/*
 * Uses the same status list, SET fragment and qiCai key as QiCaiAction; only the print type
 * differs, here QDQCD.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.beans.DanYinDanLeiXing;

/**
 * 全单起菜：单上叫起的菜都恢复制作(YSD)，打全单起菜单(QDQCD)。
 */
public class QuanDanQiCaiAction extends CaiZhuangTaiActionBase {
	public QuanDanQiCaiAction() {
		setQXKey("qiCai");
	}

	@Override
	public String executeInner() {
		return changeStatus("'JQ'", "SCZhuangTai = 'YSD'", DanYinDanLeiXing.QDQCD);
	}
}
