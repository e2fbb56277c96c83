/*
 * Supplies PrintBillType.TransferTable as the print style type for the inherited style management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 转台单 TransferTable **/
public class TransferTable extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.TransferTable;
    }
}
