/*
 * Converts PrintBillItemType constants to and from display names using the "PrintBillItemType"
 * EnumDef list in iwd. Both methods stop at the first matching item.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumDef;
import com.bralarel.framework.iwd.IWD;

import java.util.Vector;

/**
 * Display names of the items are looked up in the IWD enum definitions.
 **/
public enum PrintBillItemType
{
    Comment,
    SqlQuery,
    Line,
    Text,
    BlankLine,
    CutPaper,
    OpenCashBox,
    QRCodeBar,
    BarCode,
    Img;

    /**
     * Matching is by exact constant name, so BlankLine matches an item named "BlankLine" but not
     * "blankline". Null input or no match gives null.
     */
    public static String convertToString(PrintBillItemType printBillItemType, IWD iwd) {
        if (printBillItemType == null) return null;

        Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrintBillItemType");

        for (EnumDef e: items) {
            if (e.getEnumItemName().equals(printBillItemType.toString()))
                return e.getDspName();
        }

        return null;
    }

    /**
     * Swallows every exception, including a null argument or a failing valueOf, and then returns
     * null.
     */
    public static PrintBillItemType convertFromString(String strPrintBillItemType, IWD iwd) {
        try {
            Vector<EnumDef> items = iwd.getEnumNameToItems().get("PrintBillItemType");

            for (EnumDef e: items) {
                if (strPrintBillItemType.equals(e.getDspName()))
                return valueOf(e.getEnumItemName());
            }
        } catch (Exception e) {
        }

        return null;
    };
}
