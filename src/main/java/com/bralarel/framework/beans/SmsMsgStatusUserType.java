/*
 * Binds SmsMsgStatus to EnumStringUserType by passing its class to the superclass.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class SmsMsgStatusUserType extends EnumStringUserType<SmsMsgStatus> {
    public SmsMsgStatusUserType() { super(SmsMsgStatus.class); }
}
