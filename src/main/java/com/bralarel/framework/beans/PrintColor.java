/*
 * Translates PrintColor constants to and from display names by walking, in order, the "PrintColor"
 * EnumDef list that iwd maps by enum name.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PrintColor
{
    Black,
    Red,
    Blue,
    Cyan,
    DarkGray,
    Gray,
    Green,
    Light_Gray,
    Magenta,
    Orange,
    Pink,
    White,
    Yellow
    ;

    /**
     * The constant's name, such as Light_Gray with its underscore, must equal an item name
     * exactly. The first match's display name is returned, otherwise null.
     */
    public static String convertToString(PrintColor enumPrintColor, IWD iwd) {
        if (enumPrintColor == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrintColor");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(enumPrintColor.toString()))
                return e.getDspName();
        }

        return null;
    }

    public static PrintColor convertFromString(String strPrintColor, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrintColor");

            for (EnumDef e: items) {
                // A null strPrintColor throws here and is caught, giving null.
                if (strPrintColor.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    };
};
