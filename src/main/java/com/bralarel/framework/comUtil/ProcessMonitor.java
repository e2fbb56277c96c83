/*
 * Checks, stops and starts Windows processes by name through command-line tools launched with
 * Runtime.exec. isRunning scans the tasklist.exe output for a matching line. stopProcess and
 * startProcess append ".exe" to the name and return without waiting for the command to finish.
 */
package com.bralarel.framework.comUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessMonitor{
	
	/**
	 * 判断指定的进程是否运行(比如"notepad")
	 * @param processName 进程名称
	 * @return 是否在运行
	 */
	public static Boolean isRunning(String processName) {
		processName = processName.toLowerCase();
		Process p = null;
		try {
			Boolean running = false;
			p = Runtime.getRuntime().exec("tasklist.exe");
			BufferedReader input = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			String line = null;
			while ((line = input.readLine()) != null) {
				line = line.toLowerCase();
				// This is a prefix match on the lowercased line, so "note" also matches a
				// "notepad.exe" row, and a blank name matches the first line printed.
				if (line.startsWith(processName)) {
					running = true;
					break;
				}
			}
			input.close();
			p.waitFor();
			// Each successful check pauses two seconds after tasklist exits, so a positive or
			// negative answer takes at least that long.
			Thread.sleep(2000);
			return running;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including interruption during the wait, is reported as "not running".
			return false;
		} finally{
			// Runs on every path, ending only the tasklist.exe process started by this check.
			if(p != null){
				p.destroy();
			}
		}
	}

	/**
	 * 停止指定进程
	 * 
	 * @param processName
	 *            进程名称（不含.exe），比如notepad
	 */
	public static void stopProcess(String processName) {
		try {
			// "notepad" becomes "taskkill /F /IM notepad.exe"; /F forces termination, and exec
			// returns before the kill completes.
			String cmd = String.format("taskkill /F /IM %s.exe", processName);
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动指定进程
	 * @param processName 要启动的程序名称，比如ServiceForAutoVer
	 */
	public static void startProcess(String processName){
		try {
			Runtime.getRuntime().exec(String.format("%s.exe", processName));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
