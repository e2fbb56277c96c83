/*
 * Binds StrResType to EnumStringUserType by handing its class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class StrResTypeUserType extends EnumStringUserType<StrResType>
{
    public StrResTypeUserType()
    {
        super(StrResType.class);
    }
}
