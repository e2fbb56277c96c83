/*
 * Two-value enum whose display names are looked up in the IWD enum definitions registered under
 * the key QuQingType; convertToString maps an item to its display name, and convertFromString maps
 * a display name back to an item.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * 取情类型：任务、凭证
 * 
 */
public enum QuQingType
{
	RW, ZD;
	// 任务 凭证
	
	/**
	 * 根据枚举项返回显示名称
	 */
	public static String convertToString(QuQingType item, IWD iwd)
	{
		// A null item returns null without consulting iwd.
		if (item == null)
		{
			return null;
		}
		
		Vector<EnumDef> items = iwd.getEnumNameToItems().get("QuQingType");
		for (EnumDef enumDef : items)
		{
			if (enumDef.getEnumItemName().equals(item.toString()))
			{
				return enumDef.getDspName();
			}
		}
		
		return null;
	}
	
	/**
	 * 根据显示名称返回枚举项
	 */
	public static QuQingType convertFromString(String str, IWD iwd)
	{
		try
		{
			Vector<EnumDef> items = iwd.getEnumNameToItems().get("QuQingType");
			for (EnumDef enumDef : items)
			{
				// The display name must match exactly; any exception here, such as a null str or
				// no definition list for the key, is caught and yields null.
				if (str.equals(enumDef.getDspName()))
				{
					return valueOf(enumDef.getEnumItemName());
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
