/*
 * Lists three language constants and converts between a constant and its display name, using the
 * "LanType" entries held by an IWD.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum LanType {
    ZHSim, ZHTra, EN;

    public static String convertToString(LanType value, IWD iwd) {
        if (value == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Vector<EnumDef> enums = iwd.getEnumNameToItems().get("LanType");
        // Matches the constant's name against each entry's item name; a null input or no match
        // gives null.
        for (EnumDef e : enums) {
            if (e.getEnumItemName().equals(value.toString())) {
                return e.getDspName();
            }
        }
        return null;
    }

    public static LanType convertFromString(String value, IWD iwd) {
        // Any exception yields null: a null value throws on equals, and an item name that names no
        // constant makes valueOf throw.
        try {
            @SuppressWarnings("unchecked")
            Vector<EnumDef> enums = iwd.getEnumNameToItems().get("LanType");
            for (EnumDef e : enums) {
                if (value.equals(e.getDspName())) {
                    return LanType.valueOf(e.getEnumItemName());
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
