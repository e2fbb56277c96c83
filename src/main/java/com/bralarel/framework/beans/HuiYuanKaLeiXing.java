/*
 * Two constants, each converted to and from a display name through the IWD entries kept under the
 * key HuiYuanKaLeiXing.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum HuiYuanKaLeiXing {
	HYK,
    DSFK;
 
	/**
	 * Compares each entry's item name with the constant's name; null input or no match gives null.
	 */
	public static String convertToString(HuiYuanKaLeiXing HuiYuanKaLeiXing, IWD iwd) {
		if (HuiYuanKaLeiXing == null) return null;
		Vector<EnumDef> vector = iwd.getEnumNameToItems().get("HuiYuanKaLeiXing");
		for (EnumDef ed: vector) {
			if (ed.getEnumItemName().equals(HuiYuanKaLeiXing.toString())) return ed.getDspName();
		}
		return null;
	}
	
	/**
	 * Returns the first entry whose display name equals str; a null str or bad item name is caught
	 * and gives null.
	 */
	public static HuiYuanKaLeiXing convertFromString(String str, IWD iwd) {
		try {
			Vector<EnumDef> vector = iwd.getEnumNameToItems().get("HuiYuanKaLeiXing");
			for (EnumDef ed: vector) {
				if (str.equals(ed.getDspName())) return HuiYuanKaLeiXing.valueOf(ed.getEnumItemName());
			}
		    return null;
		} catch(Exception ex) {
			return null;
		}
	}	
}
