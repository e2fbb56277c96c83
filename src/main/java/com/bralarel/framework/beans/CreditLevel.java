/*
 * Five constants, A to E, whose display text the two static converters look up in the IWD table
 * under key "CreditLevel".
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum CreditLevel {
  
  A,
  
  B,
  
  C,
  
  D,
  
  E;
  
  public static String convertToString(CreditLevel creditLevel, IWD iwd) {
    if(creditLevel == null){
      return null;
    } else {
      // A null level returns null before the table is touched, so iwd may be null in that case
      // only.
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("CreditLevel");
      for(EnumDef e : enumItems){
        if(e.getEnumItemName().equals(creditLevel.toString()))
          return e.getDspName();
      }
      return null;
    }
  }

  public static CreditLevel convertFromString(String str, IWD iwd) {
    try{
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("CreditLevel");
      for(EnumDef e : enumItems){
        if (str.equals(e.getDspName()))
          return CreditLevel.valueOf(e.getEnumItemName());        
      }
    } catch(Exception e) {
      // unknown or missing names map to null
    }
    return null;
  }     
  
}
