/*
 * Passes LanType's class to EnumStringUserType so that LanType values can be mapped by that user
 * type.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class LanTypeUserType extends EnumStringUserType<LanType> {
    public LanTypeUserType() {
        super(LanType.class);
    }
}
