package com.bralarel.framework.comUtil;

/**
 * Hex text to and from bytes for the serial devices and card readers. The text form is
 * upper-case pairs separated by one space, e.g. "05 02 F0".
 */
public class CHexConver {
	/**
	 * The first len bytes as "AB CD EF".
	 */
	public static String byte2HexStr(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < b.length; i++) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Reads pairs of hex digits; spaces between (or missing between) pairs do not matter, so
	 * "05 02 AA" and "0502AA" give the same bytes.
	 */
	public static byte[] hexStr2Bytes(String src) {
		String hex = src.replaceAll("\\s", "");
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}
}
