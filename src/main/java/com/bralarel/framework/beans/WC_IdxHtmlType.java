/*
 * Defines a single-constant enum and converts it to and from display names, using enum definitions
 * that IWD lists under the key "WC_IdxHtmlType". convertToString matches a constant's name to an
 * item and returns its display name. convertFromString goes the reverse way. Either returns null
 * when no item matches.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WC_IdxHtmlType {
    T1;

    public static String convertToString(WC_IdxHtmlType pValue, IWD iwd) {
        if (pValue == null) return null;
        Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("WC_IdxHtmlType");

        for(EnumDef e: enumItems) {
            if (e.getEnumItemName().equals(pValue.toString())) {
                return e.getDspName();
            }
        }

        return null;
    }

    /**
     * A null pStr, a missing list or a matched name that is not a constant all throw inside the
     * try, and each is turned into a null result.
     */
    public static WC_IdxHtmlType convertFromString(String pStr, IWD iwd) {
        try {
            Vector<EnumDef> enumItems = iwd.getEnumNameToItems().get("WC_IdxHtmlType");

            for (EnumDef e : enumItems) {
                if (pStr.equals(e.getDspName())) {
                    return valueOf(e.getEnumItemName());
                }
            }

            return null;
        } catch(Exception e) {
            return null;
        }
    }
}
