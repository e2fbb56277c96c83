package com.bralarel.framework.comUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns an exception with its stack trace (and causes) into the text the loggers write.
 */
public class StackTraceToString {
	public static String getExceptionTrace(Throwable e) {
		if (e == null) {
			return "null";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
