/*
 * Supplies PrintBillType.Test_ as the print style type for the inherited management behaviour.
 */
package com.bralarel.client.DaYinGuanLi.printStyle;

import com.bralarel.framework.beans.PrintBillType;

/** 测试打印 **/
public class Test_ extends PrintStyleManageBase {
    public PrintBillType getPrintStyleType() {
        return PrintBillType.Test_;
    }
}
