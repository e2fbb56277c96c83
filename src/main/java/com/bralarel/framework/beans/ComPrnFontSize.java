/*
 * Six constants whose display text comes from the IWD table under key "ComPrnFontSize", with
 * static converters from constant to text and back.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ComPrnFontSize {
  STANDARD,
  DOUBLE_HIGHT,
  DOUBLE_WIDTH,
  DOUBLE_BOTH,
  TRIPLE,
  QUADRUPLE;
  
  public static String convertToString(ComPrnFontSize comPrnFontSize, IWD iwd) {
    if(comPrnFontSize == null){
      return null;
    } else {
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ComPrnFontSize");
      for(EnumDef e : enumItems){
        if(e.getEnumItemName().equals(comPrnFontSize.toString()))
          return e.getDspName();
      }
      return null;
    }
  }

  public static ComPrnFontSize convertFromString(String str, IWD iwd) {
    try{
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ComPrnFontSize");
      for(EnumDef e : enumItems){
        // valueOf runs only on a match. If the table's item name is not a constant here, the
        // IllegalArgumentException is caught and the method returns null without checking later
        // items.
        if (str.equals(e.getDspName()))
          return ComPrnFontSize.valueOf(e.getEnumItemName());        
      }
    } catch(Exception e) {
      // unknown or missing names map to null
    }
    return null;
  }   
}
