package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the OrderMenu_BQ print bill type; only the type differs. */
public class OrderMenu_BQ extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.OrderMenu_BQ;
    }
}
