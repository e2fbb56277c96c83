/*
 * Binds WC_IdxHtmlType to the generic enum string mapping by passing its class.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WC_IdxHtmlTypeUserType extends EnumStringUserType<WC_IdxHtmlType> {
    public WC_IdxHtmlTypeUserType() {
        super(WC_IdxHtmlType.class);
    }
}
