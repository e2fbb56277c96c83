/*
 * Browse window whose add and modify actions open AddRC_ShiDuanInWeeksDlg and
 * ModRC_ShiDuanInWeeksDlg.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;

/**
 * 营业时段
 */
public class DspRC_ShiDuanInWeeksDlg extends DspBeanBaseDlg {
	public DspRC_ShiDuanInWeeksDlg() {
		setAddClass(AddRC_ShiDuanInWeeksDlg.class);
		setModClass(ModRC_ShiDuanInWeeksDlg.class);
	}
}
