/*
 * Maps the goods type attribute constants to and from display names by searching the
 * "GoodsTypeAttr" list of enum definitions held by IWD.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum GoodsTypeAttr {
	IsMaterial,IsCost;
	
	public static String convertToString(GoodsTypeAttr goodsTypeAttr, IWD iwd){
		if(goodsTypeAttr == null)
			return null;
		
		@SuppressWarnings("unchecked")
		Vector<EnumDef> v = iwd.getEnumNameToItems().get("GoodsTypeAttr");
		for(EnumDef e : v){
			if(e.getEnumItemName().equals(goodsTypeAttr.toString()))
				return e.getDspName();
		}
		return null;
	}
	
	/**
	 * Returns null when no display name matches or when any step throws, such as a null s, a
	 * missing list or an item name that valueOf rejects.
	 */
	public static GoodsTypeAttr convertFromString(String s, IWD iwd){
		try{
			@SuppressWarnings("unchecked")
			Vector<EnumDef> v = iwd.getEnumNameToItems().get("GoodsTypeAttr");
			for(EnumDef e : v){
				if(s.equals(e.getDspName()))
					return GoodsTypeAttr.valueOf(e.getEnumItemName());
			}
			
		}catch(Exception e){}
		
		return null;
	}
}
