/*
 * Supplies PrintBillType.TuiKaDan as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 退卡单 TuiKaDan **/
public class TuiKaDan extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.TuiKaDan;
    }
}
