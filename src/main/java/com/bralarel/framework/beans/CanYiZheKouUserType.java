/*
 * Binds the generic EnumStringUserType to the CanYiZheKou enum through its class token.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CanYiZheKouUserType extends EnumStringUserType<CanYiZheKou> {
	public CanYiZheKouUserType(){ super(CanYiZheKou.class);	}
}
