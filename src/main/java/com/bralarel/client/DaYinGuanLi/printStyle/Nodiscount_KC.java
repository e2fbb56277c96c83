package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the Nodiscount_KC print bill type; only the type differs. */
public class Nodiscount_KC extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.Nodiscount_KC;
    }
}
