/*
 * Downloads a SQLite file from the configured server and copies the listed tables from it into the
 * main database, as a Swing background task with a progress bar. executeUpdate stores the table
 * names, shows the tips dialog, disables the commit button and starts the worker. doInBackground
 * posts the names as a JSON array, writes the response to ./lemontree.db, then runs updateTable
 * per name. updateTable deletes dependent rows and then the table's own rows, and bulk-inserts the
 * file's rows, keeping local QuanJuCanShu settings. done shows the message left in resultTips and
 * re-enables the button.
 */
package com.bralarel.client.webclient;

import com.bralarel.client.guiFramework.FunctionItemBase;
import com.bralarel.framework.actions.ActionBase;
import com.bralarel.framework.comUtil.QJCSManager;
import com.bralarel.framework.comUtil.SpringContextAdapter;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.iwd.Attr;
import com.bralarel.framework.iwd.Attr.AttrType;
import com.bralarel.framework.iwd.Attr.DataType;
import com.bralarel.framework.iwd.Attr.RelationType;
import com.bralarel.framework.iwd.IWD;
import com.bralarel.framework.iwd.Obj;
import com.bralarel.framework.springSupport.SpringMessageSourceSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces no result (Void) and publishes Integer progress percentages from 0 to 100, which
 * process applies to the progress bar.
 */
public class UpdateWorker extends SwingWorker<Void, Integer> {
	/**
	 * The server response is written here, relative to the working directory, then read back by
	 * needToUpg and insertData; each request deletes and recreates it.
	 */
	private final static String sqliteFilePath = "./lemontree.db";
	 
    /**
     * Takes the message source from the Spring context so getMessage can resolve the result tips.
     */
    public UpdateWorker()
    {
		setMessageSource(SpringContextAdapter.getInstance().getMessageSource());
    }
	
    public String getMessage(String key)
	{
		return getMessageSource().getMessage(key);
	}

	public void setMessageSource(SpringMessageSourceSupport messageSource) {
		this.messageSource = messageSource;
	}

	public SpringMessageSourceSupport getMessageSource() {
		return messageSource;
	}
       
    /**
     * setDataUpdateFunction must be called first, because this dereferences dataUpdateFunction at
     * once. Always returns true; the real outcome reaches the user only through resultTips in
     * done. A SwingWorker runs only once, so each update needs a new instance.
     */
    public Boolean executeUpdate(List<String> tableNames) {
    	needUpdateTableNames = tableNames;
    	dataUpdateFunction.setTipsDlgVisiable(true);
    	progressBar = dataUpdateFunction.getProgressBar();
    	dataUpdateFunction.setCommitBtnEnable(false);
    	execute();
		return true;
	}

    /**
     * Written on the worker thread and read in done on the event thread; the last assignment wins,
     * so the null branch below replaces whatever doUpdateRequest set.
     */
    private String resultTips = "";
    
    @Override
    protected Void doInBackground() throws Exception {
        try {
            
            // Resets the bar before the download, which can take a while.
            publish(0);
            
            // For tables A and B the request body is ["A","B"].
            JSONArray arr = new JSONArray(needUpdateTableNames);
            File dbFile = doUpdateRequest(arr.toString());
            // Null covers an empty body, a non-200 status and any exception during the download.
            if (dbFile == null) {
            	resultTips = getMessage("UpdateWorker.WebConnFailTips");
                return null;
            }
            
            doDateUpdate();
            
        } catch (Exception e) {
        	logger.error(StackTraceToString.getExceptionTrace(e));
        	resultTips = getMessage("UpdateWorker.IsExtLocalDataFile");
            return null;
        }
        
        // Reached only when the download succeeded and every listed table was processed.
        resultTips = getMessage("UpdateWorker.WebSyncSuccessTips");
        
        return null;
    }
    
    @Override
    protected void done() {
       // Runs on the event thread after doInBackground returns; queuing 100 makes the bar end full
       // whether or not the update succeeded.
       publish(100);
       dataUpdateFunction.setTipsDlgVisiable(false);
       JOptionPane.showMessageDialog(getDataUpdateFunction().owner, resultTips);
       dataUpdateFunction.setCommitBtnEnable(true);
    }
    
