package com.bralarel.framework.guiUtil;

import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.liansuo.global.GlobalFunctions;
import com.bralarel.framework.msgUtil.msg.JSONObjectEx;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers shared by the screens: number text, the UI font, screen size, day counts, IDs, local
 * addresses. The chain-sync helpers hand on to liansuo.global.GlobalFunctions.
 */
public class CommonFunc {

	/**
	 * The font for the screens: 微软雅黑 where installed, else the logical Dialog font, which falls
	 * back to whatever font can show Chinese.
	 */
	public static String getComFontName() {
		if (comFontName == null) {
			String name = Font.DIALOG;
			try {
				if (Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment()
						.getAvailableFontFamilyNames()).contains("微软雅黑")) {
					name = "微软雅黑";
				}
			} catch (Throwable e) {
				logger.info(StackTraceToString.getExceptionTrace(e));
			}
			comFontName = name;
		}
		return comFontName;
	}

	/**
	 * Plain number text without trailing zeros, fit for SQL: 5.00 gives "5", 2.50 gives "2.5".
	 */
	public static String formate(BigDecimal val) {
		if (val == null) {
			return "0";
		}
		return subZeroAndDot(val.toPlainString());
	}

	/**
	 * Exactly two decimals, rounded half up: 25 gives "25.00".
	 */
	public static String formateWith2Point(BigDecimal val) {
		if (val == null) {
			return "0.00";
		}
		return val.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String formate2Dot(BigDecimal val) {
		return formateWith2Point(val);
	}

	/**
	 * The decimals the value has, without trailing zeros: 0.50 gives "0.5", 0.125 gives "0.125".
	 */
	public static String formateWithDecimal(BigDecimal val) {
		if (val == null) {
			return "0.00";
		}
		return val.stripTrailingZeros().toPlainString();
	}

	/**
	 * Drops trailing zeros after the decimal point, and the point itself when nothing is left
	 * after it: "1.50" gives "1.5", "2.00" gives "2", "100" stays "100".
	 */
	public static String subZeroAndDot(String s) {
		if (s != null && s.indexOf(".") > 0) {
			s = s.replaceAll("0+$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * The screen less the task bar.
	 */
	public static Dimension getScreenMaxValidSize() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getSize();
	}

	public static Boolean isZongBu(String shopId) {
		return GlobalFunctions.isZongBu(shopId);
	}

	/**
	 * The next logic ID of className under prefix parentId (none when null): the highest existing
	 * ID with that prefix, its trailing number increased by one at the same width. The first ID of
	 * a prefix ends in 00001. For example, with "B00042" present, nextIdGen("Crm_member", "B")
	 * gives "B00043".
	 */
	public static String nextIdGen(String className, String parentId) {
		String prefix = parentId == null ? "" : parentId;
		Obj obj = IWD.getInstance().getObjByName(className);
		String col = obj.getLogicIdAttr().getName();
		String tbl = GlobalFunctions.isNull(obj.getParentName()) ? obj.getTableName() : obj.getParentName();
		String sql = "";
		sql += String.format("SELECT [%s]\n", col);
		sql += String.format("FROM [%s]\n", tbl);
		sql += String.format("WHERE [%s] LIKE ?\n", col);
		sql += String.format("      AND LEN([%s]) > ?\n", col);
		sql += String.format("ORDER BY LEN([%s]) DESC, [%s] DESC\n", col, col);
		String maxId = (String) SpringContextAdapter.getInstance().executeSqlRetObj(sql, prefix + "%", prefix.length());
		String tail = maxId == null ? "00000" : maxId.substring(prefix.length());
		return prefix + createIncStr(tail);
	}

	public static String nextIdGenMember() {
		return nextIdGen("Crm_member", null);
	}

	/**
	 * Increases the trailing number by one and keeps its width: "000000000000" gives
	 * "000000000001", "A09" gives "A10", "99" gives "100". Text without a trailing number gets "1"
	 * appended.
	 */
	public static String createIncStr(String str) {
		int i = str.length();
		while (i > 0 && Character.isDigit(str.charAt(i - 1))) {
			i--;
		}
		String digits = str.substring(i);
		if (digits.isEmpty()) {
			return str + "1";
		}
		String next = new java.math.BigInteger(digits).add(java.math.BigInteger.ONE).toString();
		while (next.length() < digits.length()) {
			next = "0" + next;
		}
		return str.substring(0, i) + next;
	}

	/**
	 * Calendar days from begin to end: negative when end is the earlier day, 0 on the same day
	 * whatever the time of day.
	 */
	public static int daysBetween(Date begin, Date end) {
		return (int) (dayNumber(end) - dayNumber(begin));
	}

	private static long dayNumber(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		long offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		return Math.floorDiv(d.getTime() + offset, 24L * 60 * 60 * 1000);
	}

	/**
	 * Sets each column to the width of its widest header or cell.
	 */
	public static void fitTableColumns(JTable table) {
		for (int col = 0; col < table.getColumnCount(); col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			int width = 0;
			TableCellRenderer hr = column.getHeaderRenderer();
			if (hr == null && table.getTableHeader() != null) {
				hr = table.getTableHeader().getDefaultRenderer();
			}
			if (hr != null) {
				Component c = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
				width = c.getPreferredSize().width;
			}
			for (int row = 0; row < table.getRowCount(); row++) {
				Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
				width = Math.max(width, c.getPreferredSize().width);
			}
			width += table.getIntercellSpacing().width + 10;
			if (table.getTableHeader() != null) {
				table.getTableHeader().setResizingColumn(column);
			}
			column.setWidth(width);
			column.setPreferredWidth(width);
		}
	}

	/**
	 * The IPv4 addresses of this machine, loopback left out.
	 */
	public static ArrayList<String> getIpList() {
		ArrayList<String> ips = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						ips.add(addr.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		return ips;
	}

	/**
	 * Whether two IPv4 addresses lie in the same network under the mask.
	 */
	public static boolean isEqual(String ip1, String mask, String ip2) {
		try {
			int m = ipToInt(mask);
			return (ipToInt(ip1) & m) == (ipToInt(ip2) & m);
		} catch (Exception e) {
			return false;
		}
	}

	private static int ipToInt(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException(ip);
		}
		int val = 0;
		for (String p : parts) {
			val = (val << 8) | (Integer.parseInt(p) & 0xFF);
		}
		return val;
	}

	public static String StrKeyToHexKey(String str) {
		return GlobalFunctions.StrKeyToHexKey(str);
	}

	public static String genChar16Str(String str) {
		return GlobalFunctions.genChar16Str(str);
	}

	public static JSONObjectEx getJsonByBean(Object obj) {
		return GlobalFunctions.getJsonByBean(obj);
	}

	public static String insSqlByBean(String className, JSONObject json) {
		return GlobalFunctions.insSqlByBean(className, json);
	}

	public static void updSqlByBean(String className, JSONObject json) {
		GlobalFunctions.updSqlByBean(className, json);
	}

	public static Boolean insForUpg(String className, String classNameUpg, Integer pid) {
		return GlobalFunctions.insForUpg(className, classNameUpg, pid);
	}

	private static String comFontName;
	private static Logger logger = LoggerFactory.getLogger(CommonFunc.class);
}
