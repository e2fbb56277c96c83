/*
 * Reads and writes named string parameters in the QuanJuCanShu table through SpringContextAdapter,
 * keeping a static cache of values by name. getPara fills the cache on a miss, and setParaValue
 * updates it only after a successful write. Both run under the one lock, so lookups and writes are
 * serialized across threads. The public getters wrap getPara with the key names held in the g_
 * fields.
 */
package com.bralarel.framework.msgUtil.sender;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.util.HashMap;
import java.util.Map;

public class DbUtil{
	public static String getLocalShopID(){
		return getPara(g_localShopID);
	}
	
	public static String getLocalShopName(){
		return getPara(g_localShopName);
	}
	
	public static String getRemoteServerIP(){
		// An empty value falls back to the g_ServerIp setting from the in-memory configuration.
		String ip = getPara(g_remoteServerIP);
		if(ActionBase.isNullStr(ip)){
			ip = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ServerIp, "");
		}
		return ip;
	}
	
	public static String getRemoteServerPort(){
		return getPara(g_remoteServerPort);
	}
	
	public static String getRemoteServerDB(){
		return getPara(g_remoteServerDB);
	}
	
	public static String getRemoteServerUser(){
		return getPara(g_remoteServerUser);
	}
	
	public static String getRemoteServerPWD(){
		return getPara(g_remoteServerPWD);
	}

	private static String getPara(String key){
        synchronized (lockOfParas) {
            String val = paras.get(key);
            // A row that is absent or has a NULL StrVal is cached as null. The next call treats
            // that as a miss, so such keys reach the database on every call.
            if (val == null) {
            	String sql = "";
    			sql += "SELECT StrVal\n";
    			sql += "FROM QuanJuCanShu\n";
    			sql += String.format("WHERE [Name] = '%s'", escapeSql(key));
    			
    			val = (String)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
    			paras.put(key,  val);
            } 
            return val;
        }
	}
	
	public static boolean setParaValue(String key, String value){
        synchronized (lockOfParas) {
            String val = paras.get(key);
            String sql = "";
            // INSERT versus UPDATE is chosen from the cache. A key missing from the cache is
            // looked up in the database before the INSERT path is taken.
            if (val == null) {
            	val = (String)SpringContextAdapter.getInstance().executeSqlRetObj("SELECT [Name] FROM QuanJuCanShu WHERE [Name] = ?", key);
            }
            // Example: a row whose StrVal is NULL caches null, the SELECT [Name] then returns the
            // name, and the UPDATE path is taken.
            if (val == null) {
    			sql += "INSERT INTO QuanJuCanShu([Name], StrVal)\n";
        		// A null value is written as SQL NULL rather than as quoted text.
        		sql += String.format("VALUES ('%s',%s)\n", escapeSql(key), sqlLiteral(value));
    			
            } else {
            	sql += "UPDATE QuanJuCanShu\n";
        		sql += String.format("SET StrVal = %s\n", sqlLiteral(value));
        		sql += String.format("WHERE [Name] = '%s'", escapeSql(key));
            } 
            boolean result = SpringContextAdapter.getInstance().executeUpdateSql(sql);
            
			// The cache changes only when the write reports success, so a failed write keeps the
			// old cached value.
			if(result == true)
			{
               paras.put(key, value);
            }
            
            return result;
        }
    }

	// Doubles single quotes so values stay inside their SQL string literal
	private static String escapeSql(String s){
		return s == null ? null : s.replace("'", "''");
	}

	// Quoted SQL string literal, or NULL when the value is absent
	private static String sqlLiteral(String s){
		// For example, a'b becomes 'a''b', and null becomes the bare word NULL.
		return s == null ? "NULL" : "'" + escapeSql(s) + "'";
	}
	
	public static String g_localShopID = "localShopID";
	public static String g_localShopName = "localShopName";

	public static String g_remoteServerIP = "remoteServerIP";
	public static String g_remoteServerPort = "remoteServerPort";
	public static String g_remoteServerDB = "remoteServerDB";
	public static String g_remoteServerUser = "remoteServerUser";
	public static String g_remoteServerPWD = "remoteServerPWD";
	
	private static Map<String, String> paras = new HashMap<String, String>();
	private static Object lockOfParas = new Object();
}
