/*
 * Passes HuiYuanKaLeiXing.class to EnumStringUserType through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class HuiYuanKaLeiXingUserType extends EnumStringUserType<HuiYuanKaLeiXing> {

		public HuiYuanKaLeiXingUserType() {
			super(HuiYuanKaLeiXing.class);
		}
}
