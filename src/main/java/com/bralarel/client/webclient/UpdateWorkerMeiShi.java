/*
 * Runs a one-shot menu and price sync as a SwingWorker. The background step posts the shop ID to
 * the server and saves the reply as a local SQLite file. It then copies that file's tables into
 * the main database through SpringContextAdapter. Two flags, IsUpgCpai and IsUpgJge, read from
 * RC_ZuZhiJiGou in the downloaded file, decide which tables load and which follow-up steps run.
 * doDateUpdate fixes the order: clear the Temp tables, back up, insert each listed table, set data
 * IDs, stage and apply prices, map area rows, then send confirmations. setDataUpdateFunction must
 * be called before executeUpdate.
 */
package com.bralarel.client.webclient;

import com.bralarel.framework.comUtil.CaiPaiOperator;
import com.bralarel.framework.comUtil.QJCSInMemManager;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.msgUtil.CardHttpClient;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.hibernate.SessionFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 更新数据同步操作
 * */
public class UpdateWorkerMeiShi extends SwingWorker<Void, Integer> {
	/**
	 * Path relative to the working directory. doUpdateRequest deletes and recreates this file on
	 * each run, and every SQLite read in this class opens it again.
	 */
	private static final String sqliteFilePath = "./lemontree_ms.db";

	/**
	 * Takes the message source and Hibernate session factory from the SpringContextAdapter
	 * singleton, so that singleton must be set up before a worker is built.
	 */
	public UpdateWorkerMeiShi() {
		this.setMessageSource(SpringContextAdapter.getInstance()
				.getMessageSource());
		setSession(SpringContextAdapter.getInstance().getSessionFactory());
	}

