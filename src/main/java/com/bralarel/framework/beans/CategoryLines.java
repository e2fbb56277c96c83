/*
 * Twenty plain constants whose display text lives in the IWD table under key "CategoryLines"; the
 * two static converters translate between a constant and that text in each direction.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum CategoryLines {

  Cat1,

  Cat2,

  Cat3,
  
  Cat4,
  
  Cat5,
  
  Cat6,
  
  Cat7,
  
  Cat8,
  
  Cat9,
  
  Cat10,
  
  Cat11,
  
  Cat12,
  
  Cat13,
  
  Cat14,
  
  Cat15,
  
  Cat16,
  
  Cat17,
  
  Cat18,
  
  Cat19,
  
  Cat20;
  
  public static String convertToString(CategoryLines categoryLines, IWD iwd) {
    if(categoryLines == null){
      return null;
    } else {
      // A missing "CategoryLines" entry gives a null list, and the loop then throws
      // NullPointerException, which this method does not catch; when no item matches, it returns
      // null.
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("CategoryLines");
      for(EnumDef e : enumItems){
        if(e.getEnumItemName().equals(categoryLines.toString()))
          return e.getDspName();
      }
      return null;
    }
  }

  public static CategoryLines convertFromString(String str, IWD iwd) {
    try{
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("CategoryLines");
      for(EnumDef e : enumItems){
        if (str.equals(e.getDspName()))
          return CategoryLines.valueOf(e.getEnumItemName());        
      }
    } catch(Exception e) {
      // unknown or missing names map to null
    }
    return null;
  }
}
