/*
 * Supplies PrintBillType.TotalBill as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 结账单 TotalBill **/
public class TotalBill extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.TotalBill;
    }
}
