/*
 * Runs once as a thread and starts the adapter's batch script only when every check passes:
 * BaseStation is empty, the shop named by the ShopID setting is not of kind "ZBJG", and the script
 * file exists. It then waits five minutes, checks the "WX" process, waits 20 more seconds, and
 * skips the start if "WX" was running or "posbossAdpter" is already running.
 */
package com.bralarel.serverMoniTor;

import com.bralarel.framework.comUtil.QJCSInCfgFile;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.serverMoniTor.ProcessMonitor.ProcessMonitor;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * 星美生意宝适配器进程监控
 *
 */
public class XMSPosMinitor extends Thread {

	@Override
	public void run() {
		//BaseStation表中有数据时不启动生意宝适配器
		String sql = "";
		sql += "SELECT COUNT(1)\n";
		sql += "FROM BaseStation\n";
		Integer count = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if(count > 0)
			return;
		
		sql = "SELECT XingZhi\n";
		sql += "FROM RC_ZuZhiJiGou\n";
		// ISNULL turns a null ShopID value into an empty string, so the subquery yields no null.
		sql += "WHERE ID IN (SELECT ISNULL(StrVal,'')\n";
		sql += "             FROM QuanJuCanShu\n";
		sql += "             WHERE Name = 'ShopID')\n";
		String xingZhi = (String)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
		if("ZBJG".equals(xingZhi))
			return;
		
		File file = new File(getPosbossAdpterPath());
		if(!file.exists() || !file.isFile())
			return;
		
		SpringContextAdapter.sleepEx(checkTime);
		runInner();
	}
	
	private String getPosbossAdpterPath() {
		String path = QJCSInCfgFile.getInstance().getAppRootPath();
		path += "/server/tomcat/webapps/com.bralarel.server/WirelessAdapter/startPossAdpter.bat";
		return path;
	}
	
	private void runInner() {
		try{
			//微信硬件设备适配器和生意宝适配器只允许其中一个运行
			Boolean isRunning = ProcessMonitor.isRunning("WX");
			SpringContextAdapter.sleepEx(20000);
			if(isRunning) 
				return;
			
			if(ProcessMonitor.isRunning("posbossAdpter")) 
				return;
			
			String processName = getPosbossAdpterPath();
			File file = new File(processName);
			// The script is passed as an absolute path so that the process monitor does not depend
			// on the working directory.
			processName = file.getAbsolutePath();
			ProcessMonitor.startProcessEx(processName);
		} catch(Exception e){
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	
	private long checkTime = 5 * 60000;
	private Logger logger = Logger.getLogger(getClass());
}
