/*
 * Passes JiNianRiLeiXin.class to EnumStringUserType through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class JiNianRiLeiXinUserType extends EnumStringUserType<JiNianRiLeiXin> {

		public JiNianRiLeiXinUserType() {
			super(JiNianRiLeiXin.class);
		}
}
