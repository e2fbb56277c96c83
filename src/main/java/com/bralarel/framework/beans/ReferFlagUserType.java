/*
 * Lets persistence store ReferFlag through EnumStringUserType, keyed by its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ReferFlagUserType extends EnumStringUserType<ReferFlag> {
	public ReferFlagUserType() {
		super(ReferFlag.class);
	}
}
