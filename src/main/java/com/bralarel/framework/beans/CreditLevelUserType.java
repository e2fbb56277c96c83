/*
 * Supplies CreditLevel.class to EnumStringUserType through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CreditLevelUserType extends EnumStringUserType<CreditLevel>{

  public CreditLevelUserType() {
    super(CreditLevel.class);
  }
}
