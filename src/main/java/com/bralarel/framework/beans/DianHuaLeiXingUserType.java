/*
 * Binds the generic EnumStringUserType to DianHuaLeiXing by handing its class to the base
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class DianHuaLeiXingUserType extends EnumStringUserType<DianHuaLeiXing>
{
	public DianHuaLeiXingUserType()
	{
		super(DianHuaLeiXing.class);
	}
}
