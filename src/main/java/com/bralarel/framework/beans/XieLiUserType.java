/*
 * Gives a no-argument type class bound to XieLi through EnumStringUserType.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class XieLiUserType extends EnumStringUserType<XieLi> {
	public XieLiUserType() {
		super(XieLi.class);
	}
}
