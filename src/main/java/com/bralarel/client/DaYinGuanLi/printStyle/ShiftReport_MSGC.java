/*
 * Supplies PrintBillType.ShiftReport_MSGC as the print style type for the inherited management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

public class ShiftReport_MSGC extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.ShiftReport_MSGC;
    }
}
