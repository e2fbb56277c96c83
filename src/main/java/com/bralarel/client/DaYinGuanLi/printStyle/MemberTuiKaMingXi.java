package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the MemberTuiKaMingXi print bill type; only the type differs. */
public class MemberTuiKaMingXi extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.MemberTuiKaMingXi;
    }
}
