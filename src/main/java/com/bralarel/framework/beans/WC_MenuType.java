/*
 * Menu entry types with two lookups between a constant and the display name kept in the IWD's
 * "WC_MenuType" entry list.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WC_MenuType {
	CLICK, // 点击推事件
	VIEW, // 跳转URL
	SCANCODE_PUSH, // 扫码推事件
	SCANCODE_WAITMSG, // 扫码带提示 
	PIC_SYSPHOTO, // 弹出系统拍照发图
	PIC_PHOTO_OR_ALBUM, // 弹出拍照或者相册发图
	PIC_WEIXIN, // 弹出微信相册发图器
	LOCATION_SELECT, // 弹出地理位置选择器
	MEDIA_ID, // 下发消息（除文本消息）
	VIEW_LIMITED; // 跳转图文消息URL
	
	public static String convertToString(WC_MenuType WC_MenuTypeObj, IWD iwd) {
		if(WC_MenuTypeObj == null)
			return null;
		else {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("WC_MenuType");
			for(EnumDef e : enumDefs) {
				// Compares the EnumDef item name with the constant's name; the first match gives
				// the result and no match gives null.
				if(e.getEnumItemName().equals(WC_MenuTypeObj.toString())) {
					return e.getDspName();
				}
			}
			return null;
		}
	}
	
	public static WC_MenuType convertFromString(String str, IWD iwd) {
		// Any exception, including a null str or an item name valueOf cannot map, is caught and
		// turns into null.
		try {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("WC_MenuType");
			for(EnumDef e : enumDefs) {
				if(str.equals(e.getDspName())) {
					return WC_MenuType.valueOf(e.getEnumItemName());
				}
			}
			return null;
		}
		catch(Exception e) { return null; }
	}
};
