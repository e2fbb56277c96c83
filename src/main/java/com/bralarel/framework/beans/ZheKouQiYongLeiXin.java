/*
 * Declares the constants stored in the QiYongLeiXin columns and converts each to and from a
 * display name. The display names come from the IWD enum definitions kept under the key
 * "ZheKouQiYongLeiXin".
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum ZheKouQiYongLeiXin {
    AXQJQY,
    ASJDQY;

    public static String convertToString(ZheKouQiYongLeiXin zheKouQiYongLeiXin, IWD iwd) {
        if (zheKouQiYongLeiXin == null) {
            return null;
        } else {
            Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ZheKouQiYongLeiXin");
            for (EnumDef enumItem : enumItems) {
                // Matching is on the constant's name, so EnumDef item names must spell the
                // constants exactly. The first match wins, and no match gives null.
                if (enumItem.getEnumItemName().equals(zheKouQiYongLeiXin.toString())) {
                    return enumItem.getDspName();
                }
            }
            return null;
        }
    }

    public static ZheKouQiYongLeiXin convertFromString(String dspName, IWD iwd) {
        try {
            Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("ZheKouQiYongLeiXin");
            for (EnumDef enumItem : enumItems) {
                if (dspName.equals(enumItem.getDspName())) {
                    return valueOf(enumItem.getEnumItemName());
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }
}
