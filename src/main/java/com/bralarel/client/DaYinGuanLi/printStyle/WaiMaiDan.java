/*
 * Supplies PrintBillType.WaiMaiDan as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 外卖单 WaiMaiDan **/
public class WaiMaiDan extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.WaiMaiDan;
    }
}
