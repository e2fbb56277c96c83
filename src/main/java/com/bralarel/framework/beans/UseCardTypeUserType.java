/*
 * Hands UseCardType.class to EnumStringUserType so it handles this enum.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class UseCardTypeUserType extends EnumStringUserType<UseCardType> {
	public UseCardTypeUserType(){
		super(UseCardType.class);
	}
}
