/*
 * Defines two constants, KY and BKY, and maps them to and from display names through the EnumDef
 * list stored under the key CanUseSaveRule in the IWD.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum CanUseSaveRule {

	KY,
	BKY;
	
	public static String convertToString(CanUseSaveRule canUseSaveRule, IWD iwd) {
		// Unlike convertFromString, this method catches nothing, so any exception from the lookup
		// reaches the caller; an unmatched constant gives null.
		if(canUseSaveRule==null) return null;
		Vector<EnumDef> enumDefs=iwd.getEnumNameToItems().get("CanUseSaveRule");
		for(EnumDef enumDef:enumDefs) {
			if(enumDef.getEnumItemName().equals(canUseSaveRule.toString())) return enumDef.getDspName();
		}
		return null;
	}
	public static CanUseSaveRule convertFromString(String dspName, IWD iwd) {
		try {
			Vector<EnumDef> enumDefs=iwd.getEnumNameToItems().get("CanUseSaveRule");
			for(EnumDef enumDef:enumDefs) {
				if(dspName.equals(enumDef.getDspName())) return valueOf(enumDef.getEnumItemName());
			}
			return null;
		}catch(Exception e) {
			return null;
		}
	}
}
