/*
 * Binds the generic EnumStringUserType to WeigherBusiness by handing its class to the base
 * constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class WeigherBusinessUserType extends EnumStringUserType<WeigherBusiness> {
    public WeigherBusinessUserType() {
        super(WeigherBusiness.class);
    }
}
