package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the MemberBirthday print bill type; only the type differs. */
public class MemberBirthday extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.MemberBirthday;
    }
}
