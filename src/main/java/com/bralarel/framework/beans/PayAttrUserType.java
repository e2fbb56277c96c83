/*
 * Ties EnumStringUserType to PayAttr through the class token given to the superclass constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PayAttrUserType extends
        EnumStringUserType<PayAttr> {
    public PayAttrUserType() {
        super(PayAttr.class);
    }
}