    /**
     * Chunks may be coalesced; progress only rises, so the last chunk is the one applied.
     */
    protected void process(List<Integer> chunks) {
       Integer value = chunks.get(chunks.size()-1);
       if (progressBar != null) {
    	   value = chunks.get(chunks.size()-1);
    	   progressBar.setValue(value);
       }
   }
    
    /**
     * Progress is published after each table. With 4 tables it reports 0, 25, 50 and 75, and done
     * supplies the final 100.
     */
    public void doDateUpdate() throws Exception {
    	for (int i = 0; i < needUpdateTableNames.size(); i++) {
    		String tblName = needUpdateTableNames.get(i);
    		updateTable(tblName);
    		
    		publish((i*100)/needUpdateTableNames.size());
    	}
    }
    
    /**
     * Checks whether the downloaded file holds a table with this name. An empty result or any
     * error yields false, so updateTable leaves that table untouched.
     */
    private Boolean needToUpg(String tblName) {
    	try {
    		String sql = String.format("SELECT COUNT(1) FROM sqlite_master where type='table' and name='%s'", 
					 tblName);
    		List<Object[]> data = executeSqliteQuery(sqliteFilePath, sql);
    		if (data.isEmpty()) {
    			return false;
    		}
    		Object[] v = data.get(0);
    		Integer count = (Integer)v[0];
    		return count > 0;
    	} catch (Exception e) {
    		logger.error(StackTraceToString.getExceptionTrace(e));
    	}
    	return false;
    }
    
    /**
     * Maps the QuanJuCanShu setting names that must survive a refresh of that table to the column
     * type holding each value.
     */
    private Map<String, DataType> getParaInQuJuCanShu() {
    	Map<String, DataType> paras = new HashMap<String, DataType>(); 
    	paras.put(QJCSManager.g_InstallTime, DataType.DATE);
    	paras.put(QJCSManager.g_DataBaseUpgTime, DataType.DATE);
    	paras.put(QJCSManager.g_ServerIp, DataType.STRING);
    	paras.put(QJCSManager.g_ServerPort, DataType.STRING);
    	paras.put(QJCSManager.g_ShopID, DataType.STRING);
    	paras.put(QJCSManager.g_ShopName, DataType.STRING);
    	paras.put(QJCSManager.g_CompanyName, DataType.STRING);
    	paras.put(QJCSManager.g_CompanyAddr, DataType.STRING);
    	paras.put(QJCSManager.g_CompanyPhone, DataType.STRING);
    	paras.put(QJCSManager.g_WelcomeLanguage, DataType.STRING);
    	paras.put(QJCSManager.g_Slogan, DataType.STRING);
    	paras.put(QJCSManager.g_TecSupport, DataType.STRING);
    	paras.put(QJCSManager.g_CaiPinBuZiDongTongBu, DataType.BOOLEAN);
    	paras.put(QJCSManager.g_QuanXianBuTongBu, DataType.BOOLEAN);
    	paras.put(QJCSManager.g_CangKuBuTongBu, DataType.BOOLEAN);
    	return paras;
    }
    
