package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the Nodiscount print bill type; only the type differs. */
public class Nodiscount extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.Nodiscount;
    }
}
