/*
 * Five-state enum whose labels come from the IWD definitions stored under "DingJinQingKuang"; the
 * two static methods translate a constant to its display name and back, returning null when
 * nothing matches.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum DingJinQingKuang
{
	WeiFaChu,
	YiFaChu,
	YiShiYong,
	YiTuiHuan,
	YiZuoFei;
	
	/**
	 * 将枚举项转换成字符串
	 */
	public static String convertToString(DingJinQingKuang dingJinQingKuang, IWD iwd)
	{
		if (dingJinQingKuang == null)
			return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("DingJinQingKuang");
		for (EnumDef e : enumItems)
		{
			if (e.getEnumItemName().equals(dingJinQingKuang.toString()))
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	/**
	 * 将字符串转换成枚举项
	 */
	public static DingJinQingKuang convertFromString(String str, IWD iwd)
	{
		// Any exception, such as a null str or an item name that valueOf rejects, is swallowed and
		// yields null.
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("DingJinQingKuang");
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
