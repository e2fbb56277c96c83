/*
 * Supplies the FoodStatusForKC class to EnumStringUserType so the base works with that enum.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class FoodStatusForKCUserType extends EnumStringUserType<FoodStatusForKC>
{
	public FoodStatusForKCUserType()
	{
		super(FoodStatusForKC.class);
	}
}
