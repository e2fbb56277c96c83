/*
 * Converts PhotoType constants to and from display names. Both methods scan iwd's "PhotoType"
 * EnumDef list in order.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PhotoType
{
    CP,
    GG,
    ZZDC,
    DZCP,
    DCZS,
    WC_Logo,
    WC_GG,
    WC_MSG;

    /**
     * Compares the constant's name case-sensitively with each item name, and the first match wins.
     * Returns null on null input or when no item matches.
     */
    public static String convertToString(PhotoType enumPhotoType, IWD iwd) {
        if (enumPhotoType == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PhotoType");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(enumPhotoType.toString()))
                return e.getDspName();
        }

        return null;
    }

    public static PhotoType convertFromString(String strPhotoType, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PhotoType");

            for (EnumDef e: items) {
                // A null strPhotoType throws here. That exception, like a failing valueOf, is
                // swallowed below and the method returns null.
                if (strPhotoType.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    };
};
