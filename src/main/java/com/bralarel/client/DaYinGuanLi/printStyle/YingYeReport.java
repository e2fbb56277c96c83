/*
 * Supplies PrintBillType.YingYeReport as the print style type for the inherited style management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 营业报表 YingYeReport **/
public class YingYeReport extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.YingYeReport;
    }
}
