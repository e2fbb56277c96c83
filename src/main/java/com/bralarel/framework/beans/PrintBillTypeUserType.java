/*
 * Passes PrintBillType's class token to EnumStringUserType, binding the generic base to that enum.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PrintBillTypeUserType extends EnumStringUserType<PrintBillType>
{
    public PrintBillTypeUserType()
    {
        super(PrintBillType.class);
    }
}
