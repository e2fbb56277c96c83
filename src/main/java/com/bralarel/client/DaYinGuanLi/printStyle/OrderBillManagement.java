package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the OrderBillManagement print bill type; only the type differs. */
public class OrderBillManagement extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.OrderBillManagement;
    }
}
