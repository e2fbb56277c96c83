package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WSMode {
	JLMS, KCMS, FTMS, JBMS ; 

	public static String convertToString(WSMode value, IWD iwd) 
	{
		if (value == null)
			return null;
		
		// Only an item name matching value.toString() is returned. A missing "WSMode" entry in iwd
		// is not caught here.
		Vector<EnumDef> vec = iwd.getEnumNameToItems().get("WSMode");
		for (EnumDef ed : vec)
		{
			if (ed.getEnumItemName().equals(value.toString()))
			{
				return ed.getDspName();
			}
		}	
					
		return null;
	}
	
	public static WSMode convertFromString(String s, IWD iwd) 
	{
		// A null s, a missing "WSMode" entry or an unknown item name all yield null.
		try
		{	
			Vector<EnumDef> vec = iwd.getEnumNameToItems().get("WSMode");
			for (EnumDef ed : vec)
			{
				if (s.equals(ed.getDspName()))
				{
					return WSMode.valueOf(ed.getEnumItemName());
				}
			}	
						
		}catch(Exception e)
		{
			return null;
		}
		
		return null;
	}
}
