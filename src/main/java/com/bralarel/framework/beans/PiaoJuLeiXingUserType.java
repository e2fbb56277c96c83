/*
 * Specialises EnumStringUserType for PiaoJuLeiXing, passing the class token that carries its
 * runtime type.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class PiaoJuLeiXingUserType extends EnumStringUserType<PiaoJuLeiXing>
{
    public PiaoJuLeiXingUserType()
    {
        super(PiaoJuLeiXing.class);
    }
}
