package com.bralarel.framework.comUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in Chinese capital money words, as printed under bill totals. Only yuan, jiao
 * and fen are written; further decimals are dropped. For example "1005.07" gives
 * "壹仟零伍元零柒分" and "200" gives "贰佰元整".
 */
public class CurrencyConverter {
	private static final String[] NUM = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
	private static final String[] UNIT = { "", "拾", "佰", "仟" };
	private static final String[] SECTION = { "", "万", "亿", "万" };

	public static String convert(String money) {
		BigDecimal val = new BigDecimal(money.trim()).setScale(2, RoundingMode.DOWN);
		String sign = val.signum() < 0 ? "负" : "";
		val = val.abs();
		String intPart = val.toBigInteger().toString();
		int fen = val.movePointRight(2).remainder(BigDecimal.valueOf(100)).intValue();
		int jiao = fen / 10;
		fen = fen % 10;

		StringBuilder sb = new StringBuilder(sign);
		boolean hasYuan = !"0".equals(intPart);
		if (hasYuan) {
			sb.append(convertInt(intPart)).append("元");
		}
		if (jiao == 0 && fen == 0) {
			if (!hasYuan) {
				sb.append("零元");
			}
			return sb.append("整").toString();
		}
		if (jiao > 0) {
			sb.append(NUM[jiao]).append("角");
		} else if (hasYuan) {
			sb.append("零");
		}
		if (fen > 0) {
			sb.append(NUM[fen]).append("分");
		}
		return sb.toString();
	}

	private static String convertInt(String digits) {
		StringBuilder sb = new StringBuilder();
		boolean zeroPending = false;
		int len = digits.length();
		for (int i = 0; i < len; i++) {
			int d = digits.charAt(i) - '0';
			int pos = len - 1 - i;
			if (d == 0) {
				zeroPending = true;
			} else {
				if (zeroPending && sb.length() > 0) {
					sb.append("零");
				}
				zeroPending = false;
				sb.append(NUM[d]).append(UNIT[pos % 4]);
			}
			// A section (万, 亿) is named only when one of its four digits is not zero.
			if (pos % 4 == 0 && pos > 0) {
				String section = digits.substring(Math.max(0, i - 3), i + 1);
				if (Integer.parseInt(section) > 0) {
					sb.append(SECTION[(pos / 4) % 4]);
				}
			}
		}
		return sb.toString();
	}
}
