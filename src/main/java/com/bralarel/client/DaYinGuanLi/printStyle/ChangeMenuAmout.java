package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the ChangeMenuAmout print bill type; only the type differs. */
public class ChangeMenuAmout extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.ChangeMenuAmout;
    }
}
