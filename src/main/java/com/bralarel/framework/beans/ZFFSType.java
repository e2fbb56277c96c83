/*
 * Payment-type codes, mapped to display names using the "ZFFSType" entry list held by an IWD
 * instance. Lookups in both directions scan that list linearly.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Iterator;
import java.util.Vector;

public enum ZFFSType{
	FX,
	FJ,
	ZG,
	HYK, //会员卡
	MF, //免付
	PD, //盘点
	YKT, //一卡通
	YJ,
	XGDYKT,
	YF, //预付	
	YJDJ,//预交订金
	ZFB, //支付宝
	WXZF, //微信支付
	XMSZF,
	HZYL,
	HZZFB,
	HZWXZF,
	LKLSK,
	LKLSM;

	
	
	/**
	 * Matches on the constant's name and returns the display name of the first match. It returns
	 * null for a null type or when no entry matches.
	 */
	public static String convertToString(ZFFSType zFFSType,IWD iwd){
		if(zFFSType==null) return null;
		Vector<EnumDef> enumItems=iwd.getEnumNameToItems().get("ZFFSType");
		for (EnumDef e:enumItems)
    	{
    		if(e.getEnumItemName().equals(zFFSType.toString())){
    			return e.getDspName();
    		}
    	}	
		return null;
	}
	
	/**
	 * Reverse lookup uses an exact, case-sensitive match on display name. Any exception, such as a
	 * null str or an unknown constant name, gives null.
	 */
	public static ZFFSType convertFromString(String str,IWD iwd)
	{
		try {
			Vector<EnumDef> enumItems=iwd.getEnumNameToItems().get("ZFFSType");
			for (EnumDef e:enumItems)
	    	{
	    		if(str.equals(e.getDspName()))
	    		{
	    			return ZFFSType.valueOf(e.getEnumItemName());	
	    		}
	    	}	
			return null;
		} catch (Exception e) {
			return null;
		}
	}

}
