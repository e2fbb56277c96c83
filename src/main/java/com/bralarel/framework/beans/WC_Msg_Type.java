/*
 * Message type constants with lookups between a constant and the display name kept in the IWD's
 * "WC_Msg_Type" entry list.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WC_Msg_Type {
	WWZ,
	DCJM,
	DDJM,
	QT; // 其他
	
	public static String convertToString(WC_Msg_Type WC_Msg_TypeObj, IWD iwd) {
		if(WC_Msg_TypeObj == null)
			return null;
		else {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("WC_Msg_Type");
			for(EnumDef e : enumDefs) {
				// The first EnumDef whose item name equals the constant's name wins; no match
				// returns null.
				if(e.getEnumItemName().equals(WC_Msg_TypeObj.toString())) {
					return e.getDspName();
				}
			}
			return null;
		}
	}
	
	public static WC_Msg_Type convertFromString(String str, IWD iwd) {
		// A null str, an unknown item name or any other exception is caught and returns null.
		try {
			@SuppressWarnings("unchecked")
			Vector<EnumDef> enumDefs = iwd.getEnumNameToItems().get("WC_Msg_Type");
			for(EnumDef e : enumDefs) {
				if(str.equals(e.getDspName())) {
					return WC_Msg_Type.valueOf(e.getEnumItemName());
				}
			}
			return null;
		}
		catch(Exception e) { return null; }
	}
};
