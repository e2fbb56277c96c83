/*
 * Converts WSType constants to and from the display names held under the "WSType" key of the IWD
 * enum table. It matches on the item name going out and on the display name coming in. A value
 * without a matching entry converts to null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WSType{
	JLSY, JLLD,KC;
	
	/**
	 * Has no try block, so a missing "WSType" list in iwd ends in an exception, unlike
	 * convertFromString.
	 */
	public static String convertToString(WSType value, IWD iwd) 
	{
		if (value == null)
			return null;
		
		Vector<EnumDef> vec = iwd.getEnumNameToItems().get("WSType");
		for (EnumDef ed : vec)
		{
			if (ed.getEnumItemName().equals(value.toString()))
			{
				return ed.getDspName();
			}
		}	
					 		
		return null;
	}
	
	public static WSType convertFromString(String s, IWD iwd) 
	{
		// A null s, a missing "WSType" list, or an item name that is not a constant all land in
		// the catch and give null.
		try
		{	
			Vector<EnumDef> vec = iwd.getEnumNameToItems().get("WSType");
			for (EnumDef ed : vec)
			{
				if (s.equals(ed.getDspName()))
				{
					return WSType.valueOf(ed.getEnumItemName());
				}
			}	
						
		}catch(Exception e)
		{
			return null;
		}
		
		return null;
	}
}
