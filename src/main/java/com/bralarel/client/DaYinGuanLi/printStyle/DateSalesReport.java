package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the DateSalesReport print bill type; only the type differs. */
public class DateSalesReport extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.DateSalesReport;
    }
}
