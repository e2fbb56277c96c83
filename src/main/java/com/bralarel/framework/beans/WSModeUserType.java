/*
 * Binds WSMode to the generic EnumStringUserType by passing its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WSModeUserType  extends EnumStringUserType<WSMode> {
	public WSModeUserType() {
		super(WSMode.class);
	}
}
