/*
 * Gives ZFFSType string-enum column handling by passing its class to the generic base.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ZFFSTypeUserType extends EnumStringUserType<ZFFSType>{

	public ZFFSTypeUserType() {
		super(ZFFSType.class);
	}
	
}
