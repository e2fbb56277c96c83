/*
 * Converts the two constants to and from display names held in the IWD under the key
 * "KongZhiShuLiang". Items are matched by constant name in one direction and by display name in
 * the other, and a missing match yields null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum KongZhiShuLiang {
	KZ, /* kong zhi */
	BKZ; /* bu kong zhi */

	public static String convertToString(KongZhiShuLiang kongZhiShuLiang, IWD iwd)
	{
		if ( kongZhiShuLiang == null ) return null;
		// A null input returns null before this lookup, but the IWD must hold a list under this
		// key for the loop to run.
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("KongZhiShuLiang");
		for ( EnumDef  e : enumItems )
		{
			if ( e.getEnumItemName().equals(kongZhiShuLiang.toString()) )
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	public static KongZhiShuLiang convertFromString(String str, IWD iwd)
	{
		// Any exception here, such as a null str, returns null.
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("KongZhiShuLiang");
			for ( EnumDef e : enumItems )
			{
				if ( str.equals(e.getDspName()) )
				{
					return KongZhiShuLiang.valueOf(e.getEnumItemName());
				}
			}
			return null;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
