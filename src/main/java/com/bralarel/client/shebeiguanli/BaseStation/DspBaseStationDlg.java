/*
 * Display dialog for base stations that supplies its icon and permission key and routes add and
 * modify actions to the base station dialogs.
 */
package com.bralarel.client.shebeiguanli.BaseStation;

import com.bralarel.client.ComCompent.DspBeanBaseDlg;

public class DspBaseStationDlg extends DspBeanBaseDlg{
	@Override
	public String getIconName() {
		return "BaseStation.png";
	}
	@Override
	public String getQXKey() {
		return "dianCaiBaoGuanLiQuanXian";
	}
	public DspBaseStationDlg(){
		setAddClass(AddBaseStationDlg.class);
		setModClass(ModBaseStationDlg.class);
	}

}
