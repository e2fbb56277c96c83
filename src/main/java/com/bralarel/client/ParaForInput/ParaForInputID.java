package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

/**
 * 编号(逻辑ID)输入框
 */
public class ParaForInputID extends ParaForInputText {
	public ParaForInputID(Attr attr) {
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
