/*
 * Supplies PrintBillType.WXWaiMai as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 微信外卖 WXWaiMai **/
public class WXWaiMai extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.WXWaiMai;
    }
}
