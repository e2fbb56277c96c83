/*
 * Binds the generic EnumStringUserType to CaiZhuangTai by passing its class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CaiZhuangTaiUserType extends EnumStringUserType<CaiZhuangTai> {
	public CaiZhuangTaiUserType(){ super(CaiZhuangTai.class);	}
}
