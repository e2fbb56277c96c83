/*
 * Holds two static helpers: log writes any object's string form at info level, and getSign signs a
 * parameter map.
 */
package com.tencent.common;

import com.bralarel.framework.comUtil.EncryptionKit;

import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
	public static void log(Object log) {
		logger.info(String.valueOf(log));
	}

	/**
	 * 微信支付签名：非空参数按名字排序拼成 k=v&...&key=商户密钥，取 MD5 的大写十六进制。
	 */
	public static String getSign(Map<String, Object> paras, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders the keys by string order; null and empty values and the sign entry itself
		// are left out, so {b=2, a=1, c=, sign=X} with key K signs a=1&b=2&key=K.
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(paras).entrySet()) {
			if (e.getValue() != null && !"".equals(e.getValue()) && !"sign".equals(e.getKey())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(key);
		return EncryptionKit.md5Encrypt(sb.toString()).toUpperCase();
	}

	private static Logger logger = LoggerFactory.getLogger(Util.class);
}
