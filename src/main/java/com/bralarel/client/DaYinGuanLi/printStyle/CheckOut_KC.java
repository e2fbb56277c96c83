package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the CheckOut_KC print bill type; only the type differs. */
public class CheckOut_KC extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.CheckOut_KC;
    }
}
