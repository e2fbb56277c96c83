/*
 * Declares four constants and converts between each constant and a display name held in the IWD
 * under the key "JieZhangFangShi". convertToString matches by constant name, while
 * convertFromString matches by display name and rebuilds the constant with valueOf. Both return
 * null when nothing matches, and convertFromString also returns null on any exception.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum JieZhangFangShi {
	LJZ,
	KSJZ,
	SSJZ,
	CGJZ;

	public static String convertToString(JieZhangFangShi jieZhangFangShi, IWD iwd)
	{
		if ( jieZhangFangShi == null ) return null;
		Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("JieZhangFangShi");
		for ( EnumDef  e : enumItems )
		{
			if ( e.getEnumItemName().equals(jieZhangFangShi.toString()) )
			{
				return e.getDspName();
			}
		}
		return null;
	}
	
	public static JieZhangFangShi convertFromString(String str, IWD iwd)
	{
		try
		{
			Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("JieZhangFangShi");
			for ( EnumDef e : enumItems )
			{
				if ( str.equals(e.getDspName()) )
				{
					return JieZhangFangShi.valueOf(e.getEnumItemName());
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
