/*
 * Gives a no-argument type class bound to YKT_TK_FLAG through EnumStringUserType.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class YKT_TK_FLAGUserType extends EnumStringUserType<YKT_TK_FLAG> {
	public YKT_TK_FLAGUserType() {
		super(YKT_TK_FLAG.class);
	}
}
