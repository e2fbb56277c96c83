package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the Nodiscount_JB print bill type; only the type differs. */
public class Nodiscount_JB extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.Nodiscount_JB;
    }
}
