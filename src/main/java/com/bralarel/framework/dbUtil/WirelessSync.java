package com.bralarel.framework.dbUtil;

import com.bralarel.client.webclient.SQLite;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.IWD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exports the data the ordering pads read into the SQLite file lemontree.db in the out folder:
 * the dishes with their classes and prices, the pad menu (WL_ food types, pages and foods, the
 * prompt texts) and the global parameters (the pad languages). Each table is written whole, with
 * its schema, by client.webclient.SQLite. Needs the SQLite JDBC driver (org.sqlite.JDBC) at run
 * time.
 */
public class WirelessSync {
	public static final String DB_FILE_NAME = "lemontree.db";

	private static final List<String> PAD_OBJS = Arrays.asList(
			"CaiPingDaiLei", "CaiPingXiaoLei", "CaiPing", "CPDanWeiJiaGe",
			"WL_FoodSuperType", "WL_FoodType", "WL_FoodPage", "WL_Food",
			"WL_StrResource", "QuanJuCanShu");

	public void setOutDir(String outDir) {
		this.outDir = outDir;
	}

	/**
	 * Writes outDir/lemontree.db afresh. Tables the object model does not know are left out and
	 * logged. Returns false when the export fails.
	 */
	public boolean execute() {
		List<String> objNames = new ArrayList<String>();
		for (String name : PAD_OBJS) {
			if (IWD.getInstance().getObjByName(name) == null) {
				logger.error(String.format("[%s] is not in the object model and is not exported", name));
				continue;
			}
			objNames.add(name);
		}
		try {
			SQLite.generatSQLiteDB(outDir, DB_FILE_NAME, objNames);
			return true;
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return false;
		}
	}

	private String outDir = ".";
	private static Logger logger = LoggerFactory.getLogger(WirelessSync.class);
}
