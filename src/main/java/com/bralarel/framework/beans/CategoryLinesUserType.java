/*
 * Supplies CategoryLines.class to the generic EnumStringUserType through a no-argument
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class CategoryLinesUserType extends EnumStringUserType<CategoryLines>{

  public CategoryLinesUserType() {
    super(CategoryLines.class);
  }
}
