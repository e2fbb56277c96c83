/*
 * Supplies PrintBillType.XfdInfoBill as the print style type for the inherited management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

public class XfdInfoBill extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.XfdInfoBill;
    }
}
