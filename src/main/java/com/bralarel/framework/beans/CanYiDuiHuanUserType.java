/*
 * Binds the generic EnumStringUserType to CanYiDuiHuan by passing its class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CanYiDuiHuanUserType extends EnumStringUserType<CanYiDuiHuan> {
	public CanYiDuiHuanUserType(){ super(CanYiDuiHuan.class);	}
}
