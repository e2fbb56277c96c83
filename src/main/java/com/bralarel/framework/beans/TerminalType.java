/*
 * Lists four terminal kinds and converts each to and from a display name. The lookup uses the enum
 * definitions that an IWD holds under the key "TerminalType" and returns the first definition
 * whose item name or display name matches.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum TerminalType {
    CMP,

    DCB,

    AZPB,
    
    IPAD;

    public static String convertToString(
            TerminalType terminalType,
            IWD iwd) {
        if (terminalType == null) return null;
        Vector<EnumDef> enums = iwd.getEnumNameToItems().get("TerminalType");
        for (EnumDef enumDef : enums)
            if (enumDef.getEnumItemName().equals(terminalType.toString()))
                return enumDef.getDspName();
        return null;
    }

    public static TerminalType convertFromString(
            String str,
            IWD iwd) {
        // Any exception, such as a null str or no list under that key, yields null, the same as a
        // display name with no match.
        try {
            Vector<EnumDef> enums = iwd.getEnumNameToItems().get("TerminalType");
            for (EnumDef enumDef : enums)
                if (str.equals(enumDef.getDspName()))
                    return TerminalType.valueOf(enumDef.getEnumItemName());
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
