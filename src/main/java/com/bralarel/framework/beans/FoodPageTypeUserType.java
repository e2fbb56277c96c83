/*
 * Binds EnumStringUserType to FoodPageType by handing its class to the base constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class FoodPageTypeUserType extends EnumStringUserType<FoodPageType>
{
	public FoodPageTypeUserType()
	{
		super(FoodPageType.class);
	}
}
