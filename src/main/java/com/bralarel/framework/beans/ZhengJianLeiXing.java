/*
 * Four constants whose display text lives in the IWD enum registry under the key
 * "ZhengJianLeiXing". convertToString finds the entry whose item name equals the constant's name
 * and returns its display name, and convertFromString does the reverse through valueOf; both
 * return null when nothing matches.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ZhengJianLeiXing {
	SFZ,JGZ,JSZ,QT,
   ;
   
   public static String convertToString(ZhengJianLeiXing val,IWD iwd){
       if (val==null)
           return null;
       Vector<EnumDef> items = iwd.getEnumNameToItems().get("ZhengJianLeiXing");
       for(EnumDef enumDef:items){
           if (enumDef.getEnumItemName().equals(val.toString())){
               return enumDef.getDspName();
           }           
       }
       return null;
   }
   
   /**
    * Any exception is caught and turned into null, such as a null val, a null item list, or an
    * item name with no matching constant.
    */
   public static ZhengJianLeiXing convertFromString(String val,IWD iwd){
       try{
    	       Vector<EnumDef> items = iwd.getEnumNameToItems().get("ZhengJianLeiXing");
           for(EnumDef enumDef:items){
               if (val.equals(enumDef.getDspName()))
                   return ZhengJianLeiXing.valueOf(enumDef.getEnumItemName());
           }
           return null;
       }
       catch(Exception e){
           return null;
       }
    }

}
