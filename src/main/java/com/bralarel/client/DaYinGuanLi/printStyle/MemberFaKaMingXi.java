package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the MemberFaKaMingXi print bill type; only the type differs. */
public class MemberFaKaMingXi extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.MemberFaKaMingXi;
    }
}
