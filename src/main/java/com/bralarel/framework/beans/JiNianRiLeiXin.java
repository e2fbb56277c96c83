/*
 * Two constants, each converted to and from a display name through the IWD entries kept under the
 * key JiNianRiLeiXin.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum JiNianRiLeiXin {
	SR,
    QT;
 
	/**
	 * Finds the entry whose item name equals the constant's name; null input or no match returns
	 * null.
	 */
	public static String convertToString(JiNianRiLeiXin JiNianRiLeiXin, IWD iwd) {
		if (JiNianRiLeiXin == null) return null;
		Vector<EnumDef> vector = iwd.getEnumNameToItems().get("JiNianRiLeiXin");
		for (EnumDef ed: vector) {
			if (ed.getEnumItemName().equals(JiNianRiLeiXin.toString())) return ed.getDspName();
		}
		return null;
	}
	
	/**
	 * First matching display name decides; a null str or an item name that is no constant is
	 * caught, giving null.
	 */
	public static JiNianRiLeiXin convertFromString(String str, IWD iwd) {
		try {
			Vector<EnumDef> vector = iwd.getEnumNameToItems().get("JiNianRiLeiXin");
			for (EnumDef ed: vector) {
				if (str.equals(ed.getDspName())) return JiNianRiLeiXin.valueOf(ed.getEnumItemName());
			}
		    return null;
		} catch(Exception ex) {
			return null;
		}
	}	
}
