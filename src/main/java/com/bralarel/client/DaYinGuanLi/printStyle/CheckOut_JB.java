package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the CheckOut_JB print bill type; only the type differs. */
public class CheckOut_JB extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.CheckOut_JB;
    }
}
