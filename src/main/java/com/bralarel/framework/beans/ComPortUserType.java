/*
 * Binds ComPort to EnumStringUserType by passing ComPort.class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ComPortUserType extends EnumStringUserType<ComPort>{

  public ComPortUserType() {
    super(ComPort.class);
  }
}
