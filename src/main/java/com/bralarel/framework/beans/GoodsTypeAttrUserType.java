/*
 * Ties the generic enum user type base to GoodsTypeAttr by handing its class to the superclass
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class GoodsTypeAttrUserType extends EnumStringUserType<GoodsTypeAttr> {
	public GoodsTypeAttrUserType() {
		super(GoodsTypeAttr.class);
	}
}
