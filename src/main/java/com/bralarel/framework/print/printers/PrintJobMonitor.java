package com.bralarel.framework.print.printers;

import com.bralarel.framework.comUtil.StackTraceToString;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.QueuedJobCount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the jobs queued in the system's printers.
 */
public class PrintJobMonitor {

	/**
	 * The number of jobs queued in the system printer of this name; null when there is no such
	 * printer or it does not tell.
	 */
	public static Integer getPrintJobCount(String printer) {
		try {
			for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
				if (!service.getName().equalsIgnoreCase(printer))
					continue;
				QueuedJobCount count = service.getAttribute(QueuedJobCount.class);
				return count == null ? null : count.getValue();
			}
			logger.error(String.format("can not find printer [%s]", printer));
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return null;
	}

	protected static Logger logger = LoggerFactory.getLogger(PrintJobMonitor.class);
}
