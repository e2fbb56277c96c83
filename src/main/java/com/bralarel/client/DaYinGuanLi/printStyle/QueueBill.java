/*
 * Supplies PrintBillType.QueueBill as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 排队单 QueueBill **/
public class QueueBill extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.QueueBill;
    }
}
