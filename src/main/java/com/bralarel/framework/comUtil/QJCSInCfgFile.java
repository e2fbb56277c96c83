/*
 * Reads and writes key=value parameters in globalPara.ini under an application root path, through
 * a lazily created singleton that setInstance can replace. getStrVal re-reads the whole file on
 * every call. setStrVal puts one key into the in-memory map and rewrites the file from it. Both
 * lock on the instance. getIntInMem stores its parsed result in QJCSInMemManager, so later calls
 * for that key skip the file. The root path falls back to "../" when unset, and getWsType decides
 * its type once from whether conf/JLLD exists.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.beans.WSType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QJCSInCfgFile {
	private static QJCSInCfgFile instance = null;
	//单例模式
	public static void setInstance(QJCSInCfgFile instance){
		synchronized(lockForInstance){
			QJCSInCfgFile.instance = instance;
		}
	}
	
	public static QJCSInCfgFile getInstance(){
		synchronized (lockForInstance) {
			if(instance == null){
				instance = new QJCSInCfgFile();
			}
			return instance;
		}
	}
	
	/**
	 * One static lock guards both reading and replacing the singleton, so getInstance never builds
	 * a second object while setInstance runs.
	 */
	private static Object lockForInstance = new Object();
	private Map<String,String> parasInCfgFile;
	private String cfgFileName = "globalPara.ini";
	private Logger logger = LoggerFactory.getLogger(getClass());
	private String appRootPath;
	private WSType wsType;
	
	//线程安全访问
	public synchronized String getStrVal(String paraKey){
		// The map is rebuilt from disk each time, so edits made to the file by hand are seen on
		// the next lookup.
		loadParasInCfgFile();
		return parasInCfgFile.get(paraKey);
	}

	public int getIntInMem(String key, int defVal){
		QJCSInMemManager paraMgr = QJCSInMemManager.getInstance();
		// The in-memory manager is asked first with a null default; only when it yields null does
		// the lookup fall through to this file.
		Integer val = paraMgr.getIntValue(key, null);
		if (val != null){
			return val;
		}
		String strVal = getStrVal(key);
		if (ActionBase.isNullStr(strVal)) {
			paraMgr.setPara(key, defVal);
			return defVal;
		}
		// Text that is not a number, such as "12a", falls back to defVal, and that default is
		// cached as well, so the file is not read again for this key.
		try{
			val = Integer.valueOf(strVal);
		}catch(Exception e){
			val = defVal;
		}
		paraMgr.setPara(key, val);
		return val;
	}
	
	//线程安全访问
	public synchronized void setStrVal(String key, String value){
		// The file is loaded only when no map exists yet. The whole file is then rewritten from
		// the map in HashMap order, so lines that were skipped when loading do not come back.
		if(parasInCfgFile == null){
			loadParasInCfgFile();
		}
		parasInCfgFile.put(key, value);
		storeParasInCfgFile();
	}
	
	public void setAppRootPath(String appRootPath){
		logger.info(String.format("setAppRootPath [%s]", appRootPath));
		this.appRootPath = appRootPath;
	}
	
	public String getAppRootPath(){
		try{
			if(appRootPath != null){
				return appRootPath;
			}
			appRootPath = "../";
			return appRootPath;
		}finally{
			logger.info(String.format("appRootPath is [%s]", appRootPath));
		}
		
	}
	
	//线程安全访问
	public synchronized WSType getWsType(){
		if(wsType != null){
			return wsType;
		}
		// The path is relative to the working directory, not to appRootPath, and the result is
		// kept for the life of the instance.
		if(new File("conf/JLLD").exists()){
			wsType = WSType.JLLD;
		}else{
			wsType = WSType.JLSY;
		}
		return  wsType;
	}
	
	private void loadParasInCfgFile(){
		// A fresh map per load drops keys deleted from the file; on any read error the map is left
		// empty, so every lookup returns null.
		parasInCfgFile = new HashMap<>();
		FileReader reader;
		
		try{
			reader = new FileReader(String.format("%s/%s", getAppRootPath(), cfgFileName));
			BufferedReader br = new BufferedReader(reader);  
			String line = null;
			while((line = br.readLine()) != null){
				// Lines without exactly one "=" are skipped: "a=b=c" splits to three parts; "a="
				// holds a as empty.
				String[] s = line.split("=", -1);
				if(s.length != 2){
					continue;
				}
				parasInCfgFile.put(s[0], s[1]);
			}
			br.close();
			reader.close();
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
			parasInCfgFile.clear();
		}
		
	}
	
	private void storeParasInCfgFile(){
		if(parasInCfgFile == null){
			return;
		}
		try{
			FileWriter fileWriter = new FileWriter(String.format("%s/%s", getAppRootPath(), cfgFileName));  
			for (String key : parasInCfgFile.keySet()) {
				String value = parasInCfgFile.get(key);
				// Each entry is written as key=value with Windows CRLF line endings, matching the
				// format the loader splits on.
				fileWriter.write(String.format("%s=%s\r\n", key, value));
			}
			fileWriter.flush();
			fileWriter.close();
		}catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
}
