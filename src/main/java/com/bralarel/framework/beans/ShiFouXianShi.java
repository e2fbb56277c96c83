/*
 * Two constants, XS and BXS, are converted to and from display names held in
 * iwd.getEnumNameToItems() under the key ShiFouXianShi, matching each EnumDef item name against a
 * constant name. convertToString returns null for a null constant or when no entry matches.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ShiFouXianShi {

    XS,
    
    BXS,

    ;

    public static String convertToString(ShiFouXianShi shiFouXianShi, IWD iwd) {
        if (shiFouXianShi == null) {
            return null;
        }
        Vector<EnumDef> vE = iwd.getEnumNameToItems().get("ShiFouXianShi");
        for (EnumDef e: vE) {
            if (e.getEnumItemName().equals(shiFouXianShi.toString())) {
                return e.getDspName();
            }
        }
        return null;
    }

    /**
     * Any exception, such as a null str or an item name with no matching constant, yields null.
     */
    public static ShiFouXianShi convertFromString(String str, IWD iwd) {
        try {
            Vector<EnumDef> vE = iwd.getEnumNameToItems().get("ShiFouXianShi");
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
