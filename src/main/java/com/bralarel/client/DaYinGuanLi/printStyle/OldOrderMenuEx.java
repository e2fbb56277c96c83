package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the OldOrderMenuEx print bill type; only the type differs. */
public class OldOrderMenuEx extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.OldOrderMenuEx;
    }
}
