/*
 * Two-value enum whose display names come from the enum definitions IWD holds under the key
 * "WeigherBusiness", in both directions.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum WeigherBusiness {
    DH,
    DJ;

    public static String convertToString(WeigherBusiness e, IWD iwd) {
        if (e == null) {
            return null;
        }
        // Matches on the constant's name and returns the first matching item's display name, or
        // null when none matches.
        Vector<EnumDef> items = iwd.getEnumNameToItems().get("WeigherBusiness");
        for (EnumDef item : items) {
            if (item.getEnumItemName().equals(e.toString())) {
                return item.getDspName();
            }
        }
        return null;
    }

    public static WeigherBusiness convertFromString(String dspname, IWD iwd) {
        WeigherBusiness e = null;
        // Any exception, such as from a null dspname or a name valueOf rejects, is swallowed and
        // leaves e null, so callers only ever see null on failure.
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("WeigherBusiness");
            for (EnumDef item : items) {
                if (dspname.equals(item.getDspName())) {
                    e = WeigherBusiness.valueOf(item.getEnumItemName());
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return e;
    }
}
