/*
 * Configures EnumStringUserType for FangTaiJiJiaMode by passing that enum's class to the parent
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class FangTaiJiJiaModeUserType extends EnumStringUserType<FangTaiJiJiaMode>
{
	public FangTaiJiJiaModeUserType()
	{
		super(FangTaiJiJiaMode.class);
	}
}
