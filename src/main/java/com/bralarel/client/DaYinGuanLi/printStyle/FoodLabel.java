package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the FoodLabel print bill type; only the type differs. */
public class FoodLabel extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.FoodLabel;
    }
}
