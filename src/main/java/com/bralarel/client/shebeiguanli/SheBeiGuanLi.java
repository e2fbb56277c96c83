/*
 * Builds the device management module as a grid of buttons, each opening a pop-up dialog for one
 * device bean named by a message key and a bean name. init picks the layout from appModel: a
 * reduced five-button grid for HOTEL_EASY and a full grid otherwise. The workstation and base
 * station entries pass their own display dialog class, while the rest use the crtAcForPopDlg
 * overload without one. Button text and tooltip come from getMessage.
 */
package com.bralarel.client.shebeiguanli;

import com.bralarel.client.DaYinGuanLi.DspPrn_WorkStationDlg;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.shebeiguanli.BaseStation.DspBaseStationDlg;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;
import com.bralarel.framework.lightcontorl.LightControl;

public class SheBeiGuanLi extends ModuleBase{
	@Override
	public String getIconName() {
		return "SheBeiGuanLi.png";
	}

	@Override
	public String getToolTip() {
		// The tooltip and the button name use the same message key, so both show the same text.
		return getMessage("SheBeiGuanLi");
	}

	@Override
	public String getBtnName() {
		return getMessage("SheBeiGuanLi");
	}
	/**
	 * Repeats the keys and bean names of the full layout for the five buttons it shows, so an
	 * entry changed in init must also be changed here.
	 */
	private void initEasy(){
		// Passing DspPrn_WorkStationDlg.class gives this entry its own display dialog. The entries
		// without a class use the other crtAcForPopDlg overload.
		javax.swing.JButton computer = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.gzzdgl", DspPrn_WorkStationDlg.class, "Prn_WorkStation", null, null),
				BTN_DEFAULT_SIZE
				);	
		javax.swing.JButton station = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.jzgl", DspBaseStationDlg.class, "BaseStation", null, null),
				BTN_DEFAULT_SIZE
				);	
		javax.swing.JButton dianCaiBao = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.zdgl", "Terminal", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton guXian = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.gx", "Prn_ClientScreen",null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton qianXiang = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.qx", "Prn_Cashbox", null, null),
				BTN_DEFAULT_SIZE
				);
		GridBagLayoutEx grid = new GridBagLayoutEx(2, 3, new java.awt.Insets(0, 0, 0, 0));
		grid.setFill(0);
		grid.addComponent(computer, 0, 0, 1, 1);
		grid.addComponent(station, 1, 0, 1, 1);
		grid.addComponent(dianCaiBao, 2, 0, 1, 1);
		grid.addComponent(guXian, 0, 1, 1, 1);
		grid.addComponent(qianXiang, 1, 1, 1, 1);
		grid.doLayout(this);
		
	}
	@Override
	public void init(){
		// Returns right after the reduced layout, so for HOTEL_EASY none of the extra device
		// buttons are created.
		if (appModel == AppModel.HOTEL_EASY){
			initEasy();
			return;
		}
		javax.swing.JButton computer = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.gzzdgl", DspPrn_WorkStationDlg.class, "Prn_WorkStation", null, null),
				BTN_DEFAULT_SIZE
				);	
		javax.swing.JButton station = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.jzgl", DspBaseStationDlg.class, "BaseStation", null, null),
				BTN_DEFAULT_SIZE
				);	
		javax.swing.JButton dianCaiBao = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.zdgl", "Terminal", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton guXian = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.gx", "Prn_ClientScreen",null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton qianXiang = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.qx", "Prn_Cashbox", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton duanXinMao = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.dxm", "Prn_SmsCat", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton comePhoneBoxSeting = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.ldxsh", "Prn_PhoneBox", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton electronicWeigherSeting = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.dzc", "Prn_ElectronicWeigher", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton electronicPlateSeting = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.dzcp", "Prn_ElectronicPlate", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton lightControlSeting = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.dkq", "Prn_LightControl", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton visualCard = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.kskdyj", "Prn_VisualCard", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton touchICCard = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.jcsick", "Prn_TouchICCard", null, null),
				BTN_DEFAULT_SIZE
				);
		javax.swing.JButton caller = crtBtnByAc(
				crtAcForPopDlg("XiTongSheZhi.sbgl.xlhjq", "Prn_Caller", null, null),
				BTN_DEFAULT_SIZE
				);
		// Every call passes 4 as the third argument and a first coordinate stepping by 4 (0 to
		// 16), with a second coordinate of 0, 1 or 2. Checked case by case, no two buttons share
		// the same pair.
		GridBagLayoutEx grid = new GridBagLayoutEx(3,20,new java.awt.Insets(0,0,0,0));
		grid.setFill(0);
		// The light control button is added only when LightControl.isUseLightControl() is true.
		// All other positions are fixed literals, so their coordinates stay the same whether or
		// not it is added.
		if (LightControl.isUseLightControl()){
			grid.addComponent(lightControlSeting,4,0, 4, 1);
		}
		grid.addComponent(computer,8,0, 4, 1);
		grid.addComponent(electronicPlateSeting,12,0, 4, 1);
		grid.addComponent(duanXinMao,0,1, 4, 1);
		grid.addComponent(caller,4,1, 4, 1);
		grid.addComponent(station,8,1, 4, 1);
		grid.addComponent(guXian,12,1, 4, 1);
		grid.addComponent(qianXiang,16,1, 4, 1);
		grid.addComponent(dianCaiBao,8,2, 4, 1);
		grid.addComponent(visualCard,0,2, 4, 1);
		grid.addComponent(touchICCard,4,2, 4, 1);
		grid.addComponent(comePhoneBoxSeting,12,2, 4, 1);
		grid.addComponent(electronicWeigherSeting,16,2,4,1);
		grid.doLayout(this);
	}

}
