/*
 * Fixes EnumStringUserType to PrinterBrand by passing its class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PrinterBrandUserType extends EnumStringUserType<PrinterBrand>
{
    public PrinterBrandUserType()
    {
        super(PrinterBrand.class);
    }
}
