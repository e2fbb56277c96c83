/*
 * Binds WC_InnerUrl to the generic EnumStringUserType by passing its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WC_InnerUrlUserType extends EnumStringUserType<WC_InnerUrl>{
	public WC_InnerUrlUserType() {
		super(WC_InnerUrl.class);
	}
}
