/*
 * Binds ZhengJianLeiXing to EnumStringUserType by passing its class to the superclass constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ZhengJianLeiXingUserType extends EnumStringUserType<ZhengJianLeiXing> {

	public ZhengJianLeiXingUserType(){
		super(ZhengJianLeiXing.class);
	}

}
