/*
 * Passes ZheKouQiYongLeiXin.class to the generic EnumStringUserType constructor.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class ZheKouQiYongLeiXinUserType extends EnumStringUserType<ZheKouQiYongLeiXin> {

    public ZheKouQiYongLeiXinUserType() {
        super(ZheKouQiYongLeiXin.class);
    }
}
