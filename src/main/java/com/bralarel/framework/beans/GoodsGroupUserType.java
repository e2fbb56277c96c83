/*
 * Ties the generic enum user type base to GoodsGroup by passing its class to the superclass
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class GoodsGroupUserType extends EnumStringUserType<GoodsGroup> {
	public GoodsGroupUserType() {
		super(GoodsGroup.class);
	}
}