    /**
     * Reads each kept setting and turns it into an SQL literal ready for a SET clause: strings are
     * quoted with single quotes doubled (O'Neil becomes 'O''Neil'), dates become 'yyyy-MM-dd
     * HH:mm:ss', booleans and numbers are written as plain text, and missing values become NULL.
     */
    private Map<String, String> getCurParaInQuJuCanShu() {
    	Map<String, String> nameToVal = new HashMap<String, String>();
    	Map<String, DataType> nameToType = getParaInQuJuCanShu();
    	for (String name : nameToType.keySet()) {
    		DataType dt = nameToType.get(name);
    		String sql = "";
    		switch(dt) {
    		case STRING:
				sql = "";
				sql += "SELECT StrVal FROM QuanJuCanShu \n";
				sql += String.format("WHERE [Name] = '%s'\n", name);
				String val = (String)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				// A missing string is stored as '' rather than NULL.
				if (FunctionItemBase.isNull(val)) {
					val = "";
				}
				nameToVal.put(name, String.format("'%s'", val.replace("'", "''")));
				break;
			case DATE:
				sql = "";
				sql += "SELECT DateVal FROM QuanJuCanShu \n";
				sql += String.format("WHERE [Name] = '%s'\n", name);
				Date tmVal = (Date)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (tmVal != null) {
					SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        nameToVal.put(name, String.format("'%s'", sdfTime.format(tmVal)));
				} else {
					nameToVal.put(name, "NULL");
				}
				break;
			case BOOLEAN:
				sql = "";
				sql += "SELECT BoolVal FROM QuanJuCanShu \n";
				sql += String.format("WHERE [Name] = '%s'\n", name);
				// BoolVal is read back as a Byte, so a stored flag is written later as a plain
				// number such as 1.
				Byte tmVal1 = (Byte)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (tmVal1 == null) {
					nameToVal.put(name, "NULL");
				} else {
					nameToVal.put(name, tmVal1.toString());
				}
				break;
			case INT:
				sql = "";
				sql += "SELECT IntVal FROM QuanJuCanShu \n";
				sql += String.format("WHERE [Name] = '%s'\n", name);
				Integer tmVal2 = (Integer)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (tmVal2 == null) {
					nameToVal.put(name, "NULL");
				} else {
					nameToVal.put(name, tmVal2.toString());
				}
				break;
			case DOUBLE:
				sql = "";
				sql += "SELECT DoubleVal FROM QuanJuCanShu \n";
				sql += String.format("WHERE [Name] = '%s'\n", name);
				BigDecimal tmVal3 = (BigDecimal)SpringContextAdapter.getInstance().executeSqlRetObj(sql);
				if (tmVal3 == null) {
					nameToVal.put(name, "NULL");
				} else {
					nameToVal.put(name, tmVal3.toString());
				}
				break;
			default:
				break;
    		}
    	}
    	return nameToVal;
    }
    
    /**
     * Writes back the literals saved by getCurParaInQuJuCanShu into the column that matches each
     * setting's type. The values are spliced in as they are, so the map must come from that
     * method.
     */
    private void resetParaInQuJuCanShu(Map<String, String> nameToVal) {
    	Map<String, DataType> nameToType = getParaInQuJuCanShu();
    	for (String name : nameToType.keySet()) {
    		DataType dt = nameToType.get(name);
    		String val = nameToVal.get(name);
    		String filedName = "";
    		switch(dt) {
    		case STRING: filedName = "StrVal"; break;
			case DATE: filedName = "DateVal"; break;
			case BOOLEAN: filedName = "BoolVal"; break;
			case INT: filedName = "IntVal"; break;
			case DOUBLE: filedName = "DoubleVal"; break;
			default: break;
    		}
    		
    		String sql = "";
			sql += "UPDATE QuanJuCanShu \n";
			sql += String.format("SET %s = %s \n", filedName, val);
			sql += String.format("WHERE [Name] = '%s'\n", name);

			SpringContextAdapter.getInstance().executeUpdateSql(sql);
    	}
    }
    
    /**
     * Settings are captured before the delete, and restored after the insert so the local values
     * overwrite those that came from the server.
     */
    private void updateTable(String tblName) throws Exception {
    	
    	if (!needToUpg(tblName)) {
    		// A table missing from the downloaded file is logged and skipped without deleting
    		// anything.
    		logger.error(tblName);
    		return;
    	}
    	
    	Map<String, String> nameToVal = null;
    	if ("QuanJuCanShu".equals(tblName)) {
    		nameToVal = getCurParaInQuJuCanShu();
    	}
    	
    	// The IWD model supplies the table name, attributes and relations used to build both the
    	// delete and the insert statements.
    	Obj obj = iwd.getObjByName(tblName);
    	String deleteSql = getDeleteRelTblSQL(obj);
    	SpringContextAdapter.getInstance().executeUpdateSql(deleteSql);
    	
    	insertData(obj);
    	
    	if ("QuanJuCanShu".equals(tblName)) {
    		resetParaInQuJuCanShu(nameToVal);
    	}
    }
    
