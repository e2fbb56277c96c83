/*
 * Binds EnumStringUserType to PrintColor via the class token passed to super.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PrintColorUserType extends EnumStringUserType<PrintColor>
{
    public PrintColorUserType()
    {
        super(PrintColor.class);
    }
}