	/**
	 * Turns a key into display text; doInBackground uses it to fill resultTips with one of three
	 * keys, depending on how the run ended.
	 */
	public String getMessage(String key) {
		return getMessageSource().getMessage(key);
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	public SpringMessageSourceSupport getMessageSource() {
		return this.messageSource;
	}

	/**
	 * The same factory is handed to each new CaiPaiOperator in backupData, updateDataId and
	 * restoreData.
	 */
	public SessionFactory getSession() {
		return session;
	}

	public void setSession(SessionFactory session) {
		this.session = session;
	}

	// 从数据库加载记录
	public List<Object> loadBeans(String className, String filter) {
		// Plain delegate to the shared adapter, passing the class name and filter through
		// unchanged.
		return SpringContextAdapter.getInstance().loadBeans(className, filter);
	}

	/**
	 * Used by every statement in setSpecPrice and setTqcp; those callers ignore the Boolean
	 * result, so a false return does not stop the statements that follow.
	 */
	public Boolean executeUpdateSql(String updateSql) {
		return SpringContextAdapter.getInstance().executeUpdateSql(updateSql);
	}

	// 数据导入
	public Boolean executeUpdate() {
		// Runs on the caller's thread before any background work. It shows the tips dialog, binds
		// the progress bar and disables the commit button; done later hides the dialog and
		// re-enables the button.
		dataUpdateFunction.setTipsDlgVisiable(true);
		progressBar = dataUpdateFunction.getProgressBar();
		dataUpdateFunction.setCommitBtnEnable(false);
		// A SwingWorker runs doInBackground only once per instance, so each sync needs a new
		// worker object.
		this.execute();

		// true means only that the work was scheduled; the real outcome reaches the user through
		// resultTips in done.
		return true;
	}

	/**
	 * Written by doInBackground on the worker thread and read by done on the event thread, after
	 * the background step has finished.
	 */
	private String resultTips = "";

	// 数据同步的后台处理
	@Override
	protected Void doInBackground() throws Exception {
		// Three outcomes: a null file gives the connection-failure tip, any exception gives the
		// local-file tip, and everything else gives the success tip. That includes doDateUpdate
		// returning early because neither flag is set.
		try {
			// 更新监控界面
			this.publish(new Integer[] { 0 });

			// needUpdateTableNames is reassigned only later, inside doDateUpdate, so here it still
			// holds its initial empty list and the posted TblName is the text "[]". That text is
			// not blank, so doUpdateRequest still sends the request.
			JSONArray arr = new JSONArray(needUpdateTableNames);
			// null comes from a non-200 reply or a JSON error. An IOException from the download
			// goes to the catch below instead.
			File dbFile = doUpdateRequest(arr.toString());
			if (dbFile == null) {
				resultTips = getMessage("UpdateWorker.WebConnFailTips");
				return null;
			}

			// 数据导入
			doDateUpdate();
		} catch (Exception e) {
			// Exceptions from the download land here and show the local-file tip. Errors inside
			// doDateUpdate are logged there and rethrown to this point.
			logger.error(StackTraceToString.getExceptionTrace(e));
			resultTips = getMessage("UpdateWorker.IsExtLocalDataFile");
			return null;
		}

		resultTips = getMessage("UpdateWorker.WebSyncSuccessTips");
		return null;
	}

	/**
	 * Runs on the event thread once doInBackground has returned or thrown. The publish queues a
	 * final 100, which process applies later on the same thread.
	 */
	@Override
	protected void done() {
		// 更新监控界面
		this.publish(new Integer[] { 100 });

		dataUpdateFunction.setTipsDlgVisiable(false);
		// showMessageDialog is modal, so the commit button is re-enabled only after the user
		// closes the message.
		JOptionPane.showMessageDialog(getDataUpdateFunction().owner,
				resultTips);
		dataUpdateFunction.setCommitBtnEnable(true);
	}

	/**
	 * Only the newest value is used, because publish may merge several values into one call. For
	 * example, chunks [0, 33, 66] set the bar to 66; with no progress bar the values are dropped.
	 */
	@Override
	protected void process(List<Integer> chunks) {
		Integer value = chunks.get(chunks.size() - 1);

		if (progressBar != null) {
			value = chunks.get(chunks.size() - 1);
			progressBar.setValue(value);
		}
	}

	public void doDateUpdate() throws Exception {

		try {
			// With neither flag set this returns from the whole method, so the two confirmation
			// requests after the try block are skipped as well.
			if(!isNeedUpd()){
				return;
			}
			// Also refills dlRelTableNames, xlRelTableNames and cpRelTableNames as a side effect.
			// An empty list skips the loop, but the steps after it still run and apply their own
			// flag checks.
			needUpdateTableNames = getNeedUpdateMeiShiTables();//获取需要导入的数据表清单
			//清空暂存表数据
			clearTempData();
			//备份菜品信息相关的数据
			backupData();
			// 遍历获取的数据表清单，开始数据更新
			for (int i = 0; i < needUpdateTableNames.size(); i++) {
				// Tables load in list order: ZuoFaLeiBie and CaiPingDaiLei first, CaiPingZuoFa
				// last, as getNeedUpdateMeiShiTables arranges them.
				String tblName = needUpdateTableNames.get(i);
				// Progress is published after each table as i*100/size with integer division. With
				// 3 tables the bar shows 0, 33 and 66; the 100 comes from done.
				updateTable(tblName);

				// 更新监控界面
				this.publish(new Integer[] { i * 100 / needUpdateTableNames.size() });
			}
			//设置DataId
			updateDataId();
			//保存价格数据到临时表
			savePriceData();
			//保存价格类型数据到临时表
			savePriceTypeData();
			//将菜品单位价格的价格设置成OldPrice的值
		    setSpecPrice();
		    //台区对应的菜品信息
		    setTqcp();
		} catch (Exception e) {
			// Any failure in the steps above is logged and ends the run here. The confirmations
			// below are therefore sent only when every step returned normally. The exception is
			// rethrown, so doInBackground shows its failure message.
			logger.error(StackTraceToString.getExceptionTrace(e));
			throw e;
		}
		
		//更新菜品确认信息
		updateCaiPinEnter();
		//更新价格确认信息
		updatePriceEnter();
	}

	//更新某一张表
	private void updateTable(String tblName) throws Exception {

		// A model lookup followed by insertData, so each listed table is copied from its Ext table
		// in the SQLite file into the live table of the same name.
		Obj obj = iwd.getObjByName(tblName);

		insertData(obj);

	}

	/**
	 * Copies every row of [<table>Ext] in the SQLite file into [<table>] in the main database. It
	 * builds matching SELECT and INSERT column lists, then one batch of INSERT statements with
	 * literal values.
	 */
	private void insertData(Obj obj) throws Exception {
		// An empty table name is only logged; building goes on with it.
		if ("".equals(obj.getTableName())) {
			logger.error(obj.getTableName());
		}

		// Columns follow attribute order. Related-object attributes with a BothWay1_N relation
		// have no column and are skipped; every other attribute adds exactly one column.
		Vector<Attr> attrs = obj.getAllAttrs();
		StringBuilder selectSqlBuilder = new StringBuilder();
		StringBuilder insetSqlBuilder = new StringBuilder();
		for (int i = 0; i < attrs.size(); i++) {
			Attr attr = attrs.get(i);
			if (attr.getType() == Attr.AttrType.relatedObj) {
				// 根据关系判断是否存在数据库
				if (attr.getRelationType() == Attr.RelationType.BothWay1_N) {
					// Do Nothing
				} else {
					String colName = attr.getName();
					// The first column starts both statements and later ones are appended with a
					// comma. The SELECT and INSERT lists therefore keep the same order, and each
					// fetched value lands in its matching INSERT column.
					if (selectSqlBuilder.length() == 0) {
						selectSqlBuilder.append(String.format(
								"SELECT [%s]\n", colName));
						insetSqlBuilder.append(String.format(
								"INSERT INTO [%s] ([%s]", obj.getTableName(),
								colName));
					} else {
						selectSqlBuilder.append(String.format(
								"      ,[%s]\n", colName));
						insetSqlBuilder.append(String.format(", [%s]",
								colName));
					}
				}
			} else {
				String colName = attr.getName();
				if (selectSqlBuilder.length() == 0) {
					selectSqlBuilder.append(String.format("SELECT [%s]\n",
							colName));
					insetSqlBuilder.append(String.format(
							"INSERT INTO [%s] ([%s]", obj.getTableName(),
							colName));
				} else {
					selectSqlBuilder.append(String.format("      ,[%s]\n",
							colName));
					insetSqlBuilder.append(String.format(", [%s]", colName));
				}
			}
		}

		// Abstract objects and objects with a parent also carry a Type column, added last to both
		// lists.
		if (obj.getIsAbstract() || !obj.getParentName().equals("")) {
			selectSqlBuilder.append(String.format("      ,[%s]\n", "Type"));
			insetSqlBuilder.append(String.format(", [%s]", "Type"));
		}

		// For a table T with attributes PID and Name this gives SELECT [PID] ,[Name] FROM [TExt]
		// ORDER BY PID ASC, and the insert head INSERT INTO [T] ([PID], [Name]) VALUES (.
		selectSqlBuilder.append(String.format("FROM [%sExt]\n",
				obj.getTableName()));
		selectSqlBuilder.append(String.format("ORDER BY PID ASC\n"));
		insetSqlBuilder.append(")\n" + "VALUES (");

		// The whole result is held in memory before any INSERT text is built.
		List<Object[]> data = executeSqliteQuery(sqliteFilePath,
				selectSqlBuilder.toString());

		String insertSql = insetSqlBuilder.toString();
		StringBuilder sqlBuilder = new StringBuilder();
		for (Object[] v : data) {
			String valSql = "";
			// Each value becomes a SQL literal through getAttrValue. For example, the row {7,
			// "a'b", null} becomes 7,'a''b',NULL) .
			for (int i = 0; i < v.length; i++) {
				Object val = v[i];
				if (i == 0) {
					valSql = String.format("%s", getAttrValue(val));
				} else {
					valSql = valSql + String.format(",%s", getAttrValue(val));
				}
			}

			valSql = valSql + ") ";
			// Each row is wrapped in T-SQL SET IDENTITY_INSERT ON/OFF, so the PID values from the
			// file are written as they are instead of being generated anew.
			sqlBuilder
					.append(String.format("SET IDENTITY_INSERT [%s] ON ",
							obj.getTableName()));
			sqlBuilder.append(insertSql);
			sqlBuilder.append(valSql);
			sqlBuilder
					.append(String.format("SET IDENTITY_INSERT [%s] OFF;\n",
							obj.getTableName()));
		}

		// All rows go to the database in one executeUpdateSql call; an empty source table sends
		// nothing.
		if (sqlBuilder.length() > 0) {
			SpringContextAdapter.getInstance().executeUpdateSql(
					sqlBuilder.toString());
		}
	}
	
	/**
	 * Same column mapping as insertData, still reading [<table>Ext], but rows go into
	 * [<table>Temp] instead of the live table.
	 */
	private void insertPriceData(Obj obj) throws Exception{
		if ("".equals(obj.getTableName())) {
			logger.error(obj.getTableName());
		}

		Vector<Attr> attrs = obj.getAllAttrs();
		StringBuilder selectSqlBuilder = new StringBuilder();
		StringBuilder insetSqlBuilder = new StringBuilder();
		for (int i = 0; i < attrs.size(); i++) {
			Attr attr = attrs.get(i);
			if (attr.getType() == Attr.AttrType.relatedObj) {
				// 根据关系判断是否存在数据库
				if (attr.getRelationType() == Attr.RelationType.BothWay1_N) {
					// Do Nothing
				} else {
					String colName = attr.getName();
					if (selectSqlBuilder.length() == 0) {
						selectSqlBuilder.append(String.format(
								"SELECT [%s]\n", colName));
						insetSqlBuilder.append(String.format(
								"INSERT INTO [%s] ([%s]", String.format("%s%s", obj.getTableName(), "Temp"),
								colName));
					} else {
						selectSqlBuilder.append(String.format(
								"      ,[%s]\n", colName));
						insetSqlBuilder.append(String.format(", [%s]",
								colName));
					}
				}
			} else {
				String colName = attr.getName();
				if (selectSqlBuilder.length() == 0) {
					selectSqlBuilder.append(String.format("SELECT [%s]\n",
							colName));
					insetSqlBuilder.append(String.format(
							"INSERT INTO [%s] ([%s]", String.format("%s%s", obj.getTableName(), "Temp"),
							colName));
				} else {
					selectSqlBuilder.append(String.format("      ,[%s]\n",
							colName));
					insetSqlBuilder.append(String.format(", [%s]", colName));
				}
			}
		}

		if (obj.getIsAbstract() || !obj.getParentName().equals("")) {
			selectSqlBuilder.append(String.format("      ,[%s]\n", "Type"));
			insetSqlBuilder.append(String.format(", [%s]", "Type"));
		}

		selectSqlBuilder.append(String.format("FROM [%sExt]\n",
				obj.getTableName()));
		selectSqlBuilder.append(String.format("ORDER BY PID ASC\n"));
		insetSqlBuilder.append(")\n" + "VALUES (");

		List<Object[]> data = executeSqliteQuery(sqliteFilePath,
				selectSqlBuilder.toString());

		String insertSql = insetSqlBuilder.toString();
		StringBuilder sqlBuilder = new StringBuilder();
		for (Object[] v : data) {
			String valSql = "";
			for (int i = 0; i < v.length; i++) {
				Object val = v[i];
				if (i == 0) {
					valSql = String.format("%s", getAttrValue(val));
				} else {
					valSql = valSql + String.format(",%s", getAttrValue(val));
				}
			}

			valSql = valSql + ") ";
			// IDENTITY_INSERT is switched on the Temp table, matching the INSERT target.
			sqlBuilder
					.append(String.format("SET IDENTITY_INSERT [%s] ON ", 
							String.format("%s%s", obj.getTableName(), "Temp")));
			sqlBuilder.append(insertSql);
			sqlBuilder.append(valSql);
			sqlBuilder
					.append(String.format("SET IDENTITY_INSERT [%s] OFF;\n",
							String.format("%s%s", obj.getTableName(), "Temp")));
		}

		if (sqlBuilder.length() > 0) {
			SpringContextAdapter.getInstance().executeUpdateSql(
					sqlBuilder.toString());
		}
	}
	
	/**
	 * Differs from insertPriceData only in its source: it reads the plain [<table>] in the SQLite
	 * file, not [<table>Ext], and still writes into [<table>Temp].
	 */
	private void insertPriceTypeData(Obj obj) throws Exception{
		if ("".equals(obj.getTableName())) {
			logger.error(obj.getTableName());
		}

		Vector<Attr> attrs = obj.getAllAttrs();
		StringBuilder selectSqlBuilder = new StringBuilder();
		StringBuilder insetSqlBuilder = new StringBuilder();
		for (int i = 0; i < attrs.size(); i++) {
			Attr attr = attrs.get(i);
			if (attr.getType() == Attr.AttrType.relatedObj) {
				// 根据关系判断是否存在数据库
				if (attr.getRelationType() == Attr.RelationType.BothWay1_N) {
					// Do Nothing
				} else {
					String colName = attr.getName();
					if (selectSqlBuilder.length() == 0) {
						selectSqlBuilder.append(String.format(
								"SELECT [%s]\n", colName));
						insetSqlBuilder.append(String.format(
								"INSERT INTO [%s] ([%s]", String.format("%s%s", obj.getTableName(), "Temp"),
								colName));
					} else {
						selectSqlBuilder.append(String.format(
								"      ,[%s]\n", colName));
						insetSqlBuilder.append(String.format(", [%s]",
								colName));
					}
				}
			} else {
				String colName = attr.getName();
				if (selectSqlBuilder.length() == 0) {
					selectSqlBuilder.append(String.format("SELECT [%s]\n",
							colName));
					insetSqlBuilder.append(String.format(
							"INSERT INTO [%s] ([%s]", String.format("%s%s", obj.getTableName(), "Temp"),
							colName));
				} else {
					selectSqlBuilder.append(String.format("      ,[%s]\n",
							colName));
					insetSqlBuilder.append(String.format(", [%s]", colName));
				}
			}
		}

		if (obj.getIsAbstract() || !obj.getParentName().equals("")) {
			selectSqlBuilder.append(String.format("      ,[%s]\n", "Type"));
			insetSqlBuilder.append(String.format(", [%s]", "Type"));
		}

		// No Ext suffix on the source here, unlike insertData and insertPriceData.
		selectSqlBuilder.append(String.format("FROM [%s]\n",
				obj.getTableName()));
		selectSqlBuilder.append(String.format("ORDER BY PID ASC\n"));
		insetSqlBuilder.append(")\n" + "VALUES (");

		List<Object[]> data = executeSqliteQuery(sqliteFilePath,
				selectSqlBuilder.toString());

		String insertSql = insetSqlBuilder.toString();
		StringBuilder sqlBuilder = new StringBuilder();
		for (Object[] v : data) {
			String valSql = "";
			for (int i = 0; i < v.length; i++) {
				Object val = v[i];
				if (i == 0) {
					valSql = String.format("%s", getAttrValue(val));
				} else {
					valSql = valSql + String.format(",%s", getAttrValue(val));
				}
			}

			valSql = valSql + ") ";
			sqlBuilder
					.append(String.format("SET IDENTITY_INSERT [%s] ON ", String.format("%s%s", obj.getTableName(), "Temp")));
			sqlBuilder.append(insertSql);
			sqlBuilder.append(valSql);
			sqlBuilder
					.append(String.format("SET IDENTITY_INSERT [%s] OFF;\n",
							String.format("%s%s", obj.getTableName(), "Temp")));
		}

		if (sqlBuilder.length() > 0) {
			SpringContextAdapter.getInstance().executeUpdateSql(
					sqlBuilder.toString());
		}
	}
	
	/**
	 * Empties the Temp copies of five objects and of their dependent objects. savePriceData and
	 * savePriceTypeData then write into empty Temp tables, so setSpecPrice sees only rows from
	 * this run.
	 */
	private void clearTempData() throws Exception{
		Obj obj = iwd.getObjByName("CaiPingDaiLei");
		
		// DELETE runs first, then TRUNCATE over the same Temp tables, both ordered child tables
		// before parent.
		String deleteSql = getDeleteTempRelTblSQL(obj);
		String truncateSql = getTruncateTempRelTblSQL(obj);
		// Each string can hold several semicolon-separated statements, all sent in one call.
		SpringContextAdapter.getInstance().executeUpdateSql(deleteSql.toString());
		SpringContextAdapter.getInstance().executeUpdateSql(truncateSql.toString());
		
		obj = iwd.getObjByName("ZuoFaLeiBie");
		
		deleteSql = getDeleteTempRelTblSQL(obj);
		truncateSql = getTruncateTempRelTblSQL(obj);
		SpringContextAdapter.getInstance().executeUpdateSql(deleteSql.toString());
		SpringContextAdapter.getInstance().executeUpdateSql(truncateSql.toString());
		
		obj = iwd.getObjByName("YongCanShiDuan");
		
		deleteSql = getDeleteTempRelTblSQL(obj);
		truncateSql = getTruncateTempRelTblSQL(obj);
		SpringContextAdapter.getInstance().executeUpdateSql(deleteSql.toString());
		SpringContextAdapter.getInstance().executeUpdateSql(truncateSql.toString());
		
		obj = iwd.getObjByName("Crm_member_type");
		
		deleteSql = getDeleteTempRelTblSQL(obj);
		truncateSql = getTruncateTempRelTblSQL(obj);
		SpringContextAdapter.getInstance().executeUpdateSql(deleteSql.toString());
		SpringContextAdapter.getInstance().executeUpdateSql(truncateSql.toString());
		
		obj = iwd.getObjByName("ZuoTaiLeiXing");
		
		deleteSql = getDeleteTempRelTblSQL(obj);
		truncateSql = getTruncateTempRelTblSQL(obj);
		SpringContextAdapter.getInstance().executeUpdateSql(deleteSql.toString());
		SpringContextAdapter.getInstance().executeUpdateSql(truncateSql.toString());
	}
	
	/**
	 * Runs after the Temp tables are cleared and before any updateTable insert, so it acts on the
	 * main tables before any imported row is written.
	 */
	private void backupData() throws Exception{
		CaiPaiOperator bo = new CaiPaiOperator();
		bo.setSessionFactory(getSession());
		bo.caiPaiToCaiPaiTmpAll();
	}
	
	/**
	 * Called once, after every listed table has been inserted and before the price steps.
	 */
	private void updateDataId() throws Exception{
		CaiPaiOperator bo = new CaiPaiOperator();
		bo.setSessionFactory(getSession());
		bo.updateDataId();
	}
	
	/**
	 * Builds its own CaiPaiOperator with this worker's session factory and calls
	 * caiPaiTmpToCaiPaiAll, the counterpart of the call in backupData.
	 */
	@SuppressWarnings("unused")
	private void restoreData() throws Exception{
		CaiPaiOperator bo = new CaiPaiOperator();
		bo.setSessionFactory(getSession());
		bo.caiPaiTmpToCaiPaiAll();
	}
	
	/**
	 * Sends the MSCPCPXXTBQR command with the shop ID only when isUpdCaiPin is true. Any failure
	 * is logged and swallowed, so neither doDateUpdate nor the success tip is affected.
	 */
	private void updateCaiPinEnter() throws Exception{
		try {
			if(!isUpdCaiPin()){
				return;
			}
			// With no stored shop ID, the default given here is what gets sent.
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			
			CardHttpClient client = new CardHttpClient();
		    JSONObject json = new JSONObject();
		    json.put("Cmd", "MSCPCPXXTBQR");		
		    json.put("ShopID", shopID);
		    String entityBody = json.toString();
		    client.makeRequest(entityBody);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}
	
	/**
	 * Same as updateCaiPinEnter, but sent only when isUpdPrice is true. The two checks exclude
	 * each other, so a run sends at most one of the two confirmations.
	 */
	private void updatePriceEnter() throws Exception{
		try {
			if(!isUpdPrice()){
				return;
			}
			String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
			
			CardHttpClient client = new CardHttpClient();
		    JSONObject json = new JSONObject();
		    json.put("Cmd", "MSCPJGXXTBQR");		
		    json.put("ShopID", shopID);
		    String entityBody = json.toString();
		    client.makeRequest(entityBody);
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
	}

	/**
	 * Builds DELETE statements for obj's table, preceded by those of every object that points back
	 * at it. For each BothWay1_N attribute, the related object is searched for a BothWayN_1
	 * attribute naming obj; a match is handled recursively first. For example, A with 1_N to B and
	 * B with N_1 back to A gives DELETE FROM [B] ; then DELETE FROM [A] ;.
	 */
	private String getDeleteRelTblSQL(Obj obj) throws Exception {

		String sql = "";

		List<Attr> attrList = obj.getRelatedObjAttr();

		for (Attr attrInSelf : attrList) {
			if (attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N)
				continue;
			Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
			List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
			for (Attr attrInRelObj : relateObjAttr) {
				if (attrInRelObj.getRelationType() != Attr.RelationType.BothWayN_1)
					continue;
				// Only a back reference to obj's own name pulls the related object in. A child
				// found through two attributes gets its statements twice.
				if (attrInRelObj.getRelatedObjName().equals(obj.getName())) {
					sql += getDeleteRelTblSQL(relObj);
				}
			}
		}

		sql += String.format("DELETE FROM [%s]\n", obj.getTableName());
		sql += ";";
		return sql;
	}
	
	/**
	 * Same walk as getDeleteRelTblSQL, targeting [<table>Temp], with child tables still before the
	 * parent.
	 */
	private String getDeleteTempRelTblSQL(Obj obj) throws Exception {

		String sql = "";

		List<Attr> attrList = obj.getRelatedObjAttr();

		for (Attr attrInSelf : attrList) {
			if (attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N)
				continue;
			Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
			List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
			for (Attr attrInRelObj : relateObjAttr) {
				if (attrInRelObj.getRelationType() != Attr.RelationType.BothWayN_1)
					continue;
				if (attrInRelObj.getRelatedObjName().equals(obj.getName())) {
					sql += getDeleteTempRelTblSQL(relObj);
				}
			}
		}

		sql += String.format("DELETE FROM [%s]\n", String.format("%sTemp", obj.getTableName()));
		sql += ";";
		return sql;
	}
	
	/**
	 * Same walk again, but emitting TRUNCATE TABLE on each [<table>Temp], child tables first.
	 */
	private String getTruncateTempRelTblSQL(Obj obj) throws Exception {

		String sql = "";

		List<Attr> attrList = obj.getRelatedObjAttr();

		for (Attr attrInSelf : attrList) {
			if (attrInSelf.getRelationType() != Attr.RelationType.BothWay1_N)
				continue;
			Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
			List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
			for (Attr attrInRelObj : relateObjAttr) {
				if (attrInRelObj.getRelationType() != Attr.RelationType.BothWayN_1)
					continue;
				if (attrInRelObj.getRelatedObjName().equals(obj.getName())) {
					sql += getTruncateTempRelTblSQL(relObj);
				}
			}
		}

		sql += String.format("TRUNCATE TABLE [%s]\n", String.format("%sTemp", obj.getTableName()));
		sql += ";";
		return sql;
	}

	/**
	 * Opens a new connection on each call and copies each row into an Object[]. JDBC columns start
	 * at 1 and the array at 0. An empty result gives an empty list.
	 */
	private List<Object[]> executeSqliteQuery(String dbFilePath, String sql)
			throws Exception {
		List<Object[]> lis = new ArrayList<Object[]>();

		Connection conn = null;
		try {
			conn = SQLite.getSqlitDBConnection(dbFilePath);
			// Auto-commit is off; the finally block commits and closes on both the success path
			// and the failure path.
			conn.setAutoCommit(false);
			Statement stat = conn.createStatement();
			ResultSet resultSet = stat.executeQuery(sql);

			ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
			int colCount = resultSetMetaData.getColumnCount();

			while (resultSet.next()) {
				Object[] row = new Object[colCount];
				for (int i = 1; i <= colCount; i++) {
					row[i - 1] = resultSet.getObject(i);
				}
				lis.add(row);
			}
		} catch (Exception e) {
			// On failure the stack trace and the SQL text are both logged, then the exception is
			// rethrown to the caller.
			logger.error(StackTraceToString.getExceptionTrace(e));
			logger.error(sql);

			throw e;
		} finally {
			// conn stays null if opening failed, and then nothing is committed or closed.
			if (conn != null) {
				try {
					conn.commit();
					conn.close();
				} catch (SQLException e) {
					logger.error(StackTraceToString.getExceptionTrace(e));
					throw e;
				}
			}
		}

		return lis;
	}

	/**
	 * Posts the shop ID and table list, writing the reply into the SQLite file. Returns the file
	 * only for HTTP 200; returns null for a blank list, a JSON error or any other status. File and
	 * network errors surface as IOException.
	 */
	private File doUpdateRequest(String entityBody) throws IOException {
		String serverIP = SpringContextAdapter.getInstance().getQjcsManager()
				.getStrValue(QJCSManager.g_ServerIp);
		String serverPort = SpringContextAdapter.getInstance()
				.getQjcsManager().getStrValue(QJCSManager.g_ServerPort);

		// The URL is built from the stored server IP and port settings.
		String serURL = String
				.format("http://%s:%s/com.bralarel.server/WirelessAdapter/UpdateMeiShiProcAction",
						serverIP, serverPort);
		
		// A blank list returns before the existing file is touched.
		if(entityBody.trim().equals("")){
			return null;
		}
		
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");

		// 将JSON转换成字符串，作为请求体，所有的请求参数都写在这里
		JSONObject json = new JSONObject();
		try {
			json.put("ShopID", shopID);
			// TblName carries the JSON array as string text, not as a nested JSON array.
			json.put("TblName", entityBody);
		} catch (JSONException e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			return null;
		}
		entityBody = json.toString();

		// Any earlier download is removed and a new empty file is created, so the reply is written
		// into a fresh file.
		File dbFile = new File(sqliteFilePath);
		if (dbFile.exists()) {
			dbFile.delete();
		}
		dbFile.createNewFile();

		// 发送数据更新请求
		HttpClient client = new HttpClient();
		// The stream passed to sendPost is closed in the finally block, even if sendPost throws.
		FileOutputStream fos = new FileOutputStream(dbFile);
		int statusCode;
		try {
			statusCode = client.sendPost(serURL, entityBody, fos);
		} finally {
			fos.close();
		}
		// On any status other than 200 the file is deleted, so no database file remains and the
		// caller gets null.
		if (statusCode != 200) {
			dbFile.delete();
			return null;
		}

		return dbFile;
	}

	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public JProgressBar getProgressBar() {
		return this.progressBar;
	}
	
	/**
	 * Turns a JDBC value into a SQL literal for the INSERT text. null gives NULL, a Boolean gives
	 * 1 or 0, and a Number is written bare. Strings, dates, enums and any other type are quoted,
	 * with inner single quotes doubled, so it's becomes 'it''s'.
	 */
	private String getAttrValue(Object attrValue){
		String strValue = null;
		if(attrValue == null){
			strValue = "NULL";
		} else if(attrValue instanceof Boolean){
			if((Boolean) attrValue){
				strValue = "1";
			}else{
				strValue = "0";
			}
		} else if(attrValue instanceof String) {
			strValue = String.format("'%s'", String.valueOf(attrValue).replace("'", "''"));
		} else if(attrValue instanceof Date) {
			// Dates are quoted in their toString form, so the target database has to be able to
			// parse that form.
			strValue = String.format("'%s'", String.valueOf(attrValue).replace("'", "''"));
		} else if(attrValue instanceof Enum){
			strValue = String.format("'%s'", String.valueOf(attrValue).replace("'", "''"));
		} else if(attrValue instanceof Number){
			// Written with String.valueOf, unquoted; 12.5 stays 12.5.
			strValue = String.valueOf(attrValue);
		} else {
			strValue = String.format("'%s'", String.valueOf(attrValue).replace("'", "''"));
		}
		
		return strValue;
	}

	/**
	 * Must be set before executeUpdate, which uses it at once; done also reads it for the dialog
	 * owner and the commit button.
	 */
	public void setDataUpdateFunction(DataUpdatemMeiShi dataUpdateFunction) {
		this.dataUpdateFunction = dataUpdateFunction;
	}

	public DataUpdatemMeiShi getDataUpdateFunction() {
		return dataUpdateFunction;
	}

	/**
	 * Reads both flags for this shop from the downloaded file. If either is 1 it returns the
	 * ordered list of tables to load; otherwise it returns an empty list.
	 */
	private List<String> getNeedUpdateMeiShiTables() {
		List<String> tablesNeedToExport = new ArrayList<String>();
		
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		// The shop ID is inserted into the SQL text. Columns 1 and 3 of each row are IsUpgCpai and
		// IsUpgJge.
		String sql = "SELECT CpaiPid,IsUpgCpai,JgePid,IsUpgJge FROM RC_ZuZhiJiGou";
		sql += String.format("    WHERE ID='%s'", shopID);
		
		try {
			List<Object[]> data = executeSqliteQuery(sqliteFilePath, sql);
			
			Integer lIsUpgCpai = null;
			String isUpgCpai = "";
			Integer lIsUpgJge = null;
			String isUpgJge = "";
			// With several matching rows the last one wins. With none, both flags stay empty and
			// neither branch below matches. A null flag counts as 0.
			for (Object[] v : data) {
				lIsUpgCpai = (Integer) v[1];
				if(lIsUpgCpai == null){
					isUpgCpai = "0";
				}else{
					isUpgCpai = lIsUpgCpai.toString();
				}
				
				lIsUpgJge = (Integer) v[3];
				if(lIsUpgJge == null){
					isUpgJge = "0";
				}else{
					isUpgJge = lIsUpgJge.toString();
				}
			}
			
			// Both branches build the same list; they differ only in which flag triggered them.
			if(isUpgJge.equals("1")){
				//菜品信息升级
				dlRelTableNames.clear();
				tablesNeedToExport.add("ZuoFaLeiBie");
				tablesNeedToExport.add("CaiPingDaiLei");
				// For CaiPingDaiLei, CaiPingXiaoLei and CaiPing in turn, every BothWay1_N related
				// object name goes into the matching RelTableNames list. It also goes into the
				// export list unless it is already there or is NM_FoodSpcPriceItem or
				// CaiPingZuoFa.
				Obj CaiPingDaiLeiExt = IWD.getInstance(false).getObjByName("CaiPingDaiLei");
				Vector<Attr> dlRelList = CaiPingDaiLeiExt.getRelatedObjAttr();
				for (Attr attr : dlRelList) {
					if(attr.getRelationType() == Attr.RelationType.BothWay1_N){
						String objName = attr.getRelatedObjName();
						this.dlRelTableNames.add(objName);
						// NM_FoodSpcPriceItem is never loaded directly; savePriceData stages it
						// into its Temp table. CaiPingZuoFa is skipped here and appended at the
						// end.
						if(tablesNeedToExport.contains(objName) || "NM_FoodSpcPriceItem".equals(objName) || "CaiPingZuoFa".equals(objName))
							continue;
						tablesNeedToExport.add(objName);
					}
				}
				
				xlRelTableNames.clear();
				Obj CaiPingXiaoLeiExt = IWD.getInstance(false).getObjByName("CaiPingXiaoLei");
				Vector<Attr> xlRelList = CaiPingXiaoLeiExt.getRelatedObjAttr();
				for (Attr attr : xlRelList) {
					if(attr.getRelationType() == Attr.RelationType.BothWay1_N){
						String objName = attr.getRelatedObjName();
						this.xlRelTableNames.add(objName);
						if(tablesNeedToExport.contains(objName) || "NM_FoodSpcPriceItem".equals(objName) || "CaiPingZuoFa".equals(objName))
							continue;
						tablesNeedToExport.add(objName);
					}
				}
				
				cpRelTableNames.clear();
				Obj CaiPingExt = IWD.getInstance(false).getObjByName("CaiPing");
				Vector<Attr> cpRelList = CaiPingExt.getRelatedObjAttr();
				for (Attr attr : cpRelList) {
					if(attr.getRelationType() == Attr.RelationType.BothWay1_N){
						String objName = attr.getRelatedObjName();
						this.cpRelTableNames.add(objName);
						if(tablesNeedToExport.contains(objName) || "NM_FoodSpcPriceItem".equals(objName) || "CaiPingZuoFa".equals(objName))
							continue;
						tablesNeedToExport.add(objName);
					}
				}
				// The resulting order is: ZuoFaLeiBie, CaiPingDaiLei, new CaiPingDaiLei children,
				// new CaiPingXiaoLei children, new CaiPing children, then CaiPingZuoFa.
				tablesNeedToExport.add("CaiPingZuoFa");
				
				return tablesNeedToExport;
			}else if(isUpgCpai.equals("1")){
				//菜品信息升级
				dlRelTableNames.clear();
				tablesNeedToExport.add("ZuoFaLeiBie");
				tablesNeedToExport.add("CaiPingDaiLei");
				Obj CaiPingDaiLeiExt = IWD.getInstance(false).getObjByName("CaiPingDaiLei");
				Vector<Attr> dlRelList = CaiPingDaiLeiExt.getRelatedObjAttr();
				for (Attr attr : dlRelList) {
					if(attr.getRelationType() == Attr.RelationType.BothWay1_N){
						String objName = attr.getRelatedObjName();
						this.dlRelTableNames.add(objName);
						if(tablesNeedToExport.contains(objName) || "NM_FoodSpcPriceItem".equals(objName) || "CaiPingZuoFa".equals(objName))
							continue;
						tablesNeedToExport.add(objName);
					}
				}
				
				xlRelTableNames.clear();
				Obj CaiPingXiaoLeiExt = IWD.getInstance(false).getObjByName("CaiPingXiaoLei");
				Vector<Attr> xlRelList = CaiPingXiaoLeiExt.getRelatedObjAttr();
				for (Attr attr : xlRelList) {
					if(attr.getRelationType() == Attr.RelationType.BothWay1_N){
						String objName = attr.getRelatedObjName();
						this.xlRelTableNames.add(objName);
						if(tablesNeedToExport.contains(objName) || "NM_FoodSpcPriceItem".equals(objName) || "CaiPingZuoFa".equals(objName))
							continue;
						tablesNeedToExport.add(objName);
					}
				}
				
				cpRelTableNames.clear();
				Obj CaiPingExt = IWD.getInstance(false).getObjByName("CaiPing");
				Vector<Attr> cpRelList = CaiPingExt.getRelatedObjAttr();
				for (Attr attr : cpRelList) {
					if(attr.getRelationType() == Attr.RelationType.BothWay1_N){
						String objName = attr.getRelatedObjName();
						this.cpRelTableNames.add(objName);
						if(tablesNeedToExport.contains(objName) || "NM_FoodSpcPriceItem".equals(objName) || "CaiPingZuoFa".equals(objName))
							continue;
						tablesNeedToExport.add(objName);
					}
				}
				tablesNeedToExport.add("CaiPingZuoFa");
				
				return tablesNeedToExport;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		}
		
		return tablesNeedToExport;
	}
	
	/**
	 * Reads the same flags again. Truth table as (IsUpgCpai, IsUpgJge) giving (isNeedUpd,
	 * isUpdCaiPin, isUpdPrice): (1,0) gives (true, true, false); (0,1) and (1,1) give (true,
	 * false, true); (0,0) gives all false. Any error gives false.
	 */
	private Boolean isNeedUpd(){
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "SELECT CpaiPid,IsUpgCpai,JgePid,IsUpgJge FROM RC_ZuZhiJiGou";
		sql += String.format("    WHERE ID='%s'", shopID);
		
		try {
			List<Object[]> data = executeSqliteQuery(sqliteFilePath, sql);
			
			Integer lIsUpgCpai = null;
			String isUpgCpai = "";
			Integer lIsUpgJge = null;
			String isUpgJge = "";
			for (Object[] v : data) {
				lIsUpgCpai = (Integer) v[1];
				if(lIsUpgCpai == null){
					isUpgCpai = "0";
				}else{
					isUpgCpai = lIsUpgCpai.toString();
				}
				
				lIsUpgJge = (Integer) v[3];
				if(lIsUpgJge == null){
					isUpgJge = "0";
				}else{
					isUpgJge = lIsUpgJge.toString();
				}
			}
			
			if(isUpgJge.equals("1")){
				return true;
			}else if(isUpgCpai.equals("1")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			
			return false;
		}
	}
	
	/**
	 * True only when IsUpgCpai is 1 and IsUpgJge is not. When both are 1, the price path wins and
	 * this returns false.
	 */
	private Boolean isUpdCaiPin(){
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "SELECT CpaiPid,IsUpgCpai,JgePid,IsUpgJge FROM RC_ZuZhiJiGou";
		sql += String.format("    WHERE ID='%s'", shopID);
		
		try {
			List<Object[]> data = executeSqliteQuery(sqliteFilePath, sql);
			
			Integer lIsUpgCpai = null;
			String isUpgCpai = "";
			Integer lIsUpgJge = null;
			String isUpgJge = "";
			for (Object[] v : data) {
				lIsUpgCpai = (Integer) v[1];
				if(lIsUpgCpai == null){
					isUpgCpai = "0";
				}else{
					isUpgCpai = lIsUpgCpai.toString();
				}
				
				lIsUpgJge = (Integer) v[3];
				if(lIsUpgJge == null){
					isUpgJge = "0";
				}else{
					isUpgJge = lIsUpgJge.toString();
				}
			}
			
			if(isUpgJge.equals("1")){
				return false;
			}else if(isUpgCpai.equals("1")){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			
			return false;
		}
	}
	
	/**
	 * True exactly when IsUpgJge is 1, whatever IsUpgCpai holds. Each call opens the SQLite file
	 * again.
	 */
	private Boolean isUpdPrice(){
		String shopID = QJCSInMemManager.getInstance().getStrValue(QJCSManager.g_ShopID, "");
		String sql = "SELECT CpaiPid,IsUpgCpai,JgePid,IsUpgJge FROM RC_ZuZhiJiGou";
		sql += String.format("    WHERE ID='%s'", shopID);
		
		try {
			List<Object[]> data = executeSqliteQuery(sqliteFilePath, sql);
			
			Integer lIsUpgCpai = null;
			String isUpgCpai = "";
			Integer lIsUpgJge = null;
			String isUpgJge = "";
			for (Object[] v : data) {
				lIsUpgCpai = (Integer) v[1];
				if(lIsUpgCpai == null){
					isUpgCpai = "0";
				}else{
					isUpgCpai = lIsUpgCpai.toString();
				}
				
				lIsUpgJge = (Integer) v[3];
				if(lIsUpgJge == null){
					isUpgJge = "0";
				}else{
					isUpgJge = lIsUpgJge.toString();
				}
			}
			
			if(isUpgJge.equals("1")){
				return true;
			}else if(isUpgCpai.equals("1")){
				return false;
			}else{
				return false;
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			
			return false;
		}
	}
	
	/**
	 * Stages the price items into NM_FoodSpcPriceItemTemp from the file's Ext table. setSpecPrice
	 * joins against that Temp table, so this must run before it.
	 */
	private void savePriceData() throws Exception{
		if(!isUpdPrice()){
			return;
		}
		
		Obj obj = iwd.getObjByName("NM_FoodSpcPriceItem");
		insertPriceData(obj);
	}
	
	private void setSpecPrice(){
		if(!isUpdPrice()){
			return;
		}
		
		// The body of setSpecPrice runs in a SwingWorker that is run on the calling thread, so
		// doDateUpdate waits for these statements before setTqcp and the confirmation requests.
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					
					// First pass: fill saved prices that are NULL or 0 from the current price, so
					// the reset below leaves those rows' current price unchanged.
					sql = "UPDATE CaiPing SET OldJiaGe = JiaGe WHERE OldJiaGe IS NULL OR OldJiaGe = 0\n";
					executeUpdateSql(sql);
					
					sql = "UPDATE CPDanWeiJiaGe SET OldJiaGe = JiaGe WHERE OldJiaGe IS NULL OR OldJiaGe = 0\n";
					executeUpdateSql(sql);
					
					sql = "UPDATE MN_CaiPinAndCanDuan SET OldPrice = Price WHERE OldPrice IS NULL OR OldPrice = 0\n";
					executeUpdateSql(sql);
					
					sql = "UPDATE MN_CaiPinAndMember SET OldPrice = Price WHERE OldPrice IS NULL OR OldPrice = 0\n";
					executeUpdateSql(sql);
					
					sql = "UPDATE MN_CaiPinAndTableType SET OldPrice = Price WHERE OldPrice IS NULL OR OldPrice = 0\n";
					executeUpdateSql(sql);
					
					//菜品单位设置默认的价格
					sql = "UPDATE CaiPing SET JiaGe = OldJiaGe\n";
					// Second pass: every current price goes back to its saved value. Rows that no
					// staged item matches below end at their saved price.
					executeUpdateSql(sql);
					
					sql = "UPDATE CPDanWeiJiaGe SET JiaGe = OldJiaGe\n";
					executeUpdateSql(sql);
					
					//用餐时段设置默认的价格
					sql = "UPDATE MN_CaiPinAndCanDuan SET Price = OldPrice\n";
					executeUpdateSql(sql);
					
					//会员类型设置默认的价格
					sql = "UPDATE MN_CaiPinAndMember SET Price = OldPrice\n";
					executeUpdateSql(sql);
					
					//座台类型设置默认的价格
					sql = "UPDATE MN_CaiPinAndTableType SET Price = OldPrice\n";
					executeUpdateSql(sql);
					
					//菜品基础信息
					sql = "UPDATE CaiPing\n";
					// T-SQL UPDATE with a joined FROM. A dish takes the staged price for its
					// default unit, from the item that has no member type, room type or period.
					sql += "SET JiaGe = tj.Price\n";
					sql += "FROM CaiPing cp\n";
					sql += "INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = cp.PID \n";
					sql += "          AND tj.Unit = cp.MoRenDanWei \n";
					sql += "          AND tj.MemberType IS NULL\n";
					sql += "          AND tj.RoomType IS NULL\n";
					sql += "          AND tj.CanDuan IS NULL\n";
					executeUpdateSql(sql);
					
					//单位菜品基础信息
					sql = "UPDATE CPDanWeiJiaGe\n";
					// Same for each extra unit row. Here, items with a NULL Price are excluded,
					// unlike in the default-unit update above.
					sql += "SET JiaGe = tj.Price\n";
					sql += "FROM CPDanWeiJiaGe cp\n";
					sql += "INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = cp.CaiP\n";
					sql += "          AND tj.Unit = cp.DanWeiMing \n";
					sql += "          AND tj.Price IS NOT NULL\n";
					sql += "          AND tj.MemberType IS NULL\n";
					sql += "          AND tj.RoomType IS NULL\n";
					sql += "          AND tj.CanDuan IS NULL\n";
					executeUpdateSql(sql);
					
					//菜品信息，用餐时段的价格
					sql = "UPDATE MN_CaiPinAndCanDuan \n";
					sql += "SET Price = tj.Price \n";
					sql += "FROM MN_CaiPinAndCanDuan cdjg \n";
					// A staged item's CanDuan holds the PID of a YongCanShiDuanTemp row. The live
					// period is linked to that row by YongCanShiDuanName.
					sql += "INNER JOIN YongCanShiDuan cd ON cd.PID=cdjg.CanDuan \n";
					sql += "INNER JOIN YongCanShiDuanTemp cdtm ON cdtm.YongCanShiDuanName=cd.YongCanShiDuanName \n";
					sql += "INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = cdjg.Cai \n";
					sql += "          AND tj.CanDuan = cdtm.PID \n";
					sql += "          AND tj.Unit = cdjg.Unit \n";
					sql += "          AND tj.Price IS NOT NULL \n";
					executeUpdateSql(sql);
					
					sql = "INSERT INTO MN_CaiPinAndCanDuan (Price,Unit,Cai,CanDuan) \n";
					// Inserts the period prices the update did not apply. cpw lists each dish once
					// per unit: its default unit plus each CPDanWeiJiaGe unit. Dish 5 with default
					// U1 and extra U2 gives (U1,5) and (U2,5), so a staged item for U2 matches the
					// second row.
					sql += "    SELECT tjw.Price \n";
					sql += "          ,tjw.Unit \n";
					sql += "          ,cpw.PID \n";
					sql += "          ,tjw.CanDuan \n";
					sql += "    FROM \n";
					sql += "        ( \n";
					sql += "            SELECT MoRenDanWei \n";
					sql += "                  ,PID \n";
					sql += "                  ,CaiPingID \n";
					sql += "                  ,CaiPingName \n";
					sql += "            FROM CaiPing \n";
					sql += "        UNION ALL \n";
					sql += "            SELECT ddwn.DanWeiMing MoRenDanWei \n";
					sql += "                  ,cpn.PID \n";
					sql += "                  ,cpn.CaiPingID \n";
					sql += "                  ,cpn.CaiPingName \n";
					sql += "            FROM CaiPing cpn \n";
					sql += "            INNER JOIN CPDanWeiJiaGe ddwn ON cpn.PID=ddwn.CaiP \n";
					sql += "        ) cpw \n";					
					sql += "    INNER JOIN NM_FoodSpcPriceItemTemp tjw ON tjw.Cai = cpw.PID \n";
					// The inserted CanDuan is tjw.CanDuan as it stands. The joins require it to
					// equal both a live YongCanShiDuan PID and the PID of a YongCanShiDuanTemp row
					// with the same name.
					sql += "    INNER JOIN YongCanShiDuan cdw ON cdw.PID=tjw.CanDuan \n";
					sql += "    INNER JOIN YongCanShiDuanTemp cdtmw ON cdtmw.YongCanShiDuanName=cdw.YongCanShiDuanName \n";
					sql += "          AND tjw.CanDuan = cdtmw.PID \n";
					sql += "          AND tjw.Unit = cpw.MoRenDanWei \n";
					sql += "          AND tjw.Price IS NOT NULL \n";
					// NOT IN removes staged items the update above already matched, so an item
					// becomes either an update or a new row, never both.
					sql += "          AND tjw.PID NOT IN (SELECT tj.PID \n";
					sql += "                             FROM MN_CaiPinAndCanDuan cdjg \n";
					sql += "                             INNER JOIN YongCanShiDuan cd ON cd.PID=cdjg.CanDuan \n";
					sql += "                             INNER JOIN YongCanShiDuanTemp cdtm ON cdtm.YongCanShiDuanName=cd.YongCanShiDuanName \n";
					sql += "                             INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = cdjg.Cai \n";
					sql += "                                                                   AND tj.CanDuan = cdtm.PID \n";
					sql += "                                                                   AND tj.Unit = cdjg.Unit \n";
					sql += "                                                                   AND tj.Price IS NOT NULL) \n";
					executeUpdateSql(sql);
					
					//菜品信息，会员类型的价格
					sql = "UPDATE MN_CaiPinAndMember \n";
					// Member-type prices follow the same update-then-insert pattern, linking live
					// and Temp member types by Name.
					sql += "SET Price = tj.Price \n";
					sql += "FROM MN_CaiPinAndMember hyjg \n";
					sql += "INNER JOIN Crm_member_type hy ON hy.PID=hyjg.MemberType \n";
					sql += "INNER JOIN Crm_member_typeTemp hytm ON hytm.Name=hy.Name \n";
					sql += "INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = hyjg.Cai  \n";
					sql += "          AND tj.MemberType = hyjg.MemberType  \n";
					sql += "          AND tj.Unit = hyjg.Unit  \n";
					sql += "          AND tj.Price IS NOT NULL \n";
					executeUpdateSql(sql);
					
					sql = "INSERT INTO MN_CaiPinAndMember (Price,Unit,Cai,MemberType) \n";
					sql += "    SELECT tjw.Price \n";
					sql += "          ,tjw.Unit \n";
					sql += "          ,cpw.PID \n";
					sql += "          ,tjw.MemberType \n";
					sql += "    FROM \n";
					sql += "        ( \n";
					sql += "            SELECT MoRenDanWei \n";
					sql += "                  ,PID \n";
					sql += "                  ,CaiPingID \n";
					sql += "                  ,CaiPingName \n";
					sql += "            FROM CaiPing \n";
					sql += "        UNION ALL \n";
					sql += "            SELECT ddwn.DanWeiMing MoRenDanWei \n";
					sql += "                  ,cpn.PID \n";
					sql += "                  ,cpn.CaiPingID \n";
					sql += "                  ,cpn.CaiPingName \n";
					sql += "            FROM CaiPing cpn \n";
					sql += "            INNER JOIN CPDanWeiJiaGe ddwn ON cpn.PID=ddwn.CaiP \n";
					sql += "        ) cpw \n";				
					sql += "    INNER JOIN NM_FoodSpcPriceItemTemp tjw ON tjw.Cai = cpw.PID \n";
					sql += "    INNER JOIN Crm_member_type hyw ON hyw.PID=tjw.MemberType \n";
					sql += "    INNER JOIN Crm_member_typeTemp hytmw ON hytmw.Name=hyw.Name \n";
					sql += "          AND tjw.MemberType = hytmw.PID \n";
					sql += "          AND tjw.Unit = cpw.MoRenDanWei \n";
					sql += "          AND tjw.Price IS NOT NULL \n";
					sql += "          AND tjw.PID NOT IN (SELECT tj.PID \n";
					sql += "                             FROM MN_CaiPinAndMember hyjg \n";
					sql += "                             INNER JOIN Crm_member_type hy ON hy.PID=hyjg.MemberType \n";
					sql += "                             INNER JOIN Crm_member_typeTemp hytm ON hytm.Name=hy.Name \n";
					sql += "                             INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = hyjg.Cai \n";
					sql += "                                                                   AND tj.MemberType = hytm.PID \n";
					sql += "                                                                   AND tj.Unit = hyjg.Unit \n";
					sql += "                                                                   AND tj.Price IS NOT NULL) \n";
					executeUpdateSql(sql);
					
					//菜品信息，座台类型的价格
					sql = "UPDATE MN_CaiPinAndTableType \n";
					// Table-type prices follow the same pattern, linked by ZuoTaiLeiXingName; the
					// staged item's RoomType is compared with the table type.
					sql += "SET Price = tj.Price \n";
					sql += "FROM MN_CaiPinAndTableType ftjg \n";
					sql += "INNER JOIN ZuoTaiLeiXing ft ON ft.PID=ftjg.TableType \n";
					sql += "INNER JOIN ZuoTaiLeiXingTemp fttm ON fttm.ZuoTaiLeiXingName=ft.ZuoTaiLeiXingName \n";
					sql += "INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = ftjg.Cai \n";
					sql += "          AND tj.RoomType = ftjg.TableType \n";
					sql += "          AND tj.Unit = ftjg.Unit \n";
					sql += "          AND tj.Price IS NOT NULL \n";
					executeUpdateSql(sql);
					
					sql = "INSERT INTO MN_CaiPinAndTableType (Price,Unit,Cai,TableType) \n";
					sql += "    SELECT tjw.Price \n";
					sql += "          ,tjw.Unit \n";
					sql += "          ,cpw.PID \n";
					sql += "          ,tjw.RoomType \n";
					sql += "    FROM \n";
					sql += "        ( \n";
					sql += "            SELECT MoRenDanWei \n";
					sql += "                  ,PID \n";
					sql += "                  ,CaiPingID \n";
					sql += "                  ,CaiPingName \n";
					sql += "            FROM CaiPing \n";
					sql += "        UNION ALL \n";
					sql += "            SELECT ddwn.DanWeiMing MoRenDanWei \n";
					sql += "                  ,cpn.PID \n";
					sql += "                  ,cpn.CaiPingID \n";
					sql += "                  ,cpn.CaiPingName \n";
					sql += "            FROM CaiPing cpn \n";
					sql += "            INNER JOIN CPDanWeiJiaGe ddwn ON cpn.PID=ddwn.CaiP \n";
					sql += "        ) cpw \n";	
					sql += "    INNER JOIN NM_FoodSpcPriceItemTemp tjw ON tjw.Cai = cpw.PID \n";
					sql += "    INNER JOIN ZuoTaiLeiXing ftw ON ftw.PID=tjw.RoomType \n";
					sql += "    INNER JOIN ZuoTaiLeiXingTemp fttmw ON fttmw.ZuoTaiLeiXingName=ftw.ZuoTaiLeiXingName \n";
					sql += "          AND tjw.RoomType = fttmw.PID \n";
					sql += "          AND tjw.Unit = cpw.MoRenDanWei \n";
					sql += "          AND tjw.Price IS NOT NULL \n";
					sql += "          AND tjw.PID NOT IN (SELECT tj.PID \n";
					sql += "                             FROM MN_CaiPinAndTableType ftjg \n";
					sql += "                             INNER JOIN ZuoTaiLeiXing ft ON ft.PID=ftjg.TableType \n";
					sql += "                             INNER JOIN ZuoTaiLeiXingTemp fttm ON fttm.ZuoTaiLeiXingName=ft.ZuoTaiLeiXingName \n";
					sql += "                             INNER JOIN NM_FoodSpcPriceItemTemp tj ON tj.Cai = ftjg.Cai \n";
					sql += "                                                                   AND tj.RoomType = fttm.PID \n";
					sql += "                                                                   AND tj.Unit = ftjg.Unit \n";
					sql += "                                                                   AND tj.Price IS NOT NULL) \n";
					executeUpdateSql(sql);
					
					//将菜品单位价格的OldPrice设置为与Price（当前价格）一致
					sql = "UPDATE CaiPing SET OldJiaGe = JiaGe\n";
					// Final pass: the saved prices take the new current values, which the next
					// run's reset pass starts from.
					executeUpdateSql(sql);
					
					sql = "UPDATE CPDanWeiJiaGe SET OldJiaGe = JiaGe\n";
					executeUpdateSql(sql);
					
					//菜品对应用餐时段的价格
					sql = "UPDATE MN_CaiPinAndCanDuan SET OldPrice = Price\n";
					executeUpdateSql(sql);
					
					//菜品对应会员类型的价格
					sql = "UPDATE MN_CaiPinAndMember SET OldPrice = Price\n";
					executeUpdateSql(sql);
					
					//菜品对应座台类型的价格
					sql = "UPDATE MN_CaiPinAndTableType SET OldPrice = Price\n";
					executeUpdateSql(sql);
				} catch (Exception e) {
					// A failing statement ends this block and is only logged, so doDateUpdate goes
					// on to setTqcp and the confirmations.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
		}.run();
	}
	
	/**
	 * Stages the three price-dimension objects into their Temp tables from the plain source
	 * tables. setSpecPrice links live rows to staged items by name through these tables.
	 */
	private void savePriceTypeData() throws Exception{
		if(!isUpdPrice()){
			return;
		}
		
		Obj obj = iwd.getObjByName("YongCanShiDuan");
		insertPriceTypeData(obj);
		
		obj = iwd.getObjByName("Crm_member_type");
		insertPriceTypeData(obj);
		
		obj = iwd.getObjByName("ZuoTaiLeiXing");
		insertPriceTypeData(obj);
	}
	
	/**
	 * Runs whenever either flag is set. It adds TaiQuCaiPin rows from TaiQuCaiPinTemp: each temp
	 * reference (PIDTmp) is mapped to a name in the matching Temp table, then to the live PID that
	 * has that name.
	 */
	private void setTqcp(){
		if(!isNeedUpd()){
			return;
		}
		
		// These inserts run on a separate SwingWorker that doDateUpdate does not wait for.
		new SwingWorker<Void, Void>(){
			@Override
			protected Void doInBackground() throws Exception {
				try {
					String sql = "";
					
					// The first three inserts handle rows without ZuoTaiQuY, one for each
					// reference column: CaiPingDaiL, CaiPingXiaoL and CaiP.
					sql = "INSERT INTO TaiQuCaiPin (CaiPingDaiL,ChuPingBM) \n";
					sql += "SELECT dl.PID,tqtm.ChuPingBM \n";
					sql += "FROM TaiQuCaiPinTemp tqtm \n";
					sql += "INNER JOIN CaiPingDaiLeiTemp dltm ON tqtm.CaiPingDaiL=dltm.PIDTmp \n";
					sql += "INNER JOIN CaiPingDaiLei dl ON dl.CaiPingDaiLeiName=dltm.CaiPingDaiLeiName \n";
					sql += "WHERE tqtm.CaiPingDaiL IS NOT NULL \n";
					sql += "AND tqtm.ZuoTaiQuY IS NULL \n";
					// Inner joins drop a row whose name has no live match. A name shared by
					// several live rows inserts one row per match.
					executeUpdateSql(sql);
					
					sql = "INSERT INTO TaiQuCaiPin (CaiPingXiaoL,ChuPingBM) \n";
					sql += "SELECT xl.PID,tqtm.ChuPingBM \n";
					sql += "FROM TaiQuCaiPinTemp tqtm \n";
					sql += "INNER JOIN CaiPingXiaoLeiTemp xltm ON tqtm.CaiPingXiaoL=xltm.PIDTmp \n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON xl.CaiPingXiaoLeiName=xltm.CaiPingXiaoLeiName \n";
					sql += "WHERE tqtm.CaiPingXiaoL IS NOT NULL \n";
					sql += "AND tqtm.ZuoTaiQuY IS NULL \n";
					executeUpdateSql(sql);
					
					sql = "INSERT INTO TaiQuCaiPin (CaiP,ChuPingBM) \n";
					sql += "SELECT cp.PID,tqtm.ChuPingBM \n";
					sql += "FROM TaiQuCaiPinTemp tqtm \n";
					sql += "INNER JOIN CaiPingTemp cptm ON tqtm.CaiP=cptm.PIDTmp \n";
					sql += "INNER JOIN CaiPing cp ON cp.CaiPingName=cptm.CaiPingName \n";
					sql += "WHERE tqtm.CaiP IS NOT NULL \n";
					sql += "AND tqtm.ZuoTaiQuY IS NULL \n";
					executeUpdateSql(sql);
					
					// The last three handle rows with ZuoTaiQuY, kept only when that value is an
					// existing ZuoTaiQuYu PID.
					sql = "INSERT INTO TaiQuCaiPin (CaiPingDaiL,ChuPingBM,ZuoTaiQuY) \n";
					sql += "SELECT dl.PID,tqtm.ChuPingBM,tqtm.ZuoTaiQuY \n";
					sql += "FROM TaiQuCaiPinTemp tqtm \n";
					sql += "INNER JOIN ZuoTaiQuYu ztqy ON tqtm.ZuoTaiQuY=ztqy.PID \n";
					sql += "INNER JOIN CaiPingDaiLeiTemp dltm ON tqtm.CaiPingDaiL=dltm.PIDTmp \n";
					sql += "INNER JOIN CaiPingDaiLei dl ON dl.CaiPingDaiLeiName=dltm.CaiPingDaiLeiName \n";
					sql += "WHERE tqtm.CaiPingDaiL IS NOT NULL \n";
					sql += "AND tqtm.ZuoTaiQuY IS NOT NULL \n";
					executeUpdateSql(sql);
					
					sql = "INSERT INTO TaiQuCaiPin (CaiPingXiaoL,ChuPingBM,ZuoTaiQuY) \n";
					sql += "SELECT xl.PID,tqtm.ChuPingBM,tqtm.ZuoTaiQuY \n";
					sql += "FROM TaiQuCaiPinTemp tqtm \n";
					sql += "INNER JOIN ZuoTaiQuYu ztqy ON tqtm.ZuoTaiQuY=ztqy.PID \n";
					sql += "INNER JOIN CaiPingXiaoLeiTemp xltm ON tqtm.CaiPingXiaoL=xltm.PIDTmp \n";
					sql += "INNER JOIN CaiPingXiaoLei xl ON xl.CaiPingXiaoLeiName=xltm.CaiPingXiaoLeiName \n";
					sql += "WHERE tqtm.CaiPingXiaoL IS NOT NULL \n";
					sql += "AND tqtm.ZuoTaiQuY IS NOT NULL \n";
					executeUpdateSql(sql);
					
					sql = "INSERT INTO TaiQuCaiPin (CaiP,ChuPingBM,ZuoTaiQuY) \n";
					sql += "SELECT cp.PID,tqtm.ChuPingBM,tqtm.ZuoTaiQuY \n";
					sql += "FROM TaiQuCaiPinTemp tqtm \n";
					sql += "INNER JOIN ZuoTaiQuYu ztqy ON tqtm.ZuoTaiQuY=ztqy.PID \n";
					sql += "INNER JOIN CaiPingTemp cptm ON tqtm.CaiP=cptm.PIDTmp \n";
					sql += "INNER JOIN CaiPing cp ON cp.CaiPingName=cptm.CaiPingName \n";
					sql += "WHERE tqtm.CaiP IS NOT NULL \n";
					sql += "AND tqtm.ZuoTaiQuY IS NOT NULL \n";
					executeUpdateSql(sql);
				} catch (Exception e) {
					// Errors are logged only inside this worker. The outer done and the
					// confirmation requests can run before these inserts finish.
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
				return null;
			}
		}.execute();
	}
	
	/**
	 * Stages CaiPingZuoFa rows into CaiPingZuoFaTemp from its Ext table. The guard passes whenever
	 * either flag is 1, the same condition isNeedUpd checks.
	 */
	private void saveZuoFaData() throws Exception{
		if(!isUpdPrice() && !isUpdCaiPin()){
			return;
		}
		
		Obj obj = iwd.getObjByName("CaiPingZuoFa");
		
		insertPriceData(obj);
	}
	
	/**
	 * Same as saveZuoFaData, for ZuoFaLeiBie into ZuoFaLeiBieTemp.
	 */
	private void saveZuoFaLeiBieData() throws Exception{
		if(!isUpdPrice() && !isUpdCaiPin()){
			return;
		}
		
		Obj obj = iwd.getObjByName("ZuoFaLeiBie");
		
		insertPriceData(obj);
	}

	/**
	 * Sent as the request body by doInBackground; doDateUpdate then replaces it with the list
	 * built from the downloaded flags.
	 */
	private List<String> needUpdateTableNames = new Vector<String>();

	/**
	 * Filled by getNeedUpdateMeiShiTables with every BothWay1_N related object name of
	 * CaiPingDaiLei, CaiPingXiaoLei and CaiPing in turn, including names left out of the export
	 * list.
	 */
	private List<String> dlRelTableNames = new Vector<String>();
	private List<String> xlRelTableNames = new Vector<String>();
	private List<String> cpRelTableNames = new Vector<String>();

	private SpringMessageSourceSupport messageSource;
	private SessionFactory session;

	/**
	 * Model instance for the object lookups here; getNeedUpdateMeiShiTables uses
	 * IWD.getInstance(false) instead.
	 */
	private IWD iwd = IWD.getInstance();
	/**
	 * Set in executeUpdate from the data-update window, or through setProgressBar. When it is
	 * null, process skips all updates.
	 */
	private JProgressBar progressBar;

	private DataUpdatemMeiShi dataUpdateFunction;

	private Logger logger = LoggerFactory.getLogger(getClass());

}
