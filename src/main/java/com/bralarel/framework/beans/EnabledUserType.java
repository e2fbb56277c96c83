/*
 * Gives EnumStringUserType the Enabled class through the base constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class EnabledUserType extends EnumStringUserType<Enabled>
{
	public EnabledUserType()
	{
		super(Enabled.class);
	}
}
