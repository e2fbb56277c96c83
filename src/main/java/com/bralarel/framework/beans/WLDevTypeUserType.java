/*
 * Binds WLDevType to the generic EnumStringUserType by passing its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WLDevTypeUserType extends EnumStringUserType<WLDevType>
{
  public WLDevTypeUserType()
  {
    super(WLDevType.class);
  }
}
