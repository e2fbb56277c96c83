/*
 * Three-value mode enum translated through the IWD entries keyed "FangTaiJiJiaMode":
 * convertToString finds the entry whose item name equals the constant's name and returns its
 * display name, while convertFromString does the reverse and turns the item name into a constant
 * with valueOf.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum FangTaiJiJiaMode
{
	JZ,
	MZ,
	MD;
	
	/**
	 * 将枚举项转换成字符串
	 */
	public static String convertToString(FangTaiJiJiaMode fangTaiJiJiaMode, IWD iwd)
	{
		if (fangTaiJiJiaMode == null)
			return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("FangTaiJiJiaMode");
		for (EnumDef e : enumItems)
		{
			if (e.getEnumItemName().equals(fangTaiJiJiaMode.toString()))
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	/**
	 * 将字符串转换成枚举项
	 */
	public static FangTaiJiJiaMode convertFromString(String str, IWD iwd)
	{
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("FangTaiJiJiaMode");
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
