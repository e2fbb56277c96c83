package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** Style manager for the MemberGift print bill type; only the type differs. */
public class MemberGift extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.MemberGift;
    }
}
