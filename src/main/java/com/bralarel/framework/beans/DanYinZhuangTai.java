/*
 * Defines the three values of one status enumeration and converts them to and from display names.
 * Both directions use the IWD definitions stored under the key "DanYinZhuangTai" and match them by
 * constant name.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum DanYinZhuangTai
{
	DDDY, ZZDY, DYWC;
	
	public static String convertToString(DanYinZhuangTai item, IWD iwd)
	{
		if (item == null)
			return null;
		Vector<com.bralarel.framework.iwd.EnumDef> enumDefs = iwd.getEnumNameToItems().get("DanYinZhuangTai");
		for (EnumDef enumDef : enumDefs)
		{
			// Compares the entry's item name with the constant's name, e.g. "ZZDY", and returns
			// the entry's display name on the first match.
			if (enumDef.getEnumItemName().equals(item.toString()))
				return enumDef.getDspName();
		}
		return null;
	}
	
	public static DanYinZhuangTai convertFromString(String enumName, IWD iwd)
	{
		try
		{
			Vector<com.bralarel.framework.iwd.EnumDef> enumDefs = iwd.getEnumNameToItems().get("DanYinZhuangTai");
			for (EnumDef enumDef : enumDefs)
			{
				// Errors from a null enumName or from valueOf on an unknown name are caught and
				// turned into null.
				if (enumName.equals(enumDef.getDspName()))
					return DanYinZhuangTai.valueOf(enumDef.getEnumItemName());
			}
			return null;
		}
		catch (Exception err)
		{
			return null;
		}
	}
}
