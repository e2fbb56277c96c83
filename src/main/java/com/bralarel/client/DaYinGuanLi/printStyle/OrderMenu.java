package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the OrderMenu print bill type; only the type differs. */
public class OrderMenu extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.OrderMenu;
    }
}
