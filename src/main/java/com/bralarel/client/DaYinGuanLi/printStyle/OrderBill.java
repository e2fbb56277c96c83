package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the OrderBill print bill type; only the type differs. */
public class OrderBill extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.OrderBill;
    }
}
