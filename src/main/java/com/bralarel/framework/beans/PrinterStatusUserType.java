/*
 * Specialises EnumStringUserType for PrinterStatus, handing the enum's class token to the
 * superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PrinterStatusUserType extends EnumStringUserType<PrinterStatus>
{
    public PrinterStatusUserType()
    {
        super(PrinterStatus.class);
    }
}
