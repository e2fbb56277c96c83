/*
 * Ties EnumStringUserType to PortType through the class token given to super.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PortTypeUserType extends EnumStringUserType<PortType>
{
    public PortTypeUserType()
    {
        super(PortType.class);
    }
}
