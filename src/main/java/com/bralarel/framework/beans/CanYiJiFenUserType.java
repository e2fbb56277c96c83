/*
 * Binds the generic EnumStringUserType to the CanYiJiFen enum through its class token.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CanYiJiFenUserType extends EnumStringUserType<CanYiJiFen> {
	public CanYiJiFenUserType(){ super(CanYiJiFen.class);	}
}
