package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the BuMenReport print bill type; only the type differs. */
public class BuMenReport extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.BuMenReport;
    }
}
