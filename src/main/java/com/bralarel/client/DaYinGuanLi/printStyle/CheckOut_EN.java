package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the CheckOut_EN print bill type; only the type differs. */
public class CheckOut_EN extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.CheckOut_EN;
    }
}
