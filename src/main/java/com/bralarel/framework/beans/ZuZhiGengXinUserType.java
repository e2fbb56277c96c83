/*
 * Binds ZuZhiGengXin to EnumStringUserType by passing its class to the superclass constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ZuZhiGengXinUserType extends EnumStringUserType<ZuZhiGengXin> {

	public ZuZhiGengXinUserType(){
		super(ZuZhiGengXin.class);
	}

}
