/*
 * Parses the trimmed text into a BigDecimal rounded to ten places and shows stored BigDecimals
 * without trailing zeros.
 */
package com.bralarel.client.ParaForInput;

import com.bralarel.framework.iwd.Attr;

import java.math.BigDecimal;

/**
 * 数值输入框, 取值为BigDecimal, 与库中的数值同为10位小数(调用者把取值的文字写入SQL, 须是小数); 不是数值的输入取值为null
 */
public class ParaForInputDouble extends ParaForInputText {
	public ParaForInputDouble(Attr attr) {
		super(attr);
	}

	@Override
	protected Object toValue(String text) {
		try {
			// Rounding is half-even: "1.23456789015" gives 1.2345678902, because the kept digit 1
			// is odd.
			BigDecimal value = new BigDecimal(text).setScale(10, BigDecimal.ROUND_HALF_EVEN);
			// 零在10位小数时文字为0E-10(SQL中是float), 以6位小数写作0.000000
			return value.signum() == 0 ? value.setScale(6) : value;
		} catch (NumberFormatException e) {
			logger.error(String.format("%s is not a number: %s", getName(), text));
			return null;
		}
	}

	@Override
	public void setValue(Object value) {
		// 去掉多余的小数零, 例如 12.5000 显示为 12.5
		if (value instanceof BigDecimal) {
			// toPlainString avoids exponent form: 100.0000 strips to 1E+2 but shows as "100".
			value = ((BigDecimal) value).stripTrailingZeros().toPlainString();
		}
		super.setValue(value);
	}
}
