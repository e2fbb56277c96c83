/*
 * Top-level module for table-state management. It supplies its icon, tooltip and button caption,
 * and hides itself in SNACK application mode. Its init builds one button per settings window from
 * crtAcForPopDlg actions, each keyed by a message key plus a dialog class or a bean name. It then
 * places the buttons in a GridBagLayoutEx grid on this module.
 */
package com.bralarel.client.FanTaiGuanLi;

import com.bralarel.client.CaiPinGuanLi.TablePriceSetting;
import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.guiUtil.GridBagLayoutEx;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * 一级模块 台态管理
 * 
 */
public class FangTaiGuanLi extends ModuleBase {

	public String getIconName() {
		return "FangTaiGuanLi.png";
	}

	public String getToolTip() {
		return getMessage("FangTaiGuanLi");
	}

	public String getBtnName() {
		return getMessage("FangTaiGuanLi");
	}

	/**
	 * In SNACK mode this returns false without asking the base class; in every other mode the base
	 * class decides.
	 */
	@Override
	public Boolean isVisiableModel() {
		// 快餐模式不可见
		if (QJCSInMemManager.getInstance().getAppModel() == AppModel.SNACK) {
			return false;
		}

		return super.isVisiableModel();
	}

	public void init() {
		
		JButton zuoTaiQuYu = crtBtnByAc(crtAcForPopDlg("FangTaiGuanLi.tq",
				"ZuoTaiQuYu"), BTN_DEFAULT_SIZE);
		JButton zuoTai = crtBtnByAc(
				crtAcForPopDlg("FangTaiGuanLi.zt", "ZuoTai"), BTN_DEFAULT_SIZE);
		// This call and the later five-argument calls pair a browse dialog class with the name it
		// lists, e.g. RC_ShiDuanInWeeks for DspRC_ShiDuanInWeeksDlg.
		JButton zuoTaiLeiXing = crtBtnByAc(crtAcForPopDlg("FangTaiGuanLi.ztlx",
				DspZuoTaiLeiXingDlg.class, "ZuoTaiLeiXing", null, null), BTN_DEFAULT_SIZE);
		JButton tablePriceSetting = crtBtnByAc(crtAcForPopDlg(
				"FangTaiGuanLi.cpftjgsz", TablePriceSetting.class),
				BTN_DEFAULT_SIZE);

		JButton jiShiJiJiaGz = crtBtnByAc(crtAcForPopDlg("FangTaiGuanLi.jsjsgz",
				JiShiJiJiaRule.class), BTN_DEFAULT_SIZE); // 计时计价规则
		JButton maiZhongJiJiaGz = crtBtnByAc(crtAcForPopDlg("FangTaiGuanLi.mzjsgz",
				DspRC_MaiZhongPriceDlg.class, "RC_MaiZhongPriceInZuoTaiLeiXing", null, null),
				BTN_DEFAULT_SIZE);// 夜间买钟价按照租台类型设置
		JButton fangTaiJiJiaMd = crtBtnByAc(crtAcForPopDlg("FangTaiGuanLi.ftjjfs",
				FangTaiJiJiaFangShi.class), BTN_DEFAULT_SIZE); // 房台计价方式
		JButton ziDongZheKouType = crtBtnByAc(crtAcForPopDlg("FangTaiGuanLi.zdzklx",
				ZiDongDaZheType.class), BTN_DEFAULT_SIZE);// 自动折扣类型
		JButton ziDongZheKouRule = crtBtnByAc(crtAcForPopDlg("FangTaiGuanLi.zdzksd",
				DspRC_ShiDuanInWeeksDlg.class, "RC_ShiDuanInWeeks", null, null),
				BTN_DEFAULT_SIZE);// 自动折扣时段

		GridBagLayoutEx grid = new GridBagLayoutEx(3, 4, new Insets(0, 0, 0, 0));
		grid.setFill(GridBagConstraints.NONE);

		grid.addComponent(zuoTaiLeiXing, 0, 0, 1, 1);
		grid.addComponent(zuoTaiQuYu, 1, 0, 1, 1);
		grid.addComponent(zuoTai, 2, 0, 1, 1);
		// In HOTEL_EASY mode only the table type, area and table buttons are placed; the other six
		// are built but never added.
		if(appModel != AppModel.HOTEL_EASY){
			grid.addComponent(tablePriceSetting, 3, 0, 1, 1);
			grid.addComponent(jiShiJiJiaGz, 0, 1, 1, 1);
			grid.addComponent(maiZhongJiJiaGz, 1, 1, 1, 1);
			grid.addComponent(fangTaiJiJiaMd, 2, 1, 1, 1);
			grid.addComponent(ziDongZheKouType, 0, 2, 1, 1);
			grid.addComponent(ziDongZheKouRule, 1, 2, 1, 1);
		}

		// This is called last so that every placement made above is applied to this module.
		grid.doLayout(this);
	}
}
