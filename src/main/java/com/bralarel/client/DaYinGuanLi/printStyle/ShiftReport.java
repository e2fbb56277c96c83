/*
 * Supplies PrintBillType.ShiftReport as the print style type for the inherited style management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 交班报表 ShiftReport **/
public class ShiftReport extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.ShiftReport;
    }
}
