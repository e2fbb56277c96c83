/*
 * Three-state enum paired with IWD-held labels under "FoodStatusForKC"; each conversion walks that
 * list once.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum FoodStatusForKC
{
	ZZZ,
	DLQ,
	YLQ;
	
	/**
	 * 将枚举项转换成字符串
	 */
	public static String convertToString(FoodStatusForKC foodStatusForKC, IWD iwd)
	{
		// Null in, null out; the IWD list is not consulted.
		if (foodStatusForKC == null)
			return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("FoodStatusForKC");
		for (EnumDef e : enumItems)
		{
			if (e.getEnumItemName().equals(foodStatusForKC.toString()))
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	/**
	 * 将字符串转换成枚举项
	 */
	public static FoodStatusForKC convertFromString(String str, IWD iwd)
	{
		try
		{
			// str.equals is called on the input, so a null str throws inside the try and the
			// method returns null.
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("FoodStatusForKC");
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
