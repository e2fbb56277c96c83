package com.bralarel.framework.comUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertersTest {

	/** Serial devices send spaced hex, and a test frame joins pieces without a space. */
	@Test
	public void hexTextAndBytes() {
		byte[] b = CHexConver.hexStr2Bytes("02 01 AA" + "CD 45 f0");
		assertArrayEquals(new byte[] { 0x02, 0x01, (byte) 0xAA, (byte) 0xCD, 0x45, (byte) 0xF0 }, b);
		assertEquals("02 01 AA", CHexConver.byte2HexStr(b, 3));
		assertEquals("01", CHexConver.byte2HexStr(b, 3).split(" ")[1]);
	}

	/** Bill totals in capital money words: zeros inside, empty sections, jiao/fen, 整. */
	@Test
	public void moneyWords() {
		assertEquals("壹仟贰佰叁拾肆元伍角陆分", CurrencyConverter.convert("1234.56"));
		assertEquals("壹仟零伍元零柒分", CurrencyConverter.convert("1005.07"));
		assertEquals("贰佰元整", CurrencyConverter.convert("200.00"));
		assertEquals("壹拾万零叁元整", CurrencyConverter.convert("100003"));
		assertEquals("壹亿零壹万元整", CurrencyConverter.convert("100010000"));
		assertEquals("伍角", CurrencyConverter.convert("0.50"));
		assertEquals("零元整", CurrencyConverter.convert("0.000"));
		assertEquals("负壹拾元伍角", CurrencyConverter.convert("-10.5"));
	}
}
