/*
 * Binds EnumStringUserType to PhotoType by handing its class token to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PhotoTypeUserType extends EnumStringUserType<PhotoType>
{
    public PhotoTypeUserType()
    {
        super(PhotoType.class);
    }
}
