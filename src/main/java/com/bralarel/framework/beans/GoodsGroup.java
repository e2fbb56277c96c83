/*
 * Maps the two goods group constants to and from display names by searching the "GoodsGroup" list
 * of enum definitions that the IWD object holds.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum GoodsGroup {
	Cost_,NonCost;
	
	public static String convertToString(GoodsGroup g, IWD iwd){
		if(g == null)
			return null;
		
		@SuppressWarnings("unchecked")
		Vector<EnumDef> v = iwd.getEnumNameToItems().get("GoodsGroup");
		for(EnumDef e : v){
			if(e.getEnumItemName().equals(g.toString()))
				return e.getDspName();
		}
		return null;
	}
	
	/**
	 * Returns null when no display name matches, and also when anything inside throws, for example
	 * a null s, a missing list or an item name that is not a constant.
	 */
	public static GoodsGroup convertFromString(String s, IWD iwd){
		try{
			@SuppressWarnings("unchecked")
			Vector<EnumDef> v = iwd.getEnumNameToItems().get("GoodsGroup");
			for(EnumDef e : v){
				if(s.equals(e.getDspName()))
					return GoodsGroup.valueOf(e.getEnumItemName());
			}
			
		}catch(Exception e){}
		
		return null;
	}
	
}
