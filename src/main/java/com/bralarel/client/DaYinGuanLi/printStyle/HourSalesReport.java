package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the HourSalesReport print bill type; only the type differs. */
public class HourSalesReport extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.HourSalesReport;
    }
}
