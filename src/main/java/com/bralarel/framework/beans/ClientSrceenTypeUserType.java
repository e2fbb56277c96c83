/*
 * Passes ClientSrceenType.class to the generic EnumStringUserType from its no-argument
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ClientSrceenTypeUserType  extends EnumStringUserType<ClientSrceenType>{

  public ClientSrceenTypeUserType() {
    super(ClientSrceenType.class);
  }
}
