/*
 * Binds the generic EnumStringUserType base to ZuZhiXingZhi by passing its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ZuZhiXingZhiUserType extends EnumStringUserType<ZuZhiXingZhi>{

	public ZuZhiXingZhiUserType(){
		super(ZuZhiXingZhi.class);
	}

}
