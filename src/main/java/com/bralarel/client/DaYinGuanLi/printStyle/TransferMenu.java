/*
 * Supplies PrintBillType.TransferMenu as the print style type for the inherited style management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 转菜单 TransferMenu **/
public class TransferMenu extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.TransferMenu;
    }
}
