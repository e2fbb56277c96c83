/*
 * Supplies PrintBillType.ReturnBill as the print style type for the inherited management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

public class ReturnBill extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.ReturnBill;
    }
}
