/*
 * Binds the generic EnumStringUserType to OrderBillStatus through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class OrderBillStatusUserType extends EnumStringUserType<OrderBillStatus>{
	public OrderBillStatusUserType() {
		super(OrderBillStatus.class);
	}
}
