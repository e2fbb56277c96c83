/*
 * Binds the generic EnumStringUserType to Outcome_Income through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class Outcome_IncomeUserType extends EnumStringUserType<Outcome_Income>{
	public Outcome_IncomeUserType() {
		super(Outcome_Income.class);
	}
}
