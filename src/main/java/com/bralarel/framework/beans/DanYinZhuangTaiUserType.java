/*
 * Gives EnumStringUserType the DanYinZhuangTai class so a column can map to this enum.
 */
package com.bralarel.framework.beans;

import com.bralarel.framework.iwd.EnumStringUserType;

public class DanYinZhuangTaiUserType extends EnumStringUserType<DanYinZhuangTai>
{
	public DanYinZhuangTaiUserType()
	{
		super(DanYinZhuangTai.class);
	}
}
