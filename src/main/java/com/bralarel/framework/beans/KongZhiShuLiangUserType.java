/*
 * Passes KongZhiShuLiang.class to the EnumStringUserType constructor, giving a no-argument
 * subclass fixed to that enum.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class KongZhiShuLiangUserType extends EnumStringUserType<KongZhiShuLiang> {
	public KongZhiShuLiangUserType() {
		super(KongZhiShuLiang.class);
	}
}
