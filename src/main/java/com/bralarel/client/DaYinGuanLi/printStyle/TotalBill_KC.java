/*
 * Supplies PrintBillType.TotalBill_KC as the print style type for the inherited management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

public class TotalBill_KC extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.TotalBill_KC;
    }
}
