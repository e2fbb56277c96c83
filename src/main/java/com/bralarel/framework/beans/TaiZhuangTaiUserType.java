/*
 * Hibernate user type storing TaiZhuangTai through the generic string-based enum mapping.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class TaiZhuangTaiUserType extends EnumStringUserType<TaiZhuangTai> {

	public TaiZhuangTaiUserType() {
		super(TaiZhuangTai.class);
	}

}
