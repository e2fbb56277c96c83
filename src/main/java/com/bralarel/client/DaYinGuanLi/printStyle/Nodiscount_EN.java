package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the Nodiscount_EN print bill type; only the type differs. */
public class Nodiscount_EN extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.Nodiscount_EN;
    }
}
