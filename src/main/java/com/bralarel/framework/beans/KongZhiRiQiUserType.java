/*
 * Passes KongZhiRiQi.class to the EnumStringUserType constructor, giving a no-argument subclass
 * fixed to that enum.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class KongZhiRiQiUserType extends EnumStringUserType<KongZhiRiQi> {
	public KongZhiRiQiUserType() {
		super(KongZhiRiQi.class);
	}
}
