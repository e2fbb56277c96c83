/*
 * Defines the web chat module entry. It hides itself when the in-memory app model is HOTEL_EASY.
 * It uses one icon, and one localized text serves as both tooltip and button name. initInner
 * registers pop-up dialogs for general parameters, data sync and product management.
 */
package com.bralarel.client.webChat;

import com.bralarel.client.guiFramework.ModuleBase;
import com.bralarel.framework.beans.AppModel;
import com.bralarel.framework.comUtil.QJCSInMemManager;

/**
 * WebChat模块管理
 *
 */
public class WebChatMgr extends ModuleBase {

	@Override
	public Boolean isVisiableModel() {
		AppModel app = QJCSInMemManager.getInstance().getAppModel();
		if(app == AppModel.HOTEL_EASY) {
			return false;
		}
		return true;
	}
	
	public String getIconName() {
		return "webChat.png";
	}

	public String getToolTip() {
		return getMessage("WebChatMgr");
	}

	public String getBtnName() {
		return getMessage("WebChatMgr");
	}
	
	protected void initInner() {
		// 通用设置
		crtAcForPopDlg("WebChatMgr.tysz.cssz", WebChatParaMgr.class);
		crtAcForPopDlg("WebChatMgr.tysz.sjfb", WebChatDataSync.class);
		
		// 产品管理
		crtAcForPopDlg("WebChatMgr.cpgl.yjml", WCFoodSuperType.class, "WC_FoodSuperType", null, null);
		// The two category dialogs also receive a table name and two null arguments; the other
		// dialogs use the shorter overload.
		crtAcForPopDlg("WebChatMgr.cpgl.ejml", WCFoodType.class, "WC_FoodType", null, null);
		crtAcForPopDlg("WebChatMgr.cpgl.showOrder", WebChatShowOrder.class);
		crtAcForPopDlg("WebChatMgr.cpgl.zfkw", ZuoFaKouWeiInWX.class);
		crtAcForPopDlg("WebChatMgr.cpgl.tswm", TangShiWaiMai.class);
		
	}

}
