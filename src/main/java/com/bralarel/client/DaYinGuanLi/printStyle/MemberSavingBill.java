package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the MemberSavingBill print bill type; only the type differs. */
public class MemberSavingBill extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.MemberSavingBill;
    }
}
