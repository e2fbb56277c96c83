package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the CunJiuDan print bill type; only the type differs. */
public class CunJiuDan extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.CunJiuDan;
    }
}
