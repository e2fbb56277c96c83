package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the CheckOut print bill type; only the type differs. */
public class CheckOut extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.CheckOut;
    }
}
