/*
 * Maps PrinterBrand constants to and from display names through the "PrinterBrand" EnumDef list
 * from iwd. The list is scanned front to back and the first match wins.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PrinterBrand {
    EPSON_TM_220B,
    EPSON_T_T81,
    BTP_98NP,
    STAR_TSP700,
    STAR_SP700,
    STAR_TCP400,
    XP_80X,
    XP_76X,
    XP_58X,
    EPSON_TM_88IV,
    EPSON_T_T58,
    HS_80;

    /**
     * Compares item names with the constant's name case-sensitively. Returns null for a null
     * printerBrand or when no item matches.
     */
    public static String convertToString(PrinterBrand printerBrand, IWD iwd) {
        if (printerBrand == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrinterBrand");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(printerBrand.toString()))
                return e.getDspName();
        }

        return null;
    }

    /**
     * Returns null both when no display name matches and when anything throws, such as a null
     * printerBrandStr.
     */
    public static PrinterBrand convertFromString(String printerBrandStr, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrinterBrand");

            for (EnumDef e: items) {
                if (printerBrandStr.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
}
