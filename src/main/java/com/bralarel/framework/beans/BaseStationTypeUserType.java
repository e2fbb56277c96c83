/*
 * Binds BaseStationType to the shared EnumStringUserType mapping through its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class BaseStationTypeUserType extends EnumStringUserType<BaseStationType> {

	public BaseStationTypeUserType() {
		super(BaseStationType.class);
	}

}
