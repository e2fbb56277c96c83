/*
 * Binds ShiFouXianShi to EnumStringUserType by passing its class to the constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ShiFouXianShiUserType extends EnumStringUserType<ShiFouXianShi> {

  public ShiFouXianShiUserType()
  {
    super(ShiFouXianShi.class);
  }

}
