/*
 * Passes HuiYuanLeiXing.class to EnumStringUserType through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class HuiYuanLeiXingUserType extends EnumStringUserType<HuiYuanLeiXing> {

		public HuiYuanLeiXingUserType() {
			super(HuiYuanLeiXing.class);
		}
}
