/*
 * Translates PiaoJuLeiXing constants to and from display names. Each direction scans the
 * "PiaoJuLeiXing" EnumDef list from iwd in list order.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PiaoJuLeiXing {
    CGJHD,
    CGTHD,
    CGZBD,
    CGZBTHD,
    BMLYD,
    BMTLD,
    XSCKD,
    XSTHD,
    BMXSCKD,
    BMXSTHD,
    DBD,
    BMDBD,
    YKD,
    QCPD,
    KCTJD,
    BSD,
    ZSRKD,
    BMHLD,
    CGDHD,
    PSSQD,
    PSSONGHD,
    PSSHOUHD,
    PSTHD,
    PSTHRKD,
    BYD,
    QTRKD,
    QTCKD,
    TJDBD,
    BJDBD,
    CBTJD,
    SPCZD,
    JGPFZ,
    ZSCKD,
    WPJGD,
    WPJGHYD,
    WPJGCPD;

    /**
     * Returns the display name of the first item whose name equals type's constant name exactly.
     * Returns null for a null type or when no item matches.
     */
    public static String convertToString(PiaoJuLeiXing type, IWD iwd) {
        if (type == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PiaoJuLeiXing");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(type.toString()))
                return e.getDspName();
        }

        return null;
    }

    /**
     * Returns the first constant whose item's display name equals type. A null type, an absent
     * list or an item name outside this enum throws, is caught, and gives null.
     */
    public static PiaoJuLeiXing convertFromString(String type, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PiaoJuLeiXing");

            for (EnumDef e: items) {
                if (type.equals(e.getDspName()))
                    return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    }
}
