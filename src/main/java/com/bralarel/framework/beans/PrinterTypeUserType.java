/*
 * Binds EnumStringUserType to PrinterType through the class token passed to super.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PrinterTypeUserType extends EnumStringUserType<PrinterType>
{
    public PrinterTypeUserType()
    {
        super(PrinterType.class);
    }
}
