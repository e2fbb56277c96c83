/*
 * Finds or creates the workstation record for the machine the code runs on, matching the
 * COMPUTERNAME environment variable, upper-cased, against the MAC column. getLocalWorkStation
 * looks for a matching row. If there is none, autoAddWs first tries to take over the row whose MAC
 * is DefWsMac by rewriting its MAC. Otherwise it inserts a new workstation under the first free
 * one-character ID, and autoAddPrinter then gives it a queue, a queue link, a default driver
 * printer and a printer-to-queue link. Every lookup and write goes through the
 * SpringContextAdapter singleton.
 */
package com.bralarel.framework.comUtil;

import com.bralarel.framework.beans.Enabled;
import com.bralarel.framework.beans.PrinterBrand;
import com.bralarel.framework.beans.PrinterStatus;
import com.bralarel.framework.beans.PrinterType;
import com.bralarel.framework.beans.Prn_Printer;
import com.bralarel.framework.beans.Prn_PrinterAndQueue;
import com.bralarel.framework.beans.Prn_PrinterQueue;
import com.bralarel.framework.beans.Prn_QueueAndOthers;
import com.bralarel.framework.beans.Prn_WorkStation;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkStationManager {
	
	/**
	 * Returns null where COMPUTERNAME is not set in the process environment, and
	 * getLocalWorkStation treats that as failure.
	 */
	public static String getHostName() {
		Map<String, String> map = System.getenv();
		return map.get("COMPUTERNAME");
	}
	
	public Prn_WorkStation getLocalWorkStation() {
		String macLocal = getHostName();
		if (macLocal == null) {
            logger.error("can not get the mac of local machine");
            return null;
		}
		// The lookup is case-insensitive because this value and the MAC column are both
		// upper-cased, while rows written by autoAddWs keep the case returned by getHostName.
		macLocal = macLocal.toUpperCase();
		
		SpringContextAdapter spring  = SpringContextAdapter.getInstance();
		
		String whereSql = String.format("WHERE UPPER(MAC) = '%s'\n", macLocal);
		Prn_WorkStation ws = (Prn_WorkStation)spring.loadBean(Prn_WorkStation.class.getSimpleName(), whereSql);
		if (ws != null) {
			return ws;
		}
		
		// Reached only when no row matches this host.
		ws = autoAddWs();
		return ws;
	}

	private Prn_WorkStation autoAddWs() {
		SpringContextAdapter spring  = SpringContextAdapter.getInstance();

		String whereSql = String.format("WHERE UPPER(MAC) = '%s'\n", DefWsMac);
		Prn_WorkStation ws = (Prn_WorkStation)spring.loadBean(Prn_WorkStation.class.getSimpleName(), whereSql);
		if (ws != null) {
			// The placeholder row is taken over by giving it this host's name as MAC, and this
			// path creates no new queue or printer.
			ws.setMAC(getHostName());
			spring.saveOrUpdate(ws);
			return ws;
		}
		
		ws = new Prn_WorkStation();
		// Can be null once all 35 IDs are taken.
		ws.setID(genNewWSId());
		ws.setName(getHostName());
		ws.setMAC(getHostName());
		ws.setAsPrintServer(false);
		spring.saveOrUpdate(ws);
		
		autoAddPrinter(ws);
		return ws;
	}
	
	/**
	 * Returns the first ID not yet in the table, trying "1" to "9" and then "A" to "Z". For
	 * example, with IDs 1, 2 and 4 stored it returns "3". It returns null when all 35 are used.
	 */
	private String genNewWSId() {
		SpringContextAdapter spring  = SpringContextAdapter.getInstance();
		
		String sql = "SELECT [ID] FROM Prn_WorkStation";
		List<String> ids = spring.executeSqlRetList(sql);
		for (int i = 1; i <=9; i++) {
			String id = String.valueOf(i);
			if (!ids.contains(id)) {
				return id;
			}
		}
		for (char c = 'A'; c <= 'Z'; c++) {
			String id = String.valueOf(c);
			if (!ids.contains(id)) {
				return id;
			}
		}
		return null;
	}
	
	private void autoAddPrinter(Prn_WorkStation ws) {
		SpringContextAdapter spring  = SpringContextAdapter.getInstance();
		SpringMessageSourceSupport ms = spring.getFrameWorkMessageSource();
	
		Prn_PrinterQueue queue = new Prn_PrinterQueue();
		// Queue and printer both take the workstation ID plus "1", so workstation "A" gets queue
		// "A1" and printer "A1". Their names add localized suffixes from the framework message
		// source.
		queue.setID(String.format("%s1", ws.getID()));
		queue.setName(String.format("%s%s", ws.getName(), ms.getMessage("WorkStationManager.queueName")));
		queue.setWorkStation(ws);
		spring.saveOrUpdate(queue);
		
		Prn_QueueAndOthers queueAndWs = new Prn_QueueAndOthers();
		queueAndWs.setQueue_(queue);
		queueAndWs.setWorkStation(ws);
		spring.saveOrUpdate(queueAndWs);
		
		Prn_Printer printer = new Prn_Printer();
		printer.setID(String.format("%s1", ws.getID()));
		printer.setName(String.format("%s%s", ws.getName(), ms.getMessage("WorkStationManager.printerName")));
		// The default printer is a driver printer with zero margins and paper size, and null
		// serial data bits, flow control and stop bits.
		printer.setType(PrinterType.Driver);
		printer.setBottomMargin(BigDecimal.ZERO);
		printer.setTopMargin(BigDecimal.ZERO);
		printer.setLeftMargin(BigDecimal.ZERO);
		printer.setRightMargin(BigDecimal.ZERO);
		printer.setPaperHigh(BigDecimal.ZERO);
		printer.setPaperWidth(BigDecimal.ZERO);
		printer.setPhysicsName(ms.getMessage("WorkStationManager.defPrinter"));
		printer.setBaudRate(9600);
		printer.setBeep(false);
		printer.setBrand(PrinterBrand.EPSON_TM_220B);
		printer.setDataBits(null);
		printer.setFlowControl(null);
		printer.setStatus(PrinterStatus.ZC);
		printer.setStopBits(null);
		printer.setUsed(Enabled.Enable);
		printer.setWorkStation(ws);
		spring.saveOrUpdate(printer);
		
		Prn_PrinterAndQueue prnAndQueue = new Prn_PrinterAndQueue();
		prnAndQueue.setNormalQueue(queue);
		prnAndQueue.setPrinter(printer);
		spring.saveOrUpdate(prnAndQueue);
	}
	

	/**
	 * The MAC of the placeholder row that autoAddWs reuses. It is public, static and not final, so
	 * any code can change it.
	 */
	public static String DefWsMac = "9999999999";
	private Logger logger = LoggerFactory.getLogger(WorkStationManager.class);
}