    /**
     * Builds one column list, skipping BothWay1_N relation attributes, and uses it for both the
     * SQLite SELECT and the INSERT, so row values line up by position. For columns PID and Name
     * this gives SELECT [PID],[Name] FROM [T] ORDER BY PID ASC, and INSERT INTO [T] ([PID],
     * [Name]) VALUES (1,'x') for each row.
     */
    private void insertData(Obj obj) throws Exception {
    	Vector<Attr> attrs = obj.getAllAttrs();
    	StringBuilder selectSqlBuilder = new StringBuilder();
    	StringBuilder insetSqlBuilder = new StringBuilder();
    	for (int i = 0; i < attrs.size(); i++) {
    		Attr attr = attrs.get(i);
    		if (attr.getType() == AttrType.relatedObj
				&& attr.getRelationType() == RelationType.BothWay1_N) {
    			continue;
    		}
    		String colName = attr.getName();
    		if (selectSqlBuilder.length() == 0) {
    			selectSqlBuilder.append(String.format("SELECT [%s]\n", colName));
    			insetSqlBuilder.append(String.format("INSERT INTO [%s] ([%s]", obj.getTableName(), colName));
    		} else {
    			selectSqlBuilder.append(String.format("      ,[%s]\n", colName));
    			insetSqlBuilder.append(String.format(", [%s]", colName));
    		}
    	}
    	
    	// Abstract objects and objects with a parent also carry the Type column.
    	if (obj.getIsAbstract() || !obj.getParentName().equals("")) {
    		selectSqlBuilder.append(String.format("      ,[%s]\n", "Type"));
    		insetSqlBuilder.append(String.format(", [%s]", "Type"));
    	}
    	
    	selectSqlBuilder.append(String.format("FROM [%s]\n", obj.getTableName()));
    	selectSqlBuilder.append("ORDER BY PID ASC\n");
    	insetSqlBuilder.append(")\nVALUES (");
		List<Object[]> data = executeSqliteQuery(sqliteFilePath, selectSqlBuilder.toString());
		String insertSql = insetSqlBuilder.toString();
		StringBuilder sqlBuilder = new StringBuilder();
		// Each row becomes its own INSERT statement, and the batch is flushed every 2000 rows.
		// With 4500 rows that gives batches of 2000 and 2000, and the last 500 are flushed after
		// the loop.
		for (int idx = 0; idx < data.size(); idx++) {
			Object[] v = data.get(idx);
			String valSql = "";
			for (int i = 0; i < v.length; i++) {
				Object val = v[i];
				// The first value gets no leading comma, matching the column list.
				if (i == 0) {
					valSql = String.format("%s", getAttrValue(val));
				} else {
					valSql += String.format(",%s", getAttrValue(val));
				}
			}
			valSql += ") ";
			sqlBuilder.append(insertSql).append(valSql);
			if (((idx + 1)%2000) == 0 ) {
				insertDataOnce(sqlBuilder.toString(), obj.getTableName());
				sqlBuilder = new StringBuilder();
			}
		}
		if (sqlBuilder.length() > 0) {
			insertDataOnce(sqlBuilder.toString(), obj.getTableName());
		}
    }
    
    /**
     * Wraps the batch in SET IDENTITY_INSERT ON/OFF so the identity values copied from the file
     * are inserted as they are. An empty batch is ignored. A failed batch throws, which makes
     * doInBackground abort the update.
     */
    private void insertDataOnce(String insertSql, String tblName) throws Exception {
    	if (ActionBase.isNullStr(insertSql)) {
    		return;
    	}
    	String sql = "";
		sql += String.format("SET IDENTITY_INSERT [%s] ON;\n", tblName);
		sql +=  insertSql;
		sql += String.format("SET IDENTITY_INSERT [%s] OFF;\n", tblName);
		if (!SpringContextAdapter.getInstance().executeUpdateSql(sql)) {
			throw new Exception(String.format("insert into %s failed", tblName));
		}
    }
    
    /**
     * Recursive. For each BothWay1_N relation whose target points back to this object through
     * BothWayN_1, the target's delete statements come first, so child rows go before their parent.
     * An Order related to Line this way yields DELETE FROM [Line];DELETE FROM [Order];.
     */
    private String getDeleteRelTblSQL(Obj obj) throws Exception {
    	String sql = "";
    	for (Attr attrInSelf : obj.getRelatedObjAttr()) { 
    		if (attrInSelf.getRelationType() != RelationType.BothWay1_N) {
    			continue;
    		}
    		Obj relObj = iwd.getObjByName(attrInSelf.getRelatedObjName());
    		List<Attr> relateObjAttr = relObj.getRelatedObjAttr();
    		for (Attr attrInRelObj : relateObjAttr) { 
    			if (attrInRelObj.getRelationType() != RelationType.BothWayN_1
    				|| !attrInRelObj.getRelatedObjName().equals(obj.getName())) {
    				continue;
    			}
    			sql += getDeleteRelTblSQL(relObj);
    		}
    	}

		sql += String.format("DELETE FROM [%s]\n", obj.getTableName());
		sql += ";";
    	return sql;
    }
    
