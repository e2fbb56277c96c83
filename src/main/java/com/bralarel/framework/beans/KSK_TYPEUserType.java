/*
 * Passes KSK_TYPE.class to the EnumStringUserType constructor, giving a no-argument subclass fixed
 * to that type.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class KSK_TYPEUserType extends EnumStringUserType<KSK_TYPE> {
	public KSK_TYPEUserType() {
		super(KSK_TYPE.class);
	}
}
