/*
 * Configures EnumStringUserType for PrintAlignment by passing the enum's class object to the
 * superclass constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PrintAlignmentUserType extends EnumStringUserType<PrintAlignment>
{
    public PrintAlignmentUserType()
    {
        super(PrintAlignment.class);
    }
}