    /**
     * Opens a new connection for each call and reads every row into an Object array, with column i
     * stored at index i-1. No rows gives an empty list. Errors are logged and rethrown. The
     * finally block commits and closes the connection even after a failure.
     */
    private List<Object[]> executeSqliteQuery(String dbFilePath, String sql) throws Exception {
		List<Object[]> lis = new ArrayList<Object[]>();
		Connection conn = null;
		try {
			conn = SQLite.getSqlitDBConnection(dbFilePath);
			// 以事务方式操作
			conn.setAutoCommit(false);
			Statement stat = conn.createStatement();
			ResultSet resultSet = stat.executeQuery(sql);
			ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
			int colCount = resultSetMetaData.getColumnCount();
			while (resultSet.next()) {
				Object[] row = new Object[colCount];
				for (int i = 1; i <= colCount; i++) {
					row[i-1] = resultSet.getObject(i);
				}
				lis.add(row);
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			throw e;
		} finally {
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
     * Builds the URL from the stored server IP and port. An empty body returns null before the
     * file is touched. Otherwise the response is streamed into a fresh file, which is kept only on
     * status 200. Any Throwable is logged and turned into null.
     */
    private File doUpdateRequest(String entityBody) {
    	try {
    		String serverIP = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(QJCSManager.g_ServerIp);
			String serverPort = SpringContextAdapter.getInstance().getQjcsManager().getStrValue(QJCSManager.g_ServerPort);
			String serURL = String.format("http://%s:%s/com.bralarel.server/WirelessAdapter/UpdateProcAction", serverIP, serverPort);
			if (entityBody.trim().equals("")) {
				return null;
			}
			File dbFile = new File(sqliteFilePath);
			// Removes the earlier download so stale data can never be read after a failed request.
			if (dbFile.exists()) {
				dbFile.delete();
			}
			dbFile.createNewFile();
			HttpClient client = new HttpClient();
			FileOutputStream fos = new FileOutputStream(dbFile);
			int statusCode;
			try {
				statusCode = client.sendPost(serURL, entityBody, fos);
			} finally {
				fos.close();
			}
			
			if (statusCode == 200) {
	        	return dbFile;
	        } else {
	        	
	        	dbFile.delete();
	        	resultTips = getMessage("WebConnFailTips");
	        	return null;
	        }
		} catch (Throwable e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
			
			resultTips = getMessage("WebConnFailTips");
			return null;
		}
    }
    
	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}
	
	/**
	 * Turns a SQLite value into a literal for the INSERT: null becomes NULL, Boolean becomes 1 or
	 * 0, a String, Date or Enum is quoted with inner quotes doubled, and any other value is
	 * written as its text, so 3.5 stays 3.5.
	 */
	private String getAttrValue(Object attrValue) {
		String strValue = null;
		if (attrValue == null) {
			strValue = "NULL";
		} else if (attrValue instanceof Boolean) {
			if ((Boolean)attrValue) {
				strValue = String.valueOf(1);
			} else {
				strValue = String.valueOf(0);
			}
		} else if (attrValue instanceof String
				|| attrValue instanceof Date
				|| attrValue instanceof Enum) {
			strValue = String.format("'%s'",(String.valueOf(attrValue)).replace("'", "''"));
		} else {
			strValue = String.valueOf(attrValue).replace("'", "''");
		}
		return strValue;
	}

	public void setDataUpdateFunction(DataUpdateFunction dataUpdateFunction) {
		this.dataUpdateFunction = dataUpdateFunction;
	}

	public DataUpdateFunction getDataUpdateFunction() {
		return dataUpdateFunction;
	}
	
	/**
	 * Filled by executeUpdate; its order sets the order in which tables are processed and the
	 * progress steps.
	 */
	private List<String> needUpdateTableNames = new Vector<String>();
	
	private SpringMessageSourceSupport messageSource;
    /**
     * The shared object model that insertData, updateTable and getDeleteRelTblSQL query by table
     * name.
     */
    private IWD iwd = IWD.getInstance();

    private JProgressBar progressBar;
    /**
     * The owning UI, which supplies the progress bar, the tips dialog, the commit button and the
     * parent window for the result dialog.
     */
    private DataUpdateFunction dataUpdateFunction;
    private Logger logger = LoggerFactory.getLogger(getClass());
}
