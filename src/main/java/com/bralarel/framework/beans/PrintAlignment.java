/*
 * Looks up PrintAlignment display names in both directions through the "PrintAlignment" EnumDef
 * list in iwd, scanning it in order.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PrintAlignment
{
    LEFT,
    CENTER,
    RIGHT;

    /**
     * Null in gives null out. Otherwise the first item whose name equals the constant's name
     * supplies the display name, or null comes back if none does.
     */
    public static String convertToString(PrintAlignment enumPrintAlignment, IWD iwd) {
        if (enumPrintAlignment == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrintAlignment");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(enumPrintAlignment.toString()))
                return e.getDspName();
        }

        return null;
    }

    public static PrintAlignment convertFromString(String strPrintAlignment, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrintAlignment");

            for (EnumDef e: items) {
                // Throws on a null strPrintAlignment, and the catch turns that into a null result.
                if (strPrintAlignment.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    };
};
