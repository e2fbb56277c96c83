/*
 * Fourteen-constant enum whose display names are resolved through the IWD list under
 * "FoodPageType".
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum FoodPageType
{
	YG, YGDT, EG, SGPJ, SGDTS, SGDTX, SG, LG, JGHT, JGST, WLBYTS, WLBYTX, JLB, GG;

	/**
	 * 将枚举项转换成字符串
	 */
	public static String convertToString(FoodPageType foodPageType, IWD iwd)
	{
		// Returns null for a null constant or when no EnumDef's item name equals its name;
		// otherwise the first matching display name.
		if (foodPageType == null)
			return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("FoodPageType");
		for (EnumDef e : enumItems)
		{
			if (e.getEnumItemName().equals(foodPageType.toString()))
			{
				return e.getDspName();
			}
		}
		return null;
	}

	/**
	 * 将字符串转换成枚举项
	 */
	public static FoodPageType convertFromString(String str, IWD iwd)
	{
		// Exceptions inside the lookup are caught, so bad input or a failed valueOf returns null
		// instead of throwing.
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("FoodPageType");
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
