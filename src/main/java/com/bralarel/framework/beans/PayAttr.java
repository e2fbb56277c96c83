/*
 * Income/Expenses enum with static converters between a constant and its display name. Both are
 * driven by the IWD's enum item list stored under "PayAttr", with the constant's name linked to
 * each entry's item name.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Map;
import java.util.Vector;

public enum PayAttr {
    Income, Expenses;

    /**
     * Returns the display name of the first matching entry. It returns null for a null argument or
     * when no entry's item name equals the constant's name.
     */
    public static String convertToString(PayAttr payAttr,
                                         IWD iwd) {
        if (payAttr == null) {
            return null;
        }
        Map<String, Vector<EnumDef>> nameToItemMap = iwd
                .getEnumNameToItems();
        Vector<EnumDef> items = nameToItemMap.get("PayAttr");
        for (EnumDef item : items) {
            if (item.getEnumItemName().equals(payAttr.toString())) {
                return item.getDspName();
            }
        }
        return null;
    }

    /**
     * Inverse of convertToString; for example, an entry with item name "Income" and display name D
     * turns D into Income. A missing list, null input, unknown item name or any other exception
     * yields null.
     */
    public static PayAttr convertFromString(
            String displayName, IWD iwd) {
        try {
            Map<String, Vector<EnumDef>> nameToItemMap = iwd
                    .getEnumNameToItems();
            Vector<EnumDef> items = nameToItemMap.get("PayAttr");
            for (EnumDef item : items) {
                if (displayName.equals(item.getDspName())) {
                    return valueOf(item.getEnumItemName());
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
