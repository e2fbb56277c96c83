/*
 * Declares two constants and converts each to and from the display names listed under the key
 * BookBillType in the enum definitions an IWD supplies. Matching uses the constant name in one
 * direction and the display name in the other.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum BookBillType {
	JXYD,
	PTYD;
	
	public static String convertToString(BookBillType bookBillType,IWD iwd)
	{
		if(bookBillType==null)
			return null;
		Vector<EnumDef> enumDef= iwd.getEnumNameToItems().get("BookBillType");
		for(EnumDef enumDefItem:enumDef){
			if(enumDefItem.getEnumItemName().equals(bookBillType.toString()))
				return enumDefItem.getDspName();			
		}
		return null;
	}
	
	public static BookBillType convertFromString(String sbookBillType,IWD iwd)
	{		
		try{
			Vector<EnumDef> enumDef= iwd.getEnumNameToItems().get("BookBillType");
		    for(EnumDef enumDefItem : enumDef){
				if(sbookBillType.equals(enumDefItem.getDspName()))
					return BookBillType.valueOf(enumDefItem.getEnumItemName());
			 }			    
		}catch(Exception e){
			return null; 
		}
		return null;
	}	
}
