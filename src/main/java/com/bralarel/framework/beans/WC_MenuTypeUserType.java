/*
 * Binds WC_MenuType to the generic EnumStringUserType by passing its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WC_MenuTypeUserType extends EnumStringUserType<WC_MenuType>{
	public WC_MenuTypeUserType() {
		super(WC_MenuType.class);
	}
}
