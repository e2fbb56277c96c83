package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the DingJinDan print bill type; only the type differs. */
public class DingJinDan extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.DingJinDan;
    }
}
