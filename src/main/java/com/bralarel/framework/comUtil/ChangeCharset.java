package com.bralarel.framework.comUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 编码转换工具类
 *
 */
public class ChangeCharset {
	
	public static final String US_ASCII = "US-ASCII";
	public static final String ISO_8859_1 = "ISO-8859-1";
	public static final String UTF_8 = "UTF-8";
	public static final String UTF_16BE = "UTF-16BE";
	public static final String UTF_16LE = "UTF-16LE";
	public static final String UTF_16 = "UTF-16";
	public static final String GBK = "GBK";
	public static Logger logger = LoggerFactory.getLogger(ChangeCharset.class);
	
	/**
	 * 转换成 US-ASCII 编码字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String toASCII(String str){
		return changeCharset(str, US_ASCII);
	}
	
	/**
	 * 转换成ISO-8859-1编码
	 * 
	 * @param str String
	 * @return String
	 */
	public static String toISO_8859_1(String str){
		return changeCharset(str,ISO_8859_1);
	}
	
	/**
	 * 转换成UTF-8编码
	 * 
	 * @param str
	 * @return
	 */
	public static String toUTF_8(String str) {
		return changeCharset(str,UTF_8);
	}
	
	/**
	 * 转换成UTF-16BE编码
	 * 
	 * @param str
	 * @return
	 */
	public static String toUTF_16BE(String str) {
		return changeCharset(str,UTF_16BE);
	}
	
	/**
	 * 转换成UTF-16LE编码
	 * 
	 * @param str
	 * @return
	 */
	public static String toUTF_16LE(String str) {
		return changeCharset(str,UTF_16LE);
	}

	/**
	 * 转换成UTF-16编码
	 * 
	 * @param str
	 * @return
	 */
	public static String toUTF_16(String str) {
		return changeCharset(str,UTF_16);
	}
	
	/**
	 * 转换成GBK编码
	 * 
	 * @param str
	 * @return
	 */
	public static String toGBK(String str) {
		return changeCharset(str,GBK);
	}
	
	/**
	 * 字符串编码转换
	 * 
	 * @param str	: 需要转换编码的字符串
	 * @param newCharset	: 目标编码
	 * @return
	 */
	public static String changeCharset(String str,String newCharset) {
		try {
			// Null passes through. The string is encoded in newCharset and read back in it, so it
			// keeps the text newCharset can hold; a character it cannot hold becomes "?".
			if(str != null){
				// 用目标字符编码编码字符串
				byte[] bs = str.getBytes(newCharset);
				// 用新的字符编码生成字符串
				return new String(bs,newCharset);
			}
		} catch (Exception e) {
			// An unknown charset name is logged and the input is returned unchanged.
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return str;
	}
	
	/**
	 * 字符串编码转换
	 * 
	 * @param str
	 * @param oldCharset	: 原编码
	 * @param newCharset	: 目标编码
	 * @return
	 */
	public static String changeCharset(String str, String oldCharset, String newCharset) {
		try {
			// The bytes come from oldCharset here, so the result does not depend on the platform
			// default.
			if(str != null){
				// 用旧的字符编码解码字符串
				byte[] bs = str.getBytes(oldCharset);
				// 用新的字符编码生成字符串
				return new String(bs,newCharset);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return str;
	}
}
