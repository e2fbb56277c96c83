/*
 * Binds ShiFuoGuoZhang to EnumStringUserType by passing its class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ShiFuoGuoZhangUserType extends EnumStringUserType<ShiFuoGuoZhang> {
    public ShiFuoGuoZhangUserType() { super(ShiFuoGuoZhang.class); }
}
