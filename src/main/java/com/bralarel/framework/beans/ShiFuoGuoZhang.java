/*
 * YGZ and WGZ are turned into display names, and back, via the EnumDef list stored in
 * iwd.getEnumNameToItems() under ShiFuoGuoZhang; a constant matches an entry when its name equals
 * the entry's item name. Lookup stops at the first match, and a null constant or no match gives
 * null.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ShiFuoGuoZhang {

    YGZ,
    
    WGZ,

    ;

    public static String convertToString(ShiFuoGuoZhang shiFuoGuoZhang, IWD iwd) {
        if (shiFuoGuoZhang == null) {
            return null;
        }
        Vector<EnumDef> vE = iwd.getEnumNameToItems().get("ShiFuoGuoZhang");
        for (EnumDef e: vE) {
            if (e.getEnumItemName().equals(shiFuoGuoZhang.toString())) {
                return e.getDspName();
            }
        }
        return null;
    }

    /**
     * Any exception inside is swallowed and reported as null.
     */
    public static ShiFuoGuoZhang convertFromString(String str, IWD iwd) {
        try {
            Vector<EnumDef> vE = iwd.getEnumNameToItems().get("ShiFuoGuoZhang");
            for (EnumDef e: vE) {
            if (str.equals(e.getDspName())) {
                return valueOf(e.getEnumItemName());
            }
        }
        } catch (Exception ex) {
            // Unknown Enum Item
            return null;
        }
        return null;
    }
   
}
