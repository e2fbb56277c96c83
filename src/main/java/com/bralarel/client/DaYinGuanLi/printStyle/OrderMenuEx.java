package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the OrderMenuEx print bill type; only the type differs. */
public class OrderMenuEx extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.OrderMenuEx;
    }
}
