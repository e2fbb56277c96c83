/*
 * Defines two constants, CY and BCY, translated to and from display names through the EnumDef list
 * stored under the key CanYiDuiHuan in the IWD.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum CanYiDuiHuan {
	CY,
	BCY;
	
	public static String convertToString(CanYiDuiHuan canYiDuiHuan, IWD iwd) {
		if(canYiDuiHuan==null) return null;
		Vector<EnumDef> enumDefs=iwd.getEnumNameToItems().get("CanYiDuiHuan");
		for(EnumDef enumDef:enumDefs) {
			if(enumDef.getEnumItemName().equals(canYiDuiHuan.toString())) return enumDef.getDspName();
		}
		return null;
	}
	public static CanYiDuiHuan convertFromString(String dspName, IWD iwd) {
		try {
			Vector<EnumDef> enumDefs=iwd.getEnumNameToItems().get("CanYiDuiHuan");
			for(EnumDef enumDef:enumDefs) {
				// Display names are compared with equals, so case and spacing must match exactly,
				// and the first matching entry wins.
				if(dspName.equals(enumDef.getDspName())) return valueOf(enumDef.getEnumItemName());
			}
			return null;
		}catch(Exception e) {
			return null;
		}
	}
}
