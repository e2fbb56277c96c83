/*
 * Specialises EnumStringUserType for DiscountUseType by supplying the enum class to super.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class DiscountUseTypeUserType extends EnumStringUserType<DiscountUseType>
{
	public DiscountUseTypeUserType()
	{
		super(DiscountUseType.class);
	}
}
