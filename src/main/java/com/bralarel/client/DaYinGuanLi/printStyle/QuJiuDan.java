/*
 * Supplies PrintBillType.QuJiuDan as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 取酒单 QuJiuDan **/
public class QuJiuDan extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.QuJiuDan;
    }
}
