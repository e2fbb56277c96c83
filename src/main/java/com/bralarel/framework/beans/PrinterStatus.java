/*
 * Converts PrinterStatus constants to and from display names using iwd's "PrinterStatus" EnumDef
 * list, read in order.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PrinterStatus {
    ZC,
    QZ,
    WHG,
    GZ;

    /**
     * Finds the first item named exactly as the constant and returns its display name. Null input
     * or no such item yields null.
     */
    public static String convertToString(PrinterStatus printerStatus, IWD iwd) {
        if (printerStatus == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrinterStatus");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(printerStatus.toString()))
                return e.getDspName();
        }

        return null;
    }

    /**
     * Every exception in the scan or in valueOf is caught, so a null or unmatched printerStatusStr
     * just returns null.
     */
    public static PrinterStatus convertFromString(String printerStatusStr, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrinterStatus");

            for (EnumDef e: items) {
                if (printerStatusStr.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
}
