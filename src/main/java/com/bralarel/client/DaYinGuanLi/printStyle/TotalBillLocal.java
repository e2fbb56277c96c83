/*
 * Supplies PrintBillType.TotalBillLocal as the print style type for the inherited style management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 结账单(本地打印) TotalBillLocal **/
public class TotalBillLocal extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.TotalBillLocal;
    }
}
