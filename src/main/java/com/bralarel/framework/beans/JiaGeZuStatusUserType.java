/*
 * Passes JiaGeZuStatus.class to EnumStringUserType through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class JiaGeZuStatusUserType extends EnumStringUserType<JiaGeZuStatus> {

		public JiaGeZuStatusUserType() {
			super(JiaGeZuStatus.class);
		}
}
