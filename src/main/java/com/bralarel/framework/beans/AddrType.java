/*
 * Converts AddrType constants to and from display names through the IWD enum table keyed AddrType;
 * a null constant or an unmatched name gives null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum AddrType {
	
	HY,
	GK,

	;
	
	public static String convertToString(com.bralarel.framework.beans.AddrType addrType, IWD iwd){
		if(null==addrType) return null;
		Vector<EnumDef> enumDefS = iwd.getEnumNameToItems().get("AddrType");
		for(EnumDef e : enumDefS){
			if(e.getEnumItemName().equals(addrType.toString())) return e.getDspName();
		}
		return null;
	}
	
	public static com.bralarel.framework.beans.AddrType convertFromString(String dspName, IWD iwd){
		try{
			Vector<EnumDef> enumDefS = iwd.getEnumNameToItems().get("AddrType");
			for(EnumDef e : enumDefS){
				// A null dspName, or an item name that is not a constant, is caught and turned
				// into null.
				if(dspName.equals(e.getDspName())) return com.bralarel.framework.beans.AddrType.valueOf(e.getEnumItemName());
			}
		}catch(Exception e){
			return null;
		}
		return null;
	}

}
