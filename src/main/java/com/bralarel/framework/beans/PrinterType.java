/*
 * Maps PrinterType constants to and from display names held in iwd's "PrinterType" EnumDef list,
 * scanning it in order.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PrinterType {
    OPOS_NET,
    Com,
    OPOS_LPT,
    OPOS_USB,
    Driver;

    /**
     * Comparison is exact and case-sensitive, so Com matches an item named "Com" only. Null input
     * or no match returns null.
     */
    public static String convertToString(PrinterType printerType, IWD iwd) {
        if (printerType == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrinterType");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(printerType.toString()))
                return e.getDspName();
        }

        return null;
    }

    /**
     * A null printerTypeStr, a missing list or an unknown item name all throw and are caught,
     * returning null.
     */
    public static PrinterType convertFromString(String printerTypeStr, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrinterType");

            for (EnumDef e: items) {
                if (printerTypeStr.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
}
