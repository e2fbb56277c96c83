/*
 * Supplies PrintBillType.UpMenu as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 叫起菜单 UpMenu **/
public class UpMenu extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.UpMenu;
    }
}
