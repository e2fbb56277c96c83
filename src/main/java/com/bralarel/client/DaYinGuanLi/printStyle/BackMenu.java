package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the BackMenu print bill type; only the type differs. */
public class BackMenu extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.BackMenu;
    }
}
