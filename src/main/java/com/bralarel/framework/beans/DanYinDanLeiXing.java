/*
 * Defines the set of values for one enumeration and converts them to and from display names. The
 * mapping is looked up in the definitions that IWD holds under the key "DanYinDanLeiXing".
 * Conversion in both directions goes through the constant's name as text.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum DanYinDanLeiXing
{
	DCD, SXD, BDD, SLBGD, TCD, CCD, QDCCD, JQD, QDJQD, QCD, QDQCD, ZTTZD, BTTZD, CPZTTZD,
	MD, JZ, KSJZ, SSJZ, LJZ, JBD, CDZD, CDDCD, CZFK;
	
	public static String convertToString(DanYinDanLeiXing item, IWD iwd)
	{
		if (item == null)
			return null;
		Vector<com.bralarel.framework.iwd.EnumDef> enumDefs = iwd.getEnumNameToItems().get("DanYinDanLeiXing");
		for (EnumDef enumDef : enumDefs)
		{
			// Matches on the constant's name, e.g. SXD compares against an entry whose item name
			// is "SXD", and returns that entry's display name.
			if (enumDef.getEnumItemName().equals(item.toString()))
				return enumDef.getDspName();
		}
		return null;
	}
	
	public static DanYinDanLeiXing convertFromString(String enumName, IWD iwd)
	{
		try
		{
			Vector<com.bralarel.framework.iwd.EnumDef> enumDefs = iwd.getEnumNameToItems().get("DanYinDanLeiXing");
			for (EnumDef enumDef : enumDefs)
			{
				// A null enumName throws here, and a matched item name that is not a constant
				// makes valueOf throw. Both cases are caught and return null.
				if (enumName.equals(enumDef.getDspName()))
					return DanYinDanLeiXing.valueOf(enumDef.getEnumItemName());
			}
			return null;
		}
		catch (Exception err)
		{
			return null;
		}
	}
}
