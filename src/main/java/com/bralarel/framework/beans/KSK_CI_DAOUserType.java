/*
 * Passes KSK_CI_DAO.class to the EnumStringUserType constructor, giving a no-argument subclass
 * fixed to that type.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class KSK_CI_DAOUserType extends EnumStringUserType<KSK_CI_DAO> {
	public KSK_CI_DAOUserType() {
		super(KSK_CI_DAO.class);
	}
}
