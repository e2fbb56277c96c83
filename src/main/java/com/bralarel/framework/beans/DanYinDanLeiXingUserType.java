/*
 * Supplies DanYinDanLeiXing.class to EnumStringUserType so a column can map to this enum.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class DanYinDanLeiXingUserType extends EnumStringUserType<DanYinDanLeiXing>
{
	public DanYinDanLeiXingUserType()
	{
		super(DanYinDanLeiXing.class);
	}
}
