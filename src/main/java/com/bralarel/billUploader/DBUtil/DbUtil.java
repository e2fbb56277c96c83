package com.bralarel.billUploader.DBUtil;

import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Named string settings kept in table QuanJuCanShu, cached in memory per key after the first read.
 * A setting missing from the table comes back as null.
 */
public class DbUtil {
	//各类参数
	public static String g_localShopID = "localShopID";//本地餐厅id
	public static String g_localShopName = "localShopName";//本地餐厅名字
	public static String g_remoteServerIP = "remoteServerIP";//远程服务器IP
	public static String g_remoteServerPort = "remoteServerPort";//远程服务器端口
	public static String g_remoteServerDB = "remoteServerDB";//远程服务器上的数据库名字
	public static String g_remoteServerUser = "remoteServerUser";//远程服务器上的用户名
	public static String g_remoteServerPWD = "remoteServerPWD";//远程服务器上的用户名对应的密码
	
	/**
	 * 取得本地餐厅id
	 * @return String if null means error
	 */
	public static String getLocalShopID(){
		return getPara(g_localShopID);
	}
	/**
	 * 取得本地餐厅名字
	 * @return String if null means error
	 */
	public static String getLocalShopName(){
		return getPara(g_localShopName);
	}

	/**
	 * 远程服务器IP
	 * @return String
	 */
	public static String getRemoteServerIP(){
		return getPara(g_remoteServerIP);
	}

	/**
	 * 远程服务器端口
	 * @return String
	 */
	public static String getRemoteServerPort(){
		return getPara(g_remoteServerPort);
	}

	/**
	 * 远程服务器上的数据库名字
	 * @return String
	 */
	public static String getRemoteServerDB(){
		return getPara(g_remoteServerDB);
	}

	/**
	 * 远程服务器上的用户名
	 * @return String
	 */
	public static String getRemoteServerUser(){
		return getPara(g_remoteServerUser);
	}

	/**
	 * 远程服务器上的用户名对应的密码
	 * @return String
	 */
	public static String getRemoteServerPWD(){
		return getPara(g_remoteServerPWD);
	}
	
	//-------------------------------------------------------------
	private static String getPara(String key){
		// One lock guards the map and the query-then-cache step, so two threads never both query
		// and cache the same key at once.
		synchronized (lockOfParas) {
			String val = paras.get(key);
			// A cached null counts as "not loaded", so a key with no row in the table is queried
			// again on every call.
			if (val == null){
				String sql = "";
				sql += "SELECT StrVal\n";
				sql += "FROM QuanJuCanShu\n";
				sql += String.format("WHERE [Name] = '%s'", key);
				val = (String)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				paras.put(key, val);
			}
			return val;
		}
	}
	
	/**
	 * The value read through getPara (cache first, then the table) decides INSERT or UPDATE. A key
	 * whose value is null gets an INSERT unless the table already has its row.
	 */
	public static boolean setParaValue(String key, String value){
		synchronized (lockOfParas) {
			String val = getPara(key);
			if (val == null)
				val = (String)SpringContextAdapter.getInstance().executeSqlRetObj("SELECT [Name] FROM QuanJuCanShu WHERE [Name] = ?", key);
			// 单引号转义后再拼入SQL
			String safeKey = key == null ? null : key.replace("'", "''");
			String safeValue = value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
			String sql = "";
			if (val == null){
				sql += "INSERT INTO QuanJuCanShu([Name], StrVal)\n";
				sql += String.format("VALUES ('%s',%s)\n", safeKey, safeValue);
			}else{
				sql += "UPDATE QuanJuCanShu\n";
				sql += String.format("SET StrVal = %s\n", safeValue);
				sql += String.format("WHERE [Name] = '%s'", safeKey);
			}
			boolean result = SpringContextAdapter.getInstance().executeUpdateSql(sql);
			// The cache changes only after the write succeeds, so a failed write leaves the
			// previous value in place.
			if (result) {
				paras.put(key, value);
			}
			return result;
		}
	}
	
	//---------------------------------------------------------------
	/**
	 * [key, value]
	 */
	private static Map<String, String> paras = new HashMap<>();
	private static Object lockOfParas = new Object();
}
