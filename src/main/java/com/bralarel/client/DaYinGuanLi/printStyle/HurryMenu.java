package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the HurryMenu print bill type; only the type differs. */
public class HurryMenu extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.HurryMenu;
    }
}
