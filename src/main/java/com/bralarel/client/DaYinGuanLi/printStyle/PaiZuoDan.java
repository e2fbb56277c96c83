package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the PaiZuoDan print bill type; only the type differs. */
public class PaiZuoDan extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.PaiZuoDan;
    }
}
