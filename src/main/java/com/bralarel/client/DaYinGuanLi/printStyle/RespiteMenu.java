/*
 * Supplies PrintBillType.RespiteMenu as the print style type for the inherited style management
 * behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 停菜单 RespiteMenu **/
public class RespiteMenu extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.RespiteMenu;
    }
}
