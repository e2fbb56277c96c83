package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the JFDHCZ print bill type; only the type differs. */
public class JFDHCZ extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.JFDHCZ;
    }
}
