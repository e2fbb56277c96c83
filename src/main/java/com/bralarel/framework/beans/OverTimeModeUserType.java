/*
 * Binds the generic EnumStringUserType base to OverTimeMode by handing that enum's class to the
 * superclass constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class OverTimeModeUserType extends
		EnumStringUserType<OverTimeMode> {
	public OverTimeModeUserType() {
		super(OverTimeMode.class);
	}
}
