/*
 * Wraps org.json's JSONObject so that writes and reads do not throw. Each override calls the
 * superclass inside a try. On failure it logs the stack trace at info level through the shared
 * static logger and hands back a fallback. Single-argument getters return a fixed fallback per
 * type, while the two-argument overloads return the caller's default and log nothing.
 */
package com.bralarel.framework.msgUtil.msg;

import com.bralarel.framework.comUtil.StackTraceToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONObjectEx extends JSONObject{
	public JSONObjectEx(){
		super();
	}
	
	public JSONObjectEx(String content) throws JSONException{
		super(content);
	}
	
	/**
	 * A value org.json rejects, such as Double.NaN, leaves the key unset, and the call still
	 * returns this so chained puts go on.
	 */
	public JSONObject put(String name, Object value){
		try{
			return super.put(name, value);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return this;
		}
	}
	
	public JSONObject put(String name, boolean value){
		try{
			return super.put(name, value);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return this;
		}
	}
	
	public JSONObject put(String name, double value){
		try{
			return super.put(name, value);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return this;
		}
	}
	
	public JSONObject put(String name, int value){
		try{
			return super.put(name, value);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return this;
		}
	}
	
	public JSONObject put(String name, long value){
		try{
			return super.put(name, value);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return this;
		}
	}

	/**
	 * putOpt writes nothing when the name or value is null; any exception is handled the same way
	 * as in put.
	 */
	public JSONObject putOpt(String name, Object value){
		try{
			return super.putOpt(name, value);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return this;
		}
	}

	
	/**
	 * Returns null without logging, so a null result cannot tell an absent key from a stored value
	 * that failed to read.
	 */
	public Object get(String name){
		try{
			return super.get(name);
		} catch (Exception e){
			return null;
		}
	}
	
	/**
	 * The fallback is -1, which callers cannot tell apart from a stored -1; use getInt(key, def)
	 * to pick another. Failures on the "Port" key are not logged.
	 */
	public int getInt(String name){
		try{
			return super.getInt(name);
		} catch (Exception e){
			if(!"Port".equals(name)){
				logger.info(StackTraceToString.getExceptionTrace(e));
			}
			return -1;
		}
	}
	
	/**
	 * Returns null on failure; misses on "PwdTime" and "Pid" go unlogged, while misses on other
	 * keys are logged.
	 */
	public String getString(String name){
		try{
			return super.getString(name);
		} catch (Exception e){
			if(!"PwdTime".equals(name) && !"Pid".equals(name)){
				logger.info(StackTraceToString.getExceptionTrace(e));
			}
			return null;
		}
	}
	
	public boolean getBoolean(String name){
		try{
			return super.getBoolean(name);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}
	
	public double getDouble(String name){
		try{
			return super.getDouble(name);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return 0;
		}
	}
	
	public long getLong(String name){
		try{
			return super.getLong(name);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return -1;
		}
	}
	
	/**
	 * A failure yields a new empty array so callers can iterate without a null check, unlike
	 * getJSONObject, which returns null.
	 */
	public JSONArray getJSONArray(String name){
		try{
			return super.getJSONArray(name);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return new JSONArray();
		}
	}

	public JSONObject getJSONObject(String name){
		try{
			return super.getJSONObject(name);
		} catch (Exception e){
			logger.info(StackTraceToString.getExceptionTrace(e));
			return null;
		}
	}
	
	/**
	 * This overload and the ones after it log nothing and return def on any exception, including a
	 * missing key or a value of the wrong type.
	 */
	public String getString(String key, String def){
		try{
			return super.getString(key);
		} catch (Exception e){
			return def;
		}
	}
	
	public int getInt(String key, int def){
		try{
			return super.getInt(key);
		} catch (Exception e){
			return def;
		}
	}
	
	public double getDouble(String key, double def){
		try{
			return super.getDouble(key);
		} catch (Exception e){
			return def;
		}
	}
	
	public boolean getBoolean(String key, boolean def){
		try{
			return super.getBoolean(key);
		} catch (Exception e){
			return def;
		}
	}
	
	public long getLong(String key, long def){
		try{
			return super.getLong(key);
		} catch (Exception e){
			return def;
		}
	}
	
	public Object get(String key, Object def){
		try{
			return super.get(key);
		} catch (Exception e){
			return def;
		}
	}	
	private static Logger logger = LoggerFactory.getLogger(JSONObjectEx.class);
}
