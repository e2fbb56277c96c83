/*
 * Maps PortType constants to and from the display names held in iwd's "PortType" EnumDef list,
 * scanning it front to back.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PortType {
    LPT1,
    LPT2,
    LPT3,
    LPT4,
    USB;

    /**
     * Matches the constant's name case-sensitively against each item name. Returns the first hit's
     * display name, or null if nothing matches.
     */
    public static String convertToString(PortType portType, IWD iwd) {
        if (portType == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PortType");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(portType.toString()))
                return e.getDspName();
        }

        return null;
    }

    /**
     * Any exception in the lookup, a null portStr included, is swallowed, so callers see only
     * null.
     */
    public static PortType convertFromString(String portStr, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PortType");

            for (EnumDef e: items) {
                if (portStr.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
};
