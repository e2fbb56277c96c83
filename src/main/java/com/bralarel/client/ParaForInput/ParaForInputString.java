package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

/**
 * 字符串输入框
 */
public class ParaForInputString extends ParaForInputText {
	public ParaForInputString(Attr attr) {
		super(attr);
	}

	@Override
	protected Object toValue(String text) {
		return text;
	}

	@Override
	public String getValue() {
		// 空文本: 必填的属性(编号、名称)为null (ModCaiPingDlg 等以 null 判断未填), 其它为"" (报表等调用者以 "".equals 判断未输入)
		String value = (String) super.getValue();
		return value == null && getAttr().getCanBeNull() ? "" : value;
	}
}
