/*
 * Adapts the generic EnumStringUserType to TerminalType by handing the enum class to its
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class TerminalTypeUserType extends EnumStringUserType<TerminalType> {
    public TerminalTypeUserType() {
        super(TerminalType.class);
    }
}
