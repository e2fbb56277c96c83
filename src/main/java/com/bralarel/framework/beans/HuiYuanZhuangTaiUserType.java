/*
 * Passes HuiYuanZhuangTai.class to EnumStringUserType through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class HuiYuanZhuangTaiUserType extends EnumStringUserType<HuiYuanZhuangTai> {

		public HuiYuanZhuangTaiUserType() {
			super(HuiYuanZhuangTai.class);
		}
}
