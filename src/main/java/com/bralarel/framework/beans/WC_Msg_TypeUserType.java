/*
 * Binds WC_Msg_Type to the generic EnumStringUserType by passing its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WC_Msg_TypeUserType extends EnumStringUserType<WC_Msg_Type>{
	public WC_Msg_TypeUserType() {
		super(WC_Msg_Type.class);
	}
}
