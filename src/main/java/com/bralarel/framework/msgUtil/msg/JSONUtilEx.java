/*
 * Static readers for any JSONObject that return a caller-chosen default instead of throwing, and
 * never log. The keyed getters first check has(), so a missing key returns def without raising an
 * exception, and the try then catches type mismatches.
 */
package com.bralarel.framework.msgUtil.msg;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简化JSON处理的工具类，只返回默认值不记录日志
 */
public class JSONUtilEx {

	/**
	 * 获取JSON.JSONArray, 若key不存在或其它异常则返回默认值  
	 */
	public static JSONArray getJSONArray(JSONObject jsonObj, String name) { 
		// The call sits inside the try, so a null jsonObj also yields the empty array;
		// getJSONObject below returns null in the same case.
		try {
			return jsonObj.getJSONArray(name);
		} catch (Exception e){			
			return new JSONArray();
		}
	}

	/**
	 * 获取JSON.JSONObject, 若key不存在或其它异常则返回默认值  
	 */
	public static JSONObject getJSONObject(JSONObject jsonObj, String name) { 
		try {
			return jsonObj.getJSONObject(name);
		} catch (Exception e){			
			return null;
		}
	}

	/**
	 * 获取JSON.String, 若key不存在或其它异常则返回默认值
	 */
	public static String getString(JSONObject jsonObj, String key, String def) {
		// jsonObj must be non-null here because has() runs outside the try. If jsonObj is a
		// JSONObjectEx, its getters catch their own failures, so a wrong-typed value comes back as
		// that class's fallback (null, -1, false, 0) rather than def.
		if(!jsonObj.has(key)){
			return def;
		}
		
		try {
			return jsonObj.getString(key);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 获取JSON.int, 若key不存在或其它异常则返回默认值
	 */
	public static int getInt(JSONObject jsonObj, String key, int def) { 
		if(!jsonObj.has(key)){
			return def;
		}
		
		try {
			return jsonObj.getInt(key);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 获取JSON.double, 若key不存在或其它异常则返回默认值
	 */
	public static double getDouble(JSONObject jsonObj, String key, double def) { 
		if(!jsonObj.has(key)){
			return def;
		}
		
		try {
			return jsonObj.getDouble(key);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 获取JSON.BigDecimal, 若key不存在或其它异常则返回默认值
	 */
	public static BigDecimal getBigDecimal(final JSONObject jsonObj, final String key, final double def) { 
		if(!jsonObj.has(key)){
			return BigDecimal.valueOf(def);
		}
		
		try {
			// The value passes through a double, and BigDecimal.valueOf uses that double's
			// shortest decimal text. A stored 0.1 becomes 0.1, but any digits beyond double
			// precision are lost.
			return BigDecimal.valueOf(jsonObj.getDouble(key));
		} catch (Exception e) {
			return BigDecimal.valueOf(def);
		}
	}

	/**
	 * 获取JSON.boolean, 若key不存在或其它异常则返回默认值
	 */
	public static boolean getBoolean(JSONObject jsonObj, String key, boolean def) {
		if(!jsonObj.has(key)){
			return def;
		}

		try {
			return jsonObj.getBoolean(key);
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 获取JSON.long, 若key不存在或其它异常则返回默认值
	 */
	public static long getLong(JSONObject jsonObj, String key, long def) {
		if(!jsonObj.has(key)){
			return def;
		}

		try {
			return jsonObj.getLong(key);
		} catch (Exception e) {
			return def;
		}
	}
	
	/**
	 * 获取JSON.Object, 若key不存在或其它异常则返回默认值
	 */
	public static Object get(JSONObject jsonObj, String key, Object def) {
		if(!jsonObj.has(key)){
			return def;
		}

		try {
			return jsonObj.get(key);
		} catch (Exception e) {
			return def;
		}
	}
}
