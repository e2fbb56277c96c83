/*
 * Passes HuiYuanCaZhuangTai.class to EnumStringUserType through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class HuiYuanCaZhuangTaiUserType extends EnumStringUserType<HuiYuanCaZhuangTai> {

		public HuiYuanCaZhuangTaiUserType() {
			super(HuiYuanCaZhuangTai.class);
		}
}
