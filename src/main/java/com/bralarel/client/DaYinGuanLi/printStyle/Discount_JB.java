package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the Discount_JB print bill type; only the type differs. */
public class Discount_JB extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.Discount_JB;
    }
}
