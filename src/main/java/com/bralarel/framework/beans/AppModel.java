/*
 * Converts AppModel constants to and from display names through the IWD enum table keyed AppModel;
 * null or unmatched input gives null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum AppModel {
	
	HOTEL,
	SNACK,
	BAR,
	HOTEL_EASY,

	;
	
	public static String convertToString(AppModel appModel, IWD iwd){
		if(null==appModel) return null;
		Vector<EnumDef> enumDefS = iwd.getEnumNameToItems().get("AppModel");
		for(EnumDef e : enumDefS){
			if(e.getEnumItemName().equals(appModel.toString())) return e.getDspName();
		}
		return null;
	}
	
	public static AppModel convertFromString(String dspName, IWD iwd){
		try{
			Vector<EnumDef> enumDefS = iwd.getEnumNameToItems().get("AppModel");
			for(EnumDef e : enumDefS){
				// Exceptions from a null name or an unknown item name are caught and return null.
				if(dspName.equals(e.getDspName())) return AppModel.valueOf(e.getEnumItemName());
			}
		}catch(Exception e){
			return null;
		}
		return null;
	}

}
