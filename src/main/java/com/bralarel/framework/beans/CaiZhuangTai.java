/*
 * Lists the dish states and converts each one to and from a display name, using the EnumDef list
 * stored under the key CaiZhuangTai in the IWD.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum CaiZhuangTai {
	DSD,//待烧单
	YSD,//已上单
	YSC,//已上菜
	YTC,//已退菜
	JQ,
	YCC;//已厨房出菜
	
	public static String convertToString(CaiZhuangTai caiZhuangTai, IWD iwd) {
		if(caiZhuangTai==null) return null;
		Vector<EnumDef> enumDefs=iwd.getEnumNameToItems().get("CaiZhuangTai");
		for(EnumDef enumDef:enumDefs) {
			if(enumDef.getEnumItemName().equals(caiZhuangTai.toString())) return enumDef.getDspName();
		}
		return null;
	}
	public static CaiZhuangTai convertFromString(String dspName, IWD iwd) {
		try {
			Vector<EnumDef> enumDefs=iwd.getEnumNameToItems().get("CaiZhuangTai");
			for(EnumDef enumDef:enumDefs) {
				// Any failure is caught and yields null, such as a null dspName, a missing list or
				// an item name that matches no constant.
				if(dspName.equals(enumDef.getDspName())) return valueOf(enumDef.getEnumItemName());
			}
			return null;
		}catch(Exception e) {
			return null;
		}
	}
}
