package com.bralarel.framework.guiUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class CommonFuncTest {

	/** Quantities and amounts as the screens and the SQL text show them. */
	@Test
	public void numberText() {
		assertEquals("5", CommonFunc.formate(new BigDecimal("5.00")));
		assertEquals("2.33", CommonFunc.formate(new BigDecimal("2.330")));
		assertEquals("25.00", CommonFunc.formateWith2Point(new BigDecimal("25")));
		assertEquals("1.01", CommonFunc.formateWith2Point(new BigDecimal("1.005")));
		assertEquals("3.00", CommonFunc.formateWithDecimal(new BigDecimal("3")));
		assertEquals("0.125", CommonFunc.formateWithDecimal(new BigDecimal("0.1250")));
		assertEquals("1.5", CommonFunc.subZeroAndDot("1.50"));
		assertEquals("100", CommonFunc.subZeroAndDot("100"));
		assertEquals("2", CommonFunc.subZeroAndDot("2.00"));
	}

	/** New card and member numbers keep their width. */
	@Test
	public void increasedIds() {
		assertEquals("000000000001", CommonFunc.createIncStr("000000000000"));
		assertEquals("A10", CommonFunc.createIncStr("A09"));
		assertEquals("100", CommonFunc.createIncStr("99"));
	}

	/** Card validity: whole calendar days, so the end date itself gives 0. */
	@Test
	public void daysAndSubnets() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(0, CommonFunc.daysBetween(f.parse("2024-03-01 23:59"), f.parse("2024-03-01 00:01")));
		assertEquals(1, CommonFunc.daysBetween(f.parse("2024-03-01 23:59"), f.parse("2024-03-02 00:01")));
		assertEquals(-29, CommonFunc.daysBetween(f.parse("2024-03-01 08:00"), f.parse("2024-02-01 08:00")));
		assertTrue(CommonFunc.isEqual("192.168.1.20", "255.255.255.0", "192.168.1.9"));
		assertFalse(CommonFunc.isEqual("192.168.2.20", "255.255.255.0", "192.168.1.9"));
	}
}
