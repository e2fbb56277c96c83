/*
 * Binds the generic EnumStringUserType to the CanYiYouHui enum through its class token.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CanYiYouHuiUserType extends EnumStringUserType<CanYiYouHui> {
	public CanYiYouHuiUserType(){ super(CanYiYouHui.class);	}
}
