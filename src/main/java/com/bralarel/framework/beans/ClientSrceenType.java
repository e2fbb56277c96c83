/*
 * Two constants paired with display text from the IWD table under key "ClientSrceenType";
 * convertToString looks up by constant name and convertFromString by display name.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ClientSrceenType {
  DIY_POS_PD_VFD8C,
  
  DIY_POS_PD_VFD220;
  
  public static String convertToString(ClientSrceenType clientSrceenType, IWD iwd) {
    if(clientSrceenType == null){
      return null;
    } else {
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ClientSrceenType");
      for(EnumDef e : enumItems){
        if(e.getEnumItemName().equals(clientSrceenType.toString()))
          return e.getDspName();
      }
      return null;
    }
  }

  public static ClientSrceenType convertFromString(String str, IWD iwd) {
    try{
      Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ClientSrceenType");
      for(EnumDef e : enumItems){
        // Matching is exact and case-sensitive, and the first item whose display name matches
        // wins; a null str throws inside the try, so the method returns null.
        if (str.equals(e.getDspName()))
          return ClientSrceenType.valueOf(e.getEnumItemName());        
      }
    } catch(Exception e) {
      // unknown or missing names map to null
    }
    return null;
  }    
}
