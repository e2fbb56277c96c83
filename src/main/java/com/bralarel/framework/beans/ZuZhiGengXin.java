/*
 * Two constants whose display text comes from the IWD enum registry under "ZuZhiGengXin".
 * convertToString maps a constant to its display name by item name, and convertFromString maps a
 * display name back through valueOf; each returns null when no entry matches.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ZuZhiGengXin {
    GX,BGX,
   ;
   
   public static String convertToString(ZuZhiGengXin val,IWD iwd){
       if (val==null)
           return null;
       Vector<EnumDef> items = iwd.getEnumNameToItems().get("ZuZhiGengXin");
       for(EnumDef enumDef:items){
           if (enumDef.getEnumItemName().equals(val.toString())){
               return enumDef.getDspName();
           }           
       }
       return null;
   }
   
   /**
    * Any exception, such as a null val, a null item list or an unknown item name, ends in null.
    */
   public static ZuZhiGengXin convertFromString(String val,IWD iwd){
       try{
    	       Vector<EnumDef> items = iwd.getEnumNameToItems().get("ZuZhiGengXin");
           for(EnumDef enumDef:items){
               if (val.equals(enumDef.getDspName()))
                   return ZuZhiGengXin.valueOf(enumDef.getEnumItemName());
           }
           return null;
       }
       catch(Exception e){
           return null;
       }
    }

}
