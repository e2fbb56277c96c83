/*
 * Defines the DianZiCaiPu module: its icon, tooltip and button text, when it is visible, and the
 * menu entries built in initInner. Each entry is a message key passed to crtAcForPopDlg together
 * with a dialog class, or a name, plus extra arguments for the WL_ dialogs.
 */
package com.bralarel.client.pad;

import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.client.pad.menu.DspWL_FoodPage;
import com.bralarel.client.pad.menu.DspWL_FoodSuperType;
import com.bralarel.client.pad.menu.DspWL_FoodType;
import com.bralarel.client.pad.menu.MenuShowOrder;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;

public class PadMgr extends ModuleBase {

	@Override
	public String getIconName() {
		return "DianZiCaiPu.png";
	}

	@Override
	public String getToolTip() {
		return getMessage("DianZiCaiPu");
	}

	@Override
	public String getBtnName() {
		return getMessage("DianZiCaiPu");		
	}
	
	@Override
	public Boolean isVisiableModel(){
		// isShowSelf is checked first and hides the module whatever the app model is.
		if(!isShowSelf()) return false;
		
		AppModel app = QJCSInMemManager.getInstance().getAppModel();
		// When isShowSelf allows it, the module is visible for every app model except HOTEL_EASY.
		boolean isVisiable = app != AppModel.HOTEL_EASY;

		return isVisiable;
	}

	@Override
	protected void initInner() {
//> 1. 系统设置
		// 客户端提示语
		crtAcForPopDlg("DianZiCaiPu.tysz.clientTip", DspWL_StrResource.class);
		// 数据发布
		crtAcForPopDlg("DianZiCaiPu.tysz.shujufabu", DataDispatch.class);
//> 2. 图片 视频 推荐 叫号 
		crtAcForPopDlg("DianZiCaiPu.zzdc.adImgUpload", AdImgUpload.class);		
		crtAcForPopDlg("DianZiCaiPu.zzdc.VideoUpload", VideoUpload.class);		
		crtAcForPopDlg("DianZiCaiPu.zzdc.TuiJianSheZhi", TuiJianSheZhi.class);		
		crtAcForPopDlg("DianZiCaiPu.zzdc.WL_CallMsg", "WL_CallMsg");		
//> 3. 电子菜谱
		crtAcForPopDlg("DianZiCaiPu.dzcp.yjml", DspWL_FoodSuperType.class, "WL_FoodSuperType", null,null);
		crtAcForPopDlg("DianZiCaiPu.dzcp.ejml", DspWL_FoodType.class, "WL_FoodType", null,null);
		crtAcForPopDlg("DianZiCaiPu.dzcp.cpym", DspWL_FoodPage.class, "WL_FoodPage", null,null);
		crtAcForPopDlg("DianZiCaiPu.dzcp.showOrder", MenuShowOrder.class);
	}
}
