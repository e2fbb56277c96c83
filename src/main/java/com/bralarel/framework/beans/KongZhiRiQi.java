/*
 * Converts the two constants to and from display names held in the IWD under the key
 * "KongZhiRiQi". Items are matched by constant name in one direction and by display name in the
 * other, and a missing match yields null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum KongZhiRiQi {
	KZ, /* kong zhi */
	BKZ; /* bu kong zhi */

	public static String convertToString(KongZhiRiQi kongZhiRiQi, IWD iwd)
	{
		if ( kongZhiRiQi == null ) return null;
		// The IWD must hold a list under this key, because this method has no try block to catch a
		// failed lookup.
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("KongZhiRiQi");
		for ( EnumDef  e : enumItems )
		{
			if ( e.getEnumItemName().equals(kongZhiRiQi.toString()) )
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	public static KongZhiRiQi convertFromString(String str, IWD iwd)
	{
		// A null str, a missing list or a name that valueOf rejects all throw inside this block
		// and return null.
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("KongZhiRiQi");
			for ( EnumDef e : enumItems )
			{
				if ( str.equals(e.getDspName()) )
				{
					return KongZhiRiQi.valueOf(e.getEnumItemName());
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
