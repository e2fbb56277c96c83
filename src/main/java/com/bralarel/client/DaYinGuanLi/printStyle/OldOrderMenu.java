package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the OldOrderMenu print bill type; only the type differs. */
public class OldOrderMenu extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.OldOrderMenu;
    }
}
