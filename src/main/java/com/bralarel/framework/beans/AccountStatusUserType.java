/*
 * Binds AccountStatus to the shared EnumStringUserType mapping by passing its enum class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class AccountStatusUserType extends EnumStringUserType<AccountStatus>{

	public AccountStatusUserType() {
		super(AccountStatus.class);
	}

}
