/*
 * Browse window whose add and modify actions open AddRC_MaiZhongPriceDlg and
 * ModRC_MaiZhongPriceDlg.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;

/**
 * 自动夜间买钟价格设置浏览窗
 */
public class DspRC_MaiZhongPriceDlg extends DspBeanBaseDlg {

	public DspRC_MaiZhongPriceDlg() {
		setAddClass(AddRC_MaiZhongPriceDlg.class);
		setModClass(ModRC_MaiZhongPriceDlg.class);
	}
}
