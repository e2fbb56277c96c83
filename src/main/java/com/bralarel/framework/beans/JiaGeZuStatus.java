/*
 * Two constants, each converted to and from a display name through the IWD entries kept under the
 * key JiaGeZuStatus.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum JiaGeZuStatus {
	ZC,
    WX;
 
	/**
	 * Finds the entry whose item name equals the constant's name; null input or no match returns
	 * null.
	 */
	public static String convertToString(JiaGeZuStatus JiaGeZuStatus, IWD iwd) {
		if (JiaGeZuStatus == null) return null;
		Vector<EnumDef> vector = iwd.getEnumNameToItems().get("JiaGeZuStatus");
		for (EnumDef ed: vector) {
			if (ed.getEnumItemName().equals(JiaGeZuStatus.toString())) return ed.getDspName();
		}
		return null;
	}
	
	/**
	 * First matching display name decides; a null str or unknown item name is caught, giving null.
	 */
	public static JiaGeZuStatus convertFromString(String str, IWD iwd) {
		try {
			Vector<EnumDef> vector = iwd.getEnumNameToItems().get("JiaGeZuStatus");
			for (EnumDef ed: vector) {
				if (str.equals(ed.getDspName())) return JiaGeZuStatus.valueOf(ed.getEnumItemName());
			}
		    return null;
		} catch(Exception ex) {
			return null;
		}
	}	
}
