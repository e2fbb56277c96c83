/*
 * Binds SmsMsgType to EnumStringUserType through the superclass constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class SmsMsgTypeUserType extends EnumStringUserType<SmsMsgType> {
    public SmsMsgTypeUserType() { super(SmsMsgType.class); }
}
