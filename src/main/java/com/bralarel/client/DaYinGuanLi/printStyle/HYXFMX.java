package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the HYXFMX print bill type; only the type differs. */
public class HYXFMX extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.HYXFMX;
    }
}
