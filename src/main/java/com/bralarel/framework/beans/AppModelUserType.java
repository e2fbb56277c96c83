/*
 * Binds AppModel to the shared EnumStringUserType mapping through its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class AppModelUserType extends EnumStringUserType<AppModel> {

	public AppModelUserType() {
		super(AppModel.class);
	}

}
