/*
 * Binds EnumStringUserType to BookBillType by passing the enum's class to the superclass
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class BookBillTypeUserType extends EnumStringUserType<BookBillType> {

	public BookBillTypeUserType() {
		super(BookBillType.class);
	}
}
