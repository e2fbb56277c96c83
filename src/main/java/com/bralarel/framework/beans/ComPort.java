/*
 * Thirty-three constants, COM1 to COM32 and COM100, each translated to and from display text kept
 * in the IWD table under key "ComPort".
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ComPort {
  COM1,
  COM2,
  COM3,
  COM4,
  COM5,
  COM6,
  COM7,
  COM8,
  COM9,
  COM10,
  COM11,
  COM12,
  COM13,
  COM14,
  COM15,
  COM16,
  COM17,
  COM18,
  COM19,
  COM20,
  COM21,
  COM22,
  COM23,
  COM24,
  COM25,
  COM26,
  COM27,
  COM28,
  COM29,
  COM30,
  COM31,
  COM32,
  COM100;
  
  public static String convertToString(ComPort comPort, IWD iwd) {
    if(comPort == null){
      return null;
    } else {
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ComPort");
      for(EnumDef e : enumItems){
        // Compares the table's item name with toString(), which for this enum is the constant
        // name, so COM100 matches an item named "COM100"; the first match's display name is
        // returned.
        if(e.getEnumItemName().equals(comPort.toString()))
          return e.getDspName();
      }
      return null;
    }
  }

  public static ComPort convertFromString(String str, IWD iwd) {
    try{
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ComPort");
      for(EnumDef e : enumItems){
        if (str.equals(e.getDspName()))
          return ComPort.valueOf(e.getEnumItemName());        
      }
    } catch(Exception e) {
      // unknown or missing names map to null
    }
    return null;
  }   
}
