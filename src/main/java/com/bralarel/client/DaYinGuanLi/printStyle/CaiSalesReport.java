package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the CaiSalesReport print bill type; only the type differs. */
public class CaiSalesReport extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.CaiSalesReport;
    }
}
