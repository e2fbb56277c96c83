/*
 * Specialises EnumStringUserType for PanDianZhuangTai by passing that enum's class to the base
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PanDianZhuangTaiUserType extends
		EnumStringUserType<PanDianZhuangTai> {
	public PanDianZhuangTaiUserType() {
		super(PanDianZhuangTai.class);
	}
}
