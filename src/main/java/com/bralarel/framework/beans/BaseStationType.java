/*
 * Six base station kinds, with conversions to and from display names in the IWD enum table keyed
 * BaseStationType; null or unmatched input gives null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum BaseStationType {
	LX,
	XGL,
	BL,
	SYX,
	PB,
	BST,
	;

	public static String convertToString(BaseStationType baseStationType, IWD iwd) {
		if(null==baseStationType) return null;
		Vector<EnumDef> enumDefS = iwd.getEnumNameToItems().get("BaseStationType");
		for(EnumDef e : enumDefS){
			if(e.getEnumItemName().equals(baseStationType.toString())) return e.getDspName();
		}
		return null;
	}
	
	public static BaseStationType convertFromString(String dspName, IWD iwd) {
		try{
			Vector<EnumDef> enumDefS = iwd.getEnumNameToItems().get("BaseStationType");
			for(EnumDef e : enumDefS){
				// A null dspName, or an item name with no constant, is caught and returns null.
				if(dspName.equals(e.getDspName())) return BaseStationType.valueOf(e.getEnumItemName());
			}
		}catch(Exception e){
			return null;
		}
		return null;
	}
}
