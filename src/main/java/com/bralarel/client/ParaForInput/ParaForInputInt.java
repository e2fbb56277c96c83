/*
 * Parses the trimmed text with Integer.valueOf. Text such as "1.5", or a number outside the int
 * range, logs an error with the parameter name and yields null.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

/**
 * 整数输入框; 不是整数的输入取值为null
 */
public class ParaForInputInt extends ParaForInputText {
	public ParaForInputInt(Attr attr) {
		super(attr);
	}

	@Override
	protected Object toValue(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			logger.error(String.format("%s is not an integer: %s", getName(), text));
			return null;
		}
	}
}
