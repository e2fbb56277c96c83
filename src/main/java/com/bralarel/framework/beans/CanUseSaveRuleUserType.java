/*
 * Binds the generic EnumStringUserType to CanUseSaveRule by passing its class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CanUseSaveRuleUserType extends EnumStringUserType<CanUseSaveRule> {
	public CanUseSaveRuleUserType(){ super(CanUseSaveRule.class);	}
}
