/*
 * Lists three states and converts between each constant and its display name, looked up in the IWD
 * enum table stored under the key XiaoFeiDanZT.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum XiaoFeiDanZT  {
	DMD,		//待买单
	YDYYMD,		//已接受买单请求
	YJZ;		//已结账

	public static String convertToString( XiaoFeiDanZT xiaoFeiDanZT, IWD iwd )
	{
		String ret = null;
		
		if (xiaoFeiDanZT == null)
			return null;
		
		@SuppressWarnings("unchecked")
		Vector<EnumDef> ed = iwd.getEnumNameToItems().get("XiaoFeiDanZT");

		// Matches on the constant's name; if no entry matches, null is returned.
		for (EnumDef e : ed)
		{
			if (e.getEnumItemName().equals(xiaoFeiDanZT.toString()))
			{
				ret = e.getDspName();
				break;
			}
		}
		
		return ret;
	}

	public static XiaoFeiDanZT convertFromString( String str, IWD iwd )
	{
		// Any failure, such as a null string or a missing table, is swallowed and yields null.
		try
		{
			@SuppressWarnings("unchecked")
			Vector<EnumDef> ed = iwd.getEnumNameToItems().get("XiaoFeiDanZT");
	
			for (EnumDef e : ed)
			{
				if (str.equals(e.getDspName()))
					return XiaoFeiDanZT.valueOf(e.getEnumItemName());
			}
		}
		catch (Exception excp)
		{
			// Do Nothing
		}
		
		return null;
	}
}
