/*
 * Two-constant enum with a lookup in both directions against the IWD list under "DiscountUseType".
 * For example, an EnumDef with item name "JZ" and display name "X" makes convertToString(JZ, iwd)
 * return "X" and convertFromString("X", iwd) return JZ.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum DiscountUseType
{
	KT, //开台
	JZ;
	
	/**
	 * 将枚举项转换成字符串
	 */
	public static String convertToString(DiscountUseType discountUseType, IWD iwd)
	{
		// A null constant short-circuits to null before iwd is touched.
		if (discountUseType == null)
			return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("DiscountUseType");
		for (EnumDef e : enumItems)
		{
			if (e.getEnumItemName().equals(discountUseType.toString()))
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	/**
	 * 将字符串转换成枚举项
	 */
	public static DiscountUseType convertFromString(String str, IWD iwd)
	{
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("DiscountUseType");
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
