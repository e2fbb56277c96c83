package com.bralarel.serverMoniTor.ProcessMonitor;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import com.bralarel.framework.comUtil.StackTraceToString;

/**
 * The server monitor's process helpers: isRunning, startProcess and stopProcess of
 * framework.comUtil.ProcessMonitor, plus startProcessEx for a program given by its full path.
 */
public class ProcessMonitor extends com.bralarel.framework.comUtil.ProcessMonitor {
	private static Logger logger = Logger.getLogger(ProcessMonitor.class);

	/**
	 * 启动指定路径的程序(比如startPossAdpter.bat)，工作目录为程序所在目录
	 * @param absPath 程序的绝对路径
	 */
	public static void startProcessEx(String absPath){
		try {
			Runtime.getRuntime().exec(new String[] { absPath }, null, new File(absPath).getParentFile());
		} catch (IOException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
}
