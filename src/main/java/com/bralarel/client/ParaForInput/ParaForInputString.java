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
		// 空文本为"" (调用者以 "".equals 判断未输入)
		String value = (String) super.getValue();
		return value == null ? "" : value;
	}
}
