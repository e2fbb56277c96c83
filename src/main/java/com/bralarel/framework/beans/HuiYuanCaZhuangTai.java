/*
 * Four constants, each converted to and from a display name through the IWD entries kept under the
 * key HuiYuanCaZhuangTai.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum HuiYuanCaZhuangTai {
	ZC,
    DS,
    DJ,
    CX;
 
	/**
	 * Matches item names against the constant's name; null input or no match returns null.
	 */
	public static String convertToString(HuiYuanCaZhuangTai HuiYuanCaZhuangTai, IWD iwd) {
		if (HuiYuanCaZhuangTai == null) return null;
		Vector<EnumDef> vector = iwd.getEnumNameToItems().get("HuiYuanCaZhuangTai");
		for (EnumDef ed: vector) {
			if (ed.getEnumItemName().equals(HuiYuanCaZhuangTai.toString())) return ed.getDspName();
		}
		return null;
	}
	
	/**
	 * First display-name match wins; a null str or an unknown item name ends in the catch,
	 * returning null.
	 */
	public static HuiYuanCaZhuangTai convertFromString(String str, IWD iwd) {
		try {
			Vector<EnumDef> vector = iwd.getEnumNameToItems().get("HuiYuanCaZhuangTai");
			for (EnumDef ed: vector) {
				if (str.equals(ed.getDspName())) return HuiYuanCaZhuangTai.valueOf(ed.getEnumItemName());
			}
		    return null;
		} catch(Exception ex) {
			return null;
		}
	}	
}
