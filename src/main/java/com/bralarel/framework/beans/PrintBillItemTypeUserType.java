/*
 * Supplies PrintBillItemType's class to the generic EnumStringUserType base.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PrintBillItemTypeUserType extends EnumStringUserType<PrintBillItemType>
{
    public PrintBillItemTypeUserType()
    {
        super(PrintBillItemType.class);
    }
}
