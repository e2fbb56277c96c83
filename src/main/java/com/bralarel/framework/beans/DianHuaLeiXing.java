/*
 * Enum of three codes that converts to and from display names held by an IWD instance under the
 * key "DianHuaLeiXing". convertToString matches the constant's name against each EnumDef's item
 * name; convertFromString matches the given text against the display names and maps the hit back
 * with valueOf.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum DianHuaLeiXing
{
	SJ, 
	JTDH, 
	BGDH;
	
	/**
	 * 将枚举项转换成字符串
	 */
	public static String convertToString(DianHuaLeiXing dianHuaLeiXing, IWD iwd)
	{
		if (dianHuaLeiXing == null)
			return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("DianHuaLeiXing");
		for (EnumDef e : enumItems)
		{
			if (e.getEnumItemName().equals(dianHuaLeiXing.toString()))
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	/**
	 * 将字符串转换成枚举项
	 */
	public static DianHuaLeiXing convertFromString(String str, IWD iwd)
	{
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("DianHuaLeiXing");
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
