/*
 * Binds AddrType to the shared EnumStringUserType mapping through its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class AddrTypeUserType extends EnumStringUserType<AddrType> {

	public AddrTypeUserType() {
		super(AddrType.class);
	}

}
