/*
 * Stand-in for the SMS gateway plugin's SVCCONT cipher (com.telrenex.sap.ws.util.SapSecurityUtil,
 * the telecom's SDK, not served by any registry; its cipher is agreed with the gateway and not
 * known here). Encodes as Base64 of the UTF-8 text, which the gateway stand-in
 * (stubs/standin/OutsideServers, "sms") reads back; decrypt undoes encrypt.
 */
package com.telrenex.sap.ws.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SapSecurityUtil {
	public static String encrypt(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decrypt(String text) {
		return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
	}
}
