/*
 * Hibernate user type that persists TBLMode through the generic string-based enum mapping.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class TBLModeUserType extends EnumStringUserType<TBLMode> {

	public TBLModeUserType() {
		super(TBLMode.class);
	}

}
