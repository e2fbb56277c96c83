/*
 * Supplies PrintBillType.TotalBillLocal_JB as the print style type for the inherited management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

public class TotalBillLocal_JB extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.TotalBillLocal_JB;
    }
}
