package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the Discount print bill type; only the type differs. */
public class Discount extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.Discount;
    }
}
