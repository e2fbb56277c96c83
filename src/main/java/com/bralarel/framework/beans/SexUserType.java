/*
 * Ties the generic EnumStringUserType base to Sex by passing Sex.class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class SexUserType extends EnumStringUserType<Sex> {
    public SexUserType() {
        super(Sex.class);
    }
}
