/*
 * Supplies PrintBillType.XfcpInfoBill as the print style type for the inherited management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

public class XfcpInfoBill extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.XfcpInfoBill;
    }
}
