package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Sex of a member or guest.
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum Sex {
    Male,
    Female;

    /**
     * Null, or a constant with no entry under "Sex", yields null.
     */
    public static String convertToString(Sex value, IWD iwd) {
        if (value == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("Sex");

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
    public static Sex convertFromString(String str, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("Sex");

            for (EnumDef e: items) {
                if (str.equals(e.getDspName()))
                    return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
};
