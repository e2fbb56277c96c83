/*
 * Maps these constants to and from display names held in the IWD enum table under the key
 * "StrResType", matching each entry's item name against the constant's name.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum StrResType
{
	ZZDC,
	DZCP,
	DCZS,
	DZCP_ANDROID;

	public static String convertToString(StrResType strResType, IWD iwd)
	{
		if(strResType == null)
			return null;
		// A null result is returned when no entry's item name matches.
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("StrResType");
		for(EnumDef enumItem:enumItems)
		{
			if(enumItem.getEnumItemName().equals(strResType.toString()))
			{
				return enumItem.getDspName();
			}
		}
		return null;
	}

	public static StrResType convertFromString(String str, IWD iwd)
	{
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("StrResType");
			for(EnumDef enumItem:enumItems)
			{
				if(str.equals(enumItem.getDspName()))
				{
					return StrResType.valueOf(enumItem.getEnumItemName());
				}
			}
			return null;
		}
		catch(Exception e)
		{
			// Any exception, such as a null str or a missing table, gives null.
			return null;
		}
	}
}
