/*
 * Binds the generic EnumStringUserType to QXQuQingType by passing its class object.
 */
package com.bralarel.framework.beans;

public class QXQuQingTypeUserType extends com.bralarel.framework.iwd.EnumStringUserType<com.bralarel.framework.beans.QXQuQingType>
{
	public QXQuQingTypeUserType()
	{
		super(com.bralarel.framework.beans.QXQuQingType.class);
	}
	
}
