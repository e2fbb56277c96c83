/*
 * Gives a no-argument type class bound to XiaoFeiDanZT through EnumStringUserType.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class XiaoFeiDanZTUserType extends EnumStringUserType<XiaoFeiDanZT> {
	public XiaoFeiDanZTUserType() {
		super(XiaoFeiDanZT.class);
	}
}
