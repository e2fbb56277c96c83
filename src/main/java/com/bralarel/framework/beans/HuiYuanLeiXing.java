/*
 * Two constants, each converted to and from a display name through the IWD entries kept under the
 * key HuiYuanLeiXing.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum HuiYuanLeiXing {
	GRHY,
    JGHY;
 
	/**
	 * Finds the entry whose item name equals the constant's name; null input or no match returns
	 * null.
	 */
	public static String convertToString(HuiYuanLeiXing HuiYuanLeiXing, IWD iwd) {
		if (HuiYuanLeiXing == null) return null;
		Vector<EnumDef> vector = iwd.getEnumNameToItems().get("HuiYuanLeiXing");
		for (EnumDef ed: vector) {
			if (ed.getEnumItemName().equals(HuiYuanLeiXing.toString())) return ed.getDspName();
		}
		return null;
	}
	
	/**
	 * First matching display name decides; a null str or an item name that is no constant is
	 * caught, giving null.
	 */
	public static HuiYuanLeiXing convertFromString(String str, IWD iwd) {
		try {
			Vector<EnumDef> vector = iwd.getEnumNameToItems().get("HuiYuanLeiXing");
			for (EnumDef ed: vector) {
				if (str.equals(ed.getDspName())) return HuiYuanLeiXing.valueOf(ed.getEnumItemName());
			}
		    return null;
		} catch(Exception ex) {
			return null;
		}
	}	
}
