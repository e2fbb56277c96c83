/*
 * SMS message statuses, convertible to and from display names that IWD registers under the key
 * SmsMsgStatus.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

public enum SmsMsgStatus {
    WFS,      ///待发送
    FSSB,        ///发送失败
    FSCG;       //发送成功

/**
 * Matches the constant's name against each entry's item name and returns that entry's display
 * name, else null.
 */
public static String convertToString(SmsMsgStatus type, IWD iwd){
        if (type == null)
            return null;

        Vector<EnumDef> enums = iwd.getEnumNameToItems().get("SmsMsgStatus");
        for (EnumDef e : enums) {
            if (e.getEnumItemName().equals(type.toString())) {
                return e.getDspName();
            }
        }

        return null;
    }

/**
 * Reverse lookup by display name; no match, a null string or any thrown exception yields null.
 */
public static SmsMsgStatus convertFromString(String typestr, IWD iwd){
        try {
            Vector<EnumDef> enums = iwd.getEnumNameToItems().get("SmsMsgStatus");
            for (EnumDef e : enums) {
                if (typestr.equals(e.getDspName())) {
                    return SmsMsgStatus.valueOf(e.getEnumItemName());
                }
            }

            return null;
        } catch (Exception ex) {
            return null;
        }
    }
}
