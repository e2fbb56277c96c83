/*
 * Gives the generic EnumStringUserType the ComPrnFontSize class through a no-argument constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ComPrnFontSizeUserType extends EnumStringUserType<ComPrnFontSize>{

  public ComPrnFontSizeUserType() {
    super(ComPrnFontSize.class);
  }
}
