/*
 * Enable/Disable switch whose display text lives in the IWD enum definitions under "Enabled".
 * Lookups scan the list in order and return the first match, so a repeated display name resolves
 * to the earliest entry; no match yields null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum Enabled
{
	Enable,
	Disable;
	
	/**
	 * 将枚举项转换成字符串
	 */
	public static String convertToString(Enabled enabled, IWD iwd)
	{
		if (enabled == null)
			return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("Enabled");
		for (EnumDef e : enumItems)
		{
			if (e.getEnumItemName().equals(enabled.toString()))
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	/**
	 * 将字符串转换成枚举项
	 */
	public static Enabled convertFromString(String str, IWD iwd)
	{
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("Enabled");
			for (EnumDef e : enumItems)
			{
				if (str.equals(e.getDspName()))
				{
					return valueOf(e.getEnumItemName());
				}
			}
		}
		catch (Exception ex)
		{

		}
		return null;
	}
}
