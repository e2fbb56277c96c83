/*
 * Passes changeStatus the status list 'JQ' and a SET fragment writing YSD, with print type QCD.
 * This reverses JiaoQiAction.
 */
package com.bralarel.framework.actions.caiCaoZuo;

import com.bralarel.framework.beans.DanYinDanLeiXing;

/**
 * 起菜：叫起的菜恢复制作(YSD)，打起菜单(QCD)。
 */
public class QiCaiAction extends CaiZhuangTaiActionBase {
	public QiCaiAction() {
		setQXKey("qiCai");
	}

	@Override
	public String executeInner() {
		return changeStatus("'JQ'", "SCZhuangTai = 'YSD'", DanYinDanLeiXing.QCD);
	}
}
