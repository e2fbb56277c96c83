/*
 * Ties WSType to EnumStringUserType by handing it the enum class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WSTypeUserType  extends EnumStringUserType<WSType> {
	public WSTypeUserType() {
		super(WSType.class);
	}
}
