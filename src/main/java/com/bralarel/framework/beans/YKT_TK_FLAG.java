package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Whether a card of a member type may be returned: KTK refunds deposit and balance, BNTK refuses.
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum YKT_TK_FLAG {
    KTK,
    BNTK;

    /**
     * Null, or a constant with no entry under "YKT_TK_FLAG", yields null.
     */
    public static String convertToString(YKT_TK_FLAG value, IWD iwd) {
        if (value == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("YKT_TK_FLAG");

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
    public static YKT_TK_FLAG convertFromString(String str, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("YKT_TK_FLAG");

            for (EnumDef e: items) {
                if (str.equals(e.getDspName()))
                    return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
};
