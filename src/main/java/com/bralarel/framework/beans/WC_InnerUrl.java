/*
 * Inner link targets for a menu's innerUrl column, with two lookups between a constant and the
 * display name kept in the IWD's "WC_InnerUrl" entry list.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WC_InnerUrl {
	DPSY, // 店铺首页
	YDYM,
	DCYM, // 点菜页面
	WMYM, // 外卖页面
	HYZL,
	WDWM, // 我的外卖
	WDYD, // 我的预定
	WDDC, // 我的点菜
	YHJ;  // 优惠券
	
	public static String convertToString(WC_InnerUrl WC_InnerUrlObj, IWD iwd) {
		if(WC_InnerUrlObj == null)
			return null;
		else {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("WC_InnerUrl");
			for(EnumDef e : enumDefs) {
				// Matches on the constant's name, so each EnumDef item name must spell a constant
				// exactly; the first match wins and no match gives null.
				if(e.getEnumItemName().equals(WC_InnerUrlObj.toString())) {
					return e.getDspName();
				}
			}
			return null;
		}
	}
	
	public static WC_InnerUrl convertFromString(String str, IWD iwd) {
		// Any exception, such as a null str or an item name valueOf rejects, is caught and yields
		// null.
		try {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("WC_InnerUrl");
			for(EnumDef e : enumDefs) {
				if(str.equals(e.getDspName())) {
					return WC_InnerUrl.valueOf(e.getEnumItemName());
				}
			}
			return null;
		}
		catch(Exception e) { return null; }
	}
};
