package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Education of a member; QT is "other", the value an import falls back to.
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum XieLi {
    QT;

    /**
     * Null, or a constant with no entry under "XieLi", yields null.
     */
    public static String convertToString(XieLi value, IWD iwd) {
        if (value == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("XieLi");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(value.toString()))
                return e.getDspName();
        }

        return null;
    }

    /**
     * Reverse lookup by exact display name; duplicate display names resolve to the earliest entry,
     * and any exception returns null.
     */
    public static XieLi convertFromString(String str, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("XieLi");

            for (EnumDef e: items) {
                if (str.equals(e.getDspName()))
                    return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
};
