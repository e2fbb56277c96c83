/*
 * Binds the generic EnumStringUserType to QuQingType by passing its class object.
 */
package com.bralarel.framework.beans;

public class QuQingTypeUserType extends com.bralarel.framework.iwd.EnumStringUserType<com.bralarel.framework.beans.QuQingType>
{
	public QuQingTypeUserType()
	{
		super(com.bralarel.framework.beans.QuQingType.class);
	}
	
}
